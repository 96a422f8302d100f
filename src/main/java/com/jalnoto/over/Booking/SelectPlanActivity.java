/*
 * Plan selection screen: it shows the vehicle types, a year spinner and the plans for the current
 * choice, then opens a bottom dialog for a tapped plan. Each AsyncTask inner class only queues a
 * Volley request. The replies arrive in separate listener classes, which write straight into this
 * activity's public fields and views through the task's activity field. onCreate starts
 * VehicleTypesTask. A vehicle tap starts PricesTask, and a year choice starts PackagesTask or
 * ContractorPackagesTask depending on the stored user type.
 */
package com.jalnoto.over.Booking;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.jalnoto.over.activity.WebActivity;
import com.jalnoto.over.controller.AppController;
import com.over.user.R;

import java.util.ArrayList;

import base.BaseActivity;
import app.booking.ui.DateButtonClickListener;
import app.booking.ui.DialogDismissListener;
import app.booking.ui.PlanNextClickListener;
import app.booking.ui.PlanSpinnerAdapter;
import app.dispatch.CallbackDispatcher;
import app.data.PlanItem;
import app.data.VehicleType;
import app.data.YearPriceRange;
import app.driver.PlanAdapter;
import app.driver.VehicleListAdapter;
import app.booking.ui.PlanSpinnerAdapter;
import app.listener.PlanClickListener;
import errors.ErrorListeners;
import app.touch.ItemClickTouchListener;
import app.ui.AmountTextWatcher;

public class SelectPlanActivity extends BaseActivity implements PlanClickListener {

    public static final int INITIAL_FLAG = 0;

    /**
     * Assigned only in showPlanDialog, so it refers to the hours field of the most recently opened
     * plan dialog.
     */
    public EditText hoursInput;

    public TextView tv_terms, locationTxt, startDateTxt;
    public Spinner yearSpinner;
    public RecyclerView vehicleTypeRecycler, recyclerView;
    public LinearLayout notFoundLayout, priceDistLayout, failedLayout, packageLayout;
    public ProgressBar progressBar;
    public ShimmerFrameLayout shimmerLayout;

    /**
     * These stay at 0.0 when the activity is started without extras.
     */
    public Double latitude = 0.0, longitude = 0.0;

    public String address = "";


    /**
     * Filled by PackagesResponseListener and shown by packageAdapter. showPlanDialog reads from it
     * by the tapped position, so the position must be within its size.
     */
    public ArrayList<PlanItem> packages;

    public PlanAdapter packageAdapter;
    public VehicleListAdapter vehicleTypeAdapter;
    public PlanSpinnerAdapter yearAdapter;


    /**
     * Backs the year spinner. PlanSpinnerListener treats index 0 as no selection and only reads
     * entries past it.
     */
    public ArrayList<YearPriceRange> years;
    public ArrayList<VehicleType> vehicleTypes;

    /**
     * selectedVehicleType starts from the intent and is replaced when a vehicle is tapped.
     * PackagesRequest sends both fields.
     */
    public int selectedVehicleType, selectedState;
    /**
     * -1 means the spinner has not yet reported any selection. PlanSpinnerListener stores every
     * reported position, including 0.
     */
    public int selectedYearIndex = -1;

    public int selectedPlanId;
    public String selectedPlanName, selectedPlanPrice;

    /**
     * The year strings stay empty until a spinner entry past index 0 is chosen, and return to
     * empty when index 0 is chosen.
     */
    public String selectedYearId = "", selectedYearName = "", selectedYearValue = "", selectedDetail = "";

    /**
     * The lists are created here, before onCreate, so the adapters built there wrap the same
     * instances that the response listeners later clear and fill.
     */
    public SelectPlanActivity() {
        packages = new ArrayList<>();
        years = new ArrayList<>();
        vehicleTypes = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectplan_activity);

        // Extras are optional. Without them the address stays empty, and the vehicle type and
        // state keep the int default of 0.
        Bundle b = getIntent().getExtras();
        if (b != null) {

            address = b.getString("selected_address");
            latitude = b.getDouble("selected_latitude");
            longitude = b.getDouble("selected_longitude");
            selectedVehicleType = b.getInt("selected_vtype");
            selectedState = b.getInt("selected_state");

        }

        tv_terms = findViewById(R.id.tv_terms);
        TextView bookNow_btn_txt = findViewById(R.id.booknow_btn);
        locationTxt = findViewById(R.id.tv_location);
        shimmerLayout = findViewById(R.id.shimmerFrameLayout);

        locationTxt.setText(address);

        notFoundLayout = findViewById(R.id.layout_not_found);
        failedLayout = findViewById(R.id.layout_failed);
        progressBar = findViewById(R.id.progressBar_failed);
        packageLayout = findViewById(R.id.layout_package);
        // Starts hidden. PackagesResponseListener makes it visible once at least one plan has been
        // parsed.
        packageLayout.setVisibility(View.GONE);

