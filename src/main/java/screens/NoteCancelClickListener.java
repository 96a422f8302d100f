package screens;

import android.view.View;

import com.jalnoto.over.activity.MainActivity;

/**
 * Cancel of MainActivity's note dialog: closes the dialog opened last.
 */
public class NoteCancelClickListener implements View.OnClickListener {
    public NoteCancelClickListener() {
    }

    @Override
    public void onClick(View view) {
        // Acts on the static noteDialog, so it closes whichever note dialog was opened last.
        MainActivity.noteDialog.cancel();
    }
}
