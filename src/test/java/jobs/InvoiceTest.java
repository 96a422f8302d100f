package jobs;

import static jobs.RidesTest.book;
import static jobs.RidesTest.card;
import static jobs.RidesTest.openList;
import static jobs.RidesTest.shownList;
import static jobs.RidesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.jalnoto.over.activity.InvoiceActivity;
import com.jalnoto.over.activity.MainActivity;
import com.jalnoto.over.activity.PaymentDetailActivity;
import com.jalnoto.over.activity.PaymentDetailRequest;
import com.jalnoto.over.controller.AppController;
import com.over.user.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.booking.BookingListFragment;
import booking.CompletedRideFragment;
import common.AppPrefs;
import data.RideData;

/** The invoice, the payment detail and PDF, the older path, and the rating dialogs that follow a payment. */
public class InvoiceTest extends LoggedInBase {

    /** A completed booking (moved along by the partner's side) and the Completed list showing it. */
    private BookingListFragment completedList(MainActivity[] main) throws Exception {
        // The booking moves forward three times on the stub server, which makes it a completed
        // ride.
        int id = book(this, "Kothrud");
        for (int i = 0; i < 3; i++) server.advanceRide(id);
        // The array returns the MainActivity to the caller alongside the list.
        main[0] = openList("ridecompleted");
        return shownList(main[0], CompletedRideFragment.class);
    }

    private InvoiceActivity openInvoice(MainActivity main, BookingListFragment list) {
        // The pay button of the first card opens the invoice.
        card(list, 0).findViewById(R.id.pay).performClick();
        return follow(main, InvoiceActivity.class);
    }

    /**
     * Depth-first search for the first TextView whose text equals the given one. Buttons are
     * TextViews, so this finds buttons by label. It returns null when nothing matches, and a click
     * on that result throws.
     */
    static View byText(View v, String text) {
        // contentEquals compares the characters of any CharSequence, spanned text included.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static View button(android.app.Activity a, String text) {
        return byText(a.getWindow().getDecorView(), text);
    }

