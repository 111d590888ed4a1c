/*
 * Shows one full-screen interstitial ad as soon as it loads, then closes itself. onCreate starts
 * loading the ad. The load listener shows the ad and sets bFinish. After that flag is set,
 * onResume finishes the activity and the back key works again. A failed load or a closed ad
 * finishes the activity directly, so the screen never waits with no ad.
 */
package com.ixleren.theseoulawards;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tpmn.adsdk.publisher.AdError;
import com.tpmn.adsdk.publisher.AdView;
import com.tpmn.adsdk.publisher.InterstitialAd;

public class ActivityFinish extends Activity {

    private InterstitialAd mAdInter = null;
    /**
     * False until the ad is shown. Before then back presses are swallowed and onResume leaves the
     * activity open.
     */
    private boolean bFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initInterstitial();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Once the ad has been shown, returning here closes the activity
        if(bFinish) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the ad is still loading, so the user cannot leave before it
        // appears.
        if(bFinish) {
            super.onBackPressed();
        }
    }

    private void initInterstitial() {
        // 전면광고
        mAdInter = new InterstitialAd(this);
        mAdInter.setPublisherId("ADSQ");
        mAdInter.setInventoryId("664");
        mAdInter.setOnAdLoadedListener(new AdView.OnAdLoadedListener() {
            @Override
            public void OnAdLoaded() {

                Log.d("nh", "광고 로딩 완료");

                mAdInter.showAd();
                // Set after showAd so that the next onResume, when control comes back from the ad,
                // finishes this activity.
                bFinish = true;
            }
        });
        mAdInter.setOnAdFailedListener(new AdView.OnAdFailedListener() {

            @Override
            public void OnAdFailed(AdError _errorType, String _message) {
                Log.d("nh", "fail : " + _message);
                finish();
            }
        });
        mAdInter.setOnAdClosedListener(new AdView.OnAdClosedListener() {
            @Override
            public void OnAdClosed() {
                finish();
            }
        });
        // Loading is asynchronous. Exactly which listener runs next, loaded or failed, decides
        // whether the ad shows or the activity closes.
        mAdInter.loadAd();
    }


}
