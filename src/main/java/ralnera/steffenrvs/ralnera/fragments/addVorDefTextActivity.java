/*
 * Shows a form for one predefined text, with a label field and a text field prefilled from the
 * starting intent and a title that depends on whether a new text is being made. Confirming builds
 * a VordefinierterText from both fields and hands it to the list screen's static
 * changeOnSelectedPos before closing. Cancelling only closes.
 */
package ralnera.steffenrvs.ralnera.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import ralnera.steffenrvs.ralnera.R;
import ralnera.steffenrvs.ralnera.VordefinierterText;

/**
 * Creates or changes a predefined text. Started by VordefinierteTexteFragment with the extras
 * "newOne" (the placeholder row is selected), "btntext" and "text" as prefill; the result goes back
 * through VordefinierteTexteFragment.changeOnSelectedPos, which adds or changes and saves.
 */
public class addVorDefTextActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_add_vordeftex);

        // A missing extra defaults to true, so an intent without it gets the create title.
        boolean newOne = getIntent().getBooleanExtra("newOne", true);
        setTitle(newOne ? R.string.fragment_vordeftex_btnerstellen : R.string.fragment_vordeftex_btnaendern);

        final EditText etKennzeichnung = findViewById(R.id.etKennzeichnung);
        final EditText etText = findViewById(R.id.etText);
        // A missing "btntext" or "text" extra gives null, which setText shows as an empty field.
        etKennzeichnung.setText(getIntent().getStringExtra("btntext"));
        etText.setText(getIntent().getStringExtra("text"));

        Button btnUebernehmen = findViewById(R.id.btnUebernehmen);
        btnUebernehmen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the fields at click time, so the user's edits replace the prefill; empty
                // fields are passed on as empty strings without a check.
                VordefinierteTexteFragment.changeOnSelectedPos(new VordefinierterText(etKennzeichnung.getText().toString(), etText.getText().toString()));
                // No activity result is set, because the change reaches the list through the
                // static call above.
                finish();
            }
        });

        Button btnAbbrechen = findViewById(R.id.btnAbbrechen);
        btnAbbrechen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is handed to changeOnSelectedPos here, so the list stays as it was.
                finish();
            }
        });
    }
}
