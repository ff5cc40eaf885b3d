/*
 * Persists the predefined texts, the predefined answers and the connect message in private
 * SharedPreferences files. It loads the lists back by passing each entry to the static add methods
 * of the two fragments. Entries are stored under keys with a running suffix (btext_0, text_0,
 * id_0, plus antw_0 for answers). Loading walks that suffix upward from 0 until a key is missing.
 */
package ralnera.steffenrvs.ralnera;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import ralnera.steffenrvs.ralnera.fragments.VordefinierteAntwortenFragment;
import ralnera.steffenrvs.ralnera.fragments.VordefinierteTexteFragment;

public class SaverLoader {
    public static void loadAll(Context context) {
        loadTexte(context);
        loadAntworten(context);
    }

    public static void saveConnectMessage(Context context, boolean enabled, String text) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("connecttext", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Clearing first drops any old keys before the two values are written.
        editor.clear();
        editor.putBoolean("enabled", enabled);
        editor.putString("text", text);
        editor.apply();
    }

    public static String loadConnectMessage(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("connecttext", Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean("enabled", false)) {
            return sharedPreferences.getString("text", "");
        }
        // When disabled, the stored text is still returned but prefixed with "*FALSE*", so callers
        // get both the state and the text; with nothing saved the result is just "*FALSE*".
        return "*FALSE*" + sharedPreferences.getString("text", "");
    }

    public static void saveTexte(Context context, List<VordefinierterText> texte) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("vordeftex", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Clearing removes the keys of entries deleted since the last save, which the load loop
        // would otherwise pick up again.
        editor.clear();
        // Starts at 1 so that list index 0 is not stored, and shifts the key suffix down by one: a
        // list holding a placeholder and two texts writes suffixes 0 and 1.
        for (int i = 1; i < texte.size(); i++) {
            System.out.println(texte.get(i).toString());
            editor.putString("btext_" + (i - 1), texte.get(i).getButtonText());
            editor.putString("text_" + (i - 1), texte.get(i).getText());
            editor.putInt("id_" + (i - 1), texte.get(i).ID);
        }
        editor.apply();
    }

    public static void saveAntworten(Context context, List<VordefinierteAntwort> antwort) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("vordefant", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        for (int i = 1; i < antwort.size(); i++) {
            System.out.println(antwort.get(i).toString());
            editor.putString("btext_" + (i - 1), antwort.get(i).getButtonText());
            editor.putString("text_" + (i - 1), antwort.get(i).getText());
            editor.putString("antw_" + (i - 1), antwort.get(i).getAntwort());
            editor.putInt("id_" + (i - 1), antwort.get(i).ID);
        }
        editor.apply();
    }

    public static void loadTexte(Context context) {
        System.out.println("LOAD");
        SharedPreferences sharedPreferences = context.getSharedPreferences("vordeftex", Context.MODE_PRIVATE);
        int i = 0;
        // Stops at the first missing text_ key, so the suffixes must have no gaps, as saveTexte
        // writes them; a missing id_ falls back to 0.
        while (sharedPreferences.contains("text_" + i)) {
            System.err.println(sharedPreferences.getInt("id_" + i, -1));
            VordefinierteTexteFragment.addVordefText(new VordefinierterText(sharedPreferences.getInt("id_" + i, 0),
                    sharedPreferences.getString("btext_" + i, ""), sharedPreferences.getString("text_" + i, "")));
            i++;
        }
    }

    public static void loadAntworten(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("vordefant", Context.MODE_PRIVATE);
        int i = 0;
        // Answers are detected by their antw_ key rather than by text_.
        while (sharedPreferences.contains("antw_" + i)) {
            VordefinierteAntwortenFragment.addVordefAntw(new VordefinierteAntwort(sharedPreferences.getInt("id_" + i, 0),
                    sharedPreferences.getString("btext_" + i, ""), sharedPreferences.getString("text_" + i, ""), sharedPreferences.getString("antw_" + i, "")));
            i++;
        }
    }
}
