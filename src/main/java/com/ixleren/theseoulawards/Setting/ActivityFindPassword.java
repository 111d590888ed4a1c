/*
 * Lets the user request a password email by typing an address, checking it locally, then posting
 * it as JSON to a server function. A button click runs checkEmailInfo, and only on success calls
 * ConnectData, which starts an AsyncThread whose completion callback (asyncExecuteListener) runs
 * asyncResultData. That method branches on the response code: 200 shows the server message and
 * closes the screen, -1 or an unparsable reply goes to NetworkError, and other codes show alert
 * dialogs. The NetworkError reconnect callback resends the address stored in STR_Email.
 */
package com.ixleren.theseoulawards.Setting;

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
import android.widget.EditText;
import android.widget.LinearLayout;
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

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFindPassword extends BaseActivity {

    private Button btnFindEmail = null;      //이메일 주소찾기
    private EditText edtFindEmail = null;

    /**
     * Holds the dialog built most recently; each error path reassigns it, and the -410 button
     * handler dismisses whatever this field holds when clicked.
     */
    private CustomAlertDialog AlertDialog = null;
    private Listener listener = null;

    private NetworkError networkAuth = null;
    private AsyncThread asyncAuthThread = null;
    /**
     * Null until ConnectData first runs; the reconnect callback reads it to resend the last
     * address.
     */
    private String STR_Email = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_find_password);

        btnFindEmail = (Button) findViewById(R.id.btnFindEmail);
        edtFindEmail = (EditText) findViewById(R.id.edtFindEmail);

        setActivityTitle(getString(R.string.activity_title_find_password));

        listener = new Listener(this);

        networkAuth = new NetworkError(this);
        // Registered before any request, so a failed request can already lead back to ConnectData
        // through nextListener.
        networkAuth.setNextReconnectListener(nextListener);

        btnFindEmail.setOnClickListener(mClickListener);
    }

    /**
     * Swaps the action bar for a custom title view with a back icon that only closes this
     * activity.
     */
    public void setActivityTitle(String title){
        int color;

        ActionBar.LayoutParams params = new ActionBar.LayoutParams( ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        View actionbar = getLayoutInflater().inflate( R.layout.actionbar_title, null );

        TextView txtActionbarTitle = (TextView) actionbar.findViewById( R.id.txtActionbarTitle );
        LinearLayout btnActionbarHome = (LinearLayout) actionbar.findViewById( R.id.btnActionbarHome );
        View btnActionbarHome01 = actionbar.findViewById( R.id.btnActionbarHome01 );

        txtActionbarTitle.setText( title );
        btnActionbarHome.setVisibility( View.VISIBLE );

        // getColor(int, Theme) exists only from API 23, so older devices use the deprecated
        // one-argument form.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            color = getResources().getColor( R.color.title_text, getTheme() );
        }else{
            color = getResources().getColor( R.color.title_text );
        }

        btnActionbarHome01.setBackgroundResource( R.mipmap.top_icon_back);

        getSupportActionBar().setDisplayOptions( ActionBar.DISPLAY_SHOW_CUSTOM );
        txtActionbarTitle.setTextColor( color );

        BitmapDrawable background = new BitmapDrawable( getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.bg_top_sub));

        getSupportActionBar().setBackgroundDrawable(background);
        getSupportActionBar().setCustomView(actionbar, params);
        // The cast needs the custom view's parent to be a Toolbar; zero insets let the custom view
        // span the full width.
        Toolbar parent = (Toolbar) actionbar.getParent();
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
            // Only btnFindEmail is handled; clicks from any other id do nothing.
            switch(v.getId()){
                case R.id.btnFindEmail:
                    String STR_FindEmail = edtFindEmail.getText().toString();
                    if(checkEmailInfo(STR_FindEmail))
                        ConnectData(STR_FindEmail);
                    break;
            }
        }
    };

    /****************************************************************
     * 이메일 유효성 검사
     * @param LoginEmail
     * @return
     */
    private boolean checkEmailInfo(String LoginEmail) {
        // Returns true only when both checks pass; the length test is on the raw text, so "  "
        // passes it but then fails the regex because checkEmail trims it to empty.
        boolean flag = true;

        if (LoginEmail.length() < 1) {
            AlertDialog = new CustomAlertDialog(ActivityFindPassword.this, getString(R.string.txt_custom_alert_title),
                    getString(R.string.txt_custom_alert_contents_email_null), getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
            listener.setCustomAlert(AlertDialog);
            if(!AlertDialog.isShowing())
                AlertDialog.show();
            flag = false;
        }else if(!checkEmail(LoginEmail)){
            AlertDialog = new CustomAlertDialog(ActivityFindPassword.this, getString(R.string.txt_custom_alert_title),
                    getString(R.string.txt_custom_alert_contents_not_email_form), getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
            listener.setCustomAlert(AlertDialog);
            if(!AlertDialog.isShowing())
                AlertDialog.show();
            flag = false;
        }

        return flag;
    }


    private boolean checkEmail(String email) {
        boolean reuslt = Pattern.matches("[\\w\\~\\-\\.]+@[\\w\\~\\-]+(\\.[\\w\\~\\-]+)+", email.trim());
        return reuslt;
    }

    /****************************************************************
     * 서버 연결해서 이메일 발송 (POST 방식)
     * @param email
     */
    private void ConnectData(String email) {
        // The trimmed, lowercased address is kept in STR_Email, written back to the field and sent.
        // The reconnect listener resends this stored value.
        STR_Email = email.trim().toLowerCase();
        edtFindEmail.setText(STR_Email);

        JSONObject jsonData = new JSONObject();

        // If put fails, the exception is only printed and the request still goes out with an empty
        // object.
        try {
            jsonData.put("Mail", STR_Email);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Kept in a field so asyncResultData can read this request's reply through getThreadData.
        asyncAuthThread = new AsyncThread(this, getString(R.string.Function_sendemail),
                jsonData, asyncExecuteListener, "POST");
        asyncAuthThread.execute();
    }

    /****************************************************************
     * 서버 연결 후 응답받은 JSON 데이터 처리
     */
    private void asyncResultData() {
        // Does nothing if no request has been started.
        if(asyncAuthThread!=null) {
            Log.d("nh","asyncResultData jsonObject : " +asyncAuthThread.getThreadData());
            try {
                JSONObject jsonObject = new JSONObject(asyncAuthThread.getThreadData());

                int INT_ResponseCode = jsonObject.getInt("ResponseCode");
                // Data is read before branching, so a reply missing it throws and is handled as a
                // network error even when ResponseCode is 200.
                JSONObject jsonData = jsonObject.getJSONObject("Data");
                if (INT_ResponseCode == 200) {
                    String message = jsonData.getString("message");
                    Toast.makeText(ActivityFindPassword.this, message, Toast.LENGTH_SHORT).show();
                    finish();
                } else if (INT_ResponseCode == -1) {
                    // -1 is handed to NetworkError, whose reconnect callback resends STR_Email.
                    networkAuth.setNetworkErrorCode(INT_ResponseCode);
                } else {
                    int code = jsonData.getInt("code");
                    String message = jsonData.getString("message");
                    // -500 shows a fixed string resource and ignores the server message.
                    if (code == -500) {
                        AlertDialog = new CustomAlertDialog(ActivityFindPassword.this, getString(R.string.txt_custom_alert_title),
                                getString(R.string.txt_custom_alert_contents_exception_error2), getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
                        listener.setCustomAlert(AlertDialog);
                        if (!AlertDialog.isShowing())
                            AlertDialog.show();
                    }else if(code == -410) {
                        AlertDialog = new CustomAlertDialog(ActivityFindPassword.this, getString(R.string.txt_custom_alert_title),
                                Utils.fromHtml(message).toString(), getString(R.string.btn_custom_alert_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog.dismiss();
                                ActivityMyPage.logout(ActivityFindPassword.this);
                                finish();
                            }
                        });
                        listener.setCustomAlert(AlertDialog);
                        if (!AlertDialog.isShowing())
                            AlertDialog.show();
                    } else {
                        AlertDialog = new CustomAlertDialog(ActivityFindPassword.this, getString(R.string.txt_custom_alert_title),
                                Utils.fromHtml(message).toString(), getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
                        listener.setCustomAlert(AlertDialog);
                        if (!AlertDialog.isShowing())
                            AlertDialog.show();
                    }
                }
            } catch (JSONException JE) {
                Log.d("nh","JSONException : " + JE.toString());
                networkAuth.setNetworkErrorCode(-1);
            }
        }
    }

    /****************************************************************
     * 네트워크 에러 발생 시 재접속 버튼을 누른 경우
     */
    onNextDefinitionListener nextListener = new onNextDefinitionListener() {
        @Override
        public void setReconnectNextListener() {
            ConnectData(STR_Email);
        }
    };

    /****************************************************************
     * asyncExecuteListener 사용자 정의
     */
    onAsyncExecuteListener asyncExecuteListener = new onAsyncExecuteListener() {
        @Override
        public void setOnAsyncExecuteListener() {
            asyncResultData();
        }
    };
}
