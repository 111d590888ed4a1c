/*
 * Stand-in for Google Play in-app billing (the classic version 3 purchase flow, in the shape of
 * its IabHelper): no Play store on this machine, so nobody can pay. Every purchase flow ends as
 * the user cancelling it, unpaid, called back later on the main thread as the store's screen
 * would.
 */
package com.android.vending.billing;

import android.content.Context;
import android.os.Handler;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private final Handler mHandler;

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context context) {
        mHandler = new Handler(context.getMainLooper());
    }

    public void launchPurchaseFlow(String sku, final OnIabPurchaseFinishedListener listener, String extraData) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
            }
        });
    }
}
