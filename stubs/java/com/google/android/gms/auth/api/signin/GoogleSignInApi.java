/*
 * Stand-in for Google Play services' GoogleSignInApi: no Google service on this machine. The
 * sign-in intent has an action of this stand-in's own that nothing here answers by itself; the
 * result is read from the result intent's extras (EXTRA_ID, EXTRA_EMAIL), as the real service hands
 * the account back, and a result intent without an account is an unsuccessful sign-in.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.stub.SIGN_IN";
    public static final String EXTRA_ID = "com.google.android.gms.auth.api.signin.stub.ID";
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.api.signin.stub.EMAIL";

    /** The real service's status code for a sign-in that did not succeed. */
    private static final int SIGN_IN_FAILED = 12500;

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ID);
        if (id == null) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_FAILED));
        }
        return new GoogleSignInResult(new GoogleSignInAccount(id, data.getStringExtra(EXTRA_EMAIL)),
                new Status(Status.SUCCESS));
    }

    /** Nothing is signed in with a service here, so signing out always succeeds. */
    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(new Status(Status.SUCCESS));
    }
}
