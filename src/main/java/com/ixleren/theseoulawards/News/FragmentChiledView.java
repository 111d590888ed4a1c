/*
 * Shows one news tab as a WebView that loads one of four service pages, chosen by the position
 * argument, and sends the app version, the language and any stored login values as request
 * headers. A URL held in the static move_url field replaces the default page when it contains that
 * page's address. Later navigations go through WebClient, which hands intent: and tvcast: links to
 * other activities and reloads every other link itself with headers, adding the login values only
 * for the service hosts. Pages call back through AndroidBridge to open an outside or in-app
 * browser, and WebChromeClients and WebClient both drive the shared progress indicator.
 */
package com.ixleren.theseoulawards.News;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ixleren.theseoulawards.ActivityWebBrowser;
import com.ixleren.theseoulawards.Library.CustomProgress;
import com.ixleren.theseoulawards.Library.Language;
import com.ixleren.theseoulawards.Library.Listener;
import com.ixleren.theseoulawards.R;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as a View.OnKeyListener, so onKey runs only for a view this listener has been set on.
 */
public class FragmentChiledView extends Fragment implements View.OnKeyListener {
    private FrameLayout layoutFrameView = null;
    private final static String ARG_POSITION = "position";
    private CustomProgress progress = null;
    private Listener listener = null;
    private WebView webview = null;
    /**
     * Static, so every instance shares one value: the URL constructor sets it for all tabs, and
     * each tab reads it when it loads its page.
     */
    private static String move_url = null;
    private SharedPreferences pref = null;
    /**
     * AndroidBridge posts its work here, because JavaScript interface calls arrive on a WebView
     * background thread, not the UI thread.
     */
    private final Handler handler = new Handler();
    /**
     * Tab index read from the arguments; values 0 to 3 pick the page loaded in onActivityCreated.
     */
    private int position = 0;

    /**
     * No-argument constructor used by newInstance and by the system when it recreates the
     * fragment.
     */
    public FragmentChiledView(){

    }

    /**
     * Only stores the URL in the static field and sets no arguments, so an instance built this way
     * has no position of its own.
     */
    @SuppressLint("ValidFragment")
    public FragmentChiledView(String url){
        move_url = url;
    }

