/*
 * Shows a list of free-charge entries and opens the page of the tapped row. onCreate loads the
 * setting preferences and fills the list view from arrays_free_charge_list. The click listener
 * then reads the phone-auth flag from those preferences and picks one of two paths: a phone-auth
 * alert, or ActivityWeb with the row's URL and the charge title.
 */
package com.ixleren.theseoulawards.Charge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixleren.theseoulawards.Library.AlertListener;
import com.ixleren.theseoulawards.Library.CustomAlertDialog;
import com.ixleren.theseoulawards.R;
import com.ixleren.theseoulawards.Setting.ActivityWeb;

/**
 * Free-charge pages for Chinese, where the ValtaLio buttons are not offered. Each row opens its
 * page in ActivityWeb; cashback and card points ask for phone auth first, as in
 * FragmentChargeFree.
 */
public class ActivityFreeChargeList extends Activity {

	// Pages in the order of arrays_free_charge_list.
	private static final int[] FREE_CHARGE_URL = {R.string.Webview_FandomCharge,
			R.string.Webview_OkCashbackCharge, R.string.Webview_CardPointCharge};

	private CustomAlertDialog AlertDialog = null;
	/**
	 * Set in onCreate before the list can be clicked, so the click listener can always read it.
	 */
	private SharedPreferences pref = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_alert_list_view);

		pref = getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), Context.MODE_PRIVATE);

		ListView listView = (ListView) findViewById(R.id.listCustomAlert);
		// Row positions follow the array order, and the click handler uses the position as an
		// index into FREE_CHARGE_URL, so the array must have no more entries than that table has.
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_dropdown_item,
				getResources().getStringArray(R.array.arrays_free_charge_list)));
		listView.setOnItemClickListener(mItemClickListener);
	}

	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A missing flag reads as the empty string, which counts as not authenticated.
			String IsPhoneNumber_Auth = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_IS_PHONE_NUMBER_AUTH), "");

			// Example: position 0 maps to Webview_FandomCharge and always opens directly, while
			// position 1 or 2 opens only when the flag is exactly "Y".
			if (FREE_CHARGE_URL[position] != R.string.Webview_FandomCharge && !"Y".equals(IsPhoneNumber_Auth)) {
				AlertDialog = new CustomAlertDialog(ActivityFreeChargeList.this, getString(R.string.txt_custom_alert_title),
						getString(R.string.txt_custom_alert_phone_auth),
						getString(R.string.btn_custom_alert_ok), getString(R.string.btn_custom_alert_cancel));
				// Both listeners dismiss the dialog. The first also starts ActivityPhoneAuth, and
				// the second does nothing more.
				AlertDialog.setClickEventListener(AlertListener.mPhoneAuthClickListener(ActivityFreeChargeList.this, AlertDialog)
						, AlertListener.mOKClickListener(ActivityFreeChargeList.this, AlertDialog));
				if (!AlertDialog.isShowing()) {
					AlertDialog.show();
				}
			} else {
				Intent intent = new Intent(ActivityFreeChargeList.this, ActivityWeb.class);
				// ActivityWeb shows the page named by the "URL" extra under the "Title" extra.
				intent.putExtra("URL", getString(FREE_CHARGE_URL[position]));
				intent.putExtra("Title", getString(R.string.activity_title_charge));
				startActivity(intent);
			}
		}
	};
}
