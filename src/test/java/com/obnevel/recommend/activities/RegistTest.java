/*
 * Tests registration against the stub server, the invite-code screen and the registration protocol
 * page. Registration runs over two screens: ForgetPasswordActivity checks the phone number and SMS
 * code, then RegistActivity takes the name, password, city and invite code. The helpers codeSent,
 * verified and fill drive those steps and read the code the stub stored in its sms table. type,
 * click and login are shared with other test classes. The tests cover the full path, the server's
 * refusals and the checks each screen makes on the device.
 */
package com.obnevel.recommend.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obnevel.recommend.BaseRecommendActivity.City;
import com.obnevel.recommend.R;
import com.obnevel.recommend.ServerTestBase;
import com.obnevel.recommend.activities.more.RegistProtocalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubserver.Store;

/** Register (phone code, then account details), the invite code screen and the protocol page. */
@RunWith(RobolectricTestRunner.class)
public class RegistTest extends ServerTestBase {

	/**
	 * view asserts that the id exists, so a missing view fails the test at once instead of
	 * throwing a cast or null error later.
	 */
	static void type(Activity activity, int id, String text) {
		((EditText) view(activity, id)).setText(text);
	}

	static void click(Activity activity, int id) {
		view(activity, id).performClick();
	}

	/** Login screen link -> ForgetPasswordActivity, with the mobile number's code sent. */
	static ForgetPasswordActivity codeSent(int link, String mobile) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, link);
		ForgetPasswordActivity verify = launch(nextStarted(login));
		type(verify, R.id.userNameEditText, mobile);
		click(verify, R.id.send_verify_code);
		// The toast confirms that the stub server accepted the send, after which the send button
		// is disabled.
		waitForToast("验证码已发送, 请注意查收");
		assertFalse(view(verify, R.id.send_verify_code).isEnabled());
		return verify;
	}

	/** The code the server was asked to deliver to this number. */
	static String sms(Store store, String mobile) {
		// Reads yzm from the stub's sms row for this mobile; the test enters it as the code the
		// user received.
		return Store.str(store.find("sms", "mobile", mobile), "yzm");
	}

	/** The phone steps done: the next screen (RegistActivity or ResetPasswordActivity). */
	static <T extends Activity> T verified(Store store, int link, String mobile) {
		ForgetPasswordActivity verify = codeSent(link, mobile);
		type(verify, R.id.userPasswordEditText, sms(store, mobile));
		click(verify, R.id.next);
		return launch(nextStarted(verify));
	}

	/** Logs in on the login screen (no saved password, as after logging out): MainTabActivity's intent, or null. */
	static Intent login(String uname, String upass) {
		// Clearing the saved password keeps LoginActivity from logging in by itself when it is
		// created, so the credentials typed below are what gets sent.
		RuntimeEnvironment.getApplication().getSharedPreferences("shared_preferences_login", 0).edit()
				.putString("key_login_password", "").commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.userNameEditText, uname);
		type(login, R.id.userPasswordEditText, upass);
		// Resetting the toasts means an old toast cannot end the wait, so lastToast reports only
		// this attempt.
		ShadowToast.reset();
		login.onLoginClicked(null);
		Intent[] next = new Intent[1];
		// Stops on either outcome: a started activity means success, and a toast means refusal, in
		// which case null is returned.
		waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null || lastToast() != null);
		return next[0];
	}

	/** Fills the form, picks the city in the picker the screen starts, and presses "注册". */
	void fill(RegistActivity regist, String pass, String again, String yqcode) {
		type(regist, R.id.userNameEditText, "新经纪");
		type(regist, R.id.userPasswordEditText, pass);
		type(regist, R.id.userPasswordEditText_again, again);
		type(regist, R.id.yqCodeText, yqcode);
		click(regist, R.id.select_city);
		// The city picker is a separate activity under Robolectric, so its result is passed back
		// to the form by hand with receiveResult below.
		Intent pick = nextStarted(regist);
		Activity picker = launch(pick);
		ListView list = view(picker, R.id.list_city);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		int i = 0;
		// Scans for 海口 by name; if it were absent, getItem would run past the end and throw.
		while (!"海口".equals(((City) list.getAdapter().getItem(i)).city_name)) {
			i++;
		}
		list.performItemClick(null, i, 0);
		ShadowActivity shadow = shadowOf(picker);
		shadowOf(regist).receiveResult(pick, shadow.getResultCode(), shadow.getResultIntent());
		click(regist, R.id.next);
	}

	@Test
	public void registersAndTheNextStartLogsIn() {
		RegistActivity regist = verified(server.store(), R.id.regist, "13600000001");
		assertEquals("注册荐客宝", regist.getTitle());
		fill(regist, "abc123", "abc123", "YQ8888");
		waitForToast("注册成功");
		assertEquals(MainTabActivity.class.getName(), nextStarted(regist).getComponent().getClassName());
		JsonObject user = server.store().find("users", "uname", "13600000001");
		// The fields are joined into one string so a mismatch shows them all; 海南省 comes from the
		// picked city, not from the form.
		assertEquals("新经纪 abc123 海口 海南省 YQ8888", Store.str(user, "nickname") + " " + Store.str(user, "upass") + " "
				+ Store.str(user, "city") + " " + Store.str(user, "province") + " " + Store.str(user, "tjyqcode"));
		// The next start logs in with the saved account, which the server now knows.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The login screen starts MainTabActivity without typing, because registration left a
		// saved account.
		assertEquals(MainTabActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		// the password goes in the request body, never in a URL
		assertFalse(server.requests.toString(), server.requests.toString().contains("upass"));
	}

	@Test
	public void serverRefusesKnownMobileAndUnknownInviteCode() {
		// 13800000000 is the demo agent, already registered, so the server refuses the mobile.
		fill(verified(server.store(), R.id.regist, "13800000000"), "abc123", "abc123", "");
		waitForToast("该手机号已注册");
		fill(verified(server.store(), R.id.regist, "13600000002"), "abc123", "abc123", "NOSUCH");
		waitForToast("邀请码不存在");
		// The refused invite code left no user row behind.
		assertNull(server.store().find("users", "uname", "13600000002"));
	}

	@Test
	public void phoneStepBranches() {
		ForgetPasswordActivity verify = Robolectric.buildActivity(ForgetPasswordActivity.class,
				new Intent().putExtra("title", "注册荐客宝")).setup().get();
		click(verify, R.id.send_verify_code);
		// The number checks answer with a toast right away, so lastToast is read without waiting.
		assertEquals("请输入手机号", lastToast());
		type(verify, R.id.userNameEditText, "12345");
		click(verify, R.id.send_verify_code);
		assertEquals("请输入正确手机号", lastToast());
		verify = codeSent(R.id.regist, "13600000003");
		((CheckBox) view(verify, R.id.agree)).setChecked(false);
		// The checks come in this order: agreement, then empty code, then wrong code; each one
		// stops the step before the next.
		click(verify, R.id.next);
		assertEquals("请先阅读并同意注册协议!", lastToast());
		((CheckBox) view(verify, R.id.agree)).setChecked(true);
		click(verify, R.id.next);
		assertEquals("请输入验证码", lastToast());
		// A code other than the stored one is refused, and no next screen starts.
		type(verify, R.id.userPasswordEditText, "0");
		click(verify, R.id.next);
		assertEquals("您输入的验证码有误", lastToast());
		assertNull(shadowOf(verify).getNextStartedActivity());
	}

	@Test
	public void accountStepBranches() {
		RegistActivity regist = verified(server.store(), R.id.regist, "13600000004");
		// With nothing filled in, the missing city is reported first.
		click(regist, R.id.next);
		assertEquals("请选择城市", lastToast());
		// Five characters, and an underscore, both break the 6-16 letters-and-digits rule.
		fill(regist, "abc12", "abc12", "");
		assertEquals("密码为6-16位数字字母组合", lastToast());
		// The next fill expects the same toast text, so the old toast is cleared to make that
		// check prove a new refusal.
		ShadowToast.reset();
		fill(regist, "abc_123", "abc_123", "");
		assertEquals("密码为6-16位数字字母组合", lastToast());
		fill(regist, "abc123", "abc124", "");
		assertEquals("两次输入的密码不一致", lastToast());
		// None of the refusals created the user.
		assertNull(server.store().find("users", "uname", "13600000004"));
	}

	@Test
	public void inviteCodeScreen() {
		RecommenderActivity screen = Robolectric.buildActivity(RecommenderActivity.class).setup().get();
		// An empty code is refused on the device, without waiting for the server.
		click(screen, R.id.done);
		assertEquals("请输入邀请码!", lastToast());
		type(screen, R.id.recommender_phone, "YQ0000");
		click(screen, R.id.done);
		waitForToast("邀请码不存在");
		// YQ1001 exists in the stub's data, so the screen goes on to the phone step.
		type(screen, R.id.recommender_phone, "YQ1001");
		click(screen, R.id.done);
		Intent next = nextStarted(screen);
		assertEquals(ForgetPasswordActivity.class.getName(), next.getComponent().getClassName());
		// the phone step, then registration carries the checked code
		ForgetPasswordActivity verify = launch(next);
		type(verify, R.id.userNameEditText, "13600000005");
		click(verify, R.id.send_verify_code);
		waitForToast("验证码已发送, 请注意查收");
		type(verify, R.id.userPasswordEditText, sms(server.store(), "13600000005"));
		click(verify, R.id.next);
		RegistActivity regist = launch(nextStarted(verify));
		// Reuses the code the form was prefilled with, so the final check proves it came through
		// from the invite screen.
		fill(regist, "abc123", "abc123", ((EditText) view(regist, R.id.yqCodeText)).getText().toString());
		waitForToast("注册成功");
		assertEquals("YQ1001", Store.str(server.store().find("users", "uname", "13600000005"), "tjyqcode"));
	}

	@Test
	public void protocolShowsNews47() {
		ForgetPasswordActivity verify = Robolectric.buildActivity(ForgetPasswordActivity.class,
				new Intent().putExtra("title", "注册荐客宝")).setup().get();
		click(verify, R.id.regist_protocal);
		RegistProtocalActivity page = launch(nextStarted(verify));
		ShadowWebView web = shadowOf((WebView) view(page, R.id.content));
		// The page loads its HTML after a request, so the test waits for loadDataWithBaseURL.
		waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
		// The page shows news row 47's ncontent unchanged.
		assertEquals(Store.str(server.store().find("news", "newsid", "47"), "ncontent"), web.getLastLoadDataWithBaseURL().data);
	}
}
