/*
 * Dialog-style screen that lists the payment methods available for the SKU position passed in the
 * intent. The list is chosen by app language and default locale. On a tap it first checks that a
 * token, email and user code are stored in settings, and shows a login prompt if any is empty.
 * Otherwise it matches the tapped label and routes the purchase. Google in-app goes to
 * ActivityInappGoogle. Culture voucher, Alipay and Paypal go to ActivityInappInicis with a type
 * tag. Wechat opens a URL outside the app. Each launch also finishes this screen.
 */
package com.ixleren.theseoulawards.Charge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixleren.theseoulawards.GCM.GCMManager;
import com.ixleren.theseoulawards.Library.AlertListener;
import com.ixleren.theseoulawards.Library.CustomAlertDialog;
import com.ixleren.theseoulawards.Library.Language;
import com.ixleren.theseoulawards.R;

import java.util.ArrayList;
import java.util.Locale;

public class ActivityChargeList extends Activity {
    private static final String TAG = "ActivityChargeList";

    private ListView listView = null;
    /**
     * Backing list for the adapter. Rows are added after the adapter is created, in the same order
     * as the chosen string array.
     */
    private ArrayList<AdapterChargeList.ChargeListColumn > ArrayCharge = null;
    private AdapterChargeList adapter = null;
    private CustomAlertDialog AlertDialog = null;
    private SharedPreferences pref = null;
    /**
     * Index of the product the user picked. It is forwarded to the Google flow and used to index
     * the product id array for the other flows.
     */
    private int INT_SKU_POSITION = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_alert_list_view);
        // 여백 기본적으로 20dp 지정
        int MarginLR = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());

        // Full width, content height and a transparent background, so the list layout alone gives
        // the dialog its look.
        getWindow().getAttributes().width = WindowManager.LayoutParams.FILL_PARENT;
        getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().horizontalMargin = MarginLR;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Private settings file that holds the login values checked on every tap.
        pref = getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), Context.MODE_PRIVATE);

        listView = (ListView)findViewById(R.id.listCustomAlert);
        ArrayCharge = new ArrayList<AdapterChargeList.ChargeListColumn >();
        adapter = new AdapterChargeList(getBaseContext(), R.layout.spinner_dropdown_item, ArrayCharge);

        // Defaults to 0 when the caller sends no SKU_POSITION extra.
        INT_SKU_POSITION = getIntent().getIntExtra("SKU_POSITION", 0);

        String[] ArrayItem = null;
        // The language string is upper-cased and matched exactly against KO or KO_KR, which picks
        // the Korean list. Otherwise a default locale containing ZH_CN picks the Chinese list, and
        // every other case uses the general list.
        if(Language.getLanguage(this).toUpperCase().equals("KO") || Language.getLanguage(this).toUpperCase().equals("KO_KR")) {
            ArrayItem = getResources().getStringArray(R.array.arrays_payment_type_ko);
        } else {
            if(Locale.getDefault().toString().toUpperCase().contains("ZH_CN")) {
                ArrayItem = getResources().getStringArray(R.array.arrays_payment_type_zh_cn);
            } else {
                ArrayItem = getResources().getStringArray(R.array.arrays_payment_type_other);
            }
        }

        // One row per array entry, so a row position equals the entry's index in the chosen array.
        for(int i=0; i < ArrayItem.length; i++) {
            ArrayCharge.add(new AdapterChargeList.ChargeListColumn (ArrayItem[i]));
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(mItemClickListener);

    }

    AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Missing keys default to an empty string, so a value never stored counts the same as
            // a logged-out user.
            String STR_AccessToken = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), "");
            String STR_Email = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_EMAIL_ADDRESS), "");
            String STR_UserId = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_CODE), "");
            String[] InicisProductIds = getResources().getStringArray(R.array.arrays_payment_inicis_product_id);

            // Any one empty value is enough to block payment. OK goes to the shared
            // login-and-finish listener, and cancel dismisses the dialog and closes this screen.
            if("".equals(STR_AccessToken)
                    || "".equals(STR_Email)
                    || "".equals(STR_UserId)) {
                AlertDialog = new CustomAlertDialog(ActivityChargeList.this,
                        getString(R.string.txt_custom_alert_title),
                        getString(R.string.txt_custom_alert_contents_login_info_null),
                        getString(R.string.btn_custom_alert_ok),
                        getString(R.string.btn_custom_alert_cancel));

                AlertDialog.setClickEventListener(AlertListener.mLoginAndFinishClickListener(ActivityChargeList.this, AlertDialog), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.dismiss();
                        finish();
                    }
                });
                // Keeps a repeated tap from calling show on a dialog that is already visible.
                if(!AlertDialog.isShowing())
                    AlertDialog.show();
            } else {

                // Routing compares the full displayed label, bullet included, against both its
                // Korean and English forms. A label that matches no branch does nothing and leaves
                // the list open.
                if(adapter.getItem(position).STR_Payment_Name.equals("● 구글 인앱")
                        || adapter.getItem(position).STR_Payment_Name.equals("● Google-Inapp"))
                { // 구글 인앱

                    // Check device for Play Services APK.
                    if (GCMManager.checkPlayServices(ActivityChargeList.this) == 1) {
                        // Reached only when GCMManager.checkPlayServices returns 1. Any other
                        // result launches nothing and keeps this list on screen.
                        Intent intent = new Intent(getBaseContext(), ActivityInappGoogle.class);
                        // The Google flow receives the raw position rather than a product id.
                        intent.putExtra("SKU_POSITION", INT_SKU_POSITION);
                        startActivity(intent);
                        finish();
                    } // ----- Google inapp -----

                } else if(adapter.getItem(position).STR_Payment_Name.equals("● 문화상품권")
                            || adapter.getItem(position).STR_Payment_Name.equals("● Culture")) { // 문화상품권

                    Intent intent = new Intent(getBaseContext(), ActivityInappInicis.class);
                    // The position selects the matching entry of the product id array, so that
                    // array must have an entry at every position the caller may pass.
                    intent.putExtra("SKU", InicisProductIds[INT_SKU_POSITION]);
                    // The three web-based branches send identical extras except for this Type tag:
                    // culture, alipay or paypal.
                    intent.putExtra("Type", "culture");
                    intent.putExtra("UserCode", STR_UserId);
                    intent.putExtra("IsExternalCall", false);
                    startActivity(intent);
                    finish();

                } else if(adapter.getItem(position).STR_Payment_Name.equals("● 알리페이")
                            || adapter.getItem(position).STR_Payment_Name.equals("● Alipay")) { // 알리페이

                    Intent intent = new Intent(getBaseContext(), ActivityInappInicis.class);
                    intent.putExtra("SKU", InicisProductIds[INT_SKU_POSITION]);
                    intent.putExtra("Type", "alipay");
                    intent.putExtra("UserCode", STR_UserId);
                    intent.putExtra("IsExternalCall", false);
                    startActivity(intent);
                    finish();

                } else if(adapter.getItem(position).STR_Payment_Name.equals("● 페이팔")
                            || adapter.getItem(position).STR_Payment_Name.equals("● Paypal")) { // 페이팔

                    Intent intent = new Intent(getBaseContext(), ActivityInappInicis.class);
                    intent.putExtra("SKU", InicisProductIds[INT_SKU_POSITION]);
                    intent.putExtra("Type", "paypal");
                    intent.putExtra("UserCode", STR_UserId);
                    intent.putExtra("IsExternalCall", false);
                    startActivity(intent);
                    finish();

                } else if(adapter.getItem(position).STR_Payment_Name.equals("● 위챗")
                            || adapter.getItem(position).STR_Payment_Name.equals("● Wechat")) { // 위챗

                    String STR_URL = getString(R.string.Webview_Valtalio_Inapp)
                                        + "?userId=" + STR_UserId
                                        + "&email=" + STR_Email;
                    // ACTION_VIEW hands the URL to whichever app handles it, usually a browser,
                    // instead of an in-app screen.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(STR_URL));
                    startActivity(intent);
                    // Finishing after each launch means back from the payment screen skips this
                    // list.
                    finish();
                }

            }
        }
    };
}
