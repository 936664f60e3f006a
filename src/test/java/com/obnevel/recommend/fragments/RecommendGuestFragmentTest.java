/*
 * Tests the recommend-customer tab of MainTabActivity, the edit form opened from a customer's
 * detail, recommending through an agent's page, and filling the form from contacts. recommendTab
 * logs the demo user in and waits for the profile. pick, setDate, open and the row helpers then
 * drive list dialogs, the date picker, picker activities and list rows, each waiting until what it
 * needs is showing. Assertions read the server store's recommends rows through fields, which joins
 * the named columns with single spaces. The static helpers are public so other tests can use them
 * too.
 */
package com.obnevel.recommend.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obnevel.recommend.R;
import com.obnevel.recommend.RecommentGuestApplication;
import com.obnevel.recommend.ServerTestBase;
import com.obnevel.recommend.activities.LoginActivity;
import com.obnevel.recommend.activities.MainTabActivity;
import com.obnevel.recommend.activities.personcenter.DoingDetailActivity;
import com.obnevel.recommend.activities.personcenter.DoingListActivity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** J1 recommend, J1e edit, J1a preset agent, J2 contacts. Helpers serve the recommendguest tests too. */
@RunWith(RobolectricTestRunner.class)
public class RecommendGuestFragmentTest extends ServerTestBase {

