/*
 * Shows the user's point balance and a server-chosen grid of free-charge buttons, and routes each
 * button click to an ad SDK, a web screen or the pay screen. On every resume, a stored access
 * token starts the profile request, and its 200 response sets the balance and then starts the
 * button request; without a token only the button request runs and the balance shows 0. Each
 * request has a NetworkError whose reconnect listener re-runs that same request. A click must pass
 * three checks in order: a stored token, a five-character user code, then per-button phone-auth,
 * language and READ_PHONE_STATE checks. Tapjoy connects once in onActivityCreated. Several Tapjoy
 * callbacks replace the shared offerwallPlacement field, and those callbacks end the progress
 * overlay that onActivityCreated or the bonus click started.
 */
package com.ixleren.theseoulawards.Charge;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.ixleren.theseoulawards.Event.ActivityWebEvent;
import com.ixleren.theseoulawards.Interface.onAsyncExecuteListener;
import com.ixleren.theseoulawards.Interface.onNextDefinitionListener;
import com.ixleren.theseoulawards.Library.AlertListener;
import com.ixleren.theseoulawards.Library.AsyncThread;
import com.ixleren.theseoulawards.Library.CustomAlertDialog;
import com.ixleren.theseoulawards.Library.CustomProgress;
import com.ixleren.theseoulawards.Library.Language;
import com.ixleren.theseoulawards.Library.Listener;
import com.ixleren.theseoulawards.Library.NetworkError;
import com.ixleren.theseoulawards.MainActivity;
import com.ixleren.theseoulawards.R;
import com.ixleren.theseoulawards.Setting.ActivityMyPage;
import com.ixleren.theseoulawards.Setting.ActivityWeb;
import com.ixleren.theseoulawards.Utils;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.TJSetUserIDListener;
import com.tapjoy.Tapjoy;
import com.tapjoy.TapjoyUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

import kr.co.valtalio.focusmtsalib.ValtalioAwards;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Free-charge tab. It shows the user's point balance and a two-column grid of buttons chosen by
 * the server. Each button opens a ValtaLio ad, the Tapjoy offerwall, or a web or pay screen. The
 * ValtaLio entries are only reachable with a Korean app language.
 */
public class FragmentChargeFree extends Fragment {

	/**
	 * Bundle key under which newInstance stores the tab position.
	 */
	private static final String ARG_POSITION = "position";

	/**
	 * Balance label: "0" when no token is stored, otherwise the Point value from the profile
	 * response.
	 */
	private TextView txtChargePoint = null;
	private GridView gridFree;

	/**
	 * Backing list shared with adapterGridFree. Each 200 button response clears and refills it,
	 * and the click handler indexes it by grid position, so list order is grid order.
	 */
	private ArrayList<AdapterGridFree.GridFreeColumn> arrGridFree;

	/**
	 * Holds the most recent dialog; every alert replaces it. The anonymous OK listeners call
	 * dismiss on whatever this field holds when the button is pressed.
	 */
	private CustomAlertDialog AlertDialog = null;

	private CustomProgress progress = null;
	private Listener listener = null;

	private AdapterGridFree adapterGridFree;
	/**
	 * Kept in fields so the result callbacks can read getThreadData from the request that just
	 * finished; each Connect call replaces the field.
	 */
	private AsyncThread asyncShowFreeButtonThread = null; // 버튼 content
	private AsyncThread asyncMeThread = null; // 포인트
	/**
	 * One NetworkError per request, so a reconnect retries only the request that failed.
	 */
	private NetworkError networkShowFreeButton = null;
	private NetworkError networkMe = null;

	/**
	 * Boxed, so it is null until assigned. The click handler unboxes it only inside the same
	 * Korean-language checks that onActivityCreated uses before assigning it.
	 */
	private Boolean isPermissionApproval;
	/**
	 * Play services status. Anything other than SUCCESS hides the Simple, Special and Attendance
	 * buttons in the grid builder.
	 */
	private int connectionResult = ConnectionResult.SUCCESS;
	private SharedPreferences pref = null;

	/**
	 * Request code sent with requestPermissions and matched in onRequestPermissionsResult.
	 */
	private static final int MY_PERMISSION_REQUEST_READ_PHONE_STATE = 1;

	/**
	 * Values stored in GridFreeColumn.iType and dispatched by the click switch. The grid builder
	 * adds only SIMPLE, SPECIAL, ATTENDANCE, MISSION, BONUS and INAPP.
	 */
	private static final int FREE_TYPE_SPECIAL = 1;
	private static final int FREE_TYPE_ATTENDANCE = 2;
	private static final int FREE_TYPE_BONUS = 3;
	private static final int FREE_TYPE_FANDOM = 4;
	private static final int FREE_TYPE_OK_CASHBAG = 5;
	private static final int FREE_TYPE_SIMPLE = 6;
	private static final int FREE_TYPE_MISSION = 7;

	private static final int FREE_TYPE_INAPP = 8;
	private static final int FREE_TYPE_CARD_POINT = 9;

	/**
	 * Placement name used by every Tapjoy.getPlacement call in this class.
	 */
	private static final String TAPJOY_PLACEMENT_NAME = "ShowReward";

