package com.android.vending.billing;

import android.os.Bundle;

/** Test double of the Play Store billing AIDL interface that BillingHelper finds by name and calls through reflection. */
public interface IInAppBillingService {
    /**
     * Method names and parameter lists must match what BillingHelper looks up by reflection.
     */
    int isBillingSupported(int apiVersion, String packageName, String type);

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);

    Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams);
}
