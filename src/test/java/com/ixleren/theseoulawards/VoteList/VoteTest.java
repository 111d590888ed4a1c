/*
 * Checks the Vote tab's ranked candidate lists and voting against the local API server by
 * comparing the RecyclerView rows with lists the test fetches from /api/candidate itself. One set
 * of helpers reads the app's screens (page, rows, counts, text), and the other calls the server as
 * a separate client (apiList, apiRows, apiVoteCount, apiVote). The expected rows are fetched at
 * the moment of the assertion, and assertRows and awaitCounts go through AppHost.awaitEquals
 * because the lists and counts load asynchronously. Server settings changed by a test are reset in
 * finally, and a stopped server is started again there.
 */
package com.ixleren.theseoulawards.VoteList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixleren.theseoulawards.AppHost;
import com.ixleren.theseoulawards.MainActivity;
import com.ixleren.theseoulawards.R;
import com.ixleren.theseoulawards.Setting.ActivityLogin;
import com.ixleren.theseoulawards.Setting.ActivityPhoneAuth;
import com.ixleren.theseoulawards.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Vote lists and voting, from the Vote tab of the launched app. */
@RunWith(RobolectricTestRunner.class)
public class VoteTest {

	@Before
	public void tallScreen() {
		// rows() stops at the first position with no view holder, so without the extra height a
		// long list would be compared only in part.
		RuntimeEnvironment.setQualifiers("+h1000dp"); // room for every candidate of a list
	}

	@Test
	public void voteTabListsEachCategoryOfTheServersSeasonRankedByShareWithSortAndPullToRefresh() throws Exception {
		MainActivity main = AppHost.startApp().get(); // with the season "kor"; then the server moves on
		try {
			// The app launched while the season was "kor"; the Vote tab must follow the season the
			// server names now.
			StandInServer.setConfig("Current_Season", "global");
			apiVote(102, "global"); // a vote today, so that today's ranking differs from the overall one
			openVoteTab(main);
			Fragment vote = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.tab_tag2));
			String[] tabs = main.getResources().getStringArray(R.array.array_vote_tab);
			// The expected string assumes that AppHost.texts puts a newline after each label of
			// the tab strip.
			assertEquals(String.join("\n", tabs) + "\n", AppHost.texts(vote.getView().findViewById(R.id.tabSlidingStrip)));
			FragmentVoteList male = page(main, 0);
			// Page 0 shows award m_m and page 1 shows award m_w.
			assertRows(male, apiRows("total", "m_m", "global"));
			assertRows(page(main, 1), apiRows("total", "m_w", "global"));
			assertEquals("Global season: overall ranking", text(male.getView(), R.id.txtVoteListSortType));

			List<String> before = apiRows("total", "m_m", "global");
			apiVote(102, "global");
			pullToRefresh(male);
			// The vote must have changed the ranking, so the next assertRows cannot pass on rows
			// the app showed before the refresh.
			assertNotEquals(before, apiRows("total", "m_m", "global"));
			assertRows(male, apiRows("total", "m_m", "global"));

