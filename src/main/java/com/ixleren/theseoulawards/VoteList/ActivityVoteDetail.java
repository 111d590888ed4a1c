/*
 * Shows one award candidate's vote detail and sends votes for that candidate. onCreate fills the
 * name, title, rank, percent and thumbnail from intent extras, and every onResume asks the
 * server's me function for the user's points, remaining votes and phone-auth flag. Tapping the
 * vote area posts a vote only when that flag reads "Y"; otherwise it shows a phone-auth dialog.
 * Each request runs through its own AsyncThread and returns through a listener that parses the
 * ResponseCode/Data envelope, then updates the counters or raises a dialog. Each NetworkError's
 * reconnect listener repeats its own request.
 */
package com.ixleren.theseoulawards.VoteList;

import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixleren.theseoulawards.ActivityWebBrowser;
import com.ixleren.theseoulawards.Application.GlobalApplication;
import com.ixleren.theseoulawards.BaseActivity;
import com.ixleren.theseoulawards.Interface.onAsyncExecuteListener;
import com.ixleren.theseoulawards.Interface.onNextDefinitionListener;
import com.ixleren.theseoulawards.Library.AlertListener;
import com.ixleren.theseoulawards.Library.AsyncThread;
import com.ixleren.theseoulawards.Library.CustomAlertDialog;
import com.ixleren.theseoulawards.Library.CustomProgress;
import com.ixleren.theseoulawards.Library.Language;
import com.ixleren.theseoulawards.Library.Listener;
import com.ixleren.theseoulawards.Library.NetworkError;
import com.ixleren.theseoulawards.R;
import com.ixleren.theseoulawards.Setting.ActivityMyPage;
import com.ixleren.theseoulawards.Setting.ActivityWeb;
import com.ixleren.theseoulawards.Utils;
import com.tpmn.adsdk.publisher.BannerAdView;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getSupportActionBar() is dereferenced in setActivityTitle with no null check, so the theme used
 * by this activity must supply a support action bar.
 */
public class ActivityVoteDetail extends BaseActivity {

    private ImageView imgVoteUseDetailContents = null;
    private TextView txtSeasonTitle = null;
    private TextView txtVoteUseDetailName = null;
    private TextView txtVoteUseDetailTitle = null;
    private TextView txtVoteUseDetailRangk = null;
    private TextView txtVoteUseDetailVoteCount = null;
    private TextView txtVoteUseDetailDayUseCount = null;
    private TextView txtVoteUseDetailVotePercent = null;
    private TextView txtIntroCol02 = null;
    private TextView txtVoteUseRewardsContents = null;

    private LinearLayout layoutVoteUseDetail = null;

    private BannerAdView tpmnAdview = null;

    private Listener listener = null;
    private CustomProgress progress = null;
    private CustomAlertDialog AlertDialog = null;

    /**
     * Each request replaces its thread field before execute() runs, and the result handlers read
     * the response text from whichever thread the field holds when the callback fires.
     */
    private AsyncThread asyncMeThread = null;
    private AsyncThread asyncVoteUseThread = null;

    /**
     * There is one NetworkError per request so that each reconnect goes to the right call: the me
     * error reruns ConnectData and the vote error reruns ConnectVoteUseData.
     */
    private NetworkError networkMeError = null;
    private NetworkError networkVoteUseError = null;

    private int INT_Rank = 0;
    private int INT_CandidateID = 0;
    /**
     * 0 makes setTextRankAndPercent use the "today" rank and percent strings, and any other value
     * uses the "total" strings. It comes from the PageType extra and defaults to 0.
     */
    private int INT_PageType = 0;
    private String STR_Message = null;

    private String STR_Address = null;
    private String STR_AwardType = null;
    private String STR_Name = null;
    private String STR_Title = null;
    private String STR_SubTitle;
    private String STR_VotePercent = null;

    private String STR_UserInfoSeq = null;
    private String STR_UserPoint = null;
    private String STR_DayVoteCount = null;
    private String STR_Rank = null;
    private String STR_UserRank = null;
    private String STR_TransVotePercent = null;
    /**
     * Stays null until a me response with ResponseCode 200 arrives. While it is null or not "Y",
     * tapping the vote area shows the phone-auth dialog instead of voting.
     */
    private String IsPhoneNumber_Auth = null;

