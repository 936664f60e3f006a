/*
 * Opens the agent ranking screen from the home tab and walks its three rankings in turn:
 * recommended customers, deal amount (the reverence button) and points (the integral button). It
 * checks the rows, the current user's rank line, and the rules page reached from the points
 * ranking. home, open, rows and text come from HomeFragmentTest.
 */
package com.obnevel.recommend.activities.home;

import static com.obnevel.recommend.fragments.HomeFragmentTest.home;
import static com.obnevel.recommend.fragments.HomeFragmentTest.open;
import static com.obnevel.recommend.fragments.HomeFragmentTest.rows;
import static com.obnevel.recommend.fragments.HomeFragmentTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.obnevel.recommend.R;
import com.obnevel.recommend.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgentRankingActivityTest extends ServerTestBase {

	@Test
	public void threeRankingsWithMyRankAndTheirRules() {
		Activity r = open(home(), R.id.agent_ranking);
		waitFor(() -> rows(r, R.id.agent_list).size() == 3);
		// The expected count comes from the stub store's "recommends" rows for the logged-in
		// mobile, so it follows the seeded data.
		int mine = server.store().findAll("recommends", "usermobile", "13800000000").size();
		assertEquals("张经纪\n推荐客户数\n" + mine, rows(r, R.id.agent_list).get(0));
		assertEquals("您目前的能量排名第1", text(r, R.id.rank));
		view(r, R.id.reverence).performClick();
		// Each switch reloads the list asynchronously. Waiting on text that only the new ranking
		// shows (the 成交额 label, the new rank line) keeps the previous ranking's rows from being
		// read.
		waitFor(() -> rows(r, R.id.agent_list).get(0).contains("成交额"));
		assertEquals("[张经纪\n3\n成交额\n263,750, 赵明\n2\n成交额\n96,000, 李顾问\n1\n成交额\n73,750]", rows(r, R.id.agent_list).toString());
		view(r, R.id.integral).performClick();
		waitFor(() -> text(r, R.id.rank).equals("您目前的积分排名第2"));
		assertEquals("赵明\n3\n积分数\n200", rows(r, R.id.agent_list).get(0));
		Activity rules = open(r, R.id.more);
		waitFor(() -> text(rules, R.id.title).equals("积分排行规则"));
		// The rules come as HTML loaded into a WebView, so the data of the last
		// loadDataWithBaseURL call is compared.
		assertEquals("<p>按积分排名。</p>", shadowOf((WebView) view(rules, R.id.content)).getLastLoadDataWithBaseURL().data);
	}
}
