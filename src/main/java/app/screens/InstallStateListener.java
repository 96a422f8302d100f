/*
 * Watches the install progress of an in-app update for the main activity. A finished download is
 * handed to the activity's onUpdateDownloaded. A completed install unregisters the listener the
 * activity stores. Any other status appears as a toast showing its numeric code.
 */
package app.screens;

import android.util.Log;
import android.widget.Toast;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.InstallStatus;
import com.jalnoto.over.activity.MainActivity;

public final class InstallStateListener implements com.google.android.play.core.install.InstallStateUpdatedListener {
  public final MainActivity activity;

  public InstallStateListener(MainActivity a) {
    this.activity = a;
  }

  @Override
  public final void onStateUpdate(InstallState o) {
    InstallState installState = (InstallState) o;
    Log.d("installState", installState.toString());
    if (installState.installStatus() == InstallStatus.DOWNLOADED) {
      this.activity.onUpdateDownloaded();
    } else if (installState.installStatus() == InstallStatus.INSTALLED) {
      com.google.android.play.core.appupdate.AppUpdateManager manager = this.activity.appUpdateManager;
      // appUpdateManager may not be set, so unregistering is skipped when it is null.
      if (manager != null) {
        manager.unregisterListener(this.activity.installStateListener);
      }
    } else {
      // Covers every status other than downloaded and installed, such as pending or downloading,
      // so a toast can appear on each progress update.
      Toast.makeText(this.activity.getApplicationContext(), new StringBuilder("InstallStateUpdatedListener: state: ").append(installState.installStatus()).toString(), Toast.LENGTH_LONG)
              .show();
    }
  }
}
