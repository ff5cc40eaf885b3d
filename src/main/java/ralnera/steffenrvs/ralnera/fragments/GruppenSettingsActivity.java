/*
 * Lets the user edit the group held in ChatFragment.selectedGruppe through three lists: its
 * clients, its predefined texts and its predefined answers. onCreate copies each part of the group
 * into a local list, wraps that list in an adapter and wires the buttons. A click on a row stores
 * its index in the matching selection field, and each remove button uses that index to change both
 * the group and the local list. The add buttons open a multi-choice dialog of global entries not
 * yet in the group and pass the chosen ones to addVordefText or addVordefAntw. The group must be
 * set before this activity is created, because onCreate reads it at once.
 */
package ralnera.steffenrvs.ralnera.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import ralnera.steffenrvs.ralnera.ClientAdapter;
import ralnera.steffenrvs.ralnera.Gruppe;
import ralnera.steffenrvs.ralnera.MainActivity;
import ralnera.steffenrvs.ralnera.R;
import ralnera.steffenrvs.ralnera.VordefinierteAntwort;
import ralnera.steffenrvs.ralnera.VordefinierteAntwortenAdapter;
import ralnera.steffenrvs.ralnera.VordefinierteTexteAdapter;
import ralnera.steffenrvs.ralnera.VordefinierterText;
import ralnera.steffenrvs.ralnera.client.Client;

public class GruppenSettingsActivity extends AppCompatActivity {

    /**
     * Copy of the group's clients taken in onCreate. Its indexes are passed straight to
     * Gruppe.disconnectAndDeleteClient, so this list must stay in the same order as the group's
     * own list.
     */
    private ArrayList<Client> clients = new ArrayList<>();
    private ListView lvClients = null;
    private ClientAdapter clientAdapter = null;

    /**
     * The group's texts, looked up from their IDs. This list is shown, is used for removal, and
     * keeps texts already in the group out of the add dialog.
     */
    private ArrayList<VordefinierterText> texte = new ArrayList<>();
    private ListView lvVorDefTex = null;
    private VordefinierteTexteAdapter vorTexAdapter = null;

    /**
     * Plays the same role as texte, for answers.
     */
    private ArrayList<VordefinierteAntwort> antworten = new ArrayList<>();
    private ListView lvVorDefAnt = null;
    private VordefinierteAntwortenAdapter vorAntAdapter = null;

    /**
     * Index of the row last clicked in each list, or 0 after loading. The remove methods compare
     * it with the list size, so an index past the end makes them do nothing.
     */
    private int selectionClient = 0;
    private int selectionText = 0;
    private int selectionAntwort = 0;


