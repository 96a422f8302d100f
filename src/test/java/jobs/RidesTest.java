package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnoto.over.activity.AgreementActivity;
import com.jalnoto.over.activity.MainActivity;
import com.over.user.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import app.booking.BookingListFragment;
import app.driver.RideAdapter;
import state.AppState;
import stubserver.StubNetwork;

/** The user's bookings by status (drawer lists), cancel, call the driver, agreement, rating from a card. */
public class RidesTest extends LoggedInBase {
    static final long START = 1767250800L; // 01 Jan 2026, 07:00 UTC

    /** A booking made on the stub as the booking screen's set_requete.php call makes it (partner 101, Backhoe Loader). */
    static int book(LoggedInBase t, String site) throws Exception {
        String pay = "pay_adv_" + site.hashCode();
        String[] order = t.signedOrder("500", pay);
        JSONObject r = t.post("set_requete.php", "user_id", t.userId, "id_conducteur", "101", "vehicle_id", "1",
                "plan_id", "1", "state_id", "1", "plan_name", "Hourly", "cout", "1000", "with_gst", "1180",
                "start_date", "" + START, "hours", "1", "id_payment", pay,
                "razorpay_orderId", order[0], "razorpay_signature", order[1],
                "depart_name", site, "destination_name", "Plot 7, " + site, "lat2", "18.52", "lng2", "73.85");
        return Integer.parseInt(r.getJSONObject("msg").getString("id"));
    }

