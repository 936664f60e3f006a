/*
 * Shows one building's details as an expandable list of six fixed sections. getBuildingInfo sends
 * the "buildingid" extra to building/buildinginfo/ and maps the whole response onto a BuildingInfo
 * with Gson. It then builds two parallel lists: group titles under the key "group", and for each
 * group one single-entry child list under the key "child". Both lists go to initExpandableListOpen
 * from the base class. The click handlers have empty bodies.
 */
package com.obnevel.recommend.activities.home;

import android.os.Bundle;
import android.pattern.BaseExpandableListActivity;
import android.pattern.util.HttpRequest;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.R;
import com.obnevel.recommend.data.BuildingInfo;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DetailBuildingInfoActivity extends BaseExpandableListActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private LinearLayout BackLL;
	private BuildingInfo mBuildingInfo;
	private TextView TopLeftTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_problem);

		initViews();
		initEvents();
	}

	protected void initViews() {
		// The base class's own setup runs first, and then this screen binds its back row and
		// header text.
		super.initViews();
		
		setTitle("详细");
		
		BackLL = (LinearLayout) findViewById(R.id.back_ll);
		BackLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TopLeftTip = (TextView) findViewById(R.id.top_left_tip);
		TopLeftTip.setText("详细");
		
	}

	protected void initEvents() {
		super.initEvents();
		
		getBuildingInfo();

	}
	
	private void getBuildingInfo(){
		RequestParams params =  new RequestParams();
		params.put("buildingid", getIntent().getStringExtra("buildingid"));
		HttpRequest.get("building/buildinginfo/", 
				params,
				new HttpRequest.HttpResponseHandler(this){
			
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);

				Gson gson = new Gson();
				// The whole response object is mapped, not a nested key, so BuildingInfo's fields
				// must match the top-level JSON names.
				mBuildingInfo = gson.fromJson(response.toString(), new TypeToken<BuildingInfo>(){}.getType());
				// The two lists are matched by index: entry i of childLists holds the children of
				// group i. The six titles below and the six child blocks must therefore be added
				// in the same order, so index 0 "核心描述" pairs with core and index 5 "重要提示" pairs
				// with importantnote.
				List<Map<String, String>> groupList = new ArrayList<Map<String, String>>();
			    List<List<Map<String, String>>> childLists = new ArrayList<List<Map<String, String>>>();
			    
				Map<String, String> name = new HashMap<String, String>();
	    		name.put("group",  "核心描述");
	    		groupList.add(name);
	    		
	    		name = new HashMap<String, String>();
	    		name.put("group",  "荐客宝评价");
	    		groupList.add(name);
	    		
	    		name = new HashMap<String, String>();
	    		name.put("group",  "基础数据");
	    		groupList.add(name);
	    		
	    		name = new HashMap<String, String>();
	    		name.put("group",  "项目概览");
	    		groupList.add(name);
	    		
	    		name = new HashMap<String, String>();
	    		name.put("group",  "项目配套");
	    		groupList.add(name);
	    		
	    		name = new HashMap<String, String>();
	    		name.put("group",  "重要提示");
	    		groupList.add(name);
	    		
	    		// TextUtils.isEmpty is true for both null and "", so a field that is missing or
	    		// blank shows the placeholder "暂无" instead. A value of only spaces is shown as it
	    		// is.
	    		Map<String, String> chilinfo = new HashMap<String, String>();
	    		if (TextUtils.isEmpty(mBuildingInfo.core)){
	    			chilinfo.put("child", "暂无");
	    		} else {
	    			chilinfo.put("child", mBuildingInfo.core);
	    		}
	    		List<Map<String, String>> childgrouplist = new ArrayList<Map<String, String>>();
    			childgrouplist.add(chilinfo);
        		childLists.add(childgrouplist);
        		
	    		// Same pattern for the second group: the assess text, or the placeholder, becomes
	    		// the only child.
	    		chilinfo = new HashMap<String, String>();
	    		if (TextUtils.isEmpty(mBuildingInfo.assess)){
	    			chilinfo.put("child", "暂无");
	    		} else {
	    			chilinfo.put("child", mBuildingInfo.assess);
	    		}
	    		childgrouplist = new ArrayList<Map<String, String>>();
    			childgrouplist.add(chilinfo);
        		childLists.add(childgrouplist);
        		
	    		chilinfo = new HashMap<String, String>();
	    		if (TextUtils.isEmpty(mBuildingInfo.basicdata)){
	    			chilinfo.put("child", "暂无");
	    		} else {
	    			chilinfo.put("child", mBuildingInfo.basicdata);
	    		}
	    		childgrouplist = new ArrayList<Map<String, String>>();
    			childgrouplist.add(chilinfo);
        		childLists.add(childgrouplist);
        		
        		// The fourth block fills projectview, and the fifth one below fills projectsup,
        		// each as a single-child list.
        		chilinfo = new HashMap<String, String>();
	    		if (TextUtils.isEmpty(mBuildingInfo.projectview)){
	    			chilinfo.put("child", "暂无");
	    		} else {
	    			chilinfo.put("child", mBuildingInfo.projectview);
	    		}        		
        		childgrouplist = new ArrayList<Map<String, String>>();
    			childgrouplist.add(chilinfo);
        		childLists.add(childgrouplist);
        		
        		chilinfo = new HashMap<String, String>();
	    		if (TextUtils.isEmpty(mBuildingInfo.projectsup)){
	    			chilinfo.put("child", "暂无");
	    		} else {
	    			chilinfo.put("child", mBuildingInfo.projectsup);
	    		}        		
        		childgrouplist = new ArrayList<Map<String, String>>();
    			childgrouplist.add(chilinfo);
        		childLists.add(childgrouplist);

        		chilinfo = new HashMap<String, String>();
	    		if (TextUtils.isEmpty(mBuildingInfo.importantnote)){
	    			chilinfo.put("child", "暂无");
	    		} else {
	    			chilinfo.put("child", mBuildingInfo.importantnote);
	    		}
	    		Log.d("alder", "importantnote:" + mBuildingInfo.importantnote);
        		childgrouplist = new ArrayList<Map<String, String>>();
    			childgrouplist.add(chilinfo);
        		childLists.add(childgrouplist);
        				
	    		// This is called only after all six groups and six child lists exist, so every
	    		// group has exactly one child.
	    		initExpandableListOpen(groupList, childLists);
					
			}
			
		});
	}
	
	/**
	 * The body is empty, so any click delivered here has no effect; onItemClick below is likewise
	 * empty.
	 */
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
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
