/*
 * Runs an email verification screen. On start it fetches a list of allowed mail domains into a
 * spinner. The user then builds an address from the typed local part and the chosen domain, asks
 * the server to send a code, and submits a 4-digit code. Each of the three requests has its own
 * AsyncThread, a completion listener that calls the matching asyncResultData method, and a
 * NetworkError whose reconnect listener sends the same request again from the saved fields. A
 * confirmed code opens ActivityMembership with the address and code and closes this screen.
 */
package com.ixleren.theseoulawards.Setting;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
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

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityEmailAuth extends BaseActivity {

    private EditText edtEmailAddress = null;
    private EditText edtEmailAuth = null;
    private Button btnEmailAuthRequest = null;
    private Button btnEmailAuthCommit = null;

    /**
     * Holds the dialog most recently created by any check or response handler; each new alert
     * replaces it. The -410 click handlers dismiss whatever this field points to at click time.
     */
    private CustomAlertDialog AlertDialog = null;
    private Listener listener = null;

    /**
     * One NetworkError per request, so a retry reissues the right request through the reconnect
     * listener wired to it in onCreate.
     */
    private NetworkError networkAuth = null;
    private NetworkError networkConfirm = null;
    private NetworkError networkWhiteAddress = null;

    /**
     * Each field is replaced whenever its request is sent; the result handlers read the response
     * from these same fields, so they always see the latest thread.
     */
    private AsyncThread asyncWhiteAddressThread = null;
    private AsyncThread asyncAuthThread = null;
    private AsyncThread asyncConfirmThread = null;

    private ReceiverSMS receiverSMS = null;

    private SharedPreferences pref = null;

    /**
     * Last full address sent by ConnectData or ConnectConfirmData, and last code sent for
     * confirmation. The retry listeners resend these values, and a successful confirmation passes
     * them on.
     */
    private String STR_EmailAddress = null;
    private String STR_AuthNumberConfirm = null;

    private Spinner spinWhiteAddress = null;
    private ArrayAdapter<String> arraySpinner = null;

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The listener fields passed below are instance initializers, so they already exist when
        // onCreate runs even though they are declared later in the class.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_auth);

        edtEmailAddress = (EditText) findViewById(R.id.edtEmailAddress);
        edtEmailAuth = (EditText) findViewById(R.id.edtEmailAuth);
        btnEmailAuthRequest = (Button) findViewById(R.id.btnEmailAuthRequest);
        btnEmailAuthCommit = (Button) findViewById(R.id.btnEmailAuthCommit);
        spinWhiteAddress = (Spinner) findViewById(R.id.spinWhiteAddress);

        pref = getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), MODE_PRIVATE);

        setActivityTitle(getString(R.string.activity_title_email_auth));

        listener = new Listener(this);

        networkAuth = new NetworkError(this);
        networkConfirm = new NetworkError(this);
        networkWhiteAddress = new NetworkError(this);
        networkAuth.setNextReconnectListener(nextListener);
        networkConfirm.setNextReconnectListener(nextListener2);
        networkWhiteAddress.setNextReconnectListener(nextListener3);

        btnEmailAuthRequest.setOnClickListener(mClickListener);
        btnEmailAuthCommit.setOnClickListener(mClickListener);

        // Until this response fills the spinner it has no adapter, so getSelectedItem returns
        // null. An address built then ends in "@null", and checkEmail rejects it because the
        // domain has no dot.
        ConnectWhiteAddress();
    }

    /**
     * Replaces the action bar content with an inflated view that shows the given title and a back
     * icon; tapping the icon finishes the activity.
     */
    public void setActivityTitle(String actionBarTitle) {
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        View mTitleView = getLayoutInflater().inflate(R.layout.actionbar_title, null);
        TextView txtActionbarTitle = (TextView) (mTitleView.findViewById(R.id.txtActionbarTitle));
        LinearLayout btnActionbarHome = (LinearLayout) (mTitleView.findViewById(R.id.btnActionbarHome));
        View btnActionbarHome01 = (View) (mTitleView.findViewById(R.id.btnActionbarHome01));

        txtActionbarTitle.setText(actionBarTitle);
        btnActionbarHome.setVisibility(View.VISIBLE);

        int colorTitleText;
        // The getColor overload that takes a Theme exists only from API 23; older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            colorTitleText = getResources().getColor(R.color.title_text, getTheme());
        } else {
            colorTitleText = getResources().getColor(R.color.title_text);
        }

        btnActionbarHome01.setBackgroundResource(R.mipmap.top_icon_back);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        txtActionbarTitle.setTextColor(colorTitleText);
        BitmapDrawable background = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.bg_top_sub));
        getSupportActionBar().setBackgroundDrawable(background);
        getSupportActionBar().setCustomView(mTitleView, lp);

        // The cast assumes the support action bar hosts the custom view in a Toolbar. Zero insets
        // remove the Toolbar's default start padding so the title view spans the full width.
        Toolbar parent = (Toolbar) mTitleView.getParent();

        parent.setContentInsetsAbsolute(0, 0);

        btnActionbarHome01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btnEmailAuthRequest:
                    String emailAddress = edtEmailAddress.getText().toString() + "@" + spinWhiteAddress.getSelectedItem();
                    if (checkEmail(emailAddress) == true) {
                        ConnectData(emailAddress);
                    }
                    break;
                case R.id.btnEmailAuthCommit:
                    String emailAddress1 = edtEmailAddress.getText().toString() + "@" + spinWhiteAddress.getSelectedItem();
                    String STR_AuthNumber = edtEmailAuth.getText().toString();
                    // With && the code length is checked only after the address passes, so at most
                    // one alert appears per tap.
                    if (checkEmail(emailAddress1) == true && checkAuthNum(STR_AuthNumber) == true) {
                        ConnectConfirmData(emailAddress1, STR_AuthNumber);
                    }
                    break;
            }
        }
    };

    // 이메일 형식 검사하기
    private boolean checkEmail(String email) {
        boolean reuslt = Pattern.matches("[\\w\\~\\-\\.]+@[\\w\\~\\-]+(\\.[\\w\\~\\-]+)+", email.trim());

        if (reuslt == false) {
            AlertDialog = new CustomAlertDialog(this, getString(R.string.txt_custom_alert_title), getString(R.string.txt_custom_alert_contents_not_email_form), getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
            listener.setCustomAlert(AlertDialog);
            if (AlertDialog.isShowing() == false) {
                AlertDialog.show();
            }
        }

        return reuslt;
    }

    // 이메일 인증번호 4자리 맞는지 확인
    private boolean checkAuthNum(String STR_AuthNumber) {
        boolean reuslt = false;

        // Only the length is checked: "12ab" passes, "123" or "12345" shows the size alert. A null
        // value counts as invalid.
        if (STR_AuthNumber == null || STR_AuthNumber.length() != 4) {
            AlertDialog = new CustomAlertDialog(this, getString(R.string.txt_custom_alert_title), getString(R.string.txt_custom_alert_contents_sign_number_size_4), getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
            listener.setCustomAlert(AlertDialog);
            if (AlertDialog.isShowing() == false) {
                AlertDialog.show();
            }
        } else {
            reuslt = true;
        }

        return reuslt;
    }

    // 이메일 인증 요청하기
    private void ConnectData(String emailAddress) {

        // The address inputs and request button stay disabled while the send is in flight and
        // after it succeeds, fixing the address for the confirm step. The error paths in
        // asyncResultData turn them back on.
        edtEmailAddress.setEnabled(false);
        spinWhiteAddress.setEnabled(false);
        btnEmailAuthRequest.setEnabled(false);

        // Saved so nextListener can resend exactly this address after a network failure.
        STR_EmailAddress = emailAddress;

        JSONObject jsonData = new JSONObject();
        try {
            // put throws only for a null key or a non-finite number, so this catch just logs, and
            // the request is still sent.
            jsonData.put("Mail", emailAddress);
            Log.d("nh", "data : " + jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The send request passes "POST" explicitly, while the confirm request below uses the
        // constructor without a method argument.
        asyncAuthThread = new AsyncThread(this, getString(R.string.Function_join_email_send), jsonData, asyncExecuteListener, "POST");
        asyncAuthThread.execute();
    }

    // 이메일 인증번호 확인하기
    private void ConnectConfirmData(String emailAddress, String STR_AuthNumber) {
        // Saved so nextListener2 can resend the same pair and asyncResultData2 can forward them to
        // the next screen.
        STR_EmailAddress = emailAddress;
        STR_AuthNumberConfirm = STR_AuthNumber;

        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("Mail", emailAddress);
            jsonData.put("AuthNumber", STR_AuthNumber);
            Log.d("nh", "data : " + jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each tap replaces asyncConfirmThread, so asyncResultData2 parses the response from the
        // most recently started confirmation.
        asyncConfirmThread = new AsyncThread(this, getString(R.string.Function_join_email_confirm), jsonData, asyncExecuteListener2);
        asyncConfirmThread.execute();
    }

    // 화이트 이메일 계정 받아오기
    private void ConnectWhiteAddress() {
        // The domain list request sends an empty JSON body with GET.
        JSONObject jsonData = new JSONObject();

        asyncWhiteAddressThread = new AsyncThread(this, getString(R.string.Function_white_address), jsonData, asyncExecuteListener3, "GET");
        asyncWhiteAddressThread.execute();
    }

    /**
     * Parses the send-code response, which has an integer ResponseCode and a Data object. A 200
     * shows the server message as a toast and leaves the inputs locked. A -1 re-enables them and
     * hands off to networkAuth, whose retry calls ConnectData again. Any other code re-enables
     * them and branches on Data.code.
     */
    private void asyncResultData() {
        if (asyncAuthThread != null) {
            try {
                Log.d("nh", "asyncResultData jsonObject : " + asyncAuthThread.getThreadData());
                JSONObject jsonObject = new JSONObject(asyncAuthThread.getThreadData());

                int INT_ResponseCode = jsonObject.getInt("ResponseCode");
                // Data is read before branching, so a response without a Data object throws even
                // for -1 and ends in the catch block, which also reports -1.
                JSONObject jsonData = jsonObject.getJSONObject("Data");
                if (INT_ResponseCode == 200) {
                    String message = jsonData.getString("message");
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                } else if (INT_ResponseCode == -1) {
                    edtEmailAddress.setEnabled(true);
                    spinWhiteAddress.setEnabled(true);
                    btnEmailAuthRequest.setEnabled(true);
                    networkAuth.setNetworkErrorCode(INT_ResponseCode);
                } else {
                    edtEmailAddress.setEnabled(true);
                    spinWhiteAddress.setEnabled(true);
                    btnEmailAuthRequest.setEnabled(true);

                    int code = jsonData.getInt("code");
                    String message = jsonData.getString("message");
                    // A -500 shows a fixed local error text instead of the server message.
                    if (code == -500) {
                        AlertDialog = new CustomAlertDialog(ActivityEmailAuth.this, getString(R.string.txt_custom_alert_title), getString(R.string.txt_custom_alert_contents_exception_error2), getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
                        listener.setCustomAlert(AlertDialog);
                        if (AlertDialog.isShowing() == false) {
                            AlertDialog.show();
                        }
                    } else if (code == -410) {
                        // A -410 shows the server message converted from HTML. Pressing OK logs
                        // the user out through ActivityMyPage.logout and closes this screen.
                        AlertDialog = new CustomAlertDialog(this, getString(R.string.txt_custom_alert_title), Utils.fromHtml(message).toString(), getString(R.string.btn_custom_alert_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog.dismiss();
                                ActivityMyPage.logout(ActivityEmailAuth.this);
                                finish();
                            }
                        });
                        listener.setCustomAlert(AlertDialog);
                        if (AlertDialog.isShowing() == false) {
                            AlertDialog.show();
                        }
                    } else {
                        // Any other code shows the server message, converted from HTML, with the
                        // shared OK handler.
                        AlertDialog = new CustomAlertDialog(ActivityEmailAuth.this, getString(R.string.txt_custom_alert_title), Utils.fromHtml(message).toString(), getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
                        listener.setCustomAlert(AlertDialog);
                        if (AlertDialog.isShowing() == false) {
                            AlertDialog.show();
                        }
                    }
                }

            } catch (JSONException e) {
                // A malformed response is treated as a network failure: the inputs are unlocked
                // first, then the -1 path offers a retry.
                edtEmailAddress.setEnabled(true);
                spinWhiteAddress.setEnabled(true);
                btnEmailAuthRequest.setEnabled(true);
                Log.d("nh", "JSONException : " + e.toString());
                networkAuth.setNetworkErrorCode(-1);
            }
        }
    }

    /**
     * Parses the confirm-code response. A 200 opens ActivityMembership with "email" and
     * "authNumber" extras and finishes this activity. A -1 and the error codes do not touch the
     * inputs, because ConnectConfirmData never disables them.
     */
    private void asyncResultData2() {
        if (asyncConfirmThread != null) {
            try {
                Log.d("nh", "asyncResultData2 jsonObject : " + asyncConfirmThread.getThreadData());
                JSONObject jsonObject = new JSONObject(asyncConfirmThread.getThreadData());

                int INT_ResponseCode = jsonObject.getInt("ResponseCode");
                JSONObject jsonData = jsonObject.getJSONObject("Data");
                if (INT_ResponseCode == 200) {
                    Intent intent = new Intent(ActivityEmailAuth.this, ActivityMembership.class);
                    intent.putExtra("email", STR_EmailAddress);
                    intent.putExtra("authNumber", STR_AuthNumberConfirm);
                    startActivity(intent);
                    // finish removes this screen from the back stack, so returning from
                    // ActivityMembership does not land here.
                    finish();

                } else if (INT_ResponseCode == -1) {
                    networkConfirm.setNetworkErrorCode(INT_ResponseCode);
                } else {
                    int code = jsonData.getInt("code");
                    String message = jsonData.getString("message");
                    if (code == -500) {
                        AlertDialog = new CustomAlertDialog(ActivityEmailAuth.this, getString(R.string.txt_custom_alert_title), getString(R.string.txt_custom_alert_contents_exception_error2), getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
                        listener.setCustomAlert(AlertDialog);
                        if (AlertDialog.isShowing() == false) {
                            AlertDialog.show();
                        }
                    } else if (code == -410) {
                        AlertDialog = new CustomAlertDialog(this, getString(R.string.txt_custom_alert_title), Utils.fromHtml(message).toString(), getString(R.string.btn_custom_alert_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog.dismiss();
                                ActivityMyPage.logout(ActivityEmailAuth.this);
                                finish();
                            }
                        });
                        listener.setCustomAlert(AlertDialog);
                        if (AlertDialog.isShowing() == false) {
                            AlertDialog.show();
                        }
                    } else {
                        AlertDialog = new CustomAlertDialog(ActivityEmailAuth.this, getString(R.string.txt_custom_alert_title), Utils.fromHtml(message).toString(), getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
                        listener.setCustomAlert(AlertDialog);
                        if (AlertDialog.isShowing() == false) {
                            AlertDialog.show();
                        }
                    }
                }
            } catch (JSONException e) {
                // A parse failure reports -1 through networkConfirm, whose retry resends the saved
                // address and code.
                Log.d("nh", "JSONException : " + e.toString());
                networkConfirm.setNetworkErrorCode(-1);
            }
        }
    }

    /**
     * Fills the domain spinner from the server response. Unlike the other two handlers, Data here
     * is an array on success and an object only on error.
     */
    private void asyncResultData3() {
        if (asyncWhiteAddressThread != null) {
            try {
                Log.d("nh", "asyncResultData3 jsonObject : " + asyncWhiteAddressThread.getThreadData());
                JSONObject jsonObject = new JSONObject(asyncWhiteAddressThread.getThreadData());

                int INT_ResponseCode = jsonObject.getInt("ResponseCode");
                // 204 is handled like 200. If Data is missing or not an array, getJSONArray
                // throws, and the catch reports -1, which offers a retry. An empty array leaves
                // the spinner without an adapter.
                if (INT_ResponseCode == 200 || INT_ResponseCode == 204) {

                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        ArrayList<String> arrWhiteAddress = new ArrayList<String>();
                        for (int i = 0, icount = jsonArray.length(); i < icount; i++) {
                            // Each element must be an object with a string "Mail"; one bad element
                            // throws and discards the whole list.
                            arrWhiteAddress.add(jsonArray.getJSONObject(i).getString("Mail"));
                        }

                        // A new adapter replaces any earlier one, so a retry rebuilds the list
                        // instead of appending to it.
                        arraySpinner = new ArrayAdapter<String>(ActivityEmailAuth.this, android.R.layout.simple_spinner_dropdown_item, arrWhiteAddress);
                        spinWhiteAddress.setAdapter(arraySpinner);
                    }

                } else if (INT_ResponseCode == -1) {
                    networkWhiteAddress.setNetworkErrorCode(INT_ResponseCode);
                } else {
                    // Data is read as an object only on this error branch, since the success
                    // branch reads it as an array.
                    JSONObject jsonData = jsonObject.getJSONObject("Data");
                    int code = jsonData.getInt("code");
                    String message = jsonData.getString("message");
                    if (code == -500) {
                        AlertDialog = new CustomAlertDialog(ActivityEmailAuth.this, getString(R.string.txt_custom_alert_title), getString(R.string.txt_custom_alert_contents_exception_error2), getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
                        listener.setCustomAlert(AlertDialog);
                        if (AlertDialog.isShowing() == false) {
                            AlertDialog.show();
                        }
                    } else if (code == -410) {
                        AlertDialog = new CustomAlertDialog(this, getString(R.string.txt_custom_alert_title), Utils.fromHtml(message).toString(), getString(R.string.btn_custom_alert_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog.dismiss();
                                ActivityMyPage.logout(ActivityEmailAuth.this);
                                finish();
                            }
                        });
                        listener.setCustomAlert(AlertDialog);
                        if (AlertDialog.isShowing() == false) {
                            AlertDialog.show();
                        }
                    } else {
                        AlertDialog = new CustomAlertDialog(ActivityEmailAuth.this, getString(R.string.txt_custom_alert_title), Utils.fromHtml(message).toString(), getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
                        listener.setCustomAlert(AlertDialog);
                        if (AlertDialog.isShowing() == false) {
                            AlertDialog.show();
                        }
                    }
                }

            } catch (JSONException e) {
                // A parse failure reports -1 through networkWhiteAddress, whose retry calls
                // ConnectWhiteAddress again.
                Log.d("nh", "JSONException : " + e.toString());
                networkWhiteAddress.setNetworkErrorCode(-1);
            }
        }
    }

    // error handling listener
    onNextDefinitionListener nextListener = new onNextDefinitionListener() {

        // Resends the code request to the saved address; ConnectData locks the inputs again before
        // sending.
        @Override
        public void setReconnectNextListener() {
            ConnectData(STR_EmailAddress);
        }
    };

    // error handling listener
    onNextDefinitionListener nextListener2 = new onNextDefinitionListener() {

        // Resends the saved address and code, overwriting the saved fields with the same values.
        @Override
        public void setReconnectNextListener() {
            ConnectConfirmData(STR_EmailAddress, STR_AuthNumberConfirm);
        }
    };

    // error handling listener
    onNextDefinitionListener nextListener3 = new onNextDefinitionListener() {

        // Fetches the domain list again; the handler then installs a fresh adapter.
        @Override
        public void setReconnectNextListener() {
            ConnectWhiteAddress();
        }
    };

    // Async task listener
    onAsyncExecuteListener asyncExecuteListener = new onAsyncExecuteListener() {

        // Runs when the send-code thread reports completion and parses its response from
        // asyncAuthThread.
        @Override
        public void setOnAsyncExecuteListener() {
            asyncResultData();
        }
    };

    onAsyncExecuteListener asyncExecuteListener2 = new onAsyncExecuteListener() {

        // Runs when the confirm thread completes and parses its response from asyncConfirmThread.
        @Override
        public void setOnAsyncExecuteListener() {
            asyncResultData2();
        }
    };

    onAsyncExecuteListener asyncExecuteListener3 = new onAsyncExecuteListener() {

        // Runs when the domain list thread completes and parses its response from
        // asyncWhiteAddressThread.
        @Override
        public void setOnAsyncExecuteListener() {
            asyncResultData3();
        }
    };
}
