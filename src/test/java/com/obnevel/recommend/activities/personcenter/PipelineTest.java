/*
 * Walks recommendations through their states on the stub server for one user: marking called,
 * editing to invalid, transferring, reporting to buildings, confirming visits, re-reporting or
 * deleting a refused report, recording deposits, marking them paid, and evaluating. Screens are
 * reached through the hub's tabs and rows with tap and tapText. Building pickers are driven by
 * pick, which hands the picker's result back to the caller. After each action the test checks the
 * confirming dialog and the nstate the server stored, read through state.
 */
package com.obnevel.recommend.activities.personcenter;

import static com.obnevel.recommend.activities.personcenter.MyCustomersTest.dialog;
import static com.obnevel.recommend.activities.personcenter.MyCustomersTest.ok;
import static com.obnevel.recommend.activities.personcenter.MyCustomersTest.pickDateHour;
import static com.obnevel.recommend.activities.personcenter.MyCustomersTest.row;
import static com.obnevel.recommend.activities.personcenter.MyCustomersTest.rows;
import static com.obnevel.recommend.activities.personcenter.MyCustomersTest.tap;
import static com.obnevel.recommend.fragments.PersonCenterFragmentTest.open;
import static com.obnevel.recommend.fragments.PersonCenterFragmentTest.personTab;
import static com.obnevel.recommend.fragments.PersonCenterFragmentTest.text;
import static com.obnevel.recommend.fragments.personcenter.MyGuestTabsTest.doing;
import static com.obnevel.recommend.fragments.personcenter.MyGuestTabsTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;

import com.obnevel.recommend.R;
import com.google.gson.JsonObject;
import com.obnevel.recommend.ServerTestBase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;
import stubserver.Store;

/** J20-J24, J27: work a recommendation through call, report, visit, deposit and deal; evaluate. */
@RunWith(RobolectricTestRunner.class)
public class PipelineTest extends ServerTestBase {

	/**
	 * Every test that needs the hub opens it for the same user, through the guest entry on the
	 * person tab.
	 */
	MyGuestActivity hub() {
		return open(personTab("13800000000"), R.id.guest2);
	}

	/**
	 * Reads nstate from the first row of table whose idField matches id; it queries afresh on each
	 * call.
	 */
	String state(String table, String idField, String id) {
		return Store.str(server.store().find(table, idField, id), "nstate");
	}

	/** Opens the row of the list whose texts contain text. */
	static <T extends Activity> T tapText(Activity from, AbsListView list, String text) {
		// The loop has no upper bound. Because row waits for index i to exist, a text that is not
		// in the list leaves the test waiting in row on the first index past the end.
		for (int i = 0;; i++)
			if (texts(row(list, i)).contains(text))
				return tap(from, list, i);
	}

