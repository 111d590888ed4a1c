/*
 * Each instance loads one tab of the history page into a WebView. newInstance puts the tab
 * position into the fragment arguments. onActivityCreated builds request headers from the
 * preference file and the app version and appends the position as the tab query. The token, user
 * code and e-mail headers are sent only when a value is stored.
 */
package com.ixleren.theseoulawards.Setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixleren.theseoulawards.Library.Language;
import com.ixleren.theseoulawards.R;

import java.util.HashMap;
import java.util.Map;

/**
 * One history tab: the server's history page for the tab at this position (0 votes, 1 charges),
 * loaded with the app's headers and the stored access token, like the news pages.
 */
public class FragmentHistory extends Fragment {
    private final static String ARG_POSITION = "position";

    /**
     * Uses arguments rather than a constructor parameter, because the framework restores arguments
     * when it recreates the fragment.
     */
    public static FragmentHistory newInstance(int position) {
        FragmentHistory fragmentHistory = new FragmentHistory();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragmentHistory.setArguments(args);

        return fragmentHistory;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        WebView webview = (WebView) getView().findViewById(R.id.webHistory);
        // A plain WebViewClient keeps link clicks inside this WebView.
        webview.setWebViewClient(new WebViewClient());
        webview.getSettings().setJavaScriptEnabled(true);

        SharedPreferences pref = getActivity().getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), Context.MODE_PRIVATE);
        String STR_AccessToken = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), "");
        String STR_UserCode = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_CODE), "");
        String STR_Email = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_EMAIL_ADDRESS), "");

        Map<String, String> extraHeaders = new HashMap<String, String>();
        // Reduced to ko, zh or en: ko_KR and ko map to ko, any locale containing ZH such as zh_TW
        // maps to zh, and everything else, for example ja_JP, maps to en.
        String STR_Language = Language.getLanguage(getContext()).toUpperCase();

        if(STR_Language.equals("KO") || STR_Language.equals("KO_KR")){
            STR_Language = "ko";
        }else if(STR_Language.contains("ZH")){
            STR_Language = "zh";
        }else{
            STR_Language = "en";
        }

        extraHeaders.put("Version", getAppVersion());
        extraHeaders.put("Accept-Language", STR_Language);
        if("".equals(STR_AccessToken) == false){
            // The token is sent exactly as stored, with no scheme prefix.
            extraHeaders.put("Authorization", STR_AccessToken);
        }

        if("".equals(STR_UserCode) == false){
            extraHeaders.put("UserCode", STR_UserCode);
        }

        if("".equals(STR_Email) == false){
            extraHeaders.put("Email", STR_Email);
        }

        // For position 1 the address is the Webview_History string followed by ?tab=1.
        webview.loadUrl(getString(R.string.Webview_History) + "?tab=" + getArguments().getInt(ARG_POSITION), extraHeaders);
    }

    /**
     * Returns the installed versionName, or null when the package lookup fails; the exception is
     * ignored.
     */
    public String getAppVersion(){
        PackageInfo packageInfo = null;
        try {
            packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {}

        return packageInfo != null ? packageInfo.versionName : null;
    }
}
