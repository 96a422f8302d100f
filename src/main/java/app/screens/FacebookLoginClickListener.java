package app.screens;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.activity.ComponentActivity;

import com.facebook.FacebookActivity;
import com.jalnoto.over.activity.EnterMobileNumber_Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLoginClickListener implements View.OnClickListener {
  public final EnterMobileNumber_Activity activity;

  public FacebookLoginClickListener(EnterMobileNumber_Activity e) {
    this.activity = e;
  }

  @Override
  public void onClick(View view) {
    EnterMobileNumber_Activity host = this.activity;
    ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo netInfo = cm.getActiveNetworkInfo();
    boolean isConnected = netInfo != null && netInfo.isConnected();
    if (!isConnected) {
      Toast.makeText(this.activity.getApplicationContext(), "Please check Your Internet Connection", Toast.LENGTH_LONG).show();
    } else {
      ArrayList<String> permissions = new ArrayList<String>();
      permissions.add("email");
      permissions.add("public_profile");
      x3.x_2 manager = x3.x_2.a();
      ComponentActivity activity = this.activity;
      e7.e_2.r(activity, "activity");
      Iterator<String> it = permissions.iterator();
      while (it.hasNext()) {
        String permission = it.next();
        if (x3.x_2.c.a(permission)) {
          throw new y2.q_2("Cannot pass a publish or manage permission (" + permission + ") to a request for read authorization");
        }
      }
      x3.r request = new x3.r(permissions, null, 2);
      Log.w(x3.x_2.e, "You're calling logging in Facebook with an activity supports androidx activity result APIs. Please follow our document to upgrade to new APIs to avoid overriding onActivityResult().");
      // Falls back to the plain value when hashing is not available
      x3.a_2 challengeMethod = x3.a_2.S256;
      String challenge;
      try {
        challenge = r7.b_2.x(request.c, challengeMethod);
      } catch (y2.q_2 e) {
        challengeMethod = x3.a_2.PLAIN;
        challenge = request.c;
      }
      x3.p_2 behavior = manager.a;
      Set permissionSet = hb.m_2.B1(request.a);
      x3.d_2 audience = x3.d_2.FRIENDS;
      String appId = y2.x_2.b();
      String uuid = UUID.randomUUID().toString();
      e7.e_2.q(uuid, "randomUUID().toString()");
      x3.a0_2 targetApp = x3.a0_2.FACEBOOK;
      String nonce = request.b;
      String verifier = request.c;
      x3.q_2.d_2 loginRequest = new x3.q_2.d_2(behavior, permissionSet, audience, "rerequest", appId, uuid, targetApp, nonce, verifier, challenge, challengeMethod);
      loginRequest.f = y2.a_2.z.c();
      loginRequest.x = null;
      loginRequest.y = false;
      loginRequest.A = false;
      loginRequest.B = false;
      o3.d_2.c_2 requestCodeType = o3.d_2.c_2.Login;
      x3.u_2 logger = x3.x_2.b_2.a.a(activity);
      if (logger != null) {
        String eventName = loginRequest.A ? "foa_mobile_login_start" : "fb_mobile_login_start";
        Bundle bundle = x3.u_2.a_2.a(x3.u_2.d, loginRequest.e);
        try {
          JSONObject jSONObject = new JSONObject();
          jSONObject.put("login_behavior", loginRequest.a.toString());
          jSONObject.put("request_code", requestCodeType.b());
          jSONObject.put("permissions", TextUtils.join(",", loginRequest.b));
          jSONObject.put("default_audience", loginRequest.c.toString());
          jSONObject.put("isReauthorize", loginRequest.f);
          String str = logger.c;
          if (str != null) {
            jSONObject.put("facebookVersion", str);
          }
          x3.a0_2 requestTargetApp = loginRequest.z;
          if (requestTargetApp != null) {
            jSONObject.put("target_app", requestTargetApp.a);
          }
          bundle.putString("6_extras", jSONObject.toString());
        } catch (JSONException ignored) {
        }
        logger.b.a(eventName, bundle);
      }
      o3.d_2.b_2 callbackLock = o3.d_2.b;
      int requestCode = requestCodeType.b();
      x3.v_2 callback = new x3.v_2(manager);
      // Registers the result callback for this request code only once
      synchronized (callbackLock) {
        Map<Integer, o3.d_2.a_2> map = o3.d_2.c;
        Integer key = Integer.valueOf(requestCode);
        if (!((HashMap) map).containsKey(key)) {
          ((HashMap) map).put(key, callback);
        }
      }
      Intent intent = new Intent();
      intent.setClass(y2.x_2.a(), FacebookActivity.class);
      intent.setAction(loginRequest.a.toString());
      Bundle bundle2 = new Bundle();
      bundle2.putParcelable("request", loginRequest);
      intent.putExtra("com.facebook.LoginFragment:Request", bundle2);
      boolean started = false;
      if (y2.x_2.a().getPackageManager().resolveActivity(intent, 0) != null) {
        try {
          activity.startActivityForResult(intent, requestCodeType.b());
          started = true;
        } catch (ActivityNotFoundException ignored) {
        }
      }
      if (!started) {
        y2.q_2 error = new y2.q_2("Log in attempt failed: FacebookActivity could not be started. Please make sure you added FacebookActivity to the AndroidManifest.");
        manager.b(activity, x3.q_2.e_2.a_2.ERROR, null, error, false, loginRequest);
        throw error;
      }
    }
  }
}
