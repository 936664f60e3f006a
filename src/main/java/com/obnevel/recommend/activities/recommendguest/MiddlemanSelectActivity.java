/*
 * Lets the user pick middlemen for a guest recommendation from a server search and hands the picks
 * back to the calling screen. onCreate builds the views, then initEvents reads the intent extras
 * and runs a first search; its result is kept as the default list, which later searches replace
 * and onCancelClick restores. A tap on a list item adds it to mSelectMiddlemen. In single-select
 * mode that tap finishes the screen at once; otherwise it adds a removable label to the container.
 * sendBackResult turns the selection into two parallel string arrays on the result intent.
 */
package com.obnevel.recommend.activities.recommendguest;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.util.HttpRequest;
import android.pattern.util.Utility;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.BaseSearchActivity;
import com.obnevel.recommend.R;
import com.obnevel.recommend.data.Middleman;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiddlemanSelectActivity extends BaseSearchActivity implements AdapterView.OnItemClickListener, View.OnFocusChangeListener {

	private String muserid;
	private String mMiddlemanName; //从其他界面带出来的楼盘名字

	private String mCityId;
	private List<Middleman> mMiddlemen;
	private BaseListAdapter<Middleman> mAdapter;
	private final List<Middleman> mSelectMiddlemen = new ArrayList<Middleman>(); //选中的带看人
	private ViewGroup mAimMiddlemanContainer; //已选带看人的容器

	/**
	 * mMaxSelectCount starts at 1 and is only ever set to 1 again, so both modes allow one pick;
	 * single_select only decides whether that pick finishes the screen immediately.
	 */
	private boolean mSingleSelect = false;
	private int mMaxSelectCount = 1;
	private TextView mCancelSearchView;
	/**
	 * Holds the list from the first search, the one run with the name passed in, so onCancelClick
	 * can show it again.
	 */
	private List<Middleman> mDefaultMiddlemen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_building);
		muserid = mApplication.getUserName(this);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTitle("搜索带看人");
		mSearchView.setQueryHint("请输入想查找的带看人名字");
		mSearchView.setFocusable(true);
		mSearchView.setFocusableInTouchMode(true);
		mSearchView.setOnFocusChangeListener(this);
		mAimMiddlemanContainer = (ViewGroup) findViewById(R.id.aim_buildings_container);
		mCancelSearchView = (TextView) findViewById(R.id.cancel_search);
	}

	@Override
	protected void initEvents() {
		// All three extras are optional: missing single_select means multi-mode, and a missing
		// city_id or building_name just leaves that search parameter out.
		mSingleSelect = getIntent().getBooleanExtra("single_select", false);
		mCityId = getIntent().getStringExtra("city_id");
		if(mSingleSelect){
			mMaxSelectCount = 1;
		}
		mMiddlemanName = getIntent().getStringExtra("building_name");
		startSearch(mMiddlemanName);
	}

	/**
	 * Compares by userid rather than by object, so a person returned again by a later search, as a
	 * new Gson object, still counts as already selected.
	 */
	private boolean isSelectedMiddleman(Middleman targetMiddleman){
		for(Middleman middleman : mSelectMiddlemen){
			if(TextUtils.equals(middleman.userid, targetMiddleman.userid)){
				return true;
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The limit is checked before the duplicate test, so once the list is full every tap only
		// shows the toast; with one already picked, a second tap shows "最多能选1个带看人".
		if(mSelectMiddlemen.size() >= mMaxSelectCount){
			showCustomToast("最多能选"+mMaxSelectCount+"个带看人");
			return;
		}
		final Middleman middleman = (Middleman) adapterView.getItemAtPosition(position);
		if(!isSelectedMiddleman(middleman)){ //防止用户重复点击
			Log.d(mApplication.getUserName(this),middleman.uname);
			// Compares the logged-in user name with the row's uname, so the user cannot pick
			// themselves; the check runs before the add, so nothing is recorded.
			if(TextUtils.equals(mApplication.getUserName(this),middleman.uname)){
				showCustomToast("带看方式为委托带看时不可以选自己，请选择亲自带看！");
			  return;
			}

			mSelectMiddlemen.add(middleman);
			if(mSingleSelect){
				sendBackResult();
			}else{
				// Inflated against the container with attachToRoot false, so it gets the
				// container's layout params but is attached only by the addView below.
				final TextView aimMiddleman = (TextView) mInflater.inflate(R.layout.layout_aim_building, mAimMiddlemanContainer, false);
				aimMiddleman.setText(middleman.uname1);
				aimMiddleman.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Removes the exact instance captured from the tap, which is the one added
						// to the list, so the list and the labels stay in step.
						mSelectMiddlemen.remove(middleman);
						mAimMiddlemanContainer.removeView(aimMiddleman);
					}
				});
				mAimMiddlemanContainer.addView(aimMiddleman);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search_building_menu, menu);
		MenuItem itemSave = menu.findItem(R.id.menu_confirm);
		Button btnSave = (Button) itemSave.getActionView().findViewById(R.id.save);
		btnSave.setText("确定");
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With nothing selected the screen returns RESULT_OK without any data.
				if(mSelectMiddlemen.size() == 0){
					setResult(RESULT_OK);
					finish();
				}else{
					sendBackResult();
				}
			}
		});
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		  // Consumes the item because the Save button in its action view has its own click
		  // listener set in onCreateOptionsMenu.
		  case R.id.menu_confirm:
			  return true;
		  default:
			  return super.onOptionsItemSelected(item);
		}
	}

	private void sendBackResult(){
		// Names and ids are filled at the same index k, so entry i of each array describes the
		// same person.
		String[] middlemanNames = new String[mSelectMiddlemen.size()];
		String[] middlemanIds = new String[mSelectMiddlemen.size()];
		int k = 0;
		for(Middleman middleman : mSelectMiddlemen){
			middlemanNames[k] = middleman.uname1;
			middlemanIds[k] = middleman.userid;
			k++;
		}

		Intent intent = new Intent();
		// The results use the same extra keys as the building picker, so a caller reads middlemen
		// under building_names and building_ids.
		intent.putExtra("building_names", middlemanNames);
		intent.putExtra("building_ids", middlemanIds);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void startSearch(final String middlemanName) {
		RequestParams params = new RequestParams();
		// A single request returns at most 100 rows; there is no paging.
		params.put("pagesize",100);
		// An empty name sends no sname parameter at all.
		if(!TextUtils.isEmpty(middlemanName)){
			params.put("sname",middlemanName);
		}
		if(!TextUtils.isEmpty(mCityId)){
			params.put("city",mCityId);
		}
		HttpRequest.get("user/searchjjr/",params,new HttpRequest.HttpResponseHandler(this){
			@Override
			public void onSuccess(JSONObject response){
				super.onSuccess(response);
				try {
					TextView mNoResult = (TextView) findViewById(R.id.no_result);
					int count = response.getInt("count");
					// A zero count leaves mMiddlemen and the adapter unchanged, so the previous
					// list stays on screen under the no-result text.
					if(count == 0){
             mNoResult.setVisibility(View.VISIBLE);
					}else{
						mNoResult.setVisibility(View.GONE);
						JSONArray array = response.getJSONArray("list");
						Gson gson = new Gson();
						mMiddlemen = gson.fromJson(array.toString()
								,new TypeToken<List<Middleman>>(){}.getType());
						// A search whose text equals the initial name overwrites the default list
						// instead of showing the search_result view. For example, re-typing the
						// name that was passed in refreshes what cancel will restore.
						if (TextUtils.equals(middlemanName, mMiddlemanName)) {
							mDefaultMiddlemen = mMiddlemen;
						}else{
							findViewById(R.id.search_result).setVisibility(View.VISIBLE);
						}
						showMiddlemanList();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	private void showMiddlemanList() {
		mAdapter = new BaseListAdapter<Middleman>(this,mMiddlemen) {
			@Override
			public View bindView(int position, View view, ViewGroup viewGroup) {
				final Middleman middleman = getItem(position);
				if(view == null){
					view = mInflater.inflate(R.layout.layout_textview_list_item, viewGroup, false);
				}
				TextView middlemanView = (TextView) view;
				middlemanView.setText(middleman.uname1);
				return view;
			}

			private BaseRecommendActivity Content() {
				return null;
			}
		};
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onFocusChange(View view, boolean hasfocus) {
			Log.d("devtag","hasFocus:" + hasfocus);
	}

	public void onCancelClick(View view){
		Utility.hideSoftInput(this);
		findViewById(R.id.no_result).setVisibility(View.GONE);
		findViewById(R.id.search_result).setVisibility(View.GONE);
		// Drops the current search result and rebuilds the adapter from the stored first-search
		// list.
		mMiddlemen = mDefaultMiddlemen;
		showMiddlemanList();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause paired on every visible activity.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
