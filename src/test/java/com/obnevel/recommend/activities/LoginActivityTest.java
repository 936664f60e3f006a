/*
 * Tests the login screen against the stub server with the demo agent. Each test starts logged out
 * by resetting the static login flag and the user class, which would otherwise carry over from an
 * earlier test. The tests check four cases. A plain login opens the home tab, stores the name
 * encrypted and no password. A remembered password logs in by itself on the next start. Empty
 * fields shake without sending. A wrong password and a locked account are refused with their
 * toasts. start, logIn, logInDemo and idle are reused by other test classes.
 */
package com.obnevel.recommend.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.pattern.util.Encryption;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obnevel.recommend.R;
import com.obnevel.recommend.RecommentGuestApplication;
import com.obnevel.recommend.ServerTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ServerTestBase {
	/**
	 * The demo agent's mobile and password, which the stub server accepts.
	 */
	static final String DEMO = "13800000000", PASS = "123456";

	@Before
	public void loggedOut() {
		LoginActivity.mIsLoginSuccessed = false;
		RecommentGuestApplication.uclass = RecommentGuestApplication.OUTSIDE;
	}

	static LoginActivity start() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** Types the name and password into the screen and presses 登录. */
	static void logIn(LoginActivity login, String name, String password, boolean remember) {
		((EditText) view(login, R.id.userNameEditText)).setText(name);
		((EditText) view(login, R.id.userPasswordEditText)).setText(password);
		((CheckBox) view(login, R.id.remember_me)).setChecked(remember);
		// The handler is called directly with a null view instead of clicking a button.
		login.onLoginClicked(null);
	}

	/** Logs the demo agent in and returns the main screen that the login opens. */
	static MainTabActivity logInDemo() {
		LoginActivity login = start();
		logIn(login, DEMO, PASS, false);
		// The main screen is launched from the intent the login started, so it gets whatever
		// extras LoginActivity put there.
		return launch(nextStarted(login));
	}

	private static SharedPreferences prefs(LoginActivity login) {
		return login.getSharedPreferences(LoginActivity.SHARED_PREFERENCES_LOGIN, Context.MODE_PRIVATE);
	}

	@Test
	public void logInOpensHomeTabAndKeepsNameButNotPassword() {
		LoginActivity login = start();
		logIn(login, DEMO, PASS, false);
		Intent next = nextStarted(login);
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals(DEMO, ((RecommentGuestApplication) login.getApplication()).getUserName(login));
		assertEquals(RecommentGuestApplication.INTERNAL, RecommentGuestApplication.uclass);
		String savedName = prefs(login).getString(LoginActivity.KEY_LOGIN_USERNAME, "");
		// The stored name does not contain the number itself, yet it decrypts back to it.
		assertFalse(savedName.contains(DEMO));
		assertEquals(DEMO, Encryption.decrypt(savedName));
		// With null as the default, this passes only if the key was written as an empty string,
		// not if it was left out.
		assertEquals("", prefs(login).getString(LoginActivity.KEY_LOGIN_PASSWORD, null));

		MainTabActivity main = launch(next);
		assertFalse(main.isFinishing());
		assertTrue(view(main, R.id.btn_home).isSelected());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).isVisible());

		// next time: the name is filled in, the password is asked for, nothing is sent
		LoginActivity again = start();
		assertEquals(DEMO, ((EditText) view(again, R.id.userNameEditText)).getText().toString());
		// With a saved name but no saved password, the password field takes focus. After a second
		// of looper time nothing has started, so no automatic login ran.
		assertTrue(view(again, R.id.userPasswordEditText).isFocused());
		idle();
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void rememberedPasswordLogsInByItself() {
		LoginActivity login = start();
		logIn(login, DEMO, PASS, true);
		nextStarted(login);
		assertEquals(PASS, Encryption.decrypt(prefs(login).getString(LoginActivity.KEY_LOGIN_PASSWORD, "")));

		// Cleared so that the next start has to log in from the stored password rather than from
		// the static flag.
		LoginActivity.mIsLoginSuccessed = false;
		LoginActivity again = start();
		assertEquals(MainTabActivity.class.getName(), nextStarted(again).getComponent().getClassName());
		assertTrue(LoginActivity.mIsLoginSuccessed);
	}

	@Test
	public void emptyFieldsShakeAndSendNothing() {
		LoginActivity login = start();
		logIn(login, "", PASS, false);
		// The same screen is used twice; each empty field is flagged by an animation on it.
		assertNotNull(view(login, R.id.userNameEditText).getAnimation());
		logIn(login, DEMO, "", false);
		assertNotNull(view(login, R.id.userPasswordEditText).getAnimation());
		idle();
		// No toast and nothing started after a second: neither empty case led to a server answer.
		assertNull(lastToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordAndLockedAccountAreRefused() {
		LoginActivity login = start();
		logIn(login, DEMO, "654321", false);
		// The locked account is tried with the demo password and gets its own message, not the
		// generic failure.
		waitForToast("登陆失败");
		logIn(login, "13700000002", PASS, false);
		waitForToast("用户已被锁定，不能登陆");
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(LoginActivity.mIsLoginSuccessed);
	}

	/** Lets the main looper and a server round trip run for a second. */
	static void idle() {
		// waitFor fails only on timeout, so a condition that turns true after a second just runs
		// the looper for that second.
		long until = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > until);
	}
}
