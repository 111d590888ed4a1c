/*
 * Drives the charge screens end to end against StandInServer. Accounts are made and logged in
 * through AppHost, points are read back from the server's /api/me, and the app's stored purchase
 * slots are read and written directly in its settings. The tests cover the pay page and its
 * payment list, the login, phone and server gates in front of them, the resending of a stored
 * purchase, and the free page's server-chosen buttons. ShadowIabHelper.paid decides whether a
 * Google purchase succeeds; it is set only inside a try and cleared in finally.
 */
package com.ixleren.theseoulawards.Charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixleren.theseoulawards.AppHost;
import com.ixleren.theseoulawards.Event.ActivityWebEvent;
import com.ixleren.theseoulawards.MainActivity;
import com.ixleren.theseoulawards.R;
import com.ixleren.theseoulawards.Setting.ActivityLogin;
import com.ixleren.theseoulawards.Setting.ActivityPhoneAuth;
import com.ixleren.theseoulawards.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kr.co.valtalio.focusmtsalib.ValtalioAdDialog;
import kr.co.valtalio.focusmtsalib.ValtalioConstants;

/** Paid and free charging. */
@RunWith(RobolectricTestRunner.class)
public class ChargeTest {

	/**
	 * Robolectric's application for this test; every settings read and write below goes through
	 * it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * A server charge of inicis_point_02 gives 300 points; a Google purchase that is not paid must
	 * leave those points and order slot 1 unchanged.
	 */
	@Test
	public void chargeTabPayPageShowsPointsAndGooglePurchaseEndsUnpaid() throws Exception {
		final MainActivity main = AppHost.startApp(AppHost.newAccount(AppHost.phone())).get();
		charge("inicis_point_02");
		// Tab index 2 is the charge tab, whose pages page() finds under tab_tag3.
		AppHost.tab(main, 2);
		// The strip's first child holds the page tabs; clicking its second child brings up the pay
		// page.
		ViewGroup strip = (ViewGroup) main.findViewById(R.id.tabSlidingStrip);
		((ViewGroup) strip.getChildAt(0)).getChildAt(1).performClick();
		final FragmentChargePay pay = page(main, FragmentChargePay.class);
		awaitPoints(pay.getView(), "300");

		// The second pay button opens the list with SKU_POSITION 1, so buttons map to positions
		// counted from 0.
		pay.getView().findViewById(R.id.btnChargePayment02).performClick();
		// Waits until a start is recorded, since next() fails when none has been.
		AppHost.idleUntil("the payment list", () -> shadowOf(main).peekNextStartedActivity() != null);
		ActivityChargeList list = AppHost.next(main, ActivityChargeList.class);
		assertEquals(1, list.getIntent().getIntExtra("SKU_POSITION", -1));
		clickRow(list, "● Google-Inapp");
		final ActivityInappGoogle google = AppHost.next(list, ActivityInappGoogle.class);
		// With ShadowIabHelper.paid false the purchase ends in the not-paid alert, and closing it
		// finishes the activity.
		AppHost.ok(app.getString(R.string.txt_custom_alert_purchase_not_paid));
		assertTrue(google.isFinishing());
		assertEquals("300", points());
		assertEquals("", slot(R.string.SHARED_PREFERENCES_SETTING_ORDER_ID, 1));
	}

	/**
	 * Three gates in turn: no login, a login without a verified phone, and the server's
	 * IsCharge_Android set to N.
	 */
	@Test
	public void payPageGatesLoginPhoneAuthAndServerChargeCheck() throws Exception {
		// The server is started directly because this first part makes no account.
		StandInServer.start();
		ActivityChargePay pay = payPage().get();
		awaitPoints(pay.getWindow().getDecorView(), "0");
		pay.findViewById(R.id.btnChargePayment01).performClick();
		AppHost.ok(app.getString(R.string.txt_custom_alert_login));
		assertEquals(ActivityLogin.class.getName(), started(pay));
		// The list is also built directly, to check that it too sends a logged-out user to login
		// and then finishes.
		ActivityChargeList list = Robolectric.buildActivity(ActivityChargeList.class,
				new Intent(app, ActivityChargeList.class).putExtra("SKU_POSITION", 0)).setup().get();
		clickRow(list, "● Google-Inapp");
		AppHost.ok(app.getString(R.string.txt_custom_alert_contents_login_info_null));
		assertEquals(ActivityLogin.class.getName(), started(list));
		assertTrue(list.isFinishing());

		// Logged in without a phone, the same button now asks for phone authentication.
		logInNew(false);
		pay = payPage().get();
		pay.findViewById(R.id.btnChargePayment01).performClick();
		AppHost.ok(app.getString(R.string.txt_custom_alert_phone_auth));
		assertEquals(ActivityPhoneAuth.class.getName(), started(pay));

		logInNew(true);
		try {
			// The reset in finally keeps this closed setting from reaching later tests.
			StandInServer.setConfig("IsCharge", new JSONObject().put("IsCharge_Android", "N"));
			pay = payPage().get();
			pay.findViewById(R.id.btnChargePayment01).performClick();
			AppHost.awaitDialog("Charging is closed for now.");
			AppHost.idle();
			// Once charging is closed, no activity is started.
			assertNull(shadowOf(pay).getNextStartedActivity());
		} finally {
			StandInServer.resetConfig();
		}
	}

