/*
 * Stand-in for Google Play services' GoogleSignInOptions: no Google service on this machine; the
 * options of the sign-in that the app asks for. The stand-in sign-in hands back the account's id
 * and e-mail whatever is asked, so the options hold nothing.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static final class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
