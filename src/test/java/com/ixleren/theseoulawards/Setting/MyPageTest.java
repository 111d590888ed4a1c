/*
 * Robolectric tests for the screens of a logged-in user: My page, password change, withdrawal,
 * phone verification and history. Most tests log in through AppHost.startApp(account), open
 * Settings with settingsTab, tap an entry and take the started screen with open(). Results are
 * checked on the device through prefs, toasts and dialogs, and on the server through AppHost.me
 * and logIn. For phone verification, requestCode asks for a code and waits for it, and deliverPdu
 * wraps that code in an SMS broadcast that the screen's receiver reads into the code field.
 */
package com.ixleren.theseoulawards.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixleren.theseoulawards.AppHost;
import com.ixleren.theseoulawards.MainActivity;
import com.ixleren.theseoulawards.R;
import com.ixleren.theseoulawards.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

/** My page, phone auth and history, from the Settings tab of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

	@Test
	public void myPageShowsLoginCopiesCodeAndChangesPassword() throws Exception {
		String[] account = AppHost.newAccount(null);
		MainActivity main = settingsTab(account).get();
		ActivityMyPage myPage = open(main, R.id.txtSettingLogin, ActivityMyPage.class);
		String userCode = AppHost.me().getString("UserCode");

		// The login line is the mail, a line break, then the login type in brackets.
		assertEquals(account[0] + "\n(E-mail login)", text(myPage, R.id.txtLoginState));
		assertEquals(userCode, text(myPage, R.id.txtUserCode));
		myPage.findViewById(R.id.btnCopy).performClick();
		ClipboardManager clipboard = (ClipboardManager) myPage.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copy button must put the user code on the clipboard as the first item of the primary
		// clip.
		assertEquals(userCode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// Tapping the login state opens the password change screen.
		final ActivityChangePassword change = open(myPage, R.id.layoutLoginState, ActivityChangePassword.class);
		type(change, R.id.edtPassword, "wrong1");
		type(change, R.id.edtNewPassword, "xyz789");
		change.findViewById(R.id.btnChangePassword).performClick();
		// A wrong current password gives the server's message and keeps the screen open.
		assertEquals("The current password is wrong.", AppHost.ok(null));
		assertFalse(change.isFinishing());
		type(change, R.id.edtPassword, account[1]);
		change.findViewById(R.id.btnChangePassword).performClick();
		AppHost.idleUntil("the password change", change::isFinishing);
		assertEquals("Your password has been changed.", ShadowToast.getTextOfLatestToast());
		assertTrue(logIn(account[0], "xyz789").has("access_token"));
		// After the change the old password must fail, so the change really reached the server.
		assertEquals("The e-mail address or the password is wrong.", logIn(account[0], account[1]).getString("message"));
	}

	@Test
	public void withdrawDeletesAccountAndClearsStoredLogin() throws Exception {
		String[] account = AppHost.newAccount(null);
		ActivityController<MainActivity> main = settingsTab(account);
		ActivityMyPage myPage = open(main.get(), R.id.txtSettingLogin, ActivityMyPage.class);
		String token = AppHost.pref(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN);

		myPage.findViewById(R.id.btnMemberLeave).performClick();
		// The second dialog button cancels: the dialog closes, and the account still answers on
		// /api/me.
		AppHost.shownDialog().findViewById(R.id.btnCustomAlert02).performClick();
		assertNull(AppHost.shownDialog());
		assertTrue(AppHost.api("GET", "/api/me", null, token).contains(account[0]));

		myPage.findViewById(R.id.btnMemberLeave).performClick();
		// The first button confirms; the deletion answers asynchronously, hence the wait for the
		// dialog text.
		AppHost.shownDialog().findViewById(R.id.btnCustomAlert01).performClick();
		Dialog done = AppHost.awaitDialog("Your account has been deleted.");
		assertEquals("", AppHost.pref(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN));
		assertEquals("", AppHost.pref(R.string.SHARED_PREFERENCES_SETTING_USER_CODE));
		// The old token is refused once the account is gone.
		assertTrue(AppHost.api("GET", "/api/me", null, token).contains("Please log in first."));
		assertFalse(logIn(account[0], account[1]).has("access_token"));

		done.findViewById(R.id.btnCustomAlert01).performClick();
		assertTrue(myPage.isFinishing());
		// Pausing and resuming redraws Settings in its logged-out state.
		main.pause().resume();
		assertEquals(main.get().getString(R.string.txt_setting_login), text(main.get(), R.id.txtSettingLogin));
		assertEquals(View.GONE, main.get().findViewById(R.id.txtSettingHistory).getVisibility());
	}

	@Test
	public void phoneAuthFromMyPageFillsCodeFromSmsAndStoresAuth() throws Exception {
		MainActivity main = settingsTab(AppHost.newAccount(null)).get();
		main.findViewById(R.id.txtSettingLogin).performClick();
		// My page is built from the intent that MainActivity started, since Robolectric does not
		// start it by itself.
		ActivityController<ActivityMyPage> myPage = Robolectric.buildActivity(ActivityMyPage.class,
				shadowOf(main).getNextStartedActivity()).setup();
		assertEquals("Phone number not verified", text(myPage.get(), R.id.txtPhoneAuth));

		myPage.get().findViewById(R.id.layoutPhoneAuth).performClick();
		ShadowActivity.IntentForResult started = shadowOf(myPage.get()).getNextStartedActivityForResult();
		// The phone auth screen is built from the intent My page started for a result.
		final ActivityPhoneAuth auth = Robolectric.buildActivity(ActivityPhoneAuth.class, started.intent).setup().get();
		// the user grants RECEIVE_SMS, so the screen registers its ReceiverSMS
		ShadowActivity.PermissionsRequest asked = shadowOf(auth).getLastRequestedPermission();
		// The permission must be granted on the shadow application before the result callback,
		// which registers the SMS receiver.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
		auth.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});

		String phone = requestCode(auth);
		assertEquals("A code has been sent to " + phone + ".", ShadowToast.getTextOfLatestToast());
		final String code = StandInServer.code(phone);
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// The code is wrapped in the server's message text, so the receiver must extract it from
		// the surrounding words.
		sms.putExtra("pdus", new Object[] {deliverPdu("인증번호 (" + code + ")")});   // the text the server sends
		// The "3gpp" format makes the platform parse the PDU as GSM.
		sms.putExtra("format", "3gpp");
		auth.sendBroadcast(sms);
		// The field is filled asynchronously from the broadcast, so the test polls for it.
		AppHost.idleUntil("the code from the SMS", () -> code.equals(text(auth, R.id.edtPhoneAuth)));

		auth.findViewById(R.id.btnPhoneAuthCommit).performClick();
		AppHost.idleUntil("the phone auth", auth::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
		assertEquals("Your phone number is verified.", ShadowToast.getTextOfLatestToast());
		assertEquals("Y", AppHost.pref(R.string.SHARED_PREFERENCES_SETTING_IS_PHONE_NUMBER_AUTH));
		assertEquals("Y", AppHost.me().getString("IsPhoneAuth"));
		assertEquals(phone, AppHost.me().getString("PhoneNumber"));

		// Passes the OK result back, then resumes My page so it shows the verified number.
		shadowOf(myPage.get()).receiveResult(started.intent, Activity.RESULT_OK, null);
		myPage.pause().resume();
		assertEquals(phone, text(myPage.get(), R.id.txtPhoneAuth));
		// The second phone label is hidden once the number is verified.
		assertEquals(View.GONE, myPage.get().findViewById(R.id.txtPhoneAuth02).getVisibility());
	}

	@Test
	public void phoneAuthRefusesBadNumberShortCodeAndWrongCode() throws Exception {
		String[] account = AppHost.newAccount(null);
		AppHost.logIn(account[0], account[1]);
		ActivityPhoneAuth auth = Robolectric.buildActivity(ActivityPhoneAuth.class).setup().get();
		Spinner countries = (Spinner) auth.findViewById(R.id.spinCountryCode);
		// Index 2 is the default country entry for the test's locale.
		assertEquals(2, countries.getSelectedItemPosition());   // neither Korean nor zh_CN

		countries.setSelection(0);
		AppHost.idle();
		// Two digits are refused on the device as an invalid number.
		type(auth, R.id.edtPhoneNumber, "12");
		auth.findViewById(R.id.btnPhoneAuthRequest).performClick();
		assertEquals("Please enter a valid phone number.", AppHost.ok(null));

		String phone = requestCode(auth);
		type(auth, R.id.edtPhoneAuth, "123");
		auth.findViewById(R.id.btnPhoneAuthCommit).performClick();
		// A three-digit code is refused before the server is asked.
		assertEquals("The code has 4 characters.", AppHost.ok(null));

		// The same wrap-around trick as in sign-up yields a four-digit code that differs from the
		// real one.
		type(auth, R.id.edtPhoneAuth, String.format("%04d", (Integer.parseInt(StandInServer.code(phone)) + 1) % 10000));
		auth.findViewById(R.id.btnPhoneAuthCommit).performClick();
		assertEquals("The code is wrong.", AppHost.ok(null));
		assertFalse(auth.isFinishing());
		// After the refusals the device and the server both still read "N".
		assertEquals("N", AppHost.pref(R.string.SHARED_PREFERENCES_SETTING_IS_PHONE_NUMBER_AUTH));
		assertEquals("N", AppHost.me().getString("IsPhoneAuth"));
	}

	@Test
	public void historyPagesListTheUsersVotesAndCharges() throws Exception {
		// This account also gets a phone number, and the history entry becomes visible for it.
		String[] account = AppHost.newAccount(AppHost.phone());
		String token = logIn(account[0], account[1]).getString("access_token");
		// One vote and one purchase are made through the API, so each history tab has an entry to
		// show.
		AppHost.api("POST", "/api/vote", "CandidateID=1&SeasonType=kor&AwardType=m_m", token);
		String order = "GPA." + UUID.randomUUID();
		AppHost.api("POST", "/api/purchase_inapp", "OrderID=" + order + "&SKU=inicis_point_02&Token=t", token);

		MainActivity main = settingsTab(account).get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.txtSettingHistory).getVisibility());
		ActivityHistory history = open(main, R.id.txtSettingHistory, ActivityHistory.class);
		AppHost.idle();
		String[] tabs = history.getResources().getStringArray(R.array.array_history_tab);
		// The sliding tabs create one fragment per tab, all at once.
		assertEquals(tabs.length, history.getSupportFragmentManager().getFragments().size());
		// All of the strip's texts joined together; each tab title must appear in it.
		String strip = AppHost.texts(history.findViewById(R.id.tabSlidingStrip));   // one tab a page
		// The expected text is indexed by tab position: tab 0 shows the voted candidate's name,
		// and tab 1 shows the order id.
		String[] expected = {"Kang Minjun", order};
		for (Fragment page : history.getSupportFragmentManager().getFragments()) {
			int tab = page.getArguments().getInt("position");
			assertTrue(strip.contains(tabs[tab]));
			WebView web = (WebView) page.getView().findViewById(R.id.webHistory);
			String url = shadowOf(web).getLastLoadedUrl();
			Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
			// Each page's URL is Webview_History with its position as the tab parameter, loaded
			// with the stored token.
			assertEquals(history.getString(R.string.Webview_History) + "?tab=" + tab, url);
			assertEquals(AppHost.pref(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), headers.get("Authorization"));
			assertTrue(AppHost.api("GET", url.substring(AppHost.BASE.length()), null, headers.get("Authorization")).contains(expected[tab]));
		}
	}

	/** Starts the app logged in and taps tab 5, Settings. */
	private static ActivityController<MainActivity> settingsTab(String[] account) throws Exception {
		// Must run after the account exists, so startApp can log in with it.
		ActivityController<MainActivity> main = AppHost.startApp(account);
		AppHost.tab(main.get(), 4);
		return main;
	}

	/**
	 * Taps a view and returns the activity that the tap started, as the given type.
	 */
	private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
		from.findViewById(id).performClick();
		return AppHost.next(from, type);
	}

	/** Picks Korea, types a new number, asks for the code and waits for it; the number as sent. */
	private static String requestCode(ActivityPhoneAuth auth) throws Exception {
		((Spinner) auth.findViewById(R.id.spinCountryCode)).setSelection(0);
		AppHost.idle();
		String number = AppHost.phone();
		type(auth, R.id.edtPhoneNumber, number);
		auth.findViewById(R.id.btnPhoneAuthRequest).performClick();
		// The server keys codes by the international form: the leading digit is dropped and 82 is
		// prefixed, so "01012345678" becomes "821012345678".
		final String phone = "82" + number.substring(1);
		// The request is complete only when the server holds a code and the screen has shown its
		// toast.
		AppHost.idleUntil("the SMS code", () -> StandInServer.code(phone) != null && ShadowToast.getTextOfLatestToast() != null);
		return phone;
	}

	/** A GSM SMS-DELIVER PDU from 1588 with the text in UCS-2. */
	private static byte[] deliverPdu(String text) {
		// UCS-2 is stored big-endian, two bytes per character.
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		// A fixed 16-byte header whose last byte is the body length; copyOf leaves room for the
		// body after it. For example, a 10-character text gives a 20-byte body and a 36-byte PDU.
		byte[] pdu = Arrays.copyOf(new byte[] {0x00, 0x04, 0x04, (byte) 0x81, 0x51, (byte) 0x88, 0x00, 0x08,
				0x52, 0x10, 0x11, 0x21, 0x43, 0x65, 0x00, (byte) body.length}, 16 + body.length);
		// Fills the body in after the header.
		System.arraycopy(body, 0, pdu, 16, body.length);
		return pdu;
	}

	private static JSONObject logIn(String mail, String password) throws Exception {
		// Returns the server's JSON: access_token on success, or a message on refusal.
		return new JSONObject(AppHost.api("POST", "/api/login_email", "Email=" + mail + "&Password=" + password, null));
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Text of any TextView, including EditTexts, as a plain String.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
