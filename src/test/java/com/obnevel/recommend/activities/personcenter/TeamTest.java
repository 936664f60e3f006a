/*
 * Drives the logged-in agent's team screens under Robolectric against the stub server's seeded
 * data and checks what each one shows. The single test opens the team summary from the
 * person-center tab. From there it follows the member list and the grow-the-team page. It then
 * opens the second team screen from the main tab and reads the contribution column straight out of
 * its table adapter.
 */
package com.obnevel.recommend.activities.personcenter;

import static com.obnevel.recommend.fragments.PersonCenterFragmentTest.open;
import static com.obnevel.recommend.fragments.PersonCenterFragmentTest.personTab;
import static com.obnevel.recommend.fragments.PersonCenterFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.pattern.widget.TableView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obnevel.recommend.R;
import com.obnevel.recommend.ServerTestBase;
import com.obnevel.recommend.activities.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My team: its size, the members with their customers and deals, their contribution, how to grow it. */
@RunWith(RobolectricTestRunner.class)
public class TeamTest extends ServerTestBase {

	@Test
	public void teamMembersAndTheirContribution() {
		MainTabActivity main = personTab("13800000000");
		MyTeamNActivity n = open(main, R.id.my_team_ll);
		// The member count arrives asynchronously, so waiting for "2人" ensures the summary has
		// loaded before its list entry is opened.
		waitFor(() -> text(n, R.id.total_person_text).equals("2人"));
		MyTeamListActivity list = open(n, R.id.total_person_ll);
		ListView rows = view(list, R.id.team_list);
		waitFor(() -> rows.getAdapter() != null);
		assertEquals(2, rows.getAdapter().getCount());
		String all = texts(rows);
		assertTrue(all, all.contains("李顾问\n13900000001") && all.contains("赵明\n13600000003") && all.contains("成交套数:"));
		MyTeamDevelopActivity develop = open(n, R.id.develop_text);
		// The grow-the-team page fills its WebView through loadDataWithBaseURL, and Robolectric
		// records that call once it happens.
		waitFor(() -> shadowOf((WebView) view(develop, R.id.content)).getLastLoadDataWithBaseURL() != null);

		MyTeamActivity team = open(main, R.id.my_team);
		waitFor(() -> text(team, R.id.team_people_num).equals("当前团队2人"));
		// The table container's first child is a TableView, and its list adapter yields one String
		// array per member.
		ListAdapter table = ((TableView) ((ViewGroup) view(team, R.id.table_container)).getChildAt(0)).getListView().getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < table.getCount(); i++) {
			String[] r = (String[]) table.getItem(i);
			// Column 1 holds the member's name and column 5 the contribution; the ';' after each
			// row makes row order part of the comparison.
			sb.append(r[1]).append(' ').append(r[5]).append(';');
		}
		// 10% of each member's earned commission (李顾问 6000 + 43750 + 24000, 赵明 96000)
		assertEquals("李顾问 7375.00;赵明 9600.00;", sb.toString());
	}
}
