/*
 * Checks the profile screen against the stub server: it shows the stored profile, saves edits that
 * the main dashboard then picks up, binds and unbinds a company by invite code, and submits and
 * withdraws an application as a building's counselor. Each change is confirmed by a dialog and
 * then checked in the store's users, profiles and consultants rows.
 */
package com.obnevel.recommend.activities.personcenter;

import static com.obnevel.recommend.fragments.PersonCenterFragmentTest.controller;
import static com.obnevel.recommend.fragments.PersonCenterFragmentTest.dialog;
import static com.obnevel.recommend.fragments.PersonCenterFragmentTest.dialogText;
import static com.obnevel.recommend.fragments.PersonCenterFragmentTest.open;
import static com.obnevel.recommend.fragments.PersonCenterFragmentTest.personTab;
import static com.obnevel.recommend.fragments.PersonCenterFragmentTest.text;
import static com.obnevel.recommend.fragments.RecommendGuestFragmentTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obnevel.recommend.R;
import com.obnevel.recommend.ServerTestBase;
import com.obnevel.recommend.activities.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;
import stubserver.Store;

/** View and edit the profile; bind a company by invite code; apply as a building's counselor and withdraw. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ServerTestBase {

	static void type(Activity a, int id, String text) {
		((EditText) view(a, id)).setText(text);
	}

	/**
	 * Returns one field of this user's profiles row, read afresh from the store passed in.
	 */
	static String prof(Store s, String field) {
		return Store.str(s.find("profiles", "uname", "13800000000"), field);
	}

	@Test
	public void editProfileAndTheDashboardFollows() {
		MainTabActivity main = personTab("13800000000");
		ProfileActivity p = open(main, R.id.profile);
		waitFor(() -> text(p, R.id.real_name).length() > 0);
		assertEquals("张经纪", text(p, R.id.nick_name));
		assertEquals("张建国", text(p, R.id.real_name));
		assertEquals("在线", text(p, R.id.online));
		assertEquals("工商银行   卡号：6222020000000001", text(p, R.id.bound_bank_info));
		type(p, R.id.nick_name, "张大经纪");
		type(p, R.id.real_name, "张国");
		type(p, R.id.sign, "周末也上班");
		view(p, R.id.online).performClick();
		pick("不在线");
		view(p, R.id.setting_bank_card_btn).performClick();
		view(p, R.id.select_bank).performClick();
		pick("招商银行");
		type(p, R.id.bank_card_input, "6225880000000009");
		view(p, R.id.submit_ll).performClick();
		// Saving is asynchronous, so the test waits for the success dialog; its OK button then
		// closes the profile screen.
		waitFor(() -> dialogText().contains("个人信息修改成功"));
		dialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(p.isFinishing());
		Store s = server.store();
		assertEquals("张大经纪", Store.str(s.find("users", "uname", "13800000000"), "uname1"));
		// Picking the offline state is stored as ifonline 0, while the nickname is stored in the
		// users row and not in the profile.
		assertEquals("张国 周末也上班 0 招商银行 6225880000000009", prof(s, "username") + " " + prof(s, "ucontent") + " "
				+ prof(s, "ifonline") + " " + prof(s, "mybank") + " " + prof(s, "bankcode"));
		// Pausing and resuming the main screen's controller is followed by the dashboard showing
		// the new nickname and sign.
		controller.pause().resume();
		waitFor(() -> text(main, R.id.name).equals("张大经纪"));
		assertEquals("周末也上班", text(main, R.id.sign));
	}

	@Test
	public void companyByInviteCodeAndCounselorOfABuilding() {
		ProfileActivity p = open(personTab("13800000000"), R.id.top_setting_ll);
		waitFor(() -> text(p, R.id.agent_tv).equals("三亚安居房产经纪有限公司"));
		view(p, R.id.agent_del_tv).performClick();
		waitFor(() -> dialogText().contains("已解除绑定"));
		assertEquals("您当前未绑定代理公司", text(p, R.id.agent_tv));
		assertEquals(View.GONE, view(p, R.id.agent_del_tv).getVisibility());
		// The three codes are tried in order: empty is refused with a toast, an unknown code is
		// refused with a dialog, and the last one binds, which leaves the company set for the
		// checks after the loop.
		for (String code : new String[] { "", "GS0000", "GS1002" }) {
			view(p, R.id.agent_tv).performClick();
			// The invite dialog is an AlertDialog whose custom view is the EditText itself.
			AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
			((EditText) shadowOf(input).getView()).setText(code);
			input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			if (code.isEmpty()) {
				waitForToast("请输入有效的邀请码!");
			} else {
				waitFor(() -> dialogText().contains(code.equals("GS0000") ? "邀请码无效" : "绑定成功"));
			}
		}
		assertEquals("海南置业顾问有限公司", text(p, R.id.agent_tv));
		assertEquals("2", prof(server.store(), "companyid"));

		view(p, R.id.building_tv).performClick();
		Intent search = nextStarted(p);
		// The building search is started with city_id 1 as an extra.
		assertEquals("1", search.getStringExtra("city_id"));
		Activity buildings = launch(search);
		ListView list = view(buildings, R.id.search_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// The first building is chosen by position with a null view, and OK sets the picker's
		// result.
		list.performItemClick(null, 0, 0);
		view(buildings, R.id.btn_ok).performClick();
		// the server refuses while an earlier application stands: not reported as submitted
		JsonObject earlier = ApiServer.obj("uname", "13800000000", "buildingid", "2", "audit", "1");
		// An earlier standing application is seeded so the first delivery of the result is
		// refused. The same result is delivered again after the seed is removed, and that delivery
		// succeeds.
		server.store().add("consultants", earlier);
		shadowOf(p).receiveResult(search, Activity.RESULT_OK, shadowOf(buildings).getResultIntent());
		waitFor(() -> dialogText().contains("操作失败"));
		server.store().table("consultants").remove(earlier);
		shadowOf(p).receiveResult(search, Activity.RESULT_OK, shadowOf(buildings).getResultIntent());
		waitFor(() -> dialogText().contains("绑定楼盘申请已提交"));
		JsonObject c = server.store().find("consultants", "uname", "13800000000");
		// The building field shows the stored building name with a pending suffix, and the stored
		// audit is 1.
		assertEquals(Store.str(c, "buildingname") + "(审核中)", text(p, R.id.building_tv));
		assertEquals("1", Store.str(c, "audit"));
		view(p, R.id.zygw_del_tv).performClick();
		waitFor(() -> dialogText().contains("已取消置业顾问"));
		assertEquals("您当前未绑定楼盘", text(p, R.id.building_tv));
		// Withdrawing hides the counselor info panel and deletes all of this user's consultants
		// rows.
		assertEquals(View.GONE, view(p, R.id.pc_info).getVisibility());
		assertTrue(server.store().findAll("consultants", "uname", "13800000000").isEmpty());
	}
}
