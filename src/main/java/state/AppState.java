package state;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import data.RideData;

/**
 * The ride list currently on screen, so that rating and payment replies can patch a row and
 * refresh it. The ride-list screen sets these when it shows its list.
 */
public class AppState {
    public static List<RideData> items = new ArrayList<>();
    public static RecyclerView.Adapter adapter;
    /**
     * Starts as the very same list object as items; reassigning either field later does not change
     * the other.
     */
    public static List<RideData> invoices = items;
    public static RecyclerView.Adapter invoiceAdapter;
}
