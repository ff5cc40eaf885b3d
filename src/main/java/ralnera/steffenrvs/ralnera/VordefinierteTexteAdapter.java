/*
 * List adapter that shows predefined texts, one row each, with the button label, the text and a
 * grey background on the selected entry. refresh replaces its list and redraws it. select and add
 * change the list without redrawing, so the view updates only after notifyDataSetChanged.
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

public class VordefinierteTexteAdapter extends BaseAdapter {

    ArrayList<VordefinierterText> texte = new ArrayList<>();
    /**
     * Static, so the most recently constructed adapter's inflater is used by every instance.
     */
    private static LayoutInflater inflater;

    public VordefinierteTexteAdapter(Activity activity) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Copies references only, so selection flags are set on the same objects the caller holds.
     */
    public void refresh(List<VordefinierterText> liste) {
        texte.clear();
        texte.addAll(liste);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return texte.size();
    }

    @Override
    public Object getItem(int i) {
        return texte.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        VordefinierterText text = texte.get(i);
        // A reused row gets every field set below, so its old label, text and background are
        // overwritten.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.vordeftext, null);

        TextView tvKopf = convertView.findViewById(R.id.tvButtonname);
        tvKopf.setText(text.getButtonText());
        TextView tvText = convertView.findViewById(R.id.tvVordefText);
        tvText.setText(text.getText());

        LinearLayout linearLayout = convertView.findViewById(R.id.vordeftex_layout_parent);
        if (text.selected) {
            linearLayout.setBackgroundColor(Color.GRAY);
        } else {
            linearLayout.setBackgroundColor(Color.WHITE);
        }
        linearLayout.setGravity(Gravity.LEFT);

        return convertView;
    }

    public void select(int num) {
        for (VordefinierterText m : texte) {
            m.selected = false;
        }

        // Passing -1 clears the selection only; a num outside the list throws.
        if (num != -1 && texte.size() > 0) {
            texte.get(num).selected = true;
        }
    }

    public void add(VordefinierterText vordefinierterText) {
        texte.add(vordefinierterText);
    }
}