			// The sort label toggles: the first click switches to today's ranking and the second
			// goes back to the overall one.
			male.getView().findViewById(R.id.txtVoteListSort).performClick();
			assertRows(male, apiRows("today", "m_m", "global"));
			assertNotEquals(apiRows("total", "m_m", "global"), apiRows("today", "m_m", "global"));
			assertEquals("Global season: today's ranking", text(male.getView(), R.id.txtVoteListSortType));
			male.getView().findViewById(R.id.txtVoteListSort).performClick();
			assertRows(male, apiRows("total", "m_m", "global"));
		} finally {
			StandInServer.resetConfig();
		}
	}

	@Test
	public void lostNetworkGivesTheReconnectDialogAndReconnectLoadsTheList() throws Exception {
		MainActivity main = AppHost.startApp().get();
		try {
			// Stopped only after the launch, so the list request is the one that fails.
			StandInServer.stop();
			openVoteTab(main);
			AppHost.awaitDialog(main.getString(R.string.txt_custom_alert_contents_network_error));
		} finally {
			StandInServer.start();
		}
		// Every showing dialog gets its reconnect clicked, and the list is copied because the
		// clicks can change the dialogs that are shown.
		for (Dialog dialog : new ArrayList<>(ShadowDialog.getShownDialogs())) {
			if (dialog.isShowing()) {
				dialog.findViewById(R.id.btnCustomAlert01).performClick();
			}
		}
		assertRows(page(main, 0), apiRows("total", "m_m", "kor"));
		assertNull(AppHost.shownDialog());

		// a pull without a network gives the dialog, and the spinner ends
		SwipeRefreshLayout swipe = page(main, 0).getView().findViewById(R.id.swipeRefreshLayout);
		StandInServer.stop();
		try {
			pullToRefresh(page(main, 0));
			AppHost.awaitDialog(main.getString(R.string.txt_custom_alert_contents_network_error));
		} finally {
			StandInServer.start();
		}
		assertFalse(swipe.isRefreshing());
	}

	@Test
	public void loggedInUserVotesTheServerCountsItAndContinueVotesUntilTheServerRefuses() throws Exception {
		// A phone-verified account, so voting passes the phone check that voteIsGated shows for an
		// account without one.
		MainActivity main = openVoteTab(AppHost.startApp(AppHost.newAccount(AppHost.phone())).get());
		FragmentVoteList male = page(main, 0);
		List<String> before = apiRows("total", "m_m", "kor");
		assertRows(male, before);
		RecyclerView list = male.getView().findViewById(R.id.recyclerView);
		// Position 1 is second place, so the detail must show rank "2" followed by "nd".
		View row = list.findViewHolderForAdapterPosition(1).itemView;
		String name = text(row, R.id.txtColumnVoteListName);
		int count = apiVoteCount(name);
		row.findViewById(R.id.layoutVoteRow).performClick();

		final ActivityVoteDetail detail = AppHost.next(main, ActivityVoteDetail.class);
		assertEquals(name, text(detail.getWindow().getDecorView(), R.id.txtVoteUseDetailName));
		assertEquals(main.getString(R.string.txt_vote_total_current_rank, "2") + "nd", text(detail.getWindow().getDecorView(), R.id.txtVoteUseDetailRangk));
		// The row's share has its "%" removed before it is put into the detail's share text.
		assertEquals(main.getString(R.string.txt_vote_total_current_votepercent, text(row, R.id.txtColumnVoteListPercent).replace("%", "")),
				text(detail.getWindow().getDecorView(), R.id.txtVoteUseDetailVotePercent));
		// The detail starts at 0 points and 5 votes left today.
		awaitCounts(detail, "0", "5");

		detail.findViewById(R.id.layoutVoteUseDetail).performClick();
		awaitCounts(detail, "0", "4");
		// Votes left drops from 5 to 4, and the server's count for the candidate goes up by one.
		assertEquals(count + 1, apiVoteCount(name));
		AppHost.awaitDialog("Your vote for " + name + " has been counted.");
		// Each "continue" casts one more vote: 4 more votes leave 3, 2, 1 and 0, so the total
		// reaches count + 5.
		for (int left = 3; left >= 0; left--) {
			AppHost.shownDialog().findViewById(R.id.btnCustomAlert01).performClick(); // "continue"
			awaitCounts(detail, "0", String.valueOf(left));
		}
		assertEquals(count + 5, apiVoteCount(name));
		// A sixth vote is refused, and the server's count stays at count + 5.
		AppHost.shownDialog().findViewById(R.id.btnCustomAlert01).performClick();
		AppHost.awaitDialog("You have no votes left today and not enough points.");
		assertEquals(count + 5, apiVoteCount(name));

		// Finishing the detail brings back the list, and the refresh must then show the changed
		// ranking.
		detail.finish();
		pullToRefresh(male);
		assertNotEquals(before, apiRows("total", "m_m", "kor"));
		assertRows(male, apiRows("total", "m_m", "kor"));
	}

	@Test
	public void voteIsGatedByLoginTheServersTokenCheckAndPhoneAuth() throws Exception {
		MainActivity main = openVoteTab(AppHost.startApp().get());
		assertRows(page(main, 0), apiRows("total", "m_m", "kor"));
		// Without a login, tapping a row asks the user to log in and opens ActivityLogin.
		tapRow(main, 0);
		AppHost.ok(main.getString(R.string.txt_custom_alert_login));
		AppHost.next(main, ActivityLogin.class);

		// A token the server rejects: the detail still opens, and the server's answer sends the
		// user to log in.
		main.getSharedPreferences(main.getString(R.string.SHARED_PREFERENCES_SETTING), Activity.MODE_PRIVATE).edit()
				.putString(main.getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), "not-a-token").commit();
		tapRow(main, 0);
		ActivityVoteDetail detail = AppHost.next(main, ActivityVoteDetail.class);
		AppHost.ok("Please log in first.");
		AppHost.next(detail, ActivityLogin.class);

		String[] account = AppHost.newAccount(null);
		AppHost.logIn(account[0], account[1]);
		// The first name view under the list is the row that tapRow(main, 0) taps next.
		String name = text(page(main, 0).getView().findViewById(R.id.recyclerView), R.id.txtColumnVoteListName);
		int count = apiVoteCount(name);
		tapRow(main, 0);
		detail = AppHost.next(main, ActivityVoteDetail.class);
		awaitCounts(detail, "0", "5");
		detail.findViewById(R.id.layoutVoteUseDetail).performClick();
		// This account has no phone, so the vote asks for phone auth and the count stays the same.
		AppHost.ok(main.getString(R.string.txt_custom_alert_phone_auth));
		AppHost.next(detail, ActivityPhoneAuth.class);
		assertEquals(count, apiVoteCount(name));
	}

	// ---- the app's screens ----

	private static MainActivity openVoteTab(final MainActivity main) throws Exception {
		// Tab 1 is the Vote tab, and the test waits until both pages have views before using them.
		AppHost.tab(main, 1);
		AppHost.idleUntil("the vote pages", () -> page(main, 0) != null && page(main, 1) != null);
		return main;
	}

	private static FragmentVoteList page(MainActivity main, int position) {
		// Null until the tab fragment exists and has a view, which openVoteTab polls for.
		Fragment vote = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.tab_tag2));
		if (vote == null || vote.getView() == null) {
			return null;
		}
		ViewPager pager = vote.getView().findViewById(R.id.pagerView);
		// FragmentPagerAdapter tags its pages "android:switcher:" plus the pager's view id and the
		// position.
		FragmentVoteList page = (FragmentVoteList) vote.getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
		return page == null || page.getView() == null ? null : page;
	}

	/** The rows on screen, "rank name share" each, or fewer while the list is still being laid out. */
	private static List<String> rows(FragmentVoteList page) {
		RecyclerView list = page.getView().findViewById(R.id.recyclerView);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
			if (holder == null) {
				break;
			}
			// Same "rank name share" form as apiRows, so the two lists compare as equal.
			rows.add(text(holder.itemView, R.id.txtColumVoteListRank) + " " + text(holder.itemView, R.id.txtColumnVoteListName)
					+ " " + text(holder.itemView, R.id.txtColumnVoteListPercent));
		}
		return rows;
	}

	private static void assertRows(final FragmentVoteList page, List<String> expected) throws Exception {
		AppHost.awaitEquals(expected, () -> rows(page));
	}

	private static void tapRow(MainActivity main, int position) throws Exception {
		RecyclerView list = page(main, 0).getView().findViewById(R.id.recyclerView);
		list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layoutVoteRow).performClick();
		// Idles so the click's dialog or started activity is ready for the caller's next check.
		AppHost.idle();
	}

	/** A user's pull down on the list, as touch events. */
	private static void pullToRefresh(FragmentVoteList page) throws Exception {
		SwipeRefreshLayout swipe = page.getView().findViewById(R.id.swipeRefreshLayout);
		long down = SystemClock.uptimeMillis();
		float x = swipe.getWidth() / 2f;
		// Down at y 10, then moves every 30 px down to 600 and up at 600, a long drag that must
		// start a refresh.
		swipe.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int y = 30; y <= 600; y += 30) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_UP, x, 600, 0));
		assertTrue("the pull did not start a refresh", swipe.isRefreshing());
		// The listener runs when the spinner's animation ends, which the platform's draw pass tells
		// the spinner view; Robolectric draws nothing, so it is told here.
		Method end = View.class.getDeclaredMethod("onAnimationEnd");
		end.setAccessible(true);
		for (int i = 0; i < swipe.getChildCount(); i++) {
			// Every child but the list is sent onAnimationEnd, which reaches the spinner's view.
			if (!(swipe.getChildAt(i) instanceof RecyclerView)) {
				end.invoke(swipe.getChildAt(i));
			}
		}
		AppHost.idle();
	}

	private static void awaitCounts(final ActivityVoteDetail detail, String points, String left) throws Exception {
		// The text to match is the points text and the votes-left text joined by one space, as
		// counts() builds it.
		AppHost.awaitEquals(detail.getString(R.string.txt_my_point, points) + " " + detail.getString(R.string.txt_my_vote_count, left),
				() -> counts(detail));
	}

	private static String counts(ActivityVoteDetail detail) {
		return text(detail.getWindow().getDecorView(), R.id.txtVoteUseDetailVoteCount) + " "
				+ text(detail.getWindow().getDecorView(), R.id.txtVoteUseDetailDayUseCount);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	// ---- the server, as its own client ----

	private static JSONArray apiList(String sort, String award, String season) throws Exception {
		JSONObject reply = new JSONObject(AppHost.api("GET", "/api/candidate/" + sort + "/" + award + "/" + season, null, null));
		// The reply's data field is a JSON array held in a string, so it is parsed a second time.
		return new JSONArray(reply.getString("data"));
	}

	private static List<String> apiRows(String sort, String award, String season) throws Exception {
		JSONArray data = apiList(sort, award, season);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < data.length(); i++) {
			JSONObject row = data.getJSONObject(i);
			// Ranks start at 1, and "%" is added so each row reads like its on-screen counterpart.
			rows.add((i + 1) + " " + new JSONObject(row.getString("CandidateInfo")).getString("Name") + " " + row.getString("VotePercent") + "%");
		}
		return rows;
	}

	private static int apiVoteCount(String name) throws Exception {
		// Only the overall m_m list of season "kor" is searched, which is the list the voting
		// tests use.
		JSONArray data = apiList("total", "m_m", "kor");
		for (int i = 0; i < data.length(); i++) {
			// Matching the quoted name inside the CandidateInfo string keeps a name from matching
			// a longer name that contains it.
			if (data.getJSONObject(i).getString("CandidateInfo").contains("\"" + name + "\"")) {
				return data.getJSONObject(i).getInt("VoteCount");
			}
		}
		throw new AssertionError("no candidate " + name);
	}

	/** Votes for a m_m candidate of the season from a new phone-verified account. */
	private static void apiVote(int candidate, String season) throws Exception {
		// A new account for each call, so one account's daily limit of votes never blocks it.
		String[] account = AppHost.newAccount(AppHost.phone());
		String token = new JSONObject(AppHost.api("POST", "/api/login_email", "Email=" + account[0] + "&Password=" + account[1], null))
				.getString("access_token");
		// The form body is built without URL encoding, so its values must not contain '&' or '='.
		AppHost.api("POST", "/api/vote", "CandidateID=" + candidate + "&SeasonType=" + season + "&AwardType=m_m", token);
	}
}