    /**
     * Adds a text chosen in the add dialog to the adapter and refreshes the view. It also adds the
     * text to texte, which the remove method and the dialog's in-group check read. If the adapter
     * has not been built yet, only the list is updated.
     */
    public void addVordefText(VordefinierterText vtex){

        if(vorTexAdapter != null){

            vorTexAdapter.add(vtex);
            vorTexAdapter.notifyDataSetChanged();
            texte.add(vtex);
        }
        else{
            texte.add(vtex);
        }
    }
    /**
     * Calls g.disconnectAndDeleteClient with the selected index and then removes the same row
     * locally. selectionClient is not changed, so the next client moves into that index and is
     * marked selected. Example: with [A, B, C] and selection 1, B is removed and C becomes the
     * selected row at index 1. Removing the last row leaves nothing selected and the index equal
     * to the size, so further presses do nothing until a row is clicked.
     */
    public void removeSelectedClient(Gruppe g){

        if(selectionClient < clients.size()){

            g.disconnectAndDeleteClient(selectionClient);
            clients.remove(selectionClient);
            if(clients.size() > selectionClient) {
                clients.get(selectionClient).selected = true;
            }
            if(clientAdapter != null){
                clientAdapter.refresh(clients);
            }
        }
    }
    /**
     * Follows the same steps as removeSelectedClient, but the group drops the text by its ID, not
     * by its index. The group is read from ChatFragment.selectedGruppe at call time, and the
     * removed object's selected flag is cleared before it leaves the list.
     */
    public void removeSelectedVordefText(){

        if(selectionText < texte.size()){

            ChatFragment.selectedGruppe.removeDefText(texte.get(selectionText).ID);
            texte.get(selectionText).selected = false;
            texte.remove(selectionText);
            if(texte.size() > selectionText) {
                texte.get(selectionText).selected = true;
            }
            if(vorTexAdapter != null){
                vorTexAdapter.refresh(texte);
            }
        }
    }
    /**
     * Counterpart of addVordefText for answers; it keeps the adapter and antworten in step.
     */
    public void addVordefAntw(VordefinierteAntwort vant){

        if(vorAntAdapter != null){

            vorAntAdapter.add(vant);
            vorAntAdapter.notifyDataSetChanged();
            antworten.add(vant);
        }
        else{
            antworten.add(vant);
        }
    }
    /**
     * Counterpart of removeSelectedVordefText for answers; the group drops the answer by its ID.
     */
    public void removeSelectedVordefAntw(){

        if(selectionAntwort < antworten.size()){

            ChatFragment.selectedGruppe.removeDefAnt(antworten.get(selectionAntwort).ID);
            antworten.get(selectionAntwort).selected = false;
            antworten.remove(selectionAntwort);
            if(antworten.size() > selectionAntwort) {
                antworten.get(selectionAntwort).selected = true;
            }
            if(vorAntAdapter != null){
                vorAntAdapter.refresh(antworten);
            }
        }
    }

    /**
     * Reports whether the list's rows overflow its visible area; the result decides whether a
     * touch keeps the enclosing scroll container from taking the gesture. Any scroll away from the
     * top counts as overflow. Past that check the first visible position is 0, so
     * getChildAt(lastIndex) addresses the last visible row directly. Example: three rows of 100 px
     * in a 250 px list give last index 2 with a bottom of 300 > 250, so the result is true. If all
     * rows fit and the first row's top is 0, the result is false.
     */
    private boolean listviewHaveScrollbars(ListView lv){

        if(lv.getCount() == 0) return false;
        int lastIndex = lv.getLastVisiblePosition();
        int firstIndex = lv.getFirstVisiblePosition();

        if(firstIndex > 0) return true;
        if(lastIndex >= lv.getCount()) return true;

        // A visible position with no child view counts as overflow, and the method returns before
        // calling getBottom on it.
        if(lv.getChildAt(lastIndex) == null) return true;
        if(lv.getChildAt(lastIndex).getBottom() > lv.getHeight()) return true;
        if(lv.getChildAt(firstIndex).getTop() != 0) return true;

        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gruppen_settings);
        Toolbar toolbar = findViewById(R.id.toolbar5);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Shows the up arrow; a press on it is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Button btnClientEnt = findViewById(R.id.btnClientEntfernen);
        Button btnVordTexHin = findViewById(R.id.btnGruppeVorTexHinzu);
        Button btnVordTexEnt = findViewById(R.id.btnGruppeVorTexEntf);
        Button btnVordAntHin = findViewById(R.id.btnGruppeVorAntHinzu);
        Button btnVordAntEnt = findViewById(R.id.btnGruppeVorAntEntf);

        lvClients = findViewById(R.id.lvClients);
        // TRANSCRIPT_MODE_ALWAYS_SCROLL makes each list scroll to its end whenever its data
        // changes, so a newly added row comes into view.
        lvClients.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

        lvVorDefTex = findViewById(R.id.lvVorTex);
        lvVorDefTex.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