	/**
	 * Position 3 becomes SKU inicis_point_04 in the loaded URL; the user code and e-mail come from
	 * the settings the login stored.
	 */
	@Test
	public void paymentListOpensInicisPageAndWechatLink() throws Exception {
		logInNew(true);
		String userCode = AppHost.pref(R.string.SHARED_PREFERENCES_SETTING_USER_CODE);
		String mail = AppHost.pref(R.string.SHARED_PREFERENCES_SETTING_USER_EMAIL_ADDRESS);
		Intent intent = new Intent(app, ActivityChargeList.class).putExtra("SKU_POSITION", 3);

		ActivityChargeList list = Robolectric.buildActivity(ActivityChargeList.class, intent).setup().get();
		clickRow(list, "● Paypal");
		ActivityInappInicis inicis = AppHost.next(list, ActivityInappInicis.class);
		// The web payment URL is Webview_Inicis with the SKU, the payment type and the user code
		// as query parameters.
		assertEquals(app.getString(R.string.Webview_Inicis) + "?SKU=inicis_point_04&Type=paypal&UserCode=" + userCode,
				shadowOf(AppHost.webView(inicis.getWindow().getDecorView())).getLastLoadedUrl());
		// Choosing a payment finishes the list.
		assertTrue(list.isFinishing());

		// Under a Chinese locale the rebuilt list offers the row clicked next, which opens an
		// outside view of Webview_Valtalio_Inapp instead of an app activity.
		RuntimeEnvironment.setQualifiers("zh-rCN");
		list = Robolectric.buildActivity(ActivityChargeList.class, intent).setup().get();
		clickRow(list, "● Wechat");
		Intent wechat = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, wechat.getAction());
		assertEquals(app.getString(R.string.Webview_Valtalio_Inapp) + "?userId=" + userCode + "&email=" + mail,
				wechat.getDataString());
	}

	/**
	 * A paid purchase at position 2 brings 500 points and clears slot 2; a purchase stored in slot
	 * 2 is sent when the pay page opens, and sent again on resume only to be refused.
	 */
	@Test
	public void paidPurchaseIsSentAndStoredPurchaseIsResentOnResumeOnce() throws Exception {
		logInNew(false);
		// Only inside this try does the Google purchase succeed.
		ShadowIabHelper.paid = true;
		try {
			Intent intent = new Intent(app, ActivityInappGoogle.class).putExtra("SKU_POSITION", 2);
			ActivityInappGoogle google = Robolectric.buildActivity(ActivityInappGoogle.class, intent).setup().get();
			AppHost.ok("500 points have been charged.");
			assertTrue(google.isFinishing());
		} finally {
			ShadowIabHelper.paid = false;
		}
		assertEquals("500", points());
		// Slot 2 is emptied once the server has the order.
		assertEquals("", slot(R.string.SHARED_PREFERENCES_SETTING_ORDER_ID, 2));

		// a purchase that the server has not had yet, in the slot the pay page reads (type 2)
		String orderId = "GPA." + UUID.randomUUID();
		// store puts inicis_point_01, worth 100 points, into slot 2, so the resend brings 500 +
		// 100 = 600.
		store(orderId);
		ActivityController<ActivityChargePay> pay = payPage();
		AppHost.ok("100 points have been charged.");
		assertEquals("", slot(R.string.SHARED_PREFERENCES_SETTING_ORDER_ID, 2));
		awaitPoints(pay.get().getWindow().getDecorView(), "600");
		assertEquals("600", points());

		// the same order again: the server refuses it (orderid_exists), the slot empties silently
		store(orderId);
		// Pausing and resuming makes the page send slot 2 again, with an order ID the server
		// already has.
		pay.pause().resume();
		// Waits on the SKU key, one of the four keys store wrote to slot 2.
		AppHost.idleUntil("the slot to empty", () -> "".equals(slot(R.string.SHARED_PREFERENCES_SETTING_SKU, 2)));
		assertNull(AppHost.shownDialog());
		assertEquals("600", points());
	}

	/**
	 * The free page shows a button for each key the server sets to Y, in the keys' order; three
	 * open ad dialogs, and the rest open a web page, a spinner or the pay page.
	 */
	@Test
	public void freePageShowsServerButtonsAndEachLeadsToItsPlace() throws Exception {
		// Locale, permission and ANDROID_ID are set before launch so the app sees them from its
		// start.
		RuntimeEnvironment.setQualifiers("ko-rKR");
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		MainActivity main = AppHost.startApp(AppHost.newAccount(AppHost.phone())).get();
		charge("inicis_point_01");
		AppHost.tab(main, 2);
		final FragmentChargeFree free = page(main, FragmentChargeFree.class);
		awaitPoints(free.getView(), "100");

		final GridView grid = (GridView) free.getView().findViewById(R.id.gridFree);
		JSONObject on = new JSONObject(AppHost.api("GET", "/api/show_free_button", null, null)).getJSONObject("Button");
		// keys and images run in parallel: index i of one belongs with index i of the other.
		String[] keys = {"Simple_Android", "Special_Android", "Attendance_Android", "Mission_Android", "Bonus_Android", "InApp_Android"};
		int[] images = {R.mipmap.btn_free_simple, R.mipmap.btn_free_special, R.mipmap.btn_free_attendance,
				R.mipmap.btn_free_mission, R.mipmap.btn_free_bonus, R.mipmap.btn_free_inapp};
		List<Integer> expected = new ArrayList<Integer>(), shown = new ArrayList<Integer>();
		for (int i = 0; i < keys.length; i++) {
			if ("Y".equals(on.optString(keys[i]))) expected.add(images[i]);
		}
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			shown.add(((AdapterGridFree.GridFreeColumn) grid.getAdapter().getItem(i)).iImageRes);
		}
		assertEquals(expected, shown);
		// The server turns on all six buttons, so every branch below has a button to tap.
		assertEquals(6, shown.size());

		String userCode = AppHost.pref(R.string.SHARED_PREFERENCES_SETTING_USER_CODE);
		// The first three images (simple, special, attendance) open AD_URL, SPECIAL_URL and
		// MISSION_PAGE_URL in that order.
		String[] adPages = {ValtalioConstants.AD_URL, ValtalioConstants.SPECIAL_URL, ValtalioConstants.MISSION_PAGE_URL};
		for (int i = 0; i < adPages.length; i++) {
			// The grid position of image i, taken from what is shown rather than assumed.
			final int button = shown.indexOf(images[i]);
			// the ad SDK refuses until it has the advertising id, which it reads on a thread of its own
			AppHost.idleUntil("the ValtaLio dialog", () -> {
				if (!(AppHost.shownDialog() instanceof ValtalioAdDialog)) {
					// The tap is repeated each round until the dialog appears.
					tap(grid, button);
				}
				return AppHost.shownDialog() instanceof ValtalioAdDialog;
			});
			WebView ad = AppHost.webView(AppHost.shownDialog().getWindow().getDecorView());
			String url = shadowOf(ad).getLastLoadedUrl();
			// The URL must start with the page, uid and the adid key; the adid value itself is not
			// checked.
			assertTrue(url, url.startsWith(adPages[i] + "&uid=" + userCode + "&adid="));
			// Only the first dialog goes on to the link and bridge checks; the others are
			// cancelled.
			if (i > 0) {
				AppHost.shownDialog().cancel();
				AppHost.idle();
				continue;
			}
			// a link to another site opens outside the dialog, away from the page's bridge
			assertTrue(shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "https://example.org/offer"));
			// The outside link leaves as an activity started from main with that link as its data.
			assertEquals("https://example.org/offer", shadowOf(main).getNextStartedActivity().getDataString());
			assertEquals(url, shadowOf(ad).getLastLoadedUrl());
			// the page calls its bridge on a thread of the WebView's own
			callBridge(ad, "dialogshow", "Come back tomorrow");
			assertEquals("Come back tomorrow", ShadowToast.getTextOfLatestToast());
			// closebox dismisses the dialog, so none is shown afterwards.
			callBridge(ad, "closebox");
			assertNull(AppHost.shownDialog());
		}

		tap(grid, shown.indexOf(R.mipmap.btn_free_mission));
		ActivityWebEvent event = AppHost.next(main, ActivityWebEvent.class);
		assertEquals(app.getString(R.string.Webview_MissionCharge), shadowOf(AppHost.webView(event.getWindow().getDecorView())).getLastLoadedUrl());

		tap(grid, shown.indexOf(R.mipmap.btn_free_bonus));
		// Checked right after the tap, before any idling lets the spinner end.
		assertTrue("the Tapjoy spinner shows", AppHost.shownDialog() != null);
		AppHost.idleUntil("the Tapjoy spinner to end (no offer)", () -> AppHost.shownDialog() == null);
		// With no offer, nothing is started.
		assertNull(shadowOf(main).getNextStartedActivity());

		tap(grid, shown.indexOf(R.mipmap.btn_free_inapp));
		AppHost.next(main, ActivityChargePay.class);
	}

	// ---- helpers ----

	private String slot(int name, int slot) {
		// A slot key is the resource string followed by the slot number, e.g. the ORDER_ID text +
		// 2; an absent key reads as "".
		return app.getSharedPreferences(app.getString(R.string.SHARED_PREFERENCES_SETTING), Context.MODE_PRIVATE).getString(app.getString(name) + slot, "");
	}

	/** A new account (with a verified phone, if asked) logged in through the app. */
	private static void logInNew(boolean phone) throws Exception {
		String[] account = AppHost.newAccount(phone ? AppHost.phone() : null);
		AppHost.logIn(account[0], account[1]);
	}

	/** A paid purchase of the logged-in user, straight to the server. */
	private static void charge(String sku) throws Exception {
		// A fresh order ID each time, so the server never treats it as one it already has.
		AppHost.api("POST", "/api/purchase_inapp", "OrderID=GPA." + UUID.randomUUID() + "&SKU=" + sku + "&Token=t",
				AppHost.pref(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN));
	}

	private static String points() throws Exception {
		return AppHost.me().getString("Point");
	}

	private void store(String orderId) {
		// Fills all four keys of slot 2 as a pending purchase; commit writes synchronously, so a
		// pay page built right after reads them.
		app.getSharedPreferences(app.getString(R.string.SHARED_PREFERENCES_SETTING), Context.MODE_PRIVATE).edit()
				.putString(app.getString(R.string.SHARED_PREFERENCES_SETTING_PAYLOAD) + 2, "p")
				.putString(app.getString(R.string.SHARED_PREFERENCES_SETTING_ORDER_ID) + 2, orderId)
				.putString(app.getString(R.string.SHARED_PREFERENCES_SETTING_SKU) + 2, "inicis_point_01")
				.putString(app.getString(R.string.SHARED_PREFERENCES_SETTING_TOKEN) + 2, "t-" + orderId).commit();
	}

	private static ActivityController<ActivityChargePay> payPage() throws Exception {
		ActivityController<ActivityChargePay> pay = Robolectric.buildActivity(ActivityChargePay.class).setup();
		// One idle lets the page's first requests post their results.
		AppHost.idle();
		return pay;
	}

	private <T extends Fragment> T page(MainActivity main, Class<T> type) {
		// Pages are child fragments of the charge tab, found by its tag; fails when none is of the
		// asked type.
		Fragment charge = main.getSupportFragmentManager().findFragmentByTag(app.getString(R.string.tab_tag3));
		for (Fragment f : charge.getChildFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	private void awaitPoints(final View root, String points) throws Exception {
		// Compares the full formatted txt_my_point text, not the bare number.
		AppHost.awaitEquals(app.getString(R.string.txt_my_point, points),
				() -> ((TextView) root.findViewById(R.id.txtChargePoint)).getText().toString());
	}

	private static String started(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	private static void clickRow(Activity list, String label) {
		ListView view = (ListView) list.findViewById(R.id.listCustomAlert);
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			if (label.equals(((AdapterChargeList.ChargeListColumn) view.getAdapter().getItem(i)).STR_Payment_Name)) {
				// Labels must match exactly, bullet included; the row view comes from the adapter
				// so the list's listener gets a real view.
				view.performItemClick(view.getAdapter().getView(i, null, view), i, i);
				return;
			}
		}
		throw new AssertionError("no row " + label);
	}

	private static void callBridge(WebView page, String name, final Object... args) throws Exception {
		final Object bridge = shadowOf(page).getJavascriptInterface("android");
		// Bridge methods are looked up as taking no arguments or one String, the only shapes this
		// helper handles.
		final Method method = bridge.getClass().getMethod(name, args.length == 0 ? new Class<?>[0] : new Class<?>[] {String.class});
		method.setAccessible(true);
		final Throwable[] failed = new Throwable[1];
		Thread thread = new Thread(() -> {
			try {
				method.invoke(bridge, args);
			} catch (Throwable e) {
				failed[0] = e;
			}
		});
		thread.start();
		// join waits for the call; a failure is kept and rethrown here on the test thread.
		thread.join();
		if (failed[0] != null) {
			throw new AssertionError("the bridge call failed off the main thread", failed[0]);
		}
		// Idling runs what the bridge posted to the main thread before the caller asserts.
		AppHost.idle();
	}

	private static void tap(AdapterView<?> grid, int position) {
		// Like clickRow, passes an adapter-made view for the position to the grid's listener.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}
}
