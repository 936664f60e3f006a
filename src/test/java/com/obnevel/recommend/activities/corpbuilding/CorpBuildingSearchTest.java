/*
 * Tests of the building tab's search screens run against the stub server, using helpers statically
 * imported from CorpBuildingFragmentTest. Each screen the tab starts is launched by hand from its
 * recorded intent. Where the tab waits for an answer, the child's result intent is passed back
 * through receiveResult so the tab's result handling runs. `filter` packages that round trip for
 * the advanced filter, and the tests then read the rows the tab lists.
 */
package com.obnevel.recommend.activities.corpbuilding;

import static com.obnevel.recommend.fragments.CorpBuildingFragmentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.SearchView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.obnevel.recommend.R;
import com.obnevel.recommend.ServerTestBase;
import com.obnevel.recommend.activities.home.BuildingDetailActivity;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The building tab's search screens: keyword search, advanced filter, map. */
@RunWith(RobolectricTestRunner.class)
public class CorpBuildingSearchTest extends ServerTestBase {

	@Test
	public void keywordSearchPagesAndShowAll() {
		// With the ten extra buildings the keyword "天涯" matches 12 rows: ten on the first page and
		// two more after "more", the last being 天涯新居10 at index 11.
		addBuildings(server, 10);
		Activity a = mainTab(R.id.btn_corp_building).get();
		shows(a, 10, "亚龙湾别墅");
		click(a, R.id.top_search_ll);
		Intent request = nextStarted(a);
		Activity search = launch(request);
		((SearchView) view(search, R.id.search_view)).setQuery("天涯", true);
		assertTrue(search.isFinishing());
		// Robolectric does not carry results between activities by itself, so the search screen's
		// result intent is delivered to the tab here.
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		shows(a, 10, "天涯明珠", "天涯小镇", "天涯新居1");
		click(a, R.id.more_btn_ll); // page 2 of the same keyword
		shows(a, 12, "天涯明珠", "天涯小镇", "天涯新居1");
		assertEquals("天涯新居10", names(a).get(11));
		// show_all drops the keyword and returns to the unfiltered first page.
		click(a, R.id.show_all);
		shows(a, 10, "亚龙湾别墅");
	}

	/** Opens the advanced filter from the tab, lets choose tap its rows, confirms and hands the result back. */
	static Activity filter(Activity a, Consumer<ListView> choose) {
		click(a, R.id.filter_container);
		Intent request = nextStarted(a);
		Activity filter = launch(request);
		ListView rows = view(filter, R.id.filter_list);
		// `choose` taps rows by position, so all six rows must be laid out before it runs.
		waitFor(() -> rows.getChildCount() == 6);
		choose.accept(rows);
		// The confirm menu item sets the result intent that is handed back to the tab on the next
		// line.
		shadowOf(filter).clickMenuItem(R.id.menu_confirm);
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
		// The filter screen is returned so a caller can check the result code it set.
		return filter;
	}

	@Test
	public void advancedFilterAppliesEveryChoice() {
		Activity a = mainTab(R.id.btn_corp_building).get();
		shows(a, 10, "亚龙湾别墅");
		// The area row is set to 海口 and then back to 不限. With the viewing mode and the building
		// type also chosen, the tab narrows to the single building 龙华新城.
		Activity filter = filter(a, rows -> {
			shadowOf(rows).performItemClick(1); // 所在区域
			pick(1); // 海口
			pick(0); // 不限
			shadowOf(rows).performItemClick(3); // 带看方式
			pick(1); // 可亲自带看
			shadowOf(rows).performItemClick(4); // 楼盘类型
			pick(0); // 住宅
		});
		assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
		shows(a, 1, "龙华新城");
	}

	@Test
	public void advancedFilterWithoutAreaPagesInTheTargetCity() {
		addBuildings(server, 6);
		Activity a = mainTab(R.id.btn_corp_building).get();
		shows(a, 10, "亚龙湾别墅");
		filter(a, rows -> {
			shadowOf(rows).performItemClick(4); // 楼盘类型
			pick(0); // 住宅
		});
		// 三亚大区's 住宅 only: not 番禺雅苑 (广州) nor 海口湾壹号 (海口)
		shows(a, 10, "半山半岛", "椰林海岸", "鹿回头花园", "天涯明珠", "天涯小镇", "吉阳学府", "天涯新居1");
		// The filter carries over to page two: 12 rows in all, ending with 天涯新居6 at index 11.
		click(a, R.id.more_btn_ll); // page 2 of the same filter
		shows(a, 12, "半山半岛");
		assertEquals("天涯新居6", names(a).get(11));
	}

	@Test
	public void mapMarkersOpenBuildingDetail() {
		Activity a = mainTab(R.id.btn_corp_building).get();
		click(a, R.id.to_map_btn);
		Activity map = launch(nextStarted(a));
		BaiduMap m = ((MapView) view(map, R.id.bmapView)).getMap();
		waitFor(() -> m.getMarkers().size() == 11); // the city's buildings with coordinates
		// The building name is read from the marker's extras under "sname". Clicking the marker
		// opens an info window, and clicking that window starts the detail screen.
		Marker marker = m.getMarkers().get(0);
		assertEquals("椰林海岸", marker.getExtraInfo().getString("sname"));
		m.clickMarker(marker);
		waitFor(() -> m.getInfoWindow() != null);
		m.clickInfoWindow();
		Intent detail = nextStarted(map);
		assertEquals(BuildingDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("building_id"));
	}
}
