/*
 * Login button handler that first checks for an active network connection. If there is one, it
 * starts the Facebook SDK login on the host activity, asking for email and public_profile read
 * access. Without a connection it only shows a toast, and no login screen opens. The login result
 * reaches the FacebookCallback registered with the login manager, not this listener.
 */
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
    // getActiveNetworkInfo returns null when no network is active, so that case counts as offline
    // as well.
    boolean isConnected = netInfo != null && netInfo.isConnected();
    if (!isConnected) {
      Toast.makeText(this.activity.getApplicationContext(), "Please check Your Internet Connection", Toast.LENGTH_LONG).show();
    } else {
      ArrayList<String> permissions = new ArrayList<String>();
      permissions.add("email");
      permissions.add("public_profile");
      com.facebook.login.LoginManager manager = com.facebook.login.LoginManager.getInstance();
      ComponentActivity activity = this.activity;
      manager.logInWithReadPermissions(activity, permissions);
    }
  }
}
