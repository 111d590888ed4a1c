package com.ixleren.theseoulawards;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.ixleren.theseoulawards.Setting.LoginGooglePlus;

/**
 * Google login state is kept in static fields, so every subclass shares one LoginGooglePlus and
 * one GoogleApiClient across activities.
 */
public class BaseActivity extends AppCompatActivity {
    protected static Activity self;
    private static LoginGooglePlus loginGooglePlus = null;
    private static GoogleApiClient mGoogleApiClient = null;


    @Override
    protected void onResume() {
        super.onResume();
        // self always points to the most recently resumed subclass instance.
        self = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reconnects the shared client each time any subclass starts. Nothing happens until
        // setGoogleApiClient has been called.
        if(mGoogleApiClient != null)
            mGoogleApiClient.connect();
    }

    @Override
    protected void onPause() {
        clearReferences();
        super.onPause();

    }
    @Override
    protected void onDestroy() {
        clearReferences();
        super.onDestroy();
    }
    private void clearReferences() {
    }

    public void onGoogleLoginConnected(GoogleApiClient.ConnectionCallbacks mConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener mConnectionFailedListener, ConnectionResult mConnectionResult) {
        // Replaces the shared login helper for all activities.
        loginGooglePlus = new LoginGooglePlus(this, mConnectionCallbacks, mConnectionFailedListener, mConnectionResult);
    }

    public LoginGooglePlus getLoginGooglePlus() {
        return loginGooglePlus;
    }

    public void setGoogleApiClient(GoogleApiClient client) {
        mGoogleApiClient = client;
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    /**
     * onGoogleLoginConnected must have run first, because loginGooglePlus is null until then.
     */
    public void setLogout() {

        Log.d("nh", "isConnected : " + loginGooglePlus.mGoogleApiClient().isConnected());

        if (loginGooglePlus.mGoogleApiClient().isConnected()) {
            Auth.GoogleSignInApi.signOut(loginGooglePlus.mGoogleApiClient()).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        Log.d("nh", "status : " + status.getStatus());
                        // Once sign-out completes, the shared client from setGoogleApiClient is
                        // disconnected.
                        mGoogleApiClient.disconnect();
                    }
                });
        }
    }


}
