/*
 * Stand-in for the Tapjoy SDK's TJError: no Tapjoy service on this machine; the error a stand-in
 * request fails with.
 */
package com.tapjoy;

public class TJError {

    public final String message;

    public TJError(String message) {
        this.message = message;
    }
}
