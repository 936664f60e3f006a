/*
 * Tests the person-center tab of MainTabActivity and the screens its rows open, and provides
 * static helpers that other tests import. personTab logs a user in through LoginActivity, starts
 * MainTabActivity from the intent that login started, and keeps its controller so tests can pause
 * and resume it. find narrows view lookups to the person-center tab. open, pickCity, text and
 * dialog build on it to tap rows, hand activity results back and wait for dialogs. Tests act
 * through the views, then read the server's store to confirm what was saved.
 */
package com.obnevel.recommend.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnevel.recommend.BaseRecommendActivity.City;
import com.obnevel.recommend.BmobConstants;
import com.obnevel.recommend.R;
import com.obnevel.recommend.RecommentGuestApplication;
import com.obnevel.recommend.ServerTestBase;
import com.obnevel.recommend.activities.LoginActivity;
import com.obnevel.recommend.activities.MainTabActivity;
import com.obnevel.recommend.activities.personcenter.ChangePasswordActivity;
import com.obnevel.recommend.activities.personcenter.CommissionActivity;
import com.obnevel.recommend.activities.personcenter.MyTeamActivity;
import com.obnevel.recommend.activities.personcenter.ProfileActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class PersonCenterFragmentTest extends ServerTestBase {
	/**
	 * Controller of the MainTabActivity from the latest personTab call. Each call overwrites it.
	 * It is static so a test can pause and resume that activity to make the tab reload.
	 */
	public static ActivityController<MainTabActivity> controller;

	/** Logs in through LoginActivity and opens the 用户中心 tab, its user info loaded. */
	public static MainTabActivity personTab(String user) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) view(login, R.id.userNameEditText)).setText(user);
		((EditText) view(login, R.id.userPasswordEditText)).setText("123456");
		// Login is triggered directly with a null view; the next started intent is the one that
		// opens the main screen.
		login.onLoginClicked(null);
		controller = Robolectric.buildActivity(MainTabActivity.class, nextStarted(login)).setup();
		MainTabActivity main = controller.get();
		view(main, R.id.btn_person_center).performClick();
		// The default city text is filled only once the user info has loaded, so this wait marks
		// the tab as ready.
		waitFor(() -> text(main, R.id.default_city).length() > 0);
		return main;
	}

	/** The view; in the main tabs, the one of the 用户中心 tab (the home tab has a my_account_ll too). */
	public static View find(Activity a, int id) {
		ViewGroup tabs = a.findViewById(R.id.fragment_container);
		// The child of fragment_container that contains apply_agent is taken as the person-center
		// tab. The id is then searched only inside that child, so the same id in another tab, such
		// as my_account_ll on home, is not matched.
		for (int i = 0; tabs != null && i < tabs.getChildCount(); i++) {
			if (tabs.getChildAt(i).findViewById(R.id.apply_agent) != null) {
				return tabs.getChildAt(i).findViewById(id);
			}
		}
		// Falls back to a lookup over the whole activity when there is no fragment_container or no
		// child holds apply_agent, so the helper also works on ordinary screens.
		return view(a, id);
	}

	public static String text(Activity a, int id) {
		return ((TextView) find(a, id)).getText().toString();
	}

	/** Taps the view and starts the screen it opens. */
	public static <T extends Activity> T open(Activity from, int id) {
		find(from, id).performClick();
		// The started intent is launched and returned as the caller's T; a wrong T fails at the
		// caller's assignment.
		return launch(nextStarted(from));
	}

	public static Dialog dialog() {
		// Dialogs may open only after a server reply, so this waits until the latest dialog is
		// actually showing.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	public static String dialogText() {
		return texts(dialog().getWindow().getDecorView());
	}

	/** Opens CitySelectActivity with the button, picks the city there and hands its result back. */
	public static void pickCity(Activity a, int button, String name) {
		find(a, button).performClick();
		Intent pick = nextStarted(a);
		Activity cities = launch(pick);
		ListView list = view(cities, R.id.list_city);
		// The list must hold at least two rows before it is scanned.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((City) list.getAdapter().getItem(i)).getName())) {
				// Every row whose city name equals name is clicked, using its position as both
				// position and id.
				list.performItemClick(null, i, i);
			}
		}
		// Robolectric does not pass results between activities by itself, so the picker's result
		// intent is delivered to a, keyed by the original request intent.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
	}

	static int rows(Activity a, int list) {
		// Waits for the adapter because lists fill from the server after launch.
		waitFor(() -> ((ListView) view(a, list)).getAdapter() != null);
		return ((ListView) view(a, list)).getAdapter().getCount();
	}

	@Test
	public void dashboardCountsMatchTheListsAndFollowTheCity() {
		MainTabActivity main = personTab("13800000000");
		assertEquals("张经纪", text(main, R.id.name));
		assertEquals("用心服务每一位客户", text(main, R.id.sign));
		assertEquals("所属公司:三亚安居房产经纪有限公司", text(main, R.id.corpname));
		// For this user apply_agent is hidden; the VIP test uses a user for whom it shows.
		assertEquals(View.GONE, view(main, R.id.apply_agent).getVisibility());
		view(main, R.id.guest).performClick();
		assertEquals(View.VISIBLE, view(main, R.id.my_guest_list_ll).getVisibility());
		int[] items = { R.id.guest_item1_ll, R.id.guest_item2_ll, R.id.guest_item3_ll, R.id.guest_item4_ll, R.id.guest_item5_ll };
		int[] nums = { R.id.guest_item1_num, R.id.guest_item2_num, R.id.guest_item3_num, R.id.guest_item4_num, R.id.guest_item5_num };
		int sum = 0;
		// Each of the five counters must equal the row count of the list its row opens, and
		// myclient_num must show their sum.
		for (int i = 0; i < 5; i++) {
			int n = Integer.parseInt(text(main, nums[i]));
			assertEquals(n, rows(open(main, items[i]), R.id.guest_list));
			sum += n;
		}
		// Guards against every counter and every list being empty and therefore agreeing
		// trivially.
		assertTrue(sum > 0);
		assertEquals(String.valueOf(sum), text(main, R.id.myclient_num));
		assertEquals(text(main, R.id.alarm_num), String.valueOf(rows(open(main, R.id.alarm_ll), R.id.alarm_list)));
		view(main, R.id.client_resource_button_ll).performClick();
		assertEquals(View.GONE, view(main, R.id.my_guest_list_ll).getVisibility());
		assertEquals(text(main, R.id.res_item1_num), String.valueOf(rows(open(main, R.id.res_item1_ll), R.id.client_resource_list)));
		assertNotEquals("0", text(main, R.id.res_item1_num));

		// pick 海口 in the city list: the pool counters follow the city
		pickCity(main, R.id.city_select_text, "海口");
		// Pausing and resuming makes the tab reload after the city pick; the test relies on the
		// default city switching to the city just picked.
		controller.pause().resume();
		waitFor(() -> text(main, R.id.default_city).equals("海口"));
		assertEquals("海口", text(main, R.id.city_select_text));
		// The pool counter follows the new city and is 0 for it.
		assertEquals("0", text(main, R.id.res_item1_num));
		view(main, R.id.mask_ll).performClick();
		assertEquals(View.GONE, view(main, R.id.client_res_list_ll).getVisibility());
	}

	@Test
	public void avatarFromGalleryIsCroppedAndUploaded() {
		MainTabActivity main = personTab("13800000000");
		view(main, R.id.avatar).performClick();
		// The avatar tap shows a popup window; its layout_choose entry picks from the gallery
		// through ACTION_PICK started for result.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_choose).performClick();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// With storage removed, a good pick result gives the SD toast; a canceled result gives the
		// photo-failure toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		assertEquals("SD不可用", lastToast());
		shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, new Intent());
		assertEquals("照片获取失败", lastToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With storage mounted, the same pick result now starts the crop intent.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// a crop that gives back no picture uploads nothing
		shadowOf(main).receiveResult(crop, Activity.RESULT_CANCELED, new Intent());
		// The cropped picture arrives as a 200×200 bitmap in the data extra.
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, cropped);
		RecommentGuestApplication app = (RecommentGuestApplication) RecommentGuestApplication.getInstance();
		// The upload is asynchronous; the wait ends once the app user's upic holds the upload
		// path.
		waitFor(() -> app.mUser.upic.contains("/img/upload/"));
		Store s = server.store();
		String upic = Store.str(s.find("users", "uname", "13800000000"), "upic");
		// The store keeps a relative path, and the app's upic ends with that path.
		assertTrue(upic.startsWith("img/upload/") && app.mUser.upic.endsWith(upic));
		// A copy of the avatar must also be written to MyAvatarDir.
		assertTrue(new File(BmobConstants.MyAvatarDir).list().length > 0);
	}

	@Test
	public void applyForVipKeepsTheUserLoggedIn() {
		MainTabActivity main = personTab("13900000001");
		assertEquals(View.VISIBLE, view(main, R.id.apply_agent).getVisibility());
		view(main, R.id.apply_agent).performClick();
		assertTrue(dialogText().contains("申请成为VIP会员的条件"));
		dialog().findViewById(R.id.btn_ok).performClick();
		waitFor(() -> dialogText().contains("申请已提交，请等待审核"));
		// No activity is started after applying, so the user stays on the main screen.
		assertNull(shadowOf(main).getNextStartedActivity());
		// The application is stored as an applies row under the user name.
		assertNotNull(server.store().find("applies", "uname", "13900000001"));
		// an outside agent (uclass 1) may open neither the team members nor the team's commission
		find(main, R.id.my_team).performClick();
		assertTrue(lastToast().endsWith("内部员工开放"));
		Activity commission = open(main, R.id.hire_salary);
		view(commission, R.id.my_team_hire).performClick();
		assertTrue(lastToast().endsWith("内部员工开放"));
		// The refusal starts no activity from the commission screen.
		assertNull(shadowOf(commission).getNextStartedActivity());
	}

	@Test
	public void rowsTheFragmentBindsShowAndOpenTheirScreens() {
		MainTabActivity main = personTab("13800000000");
		int[] rows = { R.id.my_team, R.id.hire_salary, R.id.profile, R.id.change_pwd, R.id.extend_team };
		// A null entry marks the share row, whose intent is a chooser rather than an app screen.
		Class<?>[] opens = { MyTeamActivity.class, CommissionActivity.class, ProfileActivity.class, ChangePasswordActivity.class, null };
		for (int i = 0; i < rows.length; i++) {
			assertTrue(find(main, rows[i]).isShown());
			find(main, rows[i]).performClick();
			Intent next = nextStarted(main);
			// For the chooser the action is compared; otherwise the target class name is compared.
			assertEquals(opens[i] == null ? Intent.ACTION_CHOOSER : opens[i].getName(),
					opens[i] == null ? next.getAction() : next.getComponent().getClassName());
		}
	}

	@Test
	public void withoutUserTheTabAsksToLogIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// walk_around enters the main screen with no logged-in user.
		login.findViewById(R.id.walk_around).performClick();
		MainTabActivity main = launch(nextStarted(login));
		view(main, R.id.btn_person_center).performClick();
		// Waits until the person-center tab is attached, so find resolves inside it.
		waitFor(() -> find(main, R.id.apply_agent) != null);
		find(main, R.id.my_account_ll).performClick();
		assertTrue(dialogText().contains("您还没有登录, 请先登录!"));
		dialog().findViewById(R.id.btn_ok).performClick();
		// Confirming the dialog starts LoginActivity.
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}
}
