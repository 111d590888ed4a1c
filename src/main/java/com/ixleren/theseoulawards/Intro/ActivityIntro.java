/*
 * Runs the app's intro screen as a two-step startup check. On first run it clears the login once
 * and records a flag in shared preferences. It then requests the config. If that succeeds, it
 * checks for server maintenance and then for a required upgrade. If neither applies, it requests
 * the winner data. Once the winner data arrives it waits 1.5 seconds, returns result code 1002
 * carrying six JSON strings, and finishes. Each request has its own NetworkError instance and
 * reconnect listener, so a failure retries only that request. Every dialog is stored in the single
 * shared AlertDialog field.
 */
package com.ixleren.theseoulawards.Intro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.ixleren.theseoulawards.BaseActivity;
import com.ixleren.theseoulawards.Interface.onAsyncExecuteListener;
import com.ixleren.theseoulawards.Interface.onNextDefinitionListener;
import com.ixleren.theseoulawards.Library.AlertListener;
import com.ixleren.theseoulawards.Library.AsyncThread;
import com.ixleren.theseoulawards.Library.CustomAlertDialog;
import com.ixleren.theseoulawards.Library.Listener;
import com.ixleren.theseoulawards.Library.NetworkError;
import com.ixleren.theseoulawards.R;
import com.ixleren.theseoulawards.Setting.ActivityMyPage;
import com.ixleren.theseoulawards.Utils;

import org.json.JSONException;
import org.json.JSONObject;

// 인트로
public class ActivityIntro extends BaseActivity {
	private final String TAG = ActivityIntro.class.getSimpleName();

	/**
	 * Created only once winner data has arrived; the delayed Runnable later uses it to remove its
	 * own pending callbacks.
	 */
	private Handler handler = null;
	
	/**
	 * Every dialog on this screen is stored here, replacing the previous one; the click listeners
	 * dismiss whatever dialog this field holds at click time.
	 */
	private CustomAlertDialog AlertDialog = null;

	private Listener listener = null;
	
	/**
	 * One error handler per request, so the reconnect path for the config failure re-sends the
	 * config request, and the one for the winner failure re-sends only the winner request.
	 */
	private NetworkError networkConfigList = null;
	private NetworkError networkWinnerList = null;
	
	/**
	 * Kept as fields because the completion listeners read the response body back from these
	 * objects with getThreadData.
	 */
	private AsyncThread asyncConfigThread = null;
	private AsyncThread asyncWinnerThread = null;
	
	private SharedPreferences pref = null;
	
	/**
	 * Set only from a config response whose ResponseCode is 200; they stay null until then.
	 */
	private String STR_Version = null;			// 버전 명
	private String STR_IsUpgrade = null;		// 업그레이드 유무
	private String STR_Upgrade_Msg = null;		// 업그레이드 메세지
	private String STR_Package = null;			// 패키지 명
	private String STR_IsServer_Check = null;	// 서버 점검 유무
	private String STR_Server_Msg = null;		// 서버 점검 메세지
	private String STR_IsCharge = null;			// Charge 유효성
	
