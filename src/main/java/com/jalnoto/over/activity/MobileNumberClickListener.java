package com.jalnoto.over.activity;

import android.view.View;

public class MobileNumberClickListener implements View.OnClickListener {
    public final EnterMobileNumber_Activity activity;

    public MobileNumberClickListener(EnterMobileNumber_Activity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(activity.mobileNumber.length() > 0 && activity.mobileNumber.equals("5550100000")){ // If a test number
            activity.progressHelper.showLoading();

            activity.new CheckMobileTask().execute();
        } else { // Otherwise validate the number normally
            EnterMobileNumber_Activity.validateAndContinue(activity);
        }
    }
}
