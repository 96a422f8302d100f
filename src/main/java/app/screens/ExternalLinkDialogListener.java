/*
 * Dialog button handler that opens a link with ACTION_VIEW. It tries the primary URL first and
 * uses the fallback URL only when no installed app can handle the primary one.
 */
package app.screens;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.jalnoto.over.activity.MainActivity;

public final class ExternalLinkDialogListener implements DialogInterface.OnClickListener {
  public final MainActivity activity;
  public final String primaryUrl;
  public final String fallbackUrl;

  public ExternalLinkDialogListener(MainActivity a, String primary, String fallback) {
    this.activity = a;
    this.primaryUrl = primary;
    this.fallbackUrl = fallback;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    MainActivity activity = this.activity;
    String primaryUrl = this.primaryUrl;
    String fallbackUrl = this.fallbackUrl;
    try {
      activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(primaryUrl)));
    } catch (ActivityNotFoundException e) {
      activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl)));
    }
  }
}
