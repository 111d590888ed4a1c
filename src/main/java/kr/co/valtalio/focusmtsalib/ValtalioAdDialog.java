/*
 * Shows a full-screen dialog whose WebView loads the ad page built from the user, advertising and
 * device ids, and lets that page drive native actions through a JavaScript bridge named "android".
 * Page calls store the chosen ad's fields in gotoLink and send GET requests through the shared
 * Volley queue. On success they call back into the page's script, and the page later asks to open
 * the landing URL or launch the app. checkRoot, set by the page, decides whether dragging is
 * blocked and what cancel does: close and report CLOSE, hand the close to the page, or refuse.
 */
package kr.co.valtalio.focusmtsalib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ValtalioAdDialog extends Dialog {

    private static final String TAG = ValtalioAdDialog.class.getSimpleName();
    private static final String PREFS_NAME = "valtalio_awards_prefs";
    private static final String PRFS_KEY = "valtalio_awards_first";

    private WebView webView;
    private ProgressBar progressBar;
    private String uid, googleId, deviceId;
    private RelativeLayout layoutLoading;

    /**
     * Written by the page through sendRoot on the bridge thread and read on the main thread, hence
     * volatile; it is 0 until the first load starts, then 1. At 1 scrolling works and cancel
     * closes; any other value blocks drags, and cancel hands off to the page on 2, toasts on 3 and
     * does nothing otherwise.
     */
    private volatile int checkRoot;
    // Ad state set from the page: point/landing URL, smtype, mid, adtype, adcode, package, type
    private String[] gotoLink = {"", "", "", "", "", "", "", ""};

    public ValtalioAdDialog(Context context, String _uid, String _googleId, String _deviceId) {
        // The black no-title theme gives a full-screen window, and the white background shows
        // behind the page until it draws.
        super(context, android.R.style.Theme_Black_NoTitleBar);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        uid = _uid;
        googleId = _googleId;
        deviceId = _deviceId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fmi_award_layout_dialog);

        layoutLoading = (RelativeLayout)findViewById(R.id.loading);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        webView = (WebView)findViewById(R.id.webView);
        // Only the first dialog created since install (see isFirst) wipes the WebView's history
        // and cache.
        if(isFirst()) {
            webView.clearHistory();
            webView.clearCache(true);
        }

        webView.setWebViewClient(new WebViewClientClass());
        // Exposes AndroidBridge to page scripts as window.android; it only works because
        // JavaScript is enabled below.
        webView.addJavascriptInterface(new AndroidBridge(), "android");
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // With app cache off and LOAD_NO_CACHE, each load fetches the page from the network.
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event, so while checkRoot is anything but 1 drag
                // moves are swallowed and the page cannot scroll, while taps still pass through.
                return  (checkRoot == 1) ? (false) : (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });

        Animation animationRotate = AnimationUtils.loadAnimation(getContext(), R.anim.fmi_award_anim_rotator);
        animationRotate.setRepeatCount(Animation.INFINITE);
        // The rotation repeats without end; it stops showing when onPageFinished removes the
        // loading layout that holds the spinner.
        progressBar.startAnimation(animationRotate);

        webView.loadUrl(getUrl());
        // Set after the load is started, so closing and scrolling are enabled by default until the
        // page calls sendRoot.
        checkRoot = 1;
    }

    /**
     * The stored flag defaults to true and is written false on that first read, with apply saving
     * it in the background. So this returns true once, and every later call in this or any later
     * dialog returns false until the app's data is cleared.
     */
    private boolean isFirst() {
        Boolean isFirst = getContext().getSharedPreferences(PREFS_NAME, getContext().MODE_PRIVATE).getBoolean(PRFS_KEY, true);
        if(isFirst) {
            SharedPreferences preferences = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(PRFS_KEY, false);
            editor.apply();
        }
        return isFirst;
    }

    // The page this dialog shows; ValtalioSpecialAdDialog and ValtalioMissionDialog show others.
    protected String getAdUrl() {
        return ValtalioConstants.AD_URL;
    }

    /**
     * Each id is appended as it is, without encoding, after a '&'. For example, uid "u1", adid
     * "g1" and puid2 "d1" give the base URL followed by "&uid=u1&adid=g1&puid2=d1".
     */
    private String getUrl() {
        StringBuffer sbuffer = new StringBuffer(getAdUrl());
        sbuffer.append("&uid=").append(uid);
        sbuffer.append("&adid=").append(googleId);
        sbuffer.append("&puid2=").append(deviceId);

        return sbuffer.toString();
    }

    // The page calls these on the WebView's bridge thread; what touches the screen is posted to
    // the main thread.
    private class AndroidBridge {
        @JavascriptInterface
        public void closebox() {
            // Posting to the main thread runs cancel there, so the page's close request follows
            // the same checkRoot rules as the back key.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    cancel();
                }
            });
        }

        /**
         * The answer goes straight back to the calling script as a boolean.
         */
        @JavascriptInterface
        public boolean checkpkg(String pkgName) {
            return isPackageInstalled(pkgName, getContext());
        }

        @JavascriptInterface
        public void dialogshow(final String Message) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext().getApplicationContext(), Message, Toast.LENGTH_LONG).show();
                }
            });
        }

        /**
         * The new value takes effect on the next touch or cancel; see the field for what each
         * value does.
         */
        @JavascriptInterface
        public void sendRoot(int check) {
            checkRoot = check;
        }

        /**
         * Uses the package stored by the last mission_goto or landing_check; does nothing when
         * none is stored or the package has no launch intent.
         */
        @JavascriptInterface
        public void mission_run() {
            if (!gotoLink[5].equals("")) {
                Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(gotoLink[5]);
                if (intent != null) {
                    getContext().startActivity(intent);
                }
            }
        }

        /**
         * Stores the mission's fields, then asks the mission server about them. Volley delivers
         * both the response and the error to the main thread, so the handlers below may call the
         * WebView and show toasts directly.
         */
        @JavascriptInterface
        public void mission_goto(String smtype, String mid, String adtype, String adcode, String pkg, String type, String point) {
            gotoLink[0] = point;
            gotoLink[1] = smtype;
            gotoLink[2] = mid;
            gotoLink[3] = adtype;
            gotoLink[4] = adcode;
            gotoLink[5] = pkg;
            gotoLink[6] = type;
            StringBuffer sbuffer = new StringBuffer(ValtalioConstants.MISSION_URL);
            sbuffer.append("?ad_type=").append(adtype);
            sbuffer.append("&aid=").append(adcode);
            sbuffer.append("&mid=").append(mid);
            sbuffer.append("&uid=").append(uid);
            sbuffer.append("&adid=").append(googleId);
            sbuffer.append("&puid2=").append(deviceId);
            sbuffer.append("&smtype=").append(smtype);
            sbuffer.append("&point=").append(point);
            JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, sbuffer.toString(), null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Code 10 passes the server's point count to the page's fnMissoinShow.
                        // smtype is written unquoted and adcode quoted, so smtype 3, adcode "A1"
                        // and ResultPoint 50 run fnMissoinShow(3, 'A1', 50). Code 200, any other
                        // code, a missing field or a network error each end in a toast, and the
                        // failure text depends on whether smtype is "3".
                        if (response.getInt("ResultCode") == 10) {
                            webView.loadUrl("javascript:fnMissoinShow(" + gotoLink[1] + ", '" + gotoLink[4] + "', " + response.getInt("ResultPoint") + ");");
                        } else if (response.getInt("ResultCode") == 200) {
                            Toast.makeText(getContext().getApplicationContext(), "이미 참여하였습니다.", Toast.LENGTH_SHORT).show();
                        } else {
                            if(gotoLink[1].equals("3")) {
                                Toast.makeText(getContext().getApplicationContext(), "출석충전에 참여할 수 없습니다. 잠시후 참여하십시오.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext().getApplicationContext(), "럭키충전에 참여할 수 없습니다. 잠시후 참여하십시오.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        if(gotoLink[1].equals("3")) {
                            Toast.makeText(getContext().getApplicationContext(), "출석충전에 참여할 수 없습니다. 잠시후 참여하십시오.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext().getApplicationContext(), "럭키충전에 참여할 수 없습니다. 잠시후 참여하십시오.", Toast.LENGTH_SHORT).show();
                        }
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    if(gotoLink[1].equals("3")) {
                        Toast.makeText(getContext().getApplicationContext(), "출석충전에 참여할 수 없습니다. 잠시후 참여하십시오.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext().getApplicationContext(), "럭키충전에 참여할 수 없습니다. 잠시후 참여하십시오.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            VolleySingleton.getInstance(getContext().getApplicationContext()).getRequestQueue().add(objectRequest);
        }

        @JavascriptInterface
        public void landing_check(final String smtype, String mid, String adtype, String adcode, String pkg, String type) {
            Boolean isPkgCheck = isPackageInstalled(pkg, getContext());
            gotoLink[0] = "";
            gotoLink[1] = smtype;
            gotoLink[2] = mid;
            gotoLink[3] = adtype;
            gotoLink[4] = adcode;
            gotoLink[5] = pkg;
            gotoLink[6] = type;

            if(isPkgCheck) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext().getApplicationContext(),"이미 앱이 설치되어 있습니다.", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                StringBuffer sbuffer = new StringBuffer(ValtalioConstants.LANDING_URL);
                sbuffer.append("?ad_type=").append(adtype);
                sbuffer.append("&aid=").append(adcode);
                sbuffer.append("&mid=").append(mid);
                sbuffer.append("&uid=").append(uid);
                sbuffer.append("&adid=").append(googleId);
                sbuffer.append("&puid2=").append(deviceId);
                JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, sbuffer.toString(), null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Code 10 takes the landing URL from the reply. Code 2000 builds a
                            // Play Store market URI for the package, but only for smtype "3" or
                            // "4". Either way the page's fnReadShow is then run.
                            if (response.getInt("ResultCode") == 10) {
                                gotoLink[0] = response.getString("LandingURL");
                                webView.loadUrl("javascript:fnReadShow();");
                            } else if (response.getInt("ResultCode") == 2000) {
                                if(gotoLink[1].equals("3") || gotoLink[1].equals("4")) {
                                    gotoLink[0] = "market://details?id=" + gotoLink[5];
                                    webView.loadUrl("javascript:fnReadShow();");
                                } else {
                                    Toast.makeText(getContext().getApplicationContext(), "이미 광고에 참여하셨습니다.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Any other code gives one toast, while parse and network failures
                                // share a different one.
                                Toast.makeText(getContext().getApplicationContext(), "광고에 참여할 수 없는 기기 입니다.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getContext().getApplicationContext(), "광고에 참여에 실패하였습니다. 잠시후 참여하십시오.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getContext().getApplicationContext(), "광고에 참여에 실패하였습니다. 잠시후 참여하십시오.", Toast.LENGTH_SHORT).show();
                    }
                });
                VolleySingleton.getInstance(getContext().getApplicationContext()).getRequestQueue().add(objectRequest);
            }
        }

        @JavascriptInterface
        public void landing_goto() {
            // Opens the stored URL with ACTION_VIEW, so whichever app handles that URI takes over.
            // For type "1" or "5" it also registers the ad through ValtalioAwards.installCheck,
            // which parses adtype as an integer.
            if (!gotoLink[0].equals("")) {
                Intent gotoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(gotoLink[0]));
                getContext().startActivity(gotoIntent);

                if(gotoLink[6].equals("1") || gotoLink[6].equals("5")) {
                    ValtalioAwards.installCheck(gotoLink[3], gotoLink[4], gotoLink[5], gotoLink[2]);
                }
            }
        }

        @JavascriptInterface
        public void copytext(final String text) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Uses the older text-only ClipboardManager, then confirms with a one-button
                    // alert built on the dialog's context.
                    android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) getContext().getSystemService(getContext().CLIPBOARD_SERVICE);
                    clipboardManager.setText(text);
                    AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                    alert.setNegativeButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    alert.setMessage("클립보드에 복사되었습니다.");
                    alert.show();
                }
            });
        }

        @JavascriptInterface
        public void share(String text, String subject) {
            // Builds a plain-text send intent carrying the subject and body, and shows the system
            // chooser so the user picks the target app.
            Intent mssg = new Intent(Intent.ACTION_SEND);
            mssg.addCategory(Intent.CATEGORY_DEFAULT);
            mssg.putExtra(Intent.EXTRA_SUBJECT, subject);
            mssg.putExtra(Intent.EXTRA_TEXT, text);
            mssg.putExtra(Intent.EXTRA_TITLE, "공유하기");
            mssg.setType("text/plain");
            getContext().startActivity(Intent.createChooser(mssg, "공유하기"));
        }
    }

    /**
     * The NameNotFoundException thrown for an unknown name serves as the "not installed" answer.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private class WebViewClientClass extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // mailto links go to a mail app through ACTION_SENDTO instead of loading in the view.
            if (url.startsWith("mailto:")) {
                Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                getContext().startActivity(i);
            } else if (Uri.parse(getAdUrl()).getHost().equals(Uri.parse(url).getHost())) {
                view.loadUrl(url);
            } else {
                // Other sites open outside the dialog, away from the page bridge.
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            // Always true, because each branch has already handled the URL and the WebView must
            // not load it again.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs after every page load, but the overlay is removed only once, since nulling the
            // field makes later loads skip this.
            if (layoutLoading != null) {
                RelativeLayout mainLayout = (RelativeLayout) layoutLoading.getParent();
                mainLayout.removeView(layoutLoading);
                layoutLoading = null;
            }
        }
    }

    @Override
    public void cancel() {
        // Called by the back key and by the page's closebox. In mode 1 it reports CLOSE with code
        // 0 and an empty five-slot array to the callback the show call stored, then closes. In
        // mode 2 the page's fnClose decides, and in mode 3 a toast is shown and the dialog stays.
        if(checkRoot == 1) {
            String[] rtnData = new String[5];
            ValtalioAwards.resultCallback.onCallback(ValtalioAwards.AlertCode.CLOSE, 0, rtnData, getContext());

            super.cancel();
        } else if(checkRoot == 2) {
            webView.loadUrl("javascript:fnClose();");
        } else if(checkRoot == 3) {
            Toast.makeText(getContext().getApplicationContext(),"앱실행 버튼을 클릭하여 주십시오.", Toast.LENGTH_LONG).show();
        }
    }
}
