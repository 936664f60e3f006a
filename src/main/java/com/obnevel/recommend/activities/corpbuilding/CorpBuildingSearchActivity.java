/*
 * Search screen for buildings that does no searching itself: a submitted query is returned to the
 * caller as the result and the screen closes. The base class wires the search view and list; this
 * class puts nothing in the list, so its click handler is empty.
 */
package com.obnevel.recommend.activities.corpbuilding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obnevel.recommend.BaseSearchActivity;
import com.obnevel.recommend.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 搜索楼盘: the submitted keywords go back to the building list as "keywords".
 */
public class CorpBuildingSearchActivity extends BaseSearchActivity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_corpbuilding_search);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTitle("搜索楼盘");
		mSearchView.setQueryHint("请输入想查找楼盘名称的关键词");
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void startSearch(String query) {
		// super clears focus first, so the keyboard closes before finish.
		super.startSearch(query);
		Intent data = new Intent();
		data.putExtra("keywords", query);
		// RESULT_OK with "keywords" is the only result set here; backing out leaves the default
		// canceled result.
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
