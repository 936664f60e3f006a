/*
 * Shows one news item's HTML in a WebView. onCreate inflates the layout, initViews binds the
 * WebView, and initEvents calls getNewsInfo with the id "91". The updateNewsUI override then
 * writes a NewsInfo's ncontent into that WebView.
 */
package com.obnevel.recommend.activities.personcenter;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.obnevel.recommend.data.NewsInfo;
import com.umeng.analytics.MobclickAgent;

public class MyTeamDevelopActivity extends BaseRecommendActivity implements
		View.OnClickListener{

	private WebView mContentView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_develop_team_detail);
		initViews();
		initEvents();
		setTitle("详细");
	}
	
	@Override
	protected void initViews() {
		mContentView = (WebView) findViewById(R.id.content);
	}
	
	@Override
	protected void initEvents() {
		getNewsInfo("91");
	}
	
	@Override
	protected void updateNewsUI(NewsInfo newsInfo){
		// ncontent is loaded as text/html in UTF-8 with an empty base URL, so relative links
		// inside it have no base to resolve against.
		mContentView.loadDataWithBaseURL("", newsInfo.ncontent, "text/html", "UTF-8", "");
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.call:
				break;
		    default:
		        break;
		}
		
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Paired with MobclickAgent.onPause in onPause, so the analytics library sees each visible
	    // period of this screen.
	    MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
}
