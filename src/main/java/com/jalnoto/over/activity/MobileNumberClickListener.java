/*
 * Click handler that passes its stored activity to EnterMobileNumber_Activity's static
 * validateAndContinue each time the bound view is tapped.
 */
package com.jalnoto.over.activity;

import android.view.View;

public class MobileNumberClickListener implements View.OnClickListener {
    public final EnterMobileNumber_Activity activity;

    public MobileNumberClickListener(EnterMobileNumber_Activity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EnterMobileNumber_Activity.validateAndContinue(activity);
    }
}
