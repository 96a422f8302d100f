package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.jalnoto.over.Booking.EndDetailsActivity;
import com.jalnoto.over.Booking.PackagesResponseListener;
import com.jalnoto.over.Booking.PriceYearResponseListener;
import com.jalnoto.over.Booking.SelectOverActivity;
import com.jalnoto.over.Booking.SelectPlanActivity;
import com.jalnoto.over.Booking.ThankyouActivity;
import com.over.user.R;
import com.razorpay.PaymentData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Calendar;

import common.AppPrefs;
import stubserver.StubNetwork;

/** Book a machine — plan, partner, details, signature, advance payment, booking. */
public class BookingTest extends LoggedInBase {

    // ------------------------------------------------------------------ plan

    @Test
    public void choosesVehicleYearPlanDateAndTime() throws Exception {
        logIn();
        SelectPlanActivity plan = openSelectPlan();
        // Vehicle types load in the background; the list stays empty until the reply is handled.
        waitUntil("vehicle types", () -> plan.vehicleTypes.size() > 0);
        assertEquals(3, plan.vehicleTypes.size()); // the last type (Crane) is kept
        assertEquals("Crane", plan.vehicleTypes.get(2).name);

        tapRow(plan.vehicleTypeRecycler, 0);                  // Backhoe Loader
        waitUntil("year prices", () -> plan.years.size() > 1);
        Spinner years = plan.findViewById(R.id.spinner_year);
        assertTrue(years.isShown());
        assertEquals(3, years.getAdapter().getCount());       // title row + 2 ranges
        years.setSelection(2);                                // 2016–2024
        waitUntil("plans", () -> plan.packages.size() > 0);
        View card = tapRow(plan.recyclerView, 0);             // the plan card opens the date sheet
        assertEquals("Hourly", ((TextView) card.findViewById(R.id.time_txt)).getText().toString());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("Hourly", ((TextView) sheet.findViewById(R.id.tv_selectedPlan)).getText().toString());
        sheet.findViewById(R.id.btn_bookNow).performClick();  // Next without a date
        assertEquals(plan.getString(R.string.select_date_time), latestAlertMessage());

        Calendar day = tomorrow();
        pickDateAndNoon(plan, day);
        String date = planDate(day);
        assertEquals(date, plan.startDateTxt.getText().toString());

        ((EditText) sheet.findViewById(R.id.et_hours)).setText("3");
        sheet.findViewById(R.id.btn_bookNow).performClick();
        Intent next = shadowOf(plan).getNextStartedActivity();
        assertEquals(SelectOverActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(date, next.getStringExtra("selected_planDate"));
        // 3 hours at 1200 per hour gives 3600.
        assertEquals(3600f, Float.parseFloat(next.getStringExtra("selected_planAmount")), 0.01); // 3 h x 1200
        assertEquals(1, next.getIntExtra("selected_vtype", 0));
        assertEquals("2016", next.getStringExtra("selected_year_from"));
        assertEquals("1", next.getStringExtra("state_id"));
    }

    @Test
    public void contractorGetsContractorPlans() throws Exception {
        logIn();
        // The role is saved before the screen opens, since the plan request reads it then.
        AppPrefs.saveRole("Contractor", org.robolectric.RuntimeEnvironment.getApplication()); // the profile screen's role
        SelectPlanActivity plan = openSelectPlan();
        waitUntil("vehicle types", () -> plan.vehicleTypes.size() == 3);
        tapRow(plan.vehicleTypeRecycler, 1);                  // Excavator
        waitUntil("year prices", () -> plan.years.size() > 1);
        ((Spinner) plan.findViewById(R.id.spinner_year)).setSelection(1);
        waitUntil("plans", () -> plan.packages.size() > 0);
        assertEquals(1, plan.packages.size());
        assertEquals("Contract Weekly", plan.packages.get(0).name);
    }

    @Test
    public void cancelledTimeOrEmptyHoursStopAtTheSheet() throws Exception {
        logIn();
        SelectPlanActivity plan = showPlans(openSelectPlan(), 0);
        waitUntil("plans", () -> plan.packages.size() > 0);
        tapRow(plan.recyclerView, 0);                         // Hourly
        Dialog sheet = ShadowDialog.getLatestDialog();
        pickDate(plan, tomorrow()).getDialog().getWindow().getDecorView()
                .findViewById(com.google.android.material.R.id.material_timepicker_cancel_button).performClick();
        // Runs the cancel callback before checking that no progress dialog is left.
        idle();
        assertFalse(AppPrefs.isProgressShowing());
        // A date with the time picker cancelled counts as no date.
        sheet.findViewById(R.id.btn_bookNow).performClick();  // the date alone is not taken
        assertEquals(plan.getString(R.string.select_date_time), latestAlertMessage());

        pickDateAndNoon(plan, tomorrow());
        sheet.findViewById(R.id.btn_bookNow).performClick();  // hours left empty
        assertEquals("Please enter the number of hours", latestAlertMessage());
        assertTrue(sheet.isShowing());
        assertNull(shadowOf(plan).getNextStartedActivity());
    }

    @Test
    public void emptyRepliesEmptyTheShownListsOnOneQueue() throws Exception {
        logIn();
        AppPrefs.saveRole("Contractor", org.robolectric.RuntimeEnvironment.getApplication());
        SelectPlanActivity plan = showPlans(openSelectPlan(), 1);  // Excavator: one contractor plan
        waitUntil("plans", () -> plan.packages.size() > 0);
        // A one-element array, because the anonymous observer can only change state held through
        // an effectively final variable.
        int[] told = {0};                                     // times the plan list was told it is empty
        plan.packageAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (plan.packages.isEmpty()) told[0]++;
            }
        });
        // Counts the Volley dispatcher threads before more requests, so a second request queue
        // made per request would raise the count.
        long dispatchers = volleyDispatchers();
        showPlans(plan, 2);                                   // Crane: no contractor plan
        waitUntil("not found", () -> plan.notFoundLayout.isShown());
        assertTrue("plan list told", told[0] > 0);
        assertEquals("one request queue", dispatchers, volleyDispatchers());

        showPlans(plan, 1);
        waitUntil("plans", () -> plan.packages.size() > 0);
        told[0] = 0;
        // Replies with etat 0 are fed straight to the listeners, which exercises the empty path
        // with no server round trip.
        new PackagesResponseListener(plan.new PackagesTask()).onResponse("{\"etat\":\"0\",\"msg\":\"No plan found\"}");
        assertTrue("plan list told", told[0] > 0);
        new PriceYearResponseListener(plan.new PricesTask()).onResponse("{\"msg\":{\"etat\":\"0\"}}");
        idle();
        // After an empty price reply the year spinner has no rows left, not even the title row.
        assertEquals(0, ((Spinner) plan.findViewById(R.id.spinner_year)).getCount());
    }

    // ------------------------------------------------------------------ partner

    @Test
    public void choosesPartnerAndGoesToDetails() throws Exception {
        logIn();
        SelectOverActivity over = openSelectOver();
        waitUntil("partners", () -> SelectOverActivity.driverList.size() > 0);
        assertEquals(2, SelectOverActivity.driverList.size());   // both backhoe loaders built 2010–2024
        // The GST rate comes with the partner list reply and is stored in the app's preferences.
        assertEquals("18", over.getSharedPreferences("over_user", android.content.Context.MODE_PRIVATE).getString("gst", null));

        View row = tapRow(over.recyclerView, 0);
        assertEquals("Patil Ramesh", ((TextView) row.findViewById(R.id.tv_driverName)).getText().toString()); // nearest first
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to go with this Partner?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent next = shadowOf(over).getNextStartedActivity();
        assertEquals(EndDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SelectOverActivity.driverList.get(0).driverId, next.getIntExtra("selected_driverId", 0));
        assertEquals("500", next.getStringExtra("pay_price"));
        assertEquals("1", next.getStringExtra("vehicle_id"));
    }

    @Test
    public void partnerListFailureShowsTheFailedLayout() throws Exception {
        logIn();
        // Port 1 refuses the connection, so the partner request fails at once.
        StubNetwork.install("http://127.0.0.1:1");          // nothing listens there
        try {
            SelectOverActivity over = openSelectOver();
            waitUntil("failed layout", () -> over.findViewById(R.id.layout_failed).isShown());
            assertFalse(over.shimmerLayout.isShown());
        } finally {
            // The stub address is shared by later tests, so it is put back even when an assertion
            // fails.
            StubNetwork.install(server.baseUrl());
        }
    }

    // ------------------------------------------------------------------ details, signature and payment

    @Test
    public void signsPaysAdvanceAndBooks() throws Exception {
        logIn();
        EndDetailsActivity end = openEndDetails();
        assertEquals("Asha Patil", end.etName.getText().toString());
        end.etAddress.setText("Gate 2, Plot 7");
        end.tvBookNow.performClick();

        Dialog sheet = ShadowDialog.getLatestDialog();
        Button save = sheet.findViewById(R.id.save_button), clear = sheet.findViewById(R.id.clear_button);
        assertFalse(save.isEnabled());
        assertFalse(clear.isEnabled());
        sign(sheet.findViewById(R.id.signature_pad));
        assertTrue(save.isEnabled());
        assertTrue(clear.isEnabled());
        save.performClick();

        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("500", ((TextView) pay.findViewById(R.id.amount)).getText().toString());
        pay.findViewById(R.id.payment_method).performClick();
        // The order is requested in the background; the checkout cannot start until the order id
        // is back.
        waitUntil("payment order", () -> end.orderId != null);
        assertEquals(end.orderId, server.lastOrderId());
        Intent checkout = shadowOf(end).getNextStartedActivity();
        assertNotNull("Razorpay checkout started", checkout);
        assertEquals("com.razorpay.CheckoutActivity", checkout.getComponent().getClassName());

        String paymentId = "pay_T3stAdvance01";
        // The checkout activity is only recorded as started and never runs, so its success
        // callback is called by hand with the order id the server issued.
        end.onPaymentSuccess(paymentId, paid(paymentId, end.orderId));
        waitUntil("booking", () -> shadowOf(end).peekNextStartedActivity() != null);
        Intent thanks = shadowOf(end).getNextStartedActivity();
        assertEquals(ThankyouActivity.class.getName(), thanks.getComponent().getClassName());
        assertTrue(end.isFinishing());
        // Only these two bits are compared, so other flags on the intent do not matter.
        int back = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK; // Back leaves the booking screens
        assertEquals(back, thanks.getFlags() & back);
        ThankyouActivity ty = Robolectric.buildActivity(ThankyouActivity.class, thanks).setup().get();
        int rideId = server.lastRideId();
        assertEquals("#" + rideId, ((TextView) ty.findViewById(R.id.tv_booking_id)).getText().toString());

        JSONObject ride = server.ride(rideId);
        assertEquals("new", ride.getString("statut"));
        assertEquals(userId, ride.getString("id_user_app"));
        assertEquals("101", ride.getString("id_conducteur"));
        assertEquals("Gate 2, Plot 7", ride.getString("destination_name"));
        // date_start is stored in whole seconds, so noon in milliseconds is divided by 1000.
        assertEquals("" + noon(tomorrow()) / 1000, ride.getString("date_start")); // noon stays noon
        assertFalse(ride.getString("signature").isEmpty());
        assertEquals("500.00", ride.getString("advance"));
    }

    @Test
    public void paymentErrorShowsItsMessageAndBooksNothing() throws Exception {
        logIn();
        EndDetailsActivity end = openEndDetails();
        PaymentData failed = new PaymentData();
        Method setData = PaymentData.class.getDeclaredMethod("setData", JSONObject.class); // package-private, as in paid()
        setData.setAccessible(true);
        setData.invoke(failed, new JSONObject().put("error", new JSONObject().put("description", "Payment cancelled by user")));
        // The toast shows the description from the error data, not the message argument.
        end.onPaymentError(2, "Payment cancelled", failed);
        settle();
        assertEquals("Payment cancelled by user", ShadowToast.getTextOfLatestToast());
        // A ride id of 0 means no booking reached the server.
        assertEquals(0, server.lastRideId());
    }

    @Test
    public void detailsAreCheckedBeforeSigning() throws Exception {
        logIn();
        EndDetailsActivity end = openEndDetails();
        // The name is checked first, so each later field is checked only after the earlier ones
        // are valid.
        end.etName.setText("");                                // the name gets the name message
        end.tvBookNow.performClick();
        assertEquals("Please enter your name", latestAlertMessage());
        end.etName.setText("Asha Patil");
        // Five digits are too short for a phone number.
        end.etMobile.setText("98765");
        end.tvBookNow.performClick();
        assertEquals(end.getString(R.string.enter_a_goog_phone_number), latestAlertMessage());
        end.etMobile.setText(PHONE);
        end.etAddress.setText("");
        end.tvBookNow.performClick();
        assertEquals(end.getString(R.string.enter_your_address), latestAlertMessage());
    }

    // ------------------------------------------------------------------ helpers

    /** SelectPlanActivity with the extras HomeFragment.openSelectPlan gives it. */
    private SelectPlanActivity openSelectPlan() {
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SelectPlanActivity.class);
        i.putExtra("selected_address", "Plot 7, Hinjewadi, Pune");
        i.putExtra("selected_latitude", 18.5204);
        i.putExtra("selected_longitude", 73.8567);
        i.putExtra("selected_state", 1);
        return Robolectric.buildActivity(SelectPlanActivity.class, i).setup().get();
    }

    /** SelectOverActivity with the extras PlanNextClickListener gives it (Backhoe Loader, 2010–2024, daily plan). */
    private SelectOverActivity openSelectOver() {
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SelectOverActivity.class);
        i.putExtra("selected_address", "Plot 7, Hinjewadi, Pune");
        i.putExtra("selected_latitude", 18.5204);
        i.putExtra("selected_longitude", 73.8567);
        i.putExtra("selected_planId", 2);
        i.putExtra("selected_planName", "Daily (8 hrs)");
        i.putExtra("selected_planDate", planDate(tomorrow()));
        i.putExtra("selected_planAmount", "8500");
        i.putExtra("selected_vtype", 1);
        // A daily plan carries no hour count, so the extra is empty rather than absent.
        i.putExtra("hours_number", "");
        i.putExtra("state_id", "1");
        i.putExtra("selected_year_from", "2010");
        i.putExtra("selected_year_to", "2024");
        i.putExtra("selected_year_price", "1000");
        return Robolectric.buildActivity(SelectOverActivity.class, i).setup().get();
    }

    /** EndDetailsActivity as SelectOverActivity's "Yes" opens it (partner list loaded, first partner picked). */
    private EndDetailsActivity openEndDetails() {
        // Goes through the partner screen and its confirm dialog, so the details screen gets the
        // same extras as in the app.
        SelectOverActivity over = openSelectOver();
        waitUntil("partners", () -> SelectOverActivity.driverList.size() > 0);
        tapRow(over.recyclerView, 0);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        return follow(over, EndDetailsActivity.class);
    }

    /** Draws a stroke on the pad with a finger. */
    private static void sign(SignaturePad pad) {
        // The pad must be laid out first; a pad of zero size records no stroke and leaves save and
        // clear disabled.
        settle();
        assertTrue("pad laid out", pad.getWidth() > 0 && pad.getHeight() > 0);
        long t = SystemClock.uptimeMillis();
        // One down, five moves and an up all share a down time with rising event times, from (20,
        // 20) through (170, 95) to (200, 100), so the pad sees one continuous stroke.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 5; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 20 + i * 30, 20 + i * 15, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_UP, 200, 100, 0));
    }

    private static long noon(Calendar day) {
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        // Seconds and milliseconds are cleared so the value matches the minute-precision time
        // picked in the picker.
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static String planDate(Calendar day) {
        // Calendar.MONTH counts from 0, hence the +1; no zero padding, so day 7 with MONTH 8 gives
        // "7/9/<year> 12:00".
        return day.get(Calendar.DAY_OF_MONTH) + "/" + (day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.YEAR) + " 12:00";
    }

    private static Calendar tomorrow() {
        // Built from the current clock, so the booking day is never in the past whenever the test
        // runs.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c;
    }

    /** Taps the vehicle type row, then its first year row: the plans are asked for. */
    private SelectPlanActivity showPlans(SelectPlanActivity plan, int vehicle) {
        waitUntil("vehicle types", () -> plan.vehicleTypes.size() == 3);
        // Remembers the first real year row, so the wait below holds until the new vehicle's years
        // arrive and not the previous vehicle's list still on screen.
        String before = plan.years.isEmpty() ? "" : plan.years.get(1).startYear;
        tapRow(plan.vehicleTypeRecycler, vehicle);
        waitUntil("year prices", () -> plan.years.size() > 1 && !plan.years.get(1).startYear.equals(before));
        Spinner years = plan.findViewById(R.id.spinner_year);
        // Spinner fires no selection callback when the position is unchanged, so it goes back to
        // the title row and settles before choosing row 1; otherwise a second call for the same
        // row would ask for no plans.
        years.setSelection(0);
        settle();
        years.setSelection(1);
        return plan;
    }

    /** Taps the plan sheet's date field and picks the day in the date picker; the time picker opens. */
    private MaterialTimePicker pickDate(SelectPlanActivity plan, Calendar day) {
        plan.startDateTxt.performClick();
        idle();
        // The date field opens a framework DatePickerDialog, shown once the main looper has run.
        DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dp.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // OK, run at once (the button would post it), then the time picker is tapped before the looper lays it out:
        // with Robolectric's legacy Path.op (java.awt Area), a layout pass of its Material buttons takes ~20 s.
        dp.onClick(dp, DialogInterface.BUTTON_POSITIVE);
        // The date callback only queues the time picker fragment; without running the pending
        // transactions the lookup by tag finds nothing.
        plan.getSupportFragmentManager().executePendingTransactions();
        MaterialTimePicker tp = (MaterialTimePicker) plan.getSupportFragmentManager().findFragmentByTag("TIME_PICKER");
        assertNotNull(tp);
        assertTrue(tp.getDialog().isShowing());
        return tp;
    }

    /** Picks the day in the date picker, then 12:00 PM in the time picker. */
    private void pickDateAndNoon(SelectPlanActivity plan, Calendar day) {
        MaterialTimePicker tp = pickDate(plan, day);
        View root = tp.getDialog().getWindow().getDecorView();
        // The picker starts at 12:00 AM; switching to PM gives hour 12.
        root.findViewById(com.google.android.material.R.id.material_clock_period_pm_button).performClick(); // 12:00 AM -> PM
        assertEquals(12, tp.getHour());
        root.findViewById(com.google.android.material.R.id.material_timepicker_ok_button).performClick();
        idle();
    }

    private static void idle() {
        // Runs everything queued on the main looper, which Robolectric does not do by itself while
        // paused.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps row n of a RecyclerView: a click on a clickable row, else a finger's down + up on it (touch listeners). */
    private static View tapRow(RecyclerView list, int n) {
        settle();
        View row = list.getLayoutManager().findViewByPosition(n);
        assertNotNull("row " + n, row);
        // Rows with a click listener take a plain click; the others only react to touch events
        // handled by the list.
        if (row.hasOnClickListeners()) {
            row.performClick();
            settle();
            return row;
        }
        // Row bounds are in the list's coordinates, which is what the list's own
        // dispatchTouchEvent expects, so the centre of the row is hit.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        // Up comes 50 ms after down, well short of a long press, so a touch listener sees a single
        // tap.
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        settle();
        return row;
    }

    private static String latestAlertMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert dialog has been shown yet.
        return d == null ? null : shadowOf(d).getMessage().toString();
    }
}
