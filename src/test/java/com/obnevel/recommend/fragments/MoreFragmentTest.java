/*
 * Drives the main screen's btn_more tab under Robolectric against the server set up by
 * ServerTestBase. open taps a row and returns the intent it started, so a test can launch it or
 * only inspect it. Results are checked in the server's store, the toasts and the views that were
 * loaded. Each test takes the tab from mainTab first, so every row tap acts on that one activity.
 */
package com.obnevel.recommend.fragments;

import static com.obnevel.recommend.fragments.CorpBuildingFragmentTest.mainTab;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obnevel.recommend.R;
import com.obnevel.recommend.ServerTestBase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonObject;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest extends ServerTestBase {

	/**
	 * Returns the intent instead of launching it, so intents that leave the app, such as the dial
	 * and chooser intents, can be checked without starting anything.
	 */
	static Intent open(Activity a, int row) {
		view(a, row).performClick();
		return nextStarted(a);
	}

	String lastFeedback() {
		List<JsonObject> rows = server.store().table("feedbacks");
		// Takes the last row of the feedbacks table, which is the newest feedback after a send;
		// the result is null while the table is empty.
		return rows.isEmpty() ? null : Store.str(rows.get(rows.size() - 1), "ncontent");
	}

	@Test
	public void feedbackIsStored() {
		Activity a = mainTab(R.id.btn_more).get();
		Activity f = launch(open(a, R.id.comment_ll));
		EditText text = view(f, R.id.feedback_content), tel = view(f, R.id.tel_ev);
		assertEquals("13800000000", tel.getText().toString());
		// An empty text is refused before the phone is checked, so the text toast comes first and
		// the phone toast only once text is present.
		view(f, R.id.send).performClick();
		assertEquals("请输入反馈意见!", lastToast());
		text.setText("希望增加海口的楼盘");
		tel.setText("");
		view(f, R.id.send).performClick();
		assertEquals("请输入联系电话!", lastToast());
		tel.setText("13900000001");
		view(f, R.id.send).performClick();
		waitForToast("信息发送成功, 感谢您的反馈意见!");
		assertTrue(f.isFinishing());
		// With the phone shown, the stored content joins the phone and the text into one string.
		assertEquals("电话：13900000001    意见内容：希望增加海口的楼盘", lastFeedback());
		// hiding the phone sends the text alone, even with the phone field empty
		f = launch(open(a, R.id.comment_ll));
		((EditText) view(f, R.id.feedback_content)).setText("界面很好用");
		((EditText) view(f, R.id.tel_ev)).setText("");
		((CheckBox) view(f, R.id.is_hidden_name_checkbox)).setChecked(true);
		view(f, R.id.send).performClick();
		// Storing is asynchronous, hence the wait; with the phone hidden, only the content part is
		// stored.
		waitFor(() -> "意见内容：界面很好用".equals(lastFeedback()));
	}

	@Test
	public void aboutUsAndRegistrationProtocol() {
		Activity a = mainTab(R.id.btn_more).get();
		// Each pair is a row id and the newsid of the page that row shows: news 34 for about, news
		// 47 for registration.
		for (int[] page : new int[][] { { R.id.about_ll, 34 }, { R.id.reg_ll, 47 } }) {
			WebView content = view(launch(open(a, page[0])), R.id.content);
			String html = Store.str(server.store().find("news", "newsid", "" + page[1]), "ncontent");
			// The page arrives from the server later, so the wait comes first; the WebView must
			// get exactly the stored ncontent.
			waitFor(() -> shadowOf(content).getLastLoadDataWithBaseURL() != null);
			assertEquals(html, shadowOf(content).getLastLoadDataWithBaseURL().data);
		}
	}

	@Test
	public void rowsOpenTheirScreensAndActions() {
		Activity a = mainTab(R.id.btn_more).get();
		String[][] screens = { { "question_ll", "如何推荐客户？" }, { "notice_ll", "新楼盘上线" }, { "goodnews_ll", "赵明成交天河中心" } };
		for (String[] s : screens) {
			// Row ids are resolved from their names at run time.
			Activity screen = launch(open(a, a.getResources().getIdentifier(s[0], "id", a.getPackageName())));
			waitFor(() -> texts(screen.getWindow().getDecorView()).contains(s[1]));
		}
		view(a, R.id.checkupdate_ll).performClick();
		assertEquals("当前已是最新版本", lastToast());
		Intent share = open(a, R.id.share_ll);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The chooser wraps the send intent in EXTRA_INTENT, so the share text is read from there.
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).startsWith("荐客宝，推荐客户的宝贝！"));
		Intent dial = open(a, R.id.contact_ll);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4006601234", dial.getDataString());
	}
}
