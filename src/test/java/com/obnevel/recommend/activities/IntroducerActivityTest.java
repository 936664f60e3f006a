/*
 * Tests the intro picture pager against the server's leads table. The first start shows three
 * pages, and a click on the last page goes to login. A second start with the same pictures skips
 * straight to login. An added picture shows the pages again, now four, and an empty table also
 * skips to login. All steps share one server and app, so their order matters: each start sees what
 * the previous one left.
 */
package com.obnevel.recommend.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.obnevel.recommend.R;
import com.obnevel.recommend.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class IntroducerActivityTest extends ServerTestBase {

	private IntroducerActivity start() {
		return Robolectric.buildActivity(IntroducerActivity.class).setup().get();
	}

	@Test
	public void showsPicturesOnceThenGoesStraightToLogin() {
		IntroducerActivity intro = start();
		ViewPager pager = view(intro, R.id.v_Pager);
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(3, pager.getAdapter().getCount());
		// Waits for the first page's picture before paging.
		waitFor(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);
		pager.setCurrentItem(2, false);
		// Pages are created after setCurrentItem, so the test waits until the clickable page
		// exists.
		waitFor(() -> pager.getChildCount() > 0 && last(pager) != null);
		last(pager).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(intro).getComponent().getClassName());
		assertTrue(intro.isFinishing());

		// same pictures: straight to log in, nothing shown
		IntroducerActivity again = start();
		assertEquals(LoginActivity.class.getName(), nextStarted(again).getComponent().getClassName());
		assertTrue(again.isFinishing());

		// a new picture on the server: the pages show again
		server.store().add("leads", ApiServer.obj("pic", "img/lead1.png"));
		IntroducerActivity changed = start();
		ViewPager pager2 = view(changed, R.id.v_Pager);
		waitFor(() -> pager2.getAdapter() != null);
		assertEquals(4, pager2.getAdapter().getCount());
		assertFalse(changed.isFinishing());

		// no pictures at all: straight to log in
		server.store().table("leads").clear();
		IntroducerActivity none = start();
		assertEquals(LoginActivity.class.getName(), nextStarted(none).getComponent().getClassName());
	}

	/** The page that carries the click listener (only the last one does). */
	private static View last(ViewPager pager) {
		// Finds the page by its click listener rather than by index, since the pager's child order
		// need not follow the page order.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}
}