        // Vehicle
        vehicleTypeRecycler = findViewById(R.id.recycleview_vtype);
        vehicleTypeRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        vehicleTypeAdapter = new VehicleListAdapter(getApplicationContext(), vehicleTypes, -1);
        vehicleTypeRecycler.setAdapter(vehicleTypeAdapter);

        // The vehicle types request is queued before the touch listener is attached.
        // VehicleItemListener ignores positions outside vehicleTypes, so taps before the reply
        // arrives do nothing.
        new VehicleTypesTask().execute(new String[0]);

        RecyclerView recycleview = vehicleTypeRecycler;
        recycleview.addOnItemTouchListener(new ItemClickTouchListener(getApplicationContext(), vehicleTypeRecycler, new VehicleItemListener(this)));

        yearSpinner = findViewById(R.id.spinner_year);
        // When the spinner reports a selection at position 0, PlanSpinnerListener only resets the
        // year strings, so no plans are fetched until the user picks a later entry.
        yearSpinner.setOnItemSelectedListener(new PlanSpinnerListener(this));

        yearAdapter = new PlanSpinnerAdapter(this, getApplicationContext(), years);
        yearSpinner.setAdapter((PlanSpinnerAdapter) yearAdapter);

        // Price
        priceDistLayout = findViewById(R.id.layout_price_dist);
        priceDistLayout.setVisibility(View.GONE);

        // Plans
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        packageAdapter = new PlanAdapter(getApplicationContext(), packages);
        recyclerView.setAdapter(packageAdapter);
        // Plan taps reach showPlanDialog through this activity's PlanClickListener implementation.
        packageAdapter.clickListener = this;

