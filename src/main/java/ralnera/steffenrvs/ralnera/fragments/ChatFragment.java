/*
 * Chat screen activity. It shows the selected group's text in a scrolling console, sends typed
 * input to that group, and keeps a history of sent lines that the up and down menu items step
 * through. The console text, the input text, the history, the selected group and the latest
 * instance are all static. This lets other classes call refreshText, append and Toast from any
 * thread, and lets the state outlive the screen being recreated. onCreate and onResume both
 * rebuild the row of predefined-text buttons from the group's ID list. Leaving by home or back
 * resets the group's unread count and refreshes the group list.
 */
package ralnera.steffenrvs.ralnera.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import ralnera.steffenrvs.ralnera.ChatAutoTextAdapter;
import ralnera.steffenrvs.ralnera.Gruppe;
import ralnera.steffenrvs.ralnera.HorizontalListView;
import ralnera.steffenrvs.ralnera.MainActivity;
import ralnera.steffenrvs.ralnera.MainFragmentInterface;
import ralnera.steffenrvs.ralnera.R;
import ralnera.steffenrvs.ralnera.Settings;
import ralnera.steffenrvs.ralnera.VordefinierterText;

// Diese Klasse verwaltet den Chat. In diesem Chat können Nachrichten an andere Clients geschickt werden etc.

public class ChatFragment extends AppCompatActivity implements MainFragmentInterface {

    // Views (z.B. Buttons etc.)
    private Button btnSend;
    /**
     * Static, so actionUp and actionDown and outside code reach the input field. It points at the
     * view of the most recently created screen.
     */
    public static EditText etText;
    /**
     * Written only inside runOnUiThread in refreshText and append. It is null until onCreate runs,
     * and refreshText checks for that.
     */
    private static TextView tvConsole;
    private HorizontalListView HLV;

    // Variablen
    private static String inputText = "";
    /**
     * Holds every line passed through append since the last clear. onCreate appends it to the
     * fresh console.
     */
    private static String consoleText = "";

    // Werte werden gebraucht, damit vorherige Nachrichten, etc. nicht verloren gehen
    private static List<String> befehle = new ArrayList<>();
    /**
     * Cursor into befehle. After each send it equals befehle.size(), so the first Up shows the
     * newest line. Example: with 3 sent lines it is 3, one Up gives index 2, a second Up gives
     * index 1.
     */
    private static int befehlIndex = 0;

    /**
     * Predefined texts resolved from the group's IDs. They are rebuilt on every create and resume.
     */
    private List<VordefinierterText> texte = new ArrayList<>();

    private ChatAutoTextAdapter adapter;

    /**
     * When null, messages are only shown locally and the button row stays empty.
     */
    public static Gruppe selectedGruppe = null;

    /**
     * Set in the constructor, so it is the last ChatFragment created. refreshText(true) and Toast
     * use it to reach the UI thread and do nothing while it is null.
     */
    private static ChatFragment instance;

    private AdView mAdView;

    public static ChatFragment newInstance() {
        return new ChatFragment();
    }

    public ChatFragment(){

        instance = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_chat);

