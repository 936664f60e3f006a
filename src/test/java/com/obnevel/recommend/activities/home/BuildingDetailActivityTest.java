/*
 * Tests the building detail screen opened from a building list. It covers the header fields, the
 * neighbour lists, the call popups, the map and the album, the six-group full information, and
 * posting a comment with and without a login. `detail` and `names` work on any screen with a
 * building_list, including the detail screen's own neighbour list, so one detail can open another.
 * `dial` and `groups` each wrap one multi-screen step. Expected values are partly read back from
 * `server.store()`.
 */
package com.obnevel.recommend.activities.home;

import static com.obnevel.recommend.fragments.HomeFragmentTest.home;
import static com.obnevel.recommend.fragments.HomeFragmentTest.open;
import static com.obnevel.recommend.fragments.HomeFragmentTest.rows;
import static com.obnevel.recommend.fragments.HomeFragmentTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.obnevel.recommend.R;
import com.obnevel.recommend.ServerTestBase;
import com.obnevel.recommend.activities.LoginActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BuildingDetailActivityTest extends ServerTestBase {

	/** Taps the row of a building list and waits for the detail it opens to load. */
	static BuildingDetailActivity detail(Activity from, int row) {
		((ListView) view(from, R.id.building_list)).performItemClick(null, row, row);
		// The row is passed as both position and id. The started intent is launched by hand, and
		// root_view being shown is taken as the end of loading.
		BuildingDetailActivity d = launch(nextStarted(from));
		waitFor(() -> view(d, R.id.root_view).isShown());
		return d;
	}

	static List<String> names(Activity a) {
		List<String> rows = rows(a, R.id.building_list);
		// Each row's text starts with the name, followed by a newline. Every row must contain a
		// '\n', or indexOf gives -1 and substring throws.
		rows.replaceAll(r -> r.substring(0, r.indexOf('\n')));
		return rows;
	}

	/** Opens the bottom popup with the view, taps its call line and returns the number dialled. */
	static String dial(Activity a, int id) {
		view(a, id).performClick();
		// The latest PopupWindow the application shadow recorded is the one just opened; its first
		// child is the call line, and the started intent's data is the tel: URI.
		ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.getChildAt(0).performClick();
		return nextStarted(a).getData().toString();
	}

	@Test
	public void detailShowsBuildingNeighboursCallsMapAndAlbum() {
		BuildingDetailActivity d = detail(home(), 0);
		assertEquals("成交均价: 23000元", text(d, R.id.price));
		assertEquals("售楼处电话: 0898-88000001", text(d, R.id.phone_num));
		assertEquals("椰林海岸，品质社区，配套齐全。|椰林路8号|带看需提前一天报备。",
				text(d, R.id.building_description) + "|" + text(d, R.id.building_address) + "|" + text(d, R.id.alert_msg));
		assertEquals(3, ((ViewGroup) view(d, R.id.feature_container)).getChildCount());
		// looknum is read from the store so the expected "已带看…组" text tracks the seed data.
		String looked = server.store().find("buildings", "buildingid", "1").get("looknum").getAsString();
		assertTrue(text(d, R.id.sold), text(d, R.id.sold).startsWith("已带看" + looked + "组，已交定"));
		// Two pictures here match the album's 1/2 and then 2/2 below.
		assertEquals(2, ((ViewFlipper) view(d, R.id.flipper)).getChildCount());
		waitFor(() -> names(d).size() > 0);
		// The default neighbour list has five names and same_price switches it to four; both begin
		// with the building itself, 椰林海岸.
		assertEquals("[椰林海岸, 鹿回头花园, 吉阳学府, 大东海商业街, 半山半岛]", names(d).toString());
		view(d, R.id.same_price).performClick();
		waitFor(() -> names(d).size() == 4);
		assertEquals("[椰林海岸, 鹿回头花园, 海口湾壹号, 番禺雅苑]", names(d).toString());
		// call_icon dials the sales-office number shown in phone_num; call_button dials a
		// different number.
		assertEquals("tel:0898-88000001", dial(d, R.id.call_icon));
		assertEquals("tel:13800001001", dial(d, R.id.call_button));

		Activity map = open(d, R.id.location_info);
		Marker flag = ((MapView) view(map, R.id.bmapView)).getMap().getMarkers().get(0);
		assertEquals(18.253, flag.getPosition().latitude, 1e-6);
		assertEquals(109.52, flag.getPosition().longitude, 1e-6);

		Activity album = open(d, R.id.flipper);
		waitFor(() -> text(album, R.id.picture_count).equals("1/2"));
		view(album, R.id.flipper).performClick();
		assertEquals("2/2", text(album, R.id.picture_count));
	}

	@Test
	public void missingStewardLocationAndPicturesAreSaid() {
		// Row 1's building has no number behind call_button, and its neighbour 天涯小镇 has no
		// coordinates, no pictures and no information text. Each gap gets its own message.
		BuildingDetailActivity d = detail(home(), 1);
		view(d, R.id.call_button).performClick();
		assertEquals("暂无管家电话", lastToast());
		waitFor(() -> names(d).contains("天涯小镇"));
		// `detail` is reused on the detail screen itself, with the index taken from its neighbour
		// list.
		BuildingDetailActivity other = detail(d, names(d).indexOf("天涯小镇"));
		view(other, R.id.location_info).performClick();
		assertEquals("暂无地理位置信息", lastToast());
		Activity album = open(other, R.id.flipper);
		waitFor(() -> text(album, R.id.picture_count).equals("暂无图片"));
		assertEquals("无", text(other, R.id.alert_msg));
		// All six groups fall back to 暂无, while alert_msg shows 无.
		assertEquals("核心描述:暂无|荐客宝评价:暂无|基础数据:暂无|项目概览:暂无|项目配套:暂无|重要提示:暂无|", groups(other));
	}

	/** The six groups of the full information, each with its text. */
	static String groups(Activity d) {
		Activity info = open(d, R.id.detail_building_info);
		ExpandableListView list = view(info, R.id.expandable_list);
		// The adapter is set only once the information has loaded, so the loop must wait for it.
		waitFor(() -> list.getExpandableListAdapter() != null);
		StringBuilder sb = new StringBuilder();
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			// Every group is expected to open already expanded.
			assertTrue(list.isGroupExpanded(g));
			// Group and child views are built straight from the adapter, and only child 0 of each
			// group is read; each group adds "title:text|".
			sb.append(texts(list.getExpandableListAdapter().getGroupView(g, true, null, list)).trim()).append(':');
			sb.append(texts(list.getExpandableListAdapter().getChildView(g, 0, true, null, list)).trim()).append('|');
		}
		return sb.toString();
	}

	@Test
	public void fullInformationInSixGroups() {
		// The 基础数据 child keeps its inner line breaks, because trim removes only outer whitespace.
		assertEquals("核心描述:一线海景，步行五分钟到海滩。|荐客宝评价:性价比高，适合度假与投资。|基础数据:占地面积: 12万平米\n容积率: 1.8\n绿化率: 45%|"
				+ "项目概览:共12栋高层住宅，户型面积60-140平米。|项目配套:幼儿园、商业街、会所。|重要提示:带看需提前一天报备。|", groups(detail(home(), 0)));
	}

	@Test
	public void commentNeedsTextThenShowsFirstInTheComments() {
		BuildingDetailActivity d = detail(home(), 0);
		view(d, R.id.send_comment).performClick();
		assertEquals("请输入评论内容", lastToast());
		((EditText) view(d, R.id.comment_content)).setText("位置不错，适合度假");
		view(d, R.id.send_comment).performClick();
		// The success dialog appears only after the server replies, so the wait checks both that
		// it exists and that it is showing.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("评论发表成功", shadowOf(done).getMessage().toString());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity comments = launch(nextStarted(d));
		waitFor(() -> rows(comments, R.id.comment_list).size() > 1);
		// The new comment is listed first: the author name, a two-part timestamp matched as two
		// non-space tokens, then the text.
		assertTrue(rows(comments, R.id.comment_list).get(0), rows(comments, R.id.comment_list).get(0).matches("张经纪\n\\S+ \\S+\n位置不错，适合度假"));
	}

	@Test
	public void commentWithoutLoginAsksToLogIn() {
		// home(null) gives the logged-out case.
		BuildingDetailActivity d = detail(home(null), 0);
		((EditText) view(d, R.id.comment_content)).setText("不错");
		view(d, R.id.send_comment).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有登录, 请先登录!", ((TextView) ask.findViewById(R.id.content)).getText().toString());
		ask.findViewById(R.id.btn_ok).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(d).getComponent().getClassName());
		// No comment is stored with the typed text, so nothing was posted before the login prompt.
		assertEquals(0, server.store().findAll("comments", "ncontent", "不错").size());
	}
}
