/*
 * Google sign-in button that starts the sign-in intent from the activity's GoogleSignInClient. The
 * result returns to the activity's onActivityResult under request code 420, so that handler has to
 * test for the same code.
 */
package app.screens;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.jalnoto.over.activity.EnterMobileNumber_Activity;

public class SignInClickListener implements View.OnClickListener {
  public final EnterMobileNumber_Activity activity;

  public SignInClickListener(EnterMobileNumber_Activity m) {
    this.activity = m;
  }

  @Override
  public void onClick(View view) {
    com.google.android.gms.auth.api.signin.GoogleSignInClient g = this.activity.googleSignInClient;
    Intent intent;
    intent = g.getSignInIntent();
    activity.startActivityForResult(intent, 420);
  }
}
