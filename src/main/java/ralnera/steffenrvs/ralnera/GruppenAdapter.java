/*
 * Fills the group list with one row per group: name, role and port, transport, an unread label,
 * and a red background when the group failed to connect. refresh replaces the list and redraws it,
 * while add appends without notifying the view.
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

public class GruppenAdapter extends BaseAdapter {

    ArrayList<Gruppe> gruppenList = new ArrayList<>();
    /**
     * The inflater is static, so each new adapter replaces the one that all instances use.
     */
    private static LayoutInflater inflater=null;

    public GruppenAdapter(Activity a){
        inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void refresh(List<Gruppe> gruppen)
    {
        this.gruppenList.clear();
        this.gruppenList.addAll(gruppen);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gruppenList.size();
    }

    @Override
    public Object getItem(int i) {
        return gruppenList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        Gruppe g = gruppenList.get(i);

        View vi = convertView;
        if(vi==null)
            vi = inflater.inflate(R.layout.gruppe, null);

        TextView tvGruppenName = vi.findViewById(R.id.tvGruppenName);
        // For a group "Chat" hosting on port 5000, this gives "Chat(Server) : 5000". Any group
        // without a server object, including HTTP groups, is labeled Client.
        tvGruppenName.setText(g.getName()+"("+((g.server != null) ? "Server" : "Client" )+ ") : "+g.getPort());

        TextView tvConnectionType = vi.findViewById(R.id.tvConnectionType);
        tvConnectionType.setText(g.getConnectionArt().toString());

        TextView tvNeueNachricht = vi.findViewById(R.id.tvNeueNachricht);
        // A count of zero clears the label, so a recycled row loses its old count.
        if(g.getAnzahlNeuerNachrichten() == 0) {
            tvNeueNachricht.setText("");
        }else{
            // A count above 1 adds the plural suffix. For example, 3 gives two spaces, "3",
            // group_message and then group_message_plr.
            tvNeueNachricht.setText("  "+g.getAnzahlNeuerNachrichten()+MainActivity.getXmlString(R.string.group_message)+(g.getAnzahlNeuerNachrichten()>1 ? MainActivity.getXmlString(R.string.group_message_plr) : ""));
        }

        LinearLayout gruppen_layout_parent = vi.findViewById(R.id.gruppen_layout_parent);

        // White is set explicitly so that a recycled red row is reset.
        if(g.couldntConnect)
        {
            gruppen_layout_parent.setBackgroundColor(Color.RED);
        }
        else
            gruppen_layout_parent.setBackgroundColor(Color.WHITE);

        gruppen_layout_parent.setGravity(Gravity.LEFT);
        return vi;
    }

    public void add(Gruppe item) {
        gruppenList.add(item);
    }
}
