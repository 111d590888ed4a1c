/*
 * Stand-in for the tpmn ad SDK's InterstitialAd: no ad service on this machine, so no ad is ever
 * served: loadAd() fails with "no ad" (called back later on the main thread, as the SDK does), and
 * there is never anything to show. It keeps the ids and listeners it is given.
 */
package com.tpmn.adsdk.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private final Context mContext;
    private String mPublisherId = null;
    private String mInventoryId = null;
    private AdView.OnAdLoadedListener mLoadedListener = null;
    private AdView.OnAdFailedListener mFailedListener = null;
    private AdView.OnAdClosedListener mClosedListener = null;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setPublisherId(String publisherId) {
        mPublisherId = publisherId;
    }

    public void setInventoryId(String inventoryId) {
        mInventoryId = inventoryId;
    }

    public void setOnAdLoadedListener(AdView.OnAdLoadedListener listener) {
        mLoadedListener = listener;
    }

    public void setOnAdFailedListener(AdView.OnAdFailedListener listener) {
        mFailedListener = listener;
    }

    public void setOnAdClosedListener(AdView.OnAdClosedListener listener) {
        mClosedListener = listener;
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
