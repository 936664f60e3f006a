/*
 * Tests the path from a building's detail to its counselor list, and from there to a
 * recommendation form addressed to one counselor. The tests check both the form's prefilled fields
 * and the rows the stub server stores. counselors() and submit() are shared steps: the first walks
 * from the home tab to the list, and the second fills the phone, advances the form, picks full
 * payment and submits. The first test recommends from a list row. The second goes through the
 * counselor's own page, expects the server to refuse a customer already reported for that
 * building, and checks that a building without counselors shows the empty view.
 */
package com.obnevel.recommend.activities.recommendguest;

import static com.obnevel.recommend.fragments.RecommendGuestFragmentTest.click;
import static com.obnevel.recommend.fragments.RecommendGuestFragmentTest.dialogText;
import static com.obnevel.recommend.fragments.RecommendGuestFragmentTest.fields;
import static com.obnevel.recommend.fragments.RecommendGuestFragmentTest.pick;
import static com.obnevel.recommend.fragments.RecommendGuestFragmentTest.recommendTab;
import static com.obnevel.recommend.fragments.RecommendGuestFragmentTest.row;
import static com.obnevel.recommend.fragments.RecommendGuestFragmentTest.tapRow;
import static com.obnevel.recommend.fragments.RecommendGuestFragmentTest.text;
import static com.obnevel.recommend.fragments.RecommendGuestFragmentTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obnevel.recommend.R;
import com.obnevel.recommend.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** J26/J6: a building's counselors, a counselor's page, recommending a customer to a counselor. */
@RunWith(RobolectricTestRunner.class)
public class CounselorForBuildingTest extends ServerTestBase {

	/** Opens the building's detail from the home tab and its counselor list. */
	static Activity counselors(Activity a, String building) {
		click(a, R.id.btn_home);
		tapRow(view(a, R.id.building_list), building);
		Activity detail = launch(nextStarted(a));
		// Waiting for this label means the detail has loaded before its counselor entry is
		// clicked.
		waitFor(() -> text(detail, R.id.admin).equals("查看案场置业顾问列表"));
		click(detail, R.id.zygw_ll);
		return launch(nextStarted(detail));
	}

	static void submit(Activity form, String phone) {
		type(form, R.id.recommended_phone, phone);
		// The phone is typed before next_page is clicked, and the payment type is picked from its
		// list dialog before submit.
		click(form, R.id.next_page);
		click(form, R.id.paytype);
		pick("全款");
		click(form, R.id.submit);
	}

	@Test
	public void recommendToCounselorFromList() {
		Activity list = counselors(recommendTab(), "椰林海岸");
		View item = row(view(list, R.id.agent_list), "李顾问");
		assertEquals("手机号:13900000001", ((TextView) item.findViewById(R.id.u_mobile)).getText().toString());
		item.findViewById(R.id.u_tuijian).performClick();
		Activity form = launch(nextStarted(list));
		// The form arrives prefilled with the chosen counselor, the building's city and the
		// building, joined here with spaces.
		assertEquals("李顾问 13900000001 三亚大区 椰林海岸", text(form, R.id.counselor_name) + " " + text(form, R.id.counselor_mobile)
				+ " " + text(form, R.id.aim_city) + " " + text(form, R.id.aim_building));
		type(form, R.id.recommended_name, "孔先生");
		submit(form, "15912340010");
		waitFor(() -> dialogText().contains("报备成功，请等待李顾问的反馈"));
		JsonObject r = server.store().find("recommends", "contactway", "15912340010");
		// fields() joins the named fields with spaces, so the expected string lists reuname,
		// paytype, ptuserid, aidchild, buildname and nstate in that order.
		assertEquals("孔先生 1 2 1 椰林海岸 300", fields(r, "reuname", "paytype", "ptuserid", "aidchild", "buildname", "nstate"));
		// The report row is found through the new recommend's id, and its look date must equal the
		// date the form shows.
		assertEquals("1 400 " + text(form, R.id.select_date), fields(server.store().find("reports", "recommendid",
				Store.str(r, "recommendid")), "buildingid", "nstate", "lookdate"));
		// Pressing the success dialog's OK button is what finishes the form.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(form.isFinishing());
	}

	@Test
	public void counselorPageRefusalAndEmptyList() {
		Activity a = recommendTab(), list = counselors(a, "椰林海岸");
		row(view(list, R.id.agent_list), "李顾问").findViewById(R.id.u_detail).performClick();
		Activity page = launch(nextStarted(list));
		waitFor(() -> text(page, R.id.agent_name).contains("李顾问"));
		click(page, R.id.entrust_btn_ll);
		Activity form = launch(nextStarted(page));
		assertEquals("李顾问 椰林海岸", text(form, R.id.counselor_name) + " " + text(form, R.id.aim_building));
		submit(form, "15800000012");
		// The second phone is refused for this building, so the dialog reports it as already
		// reported.
		waitFor(() -> dialogText().contains("该客户已报备过此楼盘"));

		Activity none = counselors(a, "天涯明珠");
		// 天涯明珠 has no counselors, so the list screen shows its no_info view instead.
		waitFor(() -> view(none, R.id.no_info).getVisibility() == View.VISIBLE);
	}
}
