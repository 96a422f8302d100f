package update;

import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.jalnoto.over.activity.MainActivity;

/**
 * Receives the Play update check of MainActivity: an available update starts the flexible update
 * flow (result code 999, handled in MainActivity.onActivityResult); an update already downloaded
 * offers the install snackbar.
 */
public class UpdateInfoListener implements OnSuccessListener<AppUpdateInfo> {
    public static final int UPDATE_REQUEST_CODE = 999;
    public final MainActivity activity;
    /**
     * The lambda-group id the caller passes (13); not used.
     */
    public final int kind;

    public UpdateInfoListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onSuccess(AppUpdateInfo info) {
        // Both checks are needed: an update may be available but not allowed as flexible, and then
        // this flow does not start.
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            try {
                activity.appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, activity, UPDATE_REQUEST_CODE);
            } catch (IntentSender.SendIntentException e) {
                // If the flow cannot start, the failure is only logged and the user sees nothing.
                Log.e("UpdateInfoListener", "Could not start the update flow", e);
            }
        } else if (info.installStatus() == InstallStatus.DOWNLOADED) {
            // Reached only when no flexible update was started, so an already downloaded update
            // offers the install instead.
            activity.showInstallSnackbar();
        }
    }
}
