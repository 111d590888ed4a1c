/*
 * Stand-in for Google Play services' SignInButton: no Google service on this machine; a plain
 * Button (usable in layouts) whose click listener the app sets, as with the real one.
 */
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Sign in");
    }
}
