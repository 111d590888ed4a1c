/*
 * Stand-in for the Naver login SDK's OAuthLoginState: no Naver service on this machine; the state
 * the stand-in OAuthLogin works out from what it keeps (never logged in here).
 */
package com.nhn.android.naverlogin;

public enum OAuthLoginState {
    NEED_INIT,
    NEED_LOGIN
}
