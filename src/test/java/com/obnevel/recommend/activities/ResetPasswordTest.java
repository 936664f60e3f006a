/*
 * Drives the forgotten-password flow against the stub server, reaching the reset screen through
 * RegistTest's `verified` helper with the forget_pwd button and a mobile number. One test checks
 * that the new password logs in, that the old one is refused, and that the recorded requests never
 * carry "upass". The other checks the reply for a number with no account.
 */
package com.obnevel.recommend.activities;

import static com.obnevel.recommend.activities.RegistTest.click;
import static com.obnevel.recommend.activities.RegistTest.login;
import static com.obnevel.recommend.activities.RegistTest.type;
import static com.obnevel.recommend.activities.RegistTest.verified;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.obnevel.recommend.R;
import com.obnevel.recommend.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reset a forgotten password: login screen "忘记密码?", the phone code, then the new password. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest extends ServerTestBase {

	/**
	 * Both password fields get the same text, so a mismatch is never exercised. The activity is
	 * returned without waiting; each caller waits for the toast that the server's answer produces.
	 */
	ResetPasswordActivity reset(String mobile, String pass) {
		ResetPasswordActivity reset = verified(server.store(), R.id.forget_pwd, mobile);
		type(reset, R.id.userPasswordEditText, pass);
		type(reset, R.id.userPasswordEditText_again, pass);
		click(reset, R.id.next);
		return reset;
	}

	@Test
	public void newPasswordLogsInAndOldDoesNot() {
		ResetPasswordActivity reset = reset("13900000001", "new123");
		waitForToast("密码修改成功");
		assertEquals(LoginActivity.class.getName(), nextStarted(reset).getComponent().getClassName());
		// `login` gives null when the server refuses, and the toast then says why.
		assertNull(login("13900000001", "123456"));
		assertEquals("登陆失败", lastToast());
		assertNotNull(login("13900000001", "new123"));
		// The whole request log is searched as one string, and that string is also the failure
		// message, so a failure prints every request.
		assertFalse(server.requests.toString(), server.requests.toString().contains("upass"));
	}

	@Test
	public void unknownNumber() {
		reset("13600000009", "new123");
		waitForToast("没有该用户");
	}
}
