package app.features;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import app.billing.BillingCache;
import app.billing.BillingHelper;
import common.AppPrefs;

/**
 * TaskRunner id 13: reads the in-app purchases from the billing service and saves them.
 */
public class PurchaseSync {
    public static Context context;

    public static class Task extends AsyncTask<String, Void, List<String>> {
        @Override
        protected List<String> doInBackground(String... strings) {
            List<String> purchases = BillingHelper.filterPurchases(BillingHelper.queryHistory(context, BillingCache.iabService, "inapp"));
            BillingCache.save(context, purchases, false);
            return purchases;
        }

        @Override
        protected void onPostExecute(List<String> purchases) {
            AppPrefs.dismissProgress();
        }
    }
}
