package app.screens;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.booking.HomeFragment;
import app.common.CarInfo;
import common.AppPrefs;

/**
 * Reply of get_taxi.php ({"msg":{"etat":"1","arr":[{id, latitude, longitude, title, description,
 * status}]}}): one marker per machine on the home map.
 */
public class TaxiScreen implements Response.Listener<String> {
    public static final TaxiScreen listener = new TaxiScreen();

    /** The machines of the last successful reply. */
    public static final List<CarInfo> cars = new ArrayList<>();

    @Override
    public void onResponse(String response) {
        AppPrefs.dismissProgress();
        try {
            JSONObject message = new JSONObject(response).getJSONObject("msg");
            if (!message.getString("etat").equals("1")) {
                return;
            }
            JSONArray machines = message.getJSONArray("arr");
            cars.clear();
            for (int i = 0; i < machines.length(); i++) {
                JSONObject machine = machines.getJSONObject(i);
                CarInfo car = new CarInfo();
                car.id = machine.optString("id");
                car.latitude = machine.optString("latitude");
                car.longitude = machine.optString("longitude");
                car.title = machine.optString("title");
                car.description = machine.optString("description");
                car.status = machine.optString("status");
                cars.add(car);
                HomeFragment.addCarMarker(car);
            }
        } catch (JSONException e) {
            Log.e("TaxiScreen", "Bad get_taxi reply", e);
        }
    }
}
