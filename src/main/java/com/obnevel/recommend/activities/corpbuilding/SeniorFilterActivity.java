/*
 * Lets the user pick values for six listing filters and keeps the choices in a static map that
 * outlives each screen instance, next to a static table from filter label to request parameter
 * name. initEvents resets every filter to an empty value and lists the labels as rows. Tapping a
 * row either builds a fixed option list or first fetches options from the server, then opens
 * showPopupDialog. Each pick updates the row text and stores a value: an option index, a feature
 * string, a type id, or comma-joined city and area ids. The confirm menu item returns RESULT_OK
 * and closes, and the back row just closes.
 */
package com.obnevel.recommend.activities.corpbuilding;

import android.os.Bundle;
import android.pattern.adapter.BaseArrayListAdapter;
import android.pattern.adapter.ViewHolder;
import android.pattern.util.HttpRequest;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高级筛选
 */
public class SeniorFilterActivity extends BaseRecommendActivity implements AdapterView.OnItemClickListener {
	
	/**
	 * 筛选结果
	 */
	public static LinkedHashMap<String, String> mFilterMap = new LinkedHashMap<String, String>();
	/**
	 * 选项与请求参数映射表
	 */
	public static HashMap<String, String> mParamsMap;

	private ListView  mListView;
	
	protected LinearLayout BackLL;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_senior_filter);
		
		initViews();
		initEvents();
	}
	
	@Override
	protected void initViews(){
		mListView = (ListView) findViewById(R.id.filter_list);
		// Row clicks go to onItemClick, which takes the row's label from the adapter and its
		// content TextView from the clicked row view.
		mListView.setOnItemClickListener(this);
		
		BackLL=(LinearLayout) findViewById(R.id.back_ll);
		BackLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SeniorFilterActivity.this.finish();
			}
		});

	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void initEvents(){
		// The label-to-parameter table is static and filled only while still null, so it is built
		// once and reused by later instances.
		if(mParamsMap==null){
			mParamsMap = new HashMap<String, String>();
			mParamsMap.put("佣金点", "fpoint");
			mParamsMap.put("所在区域", "area");
			mParamsMap.put("楼盘特点", "nfeature");
			mParamsMap.put("带看方式", "lookmode");
			mParamsMap.put("楼盘类型", "buildingclassid");
			mParamsMap.put("楼盘价格", "npricerage");
		}
		
		// The filter map is cleared on every creation, so a new screen starts with all six filters
		// empty; LinkedHashMap keeps insertion order, so this order is also the row order.
		mFilterMap.clear();
		mFilterMap.put("佣金点", "");
		mFilterMap.put("所在区域", "");
		mFilterMap.put("楼盘特点", "");
		mFilterMap.put("带看方式", "");
		mFilterMap.put("楼盘类型" ,"");
		mFilterMap.put("楼盘价格" ,"");
		
		// The adapter gets an array copy of the keys; each row shows its label and the value
		// stored for it, which is an empty string right after the reset above.
		BaseArrayListAdapter<String> adapter = new BaseArrayListAdapter<String>(this,mFilterMap.keySet().toArray(new String[mFilterMap.keySet().size()])) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are recycled: a view is inflated only when none is handed back, and
				// ViewHolder.get finds the child views on the reused row.
				if(convertView==null){
					convertView = mInflater.inflate(R.layout.layout_senior_filter_item, parent,false);
				}
				TextView nameView = ViewHolder.get(convertView, R.id.name);
				TextView contentView = ViewHolder.get(convertView, R.id.content);
				nameView.setText(getItem(position));
				contentView.setText(mFilterMap.get(getItem(position)));
				return convertView;
			}
			
		};
		mListView.setAdapter(adapter);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_senior_filter, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.menu_confirm:
			// Selections already sit in the static mFilterMap, so the result carries no Intent
			// data, only RESULT_OK.
			setResult(RESULT_OK);
			finish();
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		
		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View convertView, int pos, long id) {
		// The label doubles as the filter key; three keys fetch their options from the server and
		// return early, and the other three build a local list and fall through to the popup
		// below.
		final String key = (String)adapterView.getItemAtPosition(pos);
		final TextView conentView = ViewHolder.get(convertView, R.id.content);
		
		final List<String> selectList = new ArrayList<String>();
		if("佣金点".equals(key)){
			selectList.add("不限");
			selectList.add("1%以下");
			selectList.add("1%－3%");
			selectList.add("3%以上");
			
		} else if("所在区域".equals(key)){
			getCityList(key,conentView);
			return;
			
		} else if("楼盘特点".equals(key)){
			getBuildingFeatures(key,conentView);
			return;
			
		} else if("带看方式".equals(key)){
			selectList.add("可委托带看");
			selectList.add("可亲自带看");
			
		} else if("楼盘类型".equals(key)){
			getBuildingType(key,conentView);
			return;
			
		} else if("楼盘价格".equals(key)){
			selectList.add("不限");
			selectList.add("8000以下");
			selectList.add("8000-15000");
			selectList.add("15000-25000");
			selectList.add("25000-35000");
			selectList.add("35000-50000");
			selectList.add("50000以上");			
		}
		
		// For the local lists the stored value is the option index as text, not its label: picking
		// "8000-15000" for 楼盘价格 stores "2", and "不限" stores "0".
		showPopupDialog(selectList, key, conentView,new onItemClickedListener() {

			@Override
			public void onItemClicked(int which) {
				conentView.setText(selectList.get(which));
				mFilterMap.put(key, String.valueOf(which));
			}
			
		});
	}
	
	/**
	 * Fetches up to 200 building features, reads the response's list array as plain strings, and
	 * stores the chosen string itself as the filter value.
	 */
	private void getBuildingFeatures(final String key,final TextView conentView){
		RequestParams params = new RequestParams();
		params.put("pagesize", 200);
		HttpRequest.get("tjcustomer/buildingfeature/", params, new HttpRequest.HttpResponseHandler(this){

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					// If the response has no list array, getJSONArray throws JSONException, which
					// is only printed, so no popup appears.
					JSONArray list = response.getJSONArray("list");
					Gson gson = new Gson();
					final List<String> selectList = gson.fromJson(list.toString(), new TypeToken<List<String>>(){}.getType());
					showPopupDialog(selectList, key, conentView,new onItemClickedListener() {

						@Override
						public void onItemClicked(int which) {
							conentView.setText(selectList.get(which));
							mFilterMap.put(key, selectList.get(which));
						}
						
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	/**
	 * Gson target for one building type entry; fields are filled by matching JSON key names.
	 */
	private class BuildingType{
		public String buildingclassid;
		public String classname;
	}
	
	/**
	 * The popup shows classname, while the stored value is the buildingclassid at the same index
	 * of the parsed list.
	 */
	private void getBuildingType(final String key,final TextView conentView){
		RequestParams params = new RequestParams();
		params.put("pagesize", 200);
		HttpRequest.get("building/buildingtype/", params, new HttpRequest.HttpResponseHandler(this){

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					JSONArray list = response.getJSONArray("list");
					Gson gson = new Gson();
					final List<BuildingType> buildingTypes = gson.fromJson(list.toString(), new TypeToken<List<BuildingType>>(){}.getType());
					final List<String> selectList = new ArrayList<String>();
					for(BuildingType t : buildingTypes){
						selectList.add(t.classname);
					}
					
					showPopupDialog(selectList, key, conentView,new onItemClickedListener() {

						@Override
						public void onItemClicked(int which) {
							conentView.setText(selectList.get(which));
							mFilterMap.put(key, buildingTypes.get(which).buildingclassid);
						}
						
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	
	/**
	 * Gson target for one entry of the area list response.
	 */
	private class Area{
		public String area_id;
		public String area_name;
	}
	
	/**
	 * Second step of the 所在区域 choice, run after a city is picked, with that city's id as cid. The
	 * row text at call time, which is the city name just set, is captured so the area name can be
	 * appended to it.
	 */
	private void getAreaList(String cid,final String key,final TextView conentView){
		final String content = conentView.getText().toString();
		
		RequestParams params = new RequestParams();
		params.put("isshow", 1);
		params.put("cid", cid);
		params.put("pagesize", 200);
		HttpRequest.get("building/area/", params, new HttpRequest.HttpResponseHandler(this){

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					JSONArray list = response.getJSONArray("list");
					Gson gson = new Gson();
					final List<Area> areas = gson.fromJson(list.toString(), new TypeToken<List<Area>>(){}.getType());
					final List<String> selectList = new ArrayList<String>();
					// "不限" goes first, so every server area sits one position later in selectList
					// than in areas until the placeholder below realigns them.
					selectList.add("不限");
					for(Area a : areas){
						selectList.add(a.area_name);
					}
					
					/**
					 * 占位对象，使下标与“不限”选项对齐
					 */
					areas.add(0,new Area());
					
					showPopupDialog(selectList, key, conentView,new onItemClickedListener() {

						@Override
						public void onItemClicked(int which) {
							conentView.setText(content+" "+selectList.get(which));
							// Choosing "不限" (index 0) leaves the stored city ids unchanged; any
							// other choice appends the area id, turning "pid,city_id" into
							// "pid,city_id,area_id".
							if(which!=0){
								String value = mFilterMap.get(key);
								mFilterMap.put(key, value+","+areas.get(which).area_id);
							}
						}
						
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	/**
	 * First step of the 所在区域 choice: it lists cities, then chains into getAreaList for the picked
	 * city.
	 */
	private void getCityList(final String key,final TextView conentView){
		RequestParams params = new RequestParams();
		params.put("isshow", 1);
		params.put("pagesize", 200);
		HttpRequest.get("building/city/", params, new HttpRequest.HttpResponseHandler(this){

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					JSONArray list = response.getJSONArray("list");
					Gson gson = new Gson();
					// Each parsed city supplies city_name for display, and pid and city_id for the
					// stored value.
					final List<City> cities = gson.fromJson(list.toString(), new TypeToken<List<City>>(){}.getType());
					final List<String> selectList = new ArrayList<String>();
					for(City a : cities){
						selectList.add(a.city_name);
					}
				
					showPopupDialog(selectList, key, conentView,new onItemClickedListener() {
						
						@Override
						public void onItemClicked(int which) {
							conentView.setText(selectList.get(which));
							City city = cities.get(which);
							// A city pick replaces any earlier value for this key with
							// "pid,city_id" before the area popup adds to it.
							mFilterMap.put(key, city.pid+","+city.city_id);
							getAreaList(city.city_id,key,conentView);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics session tracking is paired: onResume here and onPause below.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
