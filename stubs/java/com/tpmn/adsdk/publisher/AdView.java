/*
 * Stand-in for the tpmn ad SDK's AdView: no ad service on this machine; an empty view that only
 * gives the listener types of the SDK's ads.
 */
package com.tpmn.adsdk.publisher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public interface OnAdLoadedListener {
        void OnAdLoaded();
    }

    public interface OnAdFailedListener {
        void OnAdFailed(AdError errorType, String message);
    }

    public interface OnAdClosedListener {
        void OnAdClosed();
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
