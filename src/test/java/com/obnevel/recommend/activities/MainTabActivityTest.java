package com.obnevel.recommend.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.obnevel.recommend.R;
import com.obnevel.recommend.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest extends ServerTestBase {
	private static final int[] TABS = { R.id.btn_home, R.id.btn_corp_building, R.id.btn_recommend, R.id.btn_person_center, R.id.btn_more };

	private void dump(MainTabActivity main) {
		for (int tab : TABS) {
			view(main, tab).performClick();
			LoginActivityTest.idle();
			LoginActivityTest.idle();
			System.out.println("=== " + main.getTitle());
			System.out.println(texts(main.getWindow().getDecorView()));
		}
	}

	@Test
	public void loggedIn() {
		LoginActivity.mIsLoginSuccessed = false;
		dump(LoginActivityTest.logInDemo());
	}

	@Test
	public void walkAround() {
		LoginActivity.mIsLoginSuccessed = false;
		LoginActivity login = LoginActivityTest.start();
		login.findViewById(R.id.walk_around).performClick();
		dump(launch(nextStarted(login)));
	}
}
