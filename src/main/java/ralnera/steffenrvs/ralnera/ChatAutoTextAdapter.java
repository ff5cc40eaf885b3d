/*
 * Fills a list with one button per predefined text. Pressing a button appends that entry's text to
 * the chat input ChatFragment.etText. refresh replaces the whole list and redraws it. add and
 * select change the data without notifying the view, so their changes show only after a later
 * refresh or notifyDataSetChanged.
 */
package ralnera.steffenrvs.ralnera;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import ralnera.steffenrvs.ralnera.fragments.ChatFragment;

public class ChatAutoTextAdapter extends BaseAdapter {

    ArrayList<VordefinierterText> texte = new ArrayList<>();
    /**
     * The inflater is static, so each new adapter replaces the one that all instances use.
     */
    private static LayoutInflater inflater=null;

    public ChatAutoTextAdapter(Activity a){
        inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void refresh(List<VordefinierterText> v)
    {
        this.texte.clear();
        this.texte.addAll(v);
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
        return i;
    }


    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final VordefinierterText vordefText = texte.get(i);

        View vi = convertView;
        // A recycled row is reused as is, and only a missing row is inflated.
        if(vi==null)
            vi = inflater.inflate(R.layout.itembutton, null);

        Button btnAutoText = vi.findViewById(R.id.btnAutoText);
        btnAutoText.setText(vordefText.getButtonText());
        // The listener is set again on every bind, so a recycled button appends the text of its
        // current entry and not of the old one.
        btnAutoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatFragment.etText.append(vordefText.getText());
            }
        });

        LinearLayout itembutton_parent_layout = vi.findViewById(R.id.itembutton_parent_layout);
        itembutton_parent_layout.setGravity(Gravity.LEFT);

        return vi;
    }

    public void select(int i)
    {
        for(VordefinierterText v: texte)
        {
            v.selected=false;
        }
        // Passing -1 clears every selection and marks no entry.
        if(i != -1)
        texte.get(i).selected=true;
    }

    public void add(VordefinierterText vordefinierterText)
    {
        texte.add(vordefinierterText);
    }
}
