/*
 * Shows the referral code from the reply. Unlike the other replies, etat sits at the top level. On
 * "1" it fills the code view and puts the code into the footer sentence; otherwise it shows the
 * reply's msg in a dialog.
 */
package com.jalnoto.over.activity;

import org.json.JSONException;
import org.json.JSONObject;

import common.AppPrefs;
import dialogs.DialogUtils;
import com.android.volley.Response;

public class ReferralCodeResponseListener implements Response.Listener {

    public final ReferActivity.ReferCodeTask holder;

    public ReferralCodeResponseListener(ReferActivity.ReferCodeTask task) {
        this.holder = task;
    }

    @Override
    public void onResponse(Object result) {
        String response = (String) result;
        try {
            AppPrefs.dismissProgressDialog();
            JSONObject obj = new JSONObject(response);
            String etat = obj.getString("etat");
            if (etat.equals("1")) {
                String code = obj.getString("code");
                holder.activity.referCodeView.setText(code);
                holder.activity.footerView.setText("Here is my code "+code);
            } else {
                String message = obj.getString("msg");
                DialogUtils.showMessage(holder.activity, message);
            }

        } catch (JSONException e) {
            // A malformed reply is only logged, and the views keep their previous text.
            e.printStackTrace();
        }
    }
}
