package navigation;

import android.view.View;

import com.jalnoto.over.activity.PaymentDetailActivity;

/**
 * Toolbar navigation (back arrow) of the payment detail screen.
 */
public class NavigationClickListener implements View.OnClickListener {
    public final PaymentDetailActivity activity;
    /**
     * The lambda-group id the caller passes (6); not used.
     */
    public final int kind;

    public NavigationClickListener(PaymentDetailActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Goes through onBackPressed, so any back handling in the activity also applies to the
        // toolbar arrow.
        activity.onBackPressed();
    }
}
