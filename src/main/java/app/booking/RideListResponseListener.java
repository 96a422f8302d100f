package app.booking;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import data.RideData;

/**
 * Turns the ride-list reply into RideData rows for its fragment: etat "1" with rides shows the
 * list, etat "0" or no rides the empty view, anything unreadable the error view.
 */
public class RideListResponseListener implements Response.Listener<String> {
    public final BookingListFragment fragment;

    public RideListResponseListener(BookingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response) {
        // The user may have left this list before the reply came.
        if (!fragment.isAdded() || fragment.rootView == null) {
            return;
        }
        try {
            JSONObject msg = new JSONObject(response).getJSONObject("msg");
            List<RideData> rides = new ArrayList<>();
            if (msg.getString("etat").equals("1")) {
                JSONArray arr = msg.optJSONArray("arr");
                for (int i = 0; arr != null && i < arr.length(); i++) {
                    rides.add(toRide(arr.getJSONObject(i)));
                }
            }
            fragment.showRides(rides);
        } catch (JSONException e) {
            e.printStackTrace();
            fragment.showError();
        }
    }

    public static RideData toRide(JSONObject o) {
        RideData ride = new RideData();
        ride.id = toInt(text(o, "id"));
        ride.rideId = ride.id;
        ride.status = text(o, "statut");
        ride.isPaid = text(o, "statut_paiement").isEmpty() ? "no" : text(o, "statut_paiement");
        ride.paymentMethod = text(o, "payment_method");
        ride.payMethod = ride.paymentMethod;
        ride.cashReceived = text(o, "cash_received");
        ride.orderId = text(o, "booking_id");
        ride.distance = text(o, "distance");
        ride.location = text(o, "depart_name");
        ride.destination = text(o, "destination_name");
        ride.workingType = text(o, "booking_type");
        ride.fromTime = number(text(o, "date_start"), "");
        ride.toTime = number(text(o, "date_end"), "");
        ride.cost = text(o, "montant");
        ride.amount = ride.cost;
        ride.withoutGst = text(o, "without_gst");
        ride.cashAmount = text(o, "cash_amount");
        ride.tripAmount = text(o, "trip_amount");
        ride.tripCommission = text(o, "trip_commission");
        ride.addedOn = text(o, "creer");
        ride.driverId = toInt(text(o, "id_conducteur"));
        ride.driverName = text(o, "driver_name");
        ride.phone = text(o, "driver_phone");
        ride.driverPhoto = text(o, "driver_photo");
        ride.averageRating = number(text(o, "moyenne"), "0");
        ride.note = number(text(o, "note"), "0");
        ride.comments = text(o, "comment");
        ride.vehicleImage = text(o, "vehicle_image");
        ride.vehicleType = text(o, "libelle");
        ride.vehicleNumber = text(o, "numberplate");
        ride.payload = text(o, "user_name");
        return ride;
    }

    /**
     * The value as text; a missing key or a JSON null gives "".
     */
    public static String text(JSONObject o, String key) {
        if (!o.has(key) || o.isNull(key)) {
            return "";
        }
        String value = o.optString(key, "");
        return value.equals("null") ? "" : value;
    }

    /**
     * The value when it reads as a number, otherwise the fallback (the list parses these).
     */
    public static String number(String value, String fallback) {
        try {
            Double.parseDouble(value.trim());
            return value.trim();
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static int toInt(String value) {
        try {
            return (int) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