        lvVorDefAnt = findViewById(R.id.lvVorAnt);
        lvVorDefAnt.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);



        // On a press, the list claims the gesture from its parent only when its rows overflow, so
        // a list whose rows all fit leaves scrolling to the parent. On release the gesture is
        // handed back. The event is then passed to the list itself and reported as consumed.
        lvClients.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow ScrollView to intercept touch events.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        if(listviewHaveScrollbars(lvClients)) {
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle ListView touch events.
                v.onTouchEvent(event);
                return true;
            }
        });

        // Same touch handling as lvClients, checking this list's own overflow.
        lvVorDefTex.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow ScrollView to intercept touch events.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        if(listviewHaveScrollbars(lvVorDefTex)) {
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle ListView touch events.
                v.onTouchEvent(event);
                return true;
            }
        });

        // Same touch handling as lvClients, checking this list's own overflow.
        lvVorDefAnt.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow ScrollView to intercept touch events.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        if(listviewHaveScrollbars(lvVorDefAnt)) {
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle ListView touch events.
                v.onTouchEvent(event);
                return true;
            }
        });


        // Captured once, so the listeners below act on the group that was selected when the
        // activity opened.
        final Gruppe g = ChatFragment.selectedGruppe;

        // Each row click stores its position for the remove button and has the adapter mark that
        // row.
        lvClients.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectionClient = position;
                clientAdapter.select(selectionClient);
                clientAdapter.notifyDataSetChanged();
            }
        });

        lvVorDefTex.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectionText = position;
                vorTexAdapter.select(selectionText);
                vorTexAdapter.notifyDataSetChanged();
            }
        });

        lvVorDefAnt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectionAntwort = position;
                vorAntAdapter.select(selectionAntwort);
                vorAntAdapter.notifyDataSetChanged();
            }
        });

        // The adapters are still null on a newly created activity, so each block loads its part of
        // the group and selects row 0.
        if(clientAdapter == null){

            // Copies the group's list, so removing an entry locally does not change the list that
            // g.getClients returned.
            clients = new ArrayList<>(g.getClients());
            clientAdapter = new ClientAdapter(GruppenSettingsActivity.this);
            clientAdapter.refresh(clients);
            selectionClient = 0;
            clientAdapter.select(selectionClient);
            clientAdapter.notifyDataSetChanged();
        }
        if(vorTexAdapter == null){

            // An ID with no matching text returns null and is skipped, so texte can hold fewer
            // entries than the group has IDs.
            List<Integer> ids = g.getVordefTextIDs();
            for(int i=0; i<ids.size(); ++i){

                VordefinierterText t = VordefinierteTexteFragment.getVordefText(ids.get(i));
                if(t != null){
                    texte.add(t);
                }
            }
            vorTexAdapter = new VordefinierteTexteAdapter(GruppenSettingsActivity.this);
            vorTexAdapter.refresh(texte);
            selectionText = 0;
            vorTexAdapter.select(selectionText);
            vorTexAdapter.notifyDataSetChanged();
        }
        if(vorAntAdapter == null){

            List<Integer> ids = g.getVordefAntIDs();
            for(int i=0; i<ids.size(); ++i){

                VordefinierteAntwort a = VordefinierteAntwortenFragment.getVordefAnt(ids.get(i));
                if(a != null){
                    antworten.add(a);
                }
            }
            vorAntAdapter = new VordefinierteAntwortenAdapter(GruppenSettingsActivity.this);
            vorAntAdapter.refresh(antworten);
            selectionAntwort = 0;
            vorAntAdapter.select(selectionAntwort);
            vorAntAdapter.notifyDataSetChanged();
        }
        lvVorDefTex.setAdapter(vorTexAdapter);
        lvVorDefAnt.setAdapter(vorAntAdapter);
        lvClients.setAdapter(clientAdapter);

        btnClientEnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                removeSelectedClient(g);
            }
        });
        // Inside the anonymous listeners "this" is the listener itself, so the activity is kept
        // here to serve as the dialogs' context.
        final GruppenSettingsActivity cont = this;
        btnVordTexHin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(cont);
                // Works on a snapshot of the global list. offeredTexts and sTexte are filled in
                // step, so checked[i], sTexte[i] and offeredTexts[i] all refer to the same text.
                // Example: global [A, B, C, D] with C already in the group offers B and D, and
                // checked[1] means D.
                final List<VordefinierterText> mTexte = new ArrayList<VordefinierterText>(VordefinierteTexteFragment.texte);
                final List<VordefinierterText> offeredTexts = new ArrayList<>();

                List<String> sTexte = new ArrayList<String>();


                boolean isInGruppe = false;
                // The first entry of the list is not offered
                for(int j=1; j<mTexte.size(); ++j){
                    VordefinierterText text = mTexte.get(j);
                    isInGruppe = false;
                    // A text counts as already in the group when its ID matches an entry in texte;
                    // the match is by ID, not by object.
                    for(VordefinierterText vt : texte){
                        if(vt.ID == text.ID){
                            isInGruppe = true;
                            break;
                        }
                    }
                    if(!isInGruppe){
                        sTexte.add(text.getButtonText());
                        offeredTexts.add(text);
                    }
                }

                // checked gives the dialog its initial tick states. The item listener below keeps
                // it up to date, and the positive button reads it.
                final boolean[] checked = new boolean[sTexte.size()];

                for(int i=0; i<checked.length; ++i)
                    checked[i] = false;


                builder.setMultiChoiceItems(sTexte.toArray(new String[sTexte.size()]),
                        checked, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                if (isChecked) {
                                    checked[which] = true;
                                } else {
                                    checked[which] = false;
                                }
                            }
                        });
                builder.setPositiveButton(R.string.Hinzufuegen, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // For each ticked entry, clears its selected flag, adds its ID to the
                        // group and appends it to texte and the adapter, in dialog order. Nothing
                        // changes if nothing is ticked or if the dialog is cancelled.
                        for(int i=0; i<checked.length; ++i){

                            if(checked[i]){
                                offeredTexts.get(i).selected = false;
                                g.addDefTex(offeredTexts.get(i).ID);
                                addVordefText(offeredTexts.get(i));
                            }
                        }

                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.Abbrechen, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.setTitle(MainActivity.getXmlString(R.string.activity_group_settings_dialog_title));
                dialog.show();
            }
        });

        btnVordTexEnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                removeSelectedVordefText();
            }
        });

        btnVordAntHin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(cont);
                // Same as the text dialog, for answers. offeredAnswers, sAntworten and checked share
                // indexes.
                final List<VordefinierteAntwort> mAntworten = new ArrayList<VordefinierteAntwort>(VordefinierteAntwortenFragment.antworten);
                final List<VordefinierteAntwort> offeredAnswers = new ArrayList<>();
                List<String> sAntworten = new ArrayList<String>();

                boolean isInGruppe = false;
                // The first entry of the list is not offered
                for(int j=1; j<mAntworten.size(); ++j){
                    VordefinierteAntwort antwort = mAntworten.get(j);
                    isInGruppe = false;
                    for(VordefinierteAntwort va : antworten){
                        if(va.ID == antwort.ID){
                            isInGruppe = true;
                            break;
                        }
                    }
                    if(!isInGruppe){
                        sAntworten.add(antwort.getButtonText());
                        offeredAnswers.add(antwort);
                    }
                }

                final boolean[] checked = new boolean[sAntworten.size()];

                for(int i=0; i<checked.length; ++i)
                    checked[i] = false;


                builder.setMultiChoiceItems(sAntworten.toArray(new String[sAntworten.size()]),
                        checked, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                if (isChecked) {
                                    checked[which] = true;
                                } else {
                                    checked[which] = false;
                                }
                            }
                        });
                builder.setPositiveButton(R.string.Hinzufuegen, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // As with texts, each ticked answer is added to the group by ID and added
                        // locally through addVordefAntw.
                        for(int i=0; i<checked.length; ++i){

                            if(checked[i]){
                                offeredAnswers.get(i).selected = false;
                                g.addDefAnt(offeredAnswers.get(i).ID);
                                addVordefAntw(offeredAnswers.get(i));
                            }
                        }

                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.Abbrechen, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.setTitle(MainActivity.getXmlString(R.string.activity_group_settings_dialog_title));
                dialog.show();
            }
        });

        btnVordAntEnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                removeSelectedVordefAntw();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate just finishes this activity; any other item goes to
            // the default handling.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
