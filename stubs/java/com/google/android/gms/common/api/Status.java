/*
 * Stand-in for Google Play services' Status: no Google service on this machine; the result code
 * of a call answered by the stand-ins (0 is success).
 */
package com.google.android.gms.common.api;

public final class Status {

    public static final int SUCCESS = 0;

    private final int mStatusCode;

    public Status(int statusCode) {
        mStatusCode = statusCode;
    }

    public Status getStatus() {
        return this;
    }

    public boolean isSuccess() {
        return mStatusCode == SUCCESS;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + mStatusCode + "}";
    }
}