        // Finds the view named "view_state1" by resource name at run time and gives it the green
        // circle background.
        for (int i = 1; i <= 1; i++) {
            int resId = getResources().getIdentifier("view_state" + i, "id", getPackageName());
            View view = findViewById(resId);
            view.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.cv_green_circle));
            if(i < 1) {
                int resIdProgress = getResources().getIdentifier("view_progress" + i, "id", getPackageName());
                View viewProgress = findViewById(resIdProgress);
                viewProgress.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.colorBlack));
            }
        }
    }

    public void btnBackClicked(View v) {
        finish();
    }

    /**
     * Opens the terms page in WebActivity, passing the page address and the localized title as
     * extras.
     */
    public void termsClicked(View v) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("website_address", "https://booking.example/auth/terms");
        intent.putExtra("website_title", getString(R.string.terms_n_conditions));
        startActivity(intent);
    }

    /**
     * The shimmer runs only while the screen is in the foreground. onPause stops it, and the
     * response and error listeners stop and hide it once a reply arrives.
     */
    @Override
    public void onResume() {
        super.onResume();
        shimmerLayout.startShimmer();
    }

    @Override
    public void onPause() {
        super.onPause();
        shimmerLayout.stopShimmer();
    }

    /**
     * Builds a new bottom sheet for the plan at position on each call. The plan's id, name and
     * price are recorded as the current selection, and the cancel, start-date and book buttons are
     * wired up. startDateTxt and hoursInput are rebound to the new dialog's views, so code that
     * reads them later sees the latest dialog.
     */
    @Override
    public void showPlanDialog(View view, final int position) {
        View view1 = getLayoutInflater().inflate(R.layout.bottom_choose_date, null);

        ImageView cancelBtn = view1.findViewById(R.id.cancel_btn);

        TextView selectedPlan = view1.findViewById(R.id.tv_selectedPlan);
        startDateTxt = view1.findViewById(R.id.tv_selectedStartDate);
        LinearLayout startDateLayout = view1.findViewById(R.id.layout_endDate);
        LinearLayout hourLayout = view1.findViewById(R.id.layout_numHours);
        TextView endDate = view1.findViewById(R.id.tv_selectedEndDate);

        TextView estimatedCost = view1.findViewById(R.id.tv_cost);
        TextView bookNow_btn_txt = view1.findViewById(R.id.btn_bookNow);
        hoursInput = view1.findViewById(R.id.et_hours);

        final Dialog mBottomSheetDialog = new Dialog(SelectPlanActivity.this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view1);
        // Back presses and taps outside do not close the sheet. Closing is left to the listeners
        // that receive the dialog below.
        mBottomSheetDialog.setCancelable(false);
        mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mBottomSheetDialog.show();

        // The layout bound as startDateLayout is hidden for every plan.
        startDateLayout.setVisibility(View.GONE);

        // Any name containing "Hour", such as "Hourly Plan", shows the hours field and a cost with
        // "/Hour" after it. Other plans hide the field and show the flat price.
        if(packages.get(position).name.contains("Hour") || packages.get(position).name.contains("Hourly")) {
            hourLayout.setVisibility(View.VISIBLE);

            estimatedCost.setText("");
            estimatedCost.setText("\u20B9" + AmountTextWatcher.formatAmount(packages.get(position).price) + "/Hour");
        } else {
            hourLayout.setVisibility(View.GONE);
            estimatedCost.setText("\u20B9" + AmountTextWatcher.formatAmount(packages.get(position).price));
        }

        // The selection is stored on the activity because the date and book listeners are given
        // only the activity and the dialog.
        selectedPlanId = packages.get(position).id;
        selectedPlanName = packages.get(position).name;
        selectedPlanPrice = packages.get(position).price;


        selectedPlan.setText(packages.get(position).name);

        cancelBtn.setOnClickListener(new DialogDismissListener(this, mBottomSheetDialog));

        startDateTxt.setOnClickListener(new DateButtonClickListener(SelectPlanActivity.this));

        bookNow_btn_txt.setOnClickListener(new PlanNextClickListener(SelectPlanActivity.this, mBottomSheetDialog));
    }

    /**
     * Only queues the package request. The reply is handled by the Volley listeners, and
     * doInBackground returns null, so the task itself produces no result.
     */
    public class PackagesTask extends AsyncTask {

        // Outer activity for the request callbacks
        public final SelectPlanActivity activity = SelectPlanActivity.this;

        @Override
        public void onPreExecute() {
        }

        @Override
        public Object doInBackground(Object[] objArr) {
            String[] strings = (String[]) objArr;
            // The request and both listeners receive this task as their owner, so they all read
            // and write the same activity.
            PackagesRequest packagesRequest = new PackagesRequest(this, Request.Method.POST, "https://booking.example/auth/api/get_pacakges.php",
                    new PackagesResponseListener(this), new PackagesErrorListener(this));
            AppController.getInstance().addToRequestQueue(packagesRequest);
            // Volley's DefaultRetryPolicy here allows a 10000 ms first timeout and one retry. With
            // a multiplier of 1.0, the retry waits 10000 + 10000 × 1.0 = 20000 ms.
            packagesRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
            return null;
        }

        /**
         * obj is the value returned by doInBackground, which is always null.
         */
        @Override
        public void onPostExecute(Object obj) {
            String response = (String) obj;
        }
    }

    public class VehicleTypesTask extends AsyncTask {

        public static final int DEFAULT_FLAG = 0;

        // Outer activity for the request callbacks
        public final SelectPlanActivity activity = SelectPlanActivity.this;

        @Override
        public void onPreExecute() {
        }

        @Override
        public Object doInBackground(Object[] objArr) {
            String[] strings = (String[]) objArr;
            // Unlike the plan requests, the reply goes to a CallbackDispatcher built from this
            // task, and errors go to the shared ErrorListeners.DEFAULT.
            EmptyParamsRequest vehicleTypesRequest = new EmptyParamsRequest(this, Request.Method.POST, "https://booking.example/auth/api/get_vehiculetype.php",
                    new CallbackDispatcher(this, 18), ErrorListeners.DEFAULT);
            AppController.getInstance().addToRequestQueue(vehicleTypesRequest);
            vehicleTypesRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
            return null;
        }

        @Override
        public void onPostExecute(Object obj) {
            String response = (String) obj;
        }
    }


    // For contractors
    public class ContractorPackagesTask extends AsyncTask {

        // Outer activity for the request callbacks
        public final SelectPlanActivity activity = SelectPlanActivity.this;

        @Override
        public void onPreExecute() {
        }

        @Override
        public Object doInBackground(Object[] objArr) {
            String[] strings = (String[]) objArr;
            // Contractor plans come from their own endpoint and use VehicleParamsRequest with the
            // vehicle list listeners, not the PackagesRequest and PackagesResponseListener pair.
            VehicleParamsRequest packagesRequest = new VehicleParamsRequest(this, Request.Method.POST, "https://booking.example/auth/api/get_pacakges_contractor.php",
                    new VehicleListResponseListener(this), new VehicleListErrorListener(this));
            AppController.getInstance().addToRequestQueue(packagesRequest);
            packagesRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
            return null;
        }

        @Override
        public void onPostExecute(Object obj) {
            String response = (String) obj;
        }
    }

    /**
     * Started by VehicleItemListener after a vehicle tap. Its reply goes to
     * PriceYearResponseListener and its errors go to EmptyErrorListener.
     */
    public class PricesTask extends AsyncTask {

        // Outer activity for the request callbacks
        public final SelectPlanActivity activity = SelectPlanActivity.this;

        @Override
        public void onPreExecute() {
        }

        @Override
        public Object doInBackground(Object[] objArr) {
            String[] strings = (String[]) objArr;
            PricesRequest packagesRequest = new PricesRequest(this, Request.Method.POST, "https://booking.example/auth/api/get_prices.php",
                    new PriceYearResponseListener(this), new EmptyErrorListener(this));
            // The request goes once to the shared AppController queue, whose cache is emptied first.
            RequestQueue queue = AppController.getInstance().getRequestQueue();
            // Drop cached responses so the prices are fetched fresh
            queue.getCache().clear();
            // The cache cleared above belongs to the whole shared queue, so cached replies of
            // every other request are dropped as well.
            AppController.getInstance().addToRequestQueue(packagesRequest);
            packagesRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
            return null;
        }

        @Override
        public void onPostExecute(Object obj) {
            String response = (String) obj;
        }
    }

}
