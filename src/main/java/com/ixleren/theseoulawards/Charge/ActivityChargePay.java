/*
 * Screen that hosts FragmentChargePay in its layout container. It replaces the inherited action
 * bar with one that has both a back button and a charge guide button. The guide button opens
 * ActivityWeb with the charge guide URL and title.
 */
package com.ixleren.theseoulawards.Charge;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixleren.theseoulawards.BaseActivity;
import com.ixleren.theseoulawards.R;
import com.ixleren.theseoulawards.Setting.ActivityWeb;

public class ActivityChargePay extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_charge_pay);

		setActivityTitle(getString(R.string.activity_title_charge));

		// Committed with commitAllowingStateLoss, so the commit does not throw if state was
		// already saved, though the transaction can then be lost on restore.
		Fragment frgChargePay = FragmentChargePay.newInstance(1);

		// Begin the transaction
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.layoutContainer, frgChargePay)
				.commitAllowingStateLoss();

	}

	/**
	 * Overrides BaseActivity.setActivityTitle. It adds the option button and does not set the
	 * bar's elevation.
	 */
	public void setActivityTitle(String title) {
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);

		final View actionBar = getLayoutInflater().inflate(R.layout.actionbar_title, null);
		TextView txtActionbarTitle = (TextView) actionBar.findViewById(R.id.txtActionbarTitle);
		LinearLayout btnActionbarHome   = (LinearLayout) actionBar.findViewById(R.id.btnActionbarHome);
		LinearLayout btnActionbarOption = (LinearLayout) actionBar.findViewById(R.id.btnActionbarOption);
		View btnActionbarHome01 = actionBar.findViewById(R.id.btnActionbarHome01);
		View btnActionbarOption01 = actionBar.findViewById(R.id.btnActionbarOption01);

		txtActionbarTitle.setText(title);
		btnActionbarHome.setVisibility(View.VISIBLE);
		// Both side buttons are made visible, back on the left and the guide on the right.
		btnActionbarOption.setVisibility(View.VISIBLE);

		int colorTitleText = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			colorTitleText = getResources().getColor(R.color.title_text, getTheme());
		} else {
			colorTitleText = getResources().getColor(R.color.title_text);
		}

		btnActionbarHome01.setBackgroundResource(R.mipmap.top_icon_back);

		btnActionbarOption01.setBackgroundResource(R.mipmap.top_icon_guide_charge);

		// Only the custom view is shown, which hides the default title and home icon.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		txtActionbarTitle.setTextColor(colorTitleText);

		Drawable actionbarBackground = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.bg_top_sub));
		getSupportActionBar().setBackgroundDrawable(actionbarBackground);
		getSupportActionBar().setCustomView(actionBar, params); //layout for the title bar

		// Remove the Toolbar's default content insets at the start of the bar
		((Toolbar) actionBar.getParent()).setContentInsetsAbsolute(0, 0);

		btnActionbarHome01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		btnActionbarOption01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the charge guide page in the app's web screen. It does not finish, so back
				// returns here.
				Intent intent = new Intent(getBaseContext(), ActivityWeb.class);
				intent.putExtra("URL", getString(R.string.Webview_charge));
				intent.putExtra("Title", getString(R.string.activity_title_guide_charge));
				startActivity(intent);
			}
		});

	}

}
