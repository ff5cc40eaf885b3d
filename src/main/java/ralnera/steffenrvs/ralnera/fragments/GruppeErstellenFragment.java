/*
 * Collects a group name, a port and a connection type. On the button press it adds a new Gruppe to
 * GruppenFragment's shared static list and switches MainActivity to window 1. The radio group
 * keeps selectedType current, and parsePort turns the port text into a number or stops the
 * creation with a toast.
 */
package ralnera.steffenrvs.ralnera.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import ralnera.steffenrvs.ralnera.ConnectionType;
import ralnera.steffenrvs.ralnera.Gruppe;
import ralnera.steffenrvs.ralnera.MainActivity;
import ralnera.steffenrvs.ralnera.MainFragmentInterface;
import ralnera.steffenrvs.ralnera.R;

public class GruppeErstellenFragment extends Fragment implements MainFragmentInterface {


    public GruppeErstellenFragment() {}

    public static GruppeErstellenFragment newInstance() { return new GruppeErstellenFragment(); }

    /**
     * Starts as TCP, which is what a group gets when no radio button change is reported.
     */
    private ConnectionType selectedType = ConnectionType.TCP;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gruppe_erstellen, container, false);


        RadioGroup radioGroup = view.findViewById(R.id.radGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id, including -1 when the check is cleared, leaves the previous type
                // in place.
                switch(checkedId){
                    case R.id.radioTcp: selectedType = ConnectionType.TCP; break;
                    case R.id.radioUdp: selectedType = ConnectionType.UDP; break;
                }

                System.out.println("Selected Type: " + selectedType.toString());
            }
        });


        final EditText etGruppenname = view.findViewById(R.id.etGruppenname);
        final EditText etPort = view.findViewById(R.id.etPort);
        Button btnGruppeErstellen = view.findViewById(R.id.btnGruppeErstellen);

        btnGruppeErstellen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The port text must parse as an int; empty or non-numeric input is refused with a
                // toast and the form stays. The group goes into the shared static list before
                // switching to window 1.
                Integer port = parsePort(etPort);
                if (port == null) return;
                // selectedType is read at press time, so the last radio choice wins.
                GruppenFragment.addGruppe(new Gruppe(etGruppenname.getText().toString(), port, selectedType));

                MainActivity.mA.moveToWindow(1);

            }
        });



        return view;
    }

    /**
     * The port typed into etPort, or null after a toast when it does not parse as an int. The join
     * screen reads its port the same way.
     */
    static Integer parsePort(EditText etPort) {
        try {
            // parseInt takes an optional sign and decimal digits only. "8080" gives 8080, while "
            // 8080" with a space, "80.5", or "99999999999" (beyond int range) all throw and end in
            // the toast.
            return Integer.parseInt(etPort.getText().toString());
        } catch (NumberFormatException e) {
            // The toast uses the field's own context, so it needs no reference to the fragment
            // that calls it.
            Toast.makeText(etPort.getContext(), MainActivity.getXmlString(R.string.gruppe_port_invalid), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    private void process(String message) {
        message.toLowerCase();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void actionDown() {

    }

    @Override
    public void actionUp() {

    }

    @Override
    public void returnButton() {

    }
}
