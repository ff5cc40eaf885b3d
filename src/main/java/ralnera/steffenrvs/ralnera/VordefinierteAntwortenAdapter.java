/*
 * List adapter that shows predefined answers, one row each, with the button label, a "text ->
 * answer" line and a grey background for the selected entry. It keeps its own list, which refresh
 * replaces. select and add change that list without calling notifyDataSetChanged, so the view
 * redraws only when that is called.
 */
package ralnera.steffenrvs.ralnera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class VordefinierteAntwortenAdapter extends BaseAdapter {

    ArrayList<VordefinierteAntwort> antworten = new ArrayList<>();
    /**
     * Static, so each new adapter replaces the inflater used by all instances.
     */
    private static LayoutInflater inflater;

    public VordefinierteAntwortenAdapter(Activity activity) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Copies references only, so selection flags set later are on the same objects as in the
     * caller's list.
     */
    public void refresh(List<VordefinierteAntwort> liste) {
        antworten.clear();
        antworten.addAll(liste);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return antworten.size();
    }

    @Override
    public Object getItem(int i) {
        return antworten.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        VordefinierteAntwort antw = antworten.get(i);
        // A row handed back by the list view is reused, and every field below is set each time so
        // that data from the reused row does not show through.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.vordefantw, null);
        }

        TextView tvKopf = convertView.findViewById(R.id.tvAntwortenButtonname);
        tvKopf.setText(antw.getButtonText());
        TextView tvText = convertView.findViewById(R.id.tvAntwortenVordefText);
        // The line is blank only when both parts are empty; with text "" and answer "ja" it reads
        // " -> ja".
        if (antw.getText().length() == 0 && antw.getAntwort().length() == 0) {
            tvText.setText("");
        } else {
            tvText.setText(antw.getText() + " -> " + antw.getAntwort());
        }

        LinearLayout linearLayout = convertView.findViewById(R.id.vordefant_layout_parent);
        if (antw.selected) {
            linearLayout.setBackgroundColor(Color.GRAY);
        } else {
            linearLayout.setBackgroundColor(Color.WHITE);
        }
        linearLayout.setGravity(Gravity.LEFT);

        return convertView;
    }

    public void select(int num) {
        for (VordefinierteAntwort m : antworten) {
            m.selected = false;
        }

        // Passing -1 leaves every entry unselected; a num outside the list throws.
        if (num != -1 && antworten.size() > 0) {
            antworten.get(num).selected = true;
        }
    }

    public void add(VordefinierteAntwort vordefinierteAntwort) {
        antworten.add(vordefinierteAntwort);
    }
}
