/*
 * Tests the five-tab main screen, both logged in and in walk-around mode with no user. openTabs
 * clicks each tab in turn and waits until its screen shows the expected text. It then checks the
 * window title from TITLES and that the tab button is selected; TABS, TITLES and the shows
 * argument line up by index. Other tests check that two back presses exit and that the screen
 * closes when opened without a login.
 */
package com.obnevel.recommend.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.obnevel.recommend.R;
import com.obnevel.recommend.RecommentGuestApplication;
import com.obnevel.recommend.ServerTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest extends ServerTestBase {
	private static final int[] TABS = { R.id.btn_home, R.id.btn_corp_building, R.id.btn_recommend, R.id.btn_person_center, R.id.btn_more };
	/**
	 * The home and more tabs both show the app name as their title.
	 */
	private static final String[] TITLES = { "荐客宝", "楼盘筛选", "推荐客户", "用户中心", "荐客宝" };

	@Before
	public void loggedOut() {
		// The static login flag is cleared so that closesWithoutLoginOrWalkAround sees no earlier
		// login.
		LoginActivity.mIsLoginSuccessed = false;
	}

	/** Opens each tab from the tab bar and waits until it shows its text. */
	private static void openTabs(MainTabActivity main, String... shows) {
		for (int i = 0; i < TABS.length; i++) {
			view(main, TABS[i]).performClick();
			String text = shows[i];
			waitFor(() -> texts(main.getWindow().getDecorView()).contains(text));
			assertEquals(TITLES[i], main.getTitle());
			assertTrue(view(main, TABS[i]).isSelected());
			assertFalse(main.isFinishing());
		}
		LoginActivityTest.idle(); // the tabs' late answers raise nothing either
	}

	@Test
	public void tabsShowTheirScreensLoggedIn() {
		openTabs(LoginActivityTest.logInDemo(), "椰林海岸", "亚龙湾别墅", "请填写被推荐客户的信息", "张经纪", "退出登录");
	}

	@Test
	public void tabsShowTheirScreensWithoutUser() {
		LoginActivity login = LoginActivityTest.start();
		login.findViewById(R.id.walk_around).performClick();
		MainTabActivity main = launch(nextStarted(login));
		assertTrue(login.isFinishing());
		assertEquals("", ((RecommentGuestApplication) main.getApplication()).getUserName(main));
		// Here the person-center tab shows 我的客户, where the logged-in run shows the agent name 张经纪.
		openTabs(main, "椰林海岸", "亚龙湾别墅", "请填写被推荐客户的信息", "我的客户", "退出登录");
		assertNotNull(((RecommentGuestApplication) main.getApplication()).mUser);
		// Home's 我的账户 shortcut: the answer for no user shows an empty account
		view(main, R.id.my_account_ll).performClick();
		Activity account = launch(nextStarted(main));
		LoginActivityTest.idle();
		assertFalse(account.isFinishing());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeavesAndTipIsDismissed() throws InterruptedException {
		MainTabActivity main = LoginActivityTest.logInDemo();
		// Dismissing the tip stores isnweversion = "1" in the login preferences.
		view(main, R.id.iknow_btn).performClick();
		assertEquals("1", main.getSharedPreferences("shared_preferences_login", Context.MODE_PRIVATE).getString("isnweversion", null));
		main.onBackPressed();
		assertEquals("再按一次退出程序", lastToast());
		// More than two seconds of real time pass, so the first press no longer counts; only the
		// next two presses together exit.
		Thread.sleep(2100);
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void closesWithoutLoginOrWalkAround() {
		assertTrue(Robolectric.buildActivity(MainTabActivity.class).setup().get().isFinishing());
	}
}
