/*
 * Login button handler: shows the activity's progress and starts OtpSendHolder, whose successful
 * reply opens the code-entry screen.
 */
package com.jalnoto.over.activity;

import android.view.View;

public class OtpLoginClickListener implements View.OnClickListener {
    public final OtpLoginActivity activity;

    public OtpLoginClickListener(OtpLoginActivity container) {
        this.activity = container;
    }

    @Override
    public void onClick(View view) {
        activity.progressHelper.show();
        activity.new OtpSendHolder().execute();
    }
}
