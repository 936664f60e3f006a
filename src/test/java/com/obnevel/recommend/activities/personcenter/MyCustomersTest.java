/*
 * Exercises the person tab's customer screens against the stub server: the five customer
 * categories and their dashboard counts, search, dialling and opening a customer, the client
 * resource pool with its filters and claims, and reminders with the follow-up form. Its public
 * static helpers are imported by PipelineTest. They all poll with waitFor, because adapters and
 * dialogs appear only after asynchronous server replies. Where an action should change data, the
 * test reads back rows from server.store().
 */
package com.obnevel.recommend.activities.personcenter;

import static com.obnevel.recommend.fragments.PersonCenterFragmentTest.open;
import static com.obnevel.recommend.fragments.PersonCenterFragmentTest.personTab;
import static com.obnevel.recommend.fragments.PersonCenterFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.obnevel.recommend.R;
import com.obnevel.recommend.ServerTestBase;
import com.obnevel.recommend.activities.MainTabActivity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** J15-J18: my customers by category, the client resource pool, reminders and follow-ups. */
@RunWith(RobolectricTestRunner.class)
public class MyCustomersTest extends ServerTestBase {

	/** Waits for the list to hold n rows. */
	public static void rows(AbsListView list, int n) {
		// Passes only when an adapter is set and its count equals n exactly, so a list still
		// showing an earlier category's rows keeps the wait going.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
	}

	/** A fresh view of row pos, with the listeners the adapter sets. */
	public static View row(AbsListView list, int pos) {
		// Waits until pos is in range, then asks the adapter for a view with no recycled view. The
		// row is therefore built fresh from the adapter's current data and carries its listeners,
		// but it is not the view attached to the list.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > pos);
		return list.getAdapter().getView(pos, null, list);
	}

	/** Taps row pos and starts the screen it opens. */
	public static <T extends Activity> T tap(Activity from, AbsListView list, int pos) {
		// The detached row view is passed with pos as both position and id; launch then starts
		// whatever intent the click queued on from.
		list.performItemClick(row(list, pos), pos, pos);
		return launch(nextStarted(from));
	}

	/** The showing dialog whose texts contain text. */
	public static Dialog dialog(String text) {
		// A one-element array lets the lambda store the dialog it found, since a lambda can only
		// capture effectively final locals.
		Dialog[] d = new Dialog[1];
		// The latest dialog may be one left from an earlier step, so the wait also requires it to
		// be showing and to contain the expected text.
		waitFor(() -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing()
				&& texts(d[0].getWindow().getDecorView()).contains(text));
		return d[0];
	}

