package app.booking;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.jalnoto.over.activity.MainActivity;
import com.jalnoto.over.controller.AppController;
import com.over.user.R;

import java.util.ArrayList;
import java.util.List;

import app.driver.RideAdapter;
import data.RideData;
import session.SessionManager;
import state.AppState;

/**
 * The customer's bookings of one status (new, confirmed, on ride, completed, canceled), one card
 * per ride (RideAdapter). One of four views is visible at a time: loading, content (the list),
 * error (tap to retry) and empty. The views are static so that ErrorHandler.SHOW_ERROR_VIEW can
 * switch them; they belong to the list shown last.
 */
public abstract class BookingListFragment extends Fragment {
    public static final String RIDE_LIST_URL = "https://portal.example/auth/api/get_user_rides.php";

    public static View loadingView, contentView, errorView, emptyView;

    /**
     * Sent as "statut"; the server answers the rides with that status ("canceled" also covers
     * rides the partner rejected).
     */
    public final String status;
    public final int titleId;
    /**
     * Handed to RideAdapter; only "RideNew" shows the Cancel button.
     */
    public final String rideType;

    public Context context;
    public View rootView;
    public RecyclerView recyclerView;
    public SessionManager sessionManager;
    public List<RideData> rides = new ArrayList<>();
    public RideAdapter adapter;

    protected BookingListFragment(String status, int titleId, String rideType) {
        this.status = status;
        this.titleId = titleId;
        this.rideType = rideType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ride_list, container, false);
        context = getActivity();
        sessionManager = new SessionManager(context);

        recyclerView = rootView.findViewById(R.id.rv_rides);
        loadingView = rootView.findViewById(R.id.progress_rides);
        contentView = recyclerView;
        errorView = rootView.findViewById(R.id.tv_rides_error);
        emptyView = rootView.findViewById(R.id.tv_rides_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        if (MainActivity.titleView != null) {
            MainActivity.titleView.setText(getString(titleId));
        }

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadRides();
            }
        });

        loadRides();
        return rootView;
    }

    /**
     * Shows the loader and asks the server for this list; the reply goes to
     * RideListResponseListener, a network error to ErrorHandler.SHOW_ERROR_VIEW.
     */
    public void loadRides() {
        if (!sessionManager.isConnected()) {
            showOnly(errorView);
            Toast.makeText(context, getString(R.string.pas_de_connexion_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        showOnly(loadingView);
        Request<String> request = new RideListRequest(this, Request.Method.POST, RIDE_LIST_URL,
                new RideListResponseListener(this), ErrorHandler.SHOW_ERROR_VIEW);
        AppController.getInstance().addToRequestQueue(request);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Puts the rides on screen and publishes them (and their adapter) in AppState, where the
     * rating and payment replies patch a row.
     */
    public void showRides(List<RideData> list) {
        rides = list;
        adapter = new RideAdapter(context, rides, getActivity(), rideType);
        // A cancelled last ride leaves the list empty.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (rides.isEmpty()) {
                    showOnly(emptyView);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        AppState.items = rides;
        AppState.adapter = adapter;
        AppState.invoices = rides;
        AppState.invoiceAdapter = adapter;
        showOnly(rides.isEmpty() ? emptyView : contentView);
    }

    public void showError() {
        showOnly(errorView);
    }

    public static void showOnly(View visible) {
        loadingView.setVisibility(visible == loadingView ? View.VISIBLE : View.GONE);
        contentView.setVisibility(visible == contentView ? View.VISIBLE : View.GONE);
        errorView.setVisibility(visible == errorView ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(visible == emptyView ? View.VISIBLE : View.GONE);
    }
}
