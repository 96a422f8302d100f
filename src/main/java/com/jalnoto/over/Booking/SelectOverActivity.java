/*
 * Second booking step: it reads the address, plan, state and year details from the intent, shows
 * them, and lists partners in a RecyclerView through a static adapter over a static list.
 * DriverListTask posts the driver-list request on the Volley queue and gives the task itself to
 * the response and error listeners. Tapping a row asks for confirmation. On Yes, the received
 * values and the chosen driver's name, id, rating and photo are forwarded to EndDetailsActivity
 * under the keys that screen reads. A shimmer placeholder animates only while the screen is
 * resumed.
 */
package com.jalnoto.over.Booking;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.jalnoto.over.controller.AppController;
import com.over.user.R;

import app.driver.DriverListAdapter;
import base.BaseActivity;
import common.AppPrefs;
import data.DriverItem;
import listener.ItemClickListener;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

public class SelectOverActivity extends BaseActivity implements ItemClickListener {

    public TextView tvleLocation, tvPlan, tvDate;
    /**
     * Static, and replaced with a new list on each onCreate. onItemClick reads the tapped driver
     * from it by position, so it must hold the same entries the adapter shows.
     */
    public static List<DriverItem> driverList;
    public RecyclerView recyclerView;
    public ShimmerFrameLayout shimmerLayout;
    public LinearLayout notFoundLayout;
    /**
     * payPrice is not read from the intent here; it is forwarded as it stands, as pay_price, to
     * the next screen.
     */
    public String address, planId, planName, planDate, amount, hours_number, payPrice, stateId;
    /**
     * The empty defaults are overwritten by getString, which gives null for a missing key; the
     * later + "" then sends the text "null".
     */
    public String yearFrom1 = "", yearTo1 = "", yearPrice1 = "";
    public Double selectedLatitude, selectedLongitude;
    @SuppressLint("StaticFieldLeak")
    public static DriverListAdapter driverAdapter;
    public int vehicle_type;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_over);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            address = extras.getString("selected_address");
            selectedLatitude = extras.getDouble("selected_latitude");
            selectedLongitude = extras.getDouble("selected_longitude");
            // The plan id arrives as an int and is turned into a string, because
            // EndDetailsActivity reads selected_planId with getString.
            planId = "" + extras.getInt("selected_planId");
            planName = extras.getString("selected_planName");
            planDate = extras.getString("selected_planDate");
            amount = extras.getString("selected_planAmount");
            hours_number = extras.getString("hours_number");
            vehicle_type = extras.getInt("selected_vtype");
            stateId = extras.getString("state_id");
            yearFrom1 = extras.getString("selected_year_from");
            yearTo1 = extras.getString("selected_year_to");
            yearPrice1 = extras.getString("selected_year_price");
        }
        driverList = new ArrayList<>();
        tvleLocation = findViewById(R.id.tv_location);
        tvPlan = findViewById(R.id.tv_plan);
        tvDate = findViewById(R.id.tv_date);
        shimmerLayout = findViewById(R.id.shimmerFrameLayout);
        ProgressBar btnFailedRetry = findViewById(R.id.progressBar_failed);
        notFoundLayout = findViewById(R.id.layout_not_found);
        LinearLayout layoutFailed = findViewById(R.id.layout_failed);
        recyclerView = findViewById(R.id.recyclerView);

        tvleLocation.setText(address);
        // For the Contractor role, compared without regard to case, the plan label also shows the
        // starting year, e.g. "Basic (2015)".
        if (AppPrefs.getRole(getApplicationContext()).equalsIgnoreCase("Contractor")) {
            tvPlan.setText(planName + " (" + yearFrom1 + ")");
        } else {
            tvPlan.setText(planName);
        }
        tvDate.setText(planDate);

        // The adapter is given this screen both as its context and as the click listener;
        // clickListener is set again below.
        driverAdapter = new DriverListAdapter(SelectOverActivity.this, driverList, SelectOverActivity.this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(SelectOverActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(driverAdapter);
        new DriverListTask().execute();

        driverAdapter.clickListener = this;



        // Two-step progress indicator: view_state1 and view_state2 turn green and view_progress1,
        // the single connector, turns black.
        for (int i = 1; i <= 2; i++) {
            int resID1 = getResources().getIdentifier("view_state" + i, "id", getPackageName());
            View rl1 = findViewById(resID1);
            rl1.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.cv_green_circle));
            if (i < 2) {
                int resID2 = getResources().getIdentifier("view_progress" + i, "id", getPackageName());
                View rl2 = findViewById(resID2);
                rl2.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.colorBlack));
            }
        }
    }


    @Override
    public void onItemClick(View view, final int position) {
        // The dialog cannot be cancelled, so it closes only through Yes or No, and No just
        // dismisses it.
        AlertDialog.Builder dialog = new AlertDialog.Builder(SelectOverActivity.this)
                .setTitle("Confirm!").setMessage("Do you want to go with this Partner?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // These keys must match what EndDetailsActivity.onCreate reads. The
                        // coordinates go in as Double values, which that screen reads back with
                        // getDouble.
                        Intent i = new Intent(SelectOverActivity.this, EndDetailsActivity.class);
                        i.putExtra("selected_address", address);
                        i.putExtra("selected_latitude", selectedLatitude);
                        i.putExtra("selected_longitude", selectedLongitude);
                        i.putExtra("selected_planId", planId);
                        i.putExtra("selected_planName", planName);
                        i.putExtra("selected_planDate", planDate);
                        i.putExtra("selected_planAmount", amount);
                        i.putExtra("hours_number", hours_number);
                        i.putExtra("selected_year_from", yearFrom1 + "");
                        i.putExtra("selected_year_to", yearTo1 + "");
                        i.putExtra("selected_year_price", yearPrice1 + "");
                        i.putExtra("pay_price", payPrice);
                        i.putExtra("state_id", stateId);
                        // The int vehicle type is sent as a string under vehicle_id, matching the
                        // getString read on the next screen.
                        i.putExtra("vehicle_id", vehicle_type + "");
                        i.putExtra("selected_driverName", driverList.get(position).driverName);
                        i.putExtra("selected_driverId", driverList.get(position).driverId);
                        i.putExtra("selected_driverRating", driverList.get(position).driverRating);
                        i.putExtra("selected_driverPhoto", driverList.get(position).driverPhoto);
                        startActivity(i);
                    }
                })
                .setNegativeButton("No", null);
        dialog.show();
    }

    public void btnBackClicked(View view) {
        finish();
    }


    /**
     * Enqueues the driver-list request and returns at once. Both listeners get this task, whose
     * activity field reaches this screen and its static list and adapter.
     */
    public class DriverListTask extends AsyncTask<String, Integer, String> {
        public final SelectOverActivity activity = SelectOverActivity.this;

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... arg0) {
            Request<String> postRequest = new DriverListRequest(DriverListTask.this, Request.Method.POST, "https://app.booking.example/auth/api/get_driver_list.php", new SelectOverResponseListener(DriverListTask.this), new SelectOverErrorListener(DriverListTask.this));
            AppController.getInstance().addToRequestQueue(postRequest);
            // 10-second timeout and a single retry with a multiplier of 1.0.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10 * 1000,
                    1,
                    1.0f));
            return null;

        }

        @Override
        public void onPostExecute(String result) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the placeholder animation while the screen is not visible; onResume starts it
        // again.
        shimmerLayout.stopShimmer();
    }

    @Override
    public void onResume() {
        super.onResume();
        shimmerLayout.startShimmer();
    }
}
