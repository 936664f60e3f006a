/*
 * Lists the user's reports for one nstate value and opens the detail screen for a tapped item. The
 * list is fetched from report/reportlist/ with the user's mobile and nstate, both on create and
 * whenever a new intent arrives, which also replaces the title and nstate. A count of zero closes
 * the screen. A tap passes the list's title and the item's reportid, nstate and flag to
 * ReportingDetailActivity, which uses that title to choose its state.
 */
package com.obnevel.recommend.activities.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.util.HttpRequest;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.obnevel.recommend.data.RecommendInfo;
import com.obnevel.recommend.data.ReportInfo;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportingListActivity extends BaseRecommendActivity implements AdapterView.OnItemClickListener {

	private String nstate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_being_list);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitle(getIntent().getStringExtra("title"));
		mListView = (ListView) findViewById(R.id.being_list);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void initEvents() {
		nstate = getIntent().getStringExtra("nstate");
		getReportingList();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.d("alder", "onNewIntent ReportingListActivity ");
		// setIntent makes later getIntent calls see the new extras, and title and nstate are
		// refreshed before refetching.
		setIntent(intent);
		setTitle(intent.getStringExtra("title"));
		nstate = intent.getStringExtra("nstate");
		getReportingList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// The detail screen compares this title with fixed strings, so it must be one of the list
		// titles it expects.
		intent.putExtra("title", getTitle());
		intent.setClass(this, ReportingDetailActivity.class);
		ReportInfo reportInfo = (ReportInfo) parent.getItemAtPosition(position);
		intent.putExtra("reportid", reportInfo.reportid);
		intent.putExtra("nstate", reportInfo.nstate);
		intent.putExtra("flag", reportInfo.flag);
		startActivity(intent);
	}
	
	private void getReportingList() {

		Log.d("alderjames", "nstate:" + nstate);
		RequestParams params = new RequestParams();
		params.put("mobile", mApplication.getUserName(this));
		params.put("nstate", nstate);
		HttpRequest.get("report/reportlist/", params,
				new HttpRequest.HttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							// A count of zero finishes the activity instead of showing an empty
							// list; a missing count throws JSONException, and the old list stays.
							if (response.getInt("count") == 0) {
								finish();
								return;
							}
							JSONArray list = response.getJSONArray("list");
							Gson gson = new Gson();
							List<RecommendInfo> recommendList = gson.fromJson(
									list.toString(),
									new TypeToken<List<ReportInfo>>() {
									}.getType());
							// The adapter mode comes from the first item's nstate parsed as an
							// integer, e.g. "2" gives 2; every item is shown under that mode.
							initBeingAdapter(Integer.valueOf(((ReportInfo) recommendList
									.get(0)).nstate), recommendList);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
