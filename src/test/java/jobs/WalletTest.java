package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import com.jalnoto.over.activity.MainActivity;
import com.jalnoto.over.activity.WalletActivity;
import com.over.user.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


import common.AppPrefs;

/** The wallet opened from the drawer: balance, the empty-amount message, top-up through Razorpay, errors. */
public class WalletTest extends LoggedInBase {

    private WalletActivity openWallet() throws Exception {
        logIn();
        // The server holds 150 before the wallet opens, so the first balance fetch shows "₹
        // 150.00".
        server.creditWallet(Integer.parseInt(userId), "150");
        MainActivity main = openMain();
        tapDrawer(main, 7);
        return follow(main, WalletActivity.class);
    }

    @Test
    public void topUpFromTheDrawerCreditsTheWallet() throws Exception {
        WalletActivity w = openWallet();
        waitUntil("balance", () -> w.balanceView.getText().toString().equals("₹ 150.00"));
        assertFalse(AppPrefs.isProgressShowing());

        // An empty amount sets the field error and creates no order.
        w.addButton.performClick();
        assertEquals(w.getString(R.string.enter_amount), String.valueOf(w.amountLayout.getError()));

        w.amountInput.setText("250");
        w.addButton.performClick();
        waitUntil("payment order", () -> w.orderId != null);
        assertEquals(server.lastOrderId(), w.orderId);
        Intent checkout = shadowOf(w).getNextStartedActivity();
        assertNotNull("Razorpay Checkout opened", checkout);
        assertEquals("com.razorpay.CheckoutActivity", checkout.getComponent().getClassName());

        // A signature that is not Razorpay's for this payment is refused: nothing is credited.
        w.onPaymentSuccess("pay_T9forged", paid("pay_T9wallet", w.orderId));
        // The closed progress dialog marks the refused check as finished; nothing was credited, so
        // both the server and the screen still show 150.
        waitUntil("refused", () -> !AppPrefs.isProgressShowing());
        assertEquals("150.00", server.walletBalance(Integer.parseInt(userId)));
        assertEquals("₹ 150.00", w.balanceView.getText().toString());

        w.onPaymentSuccess("pay_T9wallet", paid("pay_T9wallet", w.orderId));
        // The 150 already held plus 250 gives 400, and both the wallet screen and the main
        // screen's balance view show it.
        waitUntil("new balance", () -> w.balanceView.getText().toString().equals("₹ 400.00"));
        assertEquals("400.00", server.walletBalance(Integer.parseInt(userId)));
        assertEquals("₹ 400.00", MainActivity.walletBalanceView.getText().toString());
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.msg);
        assertEquals(w.getString(R.string.transaction_successfull), msg.getText().toString());
        assertEquals("", w.amountInput.getText().toString());
    }

    @Test
    public void networkErrorsCloseTheProgressDialog() throws Exception {
        logIn();
        MainActivity main = openMain();
        // The server is stopped after the main screen opens, so every wallet request fails; each
        // failure must still close its own progress dialog.
        server.stop();
        tapDrawer(main, 7);
        WalletActivity w = follow(main, WalletActivity.class);
        Dialog fetching = ShadowDialog.getLatestDialog();
        assertTrue(fetching instanceof ProgressDialog);
        waitUntil("get_wallet error closes the dialog", () -> !fetching.isShowing());

        w.amountInput.setText("100");
        w.addButton.performClick();
        Dialog ordering = ShadowDialog.getLatestDialog();
        // Each request shows a new dialog, so the identity check makes sure the wait is on this
        // dialog and not the one already closed.
        assertTrue(ordering != fetching && ordering instanceof ProgressDialog);
        waitUntil("order error closes the dialog", () -> !ordering.isShowing());

        w.onPaymentSuccess("pay_T9lost", paid("pay_T9lost", "order_T9lost"));
        Dialog crediting = ShadowDialog.getLatestDialog();
        assertTrue(crediting != ordering && crediting instanceof ProgressDialog);
        waitUntil("set_amount error closes the dialog", () -> !crediting.isShowing());
        // No balance was ever fetched, so the view keeps "₹ 0".
        assertEquals("₹ 0", w.balanceView.getText().toString());
    }
}
