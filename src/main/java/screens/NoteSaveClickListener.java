package screens;

import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalnoto.over.activity.MainActivity;
import com.over.user.R;

import common.AppPrefs;

/**
 * Save of MainActivity's note dialog: a comment is required; then the rating and comment are
 * posted by MainActivity.NoteSubmitTask (rating, driver id, list position, comment).
 */
public class NoteSaveClickListener implements View.OnClickListener {
    public final String[] ratingHolder;
    public final String driverId;
    public final int position;

    public NoteSaveClickListener(String[] ratingHolder, String driverId, int position) {
        this.ratingHolder = ratingHolder;
        this.driverId = driverId;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Checked first, so without a connection the comment is not even validated.
        if (!MainActivity.locationHelper.isConnected()) {
            Toast.makeText(MainActivity.appContext,
                    MainActivity.appContext.getResources().getString(R.string.pas_de_connexion_internet),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        String comment = MainActivity.commentEdit.getText().toString();
        if (comment.trim().isEmpty()) {
            MainActivity.commentLayout.setError(MainActivity.appContext.getResources().getString(R.string.enter_your_comment));
            // The keyboard is forced visible only if the field actually took focus.
            if (MainActivity.commentEdit.requestFocus()) {
                MainActivity.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
            return;
        }
        // Clears an error left by an earlier empty attempt.
        MainActivity.commentLayout.setErrorEnabled(false);
        // Hidden, not cancelled: a failed reply shows the same dialog again.
        MainActivity.noteDialog.hide();
        AppPrefs.showLoader(MainActivity.appContext);
        // ratingHolder[0] is read at click time, so the latest value from RatingChangeListener is
        // sent. The argument order is rating, driver id, position, comment.
        new MainActivity.NoteSubmitTask().execute(new String[]{ratingHolder[0], driverId, String.valueOf(position), comment});
    }
}
