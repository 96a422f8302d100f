package driver;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import app.data.YearPriceRange;

/** Spinner adapter for manufacturing-year ranges: each row shows "start - end" (or just the start). */
public class BaseSpinnerAdapter extends BaseAdapter {
    public final Context context;
    /**
     * A raw list: elements that are not YearPriceRange are shown through String.valueOf, and a
     * null element shows "null".
     */
    public final ArrayList items;

    public BaseSpinnerAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem() is never asked for a row.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return row(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return row(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View row(int position, View convertView, ViewGroup parent, int layout) {
        // Both layouts are reused through convertView and must contain android.R.id.text1.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
        TextView text = view.findViewById(android.R.id.text1);
        text.setText(label(getItem(position)));
        return view;
    }

    private static String label(Object item) {
        if (item instanceof YearPriceRange) {
            YearPriceRange range = (YearPriceRange) item;
            // An end year that is null or blank shows only the start. For example, "2015" and
            // "2020" show "2015 - 2020", and "2015" with "" shows "2015".
            if (range.endYear != null && range.endYear.trim().length() > 0) {
                return range.startYear + " - " + range.endYear;
            }
            return range.startYear;
        }
        return String.valueOf(item);
    }
}
