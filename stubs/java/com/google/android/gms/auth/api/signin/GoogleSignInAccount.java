/*
 * Stand-in for Google Play services' GoogleSignInAccount: no Google service on this machine; the
 * account id and e-mail taken from the sign-in result intent.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String mId;
    private final String mEmail;

    GoogleSignInAccount(String id, String email) {
        mId = id;
        mEmail = email;
    }

    public String getId() {
        return mId;
    }

    public String getEmail() {
        return mEmail;
    }
}
