package com.obnevel.recommend.fragments;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.obnevel.recommend.R;
import com.obnevel.recommend.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends ServerTestBase {

	/** From the launcher: the intro's last page, log in as the demo agent, the main tabs showing Home. */
	public static Activity home() {
		Activity intro = launch(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.obnevel.recommend"));
		ViewPager pager = view(intro, R.id.v_Pager);
		waitFor(() -> pager.getAdapter() != null);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
		}
		System.out.println("intro " + System.currentTimeMillis());
		Activity login = launch(nextStarted(intro));
		System.out.println("login " + System.currentTimeMillis());
		((EditText) view(login, R.id.userNameEditText)).setText("13800000000");
		((EditText) view(login, R.id.userPasswordEditText)).setText("123456");
		button(login.getWindow().getDecorView(), "登录").performClick();
		return launch(nextStarted(login));
	}

	static Button button(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
			return (Button) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = button(((ViewGroup) v).getChildAt(i), text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	@Test
	public void probe() {
		long t0 = System.currentTimeMillis();
		Activity a = home();
		System.out.println("home in " + (System.currentTimeMillis() - t0));
		long until = System.currentTimeMillis() + 6000;
		waitFor(() -> System.currentTimeMillis() > until);
		System.out.println(texts(a.getWindow().getDecorView()));
	}
}
