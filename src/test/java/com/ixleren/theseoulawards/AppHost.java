package com.ixleren.theseoulawards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixleren.theseoulawards.Intro.ActivityIntro;
import com.ixleren.theseoulawards.Library.UploadLogService;
import com.ixleren.theseoulawards.Setting.ActivityLogin;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Random;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.net.ssl.HttpsURLConnection;

/**
 * The host's part for the tests and the launcher: starts the app as a user does (MainActivity,
 * the intro it starts for its result, home), follows the activities it starts, runs the main
 * looper while requests run on real background threads, and makes accounts on the stand-in
 * server the way its mail code flow asks.
 */
public final class AppHost {

	public static final String BASE = "https://localhost:" + StandInServer.PORT;
	private static final long TIME_LIMIT_MS = 30000;

	private AppHost() {
	}

	/** Lets the main looper run what the background requests have posted. */
	public static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(50);
	}

	/** Idles until done is true; fails after the time limit. */
	public static void idleUntil(String what, Callable<Boolean> done) throws Exception {
		long deadline = System.currentTimeMillis() + TIME_LIMIT_MS;
		while (!done.call()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting for " + what);
			}
			idle();
		}
		idle();
	}

	/** Launches MainActivity, runs its intro to the end and hands the intro's result back. */
	public static ActivityController<MainActivity> startApp() throws Exception {
		StandInServer.start();
		final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
		shadowOf(main.get()).getNextStartedActivity(); // the same intro, so that tests see only what they start
		final ActivityController<ActivityIntro> intro = Robolectric.buildActivity(ActivityIntro.class, started.intent).setup();
		idleUntil("the intro to finish", () -> intro.get().isFinishing() || shownDialog() != null);
		if (intro.get().isFinishing()) {
			shadowOf(main.get()).receiveResult(started.intent, shadowOf(intro.get()).getResultCode(),
					shadowOf(intro.get()).getResultIntent());
			idle();
		}
		return main;
	}

	/** Starts the app, then logs the account in (the app's first launch logs out). */
	public static ActivityController<MainActivity> startApp(String[] account) throws Exception {
		ActivityController<MainActivity> main = startApp();
		logIn(account[0], account[1]);
		return main;
	}

	/** A tap on tab n (from 0); Robolectric's TabHost keeps no tab views to tap. */
	public static void tab(MainActivity main, int n) throws InterruptedException {
		main.tabHost.setCurrentTab(n);
		idle();
	}

	/** Home's headline, once the server's has come. */
	public static String headLine(final MainActivity main) throws Exception {
		idleUntil("the headline", () -> main.findViewById(R.id.txtHeadLine) != null
				&& ((TextView) main.findViewById(R.id.txtHeadLine)).length() > 0);
		return ((TextView) main.findViewById(R.id.txtHeadLine)).getText().toString();
	}

	/** Builds and starts the activity that {@code from} started last; it must be of the given type. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The dialog on screen, or null. */
	public static Dialog shownDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Idles until a dialog that shows text (for null, any alert) is on screen; returns it. */
	public static Dialog awaitDialog(final String text) throws Exception {
		idleUntil("a dialog " + text, () -> shownDialog() != null && (text == null
				? shownDialog().findViewById(R.id.txtCustomAlertContents) != null : texts(shownDialog()).contains(text)));
		return shownDialog();
	}

	/** Waits as awaitDialog does, then closes the alert with its OK button; returns its message. */
	public static String ok(String text) throws Exception {
		Dialog dialog = awaitDialog(text);
		String message = ((TextView) dialog.findViewById(R.id.txtCustomAlertContents)).getText().toString();
		dialog.findViewById(R.id.btnCustomAlert01).performClick();
		return message;
	}

	/** Idles until actual gives expected; fails showing both otherwise. */
	public static <T> void awaitEquals(final T expected, final Callable<T> actual) throws Exception {
		try {
			idleUntil(String.valueOf(expected), () -> expected.equals(actual.call()));
		} catch (AssertionError e) {
			assertEquals(expected, actual.call());
		}
	}

	/** The texts shown in a view tree, one a line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	public static String texts(Dialog dialog) {
		return texts(dialog.getWindow().getDecorView());
	}

	private static void collect(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** The first web view in a view tree, or null. */
	public static WebView webView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = webView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The app's stored setting named by the string resource key, or "". */
	public static String pref(int key) {
		Context app = RuntimeEnvironment.getApplication();
		String value = app.getSharedPreferences(app.getString(R.string.SHARED_PREFERENCES_SETTING), Context.MODE_PRIVATE)
				.getString(app.getString(key), null);
		return value == null ? "" : value;
	}

	/** The server's account of the stored token. */
	public static JSONObject me() throws Exception {
		return new JSONObject(api("GET", "/api/me", null, pref(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN)));
	}

	/** Runs the UploadLogService starts that Robolectric has recorded in place of running them; their count. */
	public static int uploadLogs() {
		int started = 0;
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; started++) {
			assertEquals(UploadLogService.class.getName(), intent.getComponent().getClassName());
			Robolectric.buildService(UploadLogService.class, intent).create().startCommand(0, 1);
		}
		return started;
	}

	/** Idles until the server's request log keeps a record that match takes; returns the last such. */
	public static JSONObject awaitLog(final Predicate<JSONObject> match) throws Exception {
		final JSONObject[] found = new JSONObject[1];
		idleUntil("the log record", () -> {
			JSONArray log = new JSONArray(api("GET", "/api/log", null, null));
			for (int i = log.length() - 1; i >= 0 && found[0] == null; i--) {
				found[0] = match.test(log.getJSONObject(i)) ? log.getJSONObject(i) : null;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** A request to the stand-in server as a test's own client; the reply body as JSON text. */
	public static String api(String method, String path, String form, String token) throws Exception {
		HttpsURLConnection conn = (HttpsURLConnection) new URL(BASE + path).openConnection();
		conn.setRequestMethod(method);
		if (token != null) {
			conn.setRequestProperty("Authorization", token);
		}
		if (form != null) {
			conn.setDoOutput(true);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		try (Scanner scanner = new Scanner(in, "UTF-8")) {
			return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
		}
	}

	/** A new Korean mobile number: 010 and 8 digits. */
	public static String phone() {
		return "010" + (10000000 + new Random().nextInt(90000000));
	}

	/**
	 * Makes a new e-mail account on the server through its mail code flow; with phone, also
	 * verifies that phone number by its texted code. Returns {mail, password}.
	 */
	public static String[] newAccount(String phone) throws Exception {
		StandInServer.start();
		String mail = "u" + UUID.randomUUID().toString().substring(0, 8) + "@gmail.com";
		String password = "abc123";
		api("POST", "/api/join_email_send", "Mail=" + mail, null);
		String code = StandInServer.code(mail);
		api("POST", "/api/join_email_confirm", "Mail=" + mail + "&AuthNumber=" + code, null);
		String token = new JSONObject(api("POST", "/api/join_email", "Mail=" + mail + "&Password=" + password
				+ "&AuthNumber=" + code + "&CountryType=KR&DeviceType=Android&RegID=none", null)).getString("access_token");
		if (phone != null) {
			api("POST", "/api/sms_send", "PhoneNumber=" + phone, token);
			api("POST", "/api/sms_confirm", "PhoneNumber=" + phone + "&AuthNumber=" + StandInServer.code(phone), token);
		}
		return new String[] {mail, password};
	}

	/** Logs in through the app's login screen, which stores the token and the user's values. */
	public static void logIn(String mail, String password) throws Exception {
		final ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		((EditText) login.findViewById(R.id.edtLoginEmail)).setText(mail);
		((EditText) login.findViewById(R.id.edtLoginPassword)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
		idleUntil("the login to finish", login::isFinishing);
	}
}
