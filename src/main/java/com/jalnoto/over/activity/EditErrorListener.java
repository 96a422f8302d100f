/*
 * Error handler for the rating submission. It toasts a failure message from the static app
 * context, shows the rating dialog again so the user can retry, and dismisses progress.
 */
package com.jalnoto.over.activity;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.over.user.R;

import common.AppPrefs;

public class EditErrorListener implements Response.ErrorListener {
    public EditErrorListener(MainActivity.NoteSubmitTask task) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Context appContext = MainActivity.appContext;
        Toast.makeText(appContext, appContext.getResources().getString(R.string.failed_to_edit), Toast.LENGTH_SHORT).show();
        MainActivity.noteDialog.show();
        AppPrefs.dismissProgress();
    }
}
