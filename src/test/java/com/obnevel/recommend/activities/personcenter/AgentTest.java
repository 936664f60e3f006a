/*
 * Tests agent search and agent pages from the person tab as user 13800000000. Keyword, sort and
 * filter buttons narrow the agent list. An agent's page dials, saves a favourite, takes a
 * complaint and starts an entrusted recommendation, and the picker variant returns the chosen
 * agent to its caller. `names` waits for the list to reach a given size, `search` submits a
 * keyword with an Enter key, and `row` taps a row and launches whatever it starts.
 */
package com.obnevel.recommend.activities.personcenter;

import static com.obnevel.recommend.fragments.PersonCenterFragmentTest.dialogText;
import static com.obnevel.recommend.fragments.PersonCenterFragmentTest.open;
import static com.obnevel.recommend.fragments.PersonCenterFragmentTest.personTab;
import static com.obnevel.recommend.fragments.PersonCenterFragmentTest.pickCity;
import static com.obnevel.recommend.fragments.PersonCenterFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.obnevel.recommend.R;
import com.obnevel.recommend.ServerTestBase;
import com.obnevel.recommend.data.SearchAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Find and rank agents; an agent's page (call, favorite, complain, entrust); pick an agent for delegated viewing. */
@RunWith(RobolectricTestRunner.class)
public class AgentTest extends ServerTestBase {

