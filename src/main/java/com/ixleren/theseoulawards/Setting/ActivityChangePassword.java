/*
 * Reads the current and new password when the button is tapped and sends them as a PUT through
 * AsyncThread; asyncResultData handles the reply on the main thread. The last values sent are kept
 * in fields, so the error handler networkChange can resend them through nextListener. A 200 reply
 * closes the screen with a toast; other replies appear in a CustomAlertDialog, where a -410 code
 * calls ActivityMyPage.logout.
 */
package com.ixleren.theseoulawards.Setting;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixleren.theseoulawards.BaseActivity;
import com.ixleren.theseoulawards.Interface.onAsyncExecuteListener;
import com.ixleren.theseoulawards.Interface.onNextDefinitionListener;
import com.ixleren.theseoulawards.Library.AsyncThread;
import com.ixleren.theseoulawards.Library.CustomAlertDialog;
import com.ixleren.theseoulawards.Library.Listener;
import com.ixleren.theseoulawards.Library.NetworkError;
import com.ixleren.theseoulawards.R;
import com.ixleren.theseoulawards.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the current and the new password as a PUT, with the stored token, and shows the server's
 * message.
 */
public class ActivityChangePassword extends BaseActivity {

    private EditText edtPassword = null;
    private EditText edtNewPassword = null;

    /**
     * Holds the dialog being shown, so the -410 button handler can dismiss it.
     */
    private CustomAlertDialog AlertDialog = null;
    private Listener listener = null;

    private NetworkError networkChange = null;
    private AsyncThread asyncChangeThread = null;

    /**
     * Kept for a retry: nextListener resends exactly these values instead of reading the fields
     * again.
     */
    private String STR_PassWord = null;
    private String STR_NewPassWord = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        edtPassword = (EditText) findViewById(R.id.edtPassword);
        edtNewPassword = (EditText) findViewById(R.id.edtNewPassword);

        setActivityTitle(getString(R.string.txt_change_password));

        listener = new Listener(this);

        networkChange = new NetworkError(this);
        // The retry path of networkChange calls nextListener, which resends the last passwords.
        networkChange.setNextReconnectListener(nextListener);

        findViewById(R.id.btnChangePassword).setOnClickListener(mClickListener);
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.btnChangePassword:
                    // The input is not checked here; empty fields go out as empty strings.
                    ConnectData(edtPassword.getText().toString(), edtNewPassword.getText().toString());
                    break;
            }
        }
    };

    /****************************************************************
     * 비밀번호 변경 (PUT 방식)
     */
    private void ConnectData(String password, String newPassword) {
        STR_PassWord = password;
        STR_NewPassWord = newPassword;

        JSONObject jsonData = new JSONObject();

        // With literal keys and string values put does not throw here; the catch exists because
        // put declares JSONException.
        try {
            jsonData.put("Password", password);
            jsonData.put("NewPassword", newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        asyncChangeThread = new AsyncThread(this, getString(R.string.Function_change_password),
                jsonData, asyncExecuteListener, "PUT");
        // An AsyncTask runs only once, so every send, including a retry, builds a new AsyncThread
        // and replaces the field that asyncResultData reads.
        asyncChangeThread.execute();
    }

    /****************************************************************
     * 200 shows the server's message and closes the screen. Other codes show it in a dialog.
     */
    private void asyncResultData() {
        if(asyncChangeThread != null) {
            Log.d("nh", "asyncResultData jsonObject : " + asyncChangeThread.getThreadData());
            try {
                JSONObject jsonObject = new JSONObject(asyncChangeThread.getThreadData());

                int INT_ResponseCode = jsonObject.getInt("ResponseCode");
                // The failure reply of AsyncThread has no Data, so this line throws and the catch
                // reports -1. The -1 branch runs only for a reply that has both fields.
                JSONObject jsonData = jsonObject.getJSONObject("Data");

                if (INT_ResponseCode == 200) {
                    String message = jsonData.getString("message");
                    Toast.makeText(ActivityChangePassword.this, message, Toast.LENGTH_SHORT).show();
                    finish();
                } else if (INT_ResponseCode == -1) {
                    networkChange.setNetworkErrorCode(INT_ResponseCode);
                } else {
                    // Error replies carry a code and a message in Data; -500 shows a fixed text
                    // instead of the server's message.
                    int code = jsonData.getInt("code");
                    String message = jsonData.getString("message");
                    if (code == -500) {
                        AlertDialog = new CustomAlertDialog(ActivityChangePassword.this, getString(R.string.txt_custom_alert_title),
                                getString(R.string.txt_custom_alert_contents_exception_error2), getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
                    } else if (code == -410) {
                        // The server message is passed through Utils.fromHtml and shown as its
                        // plain string.
                        AlertDialog = new CustomAlertDialog(ActivityChangePassword.this, getString(R.string.txt_custom_alert_title),
                                Utils.fromHtml(message).toString(), getString(R.string.btn_custom_alert_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dismisses before finish so the dialog does not outlive the
                                // activity window.
                                AlertDialog.dismiss();
                                ActivityMyPage.logout(ActivityChangePassword.this);
                                finish();
                            }
                        });
                    } else {
                        AlertDialog = new CustomAlertDialog(ActivityChangePassword.this, getString(R.string.txt_custom_alert_title),
                                Utils.fromHtml(message).toString(), getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
                    }
                    // Each error builds a new dialog, which goes to listener through
                    // setCustomAlert before it is shown.
                    listener.setCustomAlert(AlertDialog);
                    if (!AlertDialog.isShowing())
                        AlertDialog.show();
                }
            } catch (JSONException JE) {
                Log.d("nh", "JSONException : " + JE.toString());
                // Any parse error, including a missing field in an otherwise good reply, reaches
                // networkChange as -1, the same code as a failed request.
                networkChange.setNetworkErrorCode(-1);
            }
        }
    }

    /**
     * Resends the passwords saved at the last send, not what the fields hold now.
     */
    onNextDefinitionListener nextListener = new onNextDefinitionListener() {
        @Override
        public void setReconnectNextListener() {
            ConnectData(STR_PassWord, STR_NewPassWord);
        }
    };

    /**
     * Called from onPostExecute on the main thread, so the handler may touch views and show
     * dialogs.
     */
    onAsyncExecuteListener asyncExecuteListener = new onAsyncExecuteListener() {
        @Override
        public void setOnAsyncExecuteListener() {
            asyncResultData();
        }
    };
}
