/*
 * Hosts the app's main screen: a five-tab bottom bar over a content frame, a home layout, a winner
 * panel and a custom action bar. onCreate builds the tabs and then launches an intro activity for
 * a result. When it returns with result code 1002, onActivityResult reads JSON strings from the
 * result intent in a fixed order: season settings, then the notice dialog, then the winner
 * fragment, then the home fragments. After that, each tab change swaps between the home layout and
 * the tab frame, rebuilds the action bar through setActivityTitle and starts or stops the winner
 * panel. A scroll listener slides the tab bar away on downward scrolls and back on upward ones,
 * detaching the tab listener while the bar is hidden.
 */
package com.ixleren.theseoulawards;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixleren.theseoulawards.Application.GlobalApplication;
import com.ixleren.theseoulawards.Charge.FragmentCharge;
import com.ixleren.theseoulawards.Home.FragmentHome;
import com.ixleren.theseoulawards.Home.FragmentHomeBottom;
import com.ixleren.theseoulawards.Home.WinnerFragment;
import com.ixleren.theseoulawards.Interface.onScrollingListener;
import com.ixleren.theseoulawards.Intro.ActivityIntro;
import com.ixleren.theseoulawards.Library.AlertListener;
import com.ixleren.theseoulawards.Library.AsyncThread;
import com.ixleren.theseoulawards.Library.CustomAlertDialog;
import com.ixleren.theseoulawards.Library.Listener;
import com.ixleren.theseoulawards.News.FragmentNews;
import com.ixleren.theseoulawards.Setting.ActivitySetting;
import com.ixleren.theseoulawards.Setting.ActivityWeb;
import com.ixleren.theseoulawards.Setting.FragmentSetting;
import com.ixleren.theseoulawards.VoteList.FragmentVote;
import com.ixleren.theseoulawards.VoteList.FragmentVoteList;
import com.ixleren.theseoulawards.VoteList.ListYesterDayToTitle;
import com.tpmn.adsdk.publisher.InterstitialAd;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields stay null until onCreate or the intro result fills them, so methods that use them
 * assume that order has already run.
 */
public class MainActivity extends BaseActivity {
	/**
	 * Assigned in onCreate. onActivityResult, setSeasonInfo, the tab listener and the scroll
	 * listener all use it, so none of them may run before onCreate.
	 */
	public FragmentTabHost tabHost = null;

	private PagerSlidingTabStrip tabSlidingStrip = null;
	private ViewPager pagerView = null;
    private CustomAlertDialog AlertDialog = null;
	
    private Listener listener = null;
    
	private LinearLayout layoutPagerView = null;
	private LinearLayout layoutHome = null;
	private FrameLayout layoutFrameView = null;
	private FrameLayout layoutFrameMainView = null;
	private FrameLayout layoutFrameBottomView = null;
	/**
	 * Created only in setWinnerInfo, which runs after the intro returns 1002. Until then it is
	 * null, which is why every lifecycle method checks it before calling start or stop.
	 */
	private WinnerFragment mfragWinner = null;
	private LinearLayout layoutDiplay = null;
	
	private InterstitialAd mAdInter = null; // 광고 팝업
	private Drawable oldBackground = null;
	private int currentColor = 0xFFFD6C68;
	private CountDownTimer mCountDown = null;
	private FragmentTransaction transaction = null;
	public ArrayList<ListYesterDayToTitle> Title = null;
	public ArrayList<ArrayTopRankInfo> ArrayTopRank = null;
	private ImageView imgTabImage1 = null;
	private ImageView imgTabImage2 = null;
	private ImageView imgTabImage3 = null;
	private ImageView imgTabImage4 = null;
	private ImageView imgTabImage5 = null;

	private FragmentVoteList[] fragmentVoteList = null;
	private TextView txtTopRankTitle = null;

	private SharedPreferences pref;
	private String STR_Name = null;
	private String STR_Title = null;
	private String STR_Rolling_Title = null;
	private String STR_Rolling_SubTitle = null;
	
	/**
	 * Time in milliseconds of the last back press that opened the exit window. Starting at 0 means
	 * the first press always opens a new window.
	 */
	private long backKeyPressedTime = 0;
	
