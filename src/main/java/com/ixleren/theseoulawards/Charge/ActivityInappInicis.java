package com.ixleren.theseoulawards.Charge;

import android.os.Bundle;

import com.ixleren.theseoulawards.R;
import com.ixleren.theseoulawards.Setting.ActivityWeb;

/**
 * Inicis payment page from the server: the product SKU, paid for the user UserCode by the
 * method Type (culture, alipay or paypal). ActivityWeb shows it.
 */
public class ActivityInappInicis extends ActivityWeb {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras ActivityWeb reads are set before it reads them in its onCreate.
        getIntent().putExtra("URL", getString(R.string.Webview_Inicis)
                + "?SKU=" + getIntent().getStringExtra("SKU")
                + "&Type=" + getIntent().getStringExtra("Type")
                + "&UserCode=" + getIntent().getStringExtra("UserCode"));
        getIntent().putExtra("Title", getString(R.string.activity_title_charge));
        super.onCreate(savedInstanceState);
    }
}