	/** Taps the dialog's positive button (framework dialogs) or its btn_ok (the app's own), and waits for it to close. */
	public static void ok(Dialog d) {
		// An AlertDialog's positive button is used only if it exists and is visible; otherwise
		// btn_ok is looked up in the dialog's own layout, and a dialog with neither throws a
		// NullPointerException here.
		View b = d instanceof AlertDialog ? ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE) : null;
		(b != null && b.getVisibility() == View.VISIBLE ? b : d.findViewById(R.id.btn_ok)).performClick();
		// Waiting for the dismissal keeps a following dialog(...) call from matching this dialog
		// again.
		waitFor(() -> !d.isShowing());
	}

	/** Picks a date (days from today) and an hour in the pickers that the views under root open. */
	public static void pickDateHour(View root, int dateId, int timeId, int days, int hour) {
		// days is an offset from now: -1 gives yesterday, which the tests use to trigger past-time
		// checks. Calendar.add carries across month and year ends.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		root.findViewById(dateId).performClick();
		DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar.MONTH is zero-based, and updateDate takes a zero-based month as well, so the
		// value is passed through unchanged.
		dp.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !dp.isShowing());
		root.findViewById(timeId).performClick();
		TimePickerDialog tp = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Minutes are always set to 0, so only whole hours can be picked.
		tp.updateTime(hour, 0);
		tp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !tp.isShowing());
	}

	@Test
	public void customersByCategoryMatchCountsSearchCallAndOpen() {
		MainTabActivity main = personTab("13800000000");
		MyGuestNActivity a = open(main, R.id.guest_item3_ll);
		AbsListView list = view(a, R.id.guest_list);
		int[] types = { R.id.guest_type1_ll, R.id.guest_type2_ll, R.id.guest_type3_ll, R.id.guest_type4_ll, R.id.guest_type5_ll };
		int[] counts = { R.id.guest_item1_num, R.id.guest_item2_num, R.id.guest_item3_num, R.id.guest_item4_num, R.id.guest_item5_num };
		// The screen opens on category 3, so the first check compares the list with that
		// category's dashboard count.
		rows(list, Integer.parseInt(text(main, R.id.guest_item3_num)));
		int sum = 0;
		// For each of the five categories, the type menu is opened and category i picked. The list
		// must then match that category's dashboard count, and a zero count is checked as an empty
		// adapter.
		for (int i = 0; i < 5; i++) {
			view(a, R.id.guest_type_img).performClick();
			view(a, types[i]).performClick();
			int n = Integer.parseInt(text(main, counts[i]));
			sum += n;
			if (n > 0)
				rows(list, n);
			else
				waitFor(() -> list.getAdapter() != null && list.getAdapter().isEmpty());
		}
		// The five category counts must add up to the total customer count shown on the dashboard.
		assertEquals(Integer.parseInt(text(main, R.id.myclient_num)), sum);
		// 接待的客户 (category "4") rows open nothing
		row(list, 0).findViewById(R.id.client_ll).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());

		view(a, R.id.guest_type_img).performClick();
		view(a, R.id.guest_type3_ll).performClick();
		rows(list, Integer.parseInt(text(main, R.id.guest_item3_num)));
		((EditText) view(a, R.id.search_input)).setText("刘");
		// Search is triggered by an Enter key event sent to the activity, not by a button.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		rows(list, 1);
		View r = row(list, 0);
		assertTrue(texts(r).contains("刘先生\n15800000003\n"));
		assertTrue(texts(r).contains("已电联"));
		r.findViewById(R.id.tel_btn).performClick();
		Intent call = nextStarted(a);
		// The phone button starts a dial intent, not a direct call, with the number as tel: data.
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:15800000003", call.getDataString());
		r.findViewById(R.id.client_ll).performClick();
		MyGuestDetailActivity d = launch(nextStarted(a));
		// The detail screen receives the mobile number under the extra key as spelled here.
		assertEquals("15800000003", d.getIntent().getStringExtra("clinentmobile"));
		waitFor(() -> text(d, R.id.recommended_name).equals("刘先生"));
	}

	@Test
	public void poolShowsFollowUpsAndClaimMovesCustomerToMine() {
		MainTabActivity main = personTab("13800000000");
		assertEquals("2 1", text(main, R.id.res_item1_num) + " " + text(main, R.id.res_item2_num));
		ClientResourcePoolListActivity pool = open(main, R.id.res_item2_ll);
		AbsListView list = view(pool, R.id.client_resource_list);
		rows(list, 1);
		View r = row(list, 0);
		assertTrue(texts(r).contains("客户姓名：马先生"));
		assertTrue(texts(r).contains("消耗15分"));
		// Expanding the follow-up details loads them asynchronously, so the test waits for a known
		// entry to appear inside the row.
		r.findViewById(R.id.show_detail_btn_text).performClick();
		waitFor(() -> texts(r.findViewById(R.id.show_detail_ll)).contains("电话回访，客户仍有意向"));
		assertTrue(texts(r.findViewById(R.id.show_detail_ll)).contains("带看天涯明珠，客户觉得价格偏高\n"));
		// A second fresh view from the adapter still shows the details open, so the expanded state
		// is kept in the adapter's data and not only in the first view.
		View back = row(list, 0); // scrolled off and back: the row's view is rebuilt open
		waitFor(() -> texts(back.findViewById(R.id.show_detail_ll)).contains("电话回访，客户仍有意向"));

		view(pool, R.id.client_type_btn_ll).performClick();
		view(pool, R.id.client_type_all_btn_ll).performClick();
		// The type and asset filters combine: all types gives 4 rows, asset 8 narrows this to 1,
		// all assets brings back 4, and type 1 gives 2.
		rows(list, 4);
		view(pool, R.id.client_asset_btn_ll).performClick();
		view(pool, R.id.client_asset_8_btn_ll).performClick();
		rows(list, 1);
		assertTrue(texts(row(list, 0)).contains("客户姓名：孙女士"));
		view(pool, R.id.client_asset_btn_ll).performClick();
		view(pool, R.id.client_asset_all_btn_ll).performClick();
		rows(list, 4);
		view(pool, R.id.client_type_btn_ll).performClick();
		view(pool, R.id.client_type_1_btn_ll).performClick();
		rows(list, 2);
		// The current adapter is kept because the refusal reloads the list with the same row
		// count, so only a change of adapter identity shows that the reload happened.
		Object shown = list.getAdapter();
		row(list, 1).findViewById(R.id.kf_text).performClick();
		ok(dialog("不能认领自己推荐的客户"));
		waitFor(() -> list.getAdapter() != shown); // the refusal reloads the list too
		row(list, 0).findViewById(R.id.kf_text).performClick();
		// A successful claim removes the row from the pool. The store then shows recommendation 8
		// with jjrid 1 and the user's jf field at 100.
		ok(dialog("认领成功，消耗20积分"));
		rows(list, 1);
		Store s = server.store();
		assertEquals("1", Store.str(s.find("recommends", "recommendid", "8"), "jjrid"));
		assertEquals("100", Store.str(s.find("users", "uname", "13800000000"), "jf"));

		MyGuestNActivity mine = open(main, R.id.guest_item2_ll);
		AbsListView l2 = view(mine, R.id.guest_list);
		// The claimed customer is then listed under the user's own category 2.
		waitFor(() -> l2.getAdapter() != null && texts(row(l2, 0)).contains("孙女士"));
	}

	@Test
	public void poolRefusesWhoIsNotVipAndOffersToApply() {
		MainTabActivity main = personTab("13900000001");
		ClientResourcePoolListActivity pool = open(main, R.id.res_item1_ll);
		AbsListView list = view(pool, R.id.client_resource_list);
		// This user is not allowed to claim. Confirming the refusal sends an application, the
		// second dialog confirms it, and the store shows no claim and exactly one applies row.
		row(list, 0).findViewById(R.id.kf_text).performClick();
		ok(dialog("您尚无资格查看"));
		dialog("申请已提交，请等待审核");
		assertTrue(Store.str(server.store().find("recommends", "recommendid", "8"), "jjrid").isEmpty());
		assertEquals(1, server.store().findAll("applies", "uname", "13900000001").size());
	}

	@Test
	public void followUpWithReminderShowsInRemindersAndCompleteRemovesIt() {
		MainTabActivity main = personTab("13800000000");
		assertEquals("2", text(main, R.id.alarm_num));
		RemindActivity remind = open(main, R.id.alarm_ll);
		AbsListView list = view(remind, R.id.alarm_list);
		rows(list, 2);
		// (?s) lets the tail after the reminder-time line span any further lines of the row's
		// text.
		assertTrue(texts(row(list, 0)).matches("客户姓名: 刘先生\n.*\n提醒时间: 2015-3-20 10点\n(?s).*"));
		// Completing row 1 removes it both from the list and from the store's reminds for this
		// user.
		row(list, 1).findViewById(R.id.complete).performClick();
		rows(list, 1);
		assertEquals(1, server.store().findAll("reminds", "mobile", "13800000000").size());

		row(list, 0).findViewById(R.id.root_view).performClick();
		MyGuestDetailActivity guest = launch(nextStarted(remind));
		waitFor(() -> text(guest, R.id.recommended_name).equals("刘先生"));
		FollowUpActivity f = open(guest, R.id.follow_up);
		AbsListView history = view(f, R.id.followup_list);
		rows(history, 2);
		assertTrue(texts(row(history, 0)).contains("客户想看海景房，预算可再提高"));
		view(f, R.id.follow_up).performClick();
		View form = view(f, R.id.followup_container);
		// onConfirm is called directly with a null view, so it must not use its argument. With no
		// text entered, the first check fires.
		f.onConfirm(null);
		assertEquals("请输入跟进信息!", lastToast());
		((EditText) view(f, R.id.edit_follow_up)).setText("客户周六看房");
		// The time is set to yesterday at 10 before the reminder text is filled in, so the missing
		// reminder text is reported before the past-time check.
		pickDateHour(form, R.id.date, R.id.time, -1, 10);
		f.onConfirm(null);
		assertEquals("请输入下次跟进提醒信息!", lastToast());
		((EditText) view(f, R.id.edit_remind)).setText("周六带看");
		f.onConfirm(null);
		ok(dialog("提醒的时间不能小于当前时间"));
		// Tomorrow at 9 passes the time check, and the follow-up is saved.
		pickDateHour(form, R.id.date, R.id.time, 1, 9);
		f.onConfirm(null);
		ok(dialog("写跟进成功"));
		assertTrue(f.isFinishing());
		Store s = server.store();
		// The new follow-up is the third stored for recommendation 3 (index 2), after the two
		// already in the history.
		assertEquals("客户周六看房", Store.str(s.findAll("followups", "recommendid", "3").get(2), "fcontent"));

		RemindActivity again = open(main, R.id.alarm_ll);
		AbsListView l2 = view(again, R.id.alarm_list);
		// The list holds 2 again: the reminder left after completing one, plus the new one at
		// index 1.
		rows(l2, 2);
		assertTrue(texts(row(l2, 1)).contains("客户姓名: 刘先生\n周六带看\n"));
	}
}
