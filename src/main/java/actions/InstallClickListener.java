package actions;

import android.view.View;

import com.jalnoto.over.activity.MainActivity;

/**
 * "Install" of the "New app is ready!" snackbar: installs the downloaded update (the app restarts).
 */
public class InstallClickListener implements View.OnClickListener {
    public final MainActivity activity;
    /**
     * The lambda-group id the caller passes (4); not used.
     */
    public final int kind;

    public InstallClickListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (activity.appUpdateManager != null) {
            activity.appUpdateManager.completeUpdate();
        }
    }
}
