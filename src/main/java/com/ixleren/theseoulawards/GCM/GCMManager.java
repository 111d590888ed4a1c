/*
 * Registers the device for push messages on an AsyncTask and reports each stage to a
 * GCMManagerListener. registerInBackground first calls onAsyncPreExecute. In the background it
 * registers with the sender id from google_cloud_message_key and passes the new id to the
 * listener's doInBackground. It then calls onSucceed with the id and that result, or onError with
 * code -1 and the exception text when registration threw an IOException. checkPlayServices is a
 * static check that stands apart from the task.
 */
package com.ixleren.theseoulawards.GCM;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ixleren.theseoulawards.R;

import java.io.IOException;

/**
 * Push registration. registerInBackground gets a registration id for the sender
 * google_cloud_message_key and hands it to the GCMManagerListener.
 */
public class GCMManager {
    private Activity mActivity = null;
    private GCMManagerListener listener = null;

    public interface GCMManagerListener {
        void onError(int errCode, String errMsg);       // main thread, when registration failed
        void onAsyncPreExecute();                       // main thread, before registration
        boolean doInBackground(String regId);           // background thread, with the new id
        void onSucceed(String regId, boolean isRanAsyncThread);   // main thread, with doInBackground's result
    }

    public GCMManager(Activity activity, GCMManagerListener listener) {
        this.mActivity = activity;
        this.listener = listener;
    }

    // 1 when Google Play services are available, else 0.
    public static int checkPlayServices(Activity activity) {
        // Any status other than SUCCESS yields 0, including statuses the user could resolve.
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS ? 1 : 0;
    }

    public void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            // Written in the background and read in onPostExecute. AsyncTask orders the two, so
            // the main thread sees the written values.
            private String STR_ErrorMessage = null;
            private boolean isRanAsyncThread = false;

            @Override
            protected void onPreExecute() {
                listener.onAsyncPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                try {
                    String regId = GoogleCloudMessaging.getInstance(mActivity).register(mActivity.getString(R.string.google_cloud_message_key));
                    // Reached only after register succeeds. If register throws, isRanAsyncThread
                    // stays false and the listener's doInBackground is never called.
                    isRanAsyncThread = listener.doInBackground(regId);
                    return regId;
                } catch (IOException e) {
                    STR_ErrorMessage = e.toString();
                    // The null result is what makes onPostExecute choose onError over onSucceed.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String regId) {
                if (regId == null) {
                    listener.onError(-1, STR_ErrorMessage);
                } else {
                    listener.onSucceed(regId, isRanAsyncThread);
                }
            }
        }.execute();
    }
}
