/*
 * Lists groups held in a static list that outlives any single fragment, so other screens can add
 * groups through addGruppe before or while this view exists. onCreateView builds a GruppenAdapter
 * over that list. A tap marks the group as ChatFragment.selectedGruppe and opens the chat. A long
 * press asks whether to leave the group and, if confirmed, disconnects and removes it. refresh and
 * onResume push the list into the adapter again.
 */
package ralnera.steffenrvs.ralnera.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import ralnera.steffenrvs.ralnera.AdMobManager;
import ralnera.steffenrvs.ralnera.Gruppe;
import ralnera.steffenrvs.ralnera.GruppenAdapter;
import ralnera.steffenrvs.ralnera.MainActivity;
import ralnera.steffenrvs.ralnera.MainFragmentInterface;
import ralnera.steffenrvs.ralnera.R;

public class GruppenFragment extends Fragment implements MainFragmentInterface {
    /**
     * Shared by every instance and by other classes. The tap and long-press handlers index it with
     * the row position, so its order must match the adapter's rows.
     */
    public static ArrayList<Gruppe> gruppen = new ArrayList<>();
    private static ListView lvGruppen = null;
    /**
     * Null until the first onCreateView, so the static methods check it before use.
     */
    public static GruppenAdapter gruppenAdapter = null;

    public GruppenFragment() {

    }

    public static void addGruppe(Gruppe gruppe) {
        // With an adapter, the group is given to it and announced with notifyDataSetChanged, then
        // added to the list as well. Without one, only the list takes it, and the adapter is
        // filled from gruppen when onCreateView creates it.
        if (gruppenAdapter != null) {
            gruppenAdapter.add(gruppe);
            gruppenAdapter.notifyDataSetChanged();
    		gruppen.add(gruppe);
        }
        else {
            gruppen.add(gruppe);
        }
    }

    public static void removeGruppe(int index) {
        // The group is disconnected before it leaves the list. The index must lie within the list,
        // or get throws IndexOutOfBoundsException.
        gruppen.get(index).completeDisconnect();
        gruppen.remove(index);
        if(gruppenAdapter != null) {
            gruppenAdapter.refresh(gruppen);
        }
    }

    public static void refresh() {

        if (gruppenAdapter != null) {
            // Posted to the UI thread, so refresh may be called from any thread.
            MainActivity.mA.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gruppenAdapter.refresh(gruppen);
                }
            });
        }
    }

    public static GruppenFragment newInstance() {
        return new GruppenFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gruppen, container, false);




        gruppenAdapter = new GruppenAdapter(getActivity());
        gruppenAdapter.refresh(gruppen);
        lvGruppen = view.findViewById(R.id.lvGruppen);

        // With this mode the list scrolls to its last row whenever the data changes.
        lvGruppen.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

        lvGruppen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                AdMobManager.showInterstitialOnClock();

                // The static field is set before the start so the chat screen can read the chosen
                // group. The group's new-message count is reset at the same time.
                ChatFragment.selectedGruppe = gruppen.get(i);
                ChatFragment.selectedGruppe.resetAnzahlNeuerNachrichten();

                Intent intent = new Intent(MainActivity.mA,ChatFragment.class);
                startActivity(intent);

            }
        });

        lvGruppen.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                // position is the row pressed when the dialog opened; it is used
                                // only after the user answers yes.
                                removeGruppe(position);

                                dialog.dismiss();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:

                                dialog.dismiss();
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setPositiveButton(MainActivity.getXmlString(R.string.fragment_gruppen_yes), dialogClickListener);
                builder.setNegativeButton(MainActivity.getXmlString(R.string.fragment_gruppen_no), dialogClickListener);
                AlertDialog alert = builder.create();
                alert.setTitle(MainActivity.getXmlString(R.string.fragment_gruppen_leavegroup));
                alert.show();




                return true;
            }
        });


        lvGruppen.setAdapter(gruppenAdapter);

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Brings the rows up to date with groups added or removed while this view was not in
        // front.
        refresh();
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
