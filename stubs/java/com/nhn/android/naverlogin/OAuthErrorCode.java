/*
 * Stand-in for the Naver login SDK's OAuthErrorCode: no Naver service on this machine; the last
 * error of the stand-in OAuthLogin.
 */
package com.nhn.android.naverlogin;

public enum OAuthErrorCode {
    NONE,
    NO_LOGIN_SERVICE
}