	/** Logs the demo agent in and opens the 推荐客户 tab, waiting for the user's profile. */
	public static MainTabActivity recommendTab() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.userNameEditText, "13800000000");
		type(login, R.id.userPasswordEditText, "123456");
		login.onLoginClicked(null);
		MainTabActivity main = launch(nextStarted(login));
		click(main, R.id.btn_recommend);
		// The form takes values such as the self agent's name from mUser, so the tab is ready only
		// once it is set.
		waitFor(() -> ((RecommentGuestApplication) main.getApplication()).mUser != null);
		return main;
	}

	/** Taps the row with this text in the list dialog that shows. */
	public static void pick(String item) {
		// waitFor retries until a showing AlertDialog has a row equal to item, then clicks it
		// through the shadow so the dialog's item listener runs. Matching uses equals, so the text
		// must match exactly, spaces included.
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			ListView list = d instanceof AlertDialog && d.isShowing() ? ((AlertDialog) d).getListView() : null;
			for (int i = 0; list != null && i < list.getCount(); i++) {
				if (item.equals(list.getAdapter().getItem(i))) {
					shadowOf((AlertDialog) d).clickOnItem(i);
					return true;
				}
			}
			return false;
		});
	}

	/** The position of the first row of the list whose texts contain this text (waits for it). */
	public static int rowIndex(ListView list, String text) {
		// A one-element array lets the lambda store the index; it stays -1 only if waitFor returns
		// without a match.
		int[] found = { -1 };
		waitFor(() -> {
			ListAdapter a = list.getAdapter();
			for (int i = 0; a != null && i < a.getCount(); i++) {
				// Each row view is built fresh from the adapter with no convert view, so rows need
				// not be on screen to be searched.
				if (texts(a.getView(i, null, list)).contains(text)) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	public static View row(ListView list, String text) {
		// The returned view is built outside the list, but listeners the adapter set on its
		// children still run when they are tapped.
		return list.getAdapter().getView(rowIndex(list, text), null, list);
	}

	public static void tapRow(ListView list, String text) {
		int i = rowIndex(list, text);
		// Passes the adapter's own item id, so listeners that read the id get the real value.
		list.performItemClick(null, i, list.getAdapter().getItemId(i));
	}

	/** Opens the picker the caller started, lets it act and hands its result back. */
	public static Activity open(Activity caller, java.util.function.Consumer<Activity> act) {
		Intent started = nextStarted(caller);
		Activity picker = launch(started);
		act.accept(picker);
		// The picker's own result code and intent go to the caller's onActivityResult, keyed by
		// the intent that started the picker.
		shadowOf(caller).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		return picker;
	}

	public static void click(Activity a, int id) {
		// Views such as those of a freshly attached fragment may appear late, hence the wait
		// before the click.
		waitFor(() -> a.findViewById(id) != null);
		a.findViewById(id).performClick();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) view(a, id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	/** The texts of the dialogs that show. */
	public static String dialogText() {
		StringBuilder sb = new StringBuilder();
		// Collects every dialog that is still showing, so a message is found whichever dialog
		// holds it.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				sb.append(texts(d.getWindow().getDecorView()));
			}
		}
		return sb.toString();
	}

	public static String fields(JsonObject row, String... names) {
		StringBuilder sb = new StringBuilder();
		for (String n : names) {
			// A space goes before every value but the first; for reuname then paytype this gives
			// the name, a space, then 1.
			sb.append(sb.length() > 0 ? " " : "").append(Store.str(row, n));
		}
		return sb.toString();
	}

	static void setDate(int year, int month, int day) {
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based in DatePickerDialog, so 0 is January. The positive button fires
		// the date listener.
		d.updateDate(year, month, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void recommendSelfLedCustomerShowsInPersonCenter() {
		MainTabActivity a = recommendTab();
		type(a, R.id.recommended_name, "赵先生");
		type(a, R.id.recommended_phone, "15912345678");
		click(a, R.id.bring_method);
		pick("亲自带看");
		assertEquals("张经纪", text(a, R.id.middleman_self));
		click(a, R.id.next_page);
		click(a, R.id.paytype);
		pick("全款");
		click(a, R.id.budget);
		// The leading space is part of the option's text, and pick matches exactly.
		pick(" 50-100万");
		click(a, R.id.aim_product);
		pick("住宅");
		click(a, R.id.buy_purpose);
		pick("投资");
		// Next year keeps the date in the future; month 0, day 5 is stored as year-1-5.
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		click(a, R.id.aim_look_time);
		setDate(year, 0, 5);
		click(a, R.id.buy_level);
		pick("B.可买可不买且有实力");
		type(a, R.id.remark, "周末看房");
		click(a, R.id.submit);
		waitFor(() -> dialogText().contains("您已成功提交客户。"));
		// Traced column by column: 全款 is stored as paytype 1, the 50-100万 budget as moneyrange 6,
		// 住宅 as purpose, 投资 as aim, and level B as purchase 2. Self-led viewing gives looktype 1,
		// jjrid and aidchild 1, and a new recommend has nstate 200.
		assertEquals("赵先生 1 6 住宅 投资 " + year + "-1-5 2 周末看房 1 1 1 200", fields(server.store().find("recommends",
				"contactway", "15912345678"), "reuname", "paytype", "moneyrange", "purpose", "aim", "yjlooktime", "purchase",
				"remark", "looktype", "jjrid", "aidchild", "nstate"));
		// The form is cleared after a successful submit.
		assertEquals("", text(a, R.id.recommended_phone));

		click(a, R.id.btn_person_center);
		click(a, R.id.guest);
		click(a, R.id.guest_item3_ll);
		ListView guests = view(launch(nextStarted(a)), R.id.guest_list);
		rowIndex(guests, "赵先生");
		// The customer counter must equal the list's count, which now includes the new customer.
		waitFor(() -> text(a, R.id.guest_item3_num).equals(String.valueOf(guests.getCount())));
	}

	@Test
	public void formChecksAndServerRefusal() {
		MainTabActivity a = recommendTab();
		// Each step is a phone value and the toast it gives; the checks run as empty phone, bad
		// number, then missing viewing method.
		String[][] steps = { { "", "请输入客户电话！" }, { "1591234", "请输入正确手机号！" }, { "15912345678", "请输入带看方式！" } };
		for (String[] s : steps) {
			type(a, R.id.recommended_phone, s[0]);
			click(a, R.id.next_page);
			assertEquals(s[1], lastToast());
		}
		click(a, R.id.bring_method);
		pick("亲自带看"); // takes the user's city, which agent-led viewing clears
		click(a, R.id.bring_method);
		pick("委托带看");
		click(a, R.id.next_page);
		// Agent-led viewing requires a target city.
		assertEquals("请选择意向购房城市！", lastToast());
		click(a, R.id.aim_city);
		// The city picker is opened and the row containing the region name is tapped; its result
		// is handed back to the form.
		open(a, city -> tapRow(view(city, R.id.list_city), "三亚大区"));
		click(a, R.id.next_page);
		assertEquals("请选择带看人类型！", lastToast());
		click(a, R.id.takelook_select_or_rob);
		pick("指定专人接待");
		click(a, R.id.next_page);
		assertEquals("请选择带看人！", lastToast());
		type(a, R.id.recommended_phone, "");
		click(a, R.id.submit);
		// On submit the contact number is checked again.
		assertEquals("请输入联系方式！", lastToast());

		click(a, R.id.takelook_select_or_rob);
		pick("由当地VIP用户抢单");
		click(a, R.id.next_page);
		click(a, R.id.aim_look_time);
		setDate(2000, 0, 1);
		// A past date brings a warning while the date picker is still the latest dialog, and the
		// field keeps its 选择 placeholder.
		waitFor(() -> dialogText().contains("看房时间不能低于当前时间！"));
		assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals("选择", text(a, R.id.aim_look_time));

		type(a, R.id.recommended_phone, "15800000002");
		click(a, R.id.submit);
		// This phone is already recommended in the store, so the server refuses it.
		waitFor(() -> dialogText().contains("该客户您已推荐过"));
	}

	@Test
	public void walkAroundIsAskedToLogIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.walk_around);
		MainTabActivity a = launch(nextStarted(login));
		click(a, R.id.btn_recommend);
		click(a, R.id.next_page);
		waitFor(() -> dialogText().contains("您还没有登录, 请先登录!"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	@Test
	public void editFromDetailKeepsBudgetAndShowsChange() {
		MainTabActivity a = recommendTab();
		// DoingListActivity is started directly with the assigned title and nstate 200.
		Activity list = launch(new Intent(a, DoingListActivity.class).putExtra("title", "已分配").putExtra("nstate", "200"));
		tapRow(view(list, R.id.being_list), "陈女士");
		// The controller is kept so the detail can later be paused and resumed to reload.
		ActivityController<DoingDetailActivity> c = Robolectric.buildActivity(DoingDetailActivity.class, nextStarted(list)).setup();
		Activity detail = c.get();
		waitFor(() -> text(detail, R.id.pay_method).contains("30－50万"));
		click(detail, R.id.modify);
		Activity edit = launch(nextStarted(detail));
		// The edit form is prefilled from the record: budget, payment type, purpose and asset.
		assertEquals("30－50万 首付 投资 1千万－1个亿", text(edit, R.id.budget).trim() + " " + text(edit, R.id.paytype) + " "
				+ text(edit, R.id.buy_purpose) + " " + text(edit, R.id.recommended_asset));
		click(edit, R.id.next_page);
		click(edit, R.id.buy_purpose);
		pick("为老人买房");
		click(edit, R.id.submit);
		waitFor(() -> dialogText().contains("您的修改已保存！"));
		JsonObject r = server.store().find("recommends", "recommendid", "2");
		// The budget stays moneyrange 5, the purpose becomes aim, paytype is 0, and nstate keeps
		// 200.
		assertEquals("陈女士 5 为老人买房 0 200", fields(r, "reuname", "moneyrange", "aim", "paytype", "nstate"));
		c.pause().resume();
		waitFor(() -> text(detail, R.id.buy_reason).equals("为老人买房"));
		assertTrue(text(detail, R.id.pay_method).contains("30－50万"));

		// The edit screen is reused after the first save; buy level E marks the customer invalid.
		click(edit, R.id.buy_level);
		pick("E.暂时不想买房");
		click(edit, R.id.submit);
		waitFor(() -> dialogText().contains("本条信息已被归为无效客户！"));
		assertEquals(DoingListActivity.class.getName(), nextStarted(edit).getComponent().getClassName());
		// r is the row fetched earlier; it now shows nstate 3100, so the store updates rows in
		// place.
		assertEquals("3100", Store.str(r, "nstate"));
	}

	@Test
	public void editRecordSavedWithoutPurchaseLevel() {
		MainTabActivity a = recommendTab();
		// Empties purchase in the stored row before the screens load it.
		server.store().find("recommends", "recommendid", "2").addProperty("purchase", "");
		Activity list = launch(new Intent(a, DoingListActivity.class).putExtra("title", "已分配").putExtra("nstate", "200"));
		tapRow(view(list, R.id.being_list), "陈女士");
		Activity detail = launch(nextStarted(list));
		waitFor(() -> text(detail, R.id.recommended_name).equals("陈女士"));
		click(detail, R.id.modify);
		assertEquals("陈女士", text(launch(nextStarted(detail)), R.id.recommended_name));
	}

	@Test
	public void recommendToAgentFromAgentPage() {
		MainTabActivity a = recommendTab();
		click(a, R.id.btn_person_center);
		click(a, R.id.middleman_ll);
		Activity search = launch(nextStarted(a));
		// The agent's page opens from the item_id child of the row, not from a list item click.
		row(view(search, R.id.agent_list), "李顾问").findViewById(R.id.item_id).performClick();
		Activity agent = launch(nextStarted(search));
		waitFor(() -> text(agent, R.id.city_name).contains("海口"));
		click(agent, R.id.entrust_btn_ll);
		Activity form = launch(nextStarted(agent));
		assertEquals("委托带看 李顾问 海口", text(form, R.id.bring_method) + " " + text(form, R.id.middleman) + " "
				+ text(form, R.id.aim_city));
		type(form, R.id.recommended_phone, "15912345679");
		click(form, R.id.next_page);
		click(form, R.id.submit);
		waitFor(() -> dialogText().contains("您已成功提交客户。"));
		// Agent-led viewing is stored as looktype 0, the chosen agent gives jjrid 2 and aidchild
		// 2, and the new recommend has nstate 100.
		assertEquals("0 2 2 100", fields(server.store().find("recommends", "contactway", "15912345679"), "looktype", "jjrid",
				"aidchild", "nstate"));
		// After submit the middleman field falls back to its placeholder.
		assertEquals("选择", text(form, R.id.middleman));

		// Opening the agent page with the user's own id and mobile makes the entrust button
		// refuse.
		Activity self = launch(new Intent(a, agent.getClass()).putExtra("userid", "1").putExtra("mobile", "13800000000"));
		click(self, R.id.entrust_btn_ll);
		assertEquals("不可以委托自己，您可以推荐客户时选择亲自带看！", lastToast());
	}

	/** The contacts provider: one contact with one phone row. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Queries under the Phone content URI get one name-and-number row; any other query
			// gets one contact row with _id 7 and has_phone_number 1.
			boolean phones = uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString());
			MatrixCursor c = new MatrixCursor(phones ? new String[] { "display_name", "data1" } : new String[] { "_id",
					"has_phone_number" });
			c.addRow(phones ? new Object[] { "钱女士", "+86 159 1111 2222" } : new Object[] { 7, 1 });
			return c;
		}

		/**
		 * Only query serves data; insert, delete, update and getType return null or 0.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void fillFromContacts() {
		// Registered under the contacts authority, so resolver queries made by the form reach this
		// provider.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		MainTabActivity a = recommendTab();
		click(a, R.id.contact);
		Intent pick = nextStarted(a);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		// The number +86 159 1111 2222 fills the form as 15911112222, without the country prefix
		// and spaces.
		assertEquals("15911112222 钱女士", text(a, R.id.recommended_phone) + " " + text(a, R.id.recommended_name));
	}
}