	/**
	 * Passes the position through fragment arguments, which the framework keeps when it recreates
	 * the fragment.
	 */
	public static FragmentChargeFree newInstance(int position) {
		FragmentChargeFree fragment = new FragmentChargeFree();
		Bundle args = new Bundle();
		args.putInt(ARG_POSITION, position);
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// With a null parent, the root's layout_ attributes are not resolved against container.
		return inflater.inflate(R.layout.fragment_charge_free, null);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Views are looked up here because getView() returns the view created in onCreateView.
		txtChargePoint = (TextView) getView().findViewById(R.id.txtChargePoint);
		gridFree = (GridView) getView().findViewById(R.id.gridFree);
		gridFree.setOnItemClickListener(mItemClickListener);

		arrGridFree = new ArrayList<>();
		// The adapter is attached to the grid only after a 200 button response, in
		// asyncShowFreeButtonResultData.
		adapterGridFree = new AdapterGridFree(getActivity(), arrGridFree);

		progress = new CustomProgress(getActivity());
		listener = new Listener(getActivity());

		// Settings file that supplies the access token, user code and phone-auth flag read
		// throughout the class.
		pref = getActivity().getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), Context.MODE_PRIVATE);

		networkMe = new NetworkError(getActivity());
		networkMe.setNextReconnectListener(nextListener);

		networkShowFreeButton = new NetworkError(getActivity());
		networkShowFreeButton.setNextReconnectListener(nextShowFreeButtonListener);

		// Reset before the language check, so non-Korean runs never fail the Play services
		// condition in the grid builder.
		connectionResult = ConnectionResult.SUCCESS;
		// ValtaLio setup and the phone-state permission request happen only for Korean. Outside
		// Korean, isPermissionApproval stays null and connectionResult stays ConnectionResult.SUCCESS.
		if (Language.getLanguage(getActivity()).toUpperCase().equals("KO") ||
			Language.getLanguage(getActivity()).toUpperCase().equals("KO_KR")) // 한국어
		{
			isPermissionApproval = false;
			checkPermission();

			// 플레이스토어 설치 확인
			connectionResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
			// If Play services are missing or need an update, the ValtaLio SDK is not initialised
			// and the three ValtaLio buttons are later left out.
			if (connectionResult == ConnectionResult.SUCCESS) //// 업데이트나 사용불가 등의 응답으로 인한 에러가 발생되지 않으면
			{
				ValtalioAwards.init(getActivity()); // 포커스엠 sdk 초기화
			}
		}

		// Ended by mTJConnectListener on either success or failure.
		progress.setStartProgress();

		// Tapjoy
		Hashtable<String, Object> connectFlags = new Hashtable<>();
		connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
		Tapjoy.setGcmSender(getString(R.string.google_cloud_message_key));
		// Connect runs asynchronously; the outcome arrives in mTJConnectListener.
		Tapjoy.connect(getActivity(), getString(R.string.tap_joy_key), connectFlags, mTJConnectListener); // 인증키, 오퍼월 리스너
		Tapjoy.setDebugEnabled(false);
		Tapjoy.setUserLevel(1); // User Level 설정
		// End Tapjoy
	}

	@Override
	public void onResume() {
		super.onResume();

		// This runs on every resume, so the balance and the button list refresh after the user
		// returns from the web, pay or ad screens.
		String STR_AccessToken = pref.getString(getActivity().getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), "");
		if (!"".equals(STR_AccessToken)) {
			ConnectMeData();
		} else {
			ConnectShowFreeButtonData();
			txtChargePoint.setText(Utils.fromHtml(getString(R.string.txt_my_point, "0")));
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		String lang = Language.getLanguage(getActivity()).toUpperCase();
		if (lang.equals("KO") || lang.equals("KO_KR")) // 한국어
		{

		} else if (lang.contains("ZH_CN")) // 중국어
		{

		}

		// Paired with Tapjoy.onActivityStop in onStop.
		Tapjoy.onActivityStart(getActivity());
	}

	@Override
	public void onStop() {
		String lang = Language.getLanguage(getActivity()).toUpperCase();
		if (lang.equals("KO") || lang.equals("KO_KR")) // 한국어
		{

		} else if (lang.contains("ZH_CN")) // 중국어
		{

		}

		// Called before super.onStop so Tapjoy sees the stop while the activity reference is still
		// valid.
		Tapjoy.onActivityStop(getActivity());
		super.onStop();
	}

	@Override
	public void onDestroy() {
		if (Locale.getDefault().toString().toUpperCase().contains("ZH_CN")) // 중국어
		{

		}

		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		// Only a grant sets the flag true. A denial or an empty result (a cancelled dialog) leaves
		// it false, since checkPermission cleared it before asking.
		switch (requestCode) {
			case MY_PERMISSION_REQUEST_READ_PHONE_STATE: {
				if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					isPermissionApproval = true;
				}
			}
		}
	}

	//region ================================================== OnConfigurationChanged ==

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	//endregion ================================================

	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// All three values are re-read on each click, so a login or phone auth done elsewhere
			// takes effect without recreating the fragment.
			String STR_AccessToken = pref.getString(getActivity().getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), "");
			String IsPhoneNumber_Auth = pref.getString(getActivity()
					.getString(R.string.SHARED_PREFERENCES_SETTING_IS_PHONE_NUMBER_AUTH), "");
			String STR_UserCode = pref.getString(getActivity().getString(R.string.SHARED_PREFERENCES_SETTING_USER_CODE), "");

			// The first gate is no stored token, which shows a login prompt and goes no further.
			if ("".equals(STR_AccessToken)) {
				AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title),
						getString(R.string.txt_custom_alert_login), getString(R.string.btn_custom_alert_ok), getString(R.string.btn_custom_alert_cancel));
				AlertDialog.setClickEventListener(AlertListener.mLoginClickListener(getActivity(), AlertDialog)
						, AlertListener.mOKClickListener(getActivity(), AlertDialog));
				if (!AlertDialog.isShowing()) {
					AlertDialog.show();
				}
			} else if (STR_UserCode.length() != 5) {
				AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title),
						getString(R.string.txt_custom_alert_need_user_code), getString(R.string.btn_custom_alert_ok)
						, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						AlertDialog.dismiss();
						((MainActivity) getParentFragment().getActivity()).tabHost.setCurrentTab(4);
					}
				});

				// Not cancelable, so the user can leave the dialog only through OK, which moves to
				// tab 4.
				AlertDialog.setCancelable(false);
				listener.setCustomAlert(AlertDialog);
				if (!AlertDialog.isShowing()) {
					AlertDialog.show();
				}
			} else {
				// Reached only with a token and a five-character user code.
				switch (arrGridFree.get(position).iType) {
					case FREE_TYPE_SPECIAL:
						// Outside Korean this button does nothing.
						if (Language.getLanguage(getActivity()).toUpperCase().equals("KO") ||
							Language.getLanguage(getActivity()).toUpperCase().equals("KO_KR")) // 한국어
						{
							// When the permission is missing, the user sees a toast, the
							// permission is requested again, and the ad is not opened on this
							// click.
							if (!isPermissionApproval) {
								Toast.makeText(getContext(), R.string.txt_custom_alert_denied_read_phone_permission,
										Toast.LENGTH_SHORT).show();
								checkPermission();
							} else {
								// The callback only logs; the balance refreshes on the next
								// onResume.
								ValtalioAwards.showSpecialAd(STR_UserCode, new ValtalioAwards.ResultCallback() {
											@Override
											public void onCallback(ValtalioAwards.AlertCode rtncode, int rtntype, String[] rtntext, Context context) {
												switch (rtncode) {
													case FAIL:
														// ValtaLio is assumed to send at least one message on
														// FAIL, since rtntext[0] is read without a length
														// check.
														Log.d("nh", "FAIL : [" + rtntype + "]" + rtntext[0]);
														// Codes 4 and 8 have no case here, so those failures
														// appear only in the previous log line.
														switch (rtntype) {
															case 1:
																Log.d("nh", "사용자정보 없음");
																break;
															case 2:
																Log.d("nh", "기기정보 없음");
																break;
															case 3:
																Log.d("nh", "구글 광고 id 없음");
																break;
															case 5:
																Log.d("nh", "코인 처리중 에러");
																break;
															case 6:
																Log.d("nh", "미션 처리중 에러");
																break;
															case 7:
																Log.d("nh", "설치형 광고 에러");
																break;
															case 9:
																Log.d("nh", "통신 장애 발생");
																break;
														}

														break;
													case CLOSE: // 취소
														Log.d("nh", "CLOSE ");
														break;
													default:
														break;
												}
											}
										}
								);
							}
						}
						break;
					// Needs phone authentication ("Y"). Otherwise the dialog offers the phone-auth
					// screen or a plain OK.
					case FREE_TYPE_ATTENDANCE:
						if (!"Y".equals(IsPhoneNumber_Auth)) {
							AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title),
									getString(R.string.txt_custom_alert_phone_auth),
									getString(R.string.btn_custom_alert_ok), getString(R.string.btn_custom_alert_cancel));
							AlertDialog.setClickEventListener(AlertListener.mPhoneAuthClickListener(getActivity(), AlertDialog)
									, AlertListener.mOKClickListener(getActivity(), AlertDialog));
							if (!AlertDialog.isShowing()) {
								AlertDialog.show();
							}
						} else {
							// Like the special button, this needs a Korean app language and the
							// granted permission.
							if (Language.getLanguage(getActivity()).toUpperCase().equals("KO") ||
								Language.getLanguage(getActivity()).toUpperCase().equals("KO_KR")) // 한국어
							{
								if (!isPermissionApproval) {
									Toast.makeText(getContext(), R.string.txt_custom_alert_denied_read_phone_permission,
											Toast.LENGTH_SHORT).show();
									checkPermission();
								} else {
									// The attendance button opens the ValtaLio mission screen.
									// Unlike the special and simple callbacks, this one ends the
									// progress on FAIL and CLOSE.
									ValtalioAwards.showMission(STR_UserCode, new ValtalioAwards.ResultCallback() {
												@Override
												public void onCallback(ValtalioAwards.AlertCode rtncode, int rtntype, String[] rtntext, Context context) {
													switch (rtncode) {
														case FAIL:
															Log.d("nh", "FAIL : [" + rtntype + "]" + rtntext[0]);
															switch (rtntype) {
																case 1:
																	Log.d("nh", "사용자정보 없음");
																	break;
																case 2:
																	Log.d("nh", "기기정보 없음");
																	break;
																case 3:
																	Log.d("nh", "구글 광고 id 없음");
																	break;
																case 5:
																	Log.d("nh", "코인 처리중 에러");
																	break;
																case 6:
																	Log.d("nh", "미션 처리중 에러");
																	break;
																case 7:
																	Log.d("nh", "설치형 광고 에러");
																	break;
																case 9:
																	Log.d("nh", "통신 장애 발생");
																	break;
															}
															progress.setEndProgress();
															break;
														case CLOSE: // 취소
															Log.d("nh", "CLOSE ");
															progress.setEndProgress();
															break;
														default:
															break;
													}
												}
											}
									);
								}
							}
						}
						break;
					// Tapjoy offerwall path; see callShowOffers for how content is requested and
					// shown.
					case FREE_TYPE_BONUS:
						// The progress ends in mTJPlacementListener on request failure, no content,
						// content ready or video error.
						progress.setStartProgress();
						callShowOffers();
						break;
					case FREE_TYPE_FANDOM:
						// Opens the shared web screen with a fixed charge URL and title from
						// resources.
						Intent intent_Fandom = new Intent(getActivity(), ActivityWeb.class);
						intent_Fandom.putExtra("URL", getString(R.string.Webview_FandomCharge));
						intent_Fandom.putExtra("Title", getString(R.string.activity_title_charge));
						startActivity(intent_Fandom);

						break;
					case FREE_TYPE_OK_CASHBAG:
						// The same phone-auth gate as attendance.
						if (!"Y".equals(IsPhoneNumber_Auth)) {
							AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title),
									getString(R.string.txt_custom_alert_phone_auth),
									getString(R.string.btn_custom_alert_ok), getString(R.string.btn_custom_alert_cancel));
							AlertDialog.setClickEventListener(AlertListener.mPhoneAuthClickListener(getActivity(), AlertDialog)
									, AlertListener.mOKClickListener(getActivity(), AlertDialog));
							if (!AlertDialog.isShowing()) {
								AlertDialog.show();
							}
						} else {
							Intent intent_CashBag = new Intent(getActivity(), ActivityWeb.class);
							intent_CashBag.putExtra("URL", getString(R.string.Webview_OkCashbackCharge));
							intent_CashBag.putExtra("Title", getString(R.string.activity_title_charge));
							startActivity(intent_CashBag);
						}
						break;
					case FREE_TYPE_SIMPLE:
						// The Korean check reads the app language, while the Chinese branch reads
						// the device default locale. A device that matches neither gets no action.
						if (Language.getLanguage(getActivity()).toUpperCase().equals("KO") ||
							Language.getLanguage(getActivity()).toUpperCase().equals("KO_KR")) // 한국어
						{
							if (!isPermissionApproval) {
								Toast.makeText(getContext(), R.string.txt_custom_alert_denied_read_phone_permission,
										Toast.LENGTH_SHORT).show();
								checkPermission();
							} else {
								ValtalioAwards.showAd(STR_UserCode, new ValtalioAwards.ResultCallback() {
											@Override
											public void onCallback(ValtalioAwards.AlertCode rtncode, int rtntype, String[] rtntext, Context context) {
												switch (rtncode) {
													case FAIL:
														Log.d("nh", "FAIL : [" + rtntype + "]" + rtntext[0]);
														switch (rtntype) {
															case 1:
																Log.d("nh", "사용자정보 없음");
																break;
															case 2:
																Log.d("nh", "기기정보 없음");
																break;
															case 3:
																Log.d("nh", "구글 광고 id 없음");
																break;
															case 5:
																Log.d("nh", "코인 처리중 에러");
																break;
															case 6:
																Log.d("nh", "미션 처리중 에러");
																break;
															case 7:
																Log.d("nh", "설치형 광고 에러");
																break;
															case 9:
																Log.d("nh", "통신 장애 발생");
																break;
														}

														break;
													case CLOSE: // 취소
														Log.d("nh", "CLOSE ");
														break;
													default:
														break;
												}
											}
										}
								);
							}
						} else if (Locale.getDefault().toString().toUpperCase().contains("ZH_CN")) // 중국어
						{
							// Chinese devices get a separate free-charge list screen instead of a
							// ValtaLio ad.
							Intent intent_FreeChargeList = new Intent(getActivity(), ActivityFreeChargeList.class);
							startActivity(intent_FreeChargeList);
						}

						break;
					case FREE_TYPE_MISSION:
						// Uses ActivityWebEvent rather than ActivityWeb, with the mission URL.
						Intent intentEvent = new Intent(getActivity(), ActivityWebEvent.class);
						intentEvent.putExtra("URL", getString(R.string.Webview_MissionCharge));
						intentEvent.putExtra("Title", getString(R.string.activity_title_charge));
						startActivity(intentEvent);
						break;
					case FREE_TYPE_INAPP:
						// Opens the in-app purchase screen with no extras.
						Intent intentPay = new Intent(getActivity(), ActivityChargePay.class);
						startActivity(intentPay);
						break;
					case FREE_TYPE_CARD_POINT:
						// The same phone-auth gate as attendance before the card-point web page
						// opens.
						if (!"Y".equals(IsPhoneNumber_Auth)) {
							AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title),
									getString(R.string.txt_custom_alert_phone_auth),
									getString(R.string.btn_custom_alert_ok), getString(R.string.btn_custom_alert_cancel));
							AlertDialog.setClickEventListener(AlertListener.mPhoneAuthClickListener(getActivity(), AlertDialog)
									, AlertListener.mOKClickListener(getActivity(), AlertDialog));
							if (!AlertDialog.isShowing()) {
								AlertDialog.show();
							}
						} else {
							Intent intent_CardPoint = new Intent(getActivity(), ActivityWeb.class);
							intent_CardPoint.putExtra("URL", getString(R.string.Webview_CardPointCharge));
							intent_CardPoint.putExtra("Title", getString(R.string.activity_title_charge));
							startActivity(intent_CardPoint);
						}
						break;
				}
			}
		}
	};

	/**
	 * Called after callShowOffers sets the Tapjoy user ID. On success it builds another placement
	 * with mTJPlacementListener and requests content again, so one bonus click can issue two
	 * content requests.
	 */
	TJSetUserIDListener mTJSetUserIDListener = new TJSetUserIDListener() {
		@Override
		public void onSetUserIDSuccess() {
			// Runs on the UI thread through TapjoyUtil so the placement work happens on the main
			// thread.
			TapjoyUtil.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					// Create the placement
					offerwallPlacement =
							Tapjoy.getPlacement(TAPJOY_PLACEMENT_NAME, mTJPlacementListener);

					offerwallPlacement.setVideoListener(mTJPlacementVideoListener);

					// Request content for the placement
					offerwallPlacement.requestContent();
				}
			});
		}

		@Override
		public void onSetUserIDFailure(String error) {
			TapjoyUtil.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					// Shows the error text from Tapjoy; the progress started by the bonus click is
					// not ended on this path.
					Toast.makeText(getActivity(),
							error,
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	};

	TJConnectListener mTJConnectListener = new TJConnectListener() {
		@Override
		public void onConnectSuccess() {
			// Ends the overlay started in onActivityCreated and preloads a placement with
			// mTJPlacementStartListener, which never shows content by itself.
			Log.d("nh", "onConnectSuccess");

			progress.setEndProgress();

			// Create the placement
			offerwallPlacement =
					Tapjoy.getPlacement(TAPJOY_PLACEMENT_NAME, mTJPlacementStartListener);
			offerwallPlacement.setVideoListener(mTJPlacementVideoListener);

			// Request content for the placement
			offerwallPlacement.requestContent();

			// Registered only after a successful connect; the listener only logs.
			Tapjoy.setEarnedCurrencyListener(mTJEarnedCurrencyListener);

		}

		@Override
		public void onConnectFailure() {
			// On failure offerwallPlacement stays null here, but callShowOffers creates its own
			// placement, so the bonus button still makes a request.
			Log.d("nh", "onConnectFailure");
			progress.setEndProgress();

		}
	};

	/**
	 * Listener for the placement preloaded at connect. Content readiness only ends the overlay;
	 * nothing is shown from this listener.
	 */
	TJPlacementListener mTJPlacementStartListener = new TJPlacementListener() {

		@Override
		public void onRequestSuccess(TJPlacement tjPlacement) {
			Log.d("nh", "Tapjoy on request success, contentAvailable: " + tjPlacement.isContentAvailable());
		}

		@Override
		public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
			Log.d("nh", "Tapjoy send event " + tjPlacement.getName() + " failed with error: " + tjError.message);
		}

		@Override
		public void onContentReady(TJPlacement tjPlacement) {
			Log.d("nh", "onContentReady for placement " + tjPlacement.getName());
			progress.setEndProgress();

		}

		@Override
		public void onContentShow(TJPlacement tjPlacement) {
			Log.d("nh", "onContentShow for placement " + tjPlacement.getName());
			progress.setEndProgress();
		}

		// After dismissal it asks for the Tapjoy balance, then swaps the field to a new placement
		// under mTJPlacementListener, whose onContentReady shows content.
		@Override
		public void onContentDismiss(TJPlacement tjPlacement) {
			Log.d("nh", "onContentDismiss for placement " + tjPlacement.getName());

			Tapjoy.getCurrencyBalance(mTJGetCurrencyBalanceListener);

			// Create the placement
			offerwallPlacement =
					Tapjoy.getPlacement(TAPJOY_PLACEMENT_NAME, mTJPlacementListener);

			offerwallPlacement.setVideoListener(mTJPlacementVideoListener);

			// Request content for the placement
			offerwallPlacement.requestContent();

		}

		// Purchase and reward requests are ignored for this placement.
		@Override
		public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String productId) {
		}

		@Override
		public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String requestId, int quantity) {
		}
	};

	/**
	 * Shared current placement, replaced by connect success, user-ID success, callShowOffers and
	 * the start listener's dismiss.
	 */
	private TJPlacement offerwallPlacement;

	/**
	 * Listener for bonus-button placements. It shows content as soon as it is ready and ends the
	 * overlay on every outcome that leaves nothing to show.
	 */
	TJPlacementListener mTJPlacementListener = new TJPlacementListener() {

		@Override
		public void onRequestSuccess(TJPlacement tjPlacement) {
			Log.d("nh", "onRequestSuccess for placement " + tjPlacement.getName());
			// A successful request with no content gets no onContentReady, so the overlay is ended
			// here.
			if (!tjPlacement.isContentAvailable()) {
				Log.d("nh", "No Offerwall content available");
				progress.setEndProgress();
			}
		}

		@Override
		public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
			Log.d("nh", "Offerwall error: " + tjError.message);
			progress.setEndProgress();

		}

		@Override
		public void onContentReady(TJPlacement tjPlacement) {
			Log.d("nh", "onContentReady for placement " + tjPlacement.getName());

			progress.setEndProgress();
			// Shows the placement held in the field, not the tjPlacement argument. If a later
			// request has replaced the field, the newer placement is the one shown.
			offerwallPlacement.showContent();
		}

		@Override
		public void onContentShow(TJPlacement tjPlacement) {
			Log.d("nh", "onContentShow for placement " + tjPlacement.getName());
			progress.setEndProgress();
		}

		@Override
		public void onContentDismiss(TJPlacement tjPlacement) {
			Log.d("nh", "onContentDismiss for placement " + tjPlacement.getName());

			// After the offerwall closes, the screen is forced back to portrait.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

		}

		// Purchase and reward requests are ignored here as well.
		@Override
		public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String productId) {
		}

		@Override
		public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String requestId, int quantity) {
		}
	};

	/**
	 * Shared by both placement listeners. A video error ends the overlay, and a completed video
	 * triggers a balance query.
	 */
	TJPlacementVideoListener mTJPlacementVideoListener = new TJPlacementVideoListener() {

		@Override
		public void onVideoStart(TJPlacement tjPlacement) {
			Log.i("nh", "Video has started has started for: " + tjPlacement.getName());
		}

		@Override
		public void onVideoError(TJPlacement tjPlacement, String message) {
			Log.i("nh", "Video error: " + message + " for " + tjPlacement.getName());
			progress.setEndProgress();
		}

		@Override
		public void onVideoComplete(TJPlacement tjPlacement) {
			Log.i("nh", "Video has completed for: " + tjPlacement.getName());
			// The balance response is only logged; the on-screen points still come from the
			// profile request.
			Tapjoy.getCurrencyBalance(mTJGetCurrencyBalanceListener);
		}
	};

	/**
	 * Only logs the earned amount; the displayed balance is not changed.
	 */
	TJEarnedCurrencyListener mTJEarnedCurrencyListener = new TJEarnedCurrencyListener() {

		@Override
		public void onEarnedCurrency(String currencyName, int amount) {
			Log.d("nh", "You've just earned " + amount + " " + currencyName);
		}
	};

	/**
	 * Both responses are only logged, and txtChargePoint is never set from them.
	 */
	TJGetCurrencyBalanceListener mTJGetCurrencyBalanceListener = new TJGetCurrencyBalanceListener() {
		@Override
		public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
			Log.i("nh", "onGetCurrencyBalanceResponse currencyName: " + currencyName + ", balance: " + balance);
		}

		@Override
		public void onGetCurrencyBalanceResponseFailure(String error) {
			Log.i("nh", "onGetCurrencyBalanceResponseFailure currencyName: " + error);
		}
	};

	/**
	 * The click handler has already checked that the user code has five characters. The placement
	 * is requested right away, without waiting for setUserID, and mTJSetUserIDListener requests
	 * again once the ID is set.
	 */
	private void callShowOffers() {
		String STR_UserCode = pref.getString(getActivity().getString(R.string.SHARED_PREFERENCES_SETTING_USER_CODE), "");
		Tapjoy.setUserID(STR_UserCode, mTJSetUserIDListener);

		offerwallPlacement = Tapjoy.getPlacement(TAPJOY_PLACEMENT_NAME, mTJPlacementListener);
		offerwallPlacement.setVideoListener(mTJPlacementVideoListener);
		offerwallPlacement.requestContent();
	}

	private void checkPermission() {
		// Cleared first so the flag stays false while an asynchronous request is pending.
		isPermissionApproval = false;
		// Below Android 6.0 the permission is granted at install, so the flag is true at once.
		// Activity.checkSelfPermission exists only from API 23, hence this guard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) // Android 6.0 이상일 경우
		{
			if (getActivity().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				// Fragment.requestPermissions delivers the answer to this fragment's
				// onRequestPermissionsResult.
				requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
						MY_PERMISSION_REQUEST_READ_PHONE_STATE);
			} else {
				isPermissionApproval = true;
			}
		} else {
			isPermissionApproval = true;
		}
	}

	/**
	 * Reconnect hook for networkShowFreeButton; it simply repeats the button request.
	 */
	onNextDefinitionListener nextShowFreeButtonListener = new onNextDefinitionListener() {
		@Override
		public void setReconnectNextListener() {
			ConnectShowFreeButtonData();
		}
	};

	/**
	 * Sends a GET with an empty JSON body. The response is handled by
	 * asyncShowFreeButtonExecuteListener, which reads it from the thread stored here.
	 */
	private void ConnectShowFreeButtonData() {
		JSONObject jsonData = new JSONObject();
		asyncShowFreeButtonThread = new AsyncThread(getActivity(), getString(R.string.Function_show_free_button), jsonData, asyncShowFreeButtonExecuteListener, "GET");
		asyncShowFreeButtonThread.execute();
	}

	onAsyncExecuteListener asyncShowFreeButtonExecuteListener = new onAsyncExecuteListener() {
		@Override
		public void setOnAsyncExecuteListener() {
			asyncShowFreeButtonResultData();
		}
	};

	private void asyncShowFreeButtonResultData() {
		// Dropped when there is no data or the fragment is detached, because the handler calls
		// getString and getActivity.
		if (asyncShowFreeButtonThread != null && asyncShowFreeButtonThread.getThreadData() != null && isAdded()) {
			Log.d("nh", "asyncShowFreeButtonResultData jsonObject : " + asyncShowFreeButtonThread.getThreadData());
			try {
				JSONObject jsonObject = new JSONObject(asyncShowFreeButtonThread.getThreadData());
				// Data is required in every response. A body without it throws JSONException and
				// ends up in the same -1 network-error path as a failed connection.
				int INT_ResponseCode = jsonObject.getInt("ResponseCode");
				JSONObject jsonData = jsonObject.getJSONObject("Data");

				if (INT_ResponseCode == -1) {
					//인터넷 셋팅 이동
					networkShowFreeButton.setNetworkErrorCode(INT_ResponseCode);
				} else if (INT_ResponseCode == 200) {
					// optString returns "" for a missing key, so an absent flag leaves its button
					// out. Flags are compared case-insensitively, and insertion order fixes grid
					// order: Simple, Special, Attendance, Mission, Bonus, InApp. For example,
					// {"Simple_Android":"y","Bonus_Android":"Y"} with Play services available
					// gives [SIMPLE, BONUS] in one row.
					JSONObject jsonButton = jsonData.getJSONObject("Button");

					arrGridFree.clear();

					String result;

					result = jsonButton.optString("Simple_Android");
					// The three ValtaLio buttons also need Play services. Outside Korean,
					// connectionResult is still 0, so this check passes there.
					if (result != null && "Y".equals(result.toUpperCase()) && connectionResult == ConnectionResult.SUCCESS) {
						arrGridFree.add(new AdapterGridFree.GridFreeColumn(FREE_TYPE_SIMPLE, R.mipmap.btn_free_simple));
					}

					result = jsonButton.optString("Special_Android");
					if (result != null && "Y".equals(result.toUpperCase()) && connectionResult == ConnectionResult.SUCCESS) {
						arrGridFree.add(new AdapterGridFree.GridFreeColumn(FREE_TYPE_SPECIAL, R.mipmap.btn_free_special));
					}

					result = jsonButton.optString("Attendance_Android");
					if (result != null && "Y".equals(result.toUpperCase()) && connectionResult == ConnectionResult.SUCCESS) {
						arrGridFree.add(new AdapterGridFree.GridFreeColumn(FREE_TYPE_ATTENDANCE, R.mipmap.btn_free_attendance));
					}

					result = jsonButton.optString("Mission_Android");
					if (result != null && "Y".equals(result.toUpperCase())) {
						arrGridFree.add(new AdapterGridFree.GridFreeColumn(FREE_TYPE_MISSION, R.mipmap.btn_free_mission));
					}

					result = jsonButton.optString("Bonus_Android");
					if (result != null && "Y".equals(result.toUpperCase())) {
						arrGridFree.add(new AdapterGridFree.GridFreeColumn(FREE_TYPE_BONUS, R.mipmap.btn_free_bonus));
					}

					result = jsonButton.optString("InApp_Android");
					if (result != null && "Y".equals(result.toUpperCase())) {
						arrGridFree.add(new AdapterGridFree.GridFreeColumn(FREE_TYPE_INAPP, R.mipmap.btn_free_inapp));
					}

					// Height is computed from the refilled list before the adapter is set, so the
					// grid is laid out once at its full height.
					setDynamicGridHeight();
					gridFree.setAdapter(adapterGridFree);

				} else if (INT_ResponseCode == 401) {
					// 401 shows the server message with a login option.
					String message = jsonData.getString("message");
					AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title),
							Utils.fromHtml(message).toString(), getString(R.string.btn_custom_alert_ok),
							getString(R.string.btn_custom_alert_cancel));
					AlertDialog.setClickEventListener(AlertListener.mLoginClickListener(getActivity(), AlertDialog)
							, AlertListener.mOKClickListener(getActivity(), AlertDialog));
					if (!AlertDialog.isShowing()) {
						AlertDialog.show();
					}
				} else {
					// Any other response code must carry Data.code and Data.message; -500 shows a
					// fixed text and ignores the message.
					int code = jsonData.getInt("code");
					String message = jsonData.getString("message");
					if (code == -500) {
						AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title),
								getString(R.string.txt_custom_alert_contents_exception_error2),
								getString(R.string.btn_custom_alert_ok));
						AlertDialog.setClickEventListener(AlertListener.mOKClickListener(getActivity(), AlertDialog));
						if (!AlertDialog.isShowing()) {
							AlertDialog.show();
						}
					} else if (code == -410) {
						// -410 shows a single-button dialog whose OK logs the user out.
						AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title),
								Utils.fromHtml(message).toString(), getString(R.string.btn_custom_alert_ok), new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								AlertDialog.dismiss();
								ActivityMyPage.logout(getActivity());
							}
						});
						listener.setCustomAlert(AlertDialog);
						if (!AlertDialog.isShowing()) {
							AlertDialog.show();
						}
					} else {
						AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title),
								Utils.fromHtml(message).toString(), getString(R.string.btn_custom_alert_ok));
						AlertDialog.setClickEventListener(AlertListener.mOKClickListener(getActivity(), AlertDialog));
						if (!AlertDialog.isShowing()) {
							AlertDialog.show();
						}
					}
				}

			} catch (JSONException e) {
				Log.d("nh", "JSONException : " + e.toString());
				// A parse failure is reported as a network error so the reconnect flow can retry.
				networkShowFreeButton.setNetworkErrorCode(-1);
			}
		}
	}

	/**
	 * Reconnect hook for networkMe; it repeats the profile request.
	 */
	onNextDefinitionListener nextListener = new onNextDefinitionListener() {
		@Override
		public void setReconnectNextListener() {
			ConnectMeData();
		}
	};

	private void ConnectMeData() {
		JSONObject jsonData = new JSONObject();
		// Same pattern as ConnectShowFreeButtonData, with results going to asyncResultData.
		asyncMeThread = new AsyncThread(getActivity(), getString(R.string.Function_me), jsonData, asyncExecuteListener, "GET");
		asyncMeThread.execute();
	}

	onAsyncExecuteListener asyncExecuteListener = new onAsyncExecuteListener() {
		@Override
		public void setOnAsyncExecuteListener() {
			asyncResultData();
		}
	};

	private void asyncResultData() {
		// The same detached and no-data guard as the button handler.
		if (asyncMeThread != null && asyncMeThread.getThreadData() != null && isAdded()) {
			Log.d("nh", "asyncResultData jsonObject : " + asyncMeThread.getThreadData());
			try {
				JSONObject jsonObject = new JSONObject(asyncMeThread.getThreadData());
				int INT_ResponseCode = jsonObject.getInt("ResponseCode");
				JSONObject jsonData = jsonObject.getJSONObject("Data");

				if (INT_ResponseCode == -1) {
					//인터넷 셋팅 이동
					networkMe.setNetworkErrorCode(INT_ResponseCode);
				} else if (INT_ResponseCode == 200) {
					// Only Point is used. The other getString calls make these keys mandatory, so
					// if any is missing the response goes to the JSON-error path and the button
					// list is not requested.
					String Point = jsonData.getString("Point");
					jsonData.getString("CountryType");
					jsonData.getString("PhoneNumberCountry");
					jsonData.getString("ExternalType");
					jsonData.getString("Role");
					jsonData.getString("UserCode");
					jsonData.getString("IsPhoneAuth");
					jsonData.getString("MaxiumVoteCount");
					jsonData.getString("PhoneNumber");
					jsonData.getString("Mail");

					// txt_my_point is formatted with the point string and rendered as HTML.
					txtChargePoint.setText(Utils.fromHtml(getString(R.string.txt_my_point, Point)));

					// Chained after a successful profile load, so on 401 or error codes the button
					// list is not reloaded in this pass.
					ConnectShowFreeButtonData();


				} else if (INT_ResponseCode == 401) {
					String message = jsonData.getString("message");
					AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title),
							Utils.fromHtml(message).toString(), getString(R.string.btn_custom_alert_ok),
							getString(R.string.btn_custom_alert_cancel));
					AlertDialog.setClickEventListener(AlertListener.mLoginClickListener(getActivity(), AlertDialog)
							, AlertListener.mOKClickListener(getActivity(), AlertDialog));
					if (!AlertDialog.isShowing()) {
						AlertDialog.show();
					}
				} else {
					int code = jsonData.getInt("code");
					String message = jsonData.getString("message");
					if (code == -500) {
						AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title),
								getString(R.string.txt_custom_alert_contents_exception_error2),
								getString(R.string.btn_custom_alert_ok));
						AlertDialog.setClickEventListener(AlertListener.mOKClickListener(getActivity(), AlertDialog));
						if (!AlertDialog.isShowing()) {
							AlertDialog.show();
						}
					} else if (code == -410) {
						AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title),
								Utils.fromHtml(message).toString(), getString(R.string.btn_custom_alert_ok), new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								AlertDialog.dismiss();
								ActivityMyPage.logout(getActivity());
							}
						});
						listener.setCustomAlert(AlertDialog);
						if (!AlertDialog.isShowing()) {
							AlertDialog.show();
						}
					} else {
						AlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.txt_custom_alert_title),
								Utils.fromHtml(message).toString(), getString(R.string.btn_custom_alert_ok));
						AlertDialog.setClickEventListener(AlertListener.mOKClickListener(getActivity(), AlertDialog));
						if (!AlertDialog.isShowing()) {
							AlertDialog.show();
						}
					}
				}

			} catch (JSONException e) {
				Log.d("nh", "JSONException : " + e.toString());
				networkMe.setNetworkErrorCode(-1);
			}
		}
	}

	/**
	 * 그리드의 높이를 동적으로 설정(스크롤 없게)
	 */
	private void setDynamicGridHeight() {
		// Height is one measured item times the row count, plus 16dp for each gap between rows.
		int items = adapterGridFree.getCount();
		int numCol = 2; // 그리드 열의 개수
		int totalHeight = 0;

		// Item 0 stands in for every cell, so all cells are assumed to be the same height.
		View listItem = adapterGridFree.getView(0, null, gridFree);
		// measure(0, 0) passes UNSPECIFIED specs, so the item reports its natural height.
		listItem.measure(0, 0);
		totalHeight = listItem.getMeasuredHeight();

		// With one or two items there is one row, and the height is a single item with no spacing.
		if (items > numCol) {
			// Rows round up. For example, 5 items give 5/2 = 2, plus 1 for the remainder, so 3
			// rows and 2 gaps.
			int rows = items / numCol;
			if ((items % numCol) != 0) rows++;

			int verticalSpacingNum = 0;
			if (rows - 1 >= 0) verticalSpacingNum = rows - 1;


			totalHeight *= rows;
			// Converts the gap total from dp to pixels for the current density. For example, 2
			// gaps are 32dp, which is 64px at density 2.0.
			totalHeight += (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16 * (verticalSpacingNum), this.getResources().getDisplayMetrics());
		}

		// The computed height replaces the grid's layout height.
		ViewGroup.LayoutParams params = gridFree.getLayoutParams();
		params.height = totalHeight;
		gridFree.setLayoutParams(params);
	}

}
