package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.jalnoto.over.activity.EnterMobileNumber_Activity;

import common.AppPrefs;

/**
 * "Yes" of the logout confirmation: forgets the signed-in user (the user prefs file), signs out of
 * Google and Facebook, and opens the mobile number screen as a new task.
 */
public class LogoutClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public LogoutClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Every stored user value goes, the user id first of all: IntroActivity treats a
        // non-empty one as "logged in".
        activity.getSharedPreferences(AppPrefs.PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        // Each sign-out is guarded separately, so one failing still lets the other run and the
        // screen change happen.
        try {
            GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        } catch (RuntimeException e) {
            Log.w("LogoutClickListener", "Google sign-out failed", e);
        }
        try {
            LoginManager.getInstance().logOut();
        } catch (RuntimeException e) {
            Log.w("LogoutClickListener", "Facebook logout failed", e);
        }
        Intent intent = new Intent(activity, EnterMobileNumber_Activity.class);
        // CLEAR_TASK with NEW_TASK removes every screen of the task, so Back cannot return to a
        // signed-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        // This screen is finished as well, whatever the flags already removed.
        activity.finish();
    }
}
