package com.jalnoto.over.controller;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** The Application: holds the one Volley request queue every screen sends its requests through. */
public class AppController extends Application {
    /**
     * Default tag given to requests added without their own tag.
     */
    public static final String TAG = "AppController";
    public static AppController instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set once the Application is created; until then getInstance() returns null, so callers
        // outside a running app must check for null.
        instance = this;
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Created on first use with the application context, so the queue is not tied to any
            // one screen.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // A tag the caller already set is kept; only untagged requests get TAG.
        if (request.getTag() == null) {
            request.setTag(TAG);
        }
        getRequestQueue().add(request);
    }
}
