/*
 * Shows one news item's title and HTML body. initViews reads the "newsid" extra and sends a GET to
 * news/newsinfo/. The response callback puts "nname" in the title view and renders "ncontent" as
 * HTML in a WebView. The request starts in initViews, which leaves initEvents empty.
 */
package com.obnevel.recommend.activities.home;

import android.os.Bundle;
import android.pattern.util.HttpRequest;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodNewsDetailActivity extends BaseRecommendActivity {
	
	protected LinearLayout BackLL;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_good_news_detail);
		
		initViews();
		initEvents();
	}
	
	protected void initViews() {
		
		setTitle("详细");
		
		// Declared final so the anonymous response handler below can write into them after the
		// request returns.
		final TextView nnameView = (TextView) findViewById(R.id.nname);
		final WebView scontentView = (WebView) findViewById(R.id.scontent);
		
		String newsid = getIntent().getStringExtra("newsid");
		
		RequestParams params = new RequestParams();
		params.put("newsid", newsid);
		HttpRequest.get("news/newsinfo/", params, new HttpRequest.HttpResponseHandler(this){
			
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				
				try {
					String nname = (String) response.get("nname");
					// The body comes from the "ncontent" key, even though it is shown in the view
					// with id scontent.
					String scontent = (String) response.get("ncontent");
					nnameView.setText(nname);
					// The HTML string is rendered as text/html in UTF-8, with empty strings as the
					// base URL and the history URL.
					scontentView.loadDataWithBaseURL("", scontent, "text/html", "UTF-8", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		BackLL = (LinearLayout) findViewById(R.id.back_ll);
		BackLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Empty because the only request this screen makes already starts in initViews.
	 */
	protected void initEvents() {
		
	}
		
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause(){  
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