    /**
     * The position goes into the arguments bundle, so it survives recreation and is read back in
     * onActivityCreated.
     */
    public static FragmentChiledView newInstance(int position){
        FragmentChiledView fragmentChiledView = new FragmentChiledView();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragmentChiledView.setArguments(args);

        return fragmentChiledView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        // Inflated with no parent, so the root element's layout attributes are not resolved
        // against container.
        return  inflater.inflate(R.layout.fragment_new_view, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        // getView() is non-null by this point; the WebView is built in code and added to the frame
        // so that it fills it.
        layoutFrameView = (FrameLayout) getView().findViewById(R.id.layoutFrameView);
        webview = new WebView(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webview.setLayoutParams(params);
        layoutFrameView.addView(webview);
        webview.setWebViewClient(new WebClient());
        webview.setWebChromeClient(new WebChromeClients());
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setUseWideViewPort(true);
        // Initial scale 1, together with the wide viewport and overview mode, opens pages zoomed
        // out to the screen width.
        webview.setInitialScale(1);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Pages that declare no charset are decoded as euc-kr.
        webview.getSettings().setDefaultTextEncodingName("euc-kr");
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webview.getSettings().setLoadsImagesAutomatically(true);

        String userAgent = webview.getSettings().getUserAgentString();
        // Appends ";<language>;AndroidAPP;package(<package name>)" to the default user agent
        // string.
        webview.getSettings().setUserAgentString(userAgent + ";" + Language.getLanguage(getActivity()) + ";AndroidAPP" + ";package(" + getContext().getPackageName() + ")");
        // Page scripts reach AndroidBridge as the global object Android, for example
        // Android.callAndroid(code, value).
        webview.addJavascriptInterface(new FragmentChiledView.AndroidBridge(), "Android");
        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.setBackgroundColor(Color.TRANSPARENT);

        pref = getActivity().getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), Context.MODE_PRIVATE);
        progress = new CustomProgress(getActivity());
        listener = new Listener(getActivity());

        // Parses the first three characters of the release string as a number: "4.4.2" gives 4.4,
        // which lies in [3.0, 5.0) and switches the WebView to software rendering, while "5.1.1"
        // gives 5.1 and keeps the default. Release "2.3.6" is excluded before parsing, and a
        // release shorter than three characters, such as "9", skips the check.
        if(Build.VERSION.RELEASE.equals("2.3.6") == false){
            if(Build.VERSION.RELEASE.length() >= 3){
                String STR_Build_Version = Build.VERSION.RELEASE.substring(0, 3);

                double VER_BUILD_VERSION = Double.parseDouble(STR_Build_Version);
                if(VER_BUILD_VERSION >= 3.0 && VER_BUILD_VERSION < 5.0){
                    webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            }
        }

        // Depends on the arguments set by newInstance; getArguments() is null for an instance made
        // by a constructor alone.
        position = getArguments().getInt(ARG_POSITION);
        // Shown here and hidden by onPageFinished, or when progress reaches 100.
        progress.setStartProgress();
        // Each value defaults to an empty string, and an empty value leaves its header out below.
        String STR_AccessToken = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), "");
        String STR_UserCode = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_CODE), "");
        String STR_Email = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_EMAIL_ADDRESS), "");

        Map<String, String> extraHeaders = new HashMap<String, String>();
        // Uppercased first, so the checks ignore case: "ko_kr" becomes "KO_KR" and maps to ko,
        // "zh_TW" contains ZH and maps to zh, and anything else, such as "ja", falls back to en.
        String STR_Language = Language.getLanguage(getContext()).toUpperCase();

        if(STR_Language.equals("KO") || STR_Language.equals("KO_KR")){
            STR_Language = "ko";
        }else if(STR_Language.toUpperCase().contains("ZH")){
            STR_Language = "zh";
        }else{
            STR_Language = "en";
        }

        // The value is the versionName from getAppVersion, which can be null.
        extraHeaders.put("Version", getAppVersion());
        extraHeaders.put("Accept-Language", STR_Language);
        if("".equals(STR_AccessToken) == false){
            extraHeaders.put("Authorization", STR_AccessToken);
        }

        if("".equals(STR_UserCode) == false){
            extraHeaders.put("UserCode", STR_UserCode);
        }

        if("".equals(STR_Email) == false){
            extraHeaders.put("Email", STR_Email);
        }

        // Each case loads move_url only when it contains that tab's page URL, and otherwise loads
        // the tab's own page; a position outside 0 to 3 loads nothing. The page URL is used as a
        // regular expression in matches, so each '.' in it matches any character.
        switch(position){
            case 0:
                if(move_url != null){
                    if(move_url.matches(".*" + getString(R.string.Webview_Notice) + ".*")){
                        webview.loadUrl(move_url, extraHeaders);
                    }else{
                        webview.loadUrl(getString(R.string.Webview_Notice), extraHeaders);
                    }
                }else{
                    webview.loadUrl(getString(R.string.Webview_Notice), extraHeaders);
                }
                break;
            case 1:
                if(move_url != null){
                    if(move_url.matches(".*" + getString(R.string.Webview_News) + ".*")){
                        webview.loadUrl(move_url, extraHeaders);
                    }else{
                        webview.loadUrl(getString(R.string.Webview_News), extraHeaders);
                    }
                }else{
                    webview.loadUrl(getString(R.string.Webview_News), extraHeaders);
                }
                break;
            case 2:
                if(move_url != null){
                    if(move_url.matches(".*" + getString(R.string.Webview_Tvcast) + ".*")){
                        webview.loadUrl(move_url, extraHeaders);
                    }else{
                        webview.loadUrl(getString(R.string.Webview_Tvcast), extraHeaders);
                    }
                }else{
                    webview.loadUrl(getString(R.string.Webview_Tvcast), extraHeaders);
                }
                break;
            case 3:
                if(move_url != null){
                    if(move_url.matches(".*" + getString(R.string.Webview_Event) + ".*")){
                        webview.loadUrl(move_url, extraHeaders);
                    }else{
                        webview.loadUrl(getString(R.string.Webview_Event), extraHeaders);
                    }
                }else{
                    webview.loadUrl(getString(R.string.Webview_Event), extraHeaders);
                }
                break;
        }
    }

    /**
     * Loads without the extra headers that the first load and the links followed through WebClient
     * carry.
     */
    public void setPageMove(String url){
        webview.loadUrl(url);
    }

    /**
     * True when the host of url equals the host of any of the four tab pages, ignoring case. A URL
     * with no host, such as about:blank, gives false. WebClient uses this to decide whether to add
     * the login headers.
     */
    private boolean isServiceHost(String url){
        String host = Uri.parse(url).getHost();
        if(host == null){
            return false;
        }
        int[] pageIds = {R.string.Webview_Notice, R.string.Webview_News, R.string.Webview_Tvcast, R.string.Webview_Event};
        for(int pageId : pageIds){
            String pageHost = Uri.parse(getString(pageId)).getHost();
            if(pageHost != null && pageHost.equalsIgnoreCase(host)){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the installed versionName, or null when the package lookup throws
     * NameNotFoundException.
     */
    public String getAppVersion(){
        PackageInfo packageInfo = null;
        try {
            packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {}

        return packageInfo != null ? packageInfo.versionName : null;
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (webview != null) {
            // Destroying the WebView waits for the zoom-controls timeout, taken as milliseconds by
            // Timer.schedule, and then runs on the UI thread, where WebView calls must be made.
            long timeoutSec = ViewConfiguration.getZoomControlsTimeout();
            // Taken now: the fragment is detached by the time the timer fires.
            final Activity activity = getActivity();
            final Timer webviewDestroyTimer = new Timer();
            webviewDestroyTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling inside the task ends the timer's thread after this single run.
                    webviewDestroyTimer.cancel();
                    // When no activity was attached at onDestroy, nothing is posted and the
                    // WebView is left as it is.
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                webview.destroy();
                                webview = null;
                            }
                        });
                    }
                }
            }, timeoutSec);
        }

        super.onDestroy();
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean result = false;

        // Back is consumed every time it arrives, even when there is no history to go back to, so
        // this listener never passes the press on.
        if ((keyCode == KeyEvent.KEYCODE_BACK)){
            if(webview.canGoBack()){
                webview.goBack();
            }

            Log.d("nh", "KEYCODE_BACK");
            result = true;
        }
        return result;
    }

    public class AndroidBridge {
        @JavascriptInterface
        public void callAndroid(final String code, final String value) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Code "browser" expects value to be JSON with a URL field and opens it with
                    // ACTION_VIEW in an outside app. Code "newdepth" expects URL and Title fields
                    // and opens ActivityWebBrowser with both as extras. Other codes are ignored,
                    // and malformed JSON or a missing field only prints the stack trace.
                    if (code.equals("browser")) {
                        try {
                            JSONObject jsonObject = new JSONObject(value);
                            String STR_URL = jsonObject.getString("URL");
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(STR_URL));
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else if(code.equals("newdepth")){
                        try {
                            JSONObject jsonObject = new JSONObject(value);
                            String STR_URL = jsonObject.getString("URL");
                            String STR_Title = jsonObject.getString("Title");

                            Intent intentBrowser = new Intent(getActivity(), ActivityWebBrowser.class);
                            intentBrowser.putExtra("URL", STR_URL);
                            intentBrowser.putExtra("Title", STR_Title);
                            startActivity(intentBrowser);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            });
        }
    }

    class WebChromeClients extends WebChromeClient{
        @Override
        public void onProgressChanged(WebView view, int INT_Progress) {
            // Any value below 100 shows the indicator again, so it stays up until a load
            // completes.
            if (INT_Progress == 100) {
                progress.setEndProgress();
            } else {
                progress.setStartProgress();
            }
        }
    }

    class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.d("nh", "url : " + url);
            Log.d("nh", "shouldOverrideUrlLoading");

            // For intent: links, if no activity resolves the parsed intent but it names a package,
            // a market search for that package opens; otherwise the intent's data URI opens with
            // ACTION_VIEW. A parse failure or no matching activity falls through to return false,
            // which hands the URL back to the WebView.
            if (url.startsWith("intent:")) {
                try {
                    Intent it = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                    if (getActivity().getPackageManager().resolveActivity(it, 0) == null) {
                        String pkgName = it.getPackage();
                        if (pkgName != null) {
                            Uri uri = Uri.parse("market://search?q=pname:" + pkgName);
                            it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                            return true;
                        }
                    }
                    Uri uri = it.getData();
                    it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                    return true;
                } catch (ActivityNotFoundException e) {
                    Log.d("nh", "ActivityNotFoundException : " + e.toString());
                } catch (URISyntaxException e) {
                    Log.d("nh", "URISyntaxException : " + e.toString());
                }
            }else if(url.startsWith("tvcast:")){
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(getActivity(), PlayerActivity.class);

                    intent.putExtra("url", URLDecoder.decode(uri.getQueryParameter("url"), "utf-8"));
                    startActivity(intent);
                    return true;
                }catch(UnsupportedEncodingException e){}
            }else{
                // Every other URL is loaded here instead of by the WebView so that headers can be
                // attached, and returning true stops the WebView's own load. Version and
                // Accept-Language go to every host, and the login values go only where
                // isServiceHost is true.
                String STR_AccessToken = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), "");
                String STR_UserCode = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_CODE), "");
                String STR_Email = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_EMAIL_ADDRESS), "");
                Map<String, String> extraHeaders = new HashMap<String, String>();
                String STR_Language = Language.getLanguage(getContext()).toUpperCase();


                if(STR_Language.equals("KO") || STR_Language.equals("KO_KR")){
                    STR_Language = "ko";
                }else if(STR_Language.toUpperCase().contains("ZH")){
                    STR_Language = "zh";
                }else{
                    STR_Language = "en";
                }

                extraHeaders.put("Version", getAppVersion());
                extraHeaders.put("Accept-Language", STR_Language);
                if(isServiceHost(url)){
                    if("".equals(STR_AccessToken) == false){
                        extraHeaders.put("Authorization", STR_AccessToken);
                    }

                    if("".equals(STR_UserCode) == false){
                        extraHeaders.put("UserCode", STR_UserCode);
                    }

                    if("".equals(STR_Email) == false){
                        extraHeaders.put("Email", STR_Email);
                    }
                }

                view.loadUrl(url, extraHeaders);

                return true;
            }
            // Reached only when an intent: or tvcast: link failed to launch.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Hides the indicator even if progress never reported 100.
            progress.setEndProgress();
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler sslhandler, SslError error) {
            // Shows the certificate error message with a single cancel button, which cancels the
            // load through sslhandler.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.txt_custom_alert_notification_error_ssl_cert_invalid);
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sslhandler.cancel();
                }
            });

            final AlertDialog dialog = builder.create();
            dialog.show();
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // For each listed code, the failed page is replaced by a blank page and then by an
            // inline notice centred on the screen; codes not listed keep the WebView's default
            // handling.
            switch(errorCode){
                case ERROR_AUTHENTICATION:
                case ERROR_BAD_URL:
                case ERROR_CONNECT:
                case ERROR_FAILED_SSL_HANDSHAKE:
                case ERROR_FILE:
                case ERROR_FILE_NOT_FOUND:
                case ERROR_HOST_LOOKUP:
                case ERROR_IO:
                case ERROR_PROXY_AUTHENTICATION:
                case ERROR_REDIRECT_LOOP:
                case ERROR_TIMEOUT:
                case ERROR_TOO_MANY_REQUESTS:
                case ERROR_UNKNOWN:
                case ERROR_UNSUPPORTED_AUTH_SCHEME:
                case ERROR_UNSUPPORTED_SCHEME:
                    view.loadUrl("about:blank");
                    StringBuffer sb = new StringBuffer();
                    sb.append("<html><head><meta name='viewport' content='width=device-width, initial-scale=1'><meta charset='utf-8'></head>");
                    sb.append("<body><p style = 'margin-top:50%;width:100%' align = 'center'>네트워크가 불안정하여 서버에 연결할 수 없습니다.</p></body></html>");

                    // The UTF-8 content type and encoding let the non-ASCII notice text display as
                    // written.
                    view.loadData(sb.toString(), "text/html; charset=utf-8", "utf-8");
                    break;
            }
        }
    }
}
