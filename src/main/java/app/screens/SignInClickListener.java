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
    t4.b_2 g = this.activity.googleSignInClient;
    Context ctx = g.a;
    int i = t4.h_2.a[g.f() - 1];
    Intent intent;
    if (i == 1) {
      GoogleSignInOptions o = (GoogleSignInOptions) g.d;
      u4.h_2.a.a("getFallbackSignInIntent()");
      intent = u4.h_2.a(ctx, o);
      intent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
    } else if (i != 2) {
      GoogleSignInOptions o2 = (GoogleSignInOptions) g.d;
      u4.h_2.a.a("getNoImplementationSignInIntent()");
      intent = u4.h_2.a(ctx, o2);
      intent.setAction("com.google.android.gms.auth.NO_IMPL");
    } else {
      intent = u4.h_2.a(ctx, (GoogleSignInOptions) g.d);
    }
    activity.startActivityForResult(intent, 420);
  }
}
