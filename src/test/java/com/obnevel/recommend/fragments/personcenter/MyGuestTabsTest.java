/*
 * Tests the customer pipeline hub MyGuestActivity, whose action bar tabs each hold a list of
 * states with their counts. Each count is checked against the list its row opens. tab selects a
 * tab and waits for its list, doing expands a group on the first tab and opens one of its
 * children, and checkRow opens a row and compares the opened list's title and size with the row's
 * own texts. Row, tap, rows, ok and dialog come from MyCustomersTest; personTab, open and text
 * come from PersonCenterFragmentTest. The second test adds a customer through the server's HTTP
 * API and follows it through counters, lists, search and a detail action.
 */
package com.obnevel.recommend.fragments.personcenter;

import static com.obnevel.recommend.activities.personcenter.MyCustomersTest.dialog;
import static com.obnevel.recommend.activities.personcenter.MyCustomersTest.ok;
import static com.obnevel.recommend.activities.personcenter.MyCustomersTest.row;
import static com.obnevel.recommend.activities.personcenter.MyCustomersTest.rows;
import static com.obnevel.recommend.activities.personcenter.MyCustomersTest.tap;
import static com.obnevel.recommend.fragments.PersonCenterFragmentTest.open;
import static com.obnevel.recommend.fragments.PersonCenterFragmentTest.personTab;
import static com.obnevel.recommend.fragments.PersonCenterFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.SearchView;

import com.obnevel.recommend.R;
import com.obnevel.recommend.ServerTestBase;
import com.obnevel.recommend.activities.MainTabActivity;
import com.obnevel.recommend.activities.personcenter.DoingDetailActivity;
import com.obnevel.recommend.activities.personcenter.MyGuestActivity;
import com.obnevel.recommend.activities.personcenter.MyGuestNActivity;
import com.obnevel.recommend.activities.personcenter.SearchCustomerActivity;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

/** J19, J25: the pipeline hub (客户进度): each tab's counts equal the lists they open; search; a new customer shows. */
@RunWith(RobolectricTestRunner.class)
public class MyGuestTabsTest extends ServerTestBase {
	/**
	 * List ids by tab position 0 to 3; tab and the tests index it with the tab number.
	 */
	static final int[] LISTS = { R.id.listView, R.id.reporting_list, R.id.ordering_list, R.id.invalid_list };

	/** The hub's list on tab i, loaded. */
	public static AbsListView tab(MyGuestActivity hub, int i) {
		hub.getActionBar().selectTab(hub.getActionBar().getTabAt(i));
		// A tab's content is created only when the tab is selected, so this waits for both the
		// view and its adapter.
		waitFor(() -> hub.findViewById(LISTS[i]) != null && ((AbsListView) hub.findViewById(LISTS[i])).getAdapter() != null);
		return view(hub, LISTS[i]);
	}

