/*
 * Shows an exam page or a deposit-payment page in a WebView, chosen by the "type" intent extra.
 * onCreate reads the type and sets the header text. initEvents builds the page URL from the user
 * name, a timestamp and, for "bail", the amount passed in "bailmoney". The launching intent must
 * carry "type", because the code calls equals on it directly.
 */
package com.obnevel.recommend.activities.personcenter;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.Log;
import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommissionAnswerActivity extends BaseRecommendActivity implements
		View.OnClickListener {
	private String Type = "";
	private String BailMoney = "";
	private LinearLayout BackBtnLL;
	private WebView mContentView;
	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer);
		// The recognised values are commission, building and bail. Any other value leaves the
		// header unchanged, and initEvents then loads no page.
		Type = getIntent().getStringExtra("type");
		mContentView = (WebView) findViewById(R.id.content);
		titleText = (TextView) findViewById(R.id.agent_name);
		if (Type.equals("commission")) {
			titleText.setText("示例通经纪人考试认证");
		} else if (Type.equals("bail")) {
			titleText.setText("不跳单保证金");
			BailMoney = getIntent().getStringExtra("bailmoney");
		} else if (Type.equals("building")) {
			titleText.setText("楼盘考试认证");
		}
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		BackBtnLL = (LinearLayout) this.findViewById(R.id.back_ll);
		BackBtnLL.setOnClickListener(this);

	}

	@Override
	protected void initEvents() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// This timestamp, formatted as year-month-day hour:minute:second, goes into the tdate
		// parameter. With LOAD_NO_CACHE set, each visit fetches the page fresh.
		String date = sDateFormat.format(new Date());
		WebSettings webSettings = mContentView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptEnabled(true);
		if (Type.equals("commission") || Type.equals("building")) {
			// The exam page gets nstate 2 for building and 1 for commission.
			mContentView
					.loadUrl("http://app.example/question/users/question2.html?mobile="
							+ mApplication.getUserName(this)
							+ "&nstate=" + (Type.equals("building") ? "2" : "1")
							+ "&tdate=" + date);
		} else if (Type.equals("bail")) {
			// This Log is the analytics library's single-argument logger; it records the same URL
			// that the next statement loads.
			Log.i("http://api.example/"
					+ "3g_pay/Trade.aspx?userid="
					+ mApplication.getUserName(this) + "&price=" + BailMoney
					+ "&tdate=" + date);
			mContentView.loadUrl("http://api.example/"
					+ "3g_pay/Trade.aspx?userid="
					+ mApplication.getUserName(this) + "&price=" + BailMoney
					+ "&tdate=" + date);
		}

		// The client is attached after loadUrl has been issued, and it handles link clicks inside
		// the loaded page.
		mContentView.setWebViewClient(new WebViewClientDemo());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		}

	}

	// keeps link navigation inside this WebView
	private class WebViewClientDemo extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link, whatever its scheme, is loaded in place. Returning true tells the
			// WebView it needs no further handling.
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
