package com.jalnoto.over.activity;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

import app.screens.FacebookCallbackHandler;

/**
 * Holds the Facebook callback handler passed in at construction.
 * Its Graph "me" reply gives the name and email for the social login.
 */
public class TaskCallbackHolder implements GraphRequest.GraphJSONObjectCallback {
    public final FacebookCallbackHandler source;

    public TaskCallbackHolder(FacebookCallbackHandler source) {
        this.source = source;
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        if (object == null) {
            return;
        }
        EnterMobileNumber_Activity activity = source.activity;
        activity.displayName = object.optString("name");
        activity.email = object.optString("email");
        activity.progressHelper.showLoading();
        activity.new SocialLoginTask().execute();
    }
}
