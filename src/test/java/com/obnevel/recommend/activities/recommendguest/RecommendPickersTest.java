/*
 * Covers the pickers the recommend form opens: aim city, intended buildings, designated agent,
 * middleman, a counselor's own building, and the building pickers of the deposit and money
 * screens. Most tests start on the recommend tab and set the bring method and related choices
 * through list dialogs. They then drive the picker inside open() and check both the form's field
 * and the row the stub server stored after submit(). Pickers started directly are checked through
 * the building_ids string array of their result intent, which ids() reads.
 */
package com.obnevel.recommend.activities.recommendguest;

import static com.obnevel.recommend.fragments.RecommendGuestFragmentTest.click;
import static com.obnevel.recommend.fragments.RecommendGuestFragmentTest.dialogText;
import static com.obnevel.recommend.fragments.RecommendGuestFragmentTest.fields;
import static com.obnevel.recommend.fragments.RecommendGuestFragmentTest.open;
import static com.obnevel.recommend.fragments.RecommendGuestFragmentTest.pick;
import static com.obnevel.recommend.fragments.RecommendGuestFragmentTest.recommendTab;
import static com.obnevel.recommend.fragments.RecommendGuestFragmentTest.row;
import static com.obnevel.recommend.fragments.RecommendGuestFragmentTest.rowIndex;
import static com.obnevel.recommend.fragments.RecommendGuestFragmentTest.tapRow;
import static com.obnevel.recommend.fragments.RecommendGuestFragmentTest.text;
import static com.obnevel.recommend.fragments.RecommendGuestFragmentTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;

import com.obnevel.recommend.R;
import com.obnevel.recommend.ServerTestBase;
import com.obnevel.recommend.activities.MainTabActivity;
import com.obnevel.recommend.activities.personcenter.DepositActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J3 aim city, J4 buildings, J5 agent, J5b middleman, J7 counselor's building, J8 and J9 building pickers. */
@RunWith(RobolectricTestRunner.class)
public class RecommendPickersTest extends ServerTestBase {

	/**
	 * This variant skips the payment-type step and waits for the success dialog, so callers can
	 * read the stored recommend straight afterwards.
	 */
	static void submit(MainTabActivity a, String phone) {
		type(a, R.id.recommended_phone, phone);
		click(a, R.id.next_page);
		click(a, R.id.submit);
		waitFor(() -> dialogText().contains("您已成功提交客户。"));
	}

	static String[] ids(Activity picker) {
		// Reads the intent the picker passed to setResult, as Robolectric recorded it.
		return shadowOf(picker).getResultIntent().getStringArrayExtra("building_ids");
	}

	@Test
	public void aimCityFromShownCities() {
		MainTabActivity a = recommendTab();
		click(a, R.id.bring_method);
		pick("委托带看");
		click(a, R.id.takelook_select_or_rob);
		pick("由当地VIP用户抢单");
		click(a, R.id.aim_city);
		open(a, city -> {
			ListView list = view(city, R.id.list_city);
			// Cities must appear in the order 广州, 海口, 三亚大区, matching their initials G, H and S as
			// HomeFragmentTest sees them in the city list.
			assertTrue(rowIndex(list, "广州") < rowIndex(list, "海口") && rowIndex(list, "海口") < rowIndex(list, "三亚大区"));
			assertEquals(3, list.getCount());
			tapRow(list, "海口");
		});
		assertEquals("海口", text(a, R.id.aim_city));
		submit(a, "15912340001");
		// With 委托带看 and the grab-order option, the stored row has looktype 0, aid 1, aidchild 2,
		// an empty jjrid (hence the double space) and pool 1.
		assertEquals("0 1 2  1", fields(server.store().find("recommends", "contactway", "15912340001"), "looktype", "aid",
				"aidchild", "jjrid", "pool"));
	}

	@Test
	public void upToThreeBuildings() {
		MainTabActivity a = recommendTab();
		click(a, R.id.bring_method);
		pick("亲自带看");
		click(a, R.id.aim_building_havenot);
		pick("已有意向楼盘");
		click(a, R.id.aim_building);
		open(a, search -> {
			ListView list = view(search, R.id.search_list);
			ViewGroup chips = view(search, R.id.aim_buildings_container);
			tapRow(list, "椰林海岸");
			tapRow(list, "海棠湾一号");
			((SearchView) view(search, R.id.search_view)).setQuery("明珠", true);
			waitFor(() -> view(search, R.id.search_result).getVisibility() == View.VISIBLE && list.getCount() == 1);
			tapRow(list, "天涯明珠");
			// Cancelling the search restores the full list, so the fourth building can be tapped
			// from it.
			click(search, R.id.cancel_search);
			tapRow(list, "鹿回头花园");
			// A fourth pick is refused with this toast; clicking the first chip then removes 椰林海岸
			// and makes room, so the result holds the last three picks in order.
			assertEquals("最多能选3个楼盘", lastToast());
			chips.getChildAt(0).performClick();
			tapRow(list, "鹿回头花园");
			assertEquals(3, chips.getChildCount());
			click(search, R.id.btn_ok);
		});
		assertEquals("海棠湾一号, 天涯明珠, 鹿回头花园", text(a, R.id.aim_building));
		submit(a, "15912340002");
		assertEquals("海棠湾一号, 天涯明珠, 鹿回头花园", fields(server.store().find("recommends", "contactway", "15912340002"),
				"buildname"));
	}

