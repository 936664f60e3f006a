/*
 * Lets the user search buildings by name keyword and return one or several of them to the calling
 * screen. onCreate hides the title bar and builds the views. initEvents reads the intent extras,
 * shows the OK button only in multi-select mode and runs the first search, whose result becomes
 * the default list restored by onCancelClick. Tapped rows go into mSelectBuildings, and
 * sendBackResult turns that selection into parallel name and id arrays on the result intent.
 */
package com.obnevel.recommend.activities.recommendguest;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.util.HttpRequest;
import android.pattern.util.Utility;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.BaseSearchActivity;
import com.obnevel.recommend.R;
import com.obnevel.recommend.data.Building;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchBuildingActivity extends BaseSearchActivity implements AdapterView.OnItemClickListener, View.OnFocusChangeListener {


	protected LinearLayout BackLL;
	private Button BtnOK;
	private String mBuildingName; //从其他界面带出来的楼盘名字

	private String mCityId;
	private List<Building> mBuildings;
	private BaseListAdapter<Building> mAdapter;
	private final List<Building> mSelectBuildings = new ArrayList<Building>(); //选中的楼盘
	private ViewGroup mAimBuildingContainer; //目标楼盘的容器

	private boolean mSingleSelect = false;
	/**
	 * Up to three buildings in multi-select mode; initEvents lowers the limit to 1 when
	 * single_select is set.
	 */
	private int mMaxSelectCount = 3;
	private TextView mCancelSearchView;
	private List<Building> mDefaultBuildings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is set, so it comes ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_building);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTitle("搜索楼盘");
		mSearchView.setQueryHint("请输入想查找楼盘名称的关键词");
		mSearchView.setFocusable(true);
		mSearchView.setFocusableInTouchMode(true);
		mSearchView.setOnFocusChangeListener(this);
		mAimBuildingContainer = (ViewGroup) findViewById(R.id.aim_buildings_container);
		mCancelSearchView = (TextView) findViewById(R.id.cancel_search);
		BtnOK =(Button) findViewById(R.id.btn_ok);
		BtnOK.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// With nothing selected, OK returns RESULT_OK with no extras; otherwise the
				// selection goes back through sendBackResult.
				if(mSelectBuildings.size() == 0){
					setResult(RESULT_OK);
					finish();
				}else{
					sendBackResult();
				}
			}
		});
		BackLL=(LinearLayout)findViewById(R.id.back_ll);
		BackLL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initEvents() {
		mSingleSelect = getIntent().getBooleanExtra("single_select", false);
		mCityId = getIntent().getStringExtra("city_id");
		// In single-select mode the first tap returns at once, so the OK button is hidden.
		if(mSingleSelect) {
			mMaxSelectCount = 1;
			BtnOK.setVisibility(View.GONE);
		}
		else{
			BtnOK.setVisibility(View.VISIBLE);
		}
		mBuildingName = getIntent().getStringExtra("building_name");
		startSearch(mBuildingName);
	}

	/**
	 * Matches on buildingid, so the same building returned again by a later search counts as
	 * selected even though Gson created a new object for it.
	 */
	private boolean isSelectedBuilding(Building targetBuilding){
		for(Building building : mSelectBuildings){
			if(TextUtils.equals(building.buildingid, targetBuilding.buildingid)){
				return true;
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The limit comes first: with three buildings chosen, any further tap shows "最多能选3个楼盘",
		// even on a row that is already selected.
		if(mSelectBuildings.size() >= mMaxSelectCount){
			showCustomToast("最多能选"+mMaxSelectCount+"个楼盘");
			return;
		}
		final Building building = (Building) adapterView.getItemAtPosition(position);
		if(!isSelectedBuilding(building)){ //防止用户重复点击
			mSelectBuildings.add(building);
			if(mSingleSelect){
				sendBackResult();
			}else{
				final TextView aimBuilding = (TextView) mInflater.inflate(R.layout.layout_aim_building, mAimBuildingContainer, false);
				aimBuilding.setText(building.sname);
				aimBuilding.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Removes the instance captured when the label was created, keeping the
						// list and the container in step.
						mSelectBuildings.remove(building);
						mAimBuildingContainer.removeView(aimBuilding);
					}
				});
				mAimBuildingContainer.addView(aimBuilding);
			}
		}
	}

	private void sendBackResult(){
		String[] buildingNames = new String[mSelectBuildings.size()];
		String[] buildingIds = new String[mSelectBuildings.size()];
		int k = 0;
		for(Building building : mSelectBuildings){
			buildingNames[k] = building.sname;
			buildingIds[k] = building.buildingid;
			k++;
		}

		Intent intent = new Intent();
		// Parallel arrays: buildingNames[i] is the sname for buildingIds[i].
		intent.putExtra("building_names", buildingNames);
		intent.putExtra("building_ids", buildingIds);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void startSearch(final String buildingName) {
		RequestParams params = new RequestParams();
		params.put("pagesize",100);
		if(!TextUtils.isEmpty(buildingName)){
			params.put("sname",buildingName);
		}
		if(!TextUtils.isEmpty(mCityId)){
			params.put("city",mCityId);
		}
		HttpRequest.get("building/searchbuilding/",params,new HttpRequest.HttpResponseHandler(this){
			@Override
			public void onSuccess(JSONObject response){
				super.onSuccess(response);
				try {
					TextView mNoResult = (TextView) findViewById(R.id.no_result);
					int count = response.getInt("count");
					// A zero count changes neither mBuildings nor the adapter, so the earlier list
					// remains visible behind the no-result text.
					if(count == 0){
             mNoResult.setVisibility(View.VISIBLE);
					}else{
						mNoResult.setVisibility(View.GONE);
						JSONArray array = response.getJSONArray("list");
						Gson gson = new Gson();
						mBuildings = gson.fromJson(array.toString()
								  ,new TypeToken<List<Building>>(){}.getType());
						// Only a search with the initially passed name replaces the default list.
						// Any other text reveals the search_result view, which onCancelClick hides
						// again.
						if (TextUtils.equals(buildingName, mBuildingName)) {
							mDefaultBuildings = mBuildings;
						}else{
							findViewById(R.id.search_result).setVisibility(View.VISIBLE);
						}
						showBuildingList();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	private void showBuildingList() {
		mAdapter = new BaseListAdapter<Building>(this,mBuildings) {
			@Override
			public View bindView(int position, View view, ViewGroup viewGroup) {
				final Building building = getItem(position);
				if(view == null){
					view = mInflater.inflate(R.layout.layout_textview_list_item, viewGroup, false);
				}
				TextView buildingView = (TextView) view;
				buildingView.setText(building.sname);
 				// Every row is given the same grey text colour each time it is bound.
 				buildingView.setTextColor( Color.parseColor("#777777"));
				return view;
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
		// Restores the first-search list and rebuilds the adapter from it; the selected buildings
		// stay as they were.
		mBuildings = mDefaultBuildings;
		showBuildingList();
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
