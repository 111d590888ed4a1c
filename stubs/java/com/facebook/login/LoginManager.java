/*
 * Stand-in for the Facebook SDK's LoginManager: no Facebook service on this machine, so no one is
 * ever logged in with Facebook here and logging out has no token to clear.
 */
package com.facebook.login;

public class LoginManager {

    private static LoginManager instance = null;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logOut() {
    }
}
