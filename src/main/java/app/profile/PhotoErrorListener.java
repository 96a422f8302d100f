/*
 * Volley error callback for the photo upload queued by PhotoUploadTask. It tells the user the
 * photo did not change, hides the fragment's progress bar and calls AppPrefs.dismissProgress to
 * pair with the showLoading call RunnableTask made before the upload.
 */
package app.profile;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import common.AppPrefs;

public class PhotoErrorListener implements Response.ErrorListener
{
    public final ProfileFragment.PhotoUploadTask owner;

    @Override
    public void onErrorResponse(final VolleyError error) {
        Toast.makeText(owner.fragment.context, "Photo not changed", Toast.LENGTH_SHORT).show();
        owner.fragment.progressBar
            .setVisibility(View.GONE);
        AppPrefs.dismissProgress();
    }

    public PhotoErrorListener(final ProfileFragment.PhotoUploadTask owner)
    {
        this.owner = owner;
    }
}
