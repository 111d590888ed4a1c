package com.ixleren.theseoulawards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixleren.theseoulawards.Intro.ActivityIntro;
import com.ixleren.theseoulawards.Setting.ActivityLogin;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.Callable;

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
		final ActivityController<ActivityIntro> intro = Robolectric.buildActivity(ActivityIntro.class, started.intent).setup();
		idleUntil("the intro to finish", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return intro.get().isFinishing() || shownDialog() != null;
			}
		});
		if (intro.get().isFinishing()) {
			shadowOf(main.get()).receiveResult(started.intent, shadowOf(intro.get()).getResultCode(),
					shadowOf(intro.get()).getResultIntent());
			idle();
		}
		return main;
	}

	/** Builds and starts the activity that from started last; it must be of the given type. */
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
		idleUntil("the login to finish", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.isFinishing();
			}
		});
	}
}
