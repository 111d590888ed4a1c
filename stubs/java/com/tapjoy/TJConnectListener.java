/*
 * Stand-in for the Tapjoy SDK's TJConnectListener: no Tapjoy service on this machine; told by the
 * stand-in Tapjoy.connect how the connect went.
 */
package com.tapjoy;

public interface TJConnectListener {

    void onConnectSuccess();

    void onConnectFailure();
}
