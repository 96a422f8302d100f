/*
 * One object serves two HomeFragment callbacks: the location-permission result and the state-list
 * response. A grant runs startLocationAndMap again; a refusal shows the GPS dialog only when
 * device location mode is off. The response's "msg" object fills the states behind a placeholder
 * at position 0, installs a new spinner adapter and always hides the loader.
 */
package app.booking;

import android.provider.Settings;
import android.widget.BaseAdapter;

import androidx.activity.result.ActivityResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

import common.AppPrefs;
import app.common.ListItem;

public final class HomeResponseCallback implements ActivityResultCallback, com.android.volley.Response.Listener {
    public final HomeFragment home;
    public HomeResponseCallback(HomeFragment home_) { home = home_; }

    @Override public void onActivityResult(Object result) {
        final HomeFragment home_ = home;
        if((Boolean) result) {
            home_.requireActivity().runOnUiThread(home_::startLocationAndMap);
            return;
        }
        {
            // An unreadable LOCATION_MODE defaults to off, and any other mode counts as enabled.
            boolean gpsEnabled = Settings.Secure.getInt(HomeFragment.appContext.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF) != Settings.Secure.LOCATION_MODE_OFF ;
            if(!gpsEnabled) home_.showGpsDialog();
        }
    }

    @Override public void onResponse(Object response) {
        HomeFragment home_ = home;
        String body = (String) response;
        try {
            // The list is cleared before parsing, so a non-"1" status leaves it empty.
            home_.states.clear();
            JSONObject obj = new JSONObject(body).getJSONObject("msg");

            if(obj.getString("etat").equals("1")) // request successful if status = 1
            {
                home_.states.add(new ListItem(0, "Select Site State"));

                // Every key except "etat" is read as a numbered entry; for example, "etat" plus
                // "0", "1" and "2" gives length 4, so i runs from 0 to 2.
                for (int i = 0; i < obj.length() - 1; ++i)
                {
                    JSONObject item = obj.getJSONObject(String.valueOf(i));
                    home_.states.add(new ListItem(item.getInt("id"), item.getString("title")));
                }

                final BaseAdapter adapter = new StateSpinnerAdapter(home_, HomeFragment.appContext, home_.states);
                home_.stateSpinner.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                home_.selectedPosition = 0;
            }
            AppPrefs.hideLoader();
        }catch (JSONException e){
            e.printStackTrace();
            AppPrefs.hideLoader();}
    }
}
