/*
 * Confirmation screen that shows the booking id from the "booking_id" extra. On continue it
 * finishes itself and opens MainActivity with an empty "fragment_name" extra.
 */
package com.jalnoto.over.Booking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalnoto.over.activity.MainActivity;
import com.over.user.R;

import base.BaseActivity;

public class ThankyouActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thankyou);

        TextView bookingIdTxt = findViewById(R.id.tv_booking_id);

        Bundle b = getIntent().getExtras();
        if (b != null) {

            // A missing extra gives null, and the text view then shows no text.
            String bookingId = b.getString("booking_id");
            bookingIdTxt.setText(bookingId);

        }
    }

    public void btnContinueClicked(View v) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("fragment_name", "");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Because this screen is finished before MainActivity starts, pressing back from there
        // does not return to it.
        finish();
        startActivity(intent);
    }
}
