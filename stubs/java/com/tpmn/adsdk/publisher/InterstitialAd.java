/*
 * Stand-in for the tpmn ad SDK's InterstitialAd: no ad service on this machine, so no ad is ever
 * served: loadAd() fails with "no ad" (called back later on the main thread, as the SDK does), so
 * there is never anything to show and the loaded and closed listeners are never called.
 */
package com.tpmn.adsdk.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private AdView.OnAdFailedListener mFailedListener = null;

    public InterstitialAd(Context context) {
    }

    public void setPublisherId(String publisherId) {
    }

    public void setInventoryId(String inventoryId) {
    }

    public void setOnAdLoadedListener(AdView.OnAdLoadedListener listener) {
    }

    public void setOnAdFailedListener(AdView.OnAdFailedListener listener) {
        mFailedListener = listener;
    }

    public void setOnAdClosedListener(AdView.OnAdClosedListener listener) {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mFailedListener != null) {
                    mFailedListener.OnAdFailed(AdError.NO_AD, "no ad");
                }
            }
        });
    }

    /** No ad is ever loaded, so there is nothing to show. */
    public void showAd() {
    }
}
