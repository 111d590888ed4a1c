/*
 * Shows a non-cancelable alert for a failed request, choosing its text and buttons from a response
 * code. It builds a Listener with itself as the onDefinitionListener, so the Reconnect button
 * reaches setReconnectListener. That method passes the event on to the onNextDefinitionListener
 * given through setNextReconnectListener, which must be set before Reconnect is pressed.
 */
package com.ixleren.theseoulawards.Library;

import android.content.Context;

import com.ixleren.theseoulawards.Interface.onDefinitionListener;
import com.ixleren.theseoulawards.Interface.onNextDefinitionListener;
import com.ixleren.theseoulawards.R;

public class NetworkError implements onDefinitionListener {
    private Context context = null;
    private CustomAlertDialog AlertDialog = null;

    private Listener listener = null;
    //Listener for Definition
    private onNextDefinitionListener nextListener = null;


    public NetworkError(Context context) {
        this.context = context;
        this.listener = new Listener(context, this);

    }


    public NetworkError(Context context, int pointer) {
        this.context = context;
        this.listener = new Listener(context, this);

    }



    //Set Error Code
    public void setNetworkErrorCode(int ResponseCode) {

        // Codes -1, 0 and 99 get the network-error text with Reconnect and Finish buttons; any
        // other code, such as 500, gets the not-access text with a single button that dismisses
        // the alert and finishes the Activity.
        switch (ResponseCode){
            //Network Error Description
            case -1:
            case 0:
            case 99:

                AlertDialog = new CustomAlertDialog(
                        context,
                        context.getString(R.string.txt_custom_alert_title),
                        context.getString(R.string.txt_custom_alert_contents_network_error),
                        context.getString(R.string.btn_custom_alert_reconnect),
                        context.getString(R.string.btn_custom_alert_finish),
                        listener.mReconnectClickListener,
                        listener.mFinishClickListener);
                // setCancelable(false) stops the back key and outside touches from closing the
                // alert, so only its buttons close it.
                AlertDialog.setCancelable(false);
                break;

            //Default Error
            default:
                AlertDialog = new CustomAlertDialog(
                        context,
                        context.getString(R.string.txt_custom_alert_title),
                        context.getString(R.string.txt_custom_alert_contents_not_access),
                        context.getString(R.string.btn_custom_alert_ok),
                        listener.mFinishClickListener);
                AlertDialog.setCancelable(false);
                break;
        }
        // The dialog is handed to the Listener before it is shown, because the button listeners
        // dismiss whichever dialog the Listener holds.
        listener.setCustomAlert(AlertDialog);
        if(!AlertDialog.isShowing()) {
            AlertDialog.show();
        }

    }


    public void setNextReconnectListener(onNextDefinitionListener nextListener){
        this.nextListener = nextListener;
    }

    @Override
    public void setReconnectListener() {
        nextListener.setReconnectNextListener();
    }

}