	private int INT_ScrollingY = 0; 
	
	
	/**
	 * Filled by setSeasonInfo from the intro's SeasonInfo JSON. They stay null or false if that
	 * JSON is absent or fails to parse before reaching them.
	 */
	private String STR_VoteTRButtonUrl = null;
	private String STR_VoteTRButtonTitle = null;
	private String STR_VoteTRButtonSeasonType = null;
	private boolean BOOL_IsShowVoteTRButton = false;
	private boolean BOOL_IsShowChargeButton = false;
	
	private AsyncThread asyncCurrentSeasonThread = null;
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		tabSlidingStrip = (PagerSlidingTabStrip) this.findViewById(R.id.tabSlidingStrip);
		pagerView = (ViewPager) this.findViewById(R.id.pagerView);

		layoutHome = (LinearLayout) this.findViewById(R.id.layoutHome);
		layoutPagerView = (LinearLayout) this.findViewById(R.id.layoutPagerView);

		layoutFrameView = (FrameLayout) this.findViewById(R.id.layoutFrameView);
		layoutFrameMainView = (FrameLayout) this.findViewById(R.id.layoutFrameMainView);
		layoutFrameBottomView = (FrameLayout) this.findViewById(R.id.layoutFrameBottomView);
		
		txtTopRankTitle = (TextView) this.findViewById(R.id.txtTopRankTitle);


		{
			tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);

			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View viewTabImage1 = inflater.inflate(R.layout.tab_image, null);
			View viewTabImage2 = inflater.inflate(R.layout.tab_image, null);
			View viewTabImage3 = inflater.inflate(R.layout.tab_image, null);
			View viewTabImage4 = inflater.inflate(R.layout.tab_image, null);
			View viewTabImage5 = inflater.inflate(R.layout.tab_image, null);

			imgTabImage1 = (ImageView) viewTabImage1.findViewById(R.id.imgTabIcon);
			imgTabImage1.setBackgroundResource(R.drawable.selector_tab_home_1);
			imgTabImage2 = (ImageView) viewTabImage2.findViewById(R.id.imgTabIcon);
			imgTabImage2.setBackgroundResource(R.drawable.selector_tab_home_2);
			imgTabImage3 = (ImageView) viewTabImage3.findViewById(R.id.imgTabIcon);
			imgTabImage3.setBackgroundResource(R.drawable.selector_tab_home_3);
			imgTabImage4 = (ImageView) viewTabImage4.findViewById(R.id.imgTabIcon);
			imgTabImage4.setBackgroundResource(R.drawable.selector_tab_home_4);
			imgTabImage5 = (ImageView) viewTabImage5.findViewById(R.id.imgTabIcon);
			imgTabImage5.setBackgroundResource(R.drawable.selector_tab_home_5);

			// Tab fragments are placed in layoutFrameMainView. The home tab instead reveals
			// layoutHome, through setVisibleView in the tab listener.
			tabHost.setup(this, getSupportFragmentManager(), R.id.layoutFrameMainView);
			// The tab listener parses each tag with Integer.parseInt and switches on 1 to 5, so
			// these tag strings must hold those numbers. A non-numeric tag throws inside the
			// listener and is only printed, leaving the screen as it was.
			tabHost.addTab(tabHost.newTabSpec(getString(R.string.tab_tag1)).setIndicator(viewTabImage1), FragmentEmpty.class, null);
			tabHost.addTab(tabHost.newTabSpec(getString(R.string.tab_tag2)).setIndicator(viewTabImage2), FragmentVote.class, null);
			tabHost.addTab(tabHost.newTabSpec(getString(R.string.tab_tag3)).setIndicator(viewTabImage3), FragmentCharge.class, null);
			tabHost.addTab(tabHost.newTabSpec(getString(R.string.tab_tag4)).setIndicator(viewTabImage4), FragmentNews.class, null);
			tabHost.addTab(tabHost.newTabSpec(getString(R.string.tab_tag5)).setIndicator(viewTabImage5), FragmentSetting.class, null);