        Toolbar toolbar2 = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar2);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Views werden initialisiert
        // -------------------------------------------------------------------------

        // TextView
        tvConsole = findViewById(R.id.tvConnectionConsole);
        tvConsole.setMovementMethod(new ScrollingMovementMethod());
        // Restores the lines appended before the screen was recreated.
        tvConsole.append(consoleText);

        // EditText
        etText = findViewById(R.id.etConnectionText);
        etText.setText(inputText);

        // Copies the field into inputText on every key event. Returning false lets the EditText
        // still handle the key itself.
        etText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                inputText = etText.getText().toString();

                return false;
            }
        });

        // The console replacement is posted to the UI thread, so it runs after the append above.
        // When a group is selected, it replaces that restored text with the group's full text.
        refreshText(true);

        // Button
        btnSend = findViewById(R.id.btnConnectionSend);


        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = etText.getText().toString();

                // etText wird nach bestaetigen der Eingabe refreshed
                etText.setText("");
                inputText = "";

                // The message is shown locally, sent to the selected group if there is one, then
                // added to the history. befehlIndex then points one past the newest entry.
                append(msg);
                if(selectedGruppe != null) selectedGruppe.send(msg);

                befehle.add(msg);

                befehlIndex = befehle.size();

                process(msg);
            }
        });


        // If selectedGruppe is null the call throws; any exception gives an empty ID list and so a
        // hidden button row.
        List<Integer> vordefTextIDs;
        try {
            vordefTextIDs = selectedGruppe.getVordefTextIDs();
        }catch (Exception e){
            vordefTextIDs = new ArrayList<Integer>();
        }

        // Each ID that no longer resolves to a text is skipped and reported with its own short
        // toast.
        for(int i = 0; i < vordefTextIDs.size(); i++){
            VordefinierterText text = VordefinierteTexteFragment.getVordefText(vordefTextIDs.get(i));
            if(text != null){
                texte.add(text);
            }else {
                Toast.makeText(getApplicationContext(), "Vordefinierter Text mit der ID " + vordefTextIDs.get(i) + " konnte nicht gefunden werden(wahrscheinlich wurde der Text gel\u00f6scht!)", Toast.LENGTH_SHORT).show();
            }
        }

        HLV = findViewById(R.id.lvButtons);
        adapter = new ChatAutoTextAdapter(this);
        adapter.refresh(texte);

        // The horizontal row is shown only when at least one text was resolved.
        if(texte.size() == 0){
            HLV.setVisibility(View.GONE);
        }else{
            HLV.setVisibility(View.VISIBLE);
        }

        HLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        HLV.setAdapter(adapter);

        // Opening the chat counts as reading the group's messages.
        if(selectedGruppe != null) {
            selectedGruppe.resetAnzahlNeuerNachrichten();
        }

        mAdView = findViewById(R.id.adView);

        // Ads load only when Settings.ads is set. A load error is printed and the screen still
        // opens.
        if(!Settings.ads){
            mAdView.setVisibility(View.GONE);
        }else{
            AdRequest adRequest = new AdRequest.Builder().build();
            try {
                mAdView.loadAd(adRequest);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * chat picks whose runOnUiThread is used: this screen's instance when true, MainActivity.mA
     * otherwise. Either way the console is replaced by selectedGruppe.getText(). Nothing happens
     * if the chosen activity, the console or the group is null.
     */
    public static void refreshText(boolean chat){
        if(chat) {
            if (instance != null) {
                instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tvConsole != null) {
                            if (selectedGruppe != null) {
                                tvConsole.setText(selectedGruppe.getText());
                            }
                        }
                    }
                });
            }
        }else if(MainActivity.mA != null){
            MainActivity.mA.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (tvConsole != null) {
                        if (selectedGruppe != null) {
                            tvConsole.setText(selectedGruppe.getText());
                        }
                    }
                }
            });
        }
    }



    private void process(String s){
        s = s.toLowerCase();

    }

    /**
     * Empties both the view and consoleText, so the cleared lines do not come back in the next
     * onCreate.
     */
    private void clear(){
        tvConsole.setText("");
        consoleText = "";
    }

    /**
     * Logs the text under the tag TOAST and shows a long toast on this screen's UI thread. It does
     * nothing before any instance exists.
     */
    public static void Toast(final String s){
        if(instance != null){
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("TOAST", s);
                    Toast.makeText(instance, s, Toast.LENGTH_LONG).show();
                }
            });

        }
    }


    private void help(){
        append("##################################################");
        append("                     HELP");
        append("");


        append("##################################################");
    }

    /**
     * Re-reads the group's ID list on every resume, so changes to its predefined texts show when
     * the screen returns. The row is hidden when none resolve.
     */
    @Override
    protected void onResume() {
        System.err.println("Resume 0");
        if(selectedGruppe != null){
            selectedGruppe.resetAnzahlNeuerNachrichten();
        }
        texte.clear();
        if(selectedGruppe != null) {
            List<Integer> vordefTextIDs = selectedGruppe.getVordefTextIDs();

            for (int i = 0; i < vordefTextIDs.size(); i++) {
                VordefinierterText text = VordefinierteTexteFragment.getVordefText(vordefTextIDs.get(i));
                if (text != null) {
                    texte.add(text);
                } else {
                    Toast.makeText(getApplicationContext(), "Vordefinierter Text mit der ID " + vordefTextIDs.get(i) + " konnte nicht gefunden werden(wahrscheinlich wurde der Text gel\u00f6scht!)", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // The adapter gets the rebuilt list, then the view is told to redraw.
        adapter.refresh(texte);
        adapter.notifyDataSetChanged();
        if(HLV != null){
            if(texte.size() == 0){
                HLV.setVisibility(View.GONE);
            }else{
                HLV.setVisibility(View.VISIBLE);
            }
        }
        super.onResume();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Posts through MainActivity.mA rather than this instance, so mA and tvConsole must be
     * non-null. The same newline-terminated line goes into the view and into consoleText, which
     * keeps them matched for the restore in onCreate.
     */
    public static void append(final String s) {
        MainActivity.mA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvConsole.append(s + "\n");
                consoleText += s + "\n";
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Resets the unread count and refreshes the group list before the screen closes.
        if (id == android.R.id.home) {
            returnButton();
            finish();
            return true;
        }

        // Opens GruppenSettingsActivity on top of the chat.
        if (id == R.id.action_settings) {
            Intent intent = new Intent(this, GruppenSettingsActivity.class);
            startActivity(intent);
            return true;
        }

        if (id == R.id.itUp) {
            actionUp();
            return true;
        }
        if (id == R.id.itDown) {
            actionDown();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Steps toward older entries and stops at index 0, so the oldest line stays shown.
     */
    public void actionUp() {
        if(befehlIndex > 0){
            befehlIndex--;
            etText.setText(befehle.get(befehlIndex));
        }
    }

    /**
     * Steps toward newer entries but stops at index size-1. The cursor never returns past the
     * newest line. Example: with 3 entries at index 1, Down shows entry 2 and a further Down does
     * nothing.
     */
    public void actionDown() {
        if(befehlIndex +1 < befehle.size()){
            befehlIndex++;
            etText.setText(befehle.get(befehlIndex));
        }
    }

    /**
     * Used by the home button. It clears the unread count and redraws the group list only when a
     * group is selected.
     */
    @Override
    public void returnButton() {
        if(selectedGruppe != null) {
            selectedGruppe.resetAnzahlNeuerNachrichten();
            GruppenFragment.refresh();
        }
    }

    /**
     * Same steps as returnButton, then the normal back handling closes the screen.
     */
    @Override
    public void onBackPressed() {
        if(selectedGruppe != null) {
            selectedGruppe.resetAnzahlNeuerNachrichten();
            GruppenFragment.refresh();
        }
        super.onBackPressed();
    }
}