    /** MainActivity as a push notification opens it on one list (fragment_name ridenew, ridecompleted, ...). */
    static MainActivity openList(String fragmentName) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fragment_name", fragmentName);
        return Robolectric.buildActivity(MainActivity.class, i).setup().get();
    }

    /** The list fragment on screen, once its reply is shown (content or empty view). */
    static BookingListFragment shownList(MainActivity main, Class<?> type) {
        waitUntil(type.getSimpleName() + " shown", () -> {
            Object f = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            return type.isInstance(f) && ((BookingListFragment) f).loadingView.getVisibility() == View.GONE;
        });
        return (BookingListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The card at the position, laid out. */
    static View card(BookingListFragment list, int position) {
        RecyclerView rv = list.recyclerView;
        waitUntil("card " + position, () -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 480, 3000);
            return rv.findViewHolderForAdapterPosition(position) != null;
        });
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void drawerListsShowTheBookingsOfEachStatus() throws Exception {
        logIn();
        int[] ids = new int[5];
        String[] sites = {"Kothrud", "Baner", "Aundh", "Wakad", "Hadapsar"};
        for (int i = 0; i < 5; i++) ids[i] = book(this, sites[i]);
        for (int i = 1; i < 4; i++) for (int k = 0; k < i; k++) server.advanceRide(ids[i]);  // the partner's side
        post("canceled_requete.php", "id_ride", "" + ids[4], "id_driver", "101", "user_name", "Asha Patil");

        MainActivity main = openMain();
        String[] status = {"Status: NEW", "Status: CONFIRMED", "Status: CURRENT", "Status: COMPLETED", "Status: CANCELED"};
        int[] titles = {R.string.item_new, R.string.item_confirmed, R.string.item_onride, R.string.item_completed, R.string.item_canceled};
        for (int i = 0; i < 5; i++) {
            tapDrawer(main, i + 1);
            BookingListFragment list = shownList(main, BookingListFragment.class);
            waitUntil("list " + i, () -> list.rides.size() == 1 && list.rides.get(0).id != 0);
            assertEquals(main.getString(titles[i]), MainActivity.titleView.getText().toString());
            assertEquals(View.VISIBLE, list.recyclerView.getVisibility());
            View c = card(list, 0);
            assertEquals("#" + ids[i], text(c, R.id.tv_orderId));
            assertEquals(status[i], text(c, R.id.statut_ride));
            assertEquals(sites[i], text(c, R.id.tv_location));
            assertEquals("Plot 7, " + sites[i], text(c, R.id.destination));
            assertTrue(text(c, R.id.date_ride).startsWith("From: 01 Jan 2026, "));
            assertTrue(text(c, R.id.date_end).startsWith("To: 01 Jan 2026, "));
            assertEquals("₹680", text(c, R.id.cost_ride));
            assertEquals("Ramesh Patil", text(c, R.id.name_driver));
            assertEquals("Backhoe Loader - MH12AB1234", text(c, R.id.tv_vehicle_type));
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, c.findViewById(R.id.cancel).getVisibility());
            assertEquals(i == 3 ? View.VISIBLE : View.GONE, c.findViewById(R.id.pay).getVisibility());
            // What the payment and rating listeners patch.
            assertSame(list.rides, AppState.items);
            assertSame(list.rides, AppState.invoices);
            assertSame(list.adapter, AppState.adapter);
        }
    }

    @Test
    public void listsSwitchBetweenLoadingEmptyAndErrorViews() throws Exception {
        logIn();
        MainActivity main = openList("ridenew");
        BookingListFragment list = shownList(main, BookingListFragment.class);
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
        assertEquals(View.GONE, list.recyclerView.getVisibility());

        StubNetwork.install("http://127.0.0.1:1");  // nothing listens there
        drawerRow(main, 2).performClick();
        main.getSupportFragmentManager().executePendingTransactions();  // the reply can only come through the looper
        assertEquals(View.VISIBLE, BookingListFragment.loadingView.getVisibility());
        assertEquals(View.GONE, BookingListFragment.emptyView.getVisibility());
        waitUntil("error view", () -> BookingListFragment.errorView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, BookingListFragment.loadingView.getVisibility());

        StubNetwork.install(server.baseUrl());
        book(this, "Kothrud");
        server.advanceRide(server.lastRideId());
        BookingListFragment.errorView.performClick();  // tap to retry
        waitUntil("retried list", () -> BookingListFragment.contentView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, BookingListFragment.errorView.getVisibility());
    }

    /** The drawer row at the position, laid out (no looper run). */
    static View drawerRow(MainActivity main, int position) {
        RecyclerView rv = main.drawerRecycler;
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void cancelANewBookingMovesItToCanceled() throws Exception {
        logIn();
        int id = book(this, "Kothrud");
        MainActivity main = openList("ridenew");
        BookingListFragment list = shownList(main, BookingListFragment.class);
        card(list, 0).findViewById(R.id.cancel).performClick();
        AlertDialog ask = latestDialog();
        assertEquals(main.getString(R.string.do_you_want_to_cancel_your_request),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitUntil("row removed", () -> list.rides.isEmpty());
        assertEquals("canceled", server.ride(id).getString("statut"));
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
        assertEquals(main.getString(R.string.canceled_successfull), text(latestDialog().getWindow().getDecorView(), R.id.msg));

        tapDrawer(main, 5);
        BookingListFragment canceled = shownList(main, booking.CanceledRideFragment.class);
        assertEquals("#" + id, text(card(canceled, 0), R.id.tv_orderId));
        assertEquals("Status: CANCELED", text(card(canceled, 0), R.id.statut_ride));
    }

    @Test
    public void callTheDriverAsksForThePermissionThenDials() throws Exception {
        logIn();
        book(this, "Kothrud");
        server.advanceRide(server.lastRideId());
        MainActivity main = openList("rideconfirmed_book");
        View call = card(shownList(main, booking.ConfirmedRideFragment.class), 0).findViewById(R.id.call_driver_2);

        call.performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        Intent asked = shadowOf(main).getNextStartedActivity();  // the system's permission screen, no call
        assertTrue(asked == null || !Intent.ACTION_CALL.equals(asked.getAction()));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        call.performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel: 9800000101", dial.getData().toString());
    }

    @Test
    public void agreementIconOpensTheBookingsAgreement() throws Exception {
        logIn();
        int id = book(this, "Kothrud");
        MainActivity main = openList("ridenew");
        card(shownList(main, BookingListFragment.class), 0).findViewById(R.id.view_agreement).performClick();
        AgreementActivity agreement = follow(main, AgreementActivity.class);
        WebView web = findWebView(agreement.getWindow().getDecorView());
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/agreement_page.php?id=" + id));
        String page = read(new URL(url).openStream());  // what the WebView shows, from the stub
        assertTrue(page, page.contains("Rental agreement, booking #" + id));
        assertTrue(page, page.contains("Ramesh Patil"));
    }

    static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWebView(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void rateTheDriverFromACardNeedsAComment() throws Exception {
        logIn();
        int id = book(this, "Kothrud");
        for (int i = 0; i < 3; i++) server.advanceRide(id);
        MainActivity main = openList("ridecompleted");
        BookingListFragment list = shownList(main, booking.CompletedRideFragment.class);
        card(list, 0).findViewById(R.id.layou_rate).performClick();
        RideAdapter adapter = list.adapter;
        assertNotNull(RideAdapter.dialog);

        adapter.ratingBar.setRating(4f);
        adapter.saveNoteView.performClick();  // no comment yet
        assertEquals(main.getString(R.string.enter_your_comment), String.valueOf(adapter.commentLayout.getError()));
        assertTrue(RideAdapter.dialog.isShowing());

        adapter.commentInput.setText("Careful operator");
        adapter.saveNoteView.performClick();
        waitUntil("rating saved", () -> main.getString(R.string.rating_awarded_successfully).equals(ShadowToast.getTextOfLatestToast()));
        JSONObject ride = server.ride(id);
        assertEquals("4.0", ride.getString("note"));
        assertEquals("Careful operator", ride.getString("comment"));
        assertEquals(4f, ((RatingBar) card(list, 0).findViewById(R.id.ratingBar)).getRating(), 0.01);
        assertEquals("Careful operator", list.rides.get(0).comments);
    }

    @Test
    public void aRecycledCardShowsOnlyItsOwnRidesPayment() throws Exception {
        logIn();
        int[] ids = {book(this, "Kothrud"), book(this, "Baner")};
        for (int id : ids) for (int i = 0; i < 3; i++) server.advanceRide(id);
        String[] order = signedOrder("680", "pay_T19");
        post("pay_requete.php", "id_ride", "" + ids[0], "id_driver", "101", "payment_id", "pay_T19",
                "razorpay_orderId", order[0], "razorpay_signature", order[1]);
        BookingListFragment list = shownList(openList("ridecompleted"), booking.CompletedRideFragment.class);
        waitUntil("two rides", () -> list.rides.size() == 2);
        int paid = list.rides.get(0).id == ids[0] ? 0 : 1;
        View c = card(list, paid);
        assertEquals("Pay via: online →", text(c, R.id.tv_paid_status));

        list.rides.get(1 - paid).averageRating = "";  // a driver with no rating yet
        list.adapter.onBindViewHolder(list.recyclerView.getChildViewHolder(c), 1 - paid);  // the view recycled for the unpaid ride
        assertEquals("Pay", text(c, R.id.pay));
        assertEquals("", text(c, R.id.tv_paid_status));
        assertEquals(0f, ((RatingBar) c.findViewById(R.id.ratingBar)).getRating(), 0.01);
    }
}
