/*
 * Drives the verification screen, reached from the person tab, against the stub server. It checks
 * the status texts, a car photo sent through the camera result path, the bail-amount dialog that
 * opens a payment web page, and the building exam page. Results are checked on screen and in the
 * server's auths row, which is read through auth. The first test stops the server near its end, so
 * the failed-upload check has to stay last in that test.
 */
package com.obnevel.recommend.activities.personcenter;

import static com.obnevel.recommend.fragments.PersonCenterFragmentTest.dialog;
import static com.obnevel.recommend.fragments.PersonCenterFragmentTest.open;
import static com.obnevel.recommend.fragments.PersonCenterFragmentTest.personTab;
import static com.obnevel.recommend.fragments.PersonCenterFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;

import com.obnevel.recommend.R;
import com.obnevel.recommend.ServerTestBase;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.Store;

/** My verifications: statuses, a photo upload, the bail amount and the outside exam / payment pages. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest extends ServerTestBase {

	/**
	 * Looks up the auths row for uname afresh on each call, so polling it inside waitFor sees
	 * writes the server makes while the app works.
	 */
	String auth(String uname, String field) {
		return Store.str(server.store().find("auths", "uname", uname), field);
	}

	/**
	 * Casts whatever sits under R.id.content to WebView, so it only works for the payment and exam
	 * screens that host a web page there; the shadow keeps the last URL the app asked to load.
	 */
	static String url(Activity answer) {
		return shadowOf((WebView) view(answer, R.id.content)).getLastLoadedUrl();
	}

	@Test
	public void statusesCarPhotoUploadBailAndBuildingExam() throws Exception {
		// Storage is set to mounted before the screen opens, because the photo step writes the
		// captured image to a file path the app chooses.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyAuthenticationActivity a = open(personTab("13800000000"), R.id.my_attestation_ll);
		// The statuses come back from the server asynchronously, so the wait ends only once
		// car_text is filled and all five texts can be compared together.
		waitFor(() -> text(a, R.id.car_text).length() > 0);
		assertEquals("已通过 未提交 审核中 已通过 诚信金：1000元", text(a, R.id.idcard_text) + " " + text(a, R.id.car_text) + " "
				+ text(a, R.id.edu_text) + " " + text(a, R.id.agent_man_text) + " " + text(a, R.id.credit_value));
		assertEquals("所属公司:三亚安居房产经纪有限公司", text(a, R.id.corpname));
		// Rows whose status is passed or pending are tapped in turn; the null check after the loop
		// shows that none of them starts a screen.
		for (int passedOrPending : new int[] { R.id.idcard_ll, R.id.edu_ll, R.id.agent_man_ll }) {
			view(a, passedOrPending).performClick();
		}
		assertNull(shadowOf(a).getNextStartedActivity());

		MyAuthenticationIdcardActivity car = open(a, R.id.car_ll);
		assertEquals("私家车认证", text(car, R.id.title));
		view(car, R.id.submit_btn).performClick();
		// Submitting opens a popup window, not a dialog, so the photo entry is found through the
		// application's latest popup; tapping it fires the camera intent for a result.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_photo).performClick();
		Intent camera = shadowOf(car).getNextStartedActivityForResult().intent;
		// The test plays the camera: it writes a 40x30 JPEG to the path the app put in
		// EXTRA_OUTPUT and returns RESULT_OK with no data intent, so the app has to read the photo
		// from that path.
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream f = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		shadowOf(car).receiveResult(camera, Activity.RESULT_OK, null);
		waitForToast("图片上传成功");
		// The upload reply is asynchronous, so the test polls until the car status in the store
		// reads pending before checking the stored picture path.
		waitFor(() -> auth("13800000000", "privatecars").equals("pending"));
		assertTrue(auth("13800000000", "privatecarspic").startsWith("img/upload/"));

		MyAuthenticationIdcardActivity bail = open(a, R.id.bail_ll);
		assertEquals("保证金认证", text(bail, R.id.title));
		view(bail, R.id.submit_btn).performClick();
		((EditText) dialog().findViewById(R.id.money_ev)).setText("2000");
		dialog().findViewById(R.id.btn_ok).performClick();
		CommissionAnswerActivity pay = launch(nextStarted(bail));
		assertEquals("不跳单保证金", text(pay, R.id.agent_name));
		// The 2000 typed in the dialog appears only in the payment page URL; the next assert shows
		// the stored bail stays at 1000, so the amount is not saved before payment.
		assertTrue(url(pay).startsWith("http://api.example/3g_pay/Trade.aspx?userid=13800000000&price=2000&tdate="));
		assertEquals("1000", auth("13800000000", "bailmoney"));

		CommissionAnswerActivity building = open(a, R.id.building_ll);
		assertEquals("楼盘考试认证", text(building, R.id.agent_name));
		assertTrue(url(building).contains("question2.html?mobile=13800000000&nstate=2"));

		// an upload that does not reach the server is not reported as done
		server.stop();
		// Replays the same camera result with the server stopped, so the same file is sent again
		// and only the failure toast may appear.
		shadowOf(car).receiveResult(camera, Activity.RESULT_OK, null);
		waitForToast("图片上传失败");
	}

	@Test
	public void bailAmountIsCheckedAndTheExamOpensUntilPassed() {
		MyAuthenticationActivity a = open(personTab("13900000001"), R.id.my_attestation_ll);
		// Waits for the agent status to load, because tapping its row before then would act on an
		// empty status.
		waitFor(() -> text(a, R.id.agent_man_text).length() > 0);
		CommissionAnswerActivity exam = open(a, R.id.agent_man_ll);
		// For this user, unlike the first test's user, the agent row opens the exam page.
		assertTrue(url(exam).contains("question2.html?mobile=13900000001&nstate=1"));
		MyAuthenticationIdcardActivity bail = open(a, R.id.bail_ll);
		view(bail, R.id.submit_btn).performClick();
		// Confirming with an empty amount is refused first; 60000 is then refused against the
		// 50000 cap, and neither attempt starts the payment screen.
		dialog().findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入金额！", lastToast());
		((EditText) dialog().findViewById(R.id.money_ev)).setText("60000");
		dialog().findViewById(R.id.btn_ok).performClick();
		assertEquals("输入金额不能大于50000！", lastToast());
		assertNull(shadowOf(bail).getNextStartedActivity());
	}
}
