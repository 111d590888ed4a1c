/*
 * Builds a modal alert from the custom_alert_dialog layout. Every shorter constructor delegates to
 * the seven-argument one. That constructor fills the title, message and button texts, then
 * attaches the click listeners through setClickEventListener, which callers may also call later to
 * replace them.
 */
package com.ixleren.theseoulawards.Library;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixleren.theseoulawards.R;

/**
 * An alert with a title, a message and one or two buttons. The second button is hidden when no
 * text is given for it. A button without a listener does nothing until setClickEventListener.
 */
public class CustomAlertDialog extends Dialog {
    private Button btnCustomAlert01 = null;
    private Button btnCustomAlert02 = null;

    public CustomAlertDialog(Context context, String STR_Title, String STR_Message, String STR_Button) {
        // One button and no listener, so tapping the button does nothing until a listener is set.
        this(context, STR_Title, STR_Message, STR_Button, null, null, null);
    }

    public CustomAlertDialog(Context context, String STR_Title, String STR_Message, String STR_Button, View.OnClickListener listener) {
        this(context, STR_Title, STR_Message, STR_Button, null, listener, null);
    }

    public CustomAlertDialog(Context context, String STR_Title, String STR_Message, String STR_Button01, String STR_Button02) {
        this(context, STR_Title, STR_Message, STR_Button01, STR_Button02, null, null);
    }

    public CustomAlertDialog(Context context, String STR_Title, String STR_Message, String STR_Button01, String STR_Button02,
                             View.OnClickListener listener01, View.OnClickListener listener02) {
        super(context);
        // The title bar must be turned off before setContentView, because a window feature cannot
        // be requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_alert_dialog);

        ((TextView) findViewById(R.id.txtCustomAlertTitle)).setText(STR_Title);
        ((TextView) findViewById(R.id.txtCustomAlertContents)).setText(STR_Message);
        btnCustomAlert01 = (Button) findViewById(R.id.btnCustomAlert01);
        btnCustomAlert02 = (Button) findViewById(R.id.btnCustomAlert02);

        btnCustomAlert01.setText(STR_Button01);
        // Only a null second text hides the button; an empty string still shows an empty button.
        if (STR_Button02 == null) {
            btnCustomAlert02.setVisibility(View.GONE);
        } else {
            btnCustomAlert02.setText(STR_Button02);
        }
        // Passing null listeners here leaves both buttons without click handling.
        setClickEventListener(listener01, listener02);
    }

    /**
     * Replaces only the first button's listener and leaves the second as it was.
     */
    public void setClickEventListener(View.OnClickListener listener) {
        btnCustomAlert01.setOnClickListener(listener);
    }

    public void setClickEventListener(View.OnClickListener listener01, View.OnClickListener listener02) {
        btnCustomAlert01.setOnClickListener(listener01);
        btnCustomAlert02.setOnClickListener(listener02);
    }
}
