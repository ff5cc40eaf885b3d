/*
 * Shows each client as a list row with its IP, gray when selected and white otherwise. refresh
 * copies a new list and redraws it. add and select change only the data, so their changes appear
 * after a later refresh or notifyDataSetChanged.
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

import ralnera.steffenrvs.ralnera.client.Client;

public class ClientAdapter extends BaseAdapter {
    ArrayList<Client> clients = new ArrayList<>();
    /**
     * The inflater is static, so each new adapter replaces the one that all instances use.
     */
    private static LayoutInflater inflater=null;

    public ClientAdapter(Activity a){
        inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void refresh(List<Client> clients)
    {
        this.clients.clear();
        this.clients.addAll(clients);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return clients.size();
    }

    @Override
    public Object getItem(int i) {
        return clients.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        Client c = clients.get(i);

        View vi = convertView;
        if(vi==null)
            vi = inflater.inflate(R.layout.client, null);

        TextView tvClientIP = vi.findViewById(R.id.tvClientIP);
        tvClientIP.setText(c.IP);

        LinearLayout client_layout_parent = vi.findViewById(R.id.client_layout_parent);

        // Both colors are set explicitly, because a recycled row keeps its previous background.
        if(c.selected)
            client_layout_parent.setBackgroundColor(Color.GRAY);
        else
            client_layout_parent.setBackgroundColor(Color.WHITE);

        client_layout_parent.setGravity(Gravity.LEFT);
        return vi;
    }

    public void select(int i)
    {
        for(Client c : clients)
        {
            c.selected = false;
        }
        // Passing -1 only clears the selection. The size check keeps an empty list from being
        // indexed.
        if(i != -1 && clients.size()>0)
            clients.get(i).selected = true;
    }

    public void add(Client item) {
        clients.add(item);
    }
}
