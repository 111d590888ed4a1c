/*
 * Stand-in for the tpmn ad SDK's BannerAdView: no ad service on this machine, so no banner is ever
 * shown; the app only names the type.
 */
package com.tpmn.adsdk.publisher;

import android.content.Context;
import android.util.AttributeSet;

public class BannerAdView extends AdView {

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
