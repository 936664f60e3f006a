/*
 * Shows one article in detail: the "type" extra from the launching Intent goes to getNewsInfo, and
 * updateNewsUI puts the returned article's name in the title view and its HTML content in the
 * WebView.
 */
package com.obnevel.recommend.activities.home;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.obnevel.recommend.data.NewsInfo;
import com.umeng.analytics.MobclickAgent;

public class AgentRankMoreActivity extends BaseRecommendActivity {

	private TextView mTitleView;
	private WebView mContentView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agent_rank_more);
		
		initViews();
		initEvents();
	}
	
	@Override
	protected void initViews(){
		setTitle("详细");
		
		mTitleView = (TextView)findViewById(R.id.title);
		mContentView = (WebView)findViewById(R.id.content);
	}
	
	@Override
	protected void initEvents(){
		Intent intent = getIntent();
		String type = intent.getStringExtra("type");
		
		getNewsInfo(type);
	}
	
	@Override
	protected void updateNewsUI(NewsInfo newsInfo) {
		mTitleView.setText(newsInfo.nname);
		// An empty base URL together with text/html and UTF-8 makes the WebView render ncontent as
		// an HTML string rather than load it as a URL.
		mContentView.loadDataWithBaseURL("", newsInfo.ncontent, "text/html", "UTF-8", "");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
