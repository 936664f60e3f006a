/*
 * Tests the Home tab of the main screen against the stub server. It covers the starting city, the
 * banner and paged building list, the city picker, the announcement and good-news badges, the
 * cooperation request form and the shortcut buttons. home() logs in, or browses when the user is
 * null, and keeps the main screen's controller in a static field. returnToHome() takes that
 * controller through stop and restart, which is how Home reloads. The @After method clears any
 * test location so the next test starts without one.
 */
package com.obnevel.recommend.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;
import com.obnevel.recommend.R;
import com.obnevel.recommend.ServerTestBase;
import com.obnevel.recommend.activities.LoginActivity;
import com.obnevel.recommend.activities.MainTabActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends ServerTestBase {
	/**
	 * Set by home(), and returnToHome() relies on it, so within a test home() must run first.
	 */
	static ActivityController<MainTabActivity> main;

	@After
	public void noLocation() {
		// A location set by one test would otherwise carry into the next test's city choice.
		LocationClient.setTestLocation(null);
	}

	/** Logs in as the demo agent (or browses, user null) and waits for the Home tab's building list. */
	public static MainTabActivity home(String user) {
		// Cleared so the login screen starts from logged out whatever an earlier test did.
		LoginActivity.mIsLoginSuccessed = false;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		if (user == null) {
			view(login, R.id.walk_around).performClick();
		} else {
			((EditText) view(login, R.id.userNameEditText)).setText(user);
			((EditText) view(login, R.id.userPasswordEditText)).setText("123456");
			login.onLoginClicked(null);
		}
		main = Robolectric.buildActivity(MainTabActivity.class, nextStarted(login)).setup();
		// Home counts as ready once it has building rows or shows its no-result view; the
		// located-city test relies on the second case.
		waitFor(() -> rows(main.get(), R.id.building_list).size() > 0 || view(main.get(), R.id.no_result).isShown());
		return main.get();
	}

	public static MainTabActivity home() {
		return home("13800000000");
	}

	/** The shown texts of each row of the list, as the adapter builds them. */
	public static List<String> rows(Activity a, int listId) {
		ListView list = view(a, listId);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Each row's view is built from the adapter, so rows the ListView has not laid out are
			// read too; trim drops surrounding whitespace of the joined texts.
			rows.add(texts(list.getAdapter().getView(i, null, list)).trim());
		}
		return rows;
	}

	/** Clicks the view and opens the screen it starts. */
	public static <T extends Activity> T open(Activity from, int id) {
		view(from, id).performClick();
		return launch(nextStarted(from));
	}

	/** Leaves the main screen for another and comes back (Home's onResume reloads). */
	static void returnToHome(Runnable meanwhile) {
		// Stopping before the other screen's work and restarting after it makes Home's onResume
		// run after that work.
		main.pause().stop();
		meanwhile.run();
		main.restart().start().resume();
	}

	public static String text(Activity a, int id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	@Test
	public void firstRunWithoutLocationShowsDefaultCityBannerAndPagesBuildings() {
		Activity a = home();
		assertEquals("三亚大区", text(a, R.id.city_name_text));
		// The banner fills separately from the list, so its two children are awaited on their own.
		waitFor(() -> ((ViewFlipper) view(a, R.id.flipper)).getChildCount() == 2);
		List<String> rows = rows(a, R.id.building_list);
		assertEquals(10, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("椰林海岸\n23000元/平"));
		assertTrue(view(a, R.id.more_btn_ll).isShown());
		view(a, R.id.more_btn_ll).performClick();
		// The first page holds 10 buildings, and "more" adds the eleventh and last, after which
		// the button hides.
		waitFor(() -> rows(a, R.id.building_list).size() == 11);
		assertTrue(rows(a, R.id.building_list).get(10).startsWith("南山度假村"));
		assertFalse(view(a, R.id.more_btn_ll).isShown());
	}

	@Test
	public void locatedCityWithoutBuildingsShowsNoResult() {
		// A shown city 文昌 with no buildings is added, and locating there makes Home pick it.
		server.store().add("cities", ApiServer.obj("city_id", "5", "city_name", "文昌", "pid", "1", "isshow", "1"));
		LocationClient.setTestLocation("文昌市");
		Activity a = home();
		assertEquals("文昌", text(a, R.id.city_name_text));
		assertTrue(view(a, R.id.no_result).isShown());
		assertFalse(view(a, R.id.building_list).isShown());
		assertFalse(view(a, R.id.more_btn_ll).isShown());
		assertEquals(0, ((ViewFlipper) view(a, R.id.flipper)).getChildCount());
	}

	@Test
	public void storedCityKeptWhenNeitherItNorTheDefaultIsOffered() {
		// Hiding 三亚大区 removes the default, and 文昌 is not among the shown cities, yet Home keeps
		// the stored city rather than switching.
		server.store().find("cities", "city_name", "三亚大区").addProperty("isshow", "0");
		com.obnevel.recommend.RecommentGuestApplication.getInstance().putString("key_aim_city_id", "5");
		com.obnevel.recommend.RecommentGuestApplication.getInstance().putString("key_aim_city_name", "文昌");
		Activity a = home();
		assertEquals("文昌", text(a, R.id.city_name_text));
		assertTrue(view(a, R.id.no_result).isShown());
	}

	@Test
	public void pickedCityReloadsHome() {
		Activity a = home();
		waitFor(() -> ((ViewFlipper) view(a, R.id.flipper)).getChildCount() == 2);
		Activity cities = open(a, R.id.select_area_ll);
		waitFor(() -> rows(cities, R.id.list_city).size() == 3);
		assertEquals("[G\n广州, H\n海口, S\n三亚大区]", rows(cities, R.id.list_city).toString());
		View letters = view(cities, R.id.right_letter);
		ListView list = view(cities, R.id.list_city);
		// y lies at 7.5/27 of the letter bar's height, the middle of band 7 when the bar is cut
		// into 27 equal bands, and the assertions expect that touch to give H.
		float y = letters.getHeight() * (7.5f / 27);
		letters.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals("H", text(cities, R.id.dialog));
		// Touching H selects row 1, the first city under that letter.
		assertEquals(1, list.getSelectedItemPosition());
		list.performItemClick(null, 1, 1);
		assertTrue(cities.isFinishing());
		// The city screen was started for a result, and its result intent is delivered while Home
		// is stopped, so the reload after restart uses 海口.
		returnToHome(() -> shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, shadowOf(cities).getResultIntent()));
		waitFor(() -> rows(a, R.id.building_list).size() == 1);
		assertEquals("海口", text(a, R.id.city_name_text));
		assertTrue(rows(a, R.id.building_list).get(0).startsWith("海口湾壹号"));
		// 海口's banner has one child where the default city's had two.
		waitFor(() -> ((ViewFlipper) view(a, R.id.flipper)).getChildCount() == 1);
		// The picked city's id is stored in the application under key_aim_city_id, here 2 for 海口.
		assertEquals("2", ((com.obnevel.recommend.RecommentGuestApplication) a.getApplication()).getString("key_aim_city_id"));
	}

	@Test
	public void announcementsNewestFirstOpenDetailAndClearTheirBadge() {
		Activity a = home();
		waitFor(() -> view(a, R.id.announce_count).isShown());
		// Before anything is opened the badges read 3 announcements and 2 good news.
		assertEquals("3", text(a, R.id.announce_count));
		assertEquals("2", text(a, R.id.news_count));
		Activity list = open(a, R.id.announcement);
		waitFor(() -> rows(list, R.id.news_list).size() == 3);
		assertEquals("[新楼盘上线\n海棠湾一号开放推荐, 佣金结算时间调整\n每月10日结算, 春节放假通知\n春节期间客服值班安排]",
				rows(list, R.id.news_list).toString());
		((ListView) view(list, R.id.news_list)).performItemClick(null, 1, 1);
		Activity detail = launch(nextStarted(list));
		waitFor(() -> text(detail, R.id.nname).equals("佣金结算时间调整"));
		assertEquals("<p>佣金每月10日统一结算。</p>", shadowOf((WebView) view(detail, R.id.scontent)).getLastLoadDataWithBaseURL().data);
		returnToHome(() -> {});
		// Once the list has been opened, the announcement badge hides on return while the
		// good-news badge keeps 2.
		waitFor(() -> !view(a, R.id.announce_count).isShown());
		assertEquals("2", text(a, R.id.news_count));
	}

	@Test
	public void goodNewsClearTheirBadgeAndANewerOneRaisesIt() {
		Activity a = home();
		Activity list = open(a, R.id.good_news);
		waitFor(() -> rows(list, R.id.news_list).size() == 2);
		assertTrue(rows(list, R.id.news_list).get(0).startsWith("赵明成交天河中心"));
		// A news row with sortid 15, added while Home is away, raises the good-news badge to 1 on
		// return, and the announcement badge still shows 3.
		returnToHome(() -> server.store().add("news", ApiServer.obj("newsid", "106", "sortid", "15", "nname", "新喜讯")));
		waitFor(() -> "1".equals(text(a, R.id.news_count)) && view(a, R.id.announce_count).isShown());
		assertEquals("3", text(a, R.id.announce_count));
	}

	@Test
	public void cooperationRequestNamesEachEmptyFieldThenIsStored() {
		Activity a = home();
		view(a, R.id.more_ll).performClick();
		// The more button reveals the entries for the application forms.
		assertTrue(view(a, R.id.three_btn_ll).isShown());
		Activity form = open(a, R.id.building_company_apply_ll);
		assertEquals("开发商合作", text(form, R.id.title_tv));
		int[] fields = { R.id.corpname_ev, R.id.city_ev, R.id.linkman_ev, R.id.tel_ev };
		String[] values = { "椰林海岸", "三亚", "王先生", "13912345678" };
		String[] asks = { "请输入楼盘名称！", "请输入所在城市！", "请输入联系人！", "请输入联系电话！" };
		// Each send with a field still empty is refused with a toast naming the first empty field;
		// filling that field moves the refusal to the next, so the four toasts come in form order.
		for (int i = 0; i < fields.length; i++) {
			view(form, R.id.send).performClick();
			assertEquals(asks[i], lastToast());
			((EditText) view(form, fields[i])).setText(values[i]);
		}
		view(form, R.id.send).performClick();
		waitForToast("提交成功, 我们会尽快与您联系");
		assertTrue(form.isFinishing());
		// The developer form stores flag 1 with the four values; the agency form below asks for a
		// company name instead of a building name.
		JsonObject row = server.store().table("cooperations").get(0);
		assertEquals("1|椰林海岸|三亚|王先生|13912345678", String.join("|", row.get("flag").getAsString(), row.get("companyname").getAsString(),
				row.get("areainfo").getAsString(), row.get("contactuser").getAsString(), row.get("contactway").getAsString()));
		Activity agency = open(a, R.id.agent_company_apply_ll);
		view(agency, R.id.send).performClick();
		assertEquals("请输入公司名称！", lastToast());
	}

	@Test
	public void shortcutsAndHelpOpenTheirScreens() {
		Activity a = home();
		assertEquals("AgentSearchActivity", open(a, R.id.find_agent_ll).getClass().getSimpleName());
		Activity guests = open(a, R.id.my_guest_ll);
		// The my-guest shortcut passes its title and an nstate of 3 as extras.
		assertEquals("亲自带看的客户|3", guests.getIntent().getStringExtra("title") + "|" + guests.getIntent().getStringExtra("nstate"));
		assertEquals("MyAccountActivity", open(a, R.id.my_account_ll).getClass().getSimpleName());
		Activity help = open(a, R.id.guide_ll);
		ExpandableListView list = view(help, R.id.expandable_list);
		waitFor(() -> list.getExpandableListAdapter() != null);
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		assertEquals("如何推荐客户？", texts(list.getExpandableListAdapter().getGroupView(0, false, null, list)).trim());
		// With every group collapsed, flat position 1 is group 1, so the click expands it.
		list.performItemClick(null, 1, 1);
		assertTrue(list.isGroupExpanded(1));
		assertEquals("客户成交并回款后，每月10日统一结算。", texts(list.getExpandableListAdapter().getChildView(1, 0, true, null, list)).trim());
	}
}
