/*
 * Checks the personal centre's account and commission screens for the seeded user 13800000000,
 * opened from the person tab through PersonCenterFragmentTest helpers. The commission summary
 * leads to the personal records, whose three pager tabs `tabs` reads one by one. From there a
 * button leads to the team's records, which hide that button.
 */
package com.obnevel.recommend.activities.personcenter;

import static com.obnevel.recommend.fragments.PersonCenterFragmentTest.open;
import static com.obnevel.recommend.fragments.PersonCenterFragmentTest.personTab;
import static com.obnevel.recommend.fragments.PersonCenterFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obnevel.recommend.R;
import com.obnevel.recommend.ServerTestBase;
import com.obnevel.recommend.activities.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My account, my commission summary and the commission records by state, personal and team. */
@RunWith(RobolectricTestRunner.class)
public class AccountCommissionTest extends ServerTestBase {

	/** The total and the rows of each tab (pre, waiting, accepted), e.g. "4.60万 2". */
	static String tabs(CommissionActivity c) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 3; i++) {
			// The tab is selected before its fragment's view is read through the activity's
			// adapter.
			c.mPager.setCurrentItem(i);
			View v = c.mAdapter.getItem(i).getView();
			// The list adapter is set once that tab's records arrive; reading before then would
			// find no adapter.
			waitFor(() -> ((ListView) v.findViewById(R.id.guest_list)).getAdapter() != null);
			sb.append(((TextView) v.findViewById(R.id.total_commision)).getText()).append(' ')
					.append(((ListView) v.findViewById(R.id.guest_list)).getAdapter().getCount()).append(i < 2 ? ", " : "");
		}
		return sb.toString();
	}

	@Test
	public void myAccountShowsPointsAndHowTheyCame() {
		MyAccountActivity a = open(personTab("13800000000"), R.id.my_account_ll);
		waitFor(() -> text(a, R.id.allpoints).length() > 0);
		assertEquals("120", text(a, R.id.allpoints));
		assertEquals("86", text(a, R.id.ability));
		assertTrue(text(a, R.id.addcontent).contains("注册赠送 +100分"));
		assertEquals("暂无记录", text(a, R.id.reducecontent).trim());
		assertEquals("累计认领0个客户，共消耗0积分", text(a, R.id.numcontentall));
	}

	@Test
	public void commissionSummaryAndRecordsByState() {
		MainTabActivity main = personTab("13800000000");
		MyCommissionActivity mc = open(main, R.id.my_commission_ll);
		waitFor(() -> text(mc, R.id.total_income).length() > 0);
		// The total is the sum of the three parts below: 6000 + 43750 + 94000 = 143750.
		assertEquals("143750", text(mc, R.id.total_income));
		assertEquals("6000 元", text(mc, R.id.recommend_income));
		assertEquals("43750 元", text(mc, R.id.take_look_commission));
		assertEquals("94000 元", text(mc, R.id.self_take_look_commission));
		assertEquals("3 单", text(mc, R.id.sign_num));
		assertEquals("5 单", text(mc, R.id.give_money));
		assertEquals("佣金排名：1", text(mc, R.id.commission_ranking));

		CommissionActivity c = open(mc, R.id.total_income);
		assertEquals("我的个人佣金", c.getTitle());
		// The three personal totals, 4.60万 + 4.38万 + 5.40万, come to about 14.38万, in line with
		// total_income.
		assertEquals("4.60万 2, 4.38万 1, 5.40万 1", tabs(c));
		// the team's records: 李顾问 and 赵明 joined with the demo's invite code
		view(c, R.id.my_team_hire).performClick();
		CommissionActivity team = launch(nextStarted(c));
		// The team screen hides the team button, so it cannot open a further team screen.
		assertEquals(View.GONE, view(team, R.id.my_team_hire).getVisibility());
		assertEquals("0.60万 1, 13.97万 2, 2.40万 1", tabs(team));
	}
}
