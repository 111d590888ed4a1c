/*
 * Drives the app's start-up under Robolectric against the local Python API server that
 * StandInServer runs, changing that server's settings for a test with setConfig and putting them
 * back with resetConfig in a finally block, so a failed assertion leaves no setting behind for the
 * next test. The tests check what the intro shows (headline, winners, notice, maintenance,
 * upgrade, network and server faults), the result code 1002 it returns to MainActivity, the exit
 * on a second back press and the server's log of JSON requests. Any test that stops the server
 * starts it again in finally, because the later tests need it listening.
 */
package com.ixleren.theseoulawards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixleren.theseoulawards.Intro.ActivityIntro;
import com.ixleren.theseoulawards.Setting.ActivityLogin;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Start (intro, home, notice, maintenance, upgrade, intro errors), exit and the request log. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void launchShowsServerHeadlineWinnersLinksAndNotice() throws Exception {
		// start() returns at once when something already answers a TLS handshake on the port, so
		// every test can call it first.
		StandInServer.start();
		// A random tag in each configured text and URL ties every assertion to this run's
		// settings, so a value from the seed config or an earlier run cannot pass.
		String tag = UUID.randomUUID().toString().substring(0, 8);
		String notiUrl = AppHost.BASE + "/web/Notice?id=" + tag, snsUrl = AppHost.BASE + "/web/Home?sns=" + tag;
		try {
			// setConfig replaces the whole top-level value, so each of these objects holds only
			// its _Android field.
			StandInServer.setConfig("HeadLineMessage", new JSONObject().put("HeadLineMessage_Android", "Headline " + tag));
			StandInServer.setConfig("URL2", snsUrl);
			StandInServer.setConfig("IsNoti", new JSONObject().put("IsNoti_Android", "Y"));
			StandInServer.setConfig("IsNotiURL", new JSONObject().put("IsNotiURL_Android", "Y"));
			StandInServer.setConfig("NotiMessage", new JSONObject().put("NotiMessage_Android", "Notice " + tag));
			StandInServer.setConfig("NotiURL", new JSONObject().put("NotiURL_Android", notiUrl));
			MainActivity main = AppHost.startApp().get();
			assertFalse("the intro's result was refused", main.isFinishing());
			assertEquals("Headline " + tag, AppHost.headLine(main));

			// The expected winner comes from the server's own reply rather than a fixed name;
			// CandidateInfo and UI_String are JSON held in strings, so each needs a second parse.
			JSONObject winner = new JSONObject(AppHost.api("GET", "/api/winner", null, null)).getJSONArray("winner").getJSONObject(0);
			String home = AppHost.texts(main.getWindow().getDecorView());
			assertTrue(home, home.contains(new JSONObject(winner.getString("CandidateInfo")).getString("Name")));
			assertTrue(home, home.contains(new JSONObject(winner.getString("UI_String")).getString("String_2")));

			Dialog notice = AppHost.shownDialog();
			assertTrue(AppHost.texts(notice).contains("Notice " + tag));
			// The notice's first button must close the dialog and open NotiURL as an ACTION_VIEW
			// intent.
			notice.findViewById(R.id.btnCustomAlert01).performClick();
			assertFalse(notice.isShowing());
			// getNextStartedActivity takes the intent off the queue, so the next check sees only
			// what the SNS button starts.
			assertView(notiUrl, shadowOf(app).getNextStartedActivity());

			main.findViewById(R.id.btnSNS02).performClick();
			assertView(snsUrl, shadowOf(app).getNextStartedActivity());
		} finally {
			StandInServer.resetConfig();
		}
	}

	@Test
	public void maintenanceBlocksBeforeUpgradeWhichOpensTheMarket() throws Exception {
		StandInServer.start();
		try {
			// With both flags on, the maintenance message must come first, and the upgrade prompt
			// must not appear until maintenance is off.
			StandInServer.setConfig("IsServerCheck_Android", "Y");
			StandInServer.setConfig("IsUpgrade_Android", "Y");
			StandInServer.setConfig("Version", new JSONObject().put("Version_Android", "9.9"));
			// The config is read after the settings change, so the expected messages are the ones
			// the server now serves.
			JSONObject config = new JSONObject(AppHost.api("GET", "/api/config", null, null));
			AppHost.startApp();
			Dialog dialog = AppHost.shownDialog();
			assertTrue(AppHost.texts(dialog).contains(config.getJSONObject("ServerCheckMessage").getString("ServerCheckMessage_Android")));
			// A dialog that cannot be cancelled leaves its button as the only way out of
			// maintenance.
			assertFalse(shadowOf(dialog).isCancelable());
			Activity intro = owner(dialog);
			// Gives the intro time to hand over, so the next assertion fails if it does so during
			// maintenance.
			idleAWhile();
			assertFalse("the intro handed over in maintenance", intro.isFinishing());
			dialog.findViewById(R.id.btnCustomAlert01).performClick();
			assertTrue(intro.isFinishing());
			// 1002 is the result code the intro finishes with when it hands over to the home
			// screen, as the reconnect tests below assert.
			assertNotEquals(1002, shadowOf(intro).getResultCode());

			StandInServer.setConfig("IsServerCheck_Android", "N");
			AppHost.startApp();
			dialog = AppHost.shownDialog();
			assertTrue(AppHost.texts(dialog).contains(config.getJSONObject("UpgradeMessage").getString("UpgradeMessage_Android")));
			dialog.findViewById(R.id.btnCustomAlert01).performClick();
			// The upgrade button opens the store page built from the server's PackageName.
			Intent market = shadowOf(app).getNextStartedActivity();
			assertView("market://details?id=" + config.getJSONObject("PackageName").getString("PackageName_Android"), market);

			// the same version as the app's: no prompt, home
			StandInServer.setConfig("Version", new JSONObject().put("Version_Android", app.getPackageManager()
					.getPackageInfo(app.getPackageName(), 0).versionName));
			assertFalse(AppHost.startApp().get().isFinishing());
			assertNull(AppHost.shownDialog());
		} finally {
			StandInServer.resetConfig();
		}
	}

	@Test
	public void introReconnectsAfterNetworkFailure() throws Exception {
		StandInServer.start();
		// stop() only ends a server that start() launched in this JVM, so from here the intro's
		// requests fail as if there were no network.
		StandInServer.stop();
		final MainActivity main;
		final ActivityIntro intro;
		ShadowActivity.IntentForResult started;
		Dialog dialog;
		try {
			// MainActivity and the intro are built by hand instead of through startApp, so the
			// test keeps the intent for result and can pass the intro's result back itself.
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			started = shadowOf(main).getNextStartedActivityForResult();
			intro = Robolectric.buildActivity(ActivityIntro.class, started.intent).setup().get();
			dialog = AppHost.awaitDialog(app.getString(R.string.txt_custom_alert_contents_network_error));
			assertFalse(intro.isFinishing());
		} finally {
			// The server is restarted before the reconnect clicks, so the repeated request can
			// succeed.
			StandInServer.start();
		}
		// NetworkError's reconnect hands over to the intro's own reconnect dialog, whose reconnect asks again
		dialog.findViewById(R.id.btnCustomAlert01).performClick();
		dialog = AppHost.shownDialog();
		assertTrue(AppHost.texts(dialog).contains(app.getString(R.string.btn_custom_alert_reconnect)));
		dialog.findViewById(R.id.btnCustomAlert01).performClick();
		AppHost.idleUntil("the intro to hand over", () -> intro.isFinishing());
		assertEquals(1002, shadowOf(intro).getResultCode());
		// receiveResult delivers the intro's code and intent to main as a returned activity
		// result; the headline is then read from main.
		shadowOf(main).receiveResult(started.intent, 1002, shadowOf(intro).getResultIntent());
		AppHost.headLine(main);
	}

	@Test
	public void introReconnectsAFailedWinnerRequestAlone() throws Exception {
		StandInServer.start();
		final List<Runnable> requests = new ArrayList<Runnable>();
		// Robolectric's paused AsyncTask runs each task through this executor, so each request's
		// runnable is queued here and runs only when run() takes it.
		ShadowPausedAsyncTask.overrideExecutor(requests::add); // each request runs when the test says
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ActivityIntro intro = Robolectric.buildActivity(ActivityIntro.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		run(requests.remove(0)); // the config
		// Stopped after the config request succeeded, so only the winner request fails.
		StandInServer.stop();
		try {
			run(requests.remove(0)); // the winners, with no server
			AppHost.awaitDialog(app.getString(R.string.txt_custom_alert_contents_network_error)).findViewById(R.id.btnCustomAlert01).performClick();
		} finally {
			StandInServer.start();
		}
		// in maintenance from now on: a config request sent again would stop the intro there
		StandInServer.setConfig("IsServerCheck_Android", "Y");
		try {
			// The intro's own reconnect dialog; the next queued runnable must then be the winner
			// request, because a repeated config request would now get maintenance and the intro
			// would not return 1002.
			AppHost.shownDialog().findViewById(R.id.btnCustomAlert01).performClick();
			run(requests.remove(0));
			AppHost.idleUntil("the intro to hand over", intro::isFinishing);
			assertEquals(1002, shadowOf(intro).getResultCode());
		} finally {
			StandInServer.resetConfig();
		}
	}

	@Test
	public void introShowsServerFaultsWithoutHandingOver() throws Exception {
		StandInServer.start();
		try {
			// a broken settings file: the server answers 500 with code -500
			Files.write(StandInServer.CONFIG, "{".getBytes(StandardCharsets.UTF_8));
			AppHost.startApp();
			Dialog dialog = AppHost.shownDialog();
			assertTrue(AppHost.texts(dialog).contains(app.getString(R.string.txt_custom_alert_contents_exception_error2)));
			Activity intro = owner(dialog);
			dialog.findViewById(R.id.btnCustomAlert01).performClick();
			assertFalse(dialog.isShowing());
			assertFalse(intro.isFinishing());

			// a config without a key it reads: reported like a network failure, no hand-over
			StandInServer.resetConfig();
			// org.json's put with a null value removes the key, so the config reply lacks Version.
			StandInServer.setConfig("Version", null);
			AppHost.startApp();
			dialog = AppHost.shownDialog();
			assertTrue(AppHost.texts(dialog).contains(app.getString(R.string.txt_custom_alert_contents_network_error)));
			idleAWhile();
			assertFalse(owner(dialog).isFinishing());
		} finally {
			StandInServer.resetConfig();
		}
	}

	@Test
	public void backTwiceExitsAndClearsTheLoginOnlyWithoutAutoLogin() throws Exception {
		// An account with no phone number is enough to log in.
		String[] account = AppHost.newAccount(null);
		MainActivity main = AppHost.startApp().get();
		final ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		((EditText) login.findViewById(R.id.edtLoginEmail)).setText(account[0]);
		((EditText) login.findViewById(R.id.edtLoginPassword)).setText(account[1]);
		CheckBox auto = (CheckBox) login.findViewById(R.id.chkLoginAuto);
		// Auto login is on by default, so this click turns it off for the first exit.
		assertTrue(auto.isChecked());
		auto.performClick();
		login.findViewById(R.id.btnLogin).performClick();
		AppHost.idleUntil("the login", login::isFinishing);
		// The login must have stored a token; otherwise the check that it is cleared on exit would
		// prove nothing.
		assertNotEquals("", AppHost.pref(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN));

		// The first back press only shows the toast; the second one finishes main and, with auto
		// login off, empties the stored token and user code.
		main.onBackPressed();
		assertEquals(app.getString(R.string.txt_back_press_message), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
		assertEquals("", AppHost.pref(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN));
		assertEquals("", AppHost.pref(R.string.SHARED_PREFERENCES_SETTING_USER_CODE));
		// After the exit, main starts ActivityFinish, and the test waits until it ends.
		ActivityFinish finish = AppHost.next(main, ActivityFinish.class);
		AppHost.idleUntil("the exit interstitial to end", finish::isFinishing);

		// logged in with auto login (the box's default), the next exit keeps the login
		main = AppHost.startApp(account).get();
		String token = AppHost.pref(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN);
		// Two presses in a row, as in the first exit, but the token stored at login must survive.
		main.onBackPressed();
		main.onBackPressed();
		assertTrue(main.isFinishing());
		assertEquals(token, AppHost.pref(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN));
	}

	@Test
	public void everyJsonRequestIsLoggedOnTheServer() throws Exception {
		final String[] account = AppHost.newAccount(null);
		// a reply with '&', '+' and '%' in it is logged as it came
		final String sns = AppHost.BASE + "/web/Home?sns=2&via=app+log%21";
		// The config is reset right after launch, since only the config reply must carry the URL.
		try {
			StandInServer.setConfig("URL2", sns);
			AppHost.startApp();
		} finally {
			StandInServer.resetConfig();
		}
		// uploadLogs returns how many requests were sent to the server's log: the config and the
		// winner request from the launch.
		assertEquals("config and winner", 2, AppHost.uploadLogs());
		// The logged config reply must contain the URL exactly as sent, '&', '+' and '%' included.
		JSONObject config = AppHost.awaitLog(r -> r.optString("str1").contains(sns));
		assertEquals(app.getString(R.string.Function_config), config.getJSONObject("message").getString("url"));

		AppHost.logIn(account[0], account[1]);
		assertEquals("login_email and me", 2, AppHost.uploadLogs());
		// The login entry is found by the Email field of its logged message and must show status
		// "200".
		JSONObject login = AppHost.awaitLog(r -> account[0].equals(r.optJSONObject("message").optString("Email")));
		assertEquals(app.getString(R.string.Function_login_email), login.getJSONObject("message").getString("url"));
		assertEquals("200", login.getString("status"));
		final String meUrl = app.getString(R.string.Function_me);
		// The me request is found by its URL together with a reply that contains the account's
		// email.
		JSONObject me = AppHost.awaitLog(r -> meUrl.equals(r.optJSONObject("message").optString("url"))
				&& r.optString("str1").contains(account[0]));
		assertEquals("200", me.getString("status"));
	}

	private static void run(Runnable request) throws Exception {
		// Runs the queued runnable on its own thread and waits for it, then calls AppHost.idle so
		// that the main looper can deliver the result it posted.
		Thread thread = new Thread(request);
		thread.start();
		thread.join();
		AppHost.idle();
	}

	// long enough for a winner request and the intro's delayed hand-over, had they been started
	private static void idleAWhile() throws InterruptedException {
		// Thirty idle passes give work that would start late time to run, so the checks after it
		// can see any wrong hand-over.
		for (int i = 0; i < 30; i++) {
			AppHost.idle();
		}
	}

	private static void assertView(String url, Intent intent) {
		// An intent must have been started, with ACTION_VIEW and exactly this URL as its data.
		assertNotNull("nothing opened " + url, intent);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	// the activity that a dialog was made for (the dialog wraps it in its theme)
	private static Activity owner(Dialog dialog) {
		// The cast fails if the dialog's context is not a ContextWrapper around an Activity.
		return (Activity) ((ContextWrapper) dialog.getContext()).getBaseContext();
	}
}
