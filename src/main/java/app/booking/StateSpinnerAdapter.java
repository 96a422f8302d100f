/*
 * Spinner adapter over HomeFragment's state list; in the drop-down it paints the selected row grey
 * and every other row white.
 */
package app.booking;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.over.user.R;

import java.util.ArrayList;

import app.common.ListItem;
import app.driver.ItemListAdapter;

public class StateSpinnerAdapter extends ItemListAdapter {
   public final HomeFragment home ;

    @Override public View getDropDownView(int position, View uselessView, ViewGroup parent) {
        final View v = super.getDropDownView(position, null, parent);
        // selectedPosition is read each time a row is drawn, so the highlight follows the
        // listener's latest pick.
        v.setBackgroundColor((position == home.selectedPosition ? home.getResources().getColor(R.color.colorGrey) : home.getResources().getColor(R.color.colorWhite)));
        return v;
    }

    public StateSpinnerAdapter(HomeFragment hom ,Context context, ArrayList<ListItem> states) {
        super(context, states);
        home = hom;
    }
}
