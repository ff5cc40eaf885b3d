package ralnera.steffenrvs.ralnera.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import ralnera.steffenrvs.ralnera.ConnectionType;
import ralnera.steffenrvs.ralnera.Gruppe;
import ralnera.steffenrvs.ralnera.MainActivity;
import ralnera.steffenrvs.ralnera.MainFragmentInterface;
import ralnera.steffenrvs.ralnera.R;

/**
 * Form for joining a group as a client: name, server IP, port and TCP or UDP. The counterpart of
 * GruppeErstellenFragment, which hosts a group.
 */
public class MitGruppeVerbindenFragment extends Fragment implements MainFragmentInterface {

    public MitGruppeVerbindenFragment() {}

    public static MitGruppeVerbindenFragment newInstance() { return new MitGruppeVerbindenFragment(); }

    /**
     * Stays TCP until the radio group reports a different choice.
     */
    private ConnectionType selectedType = ConnectionType.TCP;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mit_gruppe_verbinden, container, false);

        RadioGroup radioGroup = view.findViewById(R.id.radGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioTcp) {
                    selectedType = ConnectionType.TCP;
                } else if (checkedId == R.id.radioUdp) {
                    selectedType = ConnectionType.UDP;
                }
            }
        });

        final EditText etGruppenname = view.findViewById(R.id.etGruppenname);
        final EditText etIP = view.findViewById(R.id.etIP);
        final EditText etPort = view.findViewById(R.id.etPort);
        Button btnVerbinden = view.findViewById(R.id.btnMitGruppeVerbinden);

        btnVerbinden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As in GruppeErstellenFragment, the port text must parse as an int, or a toast refuses
                // it. The Gruppe constructor connects (waiting up to about 3 s for TCP); a failed
                // connect leaves the group in the list, marked as failed.
                Integer port = GruppeErstellenFragment.parsePort(etPort);
                if (port == null) return;
                GruppenFragment.addGruppe(new Gruppe(etGruppenname.getText().toString(), etIP.getText().toString(), port, selectedType));

                MainActivity.mA.moveToWindow(1);
            }
        });

        return view;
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
