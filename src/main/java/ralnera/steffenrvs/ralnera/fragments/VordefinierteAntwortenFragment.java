/*
 * Keeps the predefined answers in one static list shared by every instance of this fragment, with
 * a placeholder entry at index 0 that stands for creating a new answer, and shows them in a
 * ListView through a single static adapter. Tapping or selecting a row stores its index in
 * selectedPos, highlights it and switches the action button between create and change text.
 * Tapping a real answer also copies its three strings as the editor prefill. The action button
 * opens addVorDefAntwActivity with that prefill, and changeOnSelectedPos then appends a new answer
 * or edits the selected one, depending on selectedPos; edits and removals save the whole list
 * through SaverLoader.
 */
package ralnera.steffenrvs.ralnera.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import ralnera.steffenrvs.ralnera.AdMobManager;
import ralnera.steffenrvs.ralnera.MainActivity;
import ralnera.steffenrvs.ralnera.MainFragmentInterface;
import ralnera.steffenrvs.ralnera.R;
import ralnera.steffenrvs.ralnera.SaverLoader;
import ralnera.steffenrvs.ralnera.VordefinierteAntwort;
import ralnera.steffenrvs.ralnera.VordefinierteAntwortenAdapter;

public class VordefinierteAntwortenFragment extends Fragment implements MainFragmentInterface {
    /**
     * Static, so the entries outlive any fragment instance; the constructor inserts the
     * placeholder at index 0 ahead of whatever was already added.
     */
    public static ArrayList<VordefinierteAntwort> antworten = new ArrayList<>();
    private static ListView lvAntworten = null;
    private static Button btnErstelAendern;
    /**
     * Created once by the first onCreateView and reused by later views; while it is still null,
     * addVordefAntw only touches the list.
     */
    public static VordefinierteAntwortenAdapter vordefantAdapter = null;
    /**
     * Index into antworten of the current row: 0 is the placeholder (create mode), -1 means
     * nothing selected (button hidden).
     */
    private  static int selectedPos=0;
    /**
     * Guards the static list so that only the first constructed fragment inserts the placeholder.
     */
    private static boolean addedStartText =false;

    /**
     * Editor prefill, starting as default strings read through MainActivity.getXmlString at class
     * initialization. Only real rows overwrite it, so choosing the placeholder keeps the values of
     * the row that was last tapped or edited.
     */
    private static String lastButtonString = MainActivity.getXmlString(R.string.fragment_add_vordefant_etkennzeichnung_text);
    private static String lastTextString = MainActivity.getXmlString(R.string.fragment_add_vordefant_ettext_text);
    private static String lastAntwString = MainActivity.getXmlString(R.string.fragment_add_vordefant_etantw_text);

    /**
     * With an adapter present, the answer goes into both the adapter and antworten; otherwise only
     * into antworten, which onCreateView later hands to the new adapter through refresh. It
     * appends at the end and does not save.
     */
    public static void addVordefAntw(VordefinierteAntwort antw){
        if (vordefantAdapter !=null){
            vordefantAdapter.add(antw);
            vordefantAdapter.notifyDataSetChanged();
            antworten.add(antw);
        }else antworten.add(antw);
    }

    /**
     * Callers pass an index into antworten. The remove button passes neither 0 nor -1, so the
     * placeholder row stays in place.
     */
    public static void removeVordefAntw(int position){
        antworten.remove(position);
        // The adapter is rebuilt from the whole list instead of having the single item removed.
        if(vordefantAdapter!=null)
            vordefantAdapter.refresh(antworten);

    }

    public VordefinierteAntwortenFragment() {
        // The first list entry is the placeholder for creating a new answer; added only once
        if(!addedStartText){
            antworten.add(0,new VordefinierteAntwort(MainActivity.getXmlString(R.string.fragment_vordeftex_newvordefant),"",""));
            addedStartText = true;
        }
    }

