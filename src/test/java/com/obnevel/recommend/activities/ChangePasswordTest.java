/*
 * Tests the change-password screen. One test walks from login through the person-center tab to the
 * screen and checks the server's answers: a wrong current password is refused, the right one is
 * accepted, and afterwards only the new password logs in. The other test builds the screen alone
 * to check that empty or unequal new passwords are caught on the device. submit fills the three
 * fields and presses submit, and type, click and login come from RegistTest.
 */
package com.obnevel.recommend.activities;

import static com.obnevel.recommend.activities.RegistTest.click;
import static com.obnevel.recommend.activities.RegistTest.login;
import static com.obnevel.recommend.activities.RegistTest.type;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obnevel.recommend.R;
import com.obnevel.recommend.ServerTestBase;
import com.obnevel.recommend.activities.personcenter.ChangePasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Change password from the person center tab. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest extends ServerTestBase {

	void submit(ChangePasswordActivity change, String current, String pass, String again) {
		type(change, R.id.current_pwd, current);
		type(change, R.id.new_pwd, pass);
		type(change, R.id.repeat_new_pwd, again);
		click(change, R.id.submit);
	}

	@Test
	public void serverChecksCurrentPasswordThenNewOneLogsIn() {
		MainTabActivity main = launch(login("13800000000", "123456"));
		click(main, R.id.btn_person_center);
		// The person-center content appears after the tab click, so the test waits for its
		// change_pwd entry before clicking it.
		waitFor(() -> main.findViewById(R.id.change_pwd) != null);
		click(main, R.id.change_pwd);
		ChangePasswordActivity change = launch(nextStarted(main));
		submit(change, "654321", "abc123", "abc123");
		waitForToast("旧密码错误!");
		submit(change, "123456", "abc123", "abc123");
		waitForToast("密码修改成功!");
		assertTrue(change.isFinishing());
		// login returns null when no MainTabActivity starts, so this proves the old password no
		// longer works.
		assertNull(login("13800000000", "123456"));
		assertNotNull(login("13800000000", "abc123"));
	}

	@Test
	public void emptyOrUnequalNewPasswordsStayLocal() {
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		submit(change, "123456", "", "");
		// An empty new password is flagged by an animation on the field, not by a toast.
		assertNotNull(change.findViewById(R.id.new_pwd).getAnimation());
		submit(change, "123456", "abc123", "abc124");
		assertTrue(texts(change.getWindow().getDecorView()).contains("两次新密码输入不一致，请重新输入"));
	}
}
