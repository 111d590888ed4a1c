/*
 * Stand-in for Google Play services' GoogleApiClient: no Google service on this machine; connect()
 * always succeeds, calling back the client's ConnectionCallbacks on the main thread, later, as the
 * real client does once the service has answered, so its OnConnectionFailedListeners are never
 * called. The client keeps no account.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {

        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mCallbacks);
        }
    }

    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    private final List<ConnectionCallbacks> mCallbacks;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private int mState = STATE_DISCONNECTED;

    private GoogleApiClient(List<ConnectionCallbacks> callbacks) {
        mCallbacks = new ArrayList<>(callbacks);
    }

    public void connect() {
        if (mState != STATE_DISCONNECTED) {
            return;
        }
        mState = STATE_CONNECTING;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A disconnect() before this ran cancels the connection.
                if (mState != STATE_CONNECTING) {
                    return;
                }
                mState = STATE_CONNECTED;
                for (ConnectionCallbacks callbacks : mCallbacks) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        mState = STATE_DISCONNECTED;
    }

    public boolean isConnected() {
        return mState == STATE_CONNECTED;
    }

    public boolean isConnecting() {
        return mState == STATE_CONNECTING;
    }

    /** No account is kept by the client here, so this is a disconnect and a new connect. */
    public void clearDefaultAccountAndReconnect() {
        disconnect();
        connect();
    }
}
