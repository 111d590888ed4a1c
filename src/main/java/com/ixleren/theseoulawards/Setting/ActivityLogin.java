/*
 * Checks the e-mail field, then posts the trimmed, lower-cased e-mail and the password to the
 * login function. On success it sends a GET to the me function before closing. The two requests
 * form a fixed chain: asyncResultData stores the token and the auto-login choice, and only then
 * calls ConnectMeData, whose reply asyncResultData2 stores. Each step has its own AsyncThread
 * field, NetworkError and retry listener, so a failed me request is retried alone without logging
 * in again. Error replies of either step go through showErrorMessage.
 */
package com.ixleren.theseoulawards.Setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixleren.theseoulawards.BaseActivity;
import com.ixleren.theseoulawards.Interface.onAsyncExecuteListener;
import com.ixleren.theseoulawards.Interface.onNextDefinitionListener;
import com.ixleren.theseoulawards.Library.AsyncThread;
import com.ixleren.theseoulawards.Library.CustomAlertDialog;
import com.ixleren.theseoulawards.Library.Listener;
import com.ixleren.theseoulawards.Library.NetworkError;
import com.ixleren.theseoulawards.R;
import com.ixleren.theseoulawards.Utils;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * E-mail login. The token from the server is stored first, then the me values, with the same
 * keys as ActivityMembership. Also leads to sign-up (ActivityEmailAuth) and ActivityFindPassword.
 */
public class ActivityLogin extends BaseActivity {

    private EditText edtLoginEmail = null;
    private EditText edtLoginPassword = null;

    private CustomAlertDialog AlertDialog = null;
    private Listener listener = null;

    /**
     * One error handler per request, so a retry repeats only the step that failed.
     */
    private NetworkError networkLogin = null;
    private NetworkError networkMe = null;
    private AsyncThread asyncLoginThread = null;
    private AsyncThread asyncMeThread = null;

    private SharedPreferences pref = null;

    /**
     * The normalised e-mail and the password of the last login attempt, which nextListener resends
     * on a retry.
     */
    private String STR_Email = null;
    private String STR_PassWord = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        edtLoginEmail = (EditText) findViewById(R.id.edtLoginEmail);
        edtLoginPassword = (EditText) findViewById(R.id.edtLoginPassword);

