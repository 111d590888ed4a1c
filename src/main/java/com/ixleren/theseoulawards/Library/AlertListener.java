/*
 * Factory methods that build click listeners for custom alert buttons, ready to pass to a dialog's
 * setClickEventListener. Each listener captures its dialog, and where needed its context. After
 * dismissing, it does nothing more, starts ActivityLogin or ActivityPhoneAuth, finishes the
 * calling activity, or fires an ACTION_VIEW intent for a URL or a market entry, depending on the
 * factory.
 */
package com.ixleren.theseoulawards.Library;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixleren.theseoulawards.Setting.ActivityLogin;
import com.ixleren.theseoulawards.Setting.ActivityPhoneAuth;

/**
 * Click handlers for a custom alert. Each one dismisses the given dialog first.
 */
public class AlertListener {

    //OK Button : Dismiss Alert
    public static View.OnClickListener mOKClickListener(Context context, final Dialog dialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
    }

    //Open Login
    public static View.OnClickListener mLoginClickListener(final Context context, final Dialog dialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                context.startActivity(new Intent(context, ActivityLogin.class));
            }
        };
    }

    //Open Login and Finish This Activity
    public static View.OnClickListener mLoginAndFinishClickListener(final Context context, final Dialog dialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context must be an Activity for this cast to succeed.
                dialog.dismiss();
                // Login is started before finish, so the launch comes from a live activity. finish
                // then removes the caller, so going back from login does not return to it.
                context.startActivity(new Intent(context, ActivityLogin.class));
                ((Activity) context).finish();
            }
        };
    }

    //Open Phone Auth
    public static View.OnClickListener mPhoneAuthClickListener(final Context context, final Dialog dialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // This is the target of the phone-auth prompt that ActivityFreeChargeList shows
                // for rows that need authentication.
                context.startActivity(new Intent(context, ActivityPhoneAuth.class));
            }
        };
    }

    //Open the url
    public static View.OnClickListener mLinkClickListener(final Context context, final Dialog dialog, final String url) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Uri.parse does no validation. A URL that no installed app can handle makes
                // startActivity throw ActivityNotFoundException.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        };
    }

    //Open the market entry of packageName
    public static View.OnClickListener mMarketClickListener(final Context context, final Dialog dialog, final String packageName) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            }
        };
    }
}
