package com.obnevel.recommend.fragments;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;

import com.obnevel.recommend.R;
import com.obnevel.recommend.ServerTestBase;
import com.obnevel.recommend.activities.LoginActivity;
import com.obnevel.recommend.activities.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonCenterFragmentTest extends ServerTestBase {

	public static MainTabActivity personTab() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) view(login, R.id.userNameEditText)).setText("13800000000");
		((EditText) view(login, R.id.userPasswordEditText)).setText("123456");
		login.onLoginClicked(null);
		MainTabActivity main = launch(nextStarted(login));
		view(main, R.id.btn_person_center).performClick();
		waitFor(() -> main.findViewById(R.id.default_city) != null && ((android.widget.TextView) main.findViewById(R.id.default_city)).getText().length() > 0);
		return main;
	}

	@Test
	public void probe() {
		Activity a = personTab();
		System.out.println(texts(a.getWindow().getDecorView()));
	}
}
