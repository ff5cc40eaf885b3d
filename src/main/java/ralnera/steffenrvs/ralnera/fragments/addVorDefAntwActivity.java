package ralnera.steffenrvs.ralnera.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import ralnera.steffenrvs.ralnera.R;
import ralnera.steffenrvs.ralnera.VordefinierteAntwort;

/**
 * Creates or changes a predefined answer. Started by VordefinierteAntwortenFragment with the extras
 * "newOne", "btntext", "text" and "antw" as prefill; the result goes back through
 * VordefinierteAntwortenFragment.changeOnSelectedPos. The compare text is stored in the pattern
 * Gruppe reads: "&*" + mode (0 equals, 1 starts with, 2 ends with, 3 contains) + target (0 sender,
 * 1 all) + text.
 */
public class addVorDefAntwActivity extends AppCompatActivity {

    /** Radio buttons in the order of the mode digit. */
    private static final int[] vergleichIDs = {R.id.rbGleich, R.id.rbBeginntMit, R.id.rbEndetMit, R.id.rbEnthaelt};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_add_vordefant);

        boolean newOne = getIntent().getBooleanExtra("newOne", true);
        setTitle(newOne ? R.string.fragment_vordefant_btnerstellen : R.string.fragment_vordefant_btnaendern);

        final EditText etKennzeichnung = findViewById(R.id.etKennzeichnung);
        final EditText etText = findViewById(R.id.etText);
        final EditText etAntw = findViewById(R.id.etAntw);
        final RadioGroup rgVergleich = findViewById(R.id.rgVergleich);
        final RadioGroup rgAn = findViewById(R.id.rgAn);

        // A text in the "&*" pattern is split into mode, target and text; any other text is a plain
        // text, which Gruppe compares exactly and answers to the sender (mode 0, target 0).
        String text = getIntent().getStringExtra("text");
        if (text == null) {
            text = "";
        }
        int art = 0;
        int an = 0;
        if (text.startsWith("&*") && text.length() >= 4 && Character.isDigit(text.charAt(2)) && Character.isDigit(text.charAt(3))) {
            art = text.charAt(2) - '0';
            an = text.charAt(3) - '0';
            text = text.substring(4);
        }
        if (art < vergleichIDs.length) {
            rgVergleich.check(vergleichIDs[art]);
        }
        rgAn.check(an == 0 ? R.id.rbAnAbsender : R.id.rbAnAlle);

        etKennzeichnung.setText(getIntent().getStringExtra("btntext"));
        etText.setText(text);
        etAntw.setText(getIntent().getStringExtra("antw"));

        Button btnUebernehmen = findViewById(R.id.btnUebernehmen);
        btnUebernehmen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int modus = 0;
                for (int i = 0; i < vergleichIDs.length; i++) {
                    if (vergleichIDs[i] == rgVergleich.getCheckedRadioButtonId()) {
                        modus = i;
                    }
                }
                int ziel = (rgAn.getCheckedRadioButtonId() == R.id.rbAnAlle) ? 1 : 0;
                String muster = "&*" + modus + ziel + etText.getText().toString();

                VordefinierteAntwortenFragment.changeOnSelectedPos(new VordefinierteAntwort(etKennzeichnung.getText().toString(), muster, etAntw.getText().toString()));
                finish();
            }
        });

        Button btnAbbrechen = findViewById(R.id.btnAbbrechen);
        btnAbbrechen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
