/*
 * Stand-in for the Tapjoy SDK's TJPlacementVideoListener: no Tapjoy service on this machine, so no
 * video is ever played and these are never called.
 */
package com.tapjoy;

public interface TJPlacementVideoListener {

    void onVideoStart(TJPlacement placement);

    void onVideoError(TJPlacement placement, String message);

    void onVideoComplete(TJPlacement placement);
}
