/*
 * Receives the outcome of a Facebook login. Success starts an asynchronous Graph "me" request, a
 * cancel is only logged, and an error is logged and its message shown as a toast on the host
 * activity.
 */
package app.screens;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;
import com.jalnoto.over.activity.EnterMobileNumber_Activity;
import com.jalnoto.over.activity.TaskCallbackHolder;

public class FacebookCallbackHandler implements FacebookCallback<LoginResult> {
  public final EnterMobileNumber_Activity activity;

  public FacebookCallbackHandler(EnterMobileNumber_Activity a) {
    this.activity = a;
  }

  // Signed in: ask the Graph API for the user's name and email; TaskCallbackHolder takes the reply.
  @Override
  public void onSuccess(LoginResult result) {
    GraphRequest request = GraphRequest.newMeRequest(result.getAccessToken(), new TaskCallbackHolder(this));
    Bundle parameters = new Bundle();
    // Limits the Graph reply to id, name and email. Email comes back only if the user granted that
    // permission.
    parameters.putString("fields", "id,name,email");
    request.setParameters(parameters);
    // Returns at once; the reply arrives later on the TaskCallbackHolder built with this handler.
    request.executeAsync();
  }

  @Override
  public void onCancel() {
    Log.d("FacebookLogin", "cancelled");
  }

  @Override
  public void onError(FacebookException error) {
    Log.e("FacebookLogin", "login failed", error);
    Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
  }
}
