/*
 * Shows the signed-in user's point balance and four charge buttons, and makes sure a stored in-app
 * purchase reaches the server. On each resume with an access token, needRecharge first resends any
 * purchase data saved for selectedPaymentType. If none is resent, ConnectMeData loads the user
 * record to show points. A button click checks login and phone auth, then asks the server whether
 * charging is allowed. If it is, the button is mapped to an index 0–3 and ActivityChargeList is
 * opened. Each of the three requests has its own AsyncThread, result handler and NetworkError,
 * whose reconnect listener repeats that request; selectedPaymentType, INT_SelectButtonId,
 * isConnectedCharge and AlertDialog are shared among them.
 */
package com.ixleren.theseoulawards.Charge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixleren.theseoulawards.Interface.onAsyncExecuteListener;
import com.ixleren.theseoulawards.Interface.onNextDefinitionListener;
import com.ixleren.theseoulawards.Library.AlertListener;
import com.ixleren.theseoulawards.Library.AsyncThread;
import com.ixleren.theseoulawards.Library.CustomAlertDialog;
import com.ixleren.theseoulawards.Library.CustomProgress;
import com.ixleren.theseoulawards.Library.Listener;
import com.ixleren.theseoulawards.Library.NetworkError;
import com.ixleren.theseoulawards.R;
import com.ixleren.theseoulawards.Setting.ActivityMyPage;
import com.ixleren.theseoulawards.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentChargePay extends Fragment{

    /**
     * Argument key written by newInstance; nothing in this class reads it back.
     */
    private static final String ARG_POSITION = "position";
    /**
     * One dialog reference reused by every alert branch; each new alert overwrites it, and the
     * purchase handler dismisses the old one before replacing it.
     */
    private CustomAlertDialog AlertDialog = null;
    private CustomProgress progress = null;

    /**
     * Each request's thread is kept in a field so its result handler can read getThreadData after
     * the listener fires.
     */
    private AsyncThread asyncMeThread = null;
    private AsyncThread asyncPurchaseInappThread = null;
    private AsyncThread asyncIsChargeThread = null;
    /**
     * One NetworkError per request, wired in onActivityCreated to the reconnect listener that
     * re-runs that same request.
     */
    private NetworkError networkMe = null;
    private NetworkError networkIsCharge = null;
    private NetworkError networkInapp = null;

    private ImageButton btnChargePayment01 = null;
    private ImageButton btnChargePayment02 = null;
    private ImageButton btnChargePayment03 = null;
    private ImageButton btnChargePayment04 = null;

    /**
     * Set true by goPayCharge just before the charge screen opens; needRecharge reads and clears
     * it, so the first resume after returning skips the resend and loads the user record instead.
     */
    private boolean isConnectedCharge = false;
    private TextView txtChargePoint = null;
    private SharedPreferences pref = null;
    private Listener listener = null;
    /**
     * View id of the last clicked button, kept so nextListener2 can retry the availability check
     * and asyncResultData2 can map it to an index.
     */
    private int INT_SelectButtonId = -1;
    /**
     * Index 0–3 of the chosen product, appended to the purchase preference keys. It starts at 2,
     * so before any click needRecharge looks at keys ending in 2.
     */
    private int selectedPaymentType = 2;

    /**
     * Builds the fragment with the position stored in its arguments bundle.
     */
    public static FragmentChargePay newInstance(int position) {
        FragmentChargePay f = new FragmentChargePay();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout params from a container are not applied.
        return inflater.inflate(R.layout.fragment_charge_pay, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here because getView is non-null only after onCreateView has
        // returned.
        btnChargePayment01 = (ImageButton)getView().findViewById(R.id.btnChargePayment01);
        btnChargePayment02 = (ImageButton)getView().findViewById(R.id.btnChargePayment02);
        btnChargePayment03 = (ImageButton)getView().findViewById(R.id.btnChargePayment03);
        btnChargePayment04 = (ImageButton)getView().findViewById(R.id.btnChargePayment04);

        txtChargePoint = (TextView)getView().findViewById(R.id.txtChargePoint);

        progress = new CustomProgress(getActivity());
        // Must be set before onResume, which reads pref; onActivityCreated runs earlier in the
        // lifecycle.
        pref = getActivity().getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), Context.MODE_PRIVATE);
        listener = new Listener(getActivity());

        networkMe = new NetworkError(getActivity());
        networkMe.setNextReconnectListener(nextListener);

        networkIsCharge = new NetworkError(getActivity());
        networkIsCharge.setNextReconnectListener(nextListener2);

        networkInapp = new NetworkError(getActivity());
        networkInapp.setNextReconnectListener(nextListener3);

        btnChargePayment01.setOnClickListener(mClickListener);
        btnChargePayment02.setOnClickListener(mClickListener);
        btnChargePayment03.setOnClickListener(mClickListener);
        btnChargePayment04.setOnClickListener(mClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty default means no token is stored, which is treated as logged out.
        String STR_AccessToken = pref.getString(getActivity().getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), "");

        if(!"".equals(STR_AccessToken)) {
            // When needRecharge sends a stored purchase, the user record is not requested here,
            // because asyncResultDataPurchaseInapp calls ConnectMeData once the server answers.
            if(!needRecharge()){
                ConnectMeData();
            }
        }
        else{
            // Logged-out users see a balance of 0.
            txtChargePoint.setText(Utils.fromHtml(getString(R.string.txt_my_point, "0")));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // 결제 재확인을 해야하는지 여부를 확인한다.
    private boolean needRecharge() {
        boolean isRecharge = false;
        // Keys are a resource string plus the index, so with selectedPaymentType 2 the lookup is
        // the order-id key followed by "2"; all three values must be non-empty.
        String orderId = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_ORDER_ID) + selectedPaymentType, "");
        String sku = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_SKU) + selectedPaymentType, "");
        String token = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_TOKEN) + selectedPaymentType, "");

        // Trace: coming back from the charge screen, isConnectedCharge is true, so nothing is sent
        // and false is returned; on a later resume with the flag false and all three values
        // stored, the purchase is posted and true is returned.
        if(!isConnectedCharge && !"".equals(orderId) && !"".equals(sku) && !"".equals(token)) {
            ConnectPurchaseStoredProduct(orderId, sku, token);
            isRecharge = true;
        }
        // Cleared on every call, so a single charge-screen visit suppresses the resend only once.
        isConnectedCharge = false;

        return isRecharge;
    }

    //결제 화면 가기
    private void goPayCharge(int skuPosition){
        // Set before leaving so the next onResume does not resend purchase data straight away.
        isConnectedCharge = true;
        Intent intent = new Intent(getActivity(), ActivityChargeList.class);
        // The receiving activity gets the 0–3 index under SKU_POSITION.
        intent.putExtra("SKU_POSITION", skuPosition);
        startActivity(intent);
    }

    /**
     * Shared by all four buttons; the order of checks is login, then phone auth, then the server
     * availability request.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String STR_AccessToken = pref.getString(getActivity().getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), "");
            // Only the exact value "Y" counts as authenticated; the empty default shows the
            // phone-auth alert.
            String IsPhoneNumber_Auth = pref.getString(getActivity().getString(R.string.SHARED_PREFERENCES_SETTING_IS_PHONE_NUMBER_AUTH), "");

            if("".equals(STR_AccessToken)) {
                AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title),
                        getString(R.string.txt_custom_alert_login),
                        getString(R.string.btn_custom_alert_ok), getString(R.string.btn_custom_alert_cancel));
                AlertDialog.setClickEventListener(AlertListener.mLoginClickListener(getActivity(), AlertDialog), AlertListener.mOKClickListener(getActivity(), AlertDialog));
                // The show call is skipped if this dialog reports it is already visible.
                if (!AlertDialog.isShowing())
                    AlertDialog.show();
            }
            else if(!IsPhoneNumber_Auth.equals("Y")){
                AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title),
                        getString(R.string.txt_custom_alert_phone_auth),
                        getString(R.string.btn_custom_alert_ok), getString(R.string.btn_custom_alert_cancel));
                AlertDialog.setClickEventListener(AlertListener.mPhoneAuthClickListener(getActivity(), AlertDialog), AlertListener.mOKClickListener(getActivity(), AlertDialog));
                if (!AlertDialog.isShowing())
                    AlertDialog.show();
            }
            else{
                // The clicked view's id is passed along and saved for the retry and for index
                // mapping.
                ConnectIsChargeData(v.getId());
            }
        }
    };

    /**
     * Retry hook for networkMe: repeats the user-record request.
     */
    onNextDefinitionListener nextListener = new onNextDefinitionListener() {
        @Override
        public void setReconnectNextListener() {
            ConnectMeData();
        }
    };

    /**
     * Retry hook for networkIsCharge: repeats the check with the saved button id.
     */
    onNextDefinitionListener nextListener2 = new onNextDefinitionListener() {
        @Override
        public void setReconnectNextListener() {
            ConnectIsChargeData(INT_SelectButtonId);
        }
    };

    /**
     * Retry hook for networkInapp: re-reads the stored purchase and posts it again only if
     * isConnectedCharge is false; the return value is ignored.
     */
    onNextDefinitionListener nextListener3 = new onNextDefinitionListener() {
        @Override
        public void setReconnectNextListener() {
            needRecharge();
        }
    };

    //내 정보 가져오기
    private void ConnectMeData(){
        // GET with an empty JSON body; the result is handled by asyncResultData.
        String Function_Name = getString(R.string.Function_me);
        JSONObject jsonData = new JSONObject();

        asyncMeThread = new AsyncThread(getActivity(), Function_Name, jsonData, asyncExecuteListener, "GET");
        asyncMeThread.execute();
    }

    //결제 가능 여부
    private void ConnectIsChargeData(int INT_SelectButtonId){
        // Saved before the request so a retry and the result mapping both use this click's id.
        this.INT_SelectButtonId = INT_SelectButtonId;
        String Function_Name = getString(R.string.Function_ischarge);
        JSONObject jsonData = new JSONObject();

        asyncIsChargeThread = new AsyncThread(getActivity(), Function_Name, jsonData, asyncExecuteListener2, "GET");
        asyncIsChargeThread.execute();
    }

    //인앱 정보 넘기기
    private void ConnectPurchaseStoredProduct(String orderId, String sku, String token) {
        // Builds the OrderID, SKU and Token body; if a put throws, the error is logged and no
        // request is sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OrderID", orderId);
            jsonObject.put("SKU", sku);
            jsonObject.put("Token", token);
            Log.d("purchase", "orderId : "+ orderId+", sku : "+ sku);
        }catch (Exception e){
            e.printStackTrace();
            return;
        }

        String Function_Name = getString(R.string.Function_purchase_inapp);
        // POSTed; the answer goes to asyncResultDataPurchaseInapp.
        asyncPurchaseInappThread = new AsyncThread(getActivity(), Function_Name, jsonObject, asyncExecutePurchaseStoredProductListener, "POST");
        asyncPurchaseInappThread.execute();
    }

    /**
     * Routes completion of the user-record request to asyncResultData.
     */
    onAsyncExecuteListener asyncExecuteListener = new onAsyncExecuteListener() {
        @Override
        public void setOnAsyncExecuteListener() {

            asyncResultData();
        }
    };

    /**
     * Routes completion of the availability request to asyncResultData2.
     */
    onAsyncExecuteListener asyncExecuteListener2 = new onAsyncExecuteListener() {
        @Override
        public void setOnAsyncExecuteListener() {

            asyncResultData2();
        }
    };

    /**
     * Routes completion of the purchase post to asyncResultDataPurchaseInapp.
     */
    onAsyncExecuteListener asyncExecutePurchaseStoredProductListener = new onAsyncExecuteListener() {
        @Override
        public void setOnAsyncExecuteListener() {

            asyncResultDataPurchaseInapp();
        }
    };


    private void asyncResultData(){

        // If the thread is missing or returned no data, the handler does nothing: no alert and no
        // retry.
        if(asyncMeThread != null){
            if(asyncMeThread.getThreadData() != null){
                // A detached fragment has no activity or resources, so the result is dropped
                // rather than touching the UI.
                if(!isAdded()) return;
                Log.d("nh", "asyncResultData jsonObject : "+asyncMeThread.getThreadData());
                try {
                    JSONObject jsonObject = new JSONObject(asyncMeThread.getThreadData());

                    // 응답 결과
                    int INT_ResponseCode = jsonObject.getInt("ResponseCode");

                    JSONObject jsonData = jsonObject.getJSONObject("Data");

                    if(INT_ResponseCode == 200){
                        // Only Point is displayed, but every getString here requires its key, so a
                        // response lacking any of these fields ends in the -1 path.
                        String Point = jsonData.getString("Point");
                        String CountryType = jsonData.getString("CountryType");
                        String ExternalType = jsonData.getString("ExternalType");
                        String Role = jsonData.getString("Role");
                        String UserCode = jsonData.getString("UserCode");
                        String IsPhoneAuth = jsonData.getString("IsPhoneAuth");
                        String MaxiumVoteCount = jsonData.getString("MaxiumVoteCount");
                        String PhoneNumber = jsonData.getString("PhoneNumber");
                        String Mail = jsonData.getString("Mail");

                        txtChargePoint.setText(Utils.fromHtml(getString(R.string.txt_my_point, Point)));
                    }
                    else if(INT_ResponseCode == -1){
                        // Code -1 goes to networkMe, whose reconnect listener calls ConnectMeData
                        // again.
                        networkMe.setNetworkErrorCode(INT_ResponseCode);
                    }
                    else if(INT_ResponseCode == 401) {
                        // For 401 the server's message is shown with the login and OK listeners.
                        String message = jsonData.getString("message");
                        AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title),
                                Utils.fromHtml(message).toString(),
                                getString(R.string.btn_custom_alert_ok), getString(R.string.btn_custom_alert_cancel));
                        AlertDialog.setClickEventListener(AlertListener.mLoginClickListener(getActivity(), AlertDialog), AlertListener.mOKClickListener(getActivity(), AlertDialog));
                        if (!AlertDialog.isShowing())
                            AlertDialog.show();
                    }
                    else{
                        // Other codes read Data.code: -500 shows a fixed error text, -410 logs out
                        // on OK, and anything else shows the server message.
                        int code = jsonData.getInt("code");
                        String message = jsonData.getString("message");
                        if(code == -500){      //예외 발생
                            AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title),
                                    getString(R.string.txt_custom_alert_contents_exception_error2),
                                    getString(R.string.btn_custom_alert_ok));
                            AlertDialog.setClickEventListener(AlertListener.mOKClickListener(getActivity(), AlertDialog));
                            if (!AlertDialog.isShowing())
                                AlertDialog.show();
                        }
                        else if(code == -410) {
                            AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title),
                                    Utils.fromHtml(message).toString(),
                                    getString(R.string.btn_custom_alert_ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog is dismissed before logout so it is not left over
                                    // the activity.
                                    AlertDialog.dismiss();
                                    ActivityMyPage.logout(getActivity());
                                }
                            });
                            listener.setCustomAlert(AlertDialog);
                            if (!AlertDialog.isShowing())
                                AlertDialog.show();
                        }
                        else{
                            AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title),
                                    Utils.fromHtml(message).toString(),
                                    getString(R.string.btn_custom_alert_ok), getString(R.string.btn_custom_alert_ok));
                            AlertDialog.setClickEventListener(AlertListener.mOKClickListener(getActivity(), AlertDialog));
                            if (!AlertDialog.isShowing())
                                AlertDialog.show();
                        }
                    }

                } catch (JSONException e) {
                    Log.d("nh", "JSONException : " + e.toString());
                    // A malformed response is reported to networkMe the same way as code -1.
                    networkMe.setNetworkErrorCode(-1);
                }
            }
        }

    }

    private void asyncResultData2(){

        if(asyncIsChargeThread != null){
            if(asyncIsChargeThread.getThreadData() != null){
                // Same detach guard as asyncResultData.
                if(!isAdded()) return;
                Log.d("nh", "asyncResultData2 jsonObject : "+asyncIsChargeThread.getThreadData());
                try {
                    JSONObject jsonObject = new JSONObject(asyncIsChargeThread.getThreadData());

                    // 응답 결과
                    int INT_ResponseCode = jsonObject.getInt("ResponseCode");

                    JSONObject jsonData = jsonObject.getJSONObject("Data");

                    if(INT_ResponseCode == 200){
                        // Availability is read from Data.Charge; the comparison upper-cases first,
                        // so "y" and "Y" both allow charging.
                        String IsCharge = jsonData.getJSONObject("Charge").getString("IsCharge_Android");
                        String Message = jsonData.getJSONObject("Charge").getString("IsChargeMessage_Android");

                        if(IsCharge.toUpperCase().equals("Y")) {
                            // A button id that matches no case leaves selectedPaymentType at its
                            // previous value, so the last index, or 2 at first, is opened.
                            switch (INT_SelectButtonId){
                                case R.id.btnChargePayment01:
                                    selectedPaymentType = 0;
                                    break;
                                case R.id.btnChargePayment02:
                                    selectedPaymentType = 1;
                                    break;
                                case R.id.btnChargePayment03:
                                    selectedPaymentType = 2;
                                    break;
                                case R.id.btnChargePayment04:
                                    selectedPaymentType = 3;
                                    break;
                            }
                            // Opens the charge screen with the mapped index and sets
                            // isConnectedCharge.
                            goPayCharge(selectedPaymentType);
                        }
                        else {
                            // Charging not allowed: the server's Android message is shown instead.
                            AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title),
                                    Utils.fromHtml(Message).toString(),
                                    getString(R.string.btn_custom_alert_ok));
                            AlertDialog.setClickEventListener(AlertListener.mOKClickListener(getActivity(), AlertDialog));
                            if (!AlertDialog.isShowing())
                                AlertDialog.show();
                        }
                    }
                    else if(INT_ResponseCode == -1){
                        // Code -1 goes to networkIsCharge, which retries with INT_SelectButtonId.
                        networkIsCharge.setNetworkErrorCode(INT_ResponseCode);
                    }
                    else{
                        int code = jsonData.getInt("code");
                        String message = jsonData.getString("message");
                        if(code == -500){      //예외 발생
                            AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title),
                                    getString(R.string.txt_custom_alert_contents_exception_error2),
                                    getString(R.string.btn_custom_alert_ok));
                            AlertDialog.setClickEventListener(AlertListener.mOKClickListener(getActivity(), AlertDialog));
                            if (!AlertDialog.isShowing())
                                AlertDialog.show();
                        }
                        else if(code == -410) {
                            AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title),
                                    Utils.fromHtml(message).toString(),
                                    getString(R.string.btn_custom_alert_ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AlertDialog.dismiss();
                                    ActivityMyPage.logout(getActivity());
                                }
                            });
                            listener.setCustomAlert(AlertDialog);
                            if (!AlertDialog.isShowing())
                                AlertDialog.show();

                        }
                        else{
                            AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title),
                                    Utils.fromHtml(message).toString(),
                                    getString(R.string.btn_custom_alert_ok), getString(R.string.btn_custom_alert_ok));
                            AlertDialog.setClickEventListener(AlertListener.mOKClickListener(getActivity(), AlertDialog));
                            if (!AlertDialog.isShowing())
                                AlertDialog.show();
                        }
                    }

                } catch (JSONException e) {
                    Log.d("nh", "JSONException : " + e.toString());
                    // Parse failures are handled as code -1, which leads to the same retry.
                    networkIsCharge.setNetworkErrorCode(-1);
                }
            }
        }

    }

    private void asyncResultDataPurchaseInapp(){

        if(asyncPurchaseInappThread != null){
            if(asyncPurchaseInappThread.getThreadData() != null){
                // Same detach guard; also prevents getContext below from being used after detach.
                if(!isAdded()) return;
                Log.d("nh", "asyncResultDataPurchaseInapp jsonObject : "+asyncPurchaseInappThread.getThreadData());
                try {
                    JSONObject jsonObject = new JSONObject(asyncPurchaseInappThread.getThreadData());

                    // 응답 결과
                    int ResponseCode = jsonObject.getInt("ResponseCode");

                    // 콘텐츠
                    JSONObject jsonData = jsonObject.getJSONObject("Data");

                    if(ResponseCode == 200){

                        // Re-opens the same preference file as onActivityCreated before editing.
                        pref = getContext().getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), Context.MODE_PRIVATE);

                        SharedPreferences.Editor editor = pref.edit();
                        // Clearing the four keys for this index makes needRecharge return false on
                        // later resumes, so the purchase is not sent twice.
                        editor.putString(getString(R.string.SHARED_PREFERENCES_SETTING_PAYLOAD)+selectedPaymentType, "");
                        editor.putString(getString(R.string.SHARED_PREFERENCES_SETTING_ORDER_ID)+selectedPaymentType, "");
                        editor.putString(getString(R.string.SHARED_PREFERENCES_SETTING_SKU)+selectedPaymentType, "");
                        editor.putString(getString(R.string.SHARED_PREFERENCES_SETTING_TOKEN)+selectedPaymentType, "");
                        editor.apply();

                        // The code is read but only the message is shown on success.
                        int code = jsonData.getInt("code");
                        String message = jsonData.getString("message");

                        // Any open alert is closed first so only the result dialog remains.
                        if(AlertDialog != null && AlertDialog.isShowing()) {
                            AlertDialog.dismiss();
                        }

                        AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title),
                                message,
                                getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
                        listener.setCustomAlert(AlertDialog);
                        if (!AlertDialog.isShowing())
                            AlertDialog.show();
                    }
                    else if(ResponseCode == -1){
                        // Code -1 returns before ConnectMeData; networkInapp's retry runs
                        // needRecharge to resend.
                        networkInapp.setNetworkErrorCode(ResponseCode);
                        return;
                    }
                    else{
                        int code = jsonData.getInt("code");
                        String message = jsonData.getString("message");

                        if(AlertDialog != null && AlertDialog.isShowing()) {
                            AlertDialog.dismiss();
                        }

                        // -500 shows a fixed error text; the stored purchase is kept, so it is
                        // sent again on the next qualifying resume.
                        if (code == -500) {      //예외 발생
                            AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title),
                                    getString(R.string.txt_custom_alert_contents_exception_error2),
                                    getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
                            listener.setCustomAlert(AlertDialog);
                            if (!AlertDialog.isShowing())
                                AlertDialog.show();
                        } else if (code == -410) {
                            AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title),
                                    Utils.fromHtml(message).toString(),
                                    getString(R.string.btn_custom_alert_ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AlertDialog.dismiss();
                                    ActivityMyPage.logout(getActivity());
                                }
                            });
                            listener.setCustomAlert(AlertDialog);
                            if (!AlertDialog.isShowing())
                                AlertDialog.show();
                            // After -410 the user is being logged out, so the balance refresh
                            // below is skipped.
                            return;
                        }
                        else{

                            Log.e("nh", "code : "+code+", message : "+message);
                            // A -400 whose message contains "orderid_exists" means the server
                            // already holds this order; the stored purchase is cleared silently
                            // with no alert.
                            if(code == -400 && message != null && message.contains("orderid_exists")) {
                                pref = getContext().getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), Context.MODE_PRIVATE);

                                SharedPreferences.Editor editor = pref.edit();
                                editor.putString(getString(R.string.SHARED_PREFERENCES_SETTING_PAYLOAD)+selectedPaymentType, "");
                                editor.putString(getString(R.string.SHARED_PREFERENCES_SETTING_ORDER_ID)+selectedPaymentType, "");
                                editor.putString(getString(R.string.SHARED_PREFERENCES_SETTING_SKU)+selectedPaymentType, "");
                                editor.putString(getString(R.string.SHARED_PREFERENCES_SETTING_TOKEN)+selectedPaymentType, "");
                                editor.apply();
                            }
                            else {
                                // Any other error shows the server message and keeps the stored
                                // purchase for a later resend.
                                AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title),
                                        Utils.fromHtml(message).toString(),
                                        getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);
                                listener.setCustomAlert(AlertDialog);
                                if (!AlertDialog.isShowing())
                                    AlertDialog.show();
                            }
                        }
                    }

                } catch (JSONException e) {
                    // Unlike the -1 response branch, a parse failure does not return, so the
                    // refresh below still runs.
                    networkInapp.setNetworkErrorCode(-1);
                }
                // Refreshes the balance after success and after errors other than code -1 and
                // -410, which both return earlier.
                ConnectMeData();
            }
        }

    }

}
