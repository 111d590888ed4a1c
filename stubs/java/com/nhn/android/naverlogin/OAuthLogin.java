/*
 * Stand-in for the Naver login SDK's OAuthLogin: no Naver service or app on this machine, so no
 * login can be made: startOauthLoginActivity keeps the handler and calls it back with false on the
 * main thread, with a last error that says so. It keeps the client it is initialized with; no
 * token is ever issued, so the token getters answer none.
 */
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;

public class OAuthLogin {

    private static OAuthLogin instance = null;

    private String mClientId = null;
    private String mClientSecret = null;
    private String mClientName = null;
    private OAuthLoginHandler mLoginHandler = null;
    private String mAccessToken = null;
    private String mRefreshToken = null;
    private long mExpiresAt = 0;
    private String mTokenType = null;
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
        mClientId = clientId;
        mClientSecret = clientSecret;
        mClientName = clientName;
    }

    public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
        mLoginHandler = handler;
        mLastErrorCode = OAuthErrorCode.NO_LOGIN_SERVICE;
        mLastErrorDesc = "no Naver login service on this machine";
        handler.sendEmptyMessage(0);
    }

    public String getAccessToken(Context context) {
        return mAccessToken;
    }

    public String getRefreshToken(Context context) {
        return mRefreshToken;
    }

    public long getExpiresAt(Context context) {
        return mExpiresAt;
    }

    public String getTokenType(Context context) {
        return mTokenType;
    }

    public OAuthLoginState getState(Context context) {
        if (mClientId == null) {
            return OAuthLoginState.NEED_INIT;
        }
        return mAccessToken == null ? OAuthLoginState.NEED_LOGIN : OAuthLoginState.OK;
    }

    /** Deletes the kept tokens; with no Naver server here there is nothing to revoke remotely. */
    public boolean logoutAndDeleteToken(Context context) {
        mAccessToken = null;
        mRefreshToken = null;
        mExpiresAt = 0;
        mTokenType = null;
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