			tabHost.setOnTabChangedListener(mTabChangedListener);
			tabHost.getTabWidget().setStripEnabled(false); // 구분선 삭제 하기...

			// 2.3.6 에서는 구분선 설정을 건너뜀
			if (Build.VERSION.RELEASE.equals("2.3.6")) {

			} else {
				// Keeps at most the first three characters of the release so it parses as a
				// double: "4.4.2" becomes "4.4" (above 2.3, so dividers are hidden), and "10"
				// stays "10", giving 10.0.
				String STR_Build_Version = Build.VERSION.RELEASE.substring(0, Math.min(3, Build.VERSION.RELEASE.length()));
				Double releaseVersion = Double.parseDouble(STR_Build_Version);

				if (releaseVersion > 2.3) {
					tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE); // 탭 사이 구분선 숨기기
				}
			}

		}
		
		
		// The tracker can be null, and the screen view is sent only when one exists.
		Tracker mTracker = ((GlobalApplication) getApplication()).getDefaultTracker();
		// Google 분석에 화면 이름을 전송합니다. 화면 이름은 이 클래스 이름입니다.
		if (mTracker != null) {
			mTracker.setScreenName("MainActivity");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
		// Google 분석

		
		
		ArrayTopRank = new ArrayList<ArrayTopRankInfo>();
		pref = getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), MODE_PRIVATE);

		listener = new Listener(this);
		
        // Request code 1001. onActivityResult checks only the result code, and any result other
        // than 1002 finishes this activity.
        startActivityForResult(new Intent(this, ActivityIntro.class), 1001);  

        if (savedInstanceState != null)
            oldBackground = null;
		
        getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setElevation(0);
	}

	@Override
	public void onStart() {
		super.onStart();

    	// Analytics start is reported only when the default locale string, uppercased, does not
    	// contain "ZH_CN". onStop applies the same test, so start and stop reports stay paired.
    	if (!Locale.getDefault().toString().toUpperCase().contains("ZH_CN")) {

	        // Google 분석 시작
    		Log.d("nh","tracker start");
	        GoogleAnalytics.getInstance(this).reportActivityStart(this);        
	        
    	}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (mfragWinner != null) {
			mfragWinner.start();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (mfragWinner != null) {
			mfragWinner.stop();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		
    	if (!Locale.getDefault().toString().toUpperCase().contains("ZH_CN")) {

	        GoogleAnalytics.getInstance(this).reportActivityStop(this); 
	        
    	}
	}

	@Override
	public void onBackPressed() {

		// 백키 두번 누르면
        if (System.currentTimeMillis() > backKeyPressedTime + 2000) 
        {
        	backKeyPressedTime = System.currentTimeMillis();
        	showGuide();
            return;
        }
        // 2000ms 이내에 두번 누르면 어플 종료 
        if (System.currentTimeMillis() <= backKeyPressedTime + 2000) 
        {
        	
        	// The default is true, so when the key was never stored the login values are kept.
        	boolean autoLogin = pref.getBoolean(getString(R.string.SHARED_PREFERENCES_SETTING_USER_LOGIN_AUTO), true);
        	
        	if(autoLogin == false)
        	{
        		// 저장된값들을 초기화합니다.
    			SharedPreferences.Editor prefEdit = pref.edit();
    			// The point value is reset to "0" rather than removed; the other login-related
    			// strings are set to null. apply writes them asynchronously.
    			prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_POINT), "0");
    			prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_CODE), null);
    			prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_PHONE_NUMBER), null);
    			prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_LOGIN_INFO), null);
    			prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), null);
    			prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_IS_PHONE_NUMBER_AUTH), null);
    			prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_EMAIL_ADDRESS), null);
    			
    			prefEdit.apply();
        	}
        	// ActivityFinish is started before super.onBackPressed finishes this activity.
        	startActivity(new Intent(this, ActivityFinish.class));
        	super.onBackPressed();
        }
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		Log.d("resultCode", Integer.toString(resultCode));
        // Only 1002 counts as success, and data is assumed non-null here. Season info is parsed
        // first because it sets the vote-button fields and reruns the tab listener before the
        // notice, winner panel and home title are set up.
        if(resultCode == 1002)
        {        
                final String STR_WinnerInfo = data.getStringExtra("WinnerInfo");
                final String STR_HeadLine = data.getStringExtra("HeadLine");
                final String STR_SNSLink = data.getStringExtra("SNSLink");
                final String STR_SeasonInfo = data.getStringExtra("SeasonInfo");
                
                setSeasonInfo(STR_SeasonInfo);
                
                
                final String STR_NotiInfo = data.getStringExtra("NotiInfo");
                
                setNotiAlert(STR_NotiInfo);
      
                setWinnerInfo(STR_WinnerInfo);
                
                setActivityTitle(getString(R.string.activity_title_home),0,0);  
                
                // commitAllowingStateLoss is used because this runs from onActivityResult. A plain
                // commit would throw there if state had already been saved, while this one risks
                // losing the transaction instead.
                getSupportFragmentManager().beginTransaction().replace(R.id.layoutFrameView, new FragmentHome(STR_HeadLine)).commitAllowingStateLoss();

                getSupportFragmentManager().beginTransaction().replace(R.id.layoutFrameBottomView, new FragmentHomeBottom(STR_WinnerInfo,STR_SNSLink)).commitAllowingStateLoss();

                // Selects the first tab, the home one, whose listener case shows layoutHome and
                // starts the winner panel.
                tabHost.setCurrentTab(0);                
        }
        else
        {
        	finish();
        }
	}
		
	
	/**
	 * Called by onBackPressed when a new exit window opens, to tell the user that a second press
	 * will exit.
	 */
	public void showGuide() {

		Toast.makeText(this, getString(R.string.txt_back_press_message), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Reads four required keys: IsNoti, Msg, IsNoti_URL and Noti_URL. A missing key throws
	 * JSONException, which is printed, and no dialog is shown. Both flags are compared after
	 * uppercasing, so "y" counts as "Y". A two-button dialog is shown when a URL is flagged, and a
	 * single OK dialog otherwise.
	 */
	private void setNotiAlert(String JsonData) {

        JSONObject jo;
		try {
			jo = new JSONObject(JsonData);
			
			String STR_IsNoti     = jo.getString("IsNoti");
			String STR_Noti_Msg   = jo.getString("Msg");
			String STR_IsNoti_URL = jo.getString("IsNoti_URL");
			String STR_Noti_URL   = jo.getString("Noti_URL");
			
	        if(STR_IsNoti.toUpperCase().equals("Y"))
	        {
	        	if(STR_IsNoti_URL.toUpperCase().equals("Y"))
	        	{
			        // The message is passed through Utils.fromHtml and then reduced to plain text
			        // with toString.
			        AlertDialog = new CustomAlertDialog(this, 
			        		getString(R.string.txt_custom_alert_title),
			        		Utils.fromHtml(STR_Noti_Msg).toString(),
			        		getString(R.string.btn_custom_alert_ok), 
			        		getString(R.string.btn_custom_alert_cancel));
			        
			        // The first handler is built from the dialog and Noti_URL; the second is the
			        // shared listener's OK handler.
			        AlertDialog.setClickEventListener(AlertListener.mLinkClickListener(this, AlertDialog, STR_Noti_URL), listener.mOKClickListener);
			        // The shared Listener is told which dialog is current before the dialog is
			        // shown, as the OK handler belongs to that Listener.
			        listener.setCustomAlert(AlertDialog);	      
		        	if (AlertDialog.isShowing() == false)
			        {
			            AlertDialog.show();
			        }
	        	}
	        	else
	        	{
	        		AlertDialog = new CustomAlertDialog(this, 
	        				getString(R.string.txt_custom_alert_title),
	        				Utils.fromHtml(STR_Noti_Msg).toString(),
	        				getString(R.string.btn_custom_alert_ok),  listener.mOKClickListener);
	        		
	        		listener.setCustomAlert(AlertDialog);
        			if (AlertDialog.isShowing() == false)
        			{
        				AlertDialog.show();
        			}
	        	}
	        }		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the winner fragment from the raw JSON, adds it under the tag "winner" into
	 * layoutTopRank and starts it immediately. Any exception is printed, and mfragWinner may
	 * already be set when one occurs.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setWinnerInfo(String JsonData)
	{
	     try {
		        final FragmentTransaction fragmentTransaction;
		        mfragWinner = WinnerFragment.newInstance(JsonData);
		        fragmentTransaction = getSupportFragmentManager().beginTransaction();        
		        fragmentTransaction.add(R.id.layoutTopRank, mfragWinner,"winner");
		        fragmentTransaction.commitAllowingStateLoss(); 
		    	
		        if (mfragWinner  != null)
		        {
		        	mfragWinner.start();
		        } 
			} catch (Exception e) {
				e.printStackTrace();
			}   		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Adds one fixed entry before the superclass saves, so the saved bundle always holds at
		// least one entry.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
    	super.onSaveInstanceState(outState);
    }

	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    }
	@Override
	protected void onDestroy() {

		// Stops the winner panel and drops the ad reference before the superclass tears the
		// activity down.
		if (mfragWinner != null)
		{
			mfragWinner.stop();
		}

		if (mAdInter != null) {
			mAdInter = null;
		}

		super.onDestroy();
	}

	/**
	 * Acts only when Visible is currently GONE: it then hides Gone and shows Visible. If Visible
	 * is already shown or INVISIBLE, nothing changes, which is why callers also set layoutHome to
	 * GONE themselves.
	 */
	private void setVisibleView(View Visible, View Gone) {

		if (Visible.getVisibility() == View.GONE) {
			Gone.setVisibility(View.GONE);
			Visible.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Inflates a fresh custom action bar on every call and installs it. type picks the icons and
	 * the option button: 0 is home, 1 is a plain sub-screen, 2 is vote (its result icon appears
	 * only when the season flag is set), 3 hides the whole option container, and 4 is charge.
	 * btnType picks what the left button opens: 0, 1 and 3 open the guide page, 2 opens the charge
	 * guide, and 4 shows a toast and hides the button. Any other type sets no background drawable.
	 */
	public void setActivityTitle(final String title, final int type ,final int btnType) {
		
		final ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		
		View actionBar = getLayoutInflater().inflate(R.layout.actionbar_title, null);
		final TextView txtActionbarTitle = (TextView) actionBar.findViewById(R.id.txtActionbarTitle);
		final LinearLayout btnActionbarHome = (LinearLayout) actionBar.findViewById(R.id.btnActionbarHome);
		final LinearLayout btnActionbarOption = (LinearLayout) actionBar.findViewById(R.id.btnActionbarOption);

		View btnActionbarHome01 = (View) actionBar.findViewById(R.id.btnActionbarHome01);
		View btnActionbarOption01 = (View) actionBar.findViewById(R.id.btnActionbarOption01);

		
		txtActionbarTitle.setText(title);
		btnActionbarHome.setVisibility(View.VISIBLE);
		btnActionbarOption.setVisibility(View.VISIBLE);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);	
		
		// The background bitmap is decoded again on each call, because each call builds a new bar.
		Drawable myDrawable = new BitmapDrawable(this.getResources(), BitmapFactory.decodeResource(this.getResources(), R.drawable.bg_top_sub));
		
		int colorTitleText = 0;
		// Uses the theme-aware getColor on API 23 and above, and the older overload below that.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			colorTitleText = getResources().getColor(R.color.title_text, getTheme());
		} else {
			colorTitleText = getResources().getColor(R.color.title_text);
		}
		
		if(type == 0)
		{
			btnActionbarHome01.setBackgroundResource(R.mipmap.top_home_icon_guide);
			btnActionbarOption01.setBackgroundResource(R.mipmap.top_home_icon_setting);
			
			btnActionbarOption01.setVisibility(View.GONE);
			
			txtActionbarTitle.setTextColor(colorTitleText);
			getSupportActionBar().setBackgroundDrawable(myDrawable);	
		}		
		else if(type == 1)
		{
			btnActionbarHome01.setBackgroundResource(R.mipmap.top_icon_guide);
			btnActionbarOption01.setBackgroundResource(R.mipmap.top_icon_setting);
			
			btnActionbarOption01.setVisibility(View.GONE);
			
			txtActionbarTitle.setTextColor(colorTitleText);
			getSupportActionBar().setBackgroundDrawable(myDrawable);	
		}
		else if(type == 2)
		{	
			btnActionbarHome01.setBackgroundResource(R.mipmap.top_icon_guide);
			
			if(BOOL_IsShowVoteTRButton == false) btnActionbarOption01.setVisibility(View.GONE);
			else btnActionbarOption01.setBackgroundResource(R.mipmap.top_icon_result_1st);
			txtActionbarTitle.setTextColor(colorTitleText);
			
			getSupportActionBar().setBackgroundDrawable(myDrawable);
		}	
		else if(type == 3)
		{
			btnActionbarHome01.setBackgroundResource(R.mipmap.top_icon_guide);
			btnActionbarOption01.setBackgroundResource(R.mipmap.top_icon_winner);
			
			btnActionbarOption.setVisibility(View.GONE);
			
			txtActionbarTitle.setTextColor(colorTitleText);
			getSupportActionBar().setBackgroundDrawable(myDrawable);	
		}			
		else if(type == 4)
		{
			btnActionbarHome01.setBackgroundResource(R.mipmap.top_icon_guide_charge);
			btnActionbarOption01.setBackgroundResource(R.mipmap.top_icon_customer_center);
			
			txtActionbarTitle.setTextColor(colorTitleText);
			getSupportActionBar().setBackgroundDrawable(myDrawable);	
		}	
		
		// 톱 아이콘
	    btnActionbarHome01.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				switch(btnType)
				{
					case 0:
					{
						Intent intent = new Intent(getBaseContext(), ActivityWeb.class);
						intent.putExtra("URL",getString(R.string.Webview_Guide));
						intent.putExtra("Title",getString(R.string.activity_title_guide));
						startActivity(intent);
						break;
					}
					case 1:
					{
						Intent intent = new Intent(getBaseContext(), ActivityWeb.class);
						intent.putExtra("URL",getString(R.string.Webview_Guide));
						intent.putExtra("Title",getString(R.string.activity_title_guide));
						startActivity(intent);
						break;
					}
					case 2:
					{
						Intent intent = new Intent(getBaseContext(), ActivityWeb.class);
						intent.putExtra("URL", getString(R.string.Webview_charge));
						intent.putExtra("Title" , getString(R.string.activity_title_guide_charge));
						startActivity(intent);
						
						break;
					}
					case 3:
					{
						Intent intent = new Intent(getBaseContext(), ActivityWeb.class);
						intent.putExtra("URL",getString(R.string.Webview_Guide));
						intent.putExtra("Title",getString(R.string.activity_title_guide));
						startActivity(intent);
						break;
					}
					case 4:
					{
						Toast.makeText(MainActivity.this, "setting", Toast.LENGTH_SHORT).show();
						
						break;
					}
				}
				
				
		    }
	    });
	    
	    
	    if(btnType == 3)
	    {
	    	btnActionbarHome.setVisibility(View.VISIBLE);   
	    }
	    else if(btnType == 4)
	    {
	    	btnActionbarHome.setVisibility(View.GONE);
	    }
	    
	    
	    btnActionbarOption01.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Types 0 and 1 set the option icon to GONE, so the settings fallback below is
				// reached only through a type outside 0 to 4. For type 2, the URL and title come
				// from setSeasonInfo and are null if season info never arrived.
				if(type == 2)
				{
					final String url = STR_VoteTRButtonUrl;
					String title = STR_VoteTRButtonTitle;
					Intent intent = new Intent(getBaseContext(), ActivityWebBrowser.class);
					intent.putExtra("URL", url);
					intent.putExtra("Title" , title);
					startActivity(intent);
					
				}
				else if(type == 3)
				{
					Intent intent = new Intent(getBaseContext(), ActivityWebBrowser.class);
					intent.putExtra("URL", getString(R.string.Webview_Winner));
					intent.putExtra("Title" , getString(R.string.activity_title_winner));
					startActivity(intent);
				}
				else if(type == 4) {

					Intent intent = new Intent(getBaseContext(), ActivityWeb.class);
					intent.putExtra("URL",getString(R.string.Webview_Customer_Center));
					intent.putExtra("Title",getString(R.string.activity_title_customer_center));
					startActivity(intent);
				}
				else
				{
					startActivity(new Intent(MainActivity.this, ActivitySetting.class));
				}
				
				
		    }
	    });
	    
	    
		getSupportActionBar().setCustomView(actionBar, params);
	    ((Toolbar) actionBar.getParent()).setContentInsetsAbsolute(0, 0);
	       
	}

	public void scrollDefault()
	{				
	}
	
	/**
	 * Switches all five tab icons to their sub-screen selectors, shows the main frame instead of
	 * home with a news-style bar (type 1, btnType 3), reattaches the tab listener in case
	 * scrolling removed it, and stops the winner panel.
	 */
	public void tabDefaultStyleMove() {

		layoutPagerView.setVisibility(View.GONE);
		
		imgTabImage1.setBackgroundResource(R.drawable.selector_tab_sub_1);
		imgTabImage2.setBackgroundResource(R.drawable.selector_tab_sub_2);
		imgTabImage3.setBackgroundResource(R.drawable.selector_tab_sub_3);
		imgTabImage4.setBackgroundResource(R.drawable.selector_tab_sub_4);
		imgTabImage5.setBackgroundResource(R.drawable.selector_tab_sub_5);
		setVisibleView(layoutFrameMainView, layoutHome);
		layoutHome.setVisibility(View.GONE);

		setActivityTitle(getString(R.string.activity_title_news),1,3);
		tabHost.setVisibility(View.VISIBLE);
		tabHost.setOnTabChangedListener(mTabChangedListener);
		if (mfragWinner != null) {

			mfragWinner.stop();
		}
	}
	
	/**
	 * Maps tab tags to screens: 1 is home (0,0), 2 is vote (2,1), 3 is charge (4,2), 4 is news
	 * (3,3) and 5 is settings (1,4), given as setActivityTitle's type and btnType. Every non-home
	 * case shows the tab frame, forces the tab bar visible and stops the winner panel; home
	 * restarts it. Any exception, including an unparsable tag, is printed and ignored.
	 */
	TabHost.OnTabChangeListener mTabChangedListener = new TabHost.OnTabChangeListener() {

		@Override
		public void onTabChanged(String tabId) {
			
			layoutPagerView.setVisibility(View.GONE);

			Log.d("MainActivity", "tab id : " + tabId);
			try {

				switch (Integer.parseInt(tabId)) {
				case 1: // 홈
				{
					setVisibleView(layoutHome, layoutFrameMainView);
					setActivityTitle(getString(R.string.activity_title_home),0,0);
					
                    if (mfragWinner  != null)
					{
                    	mfragWinner.start();
					}
					break;
				}
				case 2: // 투표하기
				{
					// FragmentVote receives the season type and this activity's scroll listener
					// through static setters. The season type is null if setSeasonInfo has not
					// parsed it yet.
					FragmentVote.setVoteType(STR_VoteTRButtonSeasonType);	
					FragmentVote.setScrollingListener(ScrollingListener);
					setVisibleView(layoutFrameMainView, layoutHome);
					layoutHome.setVisibility(View.GONE);
					setActivityTitle(getString(R.string.activity_title_vote),2,1);

					tabHost.setVisibility(View.VISIBLE);
					
					if (mfragWinner  != null)
					{
						mfragWinner.stop();
					}
					break;
				}
				case 3: // 충전
				{
					setVisibleView(layoutFrameMainView, layoutHome);
					layoutHome.setVisibility(View.GONE);
					setActivityTitle(getString(R.string.activity_title_charge),4,2);

					tabHost.setVisibility(View.VISIBLE);
					
					if (mfragWinner  != null)
					{
						mfragWinner.stop();
					}
					
					break;
				}
				case 4: // 소식
				{
					setVisibleView(layoutFrameMainView, layoutHome);
					layoutHome.setVisibility(View.GONE);
					setActivityTitle(getString(R.string.activity_title_news),3,3);

					tabHost.setVisibility(View.VISIBLE);
					if (mfragWinner  != null)
					{
						mfragWinner.stop();
					}
					break;
				}
				case 5: // 설정
				{
					setVisibleView(layoutFrameMainView, layoutHome);
					layoutHome.setVisibility(View.GONE);
					setActivityTitle(getString(R.string.activity_title_setting),1,4);

					tabHost.setVisibility(View.VISIBLE);
					if (mfragWinner  != null)
					{
						mfragWinner.stop();
					}
					
					break;
				}
				default:
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	
	
	
	ViewTreeObserver.OnScrollChangedListener mScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
		   public void onScrollChanged() {
		   }
	};
	
	// 스크롤 방향에 따라 하단 탭을 숨기거나 보여줌
	public onScrollingListener ScrollingListener = new onScrollingListener() {
		
		// Scroll steps of 10 or less in either direction change nothing. For example, dy = 15 with
		// the bar visible slides it down, and dy = -15 with the bar GONE slides it back up. The
		// visibility checks keep a bar that is already moving in the same direction from being
		// animated again.
		@Override
		public void setOnScrollingListener(int dx, int dy) 
		{
			//내려오는거
			if(dy > 10)
			{
				if (tabHost.getVisibility() == View.VISIBLE) {
										
					slideToBottom(tabHost);
				}
			}
			//올라가는거
			else if(dy < -10)
			{
				if (tabHost.getVisibility() == View.GONE) {
					
					slideToTop(tabHost);
				}
			}
		}
	};
	
	

    /**
     * Moves the view down by its current height over 100 ms, but sets GONE at once, so the
     * animation is only visual. A view not yet laid out has height 0 and does not visibly move.
     * The tab listener is detached while the bar is hidden.
     */
    public void slideToBottom(View view){
        TranslateAnimation animate = new TranslateAnimation(0,0,0,view.getHeight());
        animate.setDuration(100);
        animate.setFillBefore(true);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);
        
    	tabHost.setOnTabChangedListener(null);
    }

    /**
     * The mirror of slideToBottom. The bar becomes VISIBLE immediately, and the tab listener is
     * reattached so tab changes update the screen again.
     */
    public void slideToTop(View view){
        TranslateAnimation animate = new TranslateAnimation(0,0,view.getHeight(),0);
        animate.setDuration(100);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.VISIBLE);
        
    	tabHost.setOnTabChangedListener(mTabChangedListener);
    }
    
    /**
     * Null input is ignored. getString throws on a missing key, so the fields assigned before the
     * failing key keep their new values and the later ones keep their old values. The current tab
     * is then rerun through the listener, so its action bar reflects the new vote-button flag.
     */
    public void setSeasonInfo(String jsonSeason)
    {
        JSONObject jo;
    	if (jsonSeason != null) {
			try {
				jo = new JSONObject(jsonSeason);
	        	STR_VoteTRButtonUrl = jo.getString("ButtonURL");
	        	STR_VoteTRButtonTitle = jo.getString("ButtonTitle");
	        	STR_VoteTRButtonSeasonType = jo.getString("CurrentSeason");

	        	BOOL_IsShowVoteTRButton = (jo.getString("IsShowButton") != null  && "Y".equals(jo.getString("IsShowButton").toUpperCase()));
	        	BOOL_IsShowChargeButton = (jo.getString("IsShowChargeButton") != null  && "Y".equals(jo.getString("IsShowChargeButton").toUpperCase()));
	        	mTabChangedListener.onTabChanged(tabHost.getCurrentTabTag());
	            
			} catch (Exception e) {
				e.printStackTrace();
			}
            
    	}
    	
    }
    
    /**
     * Returns null until setSeasonInfo has parsed CurrentSeason.
     */
    public String getCurrentSeason() {
    	return STR_VoteTRButtonSeasonType;
    }
    
    /**
     * Returns false until setSeasonInfo reads IsShowChargeButton as "Y", in any letter case.
     */
    public boolean isShowChargeButton() {
    	return BOOL_IsShowChargeButton;
    }

}
