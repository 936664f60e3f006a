/*
 * Logs the demo agent in, then logs out from the more tab. The test checks that logout goes to the
 * login screen, clears the stored password and user name, and that a new main screen closes at
 * once. A fresh login screen then shows the kept mobile number but starts nothing, because no
 * password is saved.
 */
package com.obnevel.recommend.activities;

import static com.obnevel.recommend.activities.RegistTest.click;
import static com.obnevel.recommend.activities.RegistTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.obnevel.recommend.R;
import com.obnevel.recommend.RecommentGuestApplication;
import com.obnevel.recommend.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Log out from the "more" tab; the next start does not log in by itself. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends ServerTestBase {

	@Test
	public void logoutClearsPasswordAndNextStartStaysOnLogin() {
		MainTabActivity main = launch(login("13800000000", "123456"));
		// login() stores an empty password before logging in, so a non-empty one here shows that
		// the login saved it; that makes the clearing below meaningful.
		assertTrue(LoginActivity.getPassword(main).length() > 0);
		click(main, R.id.btn_more);
		waitFor(() -> main.findViewById(R.id.logout_ll) != null);
		click(main, R.id.logout_ll);
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		assertEquals("", LoginActivity.getPassword(main));
		assertEquals("", ((RecommentGuestApplication) RecommentGuestApplication.getInstance()).getUserName(main));
		// With no logged-in user, a newly built main screen finishes itself.
		assertTrue(Robolectric.buildActivity(MainTabActivity.class).setup().get().isFinishing());

		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13800000000", ((EditText) view(next, R.id.userNameEditText)).getText().toString());
		// Two seconds of looper time give any automatic login the chance to start an activity.
		long until = System.currentTimeMillis() + 2000;
		waitFor(() -> System.currentTimeMillis() > until);
		assertNull(shadowOf(next).getNextStartedActivity());
	}
}
