/*
 * Shows the user's referral code and lets them copy it or share an invite message. On create it
 * binds views, wires toolbar back navigation, shows a progress indicator and starts ReferCodeTask.
 * That task only enqueues a Volley POST whose response and error listeners receive the task.
 * taptoCopy and inviteClicked both read whatever text referCodeView holds at click time.
 */
package com.jalnoto.over.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import base.BaseActivity;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.jalnoto.over.controller.AppController;
import com.over.user.R;
import common.AppPrefs;

public class ReferActivity extends BaseActivity {
    public Toolbar toolbar;
    public TextView referCodeView;
    public TextView footerView;
    public ClipboardManager clipboardManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer);

        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        toolbar = findViewById(R.id.toolbar);
        referCodeView = findViewById(R.id.tv_refercode);
        footerView = findViewById(R.id.tv_footertxt);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Progress is shown here rather than in onPreExecute, and the task's empty onPostExecute
        // means nothing in this class hides it.
        AppPrefs.showProgress(this);
        new ReferCodeTask().execute();
    }

    public class ReferCodeTask extends AsyncTask<String, Void, String> {
        public final ReferActivity activity = ReferActivity.this;


        @Override
        public void onPreExecute() {

        }

        @Override
        public String doInBackground(String... strings) {

            // Runs on a background thread but only builds and queues the request; the network call
            // happens on Volley's queue, and the task is passed in so the request and listeners
            // can reach this activity.
            Request<String> request = new ReferralCodeRequest(
                    this,
                    Request.Method.POST,
                    "https://user.bookingapp.example/auth/api/get_refercode.php",
                    new ReferralCodeResponseListener(this),
                    new ReferralErrorListener(this));
            AppController.getInstance().addToRequestQueue(request);
            // 10000 ms initial timeout with Volley's default retry count and backoff multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


            // The return value is ignored, because onPostExecute does nothing with it.
            return null;
        }


        @Override
        public void onPostExecute(String res) {

        }
    }


    /**
     * Has the public void (View) shape that a layout onClick attribute requires; copies the
     * displayed code to the clipboard as plain text labelled "text".
     */
    public void taptoCopy(View view) {
        ClipData clipData = ClipData.newPlainText("text", referCodeView.getText().toString());
        clipboardManager.setPrimaryClip(clipData);
        Toast.makeText(getApplicationContext(), "Refer Code Copied", Toast.LENGTH_SHORT).show();
    }

    public void inviteClicked(View view) {
        String playstoreURL = "https://play.google.com/store/apps/details?id=" + getPackageName();
        Uri playstoreURI = Uri.parse(playstoreURL);
        String msg = "Please checkout this Over app, You may be require to book JCB for your work from - \n";
        msg = msg + "\n\nAndroid: https://play.google.com/store/apps/developer?id=Example+Developer ";
        msg = msg + "\n\n\niOS: https://apps.apple.com/in/app/online-booking-app/id0000000000";
        // The code is appended as it is displayed, so an empty view shares a message ending in an
        // empty code.
        msg = msg + "\n\nAnd do not forget to use my referal code : " + referCodeView.getText().toString();

        // ACTION_SEND wrapped in a chooser lets the user pick the target app; the subject and body
        // travel as plain-text extras.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Install Over App");
        sendIntent.putExtra(Intent.EXTRA_TEXT,  msg);
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }
}
