package app.screens;

import android.util.Log;
import android.widget.Toast;

import com.google.android.play.core.install.InstallState;
import com.jalnoto.over.activity.MainActivity;

public final class InstallStateListener implements q7.a_2 {
  public final MainActivity activity;

  public InstallStateListener(MainActivity a) {
    this.activity = a;
  }

  @Override
  public final void a(Object o) {
    InstallState installState = (InstallState) o;
    Log.d("installState", installState.toString());
    if (installState.c() == 11) {
      this.activity.onUpdateDownloaded();
    } else if (installState.c() == 4) {
      m7.b_2 manager = this.activity.updateManager;
      if (manager != null) {
        manager.c(this.activity.installListener);
      }
    } else {
      Toast.makeText(this.activity.getApplicationContext(), new StringBuilder("InstallStateUpdatedListener: state: ").append(installState.c()).toString(), Toast.LENGTH_LONG)
              .show();
    }
  }
}