    public static VordefinierteAntwortenFragment newInstance() {
        return new VordefinierteAntwortenFragment();
    }
    /**
     * Needs vordefantAdapter and btnErstelAendern to be set, which onCreateView does before its
     * first call. For example, pos 0 shows the create label, pos 3 the change label, and -1 hides
     * the button.
     */
    void setSelection(int pos){
        selectedPos = pos;
        vordefantAdapter.select(pos);
        vordefantAdapter.notifyDataSetChanged();
        if(selectedPos == -1)
            btnErstelAendern.setVisibility(View.INVISIBLE);
        else if(selectedPos==0){
            btnErstelAendern.setVisibility(View.VISIBLE);
            btnErstelAendern.setText(MainActivity.getXmlString(R.string.fragment_vordefant_btnerstellen));
        }else{
            btnErstelAendern.setVisibility(View.VISIBLE);
            btnErstelAendern.setText(MainActivity.getXmlString(R.string.fragment_vordefant_btnaendern));
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_vordefinierte_antworten, container, false);
        lvAntworten = view.findViewById(R.id.lvVordefinierteAntworten);
        // Scrolls to the bottom whenever the data changes, so newly appended answers come into
        // view.
        lvAntworten.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

        btnErstelAendern = view.findViewById(R.id.btnAntwortErstelAendern);

        // Only the first view builds the adapter and selects the placeholder; later views reuse
        // the existing adapter and keep the selection.
        if(vordefantAdapter ==null) {
            vordefantAdapter = new VordefinierteAntwortenAdapter(getActivity());
            vordefantAdapter.refresh(antworten);
            setSelection(0);
        }
        lvAntworten.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelection(position);
                // The placeholder has empty text and answer, so tapping it leaves the previous
                // prefill untouched.
                if(position !=0) {
                    lastTextString = antworten.get(position).getText();
                    lastButtonString = antworten.get(position).getButtonText();
                    lastAntwString = antworten.get(position).getAntwort();
                }
            }
        });
        lvAntworten.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setSelection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Setting -1 hides the action button and makes the remove button show the toast
                // instead of removing.
                setSelection(-1);
            }
        });
        Button btnEntfernen = view.findViewById(R.id.btnVorDefAntEntfernen);


        btnErstelAendern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.mA.getApplicationContext(), addVorDefAntwActivity.class);
                // newOne is true only while the placeholder is selected.
                i.putExtra("newOne", (selectedPos == 0));
                i.putExtra("btntext", lastButtonString);
                i.putExtra("text", lastTextString);
                i.putExtra("antw", lastAntwString);
                startActivity(i);
                AdMobManager.showInterstitialOnClock();
            }
        });
        btnEntfernen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After a removal the previous row is selected and, unless it is the placeholder,
                // gives the prefill. For example, removing row 3 selects row 2, and removing row 1
                // selects the placeholder. With nothing selected (-1) nothing is removed.
                if(selectedPos > 0) {
                    removeVordefAntw(selectedPos);
                    selectedPos--;
                    setSelection(selectedPos);
                    if(selectedPos != 0) {
                        lastTextString = antworten.get(selectedPos).getText();
                        lastButtonString = antworten.get(selectedPos).getButtonText();
                        lastAntwString = antworten.get(selectedPos).getAntwort();
                    }
                    // The saved list still contains the placeholder at index 0.
                    SaverLoader.saveAntworten(MainActivity.mA.getApplicationContext(), antworten);
                }else Toast.makeText(getContext(),MainActivity.getXmlString(R.string.fragment_vordeftex_noselectedvordefant),Toast.LENGTH_SHORT).show();
            }
        });
        lvAntworten.setAdapter(vordefantAdapter);
        return view;
    }

    /**
     * Applies the editor result: it updates the prefill, then on the placeholder appends a copy
     * built from antw's three strings, otherwise rewrites the selected entry in place with change.
     * It acts on whichever row selectedPos names when it runs, and the edit branch assumes the
     * adapter already exists.
     */
    public static void changeOnSelectedPos( VordefinierteAntwort antw){
        lastTextString = antw.getText();
        lastButtonString = antw.getButtonText();
        lastAntwString = antw.getAntwort();
        if (selectedPos==0){
            addVordefAntw(new VordefinierteAntwort(antw.getButtonText(),antw.getText(),antw.getAntwort()));
        }else{
            antworten.get(selectedPos).change(antw.getButtonText(),antw.getText(),antw.getAntwort());
            vordefantAdapter.notifyDataSetChanged();
        }
        SaverLoader.saveAntworten(MainActivity.mA.getApplicationContext(), antworten);
    }

    /**
     * Linear search returning the first entry whose ID matches, or null; the placeholder is
     * searched too.
     */
    public static VordefinierteAntwort getVordefAnt(int ID){
        for (VordefinierteAntwort a : antworten)
            if(a.ID == ID)return a;
        return null;
    }



    /**
     * The three MainFragmentInterface callbacks are empty here, so this screen ignores them.
     */
    @Override
    public void actionDown() {

    }
    @Override
    public void actionUp() {

    }

    @Override
    public void returnButton() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
