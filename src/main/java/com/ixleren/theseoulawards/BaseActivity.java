/*
 * Base for the app's AppCompat screens. It tracks the currently resumed screen in a static field.
 * It shares one Google sign-in helper and one GoogleApiClient across every subclass instance. It
 * also builds the standard sub-screen action bar with a back button. A client stored through
 * setGoogleApiClient is connected in each later onStart. setLogout signs out through the helper,
 * then disconnects the shared client.
 */
package com.ixleren.theseoulawards;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.ixleren.theseoulawards.Setting.LoginGooglePlus;

public class BaseActivity extends AppCompatActivity {
    /**
     * Static, so exactly one reference exists for all subclasses. Only the activity it points to
     * can clear it.
     */
    protected static Activity self;
    /**
     * Shared across all screens. It is replaced each time onGoogleLoginConnected runs and stays
     * null until then.
     */
    private static LoginGooglePlus loginGooglePlus = null;
    private static GoogleApiClient mGoogleApiClient = null;


    @Override
    protected void onResume() {
        super.onResume();
        // self points to the resumed subclass instance until it pauses (clearReferences).
        self = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs only once setGoogleApiClient has stored a client. Because the client is static,
        // every subclass that starts afterwards connects the same client.
        if(mGoogleApiClient != null)
            mGoogleApiClient.connect();
    }

    @Override
    protected void onPause() {
        clearReferences();
        super.onPause();

    }
    @Override
    protected void onDestroy() {
        clearReferences();
        super.onDestroy();
    }
    private void clearReferences() {
        // The identity check keeps an activity that pauses or is destroyed late from wiping a self
        // already set by another activity that resumed first.
        if (self == this) self = null;
    }

    public void onGoogleLoginConnected(GoogleApiClient.ConnectionCallbacks mConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener mConnectionFailedListener, ConnectionResult mConnectionResult) {
        // Builds a new helper from the given callbacks and result, replacing any helper created by
        // an earlier screen.
        loginGooglePlus = new LoginGooglePlus(this, mConnectionCallbacks, mConnectionFailedListener, mConnectionResult);
    }

    public LoginGooglePlus getLoginGooglePlus() {
        return loginGooglePlus;
    }

    public void setGoogleApiClient(GoogleApiClient client) {
        mGoogleApiClient = client;
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    /**
     * Requires onGoogleLoginConnected to have run first, since it dereferences loginGooglePlus. If
     * the helper's client is not connected, nothing happens.
     */
    public void setLogout() {

        Log.d("nh", "isConnected : " + loginGooglePlus.mGoogleApiClient().isConnected());

        if (loginGooglePlus.mGoogleApiClient().isConnected()) {
            // Signs out through the helper's client. The callback then disconnects the static
            // client from setGoogleApiClient, which need not be the same object.
            Auth.GoogleSignInApi.signOut(loginGooglePlus.mGoogleApiClient()).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        Log.d("nh", "status : " + status.getStatus());
                        mGoogleApiClient.disconnect();
                    }
                });
        }
    }

    /**
     * The action bar of a sub screen: the title and a back button that finishes the activity.
     */
    public void setActivityTitle(String title) {
        int color;

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        View actionbar = getLayoutInflater().inflate(R.layout.actionbar_title, null);

        TextView txtActionbarTitle = (TextView) actionbar.findViewById(R.id.txtActionbarTitle);
        LinearLayout btnActionbarHome = (LinearLayout) actionbar.findViewById(R.id.btnActionbarHome);
        View btnActionbarHome01 = actionbar.findViewById(R.id.btnActionbarHome01);

        txtActionbarTitle.setText(title);
        btnActionbarHome.setVisibility(View.VISIBLE);

        // API 23 and later use the theme-aware getColor overload; older versions fall back to the
        // single-argument one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = getResources().getColor(R.color.title_text, getTheme());
        } else {
            color = getResources().getColor(R.color.title_text);
        }

        btnActionbarHome01.setBackgroundResource(R.mipmap.top_icon_back);

        // Shows only the custom view, which hides the default title and home icon.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        txtActionbarTitle.setTextColor(color);

        BitmapDrawable background = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.bg_top_sub));

        // Zero elevation removes the shadow under the bar.
        getSupportActionBar().setElevation(0.0f);
        getSupportActionBar().setBackgroundDrawable(background);
        // Attaching the custom view makes the Toolbar its parent. The cast on the next line
        // depends on this call coming first, and zeroing the insets lets the view span the full
        // width.
        getSupportActionBar().setCustomView(actionbar, params);
        ((Toolbar) actionbar.getParent()).setContentInsetsAbsolute(0, 0);

        // The back icon simply finishes this screen.
        btnActionbarHome01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
