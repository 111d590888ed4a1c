/*
 * Shows the signed-in account's page: stored email and login type, member code,
 * phone-authentication state, and buttons for copying the code, changing the password, phone
 * authentication, logout and account withdrawal. All account data is read from the settings
 * SharedPreferences. onCreate fills the fixed fields, and onResume refreshes the phone state each
 * time the screen comes back. The static logout method signs out of the provider chosen by the
 * stored login type's index in array_login_info and then clears the stored session keys; the
 * logout button, a successful withdrawal and a -410 reply all use it. Withdrawal runs from the
 * confirm dialog to ConnectData, then an AsyncThread DELETE request, then asyncResultData, and
 * NetworkError can call ConnectData again to retry.
 */
package com.ixleren.theseoulawards.Setting;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.ixleren.theseoulawards.BaseActivity;
import com.ixleren.theseoulawards.Interface.onAsyncExecuteListener;
import com.ixleren.theseoulawards.Interface.onNextDefinitionListener;
import com.ixleren.theseoulawards.Library.AlertListener;
import com.ixleren.theseoulawards.Library.AsyncThread;
import com.ixleren.theseoulawards.Library.CustomAlertDialog;
import com.ixleren.theseoulawards.Library.Language;
import com.ixleren.theseoulawards.Library.Listener;
import com.ixleren.theseoulawards.Library.NetworkError;
import com.ixleren.theseoulawards.R;
import com.ixleren.theseoulawards.Utils;
import com.nhn.android.naverlogin.OAuthLogin;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMyPage extends BaseActivity {

    protected static final String HTTPMETHOD_POST = "POST";

    private static final String REVOKE_OAUTH_URL = "https://api.weibo.com/oauth2/revokeoauth2";

    private static Context mContext = null;

    /**
     * Request code passed when opening the phone-authentication screen, so onActivityResult can
     * recognise its reply.
     */
    private final static int REQUEST_CODE_PHONE_AUTH = 1000;

    /**
     * Holds the dialog shown most recently and is replaced for every new dialog;
     * mLeaveClickListener, mFinishClickListener and the -410 handler dismiss whichever dialog it
     * holds when clicked.
     */
    private CustomAlertDialog AlertDialog = null;
    private Listener listener = null;

    /**
     * Set by ConnectData and read back by asyncResultData when the request completes; while it is
     * null, no result is parsed.
     */
    private AsyncThread asyncDeleteThread = null;

    /**
     * Handles network failures of the withdrawal request; its reconnect callback is nextListener,
     * which calls ConnectData again.
     */
    private NetworkError networkDelete = null;

    /**
     * Static so the static logout method can reuse the instance initialised in onCreate; when
     * onCreate skipped that step because of the app language, logout creates and initialises it
     * itself.
     */
    private static OAuthLogin mOAuthLoginInstance = null;

    // 로그인 상태
    private TextView txtLoginState = null;
    // 폰인증 정보
    private TextView txtPhoneAuth = null;
    // 회원 번호
    private TextView txtUserCode = null;
    // 폰인증 버튼
    private TextView txtPhoneAuth02 = null;
    // 비밀번호 변경 버튼
    private TextView txtChangePassword = null;
    // 로그아웃 버튼
    private Button btnLogout = null;
    // 회원탈퇴
    private Button btnMemberLeave = null;
    // 회원번호 복사 버튼
    private Button btnCopy = null;

    private LinearLayout layoutPhoneAuth = null;
    private LinearLayout layoutLoginState = null;

    // 설정값 저장
    private SharedPreferences pref = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_page);

        txtLoginState = (TextView) findViewById(R.id.txtLoginState);

        txtPhoneAuth = (TextView) findViewById(R.id.txtPhoneAuth);
        txtUserCode = (TextView) findViewById(R.id.txtUserCode);
        txtPhoneAuth02 = (TextView) findViewById(R.id.txtPhoneAuth02);
        txtChangePassword = (TextView) findViewById(R.id.txtChangePassword);

        btnLogout = (Button) findViewById(R.id.btnLogout);
        btnMemberLeave = (Button) findViewById(R.id.btnMemberLeave);
        findViewById(R.id.btnCopy).setOnClickListener(mClickListener);

        layoutPhoneAuth = (LinearLayout) findViewById(R.id.layoutPhoneAuth);
        layoutLoginState = (LinearLayout) findViewById(R.id.layoutLoginState);

        // The single settings store read throughout this class and cleared by logout.
        pref = getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), Activity.MODE_PRIVATE);

        String STR_UserCode = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_CODE), "");
        String STR_UserEmailAddress = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_EMAIL_ADDRESS), "");
        String STR_LoginInfo = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_LOGIN_INFO), "");
        // A missing value defaults to Y, so the withdrawal button stays visible unless the stored
        // flag is explicitly N (in any case).
        String STR_IsSecession = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_IS_SECESSION), "Y");
        // Defaults to normal, so an account with no stored type is handled like an ordinary
        // account that may change its password.
        String STR_ExternalType = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_EXTERNAL_TYPE), "normal");

        listener = new Listener(this);

        networkDelete = new NetworkError(this);
        networkDelete.setNextReconnectListener(nextListener);

        // Parallel arrays: the stored login type is looked up in array_login_info and the message
        // at the same index is shown, so both arrays must keep the same order and length.
        String[] LoginInfo = getResources().getStringArray(R.array.array_login_info);
        String[] LoginMessage = getResources().getStringArray(R.array.array_login_message);
        String STR_LoginMessage = null;

        // OAuthLogin is initialised here only when the language is KO or KO_KR; the value is
        // upper-cased first, so the check ignores case.
        if (Language.getLanguage(this).toUpperCase().equals("KO") || Language.getLanguage(this).toUpperCase().equals("KO_KR")) {
            // OAuthLogin 객체 생성
            mOAuthLoginInstance = OAuthLogin.getInstance();

            // mOAuthLoginInstance 초기화
            // 네아로 로그인 인증을 시작할 애플리케이션 정보를 등록한다.
            mOAuthLoginInstance.init(this,
                    getString(R.string.OAUTH_CLIENT_ID),    // 클라이언트 아이디
                    getString(R.string.OAUTH_CLIENT_SECRET),    // 클라이언트 시크릿
                    getString(R.string.OAUTH_CLIENT_NAME));    // 클라이언트 이름
        }

        // Stops at the first match; if no entry matches, STR_LoginMessage stays null and is
        // concatenated into the label as it is.
        for (int i = 0; i < LoginInfo.length; i++) {
            if (STR_LoginInfo.equals(LoginInfo[i])) {
                STR_LoginMessage = LoginMessage[i];
                break;
            }
        }

        setActivityTitle(getString(R.string.activity_title_login_info));

        txtLoginState.setText(STR_UserEmailAddress + "\n" + "(" + STR_LoginMessage + ")");
        txtUserCode.setText(STR_UserCode);

        if (STR_IsSecession.toUpperCase().equals("N")) {
            btnMemberLeave.setVisibility(View.GONE);
        }

        btnLogout.setOnClickListener(mClickListener);
        btnMemberLeave.setOnClickListener(mClickListener);

        // Only the normal type gets the password-change click; for any other type the hint is
        // hidden and layoutLoginState gets no listener.
        if (!"normal".equals(STR_ExternalType)) {
            txtChangePassword.setVisibility(View.GONE);
        } else {
            layoutLoginState.setOnClickListener(mClickListener);
        }

    }

    /**
     * Replaces the action bar with the actionbar_title layout, shows a back icon that finishes the
     * activity, and uses the bg_top_sub bitmap as the background.
     */
    public void setActivityTitle(String title) {
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

        View actionBar = getLayoutInflater().inflate(R.layout.actionbar_title, null);
        TextView txtActionbarTitle = (TextView) actionBar.findViewById(R.id.txtActionbarTitle);

        LinearLayout btnActionbarHome = (LinearLayout) actionBar.findViewById(R.id.btnActionbarHome);
        View btnActionbarHome01 = actionBar.findViewById(R.id.btnActionbarHome01);

        txtActionbarTitle.setText(title);

        btnActionbarHome.setVisibility(View.VISIBLE);
        int colorTitleText;
        // From API 23 the theme-aware getColor overload is used; older releases only have the
        // single-argument version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            colorTitleText = getResources().getColor(R.color.title_text, getTheme());
        } else {
            colorTitleText = getResources().getColor(R.color.title_text);
        }

        btnActionbarHome01.setBackgroundResource(R.mipmap.top_icon_back);

        // Setting only DISPLAY_SHOW_CUSTOM hides the default title and home views, so just the
        // custom view is drawn.
        getSupportActionBar().setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);

        txtActionbarTitle.setTextColor(colorTitleText);

        //액션바 배경 변경
        BitmapDrawable background = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.bg_top_sub));

        getSupportActionBar().setBackgroundDrawable(background);

        getSupportActionBar().setCustomView(actionBar, params);

        // The parent Toolbar exists only after setCustomView has attached the view; zero insets
        // remove the start gap the Toolbar reserves before its content.
        Toolbar parent = (Toolbar) actionBar.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        btnActionbarHome01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        // Re-read on every resume so the phone state is current after returning from
        // ActivityPhoneAuth.
        super.onResume();

        // 로그인 타입
        String STR_LoginInfo = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_LOGIN_INFO), "");
        String STR_PhoneNumber = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_PHONE_NUMBER), "");

        // An empty value or the literal text null both count as not authenticated; only in that
        // case is the row made clickable and given the auth-button label that mClickListener
        // compares against.
        if (!"".equals(STR_PhoneNumber) && !STR_PhoneNumber.equals("null")) {
            txtPhoneAuth.setText(STR_PhoneNumber);
            txtPhoneAuth02.setVisibility(View.GONE);
        } else {
            txtPhoneAuth.setText(getString(R.string.txt_pohne_not_auth_message));
            txtPhoneAuth02.setText(R.string.btn_phone_number_auth);

            layoutPhoneAuth.setOnClickListener(mClickListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A successful phone authentication detaches the row's click listener, and the following
        // onResume shows the stored number; any other result is passed to the superclass.
        if (requestCode == REQUEST_CODE_PHONE_AUTH && resultCode == Activity.RESULT_OK) {
            layoutPhoneAuth.setOnClickListener(null);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Accepts any Context, but the Google branch casts it to BaseActivity. The provider is chosen
     * by index: a stored type equal to entry 1 of array_login_info goes to OAuthLogin, entry 2 to
     * the Google client, and entry 3 to LoginManager. Entry 0 or no match signs out of no
     * provider.
     */
    public static void logout(Context context) {

        // 설정값 저장
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.SHARED_PREFERENCES_SETTING), Activity.MODE_PRIVATE);

        // 로그인 타입
        String STR_LoginInfo = pref.getString(context.getString(R.string.SHARED_PREFERENCES_SETTING_LOGIN_INFO), "");

        String[] LoginInfo = context.getResources().getStringArray(R.array.array_login_info);

        // With no stored login type the provider step is skipped, but the stored keys below are
        // still cleared.
        if (!"".equals(STR_LoginInfo)) {

            // The loop does not break after a match, so a value present at several indexes would
            // run each matching case.
            for (int i = 0; i < LoginInfo.length; i++) {
                if (STR_LoginInfo.equals(LoginInfo[i])) {

                    switch (i) {
                        // 네이버 아이디 로그인
                        case 1:
                            // Lazily initialised with the same client values as in onCreate when
                            // that step did not run.
                            if (null == mOAuthLoginInstance) {
                                mOAuthLoginInstance = OAuthLogin.getInstance();

                                // mOAuthLoginInstance 초기화
                                // 네아로 로그인 인증을 시작할 애플리케이션 정보를 등록한다.
                                mOAuthLoginInstance.init(context,
                                        context.getString(R.string.OAUTH_CLIENT_ID),    // 클라이언트 아이디
                                        context.getString(R.string.OAUTH_CLIENT_SECRET),    // 클라이언트 시크릿
                                        context.getString(R.string.OAUTH_CLIENT_NAME));    // 클라이언트 이름
                            }

                            // A failed token deletion is only logged; the local keys are still
                            // cleared afterwards.
                            boolean isSuccessDeleteToken = mOAuthLoginInstance.logoutAndDeleteToken(context);

                            if (!isSuccessDeleteToken) {
                                Log.d("nh", "errorCode:" + mOAuthLoginInstance.getLastErrorCode(context));
                                Log.d("nh", "errorDesc:" + mOAuthLoginInstance.getLastErrorDesc(context));
                            }
                            break;

                        // 구글 아이디 로그인
                        case 2:

                            // Without a client, no Google sign-out step runs.
                            if (null != ((BaseActivity) context).getGoogleApiClient()) {
                                Log.d("nh", "getGoogleApiClient() : " + ((BaseActivity) context).getGoogleApiClient());
                                Log.d("nh", "isConnected() : " + ((BaseActivity) context).getGoogleApiClient().isConnected());
                                Log.d("nh", "isConnected() : " + (((BaseActivity) context).getLoginGooglePlus().isConnected()));
                                ((BaseActivity) context).getGoogleApiClient().connect();

                                ((BaseActivity) context).setLogout();

                                // connect() returns before the connection completes, so the
                                // default account is cleared here only if the client is already
                                // connected when this check runs.
                                if (((BaseActivity) context).getGoogleApiClient().isConnected()) {
                                    ((BaseActivity) context).getGoogleApiClient().clearDefaultAccountAndReconnect();
                                }
                            }

                            break;
                        case 3:
                            // 페이스북 앱에 등록 된 계정 토큰 제거
                            LoginManager.getInstance().logOut();
                            break;
                    }
                }
            }

        }

        // 설정값 저장
        SharedPreferences.Editor prefEdit = pref.edit();
        // 사용자 포인트
        prefEdit.putString(context.getString(R.string.SHARED_PREFERENCES_SETTING_USER_POINT), "0");
        // 사용자코드
        prefEdit.putString(context.getString(R.string.SHARED_PREFERENCES_SETTING_USER_CODE), null);
        // 휴대폰번호
        prefEdit.putString(context.getString(R.string.SHARED_PREFERENCES_SETTING_PHONE_NUMBER), null);
        // 로그인 정보
        prefEdit.putString(context.getString(R.string.SHARED_PREFERENCES_SETTING_LOGIN_INFO), null);
        // Access Token
        prefEdit.putString(context.getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), null);
        // 휴대폰 번호 인증 유무
        prefEdit.putString(context.getString(R.string.SHARED_PREFERENCES_SETTING_IS_PHONE_NUMBER_AUTH), null);
        // 사용자 EMAIL 주소
        prefEdit.putString(context.getString(R.string.SHARED_PREFERENCES_SETTING_USER_EMAIL_ADDRESS), null);
        // 외부 로그인 타입 - normal : 일반
        prefEdit.putString(context.getString(R.string.SHARED_PREFERENCES_SETTING_EXTERNAL_TYPE), null);
        //저장된 국가번호 삭제
        prefEdit.putString(context.getString(R.string.SHARED_PREFERENCES_SETTING_PHONE_NUMBER_COUNTRY), null);

        // putString with null removes each key, so later reads get their defaults; for example,
        // onCreate's email becomes empty and the secession flag falls back to Y. Only the point
        // value stays, reset to 0. apply() updates memory at once and writes to disk in the
        // background.
        prefEdit.apply();
    }

    /**
     * Dispatches by view id; the phone row and the login-state row only reach it when onResume or
     * onCreate attached the listener to them.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 로그인 상태 - 비밀번호 변경
                case R.id.layoutLoginState:

                    Intent intent = new Intent(ActivityMyPage.this, ActivityChangePassword.class);
                    startActivity(intent);
                    break;

                // 폰인증 버튼
                case R.id.layoutPhoneAuth:

                    // The label decides the branch: onResume sets it to the auth-button string
                    // only when no phone number is stored, so a match means this is the first
                    // authentication.
                    String STR_PhoneNumberModify = txtPhoneAuth02.getText().toString();

                    if (STR_PhoneNumberModify.equals(getString(R.string.btn_phone_number_auth))) {
                        Intent phoneIntent = new Intent(ActivityMyPage.this, ActivityPhoneAuth.class);
                        startActivityForResult(phoneIntent, REQUEST_CODE_PHONE_AUTH);
                    } else {
                        // 핸드폰 번호 변경 가능 여부
                        String IsPhoneNumberChange = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_IS_PHONE_MODIFY), "");
                        String IsPhoneNumberMsg = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_IS_PHONE_MODIFY_MESSAGE), "");

                        // Otherwise a new authentication is allowed only when the stored modify
                        // flag is Y; if not, the stored message is HTML-decoded and shown.
                        if (IsPhoneNumberChange.toUpperCase().equals("Y")) {
                            Intent phoneIntent = new Intent(ActivityMyPage.this, ActivityPhoneAuth.class);
                            startActivityForResult(phoneIntent, REQUEST_CODE_PHONE_AUTH);
                        } else {
                            AlertDialog = new CustomAlertDialog(ActivityMyPage.this, getString(R.string.txt_custom_alert_title), Utils.fromHtml(IsPhoneNumberMsg).toString(), getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);

                            listener.setCustomAlert(AlertDialog);


                            if (!AlertDialog.isShowing()) {
                                AlertDialog.show();
                            }
                        }
                    }

                    break;

                case R.id.btnCopy:
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // Copies the member code as displayed, in a plain-text clip labelled text.
                    ClipData clipdata = ClipData.newPlainText("text", txtUserCode.getText().toString());
                    clipboard.setPrimaryClip(clipdata);

                    Toast.makeText(ActivityMyPage.this, R.string.txt_custom_alert_success_copy, Toast.LENGTH_SHORT).show();

                    break;
                case R.id.btnMemberLeave:
                    // Two-button confirmation; the confirm button runs mLeaveClickListener, which
                    // starts the withdrawal.
                    AlertDialog = new CustomAlertDialog(ActivityMyPage.this, getString(R.string.txt_custom_alert_title), getString(R.string.txt_custom_alert_contents_membership_leave), getString(R.string.btn_custom_alert_ok), getString(R.string.btn_custom_alert_cancel));

                    AlertDialog.setClickEventListener(mLeaveClickListener, AlertListener.mOKClickListener(ActivityMyPage.this, AlertDialog));

                    if (!AlertDialog.isShowing()) {
                        AlertDialog.show();
                    }
                    break;

                case R.id.btnLogout:
                    // The session is cleared before finish, so whatever screen resumes next reads
                    // the cleared settings.
                    logout(ActivityMyPage.this);
                    finish();
                    break;

            }
        }
    };

    /**
     * Dismisses the dialog currently held in AlertDialog and then sends the withdrawal request.
     */
    View.OnClickListener mLeaveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.dismiss();

            ConnectData();
        }
    };

    /**
     * Used only by the success dialog; by the time it runs, logout has already cleared the
     * session, so it just closes the screen.
     */
    View.OnClickListener mFinishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.dismiss();

            finish();
        }
    };

    /**
     * 회원탈퇴 요청
     */
    private void ConnectData() {

        // The request body is an empty JSON object; the endpoint name comes from Function_withdraw
        // and the method is DELETE.
        JSONObject jsonData = new JSONObject();

        asyncDeleteThread = new AsyncThread(this, getString(R.string.Function_withdraw), jsonData, asyncExecuteListener, "DELETE");
        // Runs in the background; completion is reported through asyncExecuteListener, which calls
        // asyncResultData.
        asyncDeleteThread.execute();
    }

    /**
     * Retry path: when NetworkError asks to reconnect, the withdrawal request is built again from
     * scratch.
     */
    onNextDefinitionListener nextListener = new onNextDefinitionListener() {
        @Override
        public void setReconnectNextListener() {
            ConnectData();
        }
    };

    onAsyncExecuteListener asyncExecuteListener = new onAsyncExecuteListener() {
        @Override
        public void setOnAsyncExecuteListener() {

            asyncResultData();
        }
    };

    /**
     * Expects a reply with ResponseCode and a Data object holding code and message. For example,
     * ResponseCode 200 logs out and shows Data.message in a non-cancelable dialog whose OK closes
     * the screen.
     */
    private void asyncResultData() {

        if (null != asyncDeleteThread) {
            Log.d("nh", "asyncResultData jsonObject : " + asyncDeleteThread.getThreadData());
            try {
                JSONObject jsonObject = new JSONObject(asyncDeleteThread.getThreadData());

                int INT_ResponseCode = jsonObject.getInt("ResponseCode");
                // Data is read before the branch, so a reply without it throws, even with
                // ResponseCode -1, and the catch reports it as network error -1.
                JSONObject jsonData = jsonObject.getJSONObject("Data");

                // 200일 경우 정상처리
                if (INT_ResponseCode == 200) {
                    // Logs out before showing the message, so the session is already cleared even
                    // if the dialog is never confirmed.
                    logout(this);

                    int INT_Code = jsonData.getInt("code");
                    String STR_Message = jsonData.getString("message");

                    AlertDialog = new CustomAlertDialog(this, getString(R.string.txt_custom_alert_title), Utils.fromHtml(STR_Message).toString(), getString(R.string.btn_custom_alert_ok));

                    AlertDialog.setClickEventListener(mFinishClickListener);

                    AlertDialog.setCancelable(false);

                    if (!AlertDialog.isShowing()) {
                        AlertDialog.show();
                    }

                } else if (INT_ResponseCode == -1) {
                    // -1 is handed to NetworkError, whose reconnect callback can send the request
                    // again.
                    networkDelete.setNetworkErrorCode(INT_ResponseCode);
                } else {
                    int INT_Code = jsonData.getInt("code");
                    String STR_Message = jsonData.getString("message");

                    // Server code -500 shows a local generic error text instead of the server
                    // message.
                    if (INT_Code == -500) {
                        AlertDialog = new CustomAlertDialog(this, getString(R.string.txt_custom_alert_title), getString(R.string.txt_custom_alert_contents_exception_error2), getString(R.string.btn_custom_alert_ok));

                        AlertDialog.setClickEventListener(AlertListener.mOKClickListener(this, AlertDialog));

                        if (!AlertDialog.isShowing()) {
                            AlertDialog.show();
                        }

                    } else if (INT_Code == -410) {
                        // -410 shows the server message, and confirming it logs out and closes the
                        // screen, as a successful withdrawal does.
                        AlertDialog = new CustomAlertDialog(this, getString(R.string.txt_custom_alert_title), Utils.fromHtml(STR_Message).toString(), getString(R.string.btn_custom_alert_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog.dismiss();

                                logout(ActivityMyPage.this);
                                finish();
                            }
                        });

                        listener.setCustomAlert( AlertDialog);

                        if (!AlertDialog.isShowing()) {
                            AlertDialog.show();
                        }
                    } else {
                        // Any other code shows the server message, HTML-decoded.
                        AlertDialog = new CustomAlertDialog(this, getString(R.string.txt_custom_alert_title), Utils.fromHtml(STR_Message).toString(), getString(R.string.btn_custom_alert_ok));

                        AlertDialog.setClickEventListener(AlertListener.mOKClickListener(this, AlertDialog));

                        if (!AlertDialog.isShowing()) {
                            AlertDialog.show();
                        }
                    }
                }
            } catch (JSONException e) {
                Log.d("nh", "JSONException : " + e.toString());
                // An unparseable reply is reported as network error -1, the same code as a
                // transport failure.
                networkDelete.setNetworkErrorCode(-1);
            }
        }
    }
}