    private String STR_SeasonType = null;

    private boolean BOOL_Duplite_Dialog = false;

    private SharedPreferences pref = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_detail);
        imgVoteUseDetailContents = (ImageView) findViewById(R.id.imgVoteUseDetailContents);
        txtSeasonTitle = (TextView) findViewById(R.id.txtSeasonTitle);
        txtVoteUseDetailName = (TextView) findViewById(R.id.txtVoteUseDetailName);
        txtVoteUseDetailTitle = (TextView) findViewById(R.id.txtVoteUseDetailTitle);
        txtVoteUseDetailRangk = (TextView) findViewById(R.id.txtVoteUseDetailRangk);
        txtVoteUseDetailVotePercent = (TextView) findViewById(R.id.txtVoteUseDetailVotePercent);
        txtVoteUseDetailVoteCount = (TextView) findViewById(R.id.txtVoteUseDetailVoteCount);
        txtVoteUseDetailDayUseCount = (TextView) findViewById(R.id.txtVoteUseDetailDayUseCount);
        txtVoteUseRewardsContents = (TextView) findViewById(R.id.txtVoteUseRewardsContents);
        txtIntroCol02 = (TextView) findViewById(R.id.txtIntroCol02);

        View btnBanner = findViewById(R.id.btnBanner);

        layoutVoteUseDetail = (LinearLayout) findViewById(R.id.layoutVoteUseDetail);
        pref = getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), MODE_PRIVATE);

        // Both preference reads fall back to an empty string when the key was never written.
        STR_Address = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_CONNECT_ADDRESS), "");
        STR_UserInfoSeq = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO), "");

        // The screen-view hit is sent on every onCreate whatever the locale. Activity start and
        // stop reporting in onStart and onStop, by contrast, is skipped for ZH_CN locales.
        Tracker tracker = ((GlobalApplication) getApplication()).getDefaultTracker();
        if (tracker != null) {
            tracker.setScreenName("ActivityVoteDetail");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

        listener = new Listener(this);
        progress = new CustomProgress(this);

        networkMeError = new NetworkError(this);
        networkVoteUseError = new NetworkError(this);

        // Handing a different listener to each NetworkError lets a retry repeat only the request
        // that failed, not both.
        networkMeError.setNextReconnectListener(nextListener);
        networkVoteUseError.setNextReconnectListener(nextListener2);

        // Missing int extras default to 0 and missing string extras come back null. A null
        // SeasonType or AwardType later drops that key from the vote body.
        INT_CandidateID = getIntent().getIntExtra("CandidateID", 0);
        STR_AwardType = getIntent().getStringExtra("AwardType");
        STR_Name = getIntent().getStringExtra("Name");
        STR_Title = getIntent().getStringExtra("Title");
        STR_VotePercent = getIntent().getStringExtra("VotePercent");
        INT_Rank = getIntent().getIntExtra("Rank", 0);

        INT_PageType = getIntent().getIntExtra("PageType", 0);

        STR_SeasonType = getIntent().getStringExtra("SeasonType");

        // position of the award type among the vote tab keys selects the sub title
        int index = 0;
        String[] awardTypeKeys = getResources().getStringArray(R.array.array_vote_tab_key);
        // Example: if AwardType equals the third key, index becomes 2 and the third sub-title is
        // used. With no match, or a null AwardType, equals is never true, so index stays 0 and the
        // first sub-title is shown.
        for (int i = 0; i < awardTypeKeys.length; i++) {
            if(awardTypeKeys[i].equals(STR_AwardType)){
                index = i;
                break;
            }
        }

        // The sub-title array is read at the same position, so it needs at least as many entries
        // as the tab-key array, or an ArrayIndexOutOfBoundsException is thrown here.
        STR_SubTitle = getResources().getStringArray(R.array.array_vote_detail_sub_title)[index];
        // This runs after INT_PageType is read, because that field decides between the today and
        // total strings.
        setTextRankAndPercent(INT_Rank, STR_VotePercent);

        int voteCount = 5;

        // The award sub-title is the first format argument and an empty string fills the second.
        txtSeasonTitle.setText(getString(R.string.txt_vote_detail_sub_title_award_type, STR_SubTitle, ""));
        txtVoteUseDetailName.setText(STR_Name);
        txtVoteUseDetailTitle.setText(STR_Title);
        // voteCount is turned into a string and passed as the only format argument of the
        // introduction text.
        txtIntroCol02.setText(getString(R.string.txt_vote_use_how_to_use_introduction_column_03, String.valueOf(voteCount)));

        // candidate thumbnail, falling back to the default image when none is bundled
        int imgId = 0;
        try{
            // getIdentifier returns 0 when no resource matches. For example, CandidateID 42 looks
            // up drawable thum_42; if it is absent, imgId stays 0 and the default thumbnail is
            // set. Any exception also falls back to the default.
            imgId = getResources().getIdentifier("@drawable/" + "thum_" + INT_CandidateID, "drawable", getPackageName());

            if(imgId == 0){
                imgVoteUseDetailContents.setBackgroundResource(R.mipmap.default_thumbnail);
            }else{
                imgVoteUseDetailContents.setBackgroundResource(imgId);
            }
        } catch(Exception e){
            imgVoteUseDetailContents.setBackgroundResource(R.mipmap.default_thumbnail);
        }

        // Both views share mClickListener, which tells them apart by view id.
        layoutVoteUseDetail.setOnClickListener(mClickListener);
        btnBanner.setOnClickListener(mClickListener);

        setActivityTitle(getString(R.string.activity_title_vote));
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layoutVoteUseDetail:
                    // Voting depends on the flag from the latest me response. A tap made before
                    // that response arrives finds the field null and gets the phone-auth dialog.
                    if (IsPhoneNumber_Auth != null && IsPhoneNumber_Auth.equals("Y")) {
                        ConnectVoteUseData(INT_CandidateID, STR_SeasonType);
                    } else {
                        AlertDialog = new CustomAlertDialog(ActivityVoteDetail.this, getString(R.string.txt_custom_alert_title)
                                , getString(R.string.txt_custom_alert_phone_auth), getString(R.string.btn_custom_alert_ok), getString(R.string.btn_custom_alert_cancel)
                        );
                        AlertDialog.setClickEventListener(
                                AlertListener.mPhoneAuthClickListener(ActivityVoteDetail.this, AlertDialog),
                                AlertListener.mOKClickListener(ActivityVoteDetail.this, AlertDialog)
                        );
                        if (!AlertDialog.isShowing()) {
                            AlertDialog.show();
                        }
                    }
                    break;
                case R.id.btnBanner:
                    // The banner opens ActivityWebBrowser on the home URL with the home title,
                    // while the guide icon in the action bar opens ActivityWeb instead.
                    Intent intent = new Intent(getBaseContext(), ActivityWebBrowser.class);
                    intent.putExtra("URL", getString(R.string.Webview_Home));
                    intent.putExtra("Title", getString(R.string.activity_title_home));
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Replaces the action bar content with the actionbar_title layout. Its back icon finishes this
     * activity and its guide icon opens ActivityWeb with the guide URL and title.
     */
    public void setActivityTitle(String txt) {

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        View v = getLayoutInflater().inflate(R.layout.actionbar_title, null);
        TextView txtActionbarTitle = (TextView) v.findViewById(R.id.txtActionbarTitle);
        LinearLayout btnActionbarHome = (LinearLayout) v.findViewById(R.id.btnActionbarHome);
        LinearLayout btnActionbarOption = (LinearLayout) v.findViewById(R.id.btnActionbarOption);

        View btnActionbarHome01 = v.findViewById(R.id.btnActionbarHome01);
        View btnActionbarOption01 = v.findViewById(R.id.btnActionbarOption01);

        txtActionbarTitle.setText(txt);

        btnActionbarHome.setVisibility(View.VISIBLE);
        btnActionbarOption.setVisibility(View.VISIBLE);

        // With DISPLAY_SHOW_CUSTOM as the only option, the default title and home items are
        // hidden, leaving only the custom view attached at the end.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        int colorTitlText = 0;
        // The theme-aware getColor overload exists only from API 23 (M), so older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            colorTitlText = getResources().getColor(R.color.title_text, getTheme());
        } else {
            colorTitlText = getResources().getColor(R.color.title_text);
        }

        btnActionbarHome01.setBackgroundResource(R.mipmap.top_icon_back);
        btnActionbarOption01.setBackgroundResource(R.mipmap.top_icon_guide);
        txtActionbarTitle.setTextColor(colorTitlText);

        BitmapDrawable bg = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.bg_top_sub));
        getSupportActionBar().setBackgroundDrawable(bg);

        btnActionbarHome01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnActionbarOption01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ActivityVoteDetail.this, ActivityWeb.class);
                intent.putExtra("URL", getString(R.string.Webview_Guide));
                intent.putExtra("Title", getString(R.string.activity_title_guide));
                startActivity(intent);
            }
        });

        // The custom view has a Toolbar parent only after setCustomView, so the cast that follows
        // must come after this call. Zero content insets let the custom layout span the full bar
        // width.
        getSupportActionBar().setCustomView(v, params);
        ((Toolbar) v.getParent()).setContentInsetsAbsolute(0, 0);
    }

    /**
     * Stores both values in the fields, then builds the rank text in one of three ways: Korean, a
     * simplified-Chinese default locale, or an English ordinal suffix for every other language.
     * The percent text depends only on the page type.
     */
    public void setTextRankAndPercent(int Rank, String VotePercent) {
        INT_Rank = Rank;
        STR_VotePercent = VotePercent;

        if (INT_PageType == 0) {
            // The language string is upper-cased before comparison, so "ko" and "ko_kr" both take
            // the Korean branch.
            if (Language.getLanguage(this).toUpperCase().equals("KO") || Language.getLanguage(this).toUpperCase().equals("KO_KR")) {
                STR_Rank = getString(R.string.txt_vote_today_current_rank, String.valueOf(INT_Rank));
                STR_TransVotePercent = getString(R.string.txt_vote_today_current_votepercent, STR_VotePercent);
            } else {
                if (Locale.getDefault().toString().toUpperCase().contains("ZH_CN")) {
                    STR_Rank = getString(R.string.txt_vote_today_current_rank, String.valueOf(INT_Rank));
                    STR_TransVotePercent = getString(R.string.txt_vote_today_current_votepercent, STR_VotePercent);
                } else {
                    // Worked cases: rank 1 gives 1%100/10 = 0, so the switch sees 1 and appends
                    // "st". Rank 12 gives 12/10 = 1, so the switch sees 0 and appends "th". Rank
                    // 22 gives 2 and appends "nd". Rank 113 gives 13/10 = 1 and appends "th". Rank
                    // 0 falls to "th".
                    switch (INT_Rank % 100 / 10 == 1 ? 0 : INT_Rank % 10) { // 11th to 13th, then by the last digit
                        case 1:
                            STR_Rank = getString(R.string.txt_vote_today_current_rank, String.valueOf(INT_Rank)) + "st";
                            break;
                        case 2:
                            STR_Rank = getString(R.string.txt_vote_today_current_rank, String.valueOf(INT_Rank)) + "nd";
                            break;
                        case 3:
                            STR_Rank = getString(R.string.txt_vote_today_current_rank, String.valueOf(INT_Rank)) + "rd";
                            break;
                        default:
                            STR_Rank = getString(R.string.txt_vote_today_current_rank, String.valueOf(INT_Rank)) + "th";
                            break;
                    }
                }
            }
            // The percent string is rebuilt here after every branch with the same format, so the
            // language checks above affect only the rank text.
            STR_TransVotePercent = getString(R.string.txt_vote_today_current_votepercent, STR_VotePercent);
        } else {
            // Any non-zero page type takes this path. The branch structure is the same as above,
            // but it uses the total rank and percent strings.
            if (Language.getLanguage(this).toUpperCase().equals("KO") || Language.getLanguage(this).toUpperCase().equals("KO_KR")) {
                STR_Rank = getString(R.string.txt_vote_total_current_rank, String.valueOf(INT_Rank));
                STR_TransVotePercent = getString(R.string.txt_vote_total_current_votepercent, STR_VotePercent);
            } else {
                if (Locale.getDefault().toString().toUpperCase().contains("ZH_CN")) {
                    STR_Rank = getString(R.string.txt_vote_total_current_rank, String.valueOf(INT_Rank));
                    STR_TransVotePercent = getString(R.string.txt_vote_total_current_votepercent, STR_VotePercent);
                } else {
                    // Same ordinal rule as the today branch: ranks ending in 10 to 19 always get
                    // "th", and otherwise the last digit picks the suffix.
                    switch (INT_Rank % 100 / 10 == 1 ? 0 : INT_Rank % 10) { // 11th to 13th, then by the last digit
                        case 1:
                            STR_Rank = getString(R.string.txt_vote_total_current_rank, String.valueOf(INT_Rank)) + "st";
                            break;
                        case 2:
                            STR_Rank = getString(R.string.txt_vote_total_current_rank, String.valueOf(INT_Rank)) + "nd";
                            break;
                        case 3:
                            STR_Rank = getString(R.string.txt_vote_total_current_rank, String.valueOf(INT_Rank)) + "rd";
                            break;
                        default:
                            STR_Rank = getString(R.string.txt_vote_total_current_rank, String.valueOf(INT_Rank)) + "th";
                            break;
                    }
                }
            }
            STR_TransVotePercent = getString(R.string.txt_vote_total_current_votepercent, STR_VotePercent);
        }

        // Both strings go through Utils.fromHtml before they reach the TextViews.
        txtVoteUseDetailRangk.setText(Utils.fromHtml(STR_Rank));
        txtVoteUseDetailVotePercent.setText(Utils.fromHtml(STR_TransVotePercent));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check matches any default locale string containing ZH_CN, such as zh_CN or
        // zh_CN_#Hans. onStop uses the same test, so start and stop reports stay paired.
        if(!Locale.getDefault().toString().toUpperCase().contains("ZH_CN")) {
            GoogleAnalytics.getInstance(this).reportActivityStart(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(!Locale.getDefault().toString().toUpperCase().contains("ZH_CN")) {
            GoogleAnalytics.getInstance(this).reportActivityStop(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the activity comes back to the foreground, so points, remaining votes and
        // the phone-auth flag are refreshed after returning from any other screen.
        ConnectData();
    }

    /**
     * Sends an empty JSON body with GET to Function_me. Completion is routed through
     * asyncExecuteListener to asyncResultData.
     */
    private void ConnectData() {
        JSONObject jsonData = new JSONObject();

        asyncMeThread = new AsyncThread(this, getString(R.string.Function_me), jsonData, asyncExecuteListener, "GET");
        asyncMeThread.execute();
    }

    onNextDefinitionListener nextListener = new onNextDefinitionListener() {
        @Override
        public void setReconnectNextListener() {
            ConnectData();
        }
    };

    /**
     * Retrying a vote reposts with the current candidate, season and award type fields.
     */
    onNextDefinitionListener nextListener2 = new onNextDefinitionListener() {
        @Override
        public void setReconnectNextListener() {
            ConnectVoteUseData(INT_CandidateID, STR_SeasonType);
        }
    };

    /**
     * Attached only to the me request's AsyncThread; the vote request uses asyncExecuteListener2.
     */
    onAsyncExecuteListener asyncExecuteListener = new onAsyncExecuteListener() {
        @Override
        public void setOnAsyncExecuteListener() {
            asyncResultData();
        }

    };

    /**
     * Builds the vote body from the three values. Android's JSONObject.put with a null value
     * removes the key, so a null SeasonType or AwardType is simply left out. A JSONException is
     * only printed, and the request is still sent.
     */
    private void ConnectVoteUseData(int CandidateID, String SeasonType) {
        JSONObject jsonData = new JSONObject();
        Log.d("nh", "CandidateID : " + CandidateID + ", SeasonType : " + SeasonType + ", AwardType : " + STR_AwardType);

        try {
            jsonData.put("CandidateID", CandidateID);
            jsonData.put("SeasonType", SeasonType);
            jsonData.put("AwardType", STR_AwardType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // POSTs to Function_vote. The result comes back through asyncExecuteListener2 to
        // asyncResultData2.
        asyncVoteUseThread = new AsyncThread(this, getString(R.string.Function_vote), jsonData, asyncExecuteListener2, "POST");
        asyncVoteUseThread.execute();
    }

    onAsyncExecuteListener asyncExecuteListener2 = new onAsyncExecuteListener() {
        @Override
        public void setOnAsyncExecuteListener() {
            asyncResultData2();
        }
    };

    /**
     * Parses the me response. ResponseCode 200 updates points and remaining votes and records the
     * phone-auth flag; -1 hands over to NetworkError; 401 shows a login dialog. Any other code is
     * dispatched on the code inside Data.
     */
    private void asyncResultData() {

        int INT_ResponseCode = 0;
        int code = 0;
        JSONObject jsonObject = null;
        JSONObject jsonData = null;
        String St_Point = null;
        String RemainVoteCount = "";
        String message = null;

        // If no me request has been started, the handler does nothing.
        if (asyncMeThread != null) {
            Log.d("nh", "asyncResultData jsonObject : " + asyncMeThread.getThreadData());

            try {
                jsonObject = new JSONObject(asyncMeThread.getThreadData());
                INT_ResponseCode = jsonObject.getInt("ResponseCode");
                // Data is read before the response code is checked. A response with no Data object
                // therefore throws JSONException and ends in the catch, which reports -1 the same
                // way as ResponseCode -1.
                jsonData = jsonObject.getJSONObject("Data");

                if (INT_ResponseCode == 200) {
                    // Each getString throws if its key is absent, so one missing field sends the
                    // whole response to the catch and leaves the counters unchanged. Only Point,
                    // IsPhoneAuth and the remain count are used afterwards.
                    St_Point = jsonData.getString("Point");
                    String St_CountryType = jsonData.getString("CountryType");
                    String St_PhoneNumberCountry = jsonData.getString("PhoneNumberCountry");
                    String St_ExternalType = jsonData.getString("ExternalType");
                    String St_Role = jsonData.getString("Role");
                    String St_UserCode = jsonData.getString("UserCode");
                    IsPhoneNumber_Auth = jsonData.getString("IsPhoneAuth");
                    String St_MaxiumVoteCount = jsonData.getString("MaxiumVoteCount");
                    String St_PhoneNumber = jsonData.getString("PhoneNumber");
                    String St_Mail = jsonData.getString("Mail");

                    // remaining vote count depends on the award category
                    if("m_m".equals(STR_AwardType)){
                        RemainVoteCount = jsonData.getString("RemainVoteCountM_M");
                    }else if ("m_w".equals((STR_AwardType))){
                        RemainVoteCount = jsonData.getString("RemainVoteCountM_W");
                    }

                    txtVoteUseDetailVoteCount.setText(Utils.fromHtml(getString(R.string.txt_my_point, St_Point)));
                    txtVoteUseDetailDayUseCount.setText(Utils.fromHtml(getString(R.string.txt_my_vote_count, RemainVoteCount)));
                } else if (INT_ResponseCode == -1) {
                    // From here NetworkError takes over, and its reconnect listener reruns
                    // ConnectData.
                    networkMeError.setNetworkErrorCode(INT_ResponseCode);
                } else if (INT_ResponseCode == 401) {
                    // The 401 dialog shows the server's message. Its click handlers come from
                    // AlertListener's login and OK factories.
                    message = jsonData.getString("message");

                    AlertDialog = new CustomAlertDialog(ActivityVoteDetail.this
                            , getString(R.string.txt_custom_alert_title)
                            , Utils.fromHtml(message).toString()
                            , getString(R.string.btn_custom_alert_ok)
                            , getString(R.string.btn_custom_alert_cancel));

                    AlertDialog.setClickEventListener(AlertListener.mLoginClickListener(ActivityVoteDetail.this, AlertDialog)
                            , AlertListener.mOKClickListener(ActivityVoteDetail.this, AlertDialog));

                    if (!AlertDialog.isShowing()) {
                        AlertDialog.show();
                    }
                } else {
                    // message is read before code is tested, so a missing message throws even for
                    // -500, whose dialog ignores it. -500 shows a fixed error text, -410 logs the
                    // user out and closes this screen, and anything else shows the server's
                    // message.
                    code = jsonData.getInt("code");
                    message = jsonData.getString("message");

                    if (code == -500) {
                        AlertDialog = new CustomAlertDialog(ActivityVoteDetail.this
                                , getString(R.string.txt_custom_alert_title)
                                , getString(R.string.txt_custom_alert_contents_exception_error2)
                                , getString(R.string.btn_custom_alert_ok)
                                , listener.mOKClickListener
                        );
                        // Hands the new dialog to the shared Listener whose mOKClickListener was
                        // passed to the dialog.
                        listener.setCustomAlert(AlertDialog);
                        if (!AlertDialog.isShowing()) {
                            AlertDialog.show();
                        }
                    } else if (code == -410) {

                        AlertDialog = new CustomAlertDialog(ActivityVoteDetail.this
                                , getString(R.string.txt_custom_alert_title)
                                , Utils.fromHtml(message).toString()
                                , getString(R.string.btn_custom_alert_ok)
                                , new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dismisses whatever dialog the AlertDialog field holds at click
                                // time, then logs out through ActivityMyPage and finishes this
                                // activity.
                                AlertDialog.dismiss();

                                ActivityMyPage.logout(ActivityVoteDetail.this);

                                finish();
                            }
                        }
                        );
                        listener.setCustomAlert(AlertDialog);
                        if (!AlertDialog.isShowing()) {
                            AlertDialog.show();
                        }
                    } else {
                        AlertDialog = new CustomAlertDialog(ActivityVoteDetail.this
                                , getString(R.string.txt_custom_alert_title)
                                , Utils.fromHtml(message).toString()
                                , getString(R.string.btn_custom_alert_ok)
                                , listener.mOKClickListener
                        );
                        listener.setCustomAlert(AlertDialog);
                        if (!AlertDialog.isShowing()) {
                            AlertDialog.show();
                        }
                    }
                }
            } catch (JSONException e) {
                Log.d("nh", "JSONException : " + e.toString());
                // Parse failures are routed like a -1 response, so the user gets the same
                // reconnect path as for a network error.
                networkMeError.setNetworkErrorCode(-1);
            }
        }
    }

    /**
     * Handles the vote response with the same envelope and error branches as asyncResultData. On
     * 200, Data carries a message to show and a data string that holds the updated Point and
     * remain counts.
     */
    private void asyncResultData2() {
        int INT_ResponseCode = 0;
        int code = 0;
        JSONObject jsonObject = null;
        JSONObject jsonData = null;
        JSONObject jsonPoins = null;
        String St_data = null;
        String St_message = null;
        String St_Point = null;
        // The default here is "0", unlike the me handler's "", so an unmatched award type shows
        // zero remaining votes after a vote.
        String RemainVoteCount = "0";
        String message = null;

        if (asyncVoteUseThread != null) {
            Log.d("nh", "asyncResultData jsonObject : " + asyncVoteUseThread.getThreadData());

            try {
                jsonObject = new JSONObject(asyncVoteUseThread.getThreadData());
                INT_ResponseCode = jsonObject.getInt("ResponseCode");
                jsonData = jsonObject.getJSONObject("Data");

                if (INT_ResponseCode == 200) {
                    St_message = jsonData.getString("message");
                    St_data = jsonData.getString("data");

                    // data arrives as a string containing JSON rather than a nested object, hence
                    // this second parse. Text that is not JSON throws into the catch.
                    jsonPoins = new JSONObject(St_data);
                    St_Point = jsonPoins.getString("Point");

                    // remaining vote count depends on the award category
                    if("m_m".equals(STR_AwardType)){
                        RemainVoteCount = jsonPoins.getString("RemainVoteCountM_M");
                    }else if ("m_w".equals((STR_AwardType))){
                        RemainVoteCount = jsonPoins.getString("RemainVoteCountM_W");
                    }

                    txtVoteUseDetailVoteCount.setText(Utils.fromHtml(getString(R.string.txt_my_point, St_Point)));
                    txtVoteUseDetailDayUseCount.setText(Utils.fromHtml(getString(R.string.txt_my_vote_count, RemainVoteCount)));

                    // The success dialog shows the server's message with continue and cancel
                    // labels. ReVoteUseClickListener and listener.mOKClickListener are its two
                    // click handlers.
                    AlertDialog = new CustomAlertDialog(ActivityVoteDetail.this
                            , getString(R.string.txt_custom_alert_title)
                            , St_message
                            , getString(R.string.btn_vote_use_continue)
                            , getString(R.string.btn_custom_alert_cancel)
                            , ReVoteUseClickListener
                            , listener.mOKClickListener
                    );
                    listener.setCustomAlert(AlertDialog);
                    if (!AlertDialog.isShowing()) {
                        AlertDialog.show();
                    }
                } else if (INT_ResponseCode == -1) {
                    // NetworkError's reconnect listener for this request reposts the vote with the
                    // same candidate and season.
                    networkVoteUseError.setNetworkErrorCode(INT_ResponseCode);
                } else if (INT_ResponseCode == 401) {
                    message = jsonData.getString("message");

                    AlertDialog = new CustomAlertDialog(ActivityVoteDetail.this
                            , getString(R.string.txt_custom_alert_title)
                            , Utils.fromHtml(message).toString()
                            , getString(R.string.btn_custom_alert_ok)
                            , getString(R.string.btn_custom_alert_cancel));

                    AlertDialog.setClickEventListener(AlertListener.mLoginClickListener(ActivityVoteDetail.this, AlertDialog)
                            , AlertListener.mOKClickListener(ActivityVoteDetail.this, AlertDialog));

                    if (!AlertDialog.isShowing()) {
                        AlertDialog.show();
                    }
                } else {
                    // Dispatches on the code inside Data exactly as the me handler does, including
                    // logout on -410 and the fixed error text on -500.
                    code = jsonData.getInt("code");
                    message = jsonData.getString("message");

                    if (code == -500) {
                        AlertDialog = new CustomAlertDialog(ActivityVoteDetail.this
                                , getString(R.string.txt_custom_alert_title)
                                , getString(R.string.txt_custom_alert_contents_exception_error2)
                                , getString(R.string.btn_custom_alert_ok)
                                , listener.mOKClickListener
                        );
                        listener.setCustomAlert(AlertDialog);
                        if (!AlertDialog.isShowing()) {
                            AlertDialog.show();
                        }
                    } else if (code == -410) {
                        AlertDialog = new CustomAlertDialog(ActivityVoteDetail.this
                                , getString(R.string.txt_custom_alert_title)
                                , Utils.fromHtml(message).toString()
                                , getString(R.string.btn_custom_alert_ok)
                                , new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog.dismiss();

                                ActivityMyPage.logout(ActivityVoteDetail.this);

                                finish();
                            }
                        }
                        );
                        listener.setCustomAlert(AlertDialog);
                        if (!AlertDialog.isShowing()) {
                            AlertDialog.show();
                        }
                    } else {
                        AlertDialog = new CustomAlertDialog(ActivityVoteDetail.this
                                , getString(R.string.txt_custom_alert_title)
                                , Utils.fromHtml(message).toString()
                                , getString(R.string.btn_custom_alert_ok)
                                , listener.mOKClickListener
                        );
                        listener.setCustomAlert(AlertDialog);
                        if (!AlertDialog.isShowing()) {
                            AlertDialog.show();
                        }
                    }
                }
            } catch (JSONException e) {
                Log.d("nh", "JSONException : " + e.toString());
                // Any parse failure in the vote response triggers the vote request's reconnect
                // path rather than the me request's.
                networkVoteUseError.setNetworkErrorCode(-1);
            }
        }
    }

    /**
     * Dismisses the success dialog and posts another vote for the same candidate, season and award
     * type. Each successful vote opens a new dialog with this handler, so pressing continue can
     * repeat voting until the server returns a code other than 200.
     */
    View.OnClickListener ReVoteUseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.dismiss();
            ConnectVoteUseData(INT_CandidateID, STR_SeasonType);
        }
    };
}
