/*
 * Runs phone-number verification in three chained server calls. The code country from the spinner
 * and the typed number are normalized by funcPhoneNumber and sent to the SMS-send endpoint. The
 * number and a four-character code are then sent to the confirm endpoint. On success, the user
 * profile is fetched and saved to shared preferences, and the screen closes with RESULT_OK. Each
 * call runs in its own AsyncThread whose completion listener dispatches to a matching
 * asyncResultData method, and each has its own NetworkError whose retry callback re-sends it from
 * values cached in fields. After the send call returns, mHandler polls a preferences entry and
 * copies a code parsed from it into the auth field.
 */
package com.ixleren.theseoulawards.Setting;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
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
import com.ixleren.theseoulawards.Library.Language;
import com.ixleren.theseoulawards.Library.Listener;
import com.ixleren.theseoulawards.Library.NetworkError;
import com.ixleren.theseoulawards.Library.funcPhoneNumber;
import com.ixleren.theseoulawards.R;
import com.ixleren.theseoulawards.Utils;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPhoneAuth extends BaseActivity {

    /**
     * Sent with the RECEIVE_SMS request and matched in onRequestPermissionsResult, so only the
     * answer to this prompt can register the SMS receiver.
     */
    private static final int REQUEST_CODE_PERMISSION = 1111;

    private EditText edtPhoneNumber = null;
    private EditText edtPhoneAuth = null;
    private Button btnPhoneAuthRequest = null;
    private Button btnPhoneAuthCommit = null;

    /**
     * One field is reused for every alert. The -410 click handlers dismiss through this field, so
     * they act on whichever dialog was assigned last.
     */
    private CustomAlertDialog AlertDialog = null;

    private Listener listener = null;
    /**
     * There is one NetworkError per request, so each error retries only its own call. The matching
     * retry listeners are attached in onCreate.
     */
    private NetworkError networkAuth = null;
    private NetworkError networkConfirm = null;
    private NetworkError networkMe = null;

    /**
     * These are kept as fields because the result methods read getThreadData from them after the
     * listener fires. The null checks there cover a callback arriving before assignment.
     */
    private AsyncThread asyncAuthThread = null;
    private AsyncThread asyncConfirmThread = null;
    private AsyncThread asyncMeThread = null;

    /**
     * Stays null unless the SMS permission was granted. onDestroy relies on that null to decide
     * whether to unregister.
     */
    private ReceiverSMS receiverSMS = null;

    private SharedPreferences pref = null;

    /**
     * After a request click this holds the raw typed text, but ConnectData overwrites it with the
     * normalized number. The nextListener retry sends whatever it holds at that moment, together
     * with STR_CountryType.
     */
    private String STR_PhoneNumber = null;
    private String STR_CountryType = null;

    /**
     * Cached by ConnectConfirmData so nextListener2 can resend the same pair. The number is also
     * what asyncResultData2 saves on success.
     */
    private String STR_PhoneNumberConfirm = null;
    private String STR_AuthNumberConfirm = null;
    private String STR_SignNumberCatch = null;
    /**
     * The calling code as text. The spinner sets it, and each click that passes the
     * funcPhoneNumber check replaces it with that check's country number.
     */
    private String STR_CountryNumb = null;
    private String UserPhoneNumber = null;
    /**
     * Held from the confirm reply until the profile fetch succeeds, and only shown then in
     * asyncResultDataMe.
     */
    private String STR_SuccessMessage = null;

    /**
     * Counts handler messages. asyncResultData resets it to 0, values below 10 keep the one-second
     * polling going, and 10 or more make the next message parse and stop.
     */
    private int INT_SMSCount = 0;

    private Spinner spinCountryCode = null;

    private ArrayAdapter<String> arraySpinner = null;

    /**
     * One listener serves both buttons, switching on the view id. Each branch rebuilds and
     * rechecks the number from the current field contents.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnPhoneAuthRequest:
                {
                    funcPhoneNumber fpn;

                    STR_PhoneNumber = edtPhoneNumber.getText().toString();

                    fpn = new funcPhoneNumber(ActivityPhoneAuth.this);
                    // The number is built with a leading plus. For example, country "82" and input
                    // "1012345678" give "+821012345678" for funcPhoneNumber to check.
                    fpn.setPhoneNumber("+" + STR_CountryNumb + STR_PhoneNumber);

                    boolean isPossible = fpn.isPossible_SetAfter();

                    // The normalized number and country are read only when funcPhoneNumber accepts
                    // the number. Otherwise the empty-number alert is shown and no request is
                    // sent.
                    if (isPossible) {
                        UserPhoneNumber = fpn.getPhoneNumber_with_CountryNumber_SetAfter();
                        STR_CountryNumb = fpn.getCountryNumber_SetAfter();
                        // By this point only an empty raw field can fail checkPhoneInfo.
                        // ConnectData then locks the country, number and request inputs.
                        if (checkPhoneInfo(STR_PhoneNumber)) {
                            ConnectData(UserPhoneNumber, STR_CountryNumb);
                        }
                    } else {
                        //전화번호 체크가 에러일때...
                        AlertDialog = new CustomAlertDialog(ActivityPhoneAuth.this,
                                getString(R.string.txt_custom_alert_title), getString(R.string.txt_custom_alert_contents_phoenumber_null),
                                getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
                        listener.setCustomAlert(AlertDialog);

                        if (!AlertDialog.isShowing()) {
                            AlertDialog.show();
                        }
                    }
                }
                break;

                case R.id.btnPhoneAuthCommit:
                {
                    funcPhoneNumber fpn;

                    STR_PhoneNumber = edtPhoneNumber.getText().toString();

                    fpn = new funcPhoneNumber(ActivityPhoneAuth.this);
                    fpn.setPhoneNumber("+" + STR_CountryNumb + STR_PhoneNumber);

                    boolean isPossible = fpn.isPossible_SetAfter();

                    if (isPossible) {
                        UserPhoneNumber = fpn.getPhoneNumber_with_CountryNumber_SetAfter();
                        STR_CountryNumb = fpn.getCountryNumber_SetAfter();
                        // The code is read raw from the field. checkAuthNum requires exactly four
                        // characters.
                        String STR_AuthNumber = edtPhoneAuth.getText().toString();

                        // The && stops at the first failing check, so at most one alert is shown
                        // per click.
                        if (checkPhoneInfo(STR_PhoneNumber) && checkAuthNum(STR_AuthNumber)) {
                            ConnectConfirmData(UserPhoneNumber, STR_AuthNumber);
                        }
                    } else {
                        //전화번호 체크가 에러일때...
                        AlertDialog = new CustomAlertDialog(ActivityPhoneAuth.this,
                                getString(R.string.txt_custom_alert_title), getString(R.string.txt_custom_alert_contents_phoenumber_null),
                                getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
                        listener.setCustomAlert(AlertDialog);

                        if (!AlertDialog.isShowing()) {
                            AlertDialog.show();
                        }
                    }
                }
                break;
            }
        }
    };

    AdapterView.OnItemSelectedListener mItemselectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            funcPhoneNumber fpn = new funcPhoneNumber(ActivityPhoneAuth.this);
            // The selected row is turned into a calling code by funcPhoneNumber. String.valueOf
            // makes it text for the "+" concatenation in the click handler.
            STR_CountryNumb = String.valueOf(fpn.getCountryNumberOnSpinner((Spinner) parent));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    onNextDefinitionListener nextListener = new onNextDefinitionListener() {

        @Override
        public void setReconnectNextListener() {
            // Retries with the values cached by the last ConnectData call. Running ConnectData
            // again re-caches them and locks the inputs again.
            ConnectData(STR_PhoneNumber, STR_CountryType);
        }
    };

    onNextDefinitionListener nextListener2 = new onNextDefinitionListener() {

        @Override
        public void setReconnectNextListener() {
            // Resends the number and code cached by the last ConnectConfirmData call.
            ConnectConfirmData(STR_PhoneNumberConfirm, STR_AuthNumberConfirm);
        }
    };

    onNextDefinitionListener nextListenerMe = new onNextDefinitionListener() {

        @Override
        public void setReconnectNextListener() {
            // The profile fetch needs no cached input, so a retry just repeats the GET.
            ConnectMeData();
        }
    };

    onAsyncExecuteListener asyncExecuteListener = new onAsyncExecuteListener() {

        @Override
        public void setOnAsyncExecuteListener() {
            // These three listeners only dispatch. Each one pairs an AsyncThread with its result
            // method.
            asyncResultData();
        }
    };

    onAsyncExecuteListener asyncExecuteListener2 = new onAsyncExecuteListener() {

        @Override
        public void setOnAsyncExecuteListener() {
            asyncResultData2();
        }
    };

    onAsyncExecuteListener asyncExecuteListenerMe = new onAsyncExecuteListener() {

        @Override
        public void setOnAsyncExecuteListener() {
            asyncResultDataMe();
        }
    };

    // Polls the stored SMS text once a second and fills in the auth number once it arrives
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Trace: a reset counter runs messages 0 to 9 here, each scheduling the next. If text
            // turns up at count 3, the count becomes 10, then 11 after the increment, so the
            // message already queued for one second later takes the parse branch.
            if (INT_SMSCount < 10) {
                // The next poll is queued before the read. So a hit is always followed by one more
                // message, which does the parsing.
                mHandler.sendEmptyMessageDelayed(0, 1000);

                STR_SignNumberCatch = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_SIGN_NUMBER_CATCH_VALUE), "");

                if (!"".equals(STR_SignNumberCatch)) {
                    INT_SMSCount = 10;
                }
            } else {
                // This branch never queues another message, so polling ends here whether or not
                // text was found. An empty value after ten polls just stops silently.
                STR_SignNumberCatch = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_SIGN_NUMBER_CATCH_VALUE), "");
                Log.d("nh", INT_SMSCount + " STR_SignNumberCatch received : " + !"".equals(STR_SignNumberCatch));

                if (!"".equals(STR_SignNumberCatch)) {
                    String SignNumber = "";
                    try {
                        // Takes the text after the first fixed marker. A leading four-digit run
                        // removed by the split leaves an empty first piece, which makes substring
                        // throw. Otherwise the whole remainder is kept, and the part between its
                        // first "(" and first ")" is taken. A remainder reading " (1234) ..."
                        // yields "1234".
                        String[] STR_SignNumberCatch_Split_02 = STR_SignNumberCatch.split("인증번호")[1].split("^[0-9]{4}");
                        int start = STR_SignNumberCatch_Split_02[0].indexOf("(") + 1;
                        int end = STR_SignNumberCatch_Split_02[0].indexOf(")");
                        // With no "(" the start is 0 and with no ")" the end is -1, and substring
                        // throws. So any such text, or a missing marker, leaves SignNumber empty
                        // through the silent catch.
                        SignNumber = STR_SignNumberCatch_Split_02[0].substring(start, end);
                    } catch (Exception e) {

                    }

                    // Clears the catch flag and removes the stored text: putString with null acts
                    // as remove, so later reads return the "" default. This prevents the same text
                    // being parsed again.
                    SharedPreferences.Editor prefEdit = pref.edit();
                    prefEdit.putBoolean(getString(R.string.SHARED_PREFERENCES_SETTING_SIGN_NUMBER_CATCH), false);
                    prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_SIGN_NUMBER_CATCH_VALUE), null);
                    prefEdit.commit();

                    // Gets an empty string when parsing failed, which replaces anything the user
                    // typed.
                    edtPhoneAuth.setText(SignNumber);

                    INT_SMSCount = 10;
                    // Drops any still-queued poll so nothing follows the fill-in.
                    mHandler.removeMessages(0);
                }
            }

            // The increment runs on every message, including the one that stops polling, which is
            // why setting the count to 10 above yields 11.
            INT_SMSCount++;
        }
    };

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_auth);

        edtPhoneNumber = (EditText) findViewById(R.id.edtPhoneNumber);
        edtPhoneAuth = (EditText) findViewById(R.id.edtPhoneAuth);
        btnPhoneAuthRequest = (Button) findViewById(R.id.btnPhoneAuthRequest);
        btnPhoneAuthCommit = (Button) findViewById(R.id.btnPhoneAuthCommit);

        spinCountryCode = (Spinner) findViewById(R.id.spinCountryCode);

        String STR_Language = Language.getLanguage(this).toUpperCase();
        spinCountryCode.setOnItemSelectedListener(mItemselectedListener);
        arraySpinner = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item
                , Arrays.asList(getResources().getStringArray(R.array.arrays_country_code)));
        spinCountryCode.setAdapter(arraySpinner);
        // A Korean language setting selects row 0. Otherwise a default locale containing ZH_CN
        // selects row 1, and anything else row 2. The selection change triggers
        // mItemselectedListener, which fills STR_CountryNumb.
        if ("KO".equals(STR_Language) || "KO_KR".equals(STR_Language)) {
            spinCountryCode.setSelection(0);
        }else {

            String stringCheck = Locale.getDefault().toString().toUpperCase();

            if (stringCheck.contains("ZH_CN")) {
                spinCountryCode.setSelection(1);
            } else {
                spinCountryCode.setSelection(2);
            }
        }

        // The runtime request happens only from API 23. The receiver is registered only in the
        // permission callback, so below API 23 this class never registers it.
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            String permission[] = {Manifest.permission.RECEIVE_SMS};

            requestPermissions(permission, REQUEST_CODE_PERMISSION);
        }

        // The handler and all result methods read this, so it must be set before any request can
        // complete.
        pref = getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), Context.MODE_PRIVATE);

        setActivityTitle(getString(R.string.activity_title_phone_auth));
        listener = new Listener(this);
        networkAuth = new NetworkError(this);
        networkConfirm = new NetworkError(this);
        networkMe = new NetworkError(this);

        // Pairs each NetworkError with the retry callback for its own request.
        networkAuth.setNextReconnectListener(nextListener);
        networkConfirm.setNextReconnectListener(nextListener2);
        networkMe.setNextReconnectListener(nextListenerMe);

        btnPhoneAuthRequest.setOnClickListener(mClickListener);
        btnPhoneAuthCommit.setOnClickListener(mClickListener);
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, so the null check covers the denied and pre-API-23 cases.
        if (receiverSMS != null) {
            unregisterReceiver(receiverSMS);
        }

        super.onDestroy();
    }

    public void setActivityTitle(String title) {
        // Layout params that stretch the custom title view across the bar and center it.
        ActionBar.LayoutParams params =
                new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

        final View actionBar = getLayoutInflater().inflate(R.layout.actionbar_title, null);

        TextView txtActionbarTitle = (TextView) actionBar.findViewById(R.id.txtActionbarTitle);
        LinearLayout btnActionbarHome = (LinearLayout) actionBar.findViewById(R.id.btnActionbarHome);
        final View btnActionbarHome01 = actionBar.findViewById(R.id.btnActionbarHome01);

        txtActionbarTitle.setText(title);

        btnActionbarHome.setVisibility(View.VISIBLE);

        int colorTitleText = 0x00000000;

        // The two-argument getColor exists only from API 23. Older versions use the one-argument
        // overload.
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            colorTitleText = getResources().getColor(R.color.title_text, getTheme());
        } else {
            colorTitleText = getResources().getColor(R.color.title_text);
        }

        btnActionbarHome01.setBackgroundResource(R.mipmap.top_icon_back);

        // Shows only the custom view, hiding the default title and home icon.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        txtActionbarTitle.setTextColor(colorTitleText);

        BitmapDrawable background = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.bg_top_sub));
        getSupportActionBar().setBackgroundDrawable(background);

        getSupportActionBar().setCustomView(actionBar, params);

        //Toolbar의 여백  삭제
        Toolbar parent = (Toolbar) actionBar.getParent();
        // The view has a parent only after setCustomView has attached it, so this must stay after
        // that call. The cast assumes the bar is hosted by a support Toolbar.
        parent.setContentInsetsAbsolute(0, 0);

        btnActionbarHome01.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                // grantResults can be empty when the request is interrupted. Only index 0 is
                // checked because a single permission was requested.
                if (0 < grantResults.length && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    receiverSMS = new ReceiverSMS();
                    IntentFilter intentfilter = new IntentFilter();
                    // The action broadcast by the system for an incoming SMS.
                    intentfilter.addAction("android.provider.Telephony.SMS_RECEIVED");

                    registerReceiver(receiverSMS, intentfilter);
                }
                break;
        }
    }

    private boolean checkPhoneInfo(String STR_PhoneNumber) {
        boolean isCheckInfo = true;

        // A null number is treated as length 0, so null and "" both fail.
        if (0 == (null != STR_PhoneNumber ? STR_PhoneNumber.length() : 0)) {
            AlertDialog = new CustomAlertDialog(this,
                    getString(R.string.txt_custom_alert_title), getString(R.string.txt_custom_alert_contents_phoenumber_null),
                    getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
            listener.setCustomAlert(AlertDialog);

            if (!AlertDialog.isShowing()) {
                AlertDialog.show();
            }

            isCheckInfo = false;
        }

        return isCheckInfo;
    }

    private boolean checkAuthNum(String STR_AuthNumber) {
        boolean isCheckInfo = true;

        // Exactly four characters: "123" and "12345" fail, as does null. Digits are not checked
        // here.
        if (null == STR_AuthNumber || 4 != STR_AuthNumber.length()) {
            AlertDialog = new CustomAlertDialog(this,
                    getString(R.string.txt_custom_alert_title), getString(R.string.txt_custom_alert_contents_sign_number_size_4),
                    getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
            listener.setCustomAlert(AlertDialog);

            if (!AlertDialog.isShowing()) {
                AlertDialog.show();
            }

            isCheckInfo = false;
        }

        return isCheckInfo;
    }

    private void ConnectData(String phoneNumber, String CountryType) {
        // Locks the inputs while the send is in flight. Only the failure branches of
        // asyncResultData unlock them, so after a successful send the number can no longer be
        // edited.
        spinCountryCode.setEnabled(false);
        edtPhoneNumber.setEnabled(false);
        btnPhoneAuthRequest.setEnabled(false);

        // Cached for nextListener so a network retry resends the same values.
        STR_PhoneNumber = phoneNumber;
        STR_CountryType = CountryType;

        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("PhoneNumber", phoneNumber);

            Log.d("nh", "data : " + jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Explicit POST. On completion asyncExecuteListener calls asyncResultData, which reads the
        // reply from this field.
        asyncAuthThread = new AsyncThread(this, getString(R.string.Function_sms_send), jsonData, asyncExecuteListener, "POST");
        asyncAuthThread.execute();
    }

    private void ConnectConfirmData(String phoneNumber, String authNumber) {
        STR_PhoneNumberConfirm = phoneNumber;
        STR_AuthNumberConfirm = authNumber;

        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("PhoneNumber", phoneNumber);
            jsonData.put("AuthNumber", authNumber);

            Log.d("nh", "data : PhoneNumber " + phoneNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Uses the four-argument constructor without a method string. The reply goes through
        // asyncExecuteListener2 to asyncResultData2.
        asyncConfirmThread = new AsyncThread(this, getString(R.string.Function_sms_confirm), jsonData, asyncExecuteListener2);
        asyncConfirmThread.execute();
    }

    private void ConnectMeData() {
        JSONObject jsonData = new JSONObject();
        // A GET with an empty JSON body. The reply is handled by asyncResultDataMe.
        asyncMeThread = new AsyncThread(this, getString(R.string.Function_me), jsonData, asyncExecuteListenerMe, "GET");
        asyncMeThread.execute();
    }

    private void asyncResultData() {
        if (null != asyncAuthThread) {
            Log.d("nh", "asyncResultData jsonObject : " + asyncAuthThread.getThreadData());

            // Arms SMS capture and clears any old text before the reply is inspected, so polling
            // starts after every reply, errors included.
            SharedPreferences.Editor prefEdit = pref.edit();
            prefEdit.putBoolean(getString(R.string.SHARED_PREFERENCES_SETTING_SIGN_NUMBER_CATCH), true);
            prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_SIGN_NUMBER_CATCH_VALUE), null);
            prefEdit.commit();

            // Resetting to 0 gives the full ten polls. sendEmptyMessage starts the first one at
            // once.
            INT_SMSCount = 0;
            mHandler.sendEmptyMessage(0);

            try {
                JSONObject jsonObject = new JSONObject(asyncAuthThread.getThreadData());

                // getInt and getJSONObject throw when a key is missing. A missing key lands in the
                // catch block and is treated like a network failure.
                int INT_ResponseCode = jsonObject.getInt("ResponseCode");
                JSONObject jsonData = jsonObject.getJSONObject("Data");

                // A 200 reply only shows the server message. The inputs stay locked and the
                // handler waits for the SMS.
                if (200 == INT_ResponseCode) {
                    String message = jsonData.getString("message");

                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                } else if (-1 == INT_ResponseCode) {      //네트워크 에러 발생
                    spinCountryCode.setEnabled(true);
                    edtPhoneNumber.setEnabled(true);
                    btnPhoneAuthRequest.setEnabled(true);

                    // ResponseCode -1 goes to NetworkError, whose retry calls ConnectData through
                    // nextListener.
                    networkAuth.setNetworkErrorCode(INT_ResponseCode);
                } else {
                    spinCountryCode.setEnabled(true);
                    edtPhoneNumber.setEnabled(true);
                    btnPhoneAuthRequest.setEnabled(true);

                    // Failure replies must carry both code and message, or the catch block handles
                    // them.
                    int code = jsonData.getInt("code");
                    String message = jsonData.getString("message");

                    // For -500 the server message is ignored and a fixed local text is shown.
                    if (-500 == code) {
                        AlertDialog = new CustomAlertDialog(this,
                                getString(R.string.txt_custom_alert_title), getString(R.string.txt_custom_alert_contents_exception_error2),
                                getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
                        listener.setCustomAlert(AlertDialog);

                        if (!AlertDialog.isShowing()) {
                            AlertDialog.show();
                        }
                    } else if (-410 == code) {
                        // For -410 the OK button logs out through ActivityMyPage.logout and closes
                        // this screen, instead of the plain dismiss listener.
                        AlertDialog = new CustomAlertDialog(this,
                                getString(R.string.txt_custom_alert_title), Utils.fromHtml(message).toString(),
                                getString(R.string.btn_custom_alert_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog.dismiss();

                                ActivityMyPage.logout(ActivityPhoneAuth.this);
                                finish();
                            }
                        });
                        listener.setCustomAlert(AlertDialog);

                        if (!AlertDialog.isShowing()) {
                            AlertDialog.show();
                        }
                    } else {
                        // Any other code shows the server message converted to plain text by
                        // Utils.fromHtml.
                        AlertDialog = new CustomAlertDialog(this,
                                getString(R.string.txt_custom_alert_title), Utils.fromHtml(message).toString(),
                                getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
                        listener.setCustomAlert(AlertDialog);

                        if (!AlertDialog.isShowing()) {
                            AlertDialog.show();
                        }
                    }
                }
            } catch (JSONException e) {
                // A malformed reply unlocks the inputs and is reported as network error -1, so
                // retry is offered.
                spinCountryCode.setEnabled(true);
                edtPhoneNumber.setEnabled(true);
                btnPhoneAuthRequest.setEnabled(true);

                Log.d("nh", "JSONException : " + e.toString());
                networkAuth.setNetworkErrorCode(-1);
            }
        }
    }

    private void asyncResultData2() {
        if (null != asyncConfirmThread) {
            Log.d("nh", "asyncResultData jsonObject : " + asyncConfirmThread.getThreadData());

            try {
                JSONObject jsonObject = new JSONObject(asyncConfirmThread.getThreadData());

                int INT_ResponseCode = jsonObject.getInt("ResponseCode");
                JSONObject jsonData = jsonObject.getJSONObject("Data");

                if (200 == INT_ResponseCode) {
                    STR_SuccessMessage = jsonData.getString("message");

                    // Saves the confirmed number and the "Y" auth flag before the profile is
                    // fetched. The profile reply then overwrites both.
                    SharedPreferences.Editor prefEdit = pref.edit();
                    prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_PHONE_NUMBER), STR_PhoneNumberConfirm);
                    prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_IS_PHONE_NUMBER_AUTH), "Y");
                    prefEdit.commit();

                    // Chains the profile fetch. The screen closes only when that fetch also
                    // succeeds.
                    ConnectMeData();
                } else if (-1 == INT_ResponseCode) {      //네트워크 에러 발생
                    // The confirm step locked no inputs, so nothing needs unlocking on failure
                    // here.
                    networkConfirm.setNetworkErrorCode(INT_ResponseCode);
                } else {
                    int code = jsonData.getInt("code");
                    String message = jsonData.getString("message");

                    if (-500 == code) {
                        AlertDialog = new CustomAlertDialog(this,
                                getString(R.string.txt_custom_alert_title), getString(R.string.txt_custom_alert_contents_exception_error2),
                                getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
                        listener.setCustomAlert(AlertDialog);

                        if (!AlertDialog.isShowing()) {
                            AlertDialog.show();
                        }
                    } else if (-410 == code) {
                        AlertDialog = new CustomAlertDialog(this,
                                getString(R.string.txt_custom_alert_title), Utils.fromHtml(message).toString(),
                                getString(R.string.btn_custom_alert_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog.dismiss();

                                ActivityMyPage.logout(ActivityPhoneAuth.this);
                                finish();
                            }
                        });
                        listener.setCustomAlert(AlertDialog);

                        if (!AlertDialog.isShowing()) {
                            AlertDialog.show();
                        }
                    } else {
                        AlertDialog = new CustomAlertDialog(this,
                                getString(R.string.txt_custom_alert_title), Utils.fromHtml(message).toString(),
                                getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
                        listener.setCustomAlert(AlertDialog);

                        if (!AlertDialog.isShowing()) {
                            AlertDialog.show();
                        }
                    }
                }
            } catch (JSONException e) {
                Log.d("nh", "JSONException : " + e.toString());
                // A malformed confirm reply is also reported as -1, which lets nextListener2
                // resend the cached pair.
                networkConfirm.setNetworkErrorCode(-1);
            }
        }
    }

    private void asyncResultDataMe() {
        if (null != asyncMeThread) {
            Log.d("nh", "asyncResultData3 asyncMeThread : " + asyncMeThread.getThreadData());

            try {
                JSONObject jsonObject = new JSONObject(asyncMeThread.getThreadData());

                int INT_ResponseCode = jsonObject.getInt("ResponseCode");
                JSONObject jsonData = jsonObject.getJSONObject("Data");

                if (200 == INT_ResponseCode) {
                    // getString throws for any absent key, including the three read without use.
                    // So CountryType, Role and MaxiumVoteCount must be present, or the reply is
                    // treated as a network error.
                    String Point = jsonData.getString("Point");
                    jsonData.getString("CountryType");
                    String PhoneNumberCountry = jsonData.getString("PhoneNumberCountry");
                    String ExternalType = jsonData.getString("ExternalType");
                    jsonData.getString("Role");
                    String UserCode = jsonData.getString("UserCode");
                    String IsPhoneNumber_Auth = jsonData.getString("IsPhoneAuth");
                    jsonData.getString("MaxiumVoteCount");
                    String PhoneNumber = jsonData.getString("PhoneNumber");
                    String EMail = jsonData.getString("Mail");

                    SharedPreferences.Editor prefEdit = pref.edit();

                    prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_POINT), Point);
                    prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_CODE), UserCode);
                    // Replaces the number saved in asyncResultData2 with the server's copy.
                    prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_PHONE_NUMBER), PhoneNumber);
                    prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_IS_PHONE_NUMBER_AUTH), IsPhoneNumber_Auth);
                    prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_EMAIL_ADDRESS), EMail);
                    prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_EXTERNAL_TYPE), ExternalType);
                    prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_PHONE_NUMBER_COUNTRY), PhoneNumberCountry);
                    prefEdit.commit();

                    // Shows the message kept from the confirm reply, not one from this reply.
                    Toast.makeText(this, STR_SuccessMessage, Toast.LENGTH_SHORT).show();

                    // The result is set before finish so the calling screen receives RESULT_OK.
                    this.setResult(Activity.RESULT_OK);
                    this.finish();

                } else if (-1 == INT_ResponseCode) {      //네트워크 에러 발생
                    networkMe.setNetworkErrorCode(INT_ResponseCode);
                } else {
                    // Unlike the other two result methods there is no -410 case here, so -410
                    // falls into the plain server-message alert.
                    int code = jsonData.getInt("code");
                    String message = jsonData.getString("message");

                    if (-500 == code) {
                        AlertDialog = new CustomAlertDialog(this,
                                getString(R.string.txt_custom_alert_title), getString(R.string.txt_custom_alert_contents_exception_error2),
                                getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
                        listener.setCustomAlert(AlertDialog);

                        if (!AlertDialog.isShowing()) {
                            AlertDialog.show();
                        }
                    } else {
                        AlertDialog = new CustomAlertDialog(this,
                                getString(R.string.txt_custom_alert_title), Utils.fromHtml(message).toString(),
                                getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
                        listener.setCustomAlert(AlertDialog);

                        if (!AlertDialog.isShowing()) {
                            AlertDialog.show();
                        }
                    }
                }
            } catch (JSONException e) {
                Log.d("nh", "JSONException : " + e.toString());
                networkMe.setNetworkErrorCode(-1);
            }
        }
    }

}
