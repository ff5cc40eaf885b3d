/*
 * Lays out every view a ListAdapter hands out in one LinearLayout row inside a
 * HorizontalScrollView, and keeps that row in step with the adapter. setAdapter moves the
 * DataSetObserver from the old adapter to the new one and then fills the row. setAdapter and both
 * observer callbacks funnel into fuelleZeile, which empties the row and asks the adapter for every
 * view anew. onItemClickListener is read only when a click happens, so it may be set before or
 * after the adapter.
 */
package ralnera.steffenrvs.ralnera;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Shows the views of a ListAdapter side by side in one row that scrolls sideways (the buttons of
 * the predefined texts in the chat). Every data change rebuilds the row; views are not recycled.
 * The item click gets null as parent, since this is no AdapterView.
 */
public class HorizontalListView extends HorizontalScrollView {

    private LinearLayout zeile;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;

    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fuelleZeile();
        }

        @Override
        public void onInvalidated() {
            fuelleZeile();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        zeile = new LinearLayout(context);
        zeile.setOrientation(LinearLayout.HORIZONTAL);
        // HorizontalScrollView takes a single direct child, so the items go into this row rather
        // than into the scroll view itself.
        addView(zeile, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first because the observer rebuilds from this.adapter,
        // so a later change in the old adapter would otherwise redraw the row with the new
        // adapter's items.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fuelleZeile();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private void fuelleZeile() {
        zeile.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // convertView is always null, so each rebuild inflates fresh item views; the row is
            // passed as parent so the adapter can build layout params against it.
            View view = adapter.getView(i, null, zeile);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // position is fixed per view, but the item id is looked up at click time,
                        // so it reflects the adapter's current data at that index.
                        onItemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
                    }
                }
            });
            zeile.addView(view);
        }
    }
}
