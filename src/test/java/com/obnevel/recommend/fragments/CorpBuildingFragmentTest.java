/*
 * Tests the cooperating-buildings tab of the main screen. It covers the quick-filter dialogs,
 * paging with the "more" button, the price sort, the self-visit segment, the city-then-area
 * picker, and a city change made on Home. mainTab() starts from the launcher and logs in, so each
 * test goes through the intro and login screens first. Home holds views with the same ids as this
 * tab, so corp() looks them up beside the tab's building-list fragment. names() and shows() then
 * read the list's building names and wait on them.
 */
package com.obnevel.recommend.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obnevel.recommend.R;
import com.obnevel.recommend.RecommentGuestApplication;
import com.obnevel.recommend.ServerTestBase;
import com.obnevel.recommend.activities.LoginActivity;
import com.obnevel.recommend.activities.MainTabActivity;
import com.obnevel.recommend.data.Building;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CorpBuildingFragmentTest extends ServerTestBase {

	/** From the launcher: intro, log in as the demo agent, wait for Home's city, then open the tab. */
	public static ActivityController<MainTabActivity> mainTab(int tab) {
		// The package manager's launch intent is the one a launcher would use, so the intro screen
		// runs first.
		Activity intro = launch(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.obnevel.recommend"));
		ViewPager pager = view(intro, R.id.v_Pager);
		waitFor(() -> pager.getAdapter() != null);
		((View) pager.getAdapter().instantiateItem(pager, pager.getAdapter().getCount() - 1)).performClick();
		LoginActivity login = launch(nextStarted(intro));
		((EditText) view(login, R.id.userNameEditText)).setText("13800000000");
		((EditText) view(login, R.id.userPasswordEditText)).setText("123456");
		login.onLoginClicked(null);
		ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class, nextStarted(login)).setup();
		// Waiting for the stored aim city id means Home has resolved a city before any tab is
		// clicked.
		waitFor(() -> RecommentGuestApplication.getInstance().getString("key_aim_city_id") != null);
		view(main.get(), tab).performClick();
		waitFor(() -> true);
		return main;
	}

	/** Taps row i of the list dialog that shows next. */
	public static void pick(int i) {
		Dialog[] d = new Dialog[1];
		// The one-slot array lets the lambda hand back the dialog it found, and the wait lasts
		// until that dialog is showing, not merely created.
		waitFor(() -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing());
		ListView list = ((AlertDialog) d[0]).getListView();
		// The row is clicked with a null view and an id equal to its position.
		list.performItemClick(null, i, i);
	}

	/** The view with this id on the tab (Home has views with the same ids). */
	public static <T extends View> T corp(Activity a, int id) {
		View list = ((MainTabActivity) a).getSupportFragmentManager().findFragmentById(R.id.building_list_fragment).getView();
		// Searching from the parent of the fragment's view keeps the lookup on this tab and away
		// from Home's views with the same ids.
		return ((View) list.getParent()).findViewById(id);
	}

	public static List<String> names(Activity a) {
		ListView list = corp(a, R.id.building_list);
		List<String> out = new ArrayList<String>();
		// A hidden list, or one without an adapter, gives an empty result, so shows(a, 0) is met
		// once the list is hidden.
		for (int i = 0; list.getVisibility() == View.VISIBLE && list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			out.add(((Building) list.getAdapter().getItem(i)).sname);
		return out;
	}

	/** Waits until the list has size rows, starting with first. */
	public static void shows(Activity a, int size, String... first) {
		List<String> want = Arrays.asList(first);
		try {
			// The size is compared first, so subList is reached only when the list has size rows;
			// shows(a, 0) passes no names and checks the size alone.
			waitFor(() -> names(a).size() == size && names(a).subList(0, first.length).equals(want));
		} catch (AssertionError e) {
			// A timeout is reported with the expected and shown names in place of waitFor's own
			// failure.
			fail(size + " rows from " + want + " expected, shown " + names(a));
		}
	}

	/** Adds n buildings like building 1 (三亚大区, 住宅), 天涯新居1..n, cheaper than any in the seed. */
	public static void addBuildings(ApiServer server, int n) {
		for (int i = 1; i <= n; i++) {
			// deepCopy leaves the seed's building 1 unchanged, and each copy gets an id from 101,
			// its own name and a price of 7000 - i, so for n = 3 the prices are 6999, 6998 and
			// 6997.
			JsonObject b = server.store().find("buildings", "buildingid", "1").deepCopy();
			b.addProperty("buildingid", String.valueOf(100 + i));
			b.addProperty("sname", "天涯新居" + i);
			b.addProperty("nprice", String.valueOf(7000 - i));
			server.store().add("buildings", b);
		}
	}

	public static void click(Activity a, int id) {
		corp(a, id).performClick();
	}

	@Test
	public void quickFiltersNarrowTheList() {
		Activity a = mainTab(R.id.btn_corp_building).get();
		shows(a, 10, "亚龙湾别墅", "海棠湾一号");
		click(a, R.id.look_type_ll);
		pick(1); // 可委托带看
		shows(a, 8, "亚龙湾别墅", "海棠湾一号", "半山半岛");
		click(a, R.id.building_type_ll);
		pick(0); // 住宅
		shows(a, 4, "半山半岛", "椰林海岸", "鹿回头花园", "天涯小镇");
		click(a, R.id.building_trait_ll);
		pick(3); // 精装修
		shows(a, 3, "半山半岛", "椰林海岸", "鹿回头花园");
		click(a, R.id.building_price_ll);
		pick(3); // 15000-25000
		shows(a, 2, "椰林海岸", "鹿回头花园");
		click(a, R.id.commission_ll);
		pick(3); // 3%以上
		shows(a, 0);
		click(a, R.id.commission_ll);
		pick(0); // 不限 (sent as 0)
		shows(a, 2, "椰林海岸", "鹿回头花园");
	}

	@Test
	public void pagingSortAndSegment() {
		Activity a = mainTab(R.id.btn_corp_building).get();
		shows(a, 10, "亚龙湾别墅");
		click(a, R.id.more_btn_ll);
		shows(a, 12, "亚龙湾别墅");
		assertEquals("吉阳学府", names(a).get(11));
		// After the second page all 12 buildings are shown, and the more button hides.
		assertEquals(View.GONE, corp(a, R.id.more_btn_ll).getVisibility());
		click(a, R.id.price_sort);
		// The price sort reloads the first 10 rows in the new order.
		shows(a, 10, "吉阳学府", "天涯小镇");
		// a reload starts paging again: "more" gives page 2
		click(a, R.id.more_btn_ll);
		shows(a, 12, "吉阳学府");
		assertEquals("亚龙湾别墅", names(a).get(11));
		click(a, R.id.looktype_self_tv);
		shows(a, 4, "吉阳学府", "凤凰水城", "天涯明珠", "南山度假村");
	}

	@Test
	public void cityThenAreaAndBackToAnyArea() {
		Activity a = mainTab(R.id.btn_corp_building).get();
		shows(a, 10, "亚龙湾别墅");
		// The current adapter is kept so the reload after picking the city can be told apart from
		// the list already shown.
		Object first = ((ListView) corp(a, R.id.building_list)).getAdapter();
		click(a, R.id.area_ll);
		pick(1); // 三亚大区: the same rows again, so wait for the new adapter
		waitFor(() -> ((ListView) corp(a, R.id.building_list)).getAdapter() != first);
		// Once a city is picked, a second list dialog offers that city's areas.
		pick(3); // 海棠湾
		shows(a, 2, "亚龙湾别墅", "海棠湾一号");
		assertEquals("三亚大区 海棠湾", ((TextView) view(a, R.id.area_tv)).getText().toString());
		click(a, R.id.area_ll);
		pick(2); // 海口
		pick(0); // 不限
		shows(a, 2, "海口湾壹号", "龙华新城");
	}

	@Test
	public void homeCityChangeReloadsTheTab() {
		ActivityController<MainTabActivity> c = mainTab(R.id.btn_corp_building);
		Activity a = c.get();
		shows(a, 10, "亚龙湾别墅");
		click(a, R.id.looktype_self_tv);
		shows(a, 4);
		view(a, R.id.btn_home).performClick();
		waitFor(() -> true);
		view(a, R.id.select_area_ll).performClick();
		// The request is kept so the city result can be delivered against it below.
		Intent request = nextStarted(a);
		Activity cities = launch(request);
		ListView list = view(cities, R.id.list_city);
		waitFor(() -> list.getAdapter() != null);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (texts(list.getAdapter().getView(i, null, list)).contains("海口"))
				list.performItemClick(null, i, i);
		// Pausing before receiveResult and resuming after it means onResume follows the delivered
		// result, as when the city screen closes.
		c.pause();
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
		c.resume();
		view(a, R.id.btn_corp_building).performClick();
		// the new city's buildings, of the view type still selected
		shows(a, 1, "龙华新城");
	}
}
