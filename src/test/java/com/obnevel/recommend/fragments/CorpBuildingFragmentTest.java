package com.obnevel.recommend.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obnevel.recommend.R;
import com.obnevel.recommend.ServerTestBase;
import com.obnevel.recommend.activities.LoginActivity;
import com.obnevel.recommend.data.Building;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CorpBuildingFragmentTest extends ServerTestBase {

	/** From the launcher: intro, log in as the demo agent, then the given tab of the main screen. */
	public static Activity mainTab(int tab) {
		Activity intro = launch(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.obnevel.recommend"));
		ViewPager pager = view(intro, R.id.v_Pager);
		waitFor(() -> pager.getAdapter() != null);
		((View) pager.getAdapter().instantiateItem(pager, pager.getAdapter().getCount() - 1)).performClick();
		LoginActivity login = launch(nextStarted(intro));
		((EditText) view(login, R.id.userNameEditText)).setText("13800000000");
		((EditText) view(login, R.id.userPasswordEditText)).setText("123456");
		login.onLoginClicked(null);
		Activity main = launch(nextStarted(login));
		view(main, tab).performClick();
		return main;
	}

	@Test
	public void probe() {
		Activity a = mainTab(R.id.btn_corp_building);
		waitFor(() -> false);
	}
}
