package com.ixleren.theseoulawards.Library;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinning progress shown over the screen. Both calls may repeat: a shown progress is not
 * shown again and a hidden one is not dismissed again.
 */
public class CustomProgress {
    private Dialog progressDialog = null;

    public CustomProgress(Context context) {
        progressDialog = new Dialog(context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(new ProgressBar(context));
        progressDialog.setCancelable(false);
    }

    public void setStartProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void setEndProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
