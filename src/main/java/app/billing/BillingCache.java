package app.billing;

import android.content.Context;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The bound in-app billing service (null when none is bound: then nothing is paid and there are
 * no purchases) and the last purchase list read from it, kept in SharedPreferences.
 */
public class BillingCache {
    public static final String PREFS = "billing_cache";
    public static final String KEY_INAPP = "inapp_purchases";
    public static final String KEY_SUBS = "subs_purchases";

    /** The IInAppBillingService binder; no billing service is bound in this build. */
    public static Object iabService;

    public static void save(Context context, List<String> purchases, boolean subscriptions) {
        JSONArray array = new JSONArray();
        for (String purchase : purchases) {
            array.put(purchase);
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(subscriptions ? KEY_SUBS : KEY_INAPP, array.toString())
                .commit();
    }

    public static List<String> load(Context context, boolean subscriptions) {
        List<String> purchases = new ArrayList<>();
        String stored = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(subscriptions ? KEY_SUBS : KEY_INAPP, "[]");
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                purchases.add(array.getString(i));
            }
        } catch (org.json.JSONException e) {
            purchases.clear();
        }
        return purchases;
    }
}
