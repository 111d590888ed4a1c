/*
 * Stand-in for Google Play in-app billing (the classic version 3 purchase flow, in the shape of
 * its IabHelper): no Play store on this machine, so nobody can pay. Every purchase flow ends as
 * the user cancelling it, unpaid, called back later on the main thread as the store's screen
 * would. Only a test may make the flow end paid, through setPaidForTests.
 */
package com.android.vending.billing;

import android.content.Context;
import android.os.Handler;

import java.util.UUID;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private static boolean sPaidForTests = false;

    private final Handler mHandler;

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context context) {
        mHandler = new Handler(context.getMainLooper());
    }

    /**
     * For tests only: nothing in the app or in stubs/ calls it. While set, a purchase flow ends
     * paid, with a new order id and purchase token.
     */
    public static void setPaidForTests(boolean paid) {
        sPaidForTests = paid;
    }

    public void launchPurchaseFlow(String sku, final OnIabPurchaseFinishedListener listener, String extraData) {
        final IabResult result;
        final Purchase purchase;
        if (sPaidForTests) {
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            purchase = new Purchase("GPA." + UUID.randomUUID(), sku, UUID.randomUUID().toString(), extraData);
        } else {
            result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
            purchase = null;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(result, purchase);
            }
        });
    }
}
