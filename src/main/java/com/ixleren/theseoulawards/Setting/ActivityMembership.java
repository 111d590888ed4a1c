/*
 * Runs the sign-up screen and its two external sign-in paths, then stores the resulting session in
 * shared preferences. For email sign-up, the typed email must equal the one passed in the
 * launching intent; the screen posts a join request, saves the returned access token, fetches the
 * user profile, writes it to preferences and finishes. Google sign-in comes back through
 * onActivityResult, and Naver sign-in through the static OAuth handler followed by a profile
 * lookup; both then send an external login request that joins the same token-then-profile chain.
 * Each request keeps its last arguments in STR_ fields, so its NetworkError reconnect listener can
 * resend it unchanged. GCM registration runs in the background and writes the RegID to
 * preferences, where each request reads it at send time, falling back to "Empty".
 */
package com.ixleren.theseoulawards.Setting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.ixleren.theseoulawards.BaseActivity;
import com.ixleren.theseoulawards.GCM.GCMManager;
import com.ixleren.theseoulawards.Interface.onAsyncExecuteListener;
import com.ixleren.theseoulawards.Interface.onNextDefinitionListener;
import com.ixleren.theseoulawards.Library.AsyncThread;
import com.ixleren.theseoulawards.Library.CustomAlertDialog;
import com.ixleren.theseoulawards.Library.CustomProgress;
import com.ixleren.theseoulawards.Library.Language;
import com.ixleren.theseoulawards.Library.Listener;
import com.ixleren.theseoulawards.Library.NetworkError;
import com.ixleren.theseoulawards.R;
import com.ixleren.theseoulawards.Utils;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMembership extends BaseActivity{
	/**
	 * Static so the static Naver handler can reach the activity; it is assigned in onCreate, and
	 * the handler casts it to ActivityMembership.
	 */
	private static Context mContext;
	/**
	 * Stays null until onCreate fetches and initialises it, which happens before the Naver button
	 * gets its click listener.
	 */
	private static OAuthLogin mOAuthLoginInstance = null;
	/**
	 * Latest Naver access token, kept so that nextListener4 can resend the profile request after a
	 * network error.
	 */
	private static String STR_Naver_Authorization = null;
	
	/**
	 * Passed to startOauthLoginActivity. On success it stores the token and starts the Naver
	 * profile request; on failure it toasts the library's last error description.
	 */
	public static OAuthLoginHandler mOAuthLoginHandler = new OAuthLoginHandler() {
		@Override
		public void run(boolean success) {
			if (success) {
				String accessToken = mOAuthLoginInstance.getAccessToken(mContext);
				String state = mOAuthLoginInstance.getState(mContext).toString();
				STR_Naver_Authorization = accessToken;
				((ActivityMembership) mContext).ConnectNaverData(STR_Naver_Authorization);
				Log.d("nh", "state : " + state);
			} else {
				Toast.makeText(mContext, mOAuthLoginInstance.getLastErrorDesc(mContext), Toast.LENGTH_SHORT).show();
			}
		}
	};

	private EditText edtLoginEmail = null;
	private EditText edtLoginPassword = null;
	/**
	 * Confirmation field; checkUserInfo requires it to equal the password field exactly.
	 */
	private EditText edtLoginPasswordOK = null;

	private FrameLayout btnMembershipCommit = null;
	
	/**
	 * One dialog reference shared by every alert. Each new alert replaces it, and the anonymous
	 * click handlers dismiss whatever it holds when they are clicked.
	 */
	private CustomAlertDialog AlertDialog = null;
	private Listener listener = null;
	/**
	 * One NetworkError per request kind. onCreate wires each to the reconnect listener that
	 * repeats that same request.
	 */
	private NetworkError networkMe = null;
	private NetworkError networkLogin = null;
	private NetworkError networkMembership = null;
	private NetworkError networkNaverUserInfo = null;
	/**
	 * Threads are kept as fields so the result callbacks can read getThreadData; each callback
	 * does nothing while its thread is still null.
	 */
	private AsyncThread asyncMeThread = null;
	private AsyncThread asyncLoginThread = null;
	private AsyncThread asyncMembershipThread = null;
	private AsyncThread asyncNaverUserInfoThread = null;
	private CustomProgress customProgress = null;
	
	private SignInButton btnLoginGoogle = null;
	/**
	 * Request code for the Google sign-in intent; onActivityResult uses it to pick the sign-in
	 * branch.
	 */
	private static final int RC_SIGN_IN = 9001;
	private LoginGooglePlus loginGooglePlus = null;
	/**
	 * Request code for the resolution started in onConnectionFailed; its result makes
	 * onActivityResult reconnect the Google client.
	 */
	private static final int OUR_REQUEST_CODE = 49404;
	private ConnectionResult mConnectionResult = null;
	private SharedPreferences pref = null;
	private GCMManager gcmMng = null;
	
	/**
	 * Email handed in through the intent extra "email", normalised to "" in onCreate;
	 * checkUserInfo rejects any typed email that differs from it.
	 */
	private String STR_StoredEmail = null;
	/**
	 * Intent extra "authNumber", forwarded as is in the join request, including on retries; it is
	 * null when the extra is absent.
	 */
	private String STR_AuthNumber = null;
	/**
	 * STR_Email through STR_RegID cache the last join or login arguments for the reconnect
	 * listeners.
	 */
	private String STR_Email = null;
	private String STR_PassWord = null;
	private String STR_CountryType = null;
	private String STR_DeviceType = null;
	private String STR_RegID = null;
	private String STR_Url = null;
	/**
	 * For external logins this holds the lowercased account email; after a successful email join
	 * it is overwritten with the email field's text.
	 */
	private String STR_ExternalEMail = null;
	private String STR_ExternalID = null;
	private String STR_ExternalType = null;
	/**
	 * Picked by index from array_login_info: 0 for email join, 1 for Naver, 2 for Google. It is
	 * set before the profile fetch, which saves it to preferences.
	 */
	private String STR_LoginInfo = null;
	
	/**
	 * Shared by the commit, Google and Naver buttons, and dispatched by view id.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener(){

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnMembershipCommit:
				String STR_LoginEmail = edtLoginEmail.getText().toString();
				String STR_LoginPassword = edtLoginPassword.getText().toString();
				String STR_LoginPasswordOK = edtLoginPasswordOK.getText().toString();

				if(checkUserInfo(STR_LoginEmail, STR_LoginPassword, STR_LoginPasswordOK)){
					// Read at click time, so a join sent before GCM registration finishes carries
					// the default "Empty".
					String RegID = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_REGID_SAVE), "Empty");
					ConnectData(STR_LoginEmail, STR_LoginPassword, STR_AuthNumber ,Language.getLanguage(ActivityMembership.this), getString(R.string.device_type), RegID);
				}
				break;

			case R.id.btnLoginGoogle:
				// The sign-in result comes back to onActivityResult under RC_SIGN_IN.
				startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(loginGooglePlus.mGoogleApiClient()), RC_SIGN_IN);
				break;

			case R.id.btnLoginNaver:
				// The outcome arrives in the static mOAuthLoginHandler, not in onActivityResult.
				mOAuthLoginInstance.startOauthLoginActivity(ActivityMembership.this, mOAuthLoginHandler);
				break;
				
			default:
				break;
			}
		}
		
	};
	
	/**
	 * Empty callbacks, passed to onGoogleLoginConnected together with the failure listener below.
	 */
	GoogleApiClient.ConnectionCallbacks mConnectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {

        @Override
        public void onConnected(Bundle bundle) {
        }

        @Override
        public void onConnectionSuspended(int i) {
        }
    };

    /**
     * Keeps the failure. If it can be resolved, it starts the resolution activity under
     * OUR_REQUEST_CODE, and onActivityResult then reconnects; otherwise it shows the Play services
     * error dialog.
     */
    GoogleApiClient.OnConnectionFailedListener mConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            mConnectionResult = connectionResult;
            if (connectionResult.hasResolution()) {
                try {
                    connectionResult.startResolutionForResult(ActivityMembership.this, OUR_REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            } else {
            	GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(), ActivityMembership.this, 0).show();
            }
        }
    };
    
    /**
     * Both outcomes set the push state to true. On error the RegID is stored as "Empty", the same
     * default that the request builders fall back to.
     */
    GCMManager.GCMManagerListener GCMMngListener = new GCMManager.GCMManagerListener() {
		@Override
		public void onError(int errCode, String errMsg) {
			SharedPreferences.Editor prefEdit = pref.edit();
			prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_REGID_SAVE), "Empty");
			prefEdit.putBoolean(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_STATE), true);
			prefEdit.commit();
		}

		@Override
		public void onAsyncPreExecute() {
		}

		@Override
		public boolean doInBackground(String regId) {
			return false;
		}

		@Override
		public void onSucceed(String regId, boolean isRanAsyncThread) {
			Log.d("nh", "regid : " + regId);
			
			// commit writes synchronously, so a later preference read in this process sees the new
			// RegID.
			SharedPreferences.Editor prefEdit = pref.edit();
			prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_REGID_SAVE), regId);
			prefEdit.putBoolean(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_STATE), true);
			prefEdit.commit();
		}
    };

	/**
	 * Order matters. The views and prefs come first, because the listeners use them; mContext and
	 * the Naver instance are set before the Naver button gets its listener; loginGooglePlus is
	 * read before the Google button can use it; GCM registration starts last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membership);
		
		LinearLayout layoutJoinEmail = (LinearLayout) findViewById(R.id.layoutJoinEmail);
		edtLoginEmail = (EditText) findViewById(R.id.edtLoginEmail);
		edtLoginPassword = (EditText) findViewById(R.id.edtLoginPassword);
		edtLoginPasswordOK = (EditText) findViewById(R.id.edtLoginPasswordOK);
		STR_StoredEmail = getIntent().getStringExtra("email");
		STR_AuthNumber = getIntent().getStringExtra("authNumber");
		// With no extra, the stored email is "". Only an empty typed email then passes the
		// mismatch check, and it fails the length check that follows.
		STR_StoredEmail = STR_StoredEmail == null ? "" : STR_StoredEmail;
		edtLoginEmail.setText(STR_StoredEmail);
		btnMembershipCommit = (FrameLayout) findViewById(R.id.btnMembershipCommit);
        
        pref = getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), MODE_PRIVATE);	
		customProgress = new CustomProgress(this);
        setActivityTitle(getString(R.string.activity_title_membership));
        listener = new Listener(this);
        networkMe = new NetworkError(this);
		networkLogin = new NetworkError(this);
        networkMembership = new NetworkError(this);
        networkNaverUserInfo = new NetworkError(this);
        // Pairing: join uses nextListener, profile uses nextListener2, external login uses
        // nextListener3 and the Naver profile uses nextListener4.
        networkMembership.setNextReconnectListener(nextListener);
        networkMe.setNextReconnectListener(nextListener2);
        networkLogin.setNextReconnectListener(nextListener3);
        networkNaverUserInfo.setNextReconnectListener(nextListener4);
        
        btnMembershipCommit.setOnClickListener(mClickListener);

        // Must run before any Naver login starts, because the static handler dereferences
        // mContext.
        mContext = this;
        mOAuthLoginInstance = OAuthLogin.getInstance();
        mOAuthLoginInstance.init(this, getString(R.string.OAUTH_CLIENT_ID), getString(R.string.OAUTH_CLIENT_SECRET), getString(R.string.OAUTH_CLIENT_NAME));
        // The Google callbacks are handed on first and the helper is read afterwards; the click
        // handler and onActivityResult both call loginGooglePlus.mGoogleApiClient().
        onGoogleLoginConnected(mConnectionCallbacks, mConnectionFailedListener, mConnectionResult);
        loginGooglePlus = getLoginGooglePlus();
        btnLoginGoogle = (SignInButton) findViewById(R.id.btnLoginGoogle);
        btnLoginGoogle.setOnClickListener(mClickListener);
        findViewById(R.id.btnLoginNaver).setOnClickListener(mClickListener);
        gcmMng = new GCMManager(this, GCMMngListener);
        // The result arrives through GCMMngListener, which writes the RegID to preferences.
        gcmMng.registerInBackground();
	}
	

    /**
     * Replaces the action bar content with an inflated custom view: it sets the title text and
     * colour, the back icon (which finishes the activity), a bitmap background, and zero content
     * insets so the view spans the full width.
     */
    public void setActivityTitle(String title) {
    	
    	ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		
		View actionBar = getLayoutInflater().inflate(R.layout.actionbar_title, null);
		
		TextView txtActionbarTitle = (TextView) actionBar.findViewById(R.id.txtActionbarTitle);
		LinearLayout btnActionbarHome = (LinearLayout) actionBar.findViewById(R.id.btnActionbarHome);
		View btnActionbarHome01 = (View) actionBar.findViewById(R.id.btnActionbarHome01);
		
		txtActionbarTitle.setText(title);
		btnActionbarHome.setVisibility(View.VISIBLE);
		
		int colorTitleText = 0;

		// The Theme overload of getColor exists only from API 23; older devices use the
		// single-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { 
			colorTitleText = getResources().getColor(R.color.title_text , getTheme());
		} else {
			colorTitleText = getResources().getColor(R.color.title_text);
		}
		
		
		btnActionbarHome01.setBackgroundResource(R.mipmap.top_icon_back);
		
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		txtActionbarTitle.setTextColor(colorTitleText);
		
		BitmapDrawable background = new BitmapDrawable(getResources(),BitmapFactory.decodeResource(getResources() , R.drawable.bg_top_sub));
		getSupportActionBar().setBackgroundDrawable(background);
		getSupportActionBar().setCustomView(actionBar, params);
		// The custom view has a Toolbar parent only after setCustomView attaches it, so this cast
		// must follow that call.
		Toolbar parent = (Toolbar)actionBar.getParent();
        parent.setContentInsetsAbsolute(0,0);
		
		btnActionbarHome01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
    
	@Override
	public void onBackPressed() {
		AlertDialog = new CustomAlertDialog(this , 
											getString(R.string.txt_custom_alert_title) ,
											getString(R.string.txt_custom_alert_not_finish_membership) , 
											getString(R.string.btn_custom_alert_ok) , 
											getString(R.string.btn_custom_alert_cancel), 
				new OnClickListener() {
												@Override
												public void onClick(View v) {
													AlertDialog.dismiss();
													finish();
												}
				} , listener.mOKClickListener);
		listener.setCustomAlert(AlertDialog);
		// The isShowing guard stops a dialog instance from being shown twice; here it is always a
		// fresh one.
		if(!AlertDialog.isShowing()) AlertDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == OUR_REQUEST_CODE) {
            // Reconnects only when the client is not already connected.
            if (!loginGooglePlus.mGoogleApiClient().isConnected()) {
                loginGooglePlus.mGoogleApiClient().connect();
            }
		}

		if (requestCode == RC_SIGN_IN) {
            // handleSignInResult checks for a null result, so a missing or cancelled result only
            // skips the login.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
	        handleSignInResult(result);
	    }
		
	}
	
	/**
	 * On success it tags the login as Google (index 2), passes the client to setGoogleApiClient
	 * and sends an external login with the account id and email. On failure it only logs.
	 */
	private void handleSignInResult(GoogleSignInResult result) {
		
		if(result != null) {
			Log.d("nh", "handleSignInResult:" + result.isSuccess());
			if (result.isSuccess()) {
				
		        GoogleSignInAccount acct = result.getSignInAccount();

		        Log.d("nh", "isSuccess : " + acct.getId() + " getEmail : " + acct.getEmail());

				STR_LoginInfo = getResources().getStringArray(R.array.array_login_info)[2];

				Log.d("nh", "loginGooglePlus : " + loginGooglePlus.mGoogleApiClient().isConnecting());
				setGoogleApiClient(loginGooglePlus.mGoogleApiClient());
				
				// The RegID is read at this moment, so a registration that finishes later is not
				// included in this request.
				String RegID = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_REGID_SAVE), "Empty");
				ConnectDataLogin(getString(R.string.Function_login_google), acct.getId(), "google", acct.getEmail(), Language.getLanguage(ActivityMembership.this), getString(R.string.device_type), RegID);
	
		    }else{
		    	Log.d("nh", "isFail");
		    }
		}
	}
	/**
	 * Checks run in a fixed order and stop at the first failure, which shows an alert and returns
	 * false. For example, password "12345" fails the length check, and "123456" with confirmation
	 * "123457" fails the match check.
	 */
	private boolean checkUserInfo(String LoginEmail, String LoginPassword, String LoginPasswordOK) {
		
		// Case-sensitive exact comparison; lowercasing happens later, in ConnectData. On a
		// mismatch the alert's OK button finishes the whole screen, not just the dialog.
		if(!STR_StoredEmail.equals(LoginEmail)){
			AlertDialog = new CustomAlertDialog(this , getString(R.string.txt_custom_alert_title) , getString(R.string.txt_custom_alert_contents_email_mismatch) , 
												getString(R.string.btn_custom_alert_ok) , new OnClickListener() {
														@Override
														public void onClick(View v) {
															AlertDialog.dismiss();
															finish();
														}
			
													} );
			listener.setCustomAlert(AlertDialog);
			if(!AlertDialog.isShowing()) AlertDialog.show();
			return false;
		}
		
		
		if(LoginEmail.length() < 1){
			AlertDialog = new CustomAlertDialog(this , getString(R.string.txt_custom_alert_title) , getString(R.string.txt_custom_alert_contents_email_null) , 
												getString(R.string.btn_custom_alert_ok) , listener.mOKClickListener);
			listener.setCustomAlert(AlertDialog);
			if(!AlertDialog.isShowing()) AlertDialog.show();
			return false;
		}
		
		
		if(!checkEmail(LoginEmail)){
			AlertDialog = new CustomAlertDialog(this , getString(R.string.txt_custom_alert_title) , getString(R.string.txt_custom_alert_contents_not_email_form) , 
												getString(R.string.btn_custom_alert_ok) , listener.mOKClickListener);
			listener.setCustomAlert(AlertDialog);
			if(!AlertDialog.isShowing()) AlertDialog.show();
			return false;
		}

		// Only the character count is checked; any six characters pass.
		if(LoginPassword.length() != 6){
			AlertDialog = new CustomAlertDialog(this , getString(R.string.txt_custom_alert_title) , getString(R.string.txt_custom_alert_password_not_length_6) , 
												getString(R.string.btn_custom_alert_ok) , listener.mOKClickListener);
			listener.setCustomAlert(AlertDialog);
			if(!AlertDialog.isShowing()) AlertDialog.show();
			return false;
		}
		
		if(!(LoginPassword.equals(LoginPasswordOK))){
			AlertDialog = new CustomAlertDialog(this , getString(R.string.txt_custom_alert_title) , getString(R.string.txt_custom_alert_password_not_ok) , 
												getString(R.string.btn_custom_alert_ok) , listener.mOKClickListener);
			listener.setCustomAlert(AlertDialog);
			if(!AlertDialog.isShowing()) AlertDialog.show();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Shows the clause alert first, then the privacy alert, and returns true only when both flags
	 * are set.
	 */
	private boolean isAgree(boolean bClause , boolean bPrivate) {
		
		if(!bClause){
			AlertDialog = new CustomAlertDialog(this , getString(R.string.txt_custom_alert_title) , getString(R.string.txt_custom_alert_contents_chk_clause_sign) , 
					getString(R.string.btn_custom_alert_ok) , listener.mOKClickListener);
			listener.setCustomAlert(AlertDialog);
			if(!AlertDialog.isShowing()) AlertDialog.show();
			return false;
		}
		
		if(!bPrivate){
			AlertDialog = new CustomAlertDialog(this , getString(R.string.txt_custom_alert_title) , getString(R.string.txt_custom_alert_contents_chk_private_sign) , 
					getString(R.string.btn_custom_alert_ok) , listener.mOKClickListener);
			listener.setCustomAlert(AlertDialog);
			if(!AlertDialog.isShowing()) AlertDialog.show();
			return false;
		}
		
		return true;
	}
	
	private boolean checkEmail(String email){
	        boolean reuslt = Pattern.matches("[\\w\\~\\-\\.]+@[\\w\\~\\-]+(\\.[\\w\\~\\-]+)+", email.trim());
	        return reuslt;
	}

	/**
	 * Lowercases the email, caches every argument for nextListener, builds the JSON body and posts
	 * it to the join function. The response is handled in asyncResultData.
	 */
	private void ConnectData(String Email , String PassWord , String authNumber, String CountryType, String DeviceType , String RegID){
		
		STR_Email = Email.toLowerCase();
		edtLoginEmail.setText(STR_Email);
		STR_PassWord = PassWord;
		STR_CountryType = CountryType;
		STR_DeviceType = DeviceType;
		STR_RegID = RegID;
		
		
		JSONObject jsonData = new JSONObject();
		
		try { 
			jsonData.put("Mail", STR_Email);						
			jsonData.put("Password", PassWord);
			jsonData.put("AuthNumber", authNumber);
			jsonData.put("CountryType", CountryType);
			jsonData.put("DeviceType", DeviceType);
			jsonData.put("RegID", RegID);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		asyncMembershipThread = new AsyncThread(this, getString(R.string.Function_join_email), jsonData, asyncExecuteListener);
		asyncMembershipThread.execute();
		
		
	}
	
	/**
	 * Sends an empty-body GET to the profile function. It runs only after a join or external login
	 * has stored an access token; its result goes to asyncResultData2.
	 */
	private void ConnectMeData(){
		
		JSONObject jsonData = new JSONObject();
		
		
		asyncMeThread = new AsyncThread(this, getString(R.string.Function_me), jsonData, asyncExecuteListener2, "GET");
		asyncMeThread.execute();
		
	}

	/**
	 * Requests the Naver profile endpoint with the OAuth access token as the final argument. It
	 * uses mContext because it is invoked from the static handler.
	 */
	public void ConnectNaverData(String STR_Naver_Authorization) {
		JSONObject jsonObject = new JSONObject();

		asyncNaverUserInfoThread = new AsyncThread(mContext, "https://openapi.naver.com/v1/nid/me", jsonObject, asyncExecuteListener4, "GET", STR_Naver_Authorization);
		asyncNaverUserInfoThread.execute();
	}
	
	/**
	 * Caches the arguments for nextListener3 and posts them to the given login URL. The JSON
	 * carries the email as given, while the cached copy is lowercased, so a retry sends the
	 * lowercased form.
	 */
	private void ConnectDataLogin(String url , String externalID , String externalType , String externalEMail , String countryType , String DeviceType , String regID){
		STR_Url = url;
		STR_ExternalID = externalID;
		STR_ExternalType = externalType;
		STR_ExternalEMail = externalEMail.toLowerCase();
		STR_CountryType = countryType;
		STR_DeviceType = DeviceType;
		STR_RegID = regID;
		
		JSONObject jsonData = new JSONObject();
		
		try { 
			jsonData.put("ExternalID", externalID);						
			jsonData.put("ExternalType", externalType);
			jsonData.put("Mail", externalEMail);
			jsonData.put("CountryType", countryType);
			jsonData.put("DeviceType", DeviceType);
			jsonData.put("RegID", regID);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		asyncLoginThread = new AsyncThread(this, url, jsonData, asyncExecuteListener3);
		asyncLoginThread.execute();
	}
	
	
	/**
	 * Resends the join using the cached values and STR_AuthNumber from the intent.
	 */
	onNextDefinitionListener nextListener = new onNextDefinitionListener() {
		
		@Override
		public void setReconnectNextListener() {
			ConnectData(STR_Email , STR_PassWord, STR_AuthNumber ,STR_CountryType , STR_DeviceType , STR_RegID);
		}
	};
	
	/**
	 * Repeats the profile fetch, which takes no arguments.
	 */
	onNextDefinitionListener nextListener2 = new onNextDefinitionListener() {
		
		@Override
		public void setReconnectNextListener() {
			ConnectMeData();
		}
	};
	
	/**
	 * Repeats the external login using the cached arguments, including the URL, so the same Google
	 * or Naver function is called again.
	 */
	onNextDefinitionListener nextListener3 = new onNextDefinitionListener() {
		
		@Override
		public void setReconnectNextListener() {
			ConnectDataLogin(STR_Url , STR_ExternalID , STR_ExternalType , STR_ExternalEMail , STR_CountryType , STR_DeviceType , STR_RegID);
		}
	};
	
	/**
	 * Repeats the Naver profile request with the static token from the last successful OAuth
	 * login.
	 */
	onNextDefinitionListener nextListener4 = new onNextDefinitionListener() {
		@Override
		public void setReconnectNextListener() {
			ConnectNaverData(STR_Naver_Authorization);
		}
	};
	
	/**
	 * The four listeners route each thread's completion to its own result method.
	 */
	onAsyncExecuteListener asyncExecuteListener = new onAsyncExecuteListener() {
		
		@Override
		public void setOnAsyncExecuteListener() {
			asyncResultData();
		}
	};
	
	onAsyncExecuteListener asyncExecuteListener2 = new onAsyncExecuteListener() {
		
		@Override
		public void setOnAsyncExecuteListener() {
			asyncResultData2();
		}
	};
	
	onAsyncExecuteListener asyncExecuteListener3 = new onAsyncExecuteListener() {
		
		@Override
		public void setOnAsyncExecuteListener() {
			asyncResultData3();
		}
	};
	
	onAsyncExecuteListener asyncExecuteListener4 = new onAsyncExecuteListener() {

		@Override
		public void setOnAsyncExecuteListener() {
			asyncResultData4();
		}
	};
	
	/**
	 * Parses the join response. On 200 it stores the token, tags the login as email (index 0) and
	 * fetches the profile. On -1 it hands off to the network error helper. Any other code reads
	 * Data.code: -500 shows a generic alert, -410 shows the server message with an OK button that
	 * logs out and closes, and anything else shows the server message.
	 */
	private void asyncResultData() {
		if(asyncMembershipThread != null){
			Log.d("nh", "asyncResultData jsonObject : " + asyncMembershipThread.getThreadData());
			
			try {
				JSONObject jsonObject = new JSONObject(asyncMembershipThread.getThreadData());
				int INT_ResponseCode = jsonObject.getInt("ResponseCode");
				// Data is read before branching, so a response without a Data object lands in the
				// catch, even for -1.
				JSONObject jsonData = jsonObject.getJSONObject("Data");
				
				if(INT_ResponseCode == 200){
					String access_token = jsonData.getString("access_token");
					STR_ExternalEMail = edtLoginEmail.getText().toString();
					SharedPreferences.Editor prefEdit = pref.edit();
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), access_token);
					// The token must be committed before ConnectMeData, which follows the stored
					// login.
					prefEdit.commit();

					STR_LoginInfo = getResources().getStringArray(R.array.array_login_info)[0];
					
					ConnectMeData();
					
				}
				else if(INT_ResponseCode == -1){
					networkMembership.setNetworkErrorCode(INT_ResponseCode);
				}
				else{
					int code = jsonData.getInt("code");
					String message = jsonData.getString("message");
					if(code == -500){
						AlertDialog = new CustomAlertDialog(this , getString(R.string.txt_custom_alert_title) , getString(R.string.txt_custom_alert_contents_exception_error2) , 
								getString(R.string.btn_custom_alert_ok) , listener.mOKClickListener);
						listener.setCustomAlert(AlertDialog);
						if(!AlertDialog.isShowing()) AlertDialog.show();
						
					}
					else if(code == -410){	
						AlertDialog = new CustomAlertDialog(this , getString(R.string.txt_custom_alert_title) , Utils.fromHtml(message).toString() , 
								getString(R.string.btn_custom_alert_ok) , new OnClickListener() {
									@Override
									public void onClick(View v) {
										AlertDialog.dismiss();
										ActivityMyPage.logout(ActivityMembership.this);
										finish();
									}
								});
						listener.setCustomAlert(AlertDialog);
						if(!AlertDialog.isShowing()) AlertDialog.show();
					}
					else{
						AlertDialog = new CustomAlertDialog(this , getString(R.string.txt_custom_alert_title) , Utils.fromHtml(message).toString() , 
								getString(R.string.btn_custom_alert_ok) , listener.mOKClickListener);
						listener.setCustomAlert(AlertDialog);
						if(!AlertDialog.isShowing()) AlertDialog.show();
					}
				}
				
			} catch (JSONException e) {
				Log.d("nh", "JSONException : "+e.toString());
				// Unparseable responses are treated like a network failure, so the reconnect
				// listener can retry the join.
				networkMembership.setNetworkErrorCode(-1);
			}
		}
	}
	
	/**
	 * On 200 it copies profile fields and the current STR_LoginInfo into preferences and closes
	 * the screen. Every key read here must be present, because a missing key throws and falls to
	 * the network-error path. The error codes are handled as in asyncResultData.
	 */
	private void asyncResultData2() {
		if(asyncMeThread != null){

			Log.d("nh", "asyncResultData2 jsonObject : " + asyncMeThread.getThreadData());
			
			try {
				JSONObject jsonObject = new JSONObject(asyncMeThread.getThreadData());
				int INT_ResponseCode = jsonObject.getInt("ResponseCode");
				JSONObject jsonData = jsonObject.getJSONObject("Data");
				
				
				if(INT_ResponseCode == 200){
					String Point = jsonData.getString("Point");
					String CountryType = jsonData.getString("CountryType");
					String PhoneNumberCountry = jsonData.getString("PhoneNumberCountry");
					String ExternalType = jsonData.getString("ExternalType");
					String Role = jsonData.getString("Role");
					String UserCode = jsonData.getString("UserCode");
					String IsPhoneNumber_Auth = jsonData.getString("IsPhoneAuth");
					String MaxiumVoteCount = jsonData.getString("MaxiumVoteCount");
					String PhoneNumber = jsonData.getString("PhoneNumber");
					String EMail = jsonData.getString("Mail");
					String []LoginInfo = getResources().getStringArray(R.array.array_login_info);
					
					
					SharedPreferences.Editor prefEdit = pref.edit();
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_POINT), Point);
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_CODE), UserCode);
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_PHONE_NUMBER), PhoneNumber);
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_IS_PHONE_NUMBER_AUTH), IsPhoneNumber_Auth);
					// Records whichever path led here: email join, Naver or Google.
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_LOGIN_INFO), STR_LoginInfo);
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_EMAIL_ADDRESS), EMail);
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_EXTERNAL_TYPE), ExternalType);
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_PHONE_NUMBER_COUNTRY), PhoneNumberCountry);
					prefEdit.commit();
					

					// Runs only after commit, so the next screen reads the saved profile.
					finish();
				}
				else if(INT_ResponseCode == -1){
					networkMe.setNetworkErrorCode(INT_ResponseCode);
				}
				else{
					int code = jsonData.getInt("code");
					String message = jsonData.getString("message");
					if(code == -500){
						AlertDialog = new CustomAlertDialog(this , getString(R.string.txt_custom_alert_title) , getString(R.string.txt_custom_alert_contents_exception_error2) , 
								getString(R.string.btn_custom_alert_ok) , listener.mOKClickListener);
						listener.setCustomAlert(AlertDialog);
						if(!AlertDialog.isShowing()) AlertDialog.show();
					}
					else if(code == -410){
						AlertDialog = new CustomAlertDialog(this , getString(R.string.txt_custom_alert_title) , Utils.fromHtml(message).toString() , 
								getString(R.string.btn_custom_alert_ok) , new OnClickListener() {
									@Override
									public void onClick(View v) {
										AlertDialog.dismiss();
										ActivityMyPage.logout(ActivityMembership.this);
										finish();
									}
								});
						listener.setCustomAlert(AlertDialog);
						if(!AlertDialog.isShowing()) AlertDialog.show();
					}
					else{
						AlertDialog = new CustomAlertDialog(this , getString(R.string.txt_custom_alert_title) , Utils.fromHtml(message).toString() , 
								getString(R.string.btn_custom_alert_ok) , listener.mOKClickListener);
						listener.setCustomAlert(AlertDialog);
						if(!AlertDialog.isShowing()) AlertDialog.show();
					}
				}
				
			} catch (JSONException e) {
				Log.d("nh", "JSONException : "+e.toString());
				networkMe.setNetworkErrorCode(-1);
			}
		}
	}
	
	/**
	 * The external-login counterpart of asyncResultData. It does not set STR_LoginInfo, because
	 * the Google and Naver callers set it before sending.
	 */
	private void asyncResultData3() {
		if(asyncLoginThread != null){

			Log.d("nh", "asyncResultData jsonObject : " + asyncLoginThread.getThreadData());
			try {
				JSONObject jsonObject = new JSONObject(asyncLoginThread.getThreadData());
				int INT_ResponseCode = jsonObject.getInt("ResponseCode");
				JSONObject jsonData = jsonObject.getJSONObject("Data");
				
				if(INT_ResponseCode == 200){
					String  access_token = jsonData.getString("access_token");
					SharedPreferences.Editor prefEdit = pref.edit();
					prefEdit.putString(getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), access_token);
					prefEdit.commit();
					
					// The profile fetch is what ends sign-in; until it returns 200 the screen
					// stays open.
					ConnectMeData();
				}
				else if(INT_ResponseCode == -1){
					networkLogin.setNetworkErrorCode(INT_ResponseCode);
				}
				else{
					int code = jsonData.getInt("code");
					String message = jsonData.getString("message");
					if(code == -500){
						AlertDialog = new CustomAlertDialog(this , getString(R.string.txt_custom_alert_title) , getString(R.string.txt_custom_alert_contents_exception_error2) , 
								getString(R.string.btn_custom_alert_ok) , listener.mOKClickListener);
						listener.setCustomAlert(AlertDialog);
						if(!AlertDialog.isShowing()) AlertDialog.show();
					}
					else if(code == -410){
						AlertDialog = new CustomAlertDialog(this , getString(R.string.txt_custom_alert_title) , Utils.fromHtml(message).toString() , 
								getString(R.string.btn_custom_alert_ok) , new OnClickListener() {
									@Override
									public void onClick(View v) {
										AlertDialog.dismiss();
										ActivityMyPage.logout(ActivityMembership.this);
										finish();
									}
								});
						listener.setCustomAlert(AlertDialog);
						if(!AlertDialog.isShowing()) AlertDialog.show();
					}
					else{
						AlertDialog = new CustomAlertDialog(this , getString(R.string.txt_custom_alert_title) , Utils.fromHtml(message).toString() , 
								getString(R.string.btn_custom_alert_ok) , listener.mOKClickListener);
						listener.setCustomAlert(AlertDialog);
						if(!AlertDialog.isShowing()) AlertDialog.show();
					}
				}
				
				
				
			} catch (JSONException e) {
				Log.d("nh", "JSONException : "+e.toString());
				networkLogin.setNetworkErrorCode(-1);
			}
		}
	}
	
	/**
	 * Reads Data.response, then its email and id, tags the login as Naver (index 1) and sends the
	 * external login. No ResponseCode is checked, so any missing key goes to the network error
	 * helper.
	 */
	private void asyncResultData4() {
		if(asyncNaverUserInfoThread != null){

			Log.d("nh", "asyncResultData4 asyncNaverUserInfoThread : " + asyncNaverUserInfoThread.getThreadData());
			try {

				JSONObject jsonObject = new JSONObject(asyncNaverUserInfoThread.getThreadData());
				JSONObject jsonData = jsonObject.getJSONObject("Data");
				// response is read with getString and parsed again; org.json getString converts a
				// nested object to text, so both shapes parse.
				JSONObject jsonNaverObject = new JSONObject(jsonData.getString("response"));

				// This local STR_Email is separate from the field of the same name and leaves the
				// cached join email untouched.
				String STR_Email = jsonNaverObject.getString("email");
				String STR_Id = jsonNaverObject.getString("id");
				STR_LoginInfo = getResources().getStringArray(R.array.array_login_info)[1];
				String RegID = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_REGID_SAVE), "Empty");
				ConnectDataLogin(getString(R.string.Function_login_naver), STR_Id, "naver", STR_Email, Language.getLanguage(this), getString(R.string.device_type), RegID);

			} catch (JSONException e) {
				Log.d("nh", "JSONException : "+e.toString());
				networkNaverUserInfo.setNetworkErrorCode(-1);
			}
		}
	}
}
