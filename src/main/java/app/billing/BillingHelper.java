package app.billing;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reflection calls on the in-app billing service (IInAppBillingService) and the purchase list
 * helpers. With no service bound every query answers "no purchases".
 */
public class BillingHelper {
    public static final String IN_APP_BILLING_SERVICE = "com.android.vending.billing.IInAppBillingService";
    public static final int MAX_PURCHASES = 30;

    /** The app's package name, as sent to the billing service; set on the first query. */
    public static String packageName = "";

    private static final Set<String> loggedTokens = new HashSet<>();

    /** The purchases of the given type ("inapp" or "subs"), newest first, at most 30. */
    public static List<String> queryHistory(Context context, Object service, String type) {
        List<String> purchases = new ArrayList<>();
        if (context == null || service == null || !canUseService(context, service, type)) {
            return purchases;
        }
        String continuationToken = null;
        do {
            Object response = invokeMethod(context, IN_APP_BILLING_SERVICE, "getPurchases", service, new Object[]{3, packageName, type, continuationToken});
            if (!(response instanceof Bundle) || ((Bundle) response).getInt("RESPONSE_CODE") != 0) {
                break;
            }
            Bundle bundle = (Bundle) response;
            List<String> page = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            if (page == null) {
                break;
            }
            for (String purchase : page) {
                if (purchases.size() >= MAX_PURCHASES) {
                    break;
                }
                purchases.add(purchase);
            }
            continuationToken = bundle.getString("INAPP_CONTINUATION_TOKEN");
        } while (continuationToken != null && purchases.size() < MAX_PURCHASES);
        return purchases;
    }

    /** Keeps the well-formed purchases whose token was not handed out before. */
    public static synchronized List<String> filterPurchases(List<String> purchases) {
        List<String> fresh = new ArrayList<>();
        for (String purchase : purchases) {
            try {
                String token = new JSONObject(purchase).optString("purchaseToken");
                if (!token.isEmpty() && loggedTokens.add(token)) {
                    fresh.add(purchase);
                }
            } catch (JSONException e) {
                Log.w("BillingHelper", "Skipping malformed purchase", e);
            }
        }
        return fresh;
    }

    public static Class<?> findService(Context context, String className) {
        try {
            return context.getClassLoader().loadClass(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static Method findMethod(Class<?> serviceClass, String methodName) {
        for (Method method : serviceClass.getMethods()) {
            if (method.getName().equals(methodName)) {
                return method;
            }
        }
        return null;
    }

    /** True when the service says billing of this type is supported (isBillingSupported == 0). */
    public static boolean canUseService(Context context, Object service, String type) {
        if (service == null) {
            return false;
        }
        packageName = context.getPackageName();
        Object result = invokeMethod(context, IN_APP_BILLING_SERVICE, "isBillingSupported", service, new Object[]{3, packageName, type});
        return result instanceof Integer && (Integer) result == 0;
    }

    /** Calls methodName on the service object; null when the class, method or call fails. */
    public static Object invokeMethod(Context context, String className, String methodName, Object service, Object[] args) {
        Class<?> serviceClass = findService(context, className);
        if (serviceClass == null || service == null) {
            return null;
        }
        Method method = findMethod(serviceClass, methodName);
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(serviceClass.cast(service), args);
        } catch (ReflectiveOperationException | ClassCastException | IllegalArgumentException e) {
            Log.w("BillingHelper", "Billing call " + methodName + " failed", e);
            return null;
        }
    }
}
