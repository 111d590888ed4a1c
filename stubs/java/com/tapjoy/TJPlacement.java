/*
 * Stand-in for the Tapjoy SDK's TJPlacement: no Tapjoy service on this machine, so no offer is
 * ever served: a content request succeeds with no content (onRequestSuccess, later, on the main
 * thread, and isContentAvailable() false), as Tapjoy answers when it has none, and there is never
 * anything to show.
 */
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;

public class TJPlacement {

    private final String mName;
    private final TJPlacementListener mListener;

    TJPlacement(String name, TJPlacementListener listener) {
        mName = name;
        mListener = listener;
    }

    public String getName() {
        return mName;
    }

    /** No video is ever played here, so the listener is never called. */
    public void setVideoListener(TJPlacementVideoListener videoListener) {
    }

    public void requestContent() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onRequestSuccess(TJPlacement.this);
            }
        });
    }

    public boolean isContentAvailable() {
        return false;
    }

    /** No content is ever available, so there is nothing to show. */
    public void showContent() {
    }
}
