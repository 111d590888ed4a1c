/*
 * Robolectric tests for sign-up, e-mail and Google login, logout, password reset and push
 * registration, run against StandInServer through AppHost. Each test types into EditTexts with
 * setText, taps with performClick, and, where the server answers asynchronously, polls with
 * idleUntil. Results are checked on both sides: stored SharedPreferences through AppHost.pref, and
 * server state through AppHost.me and direct API calls. Refusals are expected as a dialog whose
 * text AppHost.ok(null) returns. membershipFor confirms a mail on the server directly, so
 * ActivityMembership can be tested without the e-mail screen.
 */
package com.ixleren.theseoulawards.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ixleren.theseoulawards.AppHost.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ixleren.theseoulawards.AppHost;
import com.ixleren.theseoulawards.MainActivity;
import com.ixleren.theseoulawards.R;
import com.ixleren.theseoulawards.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

/** Sign-up, log in and log out, find password and push registration. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Application context, used only to resolve the expected resource strings.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void signUpFromSettingsTab() throws Exception {
		ActivityController<MainActivity> main = AppHost.startApp();
		// The path goes from the Settings tab, to login, to join, to the e-mail auth screen.
		settingsEntry(main).performClick();
		ActivityLogin login = AppHost.next(main.get(), ActivityLogin.class);
		click(login, R.id.btnJoin);
		final ActivityEmailAuth auth = AppHost.next(login, ActivityEmailAuth.class);

		final Spinner domains = (Spinner) auth.findViewById(R.id.spinWhiteAddress);
		// The spinner's adapter is set only after the server's domain list arrives.
		idleUntil("the domains", () -> domains.getAdapter() != null);
		JSONArray served = new JSONArray(AppHost.api("GET", "/api/white_address", null, null));
		// The spinner must list the server's domains one for one, in the same order.
		assertEquals(served.length(), domains.getAdapter().getCount());
		for (int i = 0; i < served.length(); i++) {
			assertEquals(served.getJSONObject(i).getString("Mail"), domains.getAdapter().getItem(i));
		}
		// The last domain is picked, and the expected mail is built from the same entry.
		domains.setSelection(served.length() - 1);
		// A random local part, "j" plus eight hex characters, keeps each run's mail unused on the
		// shared server.
		String local = "j" + UUID.randomUUID().toString().substring(0, 8);
		final String mail = local + "@" + served.getJSONObject(served.length() - 1).getString("Mail");
		type(auth, R.id.edtEmailAddress, local);
		click(auth, R.id.btnEmailAuthRequest);
		// Waits until the server has issued a code for this mail; the toast must name the mail.
		idleUntil("the mailed code", () -> StandInServer.code(mail) != null);
		assertTrue(ShadowToast.getTextOfLatestToast().contains(mail));
		String code = StandInServer.code(mail);

		// A three-digit code is refused on the device before any request, with the four-digit-size
		// message.
		type(auth, R.id.edtEmailAuth, "123");
		click(auth, R.id.btnEmailAuthCommit);
		assertEquals(app.getString(R.string.txt_custom_alert_contents_sign_number_size_4), AppHost.ok(null));
		// Always a wrong four-digit code: for example "0042" becomes "0043", and "9999" wraps to
		// "0000" through the modulo before zero-padding.
		type(auth, R.id.edtEmailAuth, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
		click(auth, R.id.btnEmailAuthCommit);
		assertEquals("The code is wrong.", AppHost.ok(null));
		// A wrong code keeps the screen open for another try.
		assertFalse(auth.isFinishing());

		type(auth, R.id.edtEmailAuth, code);
		click(auth, R.id.btnEmailAuthCommit);
		idleUntil("the confirmation", auth::isFinishing);
		final ActivityMembership membership = AppHost.next(auth, ActivityMembership.class);
		assertEquals(mail, ((EditText) membership.findViewById(R.id.edtLoginEmail)).getText().toString());
		// A password containing '+' checks that the form value is URL-encoded on the way to the
		// server.
		setPasswords(membership, "pass+1", "pass+1");
		click(membership, R.id.btnMembershipCommit);
		idleUntil("the new account", membership::isFinishing);

		// The new account must exist on the server, and its code, mail and login type must be
		// stored on the device.
		JSONObject me = AppHost.me();
		assertEquals(mail, me.getString("Mail"));
		assertEquals(me.getString("UserCode"), AppHost.pref(R.string.SHARED_PREFERENCES_SETTING_USER_CODE));
		assertEquals(mail, AppHost.pref(R.string.SHARED_PREFERENCES_SETTING_USER_EMAIL_ADDRESS));
		assertEquals("email", AppHost.pref(R.string.SHARED_PREFERENCES_SETTING_LOGIN_INFO));
		assertEquals("normal", AppHost.pref(R.string.SHARED_PREFERENCES_SETTING_EXTERNAL_TYPE));
		// the '+' reached the server as typed
		assertTrue(AppHost.api("POST", "/api/login_email", "Email=" + mail + "&Password=pass%2B1", null).contains("access_token"));
	}

	@Test
	public void membershipRefusesBadPasswordsAndATakenMail() throws Exception {
		String mail = AppHost.newAccount(null)[0];
		ActivityMembership membership = membershipFor(mail);

		// Five characters is under the six-character minimum.
		setPasswords(membership, "pass1", "pass1");
		click(membership, R.id.btnMembershipCommit);
		assertEquals(app.getString(R.string.txt_custom_alert_password_not_length_6), AppHost.ok(null));
		setPasswords(membership, "pass12", "pass13");
		click(membership, R.id.btnMembershipCommit);
		assertEquals(app.getString(R.string.txt_custom_alert_password_not_ok), AppHost.ok(null));

		// Valid passwords reach the server, which refuses the mail because newAccount already
		// registered it.
		setPasswords(membership, "pass12", "pass12");
		click(membership, R.id.btnMembershipCommit);
		assertEquals("This e-mail address is already registered.", AppHost.ok(null));
		assertEquals("", AppHost.pref(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN));

		// Editing the mail to differ from the confirmed one gives the mismatch message and closes
		// the screen.
		type(membership, R.id.edtLoginEmail, "x" + mail);
		click(membership, R.id.btnMembershipCommit);
		assertEquals(app.getString(R.string.txt_custom_alert_contents_email_mismatch), AppHost.ok(null));
		assertTrue(membership.isFinishing());
		assertEquals("", AppHost.pref(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN));
	}

	@Test
	public void signUpSendsThePushRegistrationId() throws Exception {
		StandInServer.start();
		final String mail = "p" + UUID.randomUUID().toString().substring(0, 8) + "@gmail.com";
		final ActivityMembership membership = membershipFor(mail);
		// Waits for the screen to store a push registration id.
		idleUntil("the push registration", () -> !"".equals(AppHost.pref(R.string.SHARED_PREFERENCES_SETTING_PUSH_REGID_SAVE)));
		// Registering again with the same key must return the same id for the assertion to hold.
		String regId = GoogleCloudMessaging.getInstance(app).register(app.getString(R.string.google_cloud_message_key));
		assertEquals(regId, AppHost.pref(R.string.SHARED_PREFERENCES_SETTING_PUSH_REGID_SAVE));

		setPasswords(membership, "pass12", "pass12");
		click(membership, R.id.btnMembershipCommit);
		idleUntil("the new account", membership::isFinishing);
		// the join request reaches the server's request log through UploadLogService
		AppHost.uploadLogs();
		// Picks the logged request whose message carries this test's mail, so logs from other
		// tests are ignored.
		JSONObject join = AppHost.awaitLog(r -> mail.equals(r.optJSONObject("message").optString("Mail")));
		assertEquals(app.getString(R.string.Function_join_email), join.getJSONObject("message").getString("url"));
		assertEquals(regId, join.getJSONObject("message").getString("RegID"));
	}

	@Test
	public void logInFromSettingsAndLogOut() throws Exception {
		String[] account = AppHost.newAccount(null);
		ActivityController<MainActivity> main = AppHost.startApp();
		TextView entry = settingsEntry(main);
		entry.performClick();
		final ActivityLogin login = AppHost.next(main.get(), ActivityLogin.class);
		type(login, R.id.edtLoginEmail, account[0]);
		// A wrong password must show the server's message and store no token.
		type(login, R.id.edtLoginPassword, "wrong1");
		click(login, R.id.btnLogin);
		assertEquals("The e-mail address or the password is wrong.", AppHost.ok(null));
		assertEquals("", AppHost.pref(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN));

		type(login, R.id.edtLoginPassword, account[1]);
		click(login, R.id.btnLogin);
		idleUntil("the login", login::isFinishing);
		JSONObject me = AppHost.me();
		assertEquals(account[0], me.getString("Mail"));
		assertEquals(me.getString("UserCode"), AppHost.pref(R.string.SHARED_PREFERENCES_SETTING_USER_CODE));
		assertEquals(account[0], AppHost.pref(R.string.SHARED_PREFERENCES_SETTING_USER_EMAIL_ADDRESS));
		assertEquals("email", AppHost.pref(R.string.SHARED_PREFERENCES_SETTING_LOGIN_INFO));

		// Pausing and resuming refreshes the Settings entry, which then reads as the login-info
		// entry.
		main.pause().resume();
		assertEquals(app.getString(R.string.activity_title_login_info), entry.getText().toString());
		entry.performClick();
		ActivityMyPage myPage = AppHost.next(main.get(), ActivityMyPage.class);
		click(myPage, R.id.btnLogout);
		// Logout finishes My page at once and clears the token and user code.
		assertTrue(myPage.isFinishing());
		assertEquals("", AppHost.pref(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN));
		assertEquals("", AppHost.pref(R.string.SHARED_PREFERENCES_SETTING_USER_CODE));
		main.pause().resume();
		assertEquals(app.getString(R.string.txt_setting_login), entry.getText().toString());
		// The history entry is hidden when no one is logged in.
		assertEquals(View.GONE, main.get().findViewById(R.id.txtSettingHistory).getVisibility());
	}

	@Test
	public void googleSignsInThroughItsStandInAndNaverRefuses() throws Exception {
		StandInServer.start();
		final ActivityMembership membership = Robolectric.buildActivity(ActivityMembership.class).setup().get();
		// After the tap: no finish, no dialog and no stored token.
		click(membership, R.id.btnLoginNaver);
		AppHost.idle();
		assertFalse(membership.isFinishing());
		assertNull(AppHost.shownDialog());
		assertEquals("", AppHost.pref(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN));

		click(membership, R.id.btnLoginGoogle);
		ShadowActivity.IntentForResult signIn = shadowOf(membership).getNextStartedActivityForResult();
		assertEquals(GoogleSignInApi.ACTION_SIGN_IN, signIn.intent.getAction());
		// A cancelled sign-in leaves the screen open.
		shadowOf(membership).receiveResult(signIn.intent, Activity.RESULT_CANCELED, new Intent());
		AppHost.idle();
		assertFalse(membership.isFinishing());

		String mail = "g" + UUID.randomUUID().toString().substring(0, 8) + "@gmail.com";
		click(membership, R.id.btnLoginGoogle);
		signIn = shadowOf(membership).getNextStartedActivityForResult();
		// The result's extras supply the Google ID and mail that the app sends to the server.
		shadowOf(membership).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent()
				.putExtra(GoogleSignInApi.EXTRA_ID, "id-" + mail).putExtra(GoogleSignInApi.EXTRA_EMAIL, mail));
		idleUntil("the Google login", membership::isFinishing);
		JSONObject me = AppHost.me();
		assertEquals(mail, me.getString("Mail"));
		assertEquals("google", me.getString("ExternalType"));
		assertEquals("google", AppHost.pref(R.string.SHARED_PREFERENCES_SETTING_LOGIN_INFO));
		assertEquals(mail, AppHost.pref(R.string.SHARED_PREFERENCES_SETTING_USER_EMAIL_ADDRESS));

		// Logout from My page clears the login type as well as the token.
		ActivityMyPage myPage = Robolectric.buildActivity(ActivityMyPage.class).setup().get();
		click(myPage, R.id.btnLogout);
		assertEquals("", AppHost.pref(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN));
		assertEquals("", AppHost.pref(R.string.SHARED_PREFERENCES_SETTING_LOGIN_INFO));
	}

	@Test
	public void findPasswordMailsATemporaryPassword() throws Exception {
		final String[] account = AppHost.newAccount(null);
		// Kept because the server's code for this mail is replaced by the mailed temporary
		// password, which the wait below detects.
		final String signUpCode = StandInServer.code(account[0]);
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		click(login, R.id.btnFindPassword);
		final ActivityFindPassword find = AppHost.next(login, ActivityFindPassword.class);
		type(find, R.id.edtFindEmail, "nobody" + account[0]);
		click(find, R.id.btnFindEmail);
		// An unknown mail gives the server's message and keeps the screen open.
		assertEquals("No account uses this e-mail address.", AppHost.ok(null));
		assertFalse(find.isFinishing());

		// Surrounding spaces and capitals must still match the account.
		type(find, R.id.edtFindEmail, " " + account[0].toUpperCase() + " "); // as typed, with capitals and spaces
		click(find, R.id.btnFindEmail);
		idleUntil("the reset", find::isFinishing);
		assertTrue(ShadowToast.getTextOfLatestToast().contains(account[0]));
		idleUntil("the mailed password", () -> !signUpCode.equals(StandInServer.code(account[0])));
		// The temporary password is read from the server's code store and must log in.
		AppHost.logIn(account[0], StandInServer.code(account[0]));
		assertEquals(account[0], AppHost.me().getString("Mail"));
	}

	// the Settings tab's account entry (tab 5), from home
	private static TextView settingsEntry(ActivityController<MainActivity> main) throws Exception {
		// Zero-based tab 4 is the Settings tab.
		AppHost.tab(main.get(), 4);
		return (TextView) main.get().findViewById(R.id.txtSettingLogin);
	}

	// ActivityMembership as ActivityEmailAuth starts it, for a mail confirmed on the server
	private static ActivityMembership membershipFor(String mail) throws Exception {
		// Sends a code and confirms it on the server directly; the confirm must succeed for the
		// later join to accept this mail.
		AppHost.api("POST", "/api/join_email_send", "Mail=" + mail, null);
		String code = StandInServer.code(mail);
		AppHost.api("POST", "/api/join_email_confirm", "Mail=" + mail + "&AuthNumber=" + code, null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMembership.class)
				.putExtra("email", mail).putExtra("authNumber", code);
		return Robolectric.buildActivity(ActivityMembership.class, intent).setup().get();
	}

	/**
	 * Fills both password fields; the screen compares them before anything is sent.
	 */
	private static void setPasswords(Activity membership, String password, String again) {
		type(membership, R.id.edtLoginPassword, password);
		type(membership, R.id.edtLoginPasswordOK, again);
	}

	/**
	 * setText fires no key events; the screens read the field text when a button is tapped.
	 */
	private static void type(Activity activity, int field, String text) {
		((EditText) activity.findViewById(field)).setText(text);
	}

	/**
	 * performClick runs the listener whether or not the view is visible or enabled.
	 */
	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}
}
