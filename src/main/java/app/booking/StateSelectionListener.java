/*
 * Records the spinner position in HomeFragment. For any position after the placeholder at 0, it
 * also stores that state's id and turns the booking button on with swapped colours.
 */
package app.booking;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.AdapterView;

import com.over.user.R;

public class StateSelectionListener
        implements android.widget.AdapterView.OnItemSelectedListener
{
    public final HomeFragment fragment;

    @Override public void onNothingSelected(AdapterView<?> arg0) {}

    public StateSelectionListener(HomeFragment hom) { fragment = hom; }

    @Override public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
        final HomeFragment home = fragment;
        home.selectedPosition = pos;
        // Position 0 changes nothing else, so an earlier choice and an already enabled button
        // survive a reset to the placeholder.
        if(pos > 0) {
            home.selectedStateId = home.states.get(pos).id;
            home.bookButton.setEnabled(true);
            home.bookButton.setText("Proceed for Booking");
            home.bookButton.setBackgroundTintList(ColorStateList.valueOf(home.getResources().getColor(R.color.colorAccent)));
            home.bookButton.setTextColor(home.getResources().getColor(R.color.colorPrimary));
        }
    }
}