	/** Opens the picker that the view starts for a result, takes its row pos and hands its result back. */
	static void pick(Activity from, int id, int pos) {
		view(from, id).performClick();
		ShadowActivity.IntentForResult[] r = new ShadowActivity.IntentForResult[1];
		// A one-element array lets the lambda keep the started-for-result intent it polled for.
		waitFor(() -> (r[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
		Activity picker = launch(r[0].intent);
		AbsListView l = view(picker, R.id.search_list);
		l.performItemClick(row(l, pos), pos, pos);
		// Some pickers finish on the item click alone and others need their OK button, so
		// isFinishing decides whether btn_ok is tapped.
		if (!picker.isFinishing())
			view(picker, R.id.btn_ok).performClick();
		// The picker's result code and intent are delivered to from by hand, as the system would
		// do when the picker finishes.
		shadowOf(from).receiveResult(r[0].intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	static void type(Activity a, int id, String text) {
		((EditText) view(a, id)).setText(text);
	}

	@Test
	public void callEditToInvalidAndTransferInProgress() {
		MyGuestActivity hub = hub();
		DoingListActivity assigned = doing(hub, 0, 1);
		AbsListView l = view(assigned, R.id.being_list);
		DoingDetailActivity d = tapText(assigned, l, "郑先生");
		waitFor(() -> text(d, R.id.recommended_name).equals("郑先生"));
		view(d, R.id.next).performClick();
		// Marking a customer called confirms with a dialog and then starts the follow-up screen,
		// and recommendation 7 is stored with nstate 300.
		ok(dialog("已标注已电联"));
		assertEquals(FollowUpActivity.class.getName(), nextStarted(d).getComponent().getClassName());
		assertEquals("300", state("recommends", "recommendid", "7"));

		DoingDetailActivity e = tapText(assigned, l, "陈女士");
		waitFor(() -> text(e, R.id.recommended_name).equals("陈女士"));
		RecommendGuestActivity edit = open(e, R.id.modify);
		view(edit, R.id.buy_level).performClick();
		AlertDialog[] levels = new AlertDialog[1];
		// The latest dialog may not yet be the level list, or its list view may not be set yet, so
		// the wait covers both before item 4 is clicked.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& (levels[0] = (AlertDialog) ShadowDialog.getLatestDialog()).isShowing() && levels[0].getListView() != null);
		shadowOf(levels[0]).clickOnItem(4);
		view(edit, R.id.submit).performClick();
		dialog("本条信息已被归为无效客户！");
		// After the invalid notice, the edit screen starts the invalid-customer list, where the
		// edited customer is the second of two rows.
		DoingListActivity invalid = launch(nextStarted(edit));
		assertEquals("归为无效客户", invalid.getTitle());
		l = view(invalid, R.id.being_list);
		rows(l, 2);
		assertTrue(texts(row(l, 1)).startsWith("客户姓名: 陈女士\n"));

		DoingListActivity called = doing(hub, 1, 0);
		DoingDetailActivity c = tapText(called, view(called, R.id.being_list), "刘先生");
		waitFor(() -> text(c, R.id.recommended_name).equals("刘先生"));
		view(c, R.id.forward).performClick();
		// Transfer asks for confirmation first and then reports success; the recommendation is
		// then stored with nstate 4000.
		ok(dialog("确定要转让？"));
		ok(dialog("转让成功"));
		assertEquals("4000", state("recommends", "recommendid", "3"));
	}

	@Test
	public void reportCalledCustomerToBuildings() {
		MyGuestActivity hub = hub();
		DoingListActivity called = doing(hub, 1, 0);
		DoingDetailActivity d = tap(called, view(called, R.id.being_list), 0);
		waitFor(() -> text(d, R.id.recommended_name).equals("刘先生"));
		ReportRequestActivity r = open(d, R.id.next);
		ViewGroup added = view(r, R.id.report_container);
		view(r, R.id.add_report).performClick();
		// Adding is checked in order: no building, then no date, then a past date, then a date two
		// days ahead. Only today or tomorrow is accepted, so tomorrow at 15 goes through.
		assertEquals("请选择楼盘", lastToast());
		pick(r, R.id.select_building, 0);
		String building = text(r, R.id.select_building);
		view(r, R.id.add_report).performClick();
		assertEquals("请选择日期", lastToast());
		// The date and time fields are looked up from the window's decor view, which holds the
		// whole screen.
		pickDateHour(r.getWindow().getDecorView(), R.id.select_date, R.id.select_time, -1, 15);
		view(r, R.id.add_report).performClick();
		ok(dialog("看房日期不能小于当前日期"));
		pickDateHour(r.getWindow().getDecorView(), R.id.select_date, R.id.select_time, 2, 15);
		view(r, R.id.add_report).performClick();
		ok(dialog("只能当天申请报备, 或提前一天申请报备"));
		pickDateHour(r.getWindow().getDecorView(), R.id.select_date, R.id.select_time, 1, 15);
		view(r, R.id.add_report).performClick();
		waitFor(() -> added.getChildCount() == 1);
		assertTrue(texts(added).startsWith(building + "\n看房时间  "));
		view(r, R.id.add_report).performClick();
		// Adding the same building twice is refused. Deleting the only entry empties the
		// container, and the save button is hidden while nothing is queued.
		ok(dialog("同一楼盘只能报备一次"));
		added.getChildAt(0).findViewById(R.id.delete).performClick();
		ok(dialog("删除报备申请成功"));
		assertEquals(0, added.getChildCount());
		assertEquals(View.GONE, view(r, R.id.save_btn).getVisibility());

		pick(r, R.id.select_building, 1);
		view(r, R.id.add_report).performClick();
		waitFor(() -> added.getChildCount() == 1);
		view(r, R.id.save_btn).performClick();
		ok(dialog("提交所有报备申请成功"));
		assertTrue(r.isFinishing());
		// The saved report is stored with nstate 400, and the hub's report list then shows 2 rows.
		assertEquals("400", Store.str(server.store().findAll("reports", "recommendid", "3").get(0), "nstate"));
		rows(view(tap(hub, tab(hub, 1), 0), R.id.being_list), 2);
	}

	@Test
	public void feedbackConfirmsVisitAndRefusedReportIsReportedAgain() {
		MyGuestActivity hub = hub();
		AbsListView tl = tab(hub, 1);
		ReportingListActivity feedback = tap(hub, tl, 1);
		AbsListView l = view(feedback, R.id.being_list);
		ReportingDetailActivity visit = tapText(feedback, l, "天涯明珠");
		// Both detail screens are opened on the same report before either acts, so the second one
		// still holds the state from before the confirmation.
		ReportingDetailActivity twice = tapText(feedback, l, "天涯明珠");
		waitFor(() -> text(visit, R.id.building_name).equals("天涯明珠"));
		view(visit, R.id.next).performClick();
		ok(dialog("操作成功！请记录看房过程的要点."));
		assertEquals(FollowUpActivity.class.getName(), nextStarted(visit).getComponent().getClassName());
		// After confirming, the next button is disabled and report 2 is stored with nstate 600.
		assertFalse(view(visit, R.id.next).isEnabled());
		assertEquals("600", state("reports", "reportid", "2"));
		waitFor(() -> text(twice, R.id.building_name).equals("天涯明珠"));
		view(twice, R.id.next).performClick(); // already confirmed: the server refuses
		ok(dialog("确认看房失败"));

		ReportingDetailActivity refused = tapText(feedback, l, "海棠湾一号");
		waitFor(() -> text(refused, R.id.building_name).equals("海棠湾一号"));
		// A refused report hides the next action and shows the delete and report-again actions;
		// reporting again stores nstate 400 and closes the screen.
		assertEquals(View.GONE, view(refused, R.id.next_container).getVisibility());
		assertEquals(View.VISIBLE, view(refused, R.id.delete_container).getVisibility());
		view(refused, R.id.report_again).performClick();
		ok(dialog("再次报备申请已提交"));
		assertEquals("400", state("reports", "reportid", "3"));
		assertTrue(refused.isFinishing());

		// Sending a new intent with another title and nstate 700 makes the same list screen reload
		// that state's rows and update its title.
		feedback.onNewIntent(new Intent(feedback.getIntent()).putExtra("title", "已看房已确认").putExtra("nstate", "700"));
		waitFor(() -> texts(row(l, 0)).contains("凤凰水城"));
		assertEquals("已看房已确认", feedback.getTitle());
	}

	@Test
	public void detailActionsWaitForTheirRecord() {
		personTab("13800000000");
		Intent i = new Intent().setClassName("com.obnevel.recommend", DoingDetailActivity.class.getName());
		DoingDetailActivity d;
		// Holding the store's monitor for the whole block keeps the detail records from being
		// answered, so every tap here happens before any record has loaded.
		synchronized (server.store()) { // the records are asked for, but not answered until the taps are done
			d = launch(i.putExtra("title", "已分配").putExtra("nstate", "200").putExtra("recommendid", "7"));
			view(d, R.id.next).performClick();
			view(d, R.id.follow_up).performClick();
			Activity o = launch(new Intent(i).setClassName("com.obnevel.recommend", OrderingDetailActivity.class.getName())
					.putExtra("title", "已交定已确认").putExtra("paydepositid", "2"));
			view(o, R.id.next).performClick();
			view(o, R.id.follow_up).performClick();
			Activity r = launch(new Intent(i).setClassName("com.obnevel.recommend", ReportingDetailActivity.class.getName())
					.putExtra("title", "报备反馈").putExtra("reportid", "2"));
			view(r, R.id.next).performClick();
			assertNull(shadowOf(o).getNextStartedActivity());
		}
		// None of the taps started a screen, and once the monitor is released the record loads.
		assertNull(shadowOf(d).getNextStartedActivity());
		waitFor(() -> text(d, R.id.recommended_name).equals("郑先生"));
		// Setting nstate to 300 behind the app's back makes the next call-marking request fail,
		// and the app must show the retry toast.
		server.store().find("recommends", "recommendid", "7").addProperty("nstate", "300"); // called meanwhile elsewhere
		view(d, R.id.next).performClick();
		waitForToast("电联失败, 请重试.");
	}

	@Test
	public void refusedReportIsDeleted() {
		MyGuestActivity hub = hub();
		ReportingListActivity feedback = tap(hub, tab(hub, 1), 1);
		ReportingDetailActivity refused = tapText(feedback, view(feedback, R.id.being_list), "海棠湾一号");
		waitFor(() -> text(refused, R.id.building_name).equals("海棠湾一号"));
		view(refused, R.id.delete).performClick();
		ok(dialog("确定要删除报备？"));
		ok(dialog("删除报备成功"));
		// Deleting removes report 3 from the store entirely.
		assertNull(server.store().find("reports", "reportid", "3"));
	}

	@Test
	public void depositForVisitedBuildingMovesItToOrders() {
		MyGuestActivity hub = hub();
		ReportingListActivity visited = tap(hub, tab(hub, 1), 3);
		ReportingDetailActivity rd = tap(visited, view(visited, R.id.being_list), 0);
		waitFor(() -> text(rd, R.id.building_name).equals("凤凰水城"));
		DepositActivity d = open(rd, R.id.next);
		// The deposit screen receives commandid 15, the same recommendid the next test's seeded
		// deposit row uses.
		assertEquals("15", d.getIntent().getStringExtra("commandid"));
		ViewGroup added = view(d, R.id.deposit_container);
		// onAddClick is called directly with a null view. Nothing is picked yet, so the
		// missing-building check fires first, and the missing room number is checked next.
		d.onAddClick(null);
		assertEquals("提交失败，请选择交定楼盘！", lastToast());
		pick(d, R.id.building, 0);
		assertEquals("凤凰水城", text(d, R.id.building));
		d.onAddClick(null);
		assertEquals("请填写房间号！", lastToast());
		type(d, R.id.room_number, "8-808");
		type(d, R.id.room_size, "120");
		type(d, R.id.deposit_count, "50000");
		type(d, R.id.price, "3000000");
		d.onAddClick(null);
		waitFor(() -> added.getChildCount() == 1);
		// The entry's delete button text is stripped so that only the field lines are compared.
		assertEquals("楼盘：凤凰水城\n房间号：8-808\n面积：120\n定金：50000\n总价：3000000\n", texts(added).replace("删除\n", ""));
		d.onAddClick(null);
		// Adding the same room again is refused; after deleting the entry the same fields can be
		// added once more.
		ok(dialog("不能对同一个房间重复提交定金"));
		added.getChildAt(0).findViewById(R.id.delete).performClick();
		ok(dialog("删除交定信息成功"));
		assertEquals(0, added.getChildCount());
		d.onAddClick(null);
		waitFor(() -> added.getChildCount() == 1);
		view(d, R.id.save_btn).performClick();
		ok(dialog("提交本次所有定金数据成功"));
		assertTrue(d.isFinishing());
		// Saving stores the deposit for report 5 with nstate 800, and the hub's deposit tab then
		// lists it first of 2.
		assertEquals("800", Store.str(server.store().findAll("paydeposits", "reportid", "5").get(0), "nstate"));
		AbsListView orders = view(tap(hub, tab(hub, 2), 0), R.id.being_list);
		rows(orders, 2);
		assertTrue(texts(row(orders, 0)).contains("楼盘名称: 凤凰水城\n房号: 8-808\n"));
	}

	@Test
	public void savedDepositIsSubmittedWithoutPickingItsBuildingAgain() {
		// Seeds an unsubmitted deposit with nstate 0 for report 5. The screen loads it into the
		// container, so saving submits it without the building being picked again.
		server.store().add("paydeposits", ApiServer.obj("paydepositid", "8", "reportid", "5", "recommendid", "15", "sname", "凤凰水城",
				"roomnumber", "8-808", "areasize", "120", "deposit", "50000", "price", "3000000", "commission", "30000", "nstate", "0"));
		MyGuestActivity hub = hub();
		ReportingListActivity visited = tap(hub, tab(hub, 1), 3);
		ReportingDetailActivity rd = tap(visited, view(visited, R.id.being_list), 0);
		waitFor(() -> text(rd, R.id.building_name).equals("凤凰水城"));
		DepositActivity d = open(rd, R.id.next);
		waitFor(() -> ((ViewGroup) view(d, R.id.deposit_container)).getChildCount() == 1);
		view(d, R.id.save_btn).performClick();
		ok(dialog("提交本次所有定金数据成功"));
		assertEquals("800", state("paydeposits", "paydepositid", "8"));
	}

	@Test
	public void confirmedDepositIsMarkedPaid() {
		MyGuestActivity hub = hub();
		OrderingListActivity confirmed = tap(hub, tab(hub, 2), 1);
		OrderingDetailActivity o = tap(confirmed, view(confirmed, R.id.being_list), 0);
		waitFor(() -> text(o, R.id.room_number).equals("3-802"));
		assertEquals("椰林海岸", text(o, R.id.building_name));
		view(o, R.id.next).performClick();
		ok(dialog("操作成功!"));
		Intent back = nextStarted(o);
		assertEquals(MyGuestActivity.class.getName(), back.getComponent().getClassName());
		hub.onNewIntent(back); // singleTask: the hub comes back on the 交定成交 tab
		// Deposit 2 ends at nstate 1000, and the hub is left with tab index 2 selected.
		assertEquals(2, hub.getActionBar().getSelectedNavigationIndex());
		assertEquals("1000", state("paydeposits", "paydepositid", "2"));
	}

	@Test
	public void evaluateTheBringer() {
		personTab("13800000000");
		Intent i = new Intent().setClassName("com.obnevel.recommend", EvaluateActivity.class.getName());
		// The evaluation screen is launched directly with the bringer id and recommendation 14 as
		// extras.
		EvaluateActivity e = launch(i.putExtra("jjrid", "2").putExtra("recommendid", "14"));
		view(e, R.id.confirm).performClick();
		assertEquals("请输入评价内容！", lastToast());
		type(e, R.id.edit_follow_up, "带看很用心");
		view(e, R.id.confirm).performClick();
		assertEquals("请选择星级！", lastToast());
		// Four stars and the medium choice are stored as nstars 4 and plstate 2.
		view(e, R.id.star4).performClick();
		view(e, R.id.medium_evaluate).performClick();
		view(e, R.id.confirm).performClick();
		ok(dialog("写评论成功！"));
		assertTrue(e.isFinishing());
		List<JsonObject> replies = server.store().findAll("replies", "recommendid", "14");
		// The last reply is taken because the store may already hold earlier replies for
		// recommendation 14.
		JsonObject r = replies.get(replies.size() - 1);
		assertEquals("4 2 带看很用心 13800000000", Store.str(r, "nstars") + " " + Store.str(r, "plstate") + " " + Store.str(r, "plcontent") + " " + Store.str(r, "uname"));
	}
}