        // The same preference file that the setting and history fragments read for the token and
        // the user values.
        pref = getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), MODE_PRIVATE);

        setActivityTitle(getString(R.string.activity_title_login));

        listener = new Listener(this);

        networkLogin = new NetworkError(this);
        networkMe = new NetworkError(this);
        networkLogin.setNextReconnectListener(nextListener);
        networkMe.setNextReconnectListener(nextListener2);

        findViewById(R.id.btnLogin).setOnClickListener(mClickListener);
        findViewById(R.id.btnJoin).setOnClickListener(mClickListener);
        findViewById(R.id.btnFindPassword).setOnClickListener(mClickListener);
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.btnLogin:
                    String STR_LoginEmail = edtLoginEmail.getText().toString();
                    // Only the e-mail is checked; the password goes out as typed, even when empty.
                    if(checkEmailInfo(STR_LoginEmail))
                        ConnectData(STR_LoginEmail, edtLoginPassword.getText().toString());
                    break;

                case R.id.btnJoin:
                    // Sign-up ends in ActivityMembership, which stores the new account and closes,
                    // so this screen closes first.
                    startActivity(new Intent(ActivityLogin.this, ActivityEmailAuth.class));
                    finish();
                    break;

                case R.id.btnFindPassword:
                    // Unlike join, this leaves the login screen open under the find-password
                    // screen.
                    startActivity(new Intent(ActivityLogin.this, ActivityFindPassword.class));
                    break;
            }
        }
    };

    private boolean checkEmailInfo(String LoginEmail) {
        boolean flag = true;

        if (LoginEmail.length() < 1) {
            AlertDialog = new CustomAlertDialog(ActivityLogin.this, getString(R.string.txt_custom_alert_title),
                    getString(R.string.txt_custom_alert_contents_email_null), getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
            listener.setCustomAlert(AlertDialog);
            if(!AlertDialog.isShowing())
                AlertDialog.show();
            flag = false;
        }else if(!Pattern.matches("[\\w\\~\\-\\.]+@[\\w\\~\\-]+(\\.[\\w\\~\\-]+)+", LoginEmail.trim())){
            AlertDialog = new CustomAlertDialog(ActivityLogin.this, getString(R.string.txt_custom_alert_title),
                    getString(R.string.txt_custom_alert_contents_not_email_form), getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
            listener.setCustomAlert(AlertDialog);
            if(!AlertDialog.isShowing())
                AlertDialog.show();
            flag = false;
        }

        return flag;
    }

    /****************************************************************
     * 이메일 로그인 (POST 방식)
     */
    private void ConnectData(String email, String password) {
        STR_Email = email.trim().toLowerCase();
        STR_PassWord = password;
        edtLoginEmail.setText(STR_Email);

        JSONObject jsonData = new JSONObject();

        try {
            jsonData.put("Email", STR_Email);
            jsonData.put("Password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The four-argument form, so AsyncThread sends a POST.
        asyncLoginThread = new AsyncThread(this, getString(R.string.Function_login_email), jsonData, asyncExecuteListener);
        asyncLoginThread.execute();
    }

    private void ConnectMeData() {
        // The me request has an empty body and passes no token to AsyncThread, so it goes out
        // through HttpByGetNetworkJSON.
        JSONObject jsonData = new JSONObject();

        asyncMeThread = new AsyncThread(this, getString(R.string.Function_me), jsonData, asyncExecuteListener2, "GET");
        asyncMeThread.execute();
    }

    /****************************************************************
     * 200: stores the token and asks for the me values. Other codes show the server's message.
     */
    private void asyncResultData() {
        if(asyncLoginThread != null) {
            Log.d("nh", "asyncResultData jsonObject : " + asyncLoginThread.getThreadData());
            try {
                JSONObject jsonObject = new JSONObject(asyncLoginThread.getThreadData());

                int INT_ResponseCode = jsonObject.getInt("ResponseCode");
                // Data is read before the code is tested. A reply without Data, such as the
                // failure reply of AsyncThread, therefore lands in the catch and is reported as
                // -1.
                JSONObject jsonData = jsonObject.getJSONObject("Data");

                if (INT_ResponseCode == 200) {
                    String access_token = jsonData.getString("access_token");
                    SharedPreferences.Editor prefEdit = pref.edit();
                    prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), access_token);
                    // The auto-login box is read when the reply arrives, not when the button was
                    // tapped.
                    prefEdit.putBoolean(getString(R.string.SHARED_PREFERENCES_SETTING_USER_LOGIN_AUTO), ((CheckBox) findViewById(R.id.chkLoginAuto)).isChecked());
                    // commit writes synchronously, so the token and the flag are in the file
                    // before the me request starts.
                    prefEdit.commit();

                    // The screen stays open until the me reply has been stored.
                    ConnectMeData();
                } else if (INT_ResponseCode == -1) {
                    networkLogin.setNetworkErrorCode(INT_ResponseCode);
                } else {
                    showErrorMessage(jsonData);
                }
            } catch (JSONException JE) {
                Log.d("nh", "JSONException : " + JE.toString());
                // A parse error goes to networkLogin, whose retry repeats the whole login.
                networkLogin.setNetworkErrorCode(-1);
            }
        }
    }

    /****************************************************************
     * Stores the me values under the keys ActivityMembership uses, then closes the screen.
     */
    private void asyncResultData2() {
        if(asyncMeThread != null) {
            Log.d("nh", "asyncResultData2 jsonObject : " + asyncMeThread.getThreadData());
            try {
                JSONObject jsonObject = new JSONObject(asyncMeThread.getThreadData());

                int INT_ResponseCode = jsonObject.getInt("ResponseCode");
                JSONObject jsonData = jsonObject.getJSONObject("Data");

                if (INT_ResponseCode == 200) {
                    SharedPreferences.Editor prefEdit = pref.edit();
                    // Each value is read with getString, which throws on a missing key; commit is
                    // then never reached and none of these values is stored.
                    prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_POINT), jsonData.getString("Point"));
                    prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_CODE), jsonData.getString("UserCode"));
                    prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_PHONE_NUMBER), jsonData.getString("PhoneNumber"));
                    prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_IS_PHONE_NUMBER_AUTH), jsonData.getString("IsPhoneAuth"));
                    // Index 0 of array_login_info is the e-mail login.
                    prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_LOGIN_INFO), getResources().getStringArray(R.array.array_login_info)[0]);
                    prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_EMAIL_ADDRESS), jsonData.getString("Mail"));
                    prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_EXTERNAL_TYPE), jsonData.getString("ExternalType"));
                    prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_PHONE_NUMBER_COUNTRY), jsonData.getString("PhoneNumberCountry"));
                    // All me values and the login type are written in one commit before finish.
                    prefEdit.commit();

                    finish();
                } else if (INT_ResponseCode == -1) {
                    networkMe.setNetworkErrorCode(INT_ResponseCode);
                } else {
                    // Errors of the me step use the same dialogs as login errors; nothing stored
                    // by the login step is removed here.
                    showErrorMessage(jsonData);
                }
            } catch (JSONException JE) {
                Log.d("nh", "JSONException : " + JE.toString());
                networkMe.setNetworkErrorCode(-1);
            }
        }
    }

    /**
     * Throws JSONException when code or message is missing, so the caller's catch turns such a
     * reply into a network error for its own step. Code -500 shows a fixed text. Code -410 shows
     * the server message with a button that logs out and closes. Any other code shows the server
     * message with the plain ok listener.
     */
    private void showErrorMessage(JSONObject jsonData) throws JSONException {
        int code = jsonData.getInt("code");
        String message = jsonData.getString("message");

        if (code == -500) {
            AlertDialog = new CustomAlertDialog(ActivityLogin.this, getString(R.string.txt_custom_alert_title),
                    getString(R.string.txt_custom_alert_contents_exception_error2), getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
        } else if (code == -410) {
            AlertDialog = new CustomAlertDialog(ActivityLogin.this, getString(R.string.txt_custom_alert_title),
                    Utils.fromHtml(message).toString(), getString(R.string.btn_custom_alert_ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before finish so the dialog does not stay on a closing window.
                    AlertDialog.dismiss();
                    ActivityMyPage.logout(ActivityLogin.this);
                    finish();
                }
            });
        } else {
            AlertDialog = new CustomAlertDialog(ActivityLogin.this, getString(R.string.txt_custom_alert_title),
                    Utils.fromHtml(message).toString(), getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
        }
        listener.setCustomAlert(AlertDialog);
        if (!AlertDialog.isShowing())
            AlertDialog.show();
    }

    onNextDefinitionListener nextListener = new onNextDefinitionListener() {
        @Override
        public void setReconnectNextListener() {
            // Retries with the saved e-mail and password, so edits made after the failure are not
            // used.
            ConnectData(STR_Email, STR_PassWord);
        }
    };

    onNextDefinitionListener nextListener2 = new onNextDefinitionListener() {
        @Override
        public void setReconnectNextListener() {
            // Only the me request is repeated; the token from the earlier login is already stored.
            ConnectMeData();
        }
    };

    /**
     * Both result listeners are called on the main thread from onPostExecute, one for each
     * request.
     */
    onAsyncExecuteListener asyncExecuteListener = new onAsyncExecuteListener() {
        @Override
        public void setOnAsyncExecuteListener() {
            asyncResultData();
        }
    };

    onAsyncExecuteListener asyncExecuteListener2 = new onAsyncExecuteListener() {
        @Override
        public void setOnAsyncExecuteListener() {
            asyncResultData2();
        }
    };
}
