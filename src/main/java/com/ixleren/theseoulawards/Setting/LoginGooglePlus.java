package com.ixleren.theseoulawards.Setting;

import android.app.Activity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Holds the GoogleApiClient for Google sign-in. The client asks for the account's e-mail, and
 * reports to the callbacks and the failed listener the activity hands in.
 */
public class LoginGooglePlus {
    private GoogleApiClient mGoogleApiClient = null;

    public LoginGooglePlus(Activity activity, GoogleApiClient.ConnectionCallbacks mConnectionCallbacks,
                           GoogleApiClient.OnConnectionFailedListener mConnectionFailedListener, ConnectionResult mConnectionResult) {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(mConnectionCallbacks)
                .addOnConnectionFailedListener(mConnectionFailedListener)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    public GoogleApiClient mGoogleApiClient() {
        return mGoogleApiClient;
    }

    public boolean isConnected() {
        return mGoogleApiClient.isConnected();
    }
}
