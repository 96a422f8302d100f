package app.profile;

import android.view.View;
import android.widget.Toast;

import w1.n_2;
import w1.s_2;

import prefs.AppPrefs;

public class PhotoErrorListener implements n_2.a_2
{
    public final ProfileFragment.PhotoUploadTask owner;

    @Override
    public void onErrorResponse(final s_2 error) {
        Toast.makeText(owner.fragment.context, "Photo not changed", Toast.LENGTH_SHORT).show();
        owner.fragment.progressBar
            .setVisibility(View.GONE);
        AppPrefs.clearSession();
    }

    public PhotoErrorListener(final ProfileFragment.PhotoUploadTask owner)
    {
        this.owner = owner;
    }
}
