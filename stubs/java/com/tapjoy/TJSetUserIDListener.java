/*
 * Stand-in for the Tapjoy SDK's TJSetUserIDListener: no Tapjoy service on this machine; told by
 * the stand-in Tapjoy.setUserID how it went.
 */
package com.tapjoy;

public interface TJSetUserIDListener {

    void onSetUserIDSuccess();

    void onSetUserIDFailure(String error);
}