	/** Expands group g of the 进行中 tab and opens its child c. */
	public static <T extends Activity> T doing(MyGuestActivity hub, int g, int c) {
		ExpandableListView l = (ExpandableListView) tab(hub, 0);
		// Clicking a group toggles it, so it is clicked only while collapsed.
		int gp = l.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
		if (!l.isGroupExpanded(g))
			l.performItemClick(row(l, gp), gp, gp);
		// The child's flat position is computed after expanding, when it exists in the list.
		return tap(hub, l, l.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)));
	}

	/** Opens the row and checks the list it opens has as many rows as the row counts; the list. */
	static AbsListView checkRow(Activity hub, AbsListView l, int pos) {
		// A row reads number, title, count, each followed by a newline; split drops the trailing
		// empty part, so for 2, 已电联待看房, 1 the title is t[1] and the count t[2].
		String[] t = texts(row(l, pos)).split("\n");
		Activity list = tap(hub, l, pos);
		assertEquals(t[t.length - 2], list.getTitle().toString());
		AbsListView being = view(list, R.id.being_list);
		rows(being, Integer.parseInt(t[t.length - 1]));
		return being;
	}

	@Test
	public void everyTabCountMatchesItsList() {
		MyGuestActivity hub = open(personTab("13800000000"), R.id.guest2);
		AbsListView l = tab(hub, 0);
		assertEquals("1\n待处理\n5\n", texts(row(l, 0)));
		assertEquals("2\n已电联待看房\n1\n", texts(row(l, 1)));
		l.performItemClick(row(l, 0), 0, 0);
		rows(l, 5);
		// Flat positions 1 to 3 are the children shown under the first group.
		for (int i = 1; i < 4; i++)
			checkRow(hub, l, i);
		assertEquals("未分配\n2\n已分配\n2\n重分配\n1\n", texts(row(l, 1)) + texts(row(l, 2)) + texts(row(l, 3)));
		l.performItemClick(row(l, 4), 4, 4);
		rows(l, 3);
		checkRow(hub, l, 2);
		AbsListView invalid = null;
		// Titles for tabs 1 to 3, one string per tab, split on spaces into the expected row
		// titles.
		String[] titles = { "报备申请中 报备反馈 已看房待确认 已看房已确认", "已交定待确认 已交定已确认 已成交待确认 已成交已确认 已结算", "无效客户 归为无效客户" };
		for (int t = 1; t < 4; t++) {
			AbsListView tl = tab(hub, t);
			String[] want = titles[t - 1].split(" ");
			rows(tl, want.length);
			for (int i = 0; i < want.length; i++) {
				assertTrue(texts(row(tl, i)).startsWith((i + 1) + "\n" + want[i] + "\n"));
				AbsListView b = checkRow(hub, tl, i);
				// Keeps the list opened from the first row of the last tab, the invalid customers,
				// for the detail check below.
				invalid = t == 3 && i == 0 ? b : invalid;
			}
		}
		// J25: an invalid customer's detail offers no action
		DoingDetailActivity d = tap(hub, invalid, 0);
		waitFor(() -> text(d, R.id.recommended_name).equals("周先生"));
		// The hidden root_container means no action is offered.
		assertEquals(View.GONE, view(d, R.id.root_container).getVisibility());
	}

	@Test
	public void recommendedCustomerShowsInListsCountsAndSearch() throws Exception {
		// The name is URL-encoded because the query carries non-ASCII text.
		String q = "usermobile=13800000000&reuname=" + URLEncoder.encode("赵先生", "UTF-8") + "&contactway=15800000099&looktype=1&aidchild=1";
		try (InputStream in = new URL(server.baseUrl() + "tjcustomer/addtjcustomer/?" + q).openStream()) {
			// The reply must contain the quoted string true, or the customer was not added.
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("\"true\""));
		}
		MainTabActivity main = personTab("13800000000");
		// The counter and list show one more customer than the fixture's ten.
		assertEquals("11", text(main, R.id.guest_item3_num));
		MyGuestNActivity mine = open(main, R.id.guest_item3_ll);
		AbsListView ml = view(mine, R.id.guest_list);
		rows(ml, 11);
		// The new customer is listed first.
		assertTrue(texts(row(ml, 0)).startsWith("赵先生\n15800000099\n"));

		MyGuestActivity hub = open(main, R.id.guest2);
		// The 待处理 group count rises from 5 to 6.
		assertEquals("1\n待处理\n6\n", texts(row(tab(hub, 0), 0)));
		AbsListView doing = view(doing(hub, 0, 1), R.id.being_list);
		rows(doing, 3);
		assertTrue(texts(row(doing, 0)).startsWith("客户姓名: 赵先生\n"));

		shadowOf(hub).clickMenuItem(R.id.menu_search);
		SearchCustomerActivity search = launch(nextStarted(hub));
		((SearchView) view(search, R.id.search_view)).setQuery("赵", true);
		AbsListView found = view(search, R.id.search_list);
		rows(found, 1);
		DoingDetailActivity d = tap(search, found, 0);
		waitFor(() -> text(d, R.id.recommended_phone).equals("15800000099"));
		// a found customer's actions work as from the lists: 下一步 marks 郑先生 (已分配) as called
		((SearchView) view(search, R.id.search_view)).setQuery("郑", true);
		waitFor(() -> texts(row(found, 0)).contains("郑先生"));
		DoingDetailActivity z = tap(search, found, 0);
		waitFor(() -> text(z, R.id.recommended_name).equals("郑先生"));
		view(z, R.id.next).performClick();
		ok(dialog("已标注已电联"));
		// After the mark, recommend 7 has nstate 300 in the store.
		assertEquals("300", Store.str(server.store().find("recommends", "recommendid", "7"), "nstate"));
	}
}