	@Test
	public void designatedAgentChosenOnHisPage() {
		MainTabActivity a = recommendTab();
		click(a, R.id.bring_method);
		pick("委托带看");
		click(a, R.id.takelook_select_or_rob);
		pick("指定专人接待");
		click(a, R.id.middleman);
		open(a, search -> {
			// The seed's logged-in user is 张经纪, and under 委托带看 picking oneself is refused with a
			// dialog.
			row(view(search, R.id.agent_list), "张经纪").findViewById(R.id.item_id).performClick();
			waitFor(() -> dialogText().contains("带看方式为委托带看时不可以选自己，请选择亲自带看！"));
			click(search, R.id.city_btn_ll);
			// Switching the city to 海口 reloads the agent list, so 李顾问 can be found in it.
			open(search, city -> tapRow(view(city, R.id.list_city), "海口"));
			row(view(search, R.id.agent_list), "李顾问").findViewById(R.id.item_id).performClick();
			open(search, agent -> {
				waitFor(() -> text(agent, R.id.city_name).contains("海口"));
				// The entrust button on his page confirms him and carries his city, 海口, back to
				// the form.
				click(agent, R.id.entrust_btn_ll);
			});
		});
		assertEquals("李顾问 海口", text(a, R.id.middleman) + " " + text(a, R.id.aim_city));
		submit(a, "15912340003");
		assertEquals("0 2 2 100", fields(server.store().find("recommends", "contactway", "15912340003"), "looktype", "jjrid",
				"aidchild", "nstate"));
	}

	@Test
	public void middlemanSelectOpenedAsAnIntentWould() {
		Activity a = recommendTab();
		// Here the picker is started with a bare intent, and the self-pick refusal comes as a
		// toast rather than a dialog.
		Activity m = launch(new Intent(a, MiddlemanSelectActivity.class));
		ListView list = view(m, R.id.search_list);
		tapRow(list, "张经纪");
		assertEquals("带看方式为委托带看时不可以选自己，请选择亲自带看！", lastToast());
		((SearchView) view(m, R.id.search_view)).setQuery("李", true);
		waitFor(() -> list.getCount() == 1);
		tapRow(list, "李顾问");
		// A second tap on the same row meets the one-person limit toast, so that tap does not
		// deselect him.
		tapRow(list, "李顾问");
		assertEquals("最多能选1个带看人", lastToast());
		View bar = m.getWindow().getDecorView();
		// The save item is looked up on the decor view, and the wait lets it appear there before
		// it is clicked.
		waitFor(() -> bar.findViewById(R.id.save) != null);
		bar.findViewById(R.id.save).performClick();
		// The picker returns 李顾问's id, 2, the same value stored as jjrid in
		// designatedAgentChosenOnHisPage.
		assertArrayEquals(new String[] { "2" }, ids(m));
	}

	@Test
	public void counselorPicksHisBuilding() {
		MainTabActivity a = recommendTab();
		click(a, R.id.btn_person_center);
		click(a, R.id.profile);
		Activity profile = launch(nextStarted(a));
		click(profile, R.id.building_tv);
		open(profile, search -> {
			ListView list = view(search, R.id.search_list);
			tapRow(list, "天涯明珠");
			tapRow(list, "椰林海岸");
			// A counselor binds a single building, so the second tap is refused and 天涯明珠 stays
			// selected.
			assertEquals("最多能选1个楼盘", lastToast());
			click(search, R.id.btn_ok);
		});
		waitFor(() -> dialogText().contains("绑定楼盘申请已提交"));
		assertEquals("天涯明珠(审核中)", text(profile, R.id.building_tv));
		// The binding is stored on the consultant row as buildingid 2 with audit 1, which the
		// profile shows as 审核中.
		assertEquals("2 1", fields(server.store().find("consultants", "uname", "13800000000"), "buildingid", "audit"));
	}

	@Test
	public void reportedAndPaidBuildingPickers() {
		Activity a = recommendTab();
		Activity deposit = launch(new Intent(a, DepositActivity.class).putExtra("reportid", "5").putExtra("building", "凤凰水城")
				.putExtra("commandid", "15"));
		click(deposit, R.id.building);
		Activity picker = open(deposit, search -> {
			// When opened for a deposit, the building picker hides its search bar and offers the
			// reported building.
			assertEquals(View.GONE, view(search, R.id.search_ll).getVisibility());
			tapRow(view(search, R.id.search_list), "凤凰水城");
			click(search, R.id.btn_ok);
		});
		assertArrayEquals(new String[] { "5" }, ids(picker));
		assertEquals("凤凰水城", text(deposit, R.id.building));

		// The money picker is started with a recommend id extra and, like the deposit picker,
		// returns building id 5.
		Activity money = launch(new Intent(a, SearchBuildingForMoney.class).putExtra("recommandid", "20"));
		tapRow(view(money, R.id.search_list), "大东海商业街");
		click(money, R.id.btn_ok);
		assertArrayEquals(new String[] { "5" }, ids(money));
	}
}
