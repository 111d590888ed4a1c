/*
 * Holds a Context and one Dialog and exposes ready-made click listeners that dismiss that dialog,
 * finish the Activity, or forward the click to a callback given to the constructor. setCustomAlert
 * must be called before any dismissing listener fires, because they all act on the stored dialog.
 */
package com.ixleren.theseoulawards.Library;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.ixleren.theseoulawards.Interface.onDefinitionListener;
import com.ixleren.theseoulawards.Interface.onGeneriClickListener;

public class Listener {
    private Context context = null;
    private Dialog AlertDialog = null;




    //Listener for Definition
    private onDefinitionListener listener = null;
    private onGeneriClickListener listenerGeneric = null;

    public Listener(Context context) {
        this.context = context;
    }

    public Listener(Context context, onDefinitionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public Listener(Context context, onGeneriClickListener listenerGeneric) {
        this.context = context;
        this.listenerGeneric = listenerGeneric;
    }





    //Events
    //Generic
    public View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes the view id and the view to the generic callback; only the constructor that
            // takes an onGeneriClickListener sets it.
            listenerGeneric.setGenericClickListener(v.getId(), v);
        }
    };

    //Alert Custom Dialog
    //OK Button : Dismiss Alert
    public View.OnClickListener mOKClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.dismiss();

        }
    };

    //OK Button and Finish This Activity
    public View.OnClickListener mFinishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The context is cast to Activity, so this listener needs an Activity context;
            // mKillClickListener performs the same two steps.
            AlertDialog.dismiss();
            ((Activity) context).finish();
        }
    };


    //Dismiss Alert and Finish This Activity
    public View.OnClickListener mKillClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.dismiss();
            ((Activity) context).finish();
        }
    };

    //Do Reconnect Action
    public View.OnClickListener mReconnectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The alert is dismissed before the reconnect callback runs. That callback is set only
            // by the constructor taking an onDefinitionListener.
            AlertDialog.dismiss();
            listener.setReconnectListener();
        }
    };



    //Set Alert Dialog
    public void setCustomAlert(Dialog AlertDialog) {
        // Replaces any dialog stored earlier; later clicks act only on the latest one.
        this.AlertDialog = AlertDialog;
    }
}
