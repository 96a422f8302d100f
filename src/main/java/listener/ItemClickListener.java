package listener;

import android.view.View;

/** Receives a tap on a list row: the row's view and its adapter position. */
public interface ItemClickListener {
    /**
     * Empty by default, so implementers override it only where a tap matters.
     */
    default void onItemClick(View view, int position) {
    }
}
