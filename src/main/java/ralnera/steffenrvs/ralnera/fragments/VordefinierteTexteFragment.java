/*
 * Keeps predefined texts, each a button label plus a text, in one static list shared by all
 * instances, with a placeholder at index 0 for creating a new text, and shows them through a
 * single static adapter. A row tap stores the index in selectedPos, highlights it and switches the
 * action button between create and change. Tapping a real row also copies its two strings as the
 * editor prefill. The action button opens addVorDefTextActivity with that prefill, and
 * changeOnSelectedPos then appends or edits depending on selectedPos. Edits and removals save the
 * list through SaverLoader.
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
import ralnera.steffenrvs.ralnera.VordefinierteTexteAdapter;
import ralnera.steffenrvs.ralnera.VordefinierterText;

public class VordefinierteTexteFragment extends Fragment implements MainFragmentInterface{
    /**
     * Static, so entries outlive fragment instances; the constructor puts the placeholder at index
     * 0.
     */
    public static ArrayList<VordefinierterText> texte = new ArrayList<>();
    private static ListView lvTexte = null;
    private static Button btnErstelAendern;
    /**
     * Built once by the first onCreateView; while it is null, addVordefText only appends to texte.
     */
    public static VordefinierteTexteAdapter vordeftexAdapter = null;
    /**
     * Row index into texte: 0 is the placeholder and selects create mode.
     */
    private  static int selectedPos=0;
    /**
     * Ensures the placeholder is inserted only by the first constructed fragment.
     */
    private static boolean addedStartText =false;

    /**
     * Editor prefill, initially read through MainActivity.getXmlString at class initialization and
     * then replaced by the last tapped or edited real row.
     */
    private static String lastButtonString = MainActivity.getXmlString(R.string.fragment_add_vordeftex_etkennzeichnung_text);
    private static String lastTextString = MainActivity.getXmlString(R.string.fragment_add_vordeftex_ettext_text);

    /**
     * Adds to both the adapter and the list when the adapter exists; before that only to the list,
     * which the adapter receives through refresh when created. It does not save.
     */
    public static void addVordefText(VordefinierterText text){
        if (vordeftexAdapter !=null){
            vordeftexAdapter.add(text);
            vordeftexAdapter.notifyDataSetChanged();
            texte.add(text);
        }else texte.add(text);
    }

    public static void removeVordefText(int position){
        texte.remove(position);
        // The adapter is refilled from the whole list rather than having the single item removed.
        if(vordeftexAdapter!=null)
            vordeftexAdapter.refresh(texte);
    }

    public VordefinierteTexteFragment() {
        // The first list entry is the placeholder for creating a new text; added only once
        if(!addedStartText){
            texte.add(0,new VordefinierterText(MainActivity.getXmlString(R.string.fragment_vordeftex_newvordeftex),""));
            addedStartText = true;
        }
    }

    /**
     * Requires the adapter and btnErstelAendern, which onCreateView assigns first. For example,
     * pos 0 shows the create label and pos 2 the change label.
     */
    void setSelection(int pos){

        selectedPos = pos;
        vordeftexAdapter.select(pos);
        vordeftexAdapter.notifyDataSetChanged();
        if(selectedPos == -1)
            btnErstelAendern.setVisibility(View.INVISIBLE);
        else if(selectedPos==0){
            btnErstelAendern.setVisibility(View.VISIBLE);
            btnErstelAendern.setText(MainActivity.getXmlString(R.string.fragment_vordeftex_btnerstellen));
        }else{
            btnErstelAendern.setVisibility(View.VISIBLE);
            btnErstelAendern.setText(MainActivity.getXmlString(R.string.fragment_vordeftex_btnaendern));
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_vordefinierte_texte, container, false);
        lvTexte = view.findViewById(R.id.lvVordefinierteTexte);
        // Scrolls to the bottom when data changes, so appended texts become visible.
        lvTexte.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        btnErstelAendern = view.findViewById(R.id.btnErstelAendern);

        // Only the first view builds the adapter and selects the placeholder; later views keep
        // both.
        if(vordeftexAdapter ==null) {
            vordeftexAdapter = new VordefinierteTexteAdapter(getActivity());
            vordeftexAdapter.refresh(texte);
            setSelection(0);
        }
        print();

        lvTexte.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelection(position);
                // Tapping the placeholder keeps the previous prefill, because its text is empty.
                if(position !=0) {
                    lastTextString = texte.get(position).getText();
                    lastButtonString = texte.get(position).getButtonText();
                }
            }
        });
        lvTexte.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setSelection(position);
            }

            // Empty, so selectedPos keeps its last value when the list loses its selection.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        Button btnEntfernen = view.findViewById(R.id.btnVorDefTexEntfernen);

        btnErstelAendern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.mA.getApplicationContext(), addVorDefTextActivity.class);
                // newOne is true only while the placeholder is selected.
                i.putExtra("newOne", (selectedPos == 0));
                i.putExtra("btntext", lastButtonString);
                i.putExtra("text", lastTextString);
                startActivity(i);
                AdMobManager.showInterstitialOnClock();
            }
        });
        btnEntfernen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The previous row is selected next and, unless it is the placeholder, gives the
                // prefill. For example, removing row 1 falls back to the placeholder.
                if(selectedPos !=0 ) {
                    removeVordefText(selectedPos);
                    selectedPos--;
                    setSelection(selectedPos);
                    if(selectedPos != 0) {
                        lastTextString = texte.get(selectedPos).getText();
                        lastButtonString = texte.get(selectedPos).getButtonText();
                    }
                    VordefinierteTexteFragment.print();
                    // The saved list includes the placeholder at index 0.
                    SaverLoader.saveTexte(MainActivity.mA.getApplicationContext(), texte);
                }else Toast.makeText(getContext(),MainActivity.getXmlString(R.string.fragment_vordeftex_noselectedvordeftex),Toast.LENGTH_SHORT).show();
            }
        });
        lvTexte.setAdapter(vordeftexAdapter);

        return view;
    }

    /**
     * Updates the prefill, then on the placeholder appends the passed object itself rather than a
     * copy, otherwise rewrites the selected entry with change. It uses the static selectedPos
     * current at call time, and the edit branch needs the adapter to exist.
     */
    public static void changeOnSelectedPos( VordefinierterText text){
        lastTextString = text.getText();
        lastButtonString = text.getButtonText();
        if (selectedPos==0) {
            addVordefText(text);
            // Writes the new text's ID to standard error.
            System.err.println("ID: " + text.ID);
        }else {
            texte.get(selectedPos).change(text.getButtonText(), text.getText());
            vordeftexAdapter.notifyDataSetChanged();
        }
        print();
        SaverLoader.saveTexte(MainActivity.mA.getApplicationContext(),texte);
    }

    /**
     * Returns the first entry with a matching ID or null, checking the placeholder as well.
     */
    public static VordefinierterText getVordefText(int ID){
        for (VordefinierterText a : texte)
            if(a.ID == ID)return a;
        return null;
    }

    static void print(){
    }


    /**
     * These MainFragmentInterface callbacks have empty bodies, so this screen ignores them.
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