	/** The names in the agent list once it holds n rows (the footer aside). */
	static String names(Activity a, int n) {
		ListView list = view(a, R.id.agent_list);
		// The adapter counts a footer item too, so count - 1 is the number of agents. Waiting for
		// the exact n also makes each call a wait for the reload to finish.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - 1 == n);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			// Items are SearchAgent objects, and their uname1 values are joined by single spaces;
			// n = 0 gives "".
			sb.append(((SearchAgent) list.getAdapter().getItem(i)).uname1).append(i < n - 1 ? " " : "");
		}
		return sb.toString();
	}

	static void search(Activity a, String keyword) {
		((EditText) view(a, R.id.search_input)).setText(keyword);
		// Only the key-down of Enter is dispatched, and that submits the keyword.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	static Activity row(Activity a, int i) {
		ListView list = view(a, R.id.agent_list);
		// A fresh view for row i is built from the adapter and its item_id view is clicked.
		list.getAdapter().getView(i, null, list).findViewById(R.id.item_id).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		// Null means the click started nothing, as when the picker refuses the user's own row.
		return next == null ? null : launch(next);
	}

	@Test
	public void findFilterAndSortAgents() {
		AgentSearchActivity s = open(personTab("13800000000"), R.id.middleman_ll);
		// The city starts empty, and all three agents are listed.
		assertEquals("", text(s, R.id.city_name_text));
		assertEquals("张经纪 李顾问 赵明", names(s, 3));
		search(s, "赵");
		assertEquals("赵明", names(s, 1));
		search(s, "");
		// An empty keyword brings all three back; the call is used only to wait for that.
		names(s, 3);
		view(s, R.id.xyz_ll).performClick();
		// The xyz sort changes the order to 张经纪 赵明 李顾问.
		assertEquals("张经纪 赵明 李顾问", names(s, 3));
		view(s, R.id.car2_btn_ll).performClick();
		assertEquals("有", text(s, R.id.have_car_text));
		// Filters combine: having a car leaves two agents, age5 leaves 赵明, and exam3 empties the
		// list.
		assertEquals("赵明 李顾问", names(s, 2));
		view(s, R.id.age5_btn_ll).performClick();
		assertEquals("赵明", names(s, 1));
		view(s, R.id.exam3_btn_ll).performClick();
		assertEquals("", names(s, 0));
		view(s, R.id.age1_btn_ll).performClick();
		// age1 brings 李顾问 back even after exam3 had emptied the list.
		assertEquals("李顾问", names(s, 1));
		pickCity(s, R.id.city_btn_ll, "海口");
		assertEquals("海口", text(s, R.id.city_name_text));
		assertEquals("李顾问", names(s, 1));
	}

	@Test
	public void agentPageFavoriteComplainEntrust() {
		AgentSearchActivity s = open(personTab("13800000000"), R.id.middleman_ll);
		names(s, 3);
		pickCity(s, R.id.city_btn_ll, "海口");
		names(s, 1);
		AgentManDetailActivity d = (AgentManDetailActivity) row(s, 0);
		waitFor(() -> text(d, R.id.my_mobile).length() > 0);
		// The mobile is shown with dashes, but the dial intent below carries the plain digits.
		assertEquals("李顾问的主页 139-0000-0001 海口", text(d, R.id.agent_name) + " " + text(d, R.id.my_mobile) + " " + text(d, R.id.city_name));
		ListView replies = view(d, R.id.reply_list);
		waitFor(() -> replies.getAdapter() != null);
		assertEquals(1, replies.getAdapter().getCount());
		String reply = texts(replies.getAdapter().getView(0, null, replies));
		assertTrue(reply, reply.contains("张经纪") && reply.contains("回复及时") && reply.contains("2015-3-17"));
		waitFor(() -> text(d, R.id.car_text).length() > 0);
		assertEquals("已通过 未通过", text(d, R.id.car_text) + " " + text(d, R.id.edu_text));

		view(d, R.id.my_mobile).performClick();
		Intent dial = nextStarted(d);
		assertEquals(Intent.ACTION_DIAL + " tel:13900000001", dial.getAction() + " " + dial.getData());
		view(d, R.id.coll_btn_ll).performClick();
		waitForToast("收藏成功");
		view(d, R.id.coll_btn_ll).performClick();
		// A second tap on favourite is refused with its own toast.
		waitForToast("您已收藏过该经纪人");

		ComplainAgentActivity c = open(d, R.id.toushu_btn_ll);
		assertEquals("投诉李顾问", text(c, R.id.title_tv));
		view(c, R.id.send).performClick();
		assertEquals("投诉内容必须输入", lastToast());
		((EditText) view(c, R.id.content_ev)).setText("不回电话");
		view(c, R.id.send).performClick();
		// Sending a complaint finishes the screen. The store then holds the text under the agent's
		// mobile in "complaints".
		waitFor(c::isFinishing);
		assertEquals("不回电话", stubserver.Store.str(server.store().find("complaints", "jjrmobile", "13900000001"), "ncontent"));

		view(d, R.id.entrust_btn_ll).performClick();
		Intent entrust = nextStarted(d);
		assertEquals(RecommendGuestActivity.class.getName(), entrust.getComponent().getClassName());
		// Entrusting starts the recommend form with the agent's id and name and the target city
		// (2, 海口) as extras.
		assertEquals("2 李顾问 2 海口", entrust.getStringExtra("trecommendid") + " " + entrust.getStringExtra("trecommendname") + " "
				+ entrust.getStringExtra("aimcityid") + " " + entrust.getStringExtra("aimcityname"));
	}

	@Test
	public void oneselfCanNeitherBeEntrustedNorPickedForDelegatedViewing() {
		AgentSearchActivity s = open(personTab("13800000000"), R.id.middleman_ll);
		names(s, 3);
		view(s, R.id.xyz_ll).performClick();
		names(s, 3);
		AgentManDetailActivity me = (AgentManDetailActivity) row(s, 0);
		waitFor(() -> text(me, R.id.my_mobile).length() > 0);
		view(me, R.id.entrust_btn_ll).performClick();
		// The user's own row is refused with a toast, and nothing else happens.
		assertEquals("不可以委托自己，您可以推荐客户时选择亲自带看！", lastToast());

		// the recommend form's picker: its city is the user's when the form sends none
		AgentSearchForResultActivity pick = launch(new Intent(s, AgentSearchForResultActivity.class).putExtra("city_id", "").putExtra("city_name", ""));
		assertEquals("张经纪", names(pick, 1));
		// two sort taps in a row: the answer to the first is dropped, not added as well
		view(pick, R.id.xyz_ll).performClick();
		view(pick, R.id.xyz_ll).performClick();
		// A fixed second passes so a late answer to the first sort tap would have arrived before
		// the list is counted again.
		long settled = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > settled);
		assertEquals("张经纪", names(pick, 1));
		// Picking oneself starts nothing, and a dialog gives the reason.
		assertEquals(null, row(pick, 0));
		assertTrue(dialogText().contains("带看方式为委托带看时不可以选自己"));
		pickCity(pick, R.id.city_btn_ll, "海口");
		names(pick, 1);
		AgentManDetailForResultActivity d = (AgentManDetailForResultActivity) row(pick, 0);
		// The for-result intent is kept so the detail's result can be handed back to the picker.
		Intent forResult = shadowOf(pick).getNextStartedActivityForResult().intent;
		waitFor(() -> text(d, R.id.my_mobile).length() > 0);
		view(d, R.id.entrust_btn_ll).performClick();
		// In the picker's variant, entrusting finishes the detail with a result instead of opening
		// the recommend form.
		assertTrue(d.isFinishing());
		// Once the result reaches the picker, the picker sets its own result intent carrying the
		// agent's id, name, mobile and city.
		shadowOf(pick).receiveResult(forResult, Activity.RESULT_OK, shadowOf(d).getResultIntent());
		Intent back = shadowOf(pick).getResultIntent();
		assertNotNull(back);
		assertEquals("2 李顾问 13900000001 2", back.getStringExtra("agent_id") + " " + back.getStringExtra("agent_name") + " "
				+ back.getStringExtra("agent_mobile") + " " + back.getStringExtra("aimcityid"));
	}
}