    /**
     * Reads from the latest dialog; throws if it has no view with this id.
     */
    static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void payTheInvoiceByUpiWithWalletAndCouponThenRate() throws Exception {
        logIn();
        server.creditWallet(Integer.parseInt(userId), "600");
        MainActivity[] main = new MainActivity[1];
        BookingListFragment list = completedList(main);
        int id = list.rides.get(0).id;
        InvoiceActivity inv = openInvoice(main[0], list);

        // The wallet checkbox is checked only after the balance has loaded, because it is enabled
        // according to that balance.
        waitUntil("wallet balance", () -> inv.tv_wallet.getText().toString().equals("₹ 600.00"));
        assertTrue(inv.checkBox_wallet.isEnabled());
        // 680 is the whole amount. The wallet's share is a twentieth of it, so 680 − 34 − 100
        // coupon = 546.
        assertEquals("₹ 680.0", inv.tv_payable_amt.getText().toString());
        inv.checkBox_wallet.performClick();
        assertEquals("₹ 34.0", inv.tv_wallet_amt.getText().toString());  // a twentieth of the amount
        inv.et_coupon.setText("WELCOME100");
        button(inv, "Apply").performClick();
        waitUntil("coupon", () -> inv.tv_coupon_error.getText().toString().equals("Coupon Applied (WELCOME100)"));
        assertEquals("100.00", inv.tv_coupon_disc.getText().toString().replace("₹", "").trim());
        assertEquals("₹ 546.0", inv.tv_payable_amt.getText().toString());

        inv.findViewById(R.id.rb_upi).performClick();
        button(inv, "Pay").performClick();
        // The Pay click first makes a payment order on the server; Checkout starts only after
        // that.
        waitUntil("payment order", () -> !inv.order_id.isEmpty());
        assertEquals(server.lastOrderId(), inv.order_id);
        Intent checkout = shadowOf(inv).getNextStartedActivity();
        assertEquals("com.razorpay.CheckoutActivity", checkout.getComponent().getClassName());

        // The payment data is signed by the stub for this order, so the app's signature check
        // accepts it.
        inv.onPaymentSuccess("pay_T8upi", paid("pay_T8upi", inv.order_id));
        waitUntil("paid", () -> server.ride(id).optString("statut_paiement").equals("yes"));
        JSONObject ride = server.ride(id);
        assertEquals("546.00", ride.getString("paid_amt"));
        assertEquals("34.00", ride.getString("wallet_applied"));
        assertEquals("100.00", ride.getString("coupon_applied"));
        // 600 − 34 used from the wallet = 566.
        assertEquals("566.00", server.walletBalance(Integer.parseInt(userId)));
        waitUntil("success dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null);
        assertEquals(inv.getString(R.string.payment_made_successfully), dialogText(R.id.msg));
        // The list card shown behind the invoice changes with the payment, without reloading.
        View c = card(list, 0);
        assertEquals("Paid", text(c, R.id.pay));
        assertEquals("Pay via: Online →", text(c, R.id.tv_paid_status));

        // The rating dialog that follows the payment.
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        // Closing the success dialog opens the rating dialog.
        assertTrue(inv.dialog.isShowing());
        inv.dialog.findViewById(R.id.save_note).performClick();
        // A rating sent with no comment is refused with this error. String.valueOf turns a missing
        // error into "null", so the assertion still fails cleanly.
        assertEquals(inv.getString(R.string.enter_your_comment), String.valueOf(inv.input_layout_comment.getError()));
        ((RatingBar) inv.dialog.findViewById(R.id.rate_conducteur)).setRating(5f);
        inv.input_edit_comment.setText("On time");
        inv.dialog.findViewById(R.id.save_note).performClick();
        waitUntil("rated", inv::isFinishing);
        assertEquals("5.0", server.ride(id).getString("note"));
        assertEquals(5f, ((RatingBar) card(list, 0).findViewById(R.id.ratingBar)).getRating(), 0.01);
    }

    @Test
    public void cashPaysAtOnceWhileBadInputGetsItsMessages() throws Exception {
        logIn();
        server.creditWallet(Integer.parseInt(userId), "499");
        MainActivity[] main = new MainActivity[1];
        BookingListFragment list = completedList(main);
        int id = list.rides.get(0).id;
        InvoiceActivity inv = openInvoice(main[0], list);
        waitUntil("wallet balance", () -> inv.tv_wallet.getText().toString().equals("₹ 499.00"));
        // With 499 in the wallet the wallet cannot be used, and the reason is shown.
        assertFalse(inv.checkBox_wallet.isEnabled());
        assertEquals(View.VISIBLE, inv.tv_wallet_error.getVisibility());

        button(inv, "Pay").performClick();  // no method chosen
        assertEquals("Please select Payment Method.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The validation message appears without the progress spinner covering it.
        assertFalse(AppPrefs.isProgressShowing());  // the message is not left behind a spinner
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Both are cleared so the coupon step starts with nothing showing.
        AppPrefs.dismissProgress();

        inv.et_coupon.setText("NOSUCH");
        button(inv, "Apply").performClick();
        waitUntil("coupon refused", () -> inv.tv_coupon_error.getText().toString().equals("Invalid coupon"));
        // A refused coupon leaves the discount at zero.
        assertEquals("₹ 0", inv.tv_coupon_disc.getText().toString());

        inv.findViewById(R.id.rb_cash).performClick();
        assertEquals("₹ 500.0", inv.tv_payable_amt.getText().toString());
        button(inv, "Pay").performClick();
        waitUntil("cash recorded", () -> server.ride(id).optString("payment_method").equals("cash"));
        assertEquals("500.00", server.ride(id).getString("cash_amount"));
        waitUntil("success dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null);
        assertEquals(inv.getString(R.string.cash_payment_made_successfully), dialogText(R.id.msg));
        // Cash is recorded as paid at once in the list's own data.
        assertEquals("yes", list.rides.get(0).isPaid);
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        assertTrue(inv.dialog.isShowing());  // the rating dialog

        // The list, loaded again, shows the cash payment waiting for the partner.
        RidesTest.drawerRow(main[0], 4).performClick();
        // The wait ends once the content frame holds a new fragment instance, so the list read
        // next is the reloaded one.
        waitUntil("reloaded", () -> list != main[0].getSupportFragmentManager().findFragmentById(R.id.content_frame));
        BookingListFragment again = shownList(main[0], CompletedRideFragment.class);
        // Once reloaded, the list shows the cash payment as still in process.
        assertEquals("Pay via: cash (In Process)", text(card(again, 0), R.id.tv_paid_status));
    }

    @Test
    public void paidLabelOpensThePaymentDetailAndItsPdf() throws Exception {
        logIn();
        int id = book(this, "Kothrud");
        for (int i = 0; i < 3; i++) server.advanceRide(id);
        // The ride is paid online by direct POSTs before the list opens, so the card shows the
        // online label when it loads.
        String[] order = signedOrder("680", "pay_T8detail");
        post("pay_requete.php", "id_ride", "" + id, "id_driver", "101", "payment_id", "pay_T8detail",
                "razorpay_orderId", order[0], "razorpay_signature", order[1]);
        List<Request<?>> sent = new ArrayList<>();
        // Registered before the list opens so the detail request is captured. Requests are added
        // only when they finish.
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(sent::add);
        MainActivity main = openList("ridecompleted");
        View label = card(shownList(main, CompletedRideFragment.class), 0).findViewById(R.id.tv_paid_status);
        assertEquals("Pay via: online →", ((TextView) label).getText().toString());

        label.performClick();
        PaymentDetailActivity pd = follow(main, PaymentDetailActivity.class);
        waitUntil("detail", () -> pd.bookingIdView.getText().toString().equals("Booking ID: " + id));
        assertEquals("Asha Patil", pd.customerNameView.getText().toString());
        assertEquals("Ramesh Patil", pd.driverNameView.getText().toString());
        assertEquals("online", pd.payModeView.getText().toString());
        assertEquals("₹ 680", pd.finalAmountView.getText().toString());
        assertEquals("₹ 0", pd.walletAmountView.getText().toString());
        assertEquals("₹ 680", pd.payableAmountView.getText().toString());
        // "type" carries the user type (the rider's view), as the invoice request sends it.
        PaymentDetailRequest detail = null;
        // Keeps the last PaymentDetailRequest that finished.
        for (Request<?> r : sent) if (r instanceof PaymentDetailRequest) detail = (PaymentDetailRequest) r;
        assertNotNull(detail);
        assertEquals("Customer", detail.getParams().get("type"));

        assertEquals(View.VISIBLE, pd.downloadInvoiceButton.getVisibility());
        pd.downloadInvoiceButton.performClick();
        // The PDF is written to the public Downloads folder as Over-<booking id>.pdf.
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Over-" + id + ".pdf");
        waitUntil("pdf", () -> ("Invoice downloaded: " + pdf.getName()).equals(ShadowToast.getTextOfLatestToast()));
        // ISO-8859-1 maps each byte to one char, so the binary PDF can be searched as text with
        // nothing lost.
        String bytes = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(bytes.startsWith("%PDF-"));
        assertTrue(bytes.contains("(Tax invoice #" + id + ")"));
        // On failure, the whole file content is printed as the message.
        assertTrue(bytes, bytes.contains("(Total Rs. 1180.00) Tj"));

        Toolbar bar = pd.findViewById(R.id.toolbar);
        // The toolbar's navigation button is its ImageButton child; tapping it closes the screen.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
        assertTrue(pd.isFinishing());
    }

    @Test
    public void paymentResultOnMainScreenMarksTheBookingPaidAndAsksForANote() throws Exception {
        logIn();
        MainActivity[] main = new MainActivity[1];
        BookingListFragment list = completedList(main);
        RideData ride = list.rides.get(0);
        // The order is made on the stub for the ride's own amount, so the payment matches it.
        String orderId = post("get_razorpay_orderid.php", "user_id", userId, "amount", ride.amount)
                .getJSONObject("msg").getString("orderid");
        // The booking's values, as the screen that opens Checkout with MainActivity as host sets them.
        MainActivity.rideId = "" + ride.id;
        // MainActivity's payment handler reads the booking from these static fields, so they must
        // be set before onPaymentSuccess.
        MainActivity.firstTaskArg = ride.note;
        MainActivity.secondTaskArg = "" + ride.driverId;
        MainActivity.thirdTaskArg = "0";
        MainActivity.fourthTaskArg = ride.driverPhoto;
        MainActivity.fifthTaskArg = ride.comments;

        main[0].onPaymentSuccess("pay_T8main", paid("pay_T8main", orderId));
        waitUntil("paid", () -> server.ride(ride.id).optString("statut_paiement").equals("yes"));
        waitUntil("success dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null);
        assertEquals(main[0].getString(R.string.payment_made_successfully), dialogText(R.id.msg));
        assertEquals("yes", ride.isPaid);
        assertEquals("Paid", text(card(list, 0), R.id.pay));

        // MainActivity.showNoteDialog after the success dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        // Closing the success dialog opens the note dialog, held in static fields.
        assertTrue(MainActivity.noteDialog.isShowing());
        MainActivity.saveNoteButton.performClick();
        assertEquals(main[0].getString(R.string.enter_your_comment), String.valueOf(MainActivity.commentLayout.getError()));
        MainActivity.rateBar.setRating(3f);
        MainActivity.commentEdit.setText("Fine");
        MainActivity.saveNoteButton.performClick();
        waitUntil("rated", () -> main[0].getString(R.string.rating_awarded_successfully).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3.0", server.ride(ride.id).getString("note"));
        // The comment is written back into the list's ride data.
        assertEquals("Fine", ride.comments);
        assertEquals(3f, ((RatingBar) card(list, 0).findViewById(R.id.ratingBar)).getRating(), 0.01);
    }
}
