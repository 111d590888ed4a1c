/*
 * Stand-in for Google Play services' ResultCallback: no Google service on this machine; called
 * with the result of a PendingResult of the stand-ins.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {

    void onResult(R result);
}
