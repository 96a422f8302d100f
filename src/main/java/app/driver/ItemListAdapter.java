/*
 * ListView adapter that shows each ListItem's title in an item_list row. getView inflates a new
 * row on each call without reusing the view passed in and sets only the tv_title text; getCount
 * follows the list's current size, as the list is kept and not copied.
 */
package app.driver;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.over.user.R;

import java.util.ArrayList;

import app.common.ListItem;

public class ItemListAdapter extends BaseAdapter {
    public ArrayList<ListItem> items;
    public LayoutInflater inflater;

    public ItemListAdapter(Context context, ArrayList<ListItem> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns no item and an id of 0 for every position, so item data is reached through items by
     * index.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        view = inflater.inflate(R.layout.item_list, null);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText(items.get(position).title);
        return view;
    }
}
