package com.ixleren.theseoulawards.Charge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Purchase;
import com.ixleren.theseoulawards.Interface.onAsyncExecuteListener;
import com.ixleren.theseoulawards.Interface.onNextDefinitionListener;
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

/**
 * Google in-app purchase of the product at SKU_POSITION (the same product ids as Inicis). A paid
 * purchase is first kept in the preference slot that FragmentChargePay.needRecharge reads, the
 * one ending in SKU_POSITION, then sent to the server; the slot is emptied once the server has
 * it, so a send that fails is resent from there on a later resume.
 */
public class ActivityInappGoogle extends Activity {

    private CustomAlertDialog AlertDialog = null;
    private CustomProgress progress = null;
    private Listener listener = null;
    private NetworkError networkInapp = null;
    private AsyncThread asyncPurchaseInappThread = null;
    private SharedPreferences pref = null;
    private int INT_SKU_POSITION = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pref = getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), Context.MODE_PRIVATE);
        progress = new CustomProgress(this);
        listener = new Listener(this);

        // The reconnect sends the slot again; its finish button leaves the slot for needRecharge.
        networkInapp = new NetworkError(this);
        networkInapp.setNextReconnectListener(nextListener);

        INT_SKU_POSITION = getIntent().getIntExtra("SKU_POSITION", 0);
        String STR_Sku = getResources().getStringArray(R.array.arrays_payment_inicis_product_id)[INT_SKU_POSITION];
        // The user code goes with the purchase as its developer payload.
        String STR_UserCode = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_CODE), "");

        progress.setStartProgress();
        new IabHelper(this).launchPurchaseFlow(STR_Sku, mPurchaseFinishedListener, STR_UserCode);
    }

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            progress.setEndProgress();
            if (result.isFailure()) {
                // Not paid: nothing is kept, and the screen closes after the alert.
                Log.d("purchase", "onIabPurchaseFinished : " + result.getMessage());
                showFinishAlert(getString(R.string.txt_custom_alert_purchase_not_paid));
                return;
            }
            setStoredProduct(purchase.getDeveloperPayload(), purchase.getOrderId(), purchase.getSku(), purchase.getToken());
            ConnectPurchaseStoredProduct();
        }
    };

    onNextDefinitionListener nextListener = new onNextDefinitionListener() {
        @Override
        public void setReconnectNextListener() {
            ConnectPurchaseStoredProduct();
        }
    };

    // Writes the slot of SKU_POSITION; empty values empty it.
    private void setStoredProduct(String payload, String orderId, String sku, String token) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(getString(R.string.SHARED_PREFERENCES_SETTING_PAYLOAD) + INT_SKU_POSITION, payload);
        editor.putString(getString(R.string.SHARED_PREFERENCES_SETTING_ORDER_ID) + INT_SKU_POSITION, orderId);
        editor.putString(getString(R.string.SHARED_PREFERENCES_SETTING_SKU) + INT_SKU_POSITION, sku);
        editor.putString(getString(R.string.SHARED_PREFERENCES_SETTING_TOKEN) + INT_SKU_POSITION, token);
        editor.apply();
    }

    // Sends the stored slot in the body FragmentChargePay resends it with.
    private void ConnectPurchaseStoredProduct() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OrderID", pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_ORDER_ID) + INT_SKU_POSITION, ""));
            jsonObject.put("SKU", pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_SKU) + INT_SKU_POSITION, ""));
            jsonObject.put("Token", pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_TOKEN) + INT_SKU_POSITION, ""));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        progress.setStartProgress();
        asyncPurchaseInappThread = new AsyncThread(this, getString(R.string.Function_purchase_inapp), jsonObject, asyncExecuteListener, "POST");
        asyncPurchaseInappThread.execute();
    }

    onAsyncExecuteListener asyncExecuteListener = new onAsyncExecuteListener() {
        @Override
        public void setOnAsyncExecuteListener() {
            asyncResultDataPurchaseInapp();
        }
    };

    /**
     * Handles the reply as FragmentChargePay does for a resend: the slot is emptied on success
     * and on a duplicate order id (closing without an alert), -1 goes to reconnect, -410 logs
     * out; every alert closes this screen.
     */
    private void asyncResultDataPurchaseInapp() {
        if (asyncPurchaseInappThread != null && asyncPurchaseInappThread.getThreadData() != null) {
            progress.setEndProgress();
            Log.d("nh", "asyncResultDataPurchaseInapp jsonObject : " + asyncPurchaseInappThread.getThreadData());
            try {
                JSONObject jsonObject = new JSONObject(asyncPurchaseInappThread.getThreadData());
                int ResponseCode = jsonObject.getInt("ResponseCode");
                JSONObject jsonData = jsonObject.getJSONObject("Data");

                if (ResponseCode == 200) {
                    setStoredProduct("", "", "", "");
                    showFinishAlert(Utils.fromHtml(jsonData.getString("message")).toString());
                } else if (ResponseCode == -1) {
                    networkInapp.setNetworkErrorCode(ResponseCode);
                } else {
                    int code = jsonData.getInt("code");
                    String message = jsonData.getString("message");
                    if (code == -400 && message.contains("orderid_exists")) {
                        setStoredProduct("", "", "", "");
                        finish();
                    } else if (code == -410) {
                        AlertDialog = new CustomAlertDialog(this, getString(R.string.txt_custom_alert_title),
                                Utils.fromHtml(message).toString(), getString(R.string.btn_custom_alert_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog.dismiss();
                                ActivityMyPage.logout(ActivityInappGoogle.this);
                                finish();
                            }
                        });
                        AlertDialog.setCancelable(false);
                        AlertDialog.show();
                    } else if (code == -500) {
                        showFinishAlert(getString(R.string.txt_custom_alert_contents_exception_error2));
                    } else {
                        showFinishAlert(Utils.fromHtml(message).toString());
                    }
                }
            } catch (JSONException e) {
                Log.d("nh", "JSONException : " + e.toString());
                networkInapp.setNetworkErrorCode(-1);
            }
        }
    }

    private void showFinishAlert(String message) {
        AlertDialog = new CustomAlertDialog(this, getString(R.string.txt_custom_alert_title), message,
                getString(R.string.btn_custom_alert_ok), listener.mFinishClickListener);
        // Not cancelable, so OK, which closes this screen, is the only way out.
        AlertDialog.setCancelable(false);
        listener.setCustomAlert(AlertDialog);
        AlertDialog.show();
    }
}