	/**
	 * All of these except the winner bundle come from the config response; the Runnable serializes
	 * all six, so both requests must have succeeded before it runs.
	 */
	private JSONObject jsonObjectNoti = null;
	private JSONObject jsonObjectPeriod = null;
	private JSONObject jsonObjectWinner = null;
	private JSONObject jsonObjectHeadLine = null;
	private JSONObject jsonObjectSNSLink = null;
	private JSONObject jsonObjectSeason = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_intro);

		setShowTopBar(false);
		
		listener = new Listener(this);
		
		networkConfigList = new NetworkError(this);
		networkConfigList.setNextReconnectListener(nextListener);
		
		networkWinnerList = new NetworkError(this);
		networkWinnerList.setNextReconnectListener(nextListener3);
		
		pref = getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), MODE_PRIVATE);
		// The flag defaults to false, so on a first launch (or after app data is cleared) logout
		// runs once and the flag is stored as true to skip it afterwards.
		final boolean isNewApp = pref.getBoolean(getString(R.string.SHARED_PREFERENCES_SETTING_NEW_APP), false);

		if(!isNewApp){
			ActivityMyPage.logout(ActivityIntro.this);

			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean(getString(R.string.SHARED_PREFERENCES_SETTING_NEW_APP), true);
			editor.apply();
		}
		
		// Starts the request chain; the winner request is only sent from the config result
		// handler.
		ConnectData();
	}

	@Override
	public void onBackPressed() {
		// Back presses are ignored, so the screen ends only through finish() in the Runnable, the
		// finish/kill buttons, or whatever the other dialog buttons do.
		return;
	}
	
	// --------------------------------------------------------------------------------------------------- //
	// ---------------------------------------SETTINGS & INFORMATION--------------------------------------- //
	// --------------------------------------------------------------------------------------------------- //
	public void setShowTopBar(boolean isShown) {
		// On API 11 to 20 the action bar container id is looked up in the framework's android
		// package; on other levels it is looked up in this app's own resources.
		View decorView = getWindow().getDecorView();
        int resId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            resId = Resources.getSystem().getIdentifier("action_bar_container", "id", "android");
        } else {
            resId = getResources().getIdentifier("action_bar_container", "id", getPackageName());
        }

        // getIdentifier returns 0 when no id matches, so a missing id or a missing view both fall
        // back to the support action bar's show/hide.
        if (resId != 0) {
            View viewActionBar = decorView.findViewById(resId);
            if (viewActionBar != null) {
                viewActionBar.setVisibility(isShown ? View.VISIBLE : View.GONE);
            } else {
                if (isShown) {
					getSupportActionBar().show();
                } else {
					getSupportActionBar().hide();
                }
            }
        }else{
            if (isShown) {
				getSupportActionBar().show();
            } else {
				getSupportActionBar().hide();
			}
		}
	}
	
	/**
	 * Returns the installed versionName, or null if the package lookup throws; a null result makes
	 * the upgrade check treat the versions as different.
	 */
	public String getAppVersion(){
		PackageInfo packageInfo = null;
		
		try {
			packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		return packageInfo != null ? packageInfo.versionName : null;
	}
	
	// --------------------------------------------------------------------------------------------------- //
	// --------------------------------DEFINITION & DECLARATION & FUNCTION--------------------------------- //
	// --------------------------------------------------------------------------------------------------- //
	onNextDefinitionListener nextListener = new onNextDefinitionListener() {

		@Override
		public void setReconnectNextListener() {
			// Reconnect dialog for a failed config request: the reconnect button reruns
			// ConnectData, and the finish button exits the process.
			AlertDialog = new CustomAlertDialog(
					ActivityIntro.this, 
					getString(R.string.txt_custom_alert_title), 
					getString(R.string.txt_custom_alert_contents_network_error), 
					getString(R.string.btn_custom_alert_reconnect),
					getString(R.string.btn_custom_alert_finish), 
					mReConnectClickListener,
					mFinishClickListener);

			// The dialog is not cancelable, so the user has to pick reconnect or finish.
			AlertDialog.setCancelable(false);
			if(AlertDialog.isShowing() != true) AlertDialog.show();
		}
	};

	View.OnClickListener mFinishClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AlertDialog.dismiss();
			// System.exit ends the whole process, not just this activity.
			System.exit(0);
		}
	};

	View.OnClickListener mReConnectClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AlertDialog.dismiss();
			// Retrying from the config request restarts the whole chain, because the winner
			// request depends on a successful config.
			ConnectData();
		}
	};
	
	onNextDefinitionListener nextListener3 = new onNextDefinitionListener() {

		@Override
		public void setReconnectNextListener() {
			// Same dialog as for the config failure, but reconnect here repeats only the winner
			// request; the config fields parsed earlier are kept.
			AlertDialog = new CustomAlertDialog(
					ActivityIntro.this, 
					getString(R.string.txt_custom_alert_title), 
					getString(R.string.txt_custom_alert_contents_network_error), 
					getString(R.string.btn_custom_alert_reconnect),
					getString(R.string.btn_custom_alert_finish), 
					mReConnectClickListener3,
					mFinishClickListener);

			AlertDialog.setCancelable(false);
			if(AlertDialog.isShowing() != true) AlertDialog.show();
		}
	};
	
	View.OnClickListener mReConnectClickListener3 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AlertDialog.dismiss();
			ConnectDataWinner();
		}
	};
	
	private void ConnectData() {
		JSONObject jsonObject = new JSONObject();
		
		// Sends a GET with an empty JSON body; completion comes back through asyncExecuteListener,
		// which reads the result from asyncConfigThread.
		asyncConfigThread = new AsyncThread(ActivityIntro.this, getString(R.string.Function_config), jsonObject, asyncExecuteListener, "GET");
		asyncConfigThread.execute();
	}
	
	private void ConnectDataWinner() {
		JSONObject jsonObject = new JSONObject();
		
		// Reached only after the config passes both the maintenance and upgrade checks, or from
		// the winner retry button.
		asyncWinnerThread = new AsyncThread(ActivityIntro.this, getString(R.string.Function_winner), jsonObject, asyncExecuteListener3, "GET");
		asyncWinnerThread.execute();
	}
	
	onAsyncExecuteListener asyncExecuteListener = new onAsyncExecuteListener() {

		@Override
		public void setOnAsyncExecuteListener() {
			asyncResultData();
		}
	};

	onAsyncExecuteListener asyncExecuteListener3 = new onAsyncExecuteListener() {

		@Override
		public void setOnAsyncExecuteListener() {
			asyncResultData3();
		}
	};

	/**
	 * Parses the config response into the STR_ fields and JSON bundles, shows a dialog for any
	 * error code, and on success decides between the maintenance dialog, the upgrade dialog, and
	 * the winner request.
	 */
	private void asyncResultData() {
		if (asyncConfigThread != null) {
			Log.d("nh", "asyncResultData jsonObject : " + asyncConfigThread.getThreadData());

			// Code after the try block acts only on 200; every error branch either returns or
			// falls through with a non-200 value.
			int ResponseCode = 0;
			
			try {
				int code;
				String message;

				JSONObject jsonObject = new JSONObject(asyncConfigThread.getThreadData());
				ResponseCode = jsonObject.getInt("ResponseCode");
				// Data is read before the code is checked, so a response without a Data object
				// goes to the catch block and is treated like a network failure.
				JSONObject jsonData = jsonObject.getJSONObject("Data");
				
				// Every key below is read with getString or getJSONObject, which throw when a key
				// is missing, so one absent field turns the whole response into error -1.
				if (ResponseCode == 200) {
					JSONObject jsonVersion = jsonData.getJSONObject("Version");
					STR_Version = jsonVersion.getString("Version_Android");

					jsonObjectNoti = new JSONObject();
					
					JSONObject jsonIsNoti = jsonData.getJSONObject("IsNoti");
					jsonObjectNoti.put("IsNoti", jsonIsNoti.getString("IsNoti_Android"));

					JSONObject jsonNotiMsg = jsonData.getJSONObject("NotiMessage");
					jsonObjectNoti.put("Msg", jsonNotiMsg.getString("NotiMessage_Android"));

					JSONObject jsonIsNotiURL = jsonData.getJSONObject("IsNotiURL");
					jsonObjectNoti.put("IsNoti_URL", jsonIsNotiURL.getString("IsNotiURL_Android"));

					JSONObject jsonNotiURL = jsonData.getJSONObject("NotiURL");
					jsonObjectNoti.put("Noti_URL", jsonNotiURL.getString("NotiURL_Android"));
					
					STR_IsUpgrade = jsonData.getString("IsUpgrade_Android");

					JSONObject jsonUpgMsg = jsonData.getJSONObject("UpgradeMessage");
					STR_Upgrade_Msg = jsonUpgMsg.getString("UpgradeMessage_Android");

					JSONObject jsonPkg = jsonData.getJSONObject("PackageName");
					STR_Package = jsonPkg.getString("PackageName_Android");

					STR_IsServer_Check = jsonData.getString("IsServerCheck_Android");

					JSONObject jsonSvrMsg = jsonData.getJSONObject("ServerCheckMessage");
					STR_Server_Msg = jsonSvrMsg.getString("ServerCheckMessage_Android");
					
					JSONObject jsonIsCharge = jsonData.getJSONObject("IsCharge");
					STR_IsCharge = jsonIsCharge.getString("IsCharge_Android");

					jsonObjectHeadLine = new JSONObject();

					JSONObject jsonHeadLineMsg = jsonData.getJSONObject("HeadLineMessage");
					jsonObjectHeadLine.put("HeadLineMsg", jsonHeadLineMsg.getString("HeadLineMessage_Android"));

					JSONObject jsonHeadLineURL = jsonData.getJSONObject("HeadLinePath");
					jsonObjectHeadLine.put("HeadLineURL", jsonHeadLineURL.getString("HeadLinePath_Android"));

					// The five link URLs are copied unchanged under the same key names.
					jsonObjectSNSLink = new JSONObject();
					jsonObjectSNSLink.put("URL1", jsonData.getString("URL1"));
					jsonObjectSNSLink.put("URL2", jsonData.getString("URL2"));
					jsonObjectSNSLink.put("URL3", jsonData.getString("URL3"));
					jsonObjectSNSLink.put("URL4", jsonData.getString("URL4"));
					jsonObjectSNSLink.put("URL5", jsonData.getString("URL5"));

					jsonObjectPeriod = new JSONObject();
					jsonObjectPeriod.put("StartDateTime", jsonData.getString("StartDateTime"));
					jsonObjectPeriod.put("EndDateTime", jsonData.getString("EndDateTime"));

					jsonObjectSeason = new JSONObject();
					jsonObjectSeason.put("ButtonURL", jsonData.getString("Button_URL"));
					jsonObjectSeason.put("IsShowButton", jsonData.getString("IsShow_Button"));
					jsonObjectSeason.put("CurrentSeason", jsonData.getString("Current_Season"));

					JSONObject jsonSeasonTitle = jsonData.getJSONObject("Button_Title");
					jsonObjectSeason.put("ButtonTitle", jsonSeasonTitle.getString("Button_Title_Android"));
					
					jsonObjectSeason.put("IsShowChargeButton", jsonData.getString("IsChargeShow_Button"));
				} else {
					if(ResponseCode == -1){
						// A -1 response is handed to networkConfigList, whose reconnect listener
						// is nextListener.
						networkConfigList.setNetworkErrorCode(ResponseCode);
						return;
					} else {
						code = jsonData.getInt("code");
						message = jsonData.getString("message");

						// -500 shows a fixed error text, -410 shows the server message and logs
						// out on OK, and any other code shows the server message; none of them
						// continues to the winner request.
						if (code == -500) {
							AlertDialog = new CustomAlertDialog(
									ActivityIntro.this,
									getString(R.string.txt_custom_alert_title), 
									getString(R.string.txt_custom_alert_contents_exception_error2), 
									getString(R.string.btn_custom_alert_ok),
									listener.mOKClickListener);

							listener.setCustomAlert(AlertDialog);
							if (AlertDialog.isShowing() != true) AlertDialog.show();
						} else if (code == -410) {
							AlertDialog = new CustomAlertDialog(
									ActivityIntro.this,
									getString(R.string.txt_custom_alert_title), 
									Utils.fromHtml(message).toString(), 
									getString(R.string.btn_custom_alert_ok),
									new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											AlertDialog.dismiss();
											ActivityMyPage.logout(ActivityIntro.this);
										}
									});

							listener.setCustomAlert(AlertDialog);
							if (AlertDialog.isShowing() != true) AlertDialog.show();
							return;
						} else {
							AlertDialog = new CustomAlertDialog(
									ActivityIntro.this,
									getString(R.string.txt_custom_alert_title), 
									Utils.fromHtml(message).toString(), 
									getString(R.string.btn_custom_alert_ok),
									listener.mOKClickListener);

							listener.setCustomAlert(AlertDialog);
							if (AlertDialog.isShowing() != true) AlertDialog.show();
						}
					}
				}
			} catch (JSONException e) {
				// Malformed or incomplete JSON is reported the same way as ResponseCode -1, so the
				// user gets the config reconnect dialog.
				networkConfigList.setNetworkErrorCode(-1);
				return;
			}
			
			if(ResponseCode == 200){
				// Maintenance is checked before the upgrade, so it takes priority; toUpperCase
				// lets a lowercase "y" count too.
				if(STR_IsServer_Check.toUpperCase().equals("Y")){
					AlertDialog = new CustomAlertDialog(
							ActivityIntro.this,
							getString(R.string.txt_custom_alert_title), 
							Utils.fromHtml(STR_Server_Msg).toString(),
							getString(R.string.btn_custom_alert_finish),
							listener.mKillClickListener);

					AlertDialog.setCancelable(false);
					listener.setCustomAlert(AlertDialog);
					if (AlertDialog.isShowing() != true) AlertDialog.show();
				} else if(STR_IsUpgrade.toUpperCase().equals("Y") && !STR_Version.equals(getAppVersion())){
					AlertDialog = new CustomAlertDialog(
							ActivityIntro.this,
							getString(R.string.txt_custom_alert_title), 
							Utils.fromHtml(STR_Upgrade_Msg).toString(),
							getString(R.string.btn_custom_alert_ok),
							getString(R.string.btn_custom_alert_finish));

					// Reconnect-style pair of buttons: the first opens the market listener for
					// STR_Package, the second kills the app.
					AlertDialog.setClickEventListener(
							AlertListener.mMarketClickListener(ActivityIntro.this, AlertDialog, STR_Package),
							listener.mKillClickListener);
					
					AlertDialog.setCancelable(false);
					listener.setCustomAlert(AlertDialog);
					if (AlertDialog.isShowing() != true) AlertDialog.show();
				} else {
					// The only place the winner request starts after a successful config.
					ConnectDataWinner();	
				}
			}
		}
	}
	
	/**
	 * Handles the winner response. 200 and 204 both count as success, but both still need a Data
	 * object or the call falls into the catch block.
	 */
	private void asyncResultData3() {
		if (asyncWinnerThread != null) {
			Log.d("nh", "asyncResultData3 jsonObject : " + asyncWinnerThread.getThreadData());

			try {
				int code;
				String message;

				JSONObject jsonObject = new JSONObject(asyncWinnerThread.getThreadData());

				int ResponseCode = jsonObject.getInt("ResponseCode");

				if (ResponseCode == 200 || ResponseCode == 204) {
					jsonObjectWinner = jsonObject.getJSONObject("Data");

					handler = new Handler();
					// After 1500 ms the Runnable returns the collected data, so the intro stays
					// visible at least that long after the winner data arrives.
					handler.postDelayed(run, 1500);

				} else {
					if(ResponseCode == -1){
						networkWinnerList.setNetworkErrorCode(ResponseCode);
						return;
					} else {
						// Unlike the config handler, Data is read here only on the error path.
						JSONObject jsonData = jsonObject.getJSONObject("Data");

						code = jsonData.getInt("code");
						message = jsonData.getString("message");

						// Same code-to-dialog mapping as the config handler; the -410 branch has
						// no return, but nothing runs after it.
						if (code == -500) {
							AlertDialog = new CustomAlertDialog(
									ActivityIntro.this,
									getString(R.string.txt_custom_alert_title), 
									getString(R.string.txt_custom_alert_contents_exception_error2), 
									getString(R.string.btn_custom_alert_ok),
									listener.mOKClickListener);

							listener.setCustomAlert(AlertDialog);
							if (AlertDialog.isShowing() != true) AlertDialog.show();
						} else if (code == -410) {
							AlertDialog = new CustomAlertDialog(
									ActivityIntro.this,
									getString(R.string.txt_custom_alert_title), 
									Utils.fromHtml(message).toString(), 
									getString(R.string.btn_custom_alert_ok),
									new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											AlertDialog.dismiss();
											ActivityMyPage.logout(ActivityIntro.this);
										}
									});

							listener.setCustomAlert(AlertDialog);
							if (AlertDialog.isShowing() != true) AlertDialog.show();
						} else {
							AlertDialog = new CustomAlertDialog(
									ActivityIntro.this,
									getString(R.string.txt_custom_alert_title), 
									Utils.fromHtml(message).toString(), 
									getString(R.string.btn_custom_alert_ok),
									listener.mOKClickListener);

							listener.setCustomAlert(AlertDialog);
							if (AlertDialog.isShowing() != true) AlertDialog.show();
						}
					}
				}
			} catch (JSONException e) {
				// A parse failure reports -1 to networkWinnerList, which leads to nextListener3
				// and a retry of only the winner request.
				networkWinnerList.setNetworkErrorCode(-1);
			}
		}
	}
	
	Runnable run = new Runnable() {

		@Override
		public void run() {
			// The config bundles are non-null here because the winner request is only sent after a
			// config response with code 200.
			Intent intent = new Intent();
			intent.putExtra("NotiInfo", jsonObjectNoti.toString());
			intent.putExtra("WinnerInfo", jsonObjectWinner.toString());
			intent.putExtra("PeriodInfo", jsonObjectPeriod.toString());
			intent.putExtra("HeadLine", jsonObjectHeadLine.toString());
			intent.putExtra("SNSLink", jsonObjectSNSLink.toString());
			intent.putExtra("SeasonInfo", jsonObjectSeason.toString());

			// Result code 1002 with six JSON-string extras is what the caller receives once this
			// activity finishes.
			setResult(1002, intent);
			finish();

			// The Runnable has already run by this point, so this only clears any other pending
			// posts of it on the same handler.
			handler.removeCallbacks(run);

			// Replaces the default close animation with a fade out of the intro.
			ActivityIntro.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	};
}
