/*
 * Robolectric tests that drive MainActivity's News tab, zero-based tab 3, through AppHost, which
 * starts the app, switches tabs, idles the main looper and calls the server's API directly. Most
 * tests reach a page through page(), which uses news() to find the tab's fragment by tag and then
 * waits until the chosen ViewPager page has a web view with a loaded URL. Assertions read
 * Robolectric's WebView shadow for the last URL, extra headers, JavaScript interface and client,
 * and compare them with what the server returns for the same paths. Screens opened by a tap are
 * taken with AppHost.next.
 */
package com.ixleren.theseoulawards.News;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixleren.theseoulawards.ActivityWebBrowser;
import com.ixleren.theseoulawards.AppHost;
import com.ixleren.theseoulawards.Application.GlobalApplication;
import com.ixleren.theseoulawards.MainActivity;
import com.ixleren.theseoulawards.R;
import com.ixleren.theseoulawards.Setting.ActivityWeb;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The News tab, its page bridge and links, the home headline, and the action bar's web pages. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * The four page URLs in tab order. The first test checks this count against array_news_tab, so
	 * adding a tab to only one of the two fails.
	 */
	private static final int[] PAGES = {R.string.Webview_Notice, R.string.Webview_News, R.string.Webview_Tvcast, R.string.Webview_Event};

	@Test
	public void newsTabLoadsItsPagesWithTheAppHeadersAndThePagesOpenWhatTheyLink() throws Exception {
		// The first element of the returned account is its mail address, later expected in the
		// Email header.
		String[] account = AppHost.newAccount(null);
		MainActivity main = AppHost.startApp(account).get();
		// The token saved at login; every News page must send it back as Authorization.
		String token = AppHost.pref(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN);
		JSONObject me = AppHost.me();

		AppHost.tab(main, 3);
		assertEquals(main.getString(R.string.activity_title_news), actionBarTitle(main));
		// Keeps PAGES in step with the tab titles before each position is used as an index.
		assertEquals(main.getResources().getStringArray(R.array.array_news_tab).length, PAGES.length);
		WebView[] views = new WebView[PAGES.length];
		// Pages are visited one at a time, because page() moves the pager and waits for that
		// position to load.
		for (int i = 0; i < PAGES.length; i++) {
			views[i] = page(main, i);
			assertEquals(main.getString(PAGES[i]), shadowOf(views[i]).getLastLoadedUrl());
			Map<String, String> headers = shadowOf(views[i]).getLastAdditionalHttpHeaders();
			assertEquals(token, headers.get("Authorization"));
			assertEquals(me.getString("UserCode"), headers.get("UserCode"));
			assertEquals(account[0], headers.get("Email"));
			assertEquals("1.0", headers.get("Version"));
			assertEquals("en", headers.get("Accept-Language"));
			// The app appends a marker with its package name to the WebView's user agent; only the
			// suffix is checked, since the platform's own prefix varies.
			assertTrue(views[i].getSettings().getUserAgentString().endsWith(";AndroidAPP;package(com.ixleren.theseoulawards)"));
		}

		// A news item's page calls the bridge with its own URL and title, as its links do.
		String item = AppHost.api("GET", "/web/News?id=1", null, null).replace("&quot;", "\"").replace("&#x27;", "'").replace("&amp;", "&");
		// The server writes the bridge call HTML-escaped, so the replace calls above undo it
		// first; &amp; is decoded last so that a literal "&amp;quot;" does not become a quote. The
		// lazy group captures the object literal handed to JSON.stringify.
		Matcher call = Pattern.compile("callAndroid\\('newdepth', JSON.stringify\\((\\{.*?\\})\\)\\)").matcher(item);
		assertTrue(item, call.find());
		JSONObject target = new JSONObject(call.group(1));
		// The bridge object is taken from the News page, views[1], where it is registered under
		// the name "Android".
		FragmentChiledView.AndroidBridge bridge = (FragmentChiledView.AndroidBridge) shadowOf(views[1]).getJavascriptInterface("Android");
		// The same JSON drives two actions: "browser" must start an external ACTION_VIEW on the
		// URL, and "newdepth" must open ActivityWebBrowser inside the app with the item's title.
		bridge.callAndroid("browser", call.group(1));
		// Lets the work the bridge posts run before the started activity is read.
		AppHost.idle();
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(target.getString("URL"), browser.getDataString());
		bridge.callAndroid("newdepth", call.group(1));
		AppHost.idle();
		ActivityWebBrowser depth = AppHost.next(main, ActivityWebBrowser.class);
		assertEquals(target.getString("Title"), actionBarTitle(depth));
		assertEquals(target.getString("URL"), shadowOf((WebView) depth.findViewById(R.id.webView)).getLastLoadedUrl());

		// The Tvcast page's play link opens the player on the decoded video address.
		Matcher link = Pattern.compile("href='(tvcast:[^']*)'").matcher(AppHost.api("GET", "/web/Tvcast", null, null));
		assertTrue(link.find());
		// A true return means the client handled the tvcast: link itself instead of letting the
		// WebView load it.
		assertTrue(shadowOf(views[2]).getWebViewClient().shouldOverrideUrlLoading(views[2], link.group(1)));
		PlayerActivity player = AppHost.next(main, PlayerActivity.class);
		// The link's encoded address must come out as an absolute URL under BASE, both in the
		// intent extra and in the VideoView.
		assertEquals(AppHost.BASE + "/media/tvcast1.mp4", player.getIntent().getStringExtra("url"));
		assertEquals(AppHost.BASE + "/media/tvcast1.mp4", shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString());
	}

	/**
	 * Checks that same-host links keep the login headers, foreign links drop them, intent: links
	 * fall back to a market search, and connection errors replace the page.
	 */
	@Test
	public void linksKeepTheLoginOnTheServiceHostAndFailuresShowTheOfflinePage() throws Exception {
		MainActivity main = AppHost.startApp(AppHost.newAccount(null)).get();
		AppHost.tab(main, 3);
		WebView view = page(main, 0);
		WebViewClient client = shadowOf(view).getWebViewClient();
		String token = shadowOf(view).getLastAdditionalHttpHeaders().get("Authorization");
		assertFalse(token == null || token.isEmpty());

		// The first link in the Notice list is relative, so the next check also covers resolving
		// it against BASE.
		Matcher item = Pattern.compile("href='([^']*)'").matcher(AppHost.api("GET", "/web/Notice", null, null));
		assertTrue(item.find());
		assertTrue(client.shouldOverrideUrlLoading(view, item.group(1)));
		assertEquals(AppHost.BASE + "/web/Notice?id=1", shadowOf(view).getLastLoadedUrl());
		assertEquals(token, shadowOf(view).getLastAdditionalHttpHeaders().get("Authorization"));

		// A foreign link is still handled by the client, returning true, but it is loaded with
		// only the non-login headers.
		assertTrue(client.shouldOverrideUrlLoading(view, "https://example.org/page"));
		Map<String, String> headers = shadowOf(view).getLastAdditionalHttpHeaders();
		assertEquals("https://example.org/page", shadowOf(view).getLastLoadedUrl());
		assertEquals("1.0", headers.get("Version"));
		assertFalse(headers.containsKey("Authorization") || headers.containsKey("UserCode") || headers.containsKey("Email"));

		// An intent: link to an app that is not installed searches the market for it.
		assertTrue(client.shouldOverrideUrlLoading(view, "intent://open#Intent;scheme=demo;package=org.example.none;end"));
		// The package is not installed in Robolectric's package manager, so the client falls back
		// to a market search for the package name.
		assertEquals("market://search?q=pname:org.example.none", shadowOf(main).getNextStartedActivity().getDataString());

		// The error callback must replace the page through loadData, so the check reads the last
		// loadData content for the offline message.
		client.onReceivedError(view, WebViewClient.ERROR_CONNECT, "no network", AppHost.BASE + "/web/Notice");
		assertTrue(shadowOf(view).getLastLoadData().data.contains("서버에 연결할 수 없습니다"));
	}

	@Test
	public void homeHeadlineOpensItsPageInTheNewsTab() throws Exception {
		MainActivity main = AppHost.startApp().get();
		// The headline URL comes from the server's config; the next line confirms the server
		// actually serves that page.
		String headline = new JSONObject(AppHost.api("GET", "/api/config", null, null)).getJSONObject("HeadLinePath").getString("HeadLinePath_Android");
		assertTrue(AppHost.api("GET", headline.substring(AppHost.BASE.length()), null, null).contains("First week of voting"));
		AppHost.headLine(main);

		// The tap must switch to tab 3 and move the News pager to item 1.
		main.findViewById(R.id.txtHeadLine).performClick();
		final ViewPager pager = (ViewPager) news(main).getView().findViewById(R.id.pagerView);
		// The pager moves some time after the tap, so the test polls instead of asserting at once.
		AppHost.idleUntil("the headline's page", () -> pager.getCurrentItem() == 1);
		assertEquals(3, main.tabHost.getCurrentTab());
		assertEquals(View.GONE, main.findViewById(R.id.layoutHome).getVisibility());
		WebView view = page(main, 1);
		assertEquals(headline, shadowOf(view).getLastLoadedUrl());
		// The headline page is loaded without Authorization, unlike the tab's regular pages.
		assertFalse(shadowOf(view).getLastAdditionalHttpHeaders().containsKey("Authorization"));
		assertEquals(main.getString(R.string.Webview_Notice), shadowOf(page(main, 0)).getLastLoadedUrl());
		// GlobalApplication's pending URL and position must be cleared once used, so the next
		// visit to the tab opens its regular pages.
		assertNull(((GlobalApplication) main.getApplication()).getNewUrl());
		assertEquals(0, ((GlobalApplication) main.getApplication()).getNewPosition());
	}

	@Test
	public void leavingRightAfterOpeningTheNewsTabIsSafe() throws Exception {
		// Checks that destroying the activity before the News tab's delayed page move runs does
		// not throw; the test has no assertion after that point.
		ActivityController<MainActivity> main = AppHost.startApp();
		main.get().tabHost.setCurrentTab(3);
		shadowOf(Looper.getMainLooper()).idle(); // the tab opens, with no time passing
		assertNotNull(main.get().getSupportFragmentManager().findFragmentByTag(main.get().getString(R.string.tab_tag4)));
		// Tears the activity down while the delayed move is still queued.
		main.pause().stop().destroy();
		AppHost.idle(); // past the tab's delayed page move
	}

	@Test
	public void actionBarButtonsOpenTheirWebPages() throws Exception {
		MainActivity main = AppHost.startApp().get();
		JSONObject config = new JSONObject(AppHost.api("GET", "/api/config", null, null));
		// tab, button, screen, URL, Title, the page's heading on the server
		Object[][] buttons = {
				{0, R.id.btnActionbarHome01, ActivityWeb.class, main.getString(R.string.Webview_Guide), main.getString(R.string.activity_title_guide), "Guide"},
				{1, R.id.btnActionbarHome01, ActivityWeb.class, main.getString(R.string.Webview_Guide), main.getString(R.string.activity_title_guide), "Guide"},
				{1, R.id.btnActionbarOption01, ActivityWebBrowser.class, config.getString("Button_URL"),
						config.getJSONObject("Button_Title").getString("Button_Title_Android"), "Vote results: "},
				{2, R.id.btnActionbarHome01, ActivityWeb.class, main.getString(R.string.Webview_charge), main.getString(R.string.activity_title_guide_charge), "Charge guide"},
				{2, R.id.btnActionbarOption01, ActivityWeb.class, main.getString(R.string.Webview_Customer_Center), main.getString(R.string.activity_title_customer_center), "Customer center"},
				// the News tab hides its winner button's area (MainActivity.setActivityTitle, type 3)
				{3, R.id.btnActionbarOption01, ActivityWebBrowser.class, main.getString(R.string.Webview_Winner), main.getString(R.string.activity_title_winner), "Winners"},
		};
		// Each row taps one button and checks the intent URL, the title, the loaded URL and the
		// server page's heading.
		for (Object[] button : buttons) {
			AppHost.tab(main, (Integer) button[0]);
			View tap = main.getSupportActionBar().getCustomView().findViewById((Integer) button[1]);
			// On the News tab the button's parent is GONE, yet performClick still runs the
			// listener, because it does not check visibility.
			assertEquals((Integer) button[0] == 3 ? View.GONE : View.VISIBLE, ((View) tap.getParent()).getVisibility());
			tap.performClick();
			@SuppressWarnings("unchecked")
			Activity web = AppHost.next(main, (Class<? extends Activity>) button[2]);
			assertEquals(button[3], web.getIntent().getStringExtra("URL"));
			assertEquals(button[4], actionBarTitle(web));
			assertEquals(button[3], shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
			// The heading is matched as a prefix, so "Vote results: " matches whatever follows it
			// on the server page.
			assertTrue(AppHost.api("GET", ((String) button[3]).substring(AppHost.BASE.length()), null, null).contains("<h1>" + button[5]));
		}
	}

	/**
	 * Works for any AppCompatActivity whose action bar uses the custom layout holding
	 * txtActionbarTitle; any other activity fails the cast.
	 */
	private static String actionBarTitle(Activity activity) {
		View bar = ((android.support.v7.app.AppCompatActivity) activity).getSupportActionBar().getCustomView();
		return ((TextView) bar.findViewById(R.id.txtActionbarTitle)).getText().toString();
	}

	/**
	 * Idles first so pending fragment transactions commit; the result is null if the News tab has
	 * not been opened.
	 */
	private static Fragment news(MainActivity main) throws Exception {
		AppHost.idle();
		return main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.tab_tag4));
	}

	/** Shows the News tab's page at position and returns its web view once it has loaded. */
	private static WebView page(MainActivity main, final int position) throws Exception {
		// The lookup polls because ViewPager creates child fragments lazily, and the target may
		// not exist yet when setCurrentItem returns.
		final Fragment news = news(main);
		((ViewPager) news.getView().findViewById(R.id.pagerView)).setCurrentItem(position);
		// A one-element array, so the lambda can store the view it finds.
		final WebView[] found = new WebView[1];
		AppHost.idleUntil("news page " + position, () -> {
			for (Fragment child : news.getChildFragmentManager().getFragments()) {
				// A child matches on its "position" argument and must already have a view; every
				// child is assumed to carry arguments.
				if (child.getArguments().getInt("position") == position && child.getView() != null) {
					found[0] = AppHost.webView(child.getView());
				}
			}
			// A matching view is not enough: polling continues until that view has loaded a URL.
			return found[0] != null && shadowOf(found[0]).getLastLoadedUrl() != null;
		});
		return found[0];
	}
}
