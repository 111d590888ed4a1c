/*
 * Stand-in for the Naver login SDK's OAuthLogin: no Naver service or app on this machine, so no
 * login can be made: startOauthLoginActivity calls the handler back with false on the main thread,
 * with a last error that says so. No token is ever issued, so the token getter answers none.
 */
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;

public class OAuthLogin {

    private static OAuthLogin instance = null;

    private boolean mInitialized = false;
    private OAuthErrorCode mLastErrorCode = OAuthErrorCode.NONE;
    private String mLastErrorDesc = "";

    private OAuthLogin() {
    }

    public static synchronized OAuthLogin getInstance() {
        if (instance == null) {
            instance = new OAuthLogin();
        }
        return instance;
    }

    public void init(Context context, String clientId, String clientSecret, String clientName) {
        mInitialized = true;
    }

    public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
        mLastErrorCode = OAuthErrorCode.NO_LOGIN_SERVICE;
        mLastErrorDesc = "no Naver login service on this machine";
        handler.sendEmptyMessage(0);
    }

    public String getAccessToken(Context context) {
        return null;
    }

    public OAuthLoginState getState(Context context) {
        return mInitialized ? OAuthLoginState.NEED_LOGIN : OAuthLoginState.NEED_INIT;
    }

    /** There is no token to delete, nor a Naver server to revoke one; the last error is cleared. */
    public boolean logoutAndDeleteToken(Context context) {
        mLastErrorCode = OAuthErrorCode.NONE;
        mLastErrorDesc = "";
        return true;
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return mLastErrorCode;
    }

    public String getLastErrorDesc(Context context) {
        return mLastErrorDesc;
    }
}
