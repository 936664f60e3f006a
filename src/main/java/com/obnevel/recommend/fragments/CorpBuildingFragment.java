/*
 * Shows a filterable, sortable list of buildings by driving a child BuildingListForListFragment:
 * each filter widget stores its choice in a field here, then calls getSearchBuilding with all
 * current field values and page 1. Fixed choices come from literal lists, while building types,
 * features, cities and areas are fetched over HTTP first; all are shown through showPopupDialog,
 * and picking a city chains into an area fetch. Keyword search and the advanced filter run in
 * other activities and return through onActivityResult under request codes 200 and 100. The static
 * showMoreButton toggles the more button, whose press asks for the next page.
 */
package com.obnevel.recommend.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.pattern.BaseFragment;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.util.HttpRequest;
import android.pattern.widget.ListDialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.BuildingListForListFragment;
import com.obnevel.recommend.R;
import com.obnevel.recommend.activities.corpbuilding.CorpBuildingSearchActivity;
import com.obnevel.recommend.activities.corpbuilding.CorpBuildingSearchMapActivity;
import com.obnevel.recommend.activities.corpbuilding.SeniorFilterActivity;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写字楼列表
 */
public class CorpBuildingFragment extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	private RadioGroup mRadioGroup;
	private RadioButton mAllRadio, mTuodaiRadio, mZidaiRadio;
	private BuildingListForListFragment mBuildingListFragment;
	/**
	 * mSortOrder is passed to every search and only ever holds "nprice,desc" or "nprice,asc";
	 * mCityName is the city name seen at the last automatic refresh and starts null.
	 */
	private String mSortOrder = "nprice,desc", mCityName;
	private ImageView mPriceOrderView;
	private TextView mShowAllView,BuildingTraitTv,LookTypeTv,BuildingTypeTv,buildingPriceTv,CommissionTv,AreaTv,LookTypeSelfTv,LookTypeTuodaiTv,LookTypeAllTv;
	private LinearLayout CommissionLL,BuildingTraitLL,LookTypeLL,BuildingTypeLL,BuildingPriceLL,areaLL,TopSearchLL;
	private ImageView LookTypeLeftIv,LookTypeRightIv,TopSearchMapLL;
	/**
	 * Written both by the radio group and by the three look-type tabs, so whichever was touched
	 * last decides the search type sent.
	 */
	private int mSearchType = BuildingListForListFragment.SEARCH_TYPE_ALL;
	/**
	 * This is static so the static showMoreButton can reach it. It holds the view of the last fragment
	 * that ran initViews.
	 */
	private static LinearLayout MoreBtnLL;
	/**
	 * Built only from the advanced filter result; the fragment's own filter fields are not changed
	 * by it, so a later dialog pick searches with those fields again.
	 */
	private RequestParams mSearchParams;
	private int pageno = 1;
	
    private int CommissionValue = -1;  // 0为不限 1 1%以下 2 1%-3% 3 3%以上
    /**
     * -1 until the price dialog is used; afterwards the dialog index 0 to 6 is stored as is, so
     * "8000-15000" at index 2 gives 2.
     */
    private int PriceValue = -1; 
    /**
     * Unlike the others, -1 also means 不限 here: dialog index 0 gives -1, 1 gives 0 and 2 gives 1,
     * so the stored value is the index minus one.
     */
    private int LookTypeValue = -1;
    /**
     * Holds the buildingclassid of the chosen type, or "" if none was chosen yet.
     */
    private String BuildingTypeValue = "";
    /**
     * Holds the feature text itself, since the feature list is plain strings.
     */
    private String BuildingTraitValue = "";
    private String ProvinceIdValue = "";
    private String CityIdValue = "";
    private String ProvinceNameValue = "";
    private String CityNameValue = "";
    private String AreaIdValue = "";
    private String AreaNameValue = "";
    /**
     * Last keyword string from the search screen; only the keyword result branch passes it.
     */
    private String sNameValue = "";
    private static final int INVALID_VALUE = -1;
    /**
     * Called by showPopupDialog with the chosen index before it runs the search, so an
     * implementation must store its value in a field there.
     */
    private interface onItemClickedListener{
    	void onItemClicked(int which);
    }
	
	/**
	 * Gson target for the building type list; the field names must match the JSON keys for Gson to
	 * fill them.
	 */
	private class BuildingType{
		public String buildingclassid;
		public String classname;
	}
    
    /**
     * Gson target for the area list, filled by matching field names to the JSON keys area_id and
     * area_name.
     */
    private class Area{
    	public String area_id;
    	public String area_name;
    }

	/**
	 * Same name is handed to onPageStart in onResume and onPageEnd in onPause so the statistics
	 * pair up.
	 */
	private String mPageName = "CorpBuildingFragment";



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_corp_building, container,
				false);
		// The list fragment is looked up by id from the inflated layout; every search in this
		// class goes through it.
		mBuildingListFragment = (BuildingListForListFragment) getFragmentManager()
				.findFragmentById(R.id.building_list_fragment);
		
		// Starts the search city at the app's stored target city.
		CityIdValue = mApplication.getString("key_aim_city_id");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}


	@Override
	public void onResume() {
		super.onResume();
		// Runs on each resume but only searches when the home city name has changed since the last
		// run.
		refreshBuildingList();
        MobclickAgent.onPageStart(mPageName);
	}

	private void refreshBuildingList() {
		// On first resume mCityName is null, so any non-null home city triggers a search; if both
		// are null TextUtils.equals is true and nothing runs. If the list fragment is missing,
		// mCityName stays unchanged so the next resume tries again.
		if (!TextUtils.equals(mCityName, HomeFragment.mCityName) && mBuildingListFragment != null) {
			CityIdValue = mApplication.getString("key_aim_city_id");
			// Province and area belong to the old city, so they are cleared while the other
			// filters are kept.
			ProvinceIdValue = AreaIdValue = "";
			mBuildingListFragment.getSearchBuilding(LookTypeValue, PriceValue, BuildingTraitValue, BuildingTypeValue, CommissionValue, ProvinceIdValue, CityIdValue, AreaIdValue, "", mSearchType, null, mSortOrder, 1);
			mCityName = HomeFragment.mCityName;
		}
	}

	

	
    public void startSearch() {
        Intent intent = new Intent();
        intent.setClass(mActivity, CorpBuildingSearchActivity.class);
        // Request code 200 is the one onActivityResult treats as a keyword result.
        startActivityForResult(intent, 200);
    }
	@Override
	protected void initViews() {
		mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
		// The listener is attached before the All button is checked, so the check can fire
		// onCheckedChanged and a search if that button was not already checked.
		mRadioGroup.setOnCheckedChangeListener(this);
		mAllRadio = (RadioButton) findViewById(R.id.all);
		mTuodaiRadio = (RadioButton) findViewById(R.id.tuodai);
		mZidaiRadio = (RadioButton) findViewById(R.id.zidai);
		mAllRadio.setChecked(true);
		mPriceOrderView = (ImageView) findViewById(R.id.price_order);
		mShowAllView = (TextView) findViewById(R.id.show_all);
		mShowAllView.setOnClickListener(this);
		MoreBtnLL = (LinearLayout) findViewById(R.id.more_btn_ll);
		MoreBtnLL.setOnClickListener(this);
		CommissionLL = (LinearLayout) findViewById(R.id.commission_ll);
		CommissionLL.setOnClickListener(this);
		areaLL = (LinearLayout) findViewById(R.id.area_ll);
		areaLL.setOnClickListener(this);
		BuildingTraitLL = (LinearLayout) findViewById(R.id.building_trait_ll);
		BuildingTraitLL.setOnClickListener(this);
		LookTypeLL = (LinearLayout) findViewById(R.id.look_type_ll);
		LookTypeLL.setOnClickListener(this);
		BuildingTypeLL = (LinearLayout) findViewById(R.id.building_type_ll);
		BuildingTypeLL.setOnClickListener(this);
		BuildingPriceLL = (LinearLayout) findViewById(R.id.building_price_ll);
		BuildingPriceLL.setOnClickListener(this);
		CommissionTv = (TextView) findViewById(R.id.commission_tv);
		AreaTv = (TextView) findViewById(R.id.area_tv);
		AreaTv.setText(mApplication.getString("key_aim_city_name"));
		BuildingTraitTv = (TextView) findViewById(R.id.building_trait_tv);
		LookTypeTv = (TextView) findViewById(R.id.look_type_tv);
		BuildingTypeTv = (TextView) findViewById(R.id.building_type_tv);
		buildingPriceTv = (TextView) findViewById(R.id.building_price_tv);
		LookTypeSelfTv = (TextView) findViewById(R.id.looktype_self_tv);
		LookTypeSelfTv.setOnClickListener(this);
		LookTypeTuodaiTv = (TextView) findViewById(R.id.looktype_tuodai_tv);
		LookTypeTuodaiTv.setOnClickListener(this);
		LookTypeAllTv = (TextView) findViewById(R.id.looktype_all_tv);
		LookTypeAllTv.setOnClickListener(this);
		LookTypeLeftIv = (ImageView) findViewById(R.id.looktype_left_iv);
		LookTypeRightIv = (ImageView) findViewById(R.id.looktype_right_iv);
		TopSearchLL = (LinearLayout) findViewById(R.id.top_search_ll);
		TopSearchLL.setOnClickListener(this);
		// Despite the LL suffix this is an ImageView, the map button.
		TopSearchMapLL = (ImageView) findViewById(R.id.to_map_btn);
		TopSearchMapLL.setOnClickListener(this);
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.price_sort).setOnClickListener(this);
		findViewById(R.id.filter_container).setOnClickListener(this);
	}
	
	@Override
	protected void init() {
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.all:
			mSearchType = BuildingListForListFragment.SEARCH_TYPE_ALL;
			break;
		case R.id.tuodai:
			mSearchType = BuildingListForListFragment.SEARCH_TYPE_TUODAI;
			break;
		case R.id.zidai:
			mSearchType = BuildingListForListFragment.SEARCH_TYPE_ZIDAI;
			break;
		}

		// Runs after any change of checked button, including one made from code.
		mBuildingListFragment.getSearchBuilding(LookTypeValue, PriceValue, BuildingTraitValue, BuildingTypeValue, CommissionValue, ProvinceIdValue, CityIdValue, AreaIdValue, "", mSearchType, null, mSortOrder, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_all:
			// Reruns the current filters from page 1 with an empty name, dropping any keywords.
			mBuildingListFragment.getSearchBuilding(LookTypeValue, PriceValue, BuildingTraitValue, BuildingTypeValue, CommissionValue, ProvinceIdValue, CityIdValue, AreaIdValue, "", mSearchType, null, mSortOrder, 1);
			break;
		case R.id.top_search_ll:
			startSearch();
			break;
		case R.id.commission_ll:
			final List<String> CommendList = new ArrayList<String>();
			CommendList.add("不限");
			CommendList.add("1%以下");
			CommendList.add("1%－3%");
			CommendList.add("3%以上");
			// The dialog sets the label and calls the listener, which must set CommissionValue
			// before the dialog's own search reads it.
			showPopupDialog(CommendList, "佣金点", CommissionTv, new onItemClickedListener(){

				@Override
				public void onItemClicked(int which) {
					switch (which) {
					case 0:
						CommissionTv.setText("不限");
						CommissionValue = 0;
						break;
					case 1:
						CommissionTv.setText("1%以下");
						CommissionValue = 1;
						break;
					case 2:
						CommissionTv.setText("1%－3%");
						CommissionValue = 2;
						break;
					case 3:
						CommissionTv.setText("3%以上");
						CommissionValue = 3;
						break;
					}
					
				}});
			break;
		case R.id.area_ll:
			// getCityList returns before the server answers, so the log line after it prints the
			// values as they stood before this pick.
			getCityList("所在区域",AreaTv);
			Log.i("devone", "aaaaaaaaaaaa"+ProvinceIdValue+ProvinceNameValue+CityIdValue+CityNameValue+AreaIdValue+AreaNameValue);
	
			break;
		case R.id.building_trait_ll:
			getBuildingFeatures("楼盘特点", BuildingTraitTv);
			break;

		case R.id.look_type_ll:
			final List<String> LookTypeList = new ArrayList<String>();
			LookTypeList.add("不限");
			LookTypeList.add("可委托带看");
			LookTypeList.add("不可委托带看(只可亲自带看)");
			showPopupDialog(LookTypeList, "带看方式", LookTypeTv, new onItemClickedListener(){

				@Override
				public void onItemClicked(int which) {
					switch (which) {
					case 0:
						LookTypeTv.setText("不限");
						LookTypeValue = -1;
						break;	
					case 1:
						LookTypeTv.setText("可委托带看");
						LookTypeValue = 0;
						break;
					case 2:
						LookTypeTv.setText("不可委托带看(只可亲自带看)");
						LookTypeValue = 1;
						break;
					}
				}});
			break;	
		case R.id.building_type_ll:
			// Types come from the server, so the dialog appears only after the request succeeds.
			getBuildingType("楼盘类型", BuildingTypeTv);
			break;
		case R.id.building_price_ll:
			
			final List<String> PriceList = new ArrayList<String>();
			PriceList.add("不限");
			PriceList.add("8000以下");
			PriceList.add("8000-15000");
			PriceList.add("15000-25000");
			PriceList.add("25000-35000");
			PriceList.add("35000-50000");
			PriceList.add("50000以上");
			showPopupDialog(PriceList, "楼盘价格", buildingPriceTv, new onItemClickedListener(){

				@Override
				public void onItemClicked(int which) {
					switch (which) {
					case 0:
						buildingPriceTv.setText("不限");
						PriceValue = 0;
						break;
					case 1:
						buildingPriceTv.setText("8000以下");
						PriceValue = 1;
						break;
					case 2:
						buildingPriceTv.setText("8000-15000");
						PriceValue = 2;
						break;
					case 3:
						buildingPriceTv.setText("15000-25000");
						PriceValue = 3;
						break;
					case 4:
						buildingPriceTv.setText("25000-35000");
						PriceValue = 4;
						break;
					case 5:
						buildingPriceTv.setText("35000-50000");
						PriceValue = 5;
						break;
					case 6:
						buildingPriceTv.setText("50000以上");
						PriceValue = 6;
						break;
					}
					
				}});
			

			break;
		// The three tabs act as one segmented control: the picked tab gets white text and the
		// center2 background, the others orange text, and the end images switch so the rounded
		// ends match the picked tab.
		case R.id.looktype_all_tv:
			LookTypeSelfTv.setTextColor(getResources().getColor(R.color.orange_color));
			LookTypeTuodaiTv.setTextColor(getResources().getColor(R.color.orange_color));
			LookTypeAllTv.setTextColor(getResources().getColor(R.color.white));
			LookTypeSelfTv.setBackgroundResource(R.drawable.corp_building_looktype_center);
			LookTypeTuodaiTv.setBackgroundResource(R.drawable.corp_building_looktype_center);
			LookTypeAllTv.setBackgroundResource(R.drawable.corp_building_looktype_center2);
			LookTypeLeftIv.setImageResource(R.drawable.corp_building_looktype_left);
			LookTypeRightIv.setImageResource(R.drawable.corp_building_looktype_right);
			mSearchType = BuildingListForListFragment.SEARCH_TYPE_ALL;
			mBuildingListFragment.getSearchBuilding(LookTypeValue, PriceValue, BuildingTraitValue, BuildingTypeValue, CommissionValue, ProvinceIdValue, CityIdValue, AreaIdValue, "", mSearchType, null, mSortOrder, 1);
			break;
		case R.id.looktype_tuodai_tv:
			LookTypeSelfTv.setTextColor(getResources().getColor(R.color.orange_color));
			LookTypeTuodaiTv.setTextColor(getResources().getColor(R.color.white));
			LookTypeAllTv.setTextColor(getResources().getColor(R.color.orange_color));
			LookTypeSelfTv.setBackgroundResource(R.drawable.corp_building_looktype_center);
			LookTypeTuodaiTv.setBackgroundResource(R.drawable.corp_building_looktype_center2);
			LookTypeAllTv.setBackgroundResource(R.drawable.corp_building_looktype_center);
			LookTypeLeftIv.setImageResource(R.drawable.corp_building_looktype_left2);
			LookTypeRightIv.setImageResource(R.drawable.corp_building_looktype_right);
			mSearchType = BuildingListForListFragment.SEARCH_TYPE_TUODAI;
			mBuildingListFragment.getSearchBuilding(LookTypeValue, PriceValue, BuildingTraitValue, BuildingTypeValue, CommissionValue, ProvinceIdValue, CityIdValue,  AreaIdValue, "", mSearchType, null, mSortOrder, 1);
			break;
		case R.id.looktype_self_tv:
			LookTypeSelfTv.setTextColor(getResources().getColor(R.color.white));
			LookTypeTuodaiTv.setTextColor(getResources().getColor(R.color.orange_color));
			LookTypeAllTv.setTextColor(getResources().getColor(R.color.orange_color));
			LookTypeSelfTv.setBackgroundResource(R.drawable.corp_building_looktype_center2);
			LookTypeTuodaiTv.setBackgroundResource(R.drawable.corp_building_looktype_center);
			LookTypeAllTv.setBackgroundResource(R.drawable.corp_building_looktype_center);
			// The self tab is the right-hand end, so both end images switch to their second form.
			LookTypeLeftIv.setImageResource(R.drawable.corp_building_looktype_left2);
			LookTypeRightIv.setImageResource(R.drawable.corp_building_looktype_right2);
			mSearchType = BuildingListForListFragment.SEARCH_TYPE_ZIDAI;
			mBuildingListFragment.getSearchBuilding(LookTypeValue, PriceValue, BuildingTraitValue, BuildingTypeValue, CommissionValue, ProvinceIdValue, CityIdValue, AreaIdValue, "", mSearchType, null, mSortOrder, 1);
			break;
			
		case R.id.price_sort:
			// Any value other than descending turns into descending, so the toggle goes desc, asc,
			// desc starting from the default.
			if ("nprice,desc".equals(mSortOrder)) {
				mSortOrder = "nprice,asc";
				mPriceOrderView.setImageResource(R.drawable.sort_up_icon);
			} else {
				mSortOrder = "nprice,desc";
				mPriceOrderView.setImageResource(R.drawable.sort_down_icon);
			}
			mBuildingListFragment.getSearchBuilding(LookTypeValue, PriceValue, BuildingTraitValue, BuildingTypeValue, CommissionValue, ProvinceIdValue, CityIdValue, AreaIdValue, "", mSearchType, null, mSortOrder, 1);
			break;
		case R.id.filter_container:
			Intent intent = new Intent();
			intent.setClass(mActivity, SeniorFilterActivity.class);
			// Request code 100 marks an advanced filter result in onActivityResult.
			startActivityForResult(intent, 100);
			break;
		case R.id.more_btn_ll:
			RequestParams params = new RequestParams();
			params.put("cityid", mApplication.getString("key_aim_city_id"));
			// Each press asks for the page after the one last loaded, of the search on screen.
			pageno=mBuildingListFragment.pageNo+1;
			mBuildingListFragment.getSearchBuilding(pageno);
			break;
		// The map screen is started without a request code, so nothing comes back from it.
		case R.id.to_map_btn:
			Intent it = new Intent();
			it.setClass(mActivity, CorpBuildingSearchMapActivity.class);
			startActivity(it);
			
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled filter or search screen leaves the list unchanged.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 100) {
				mSearchParams = new RequestParams();
				// Both maps are static fields of the filter activity: filterMap holds label to
				// chosen value in insertion order, paramsMap holds label to request parameter
				// name.
				LinkedHashMap<String, String> filterMap = SeniorFilterActivity.mFilterMap;
				HashMap<String, String> paramsMap = SeniorFilterActivity.mParamsMap;
				boolean selectCity=false;
				for (Map.Entry<String, String> entry : filterMap.entrySet()) {
					if("所在区域".equals(entry.getKey())){
						Log.d("devtwo", entry.getKey() + ":" + entry.getValue());
						if(!TextUtils.isEmpty(entry.getValue())){
							selectCity = true;
							// The area value is "province,city" or "province,city,area"; for
							// example "3,45" sends province=3 and city=45, and "3,45,7" also sends
							// area=7.
							String[] pidAndCid = entry.getValue().split(",");
							if(pidAndCid.length>0){
								mSearchParams.put("province", pidAndCid[0]);
								mSearchParams.put("city", pidAndCid[1]);
								if(pidAndCid.length==3){
									mSearchParams.put("area", pidAndCid[2]);
								}
							}
						}
					}else{
						// Each other label is renamed to its parameter name through paramsMap
						// before being sent.
						mSearchParams.put(paramsMap.get(entry.getKey()), entry.getValue());
					}
				}
				// Without a chosen area, the search falls back to the app's stored target city.
				if(!selectCity) mSearchParams.put("city", mApplication.getString("key_aim_city_id"));
				// The -1 and "" arguments stand for the individual filters; the choices come
				// through mSearchParams instead.
				mBuildingListFragment.getSearchBuilding(mSearchParams, -1, -1, "", "", -1, "", "", "", "", mSearchType, null, mSortOrder, 1);
			} else if (requestCode == 200) {
				// The keywords are kept in sNameValue, but only this call passes them. Every other
				// search passes "" as the name; 加载更多 repeats the search on screen.
				String keywords = data.getStringExtra("keywords");
				sNameValue = keywords;
				mBuildingListFragment.getSearchBuilding(LookTypeValue, PriceValue, BuildingTraitValue, BuildingTypeValue, CommissionValue, ProvinceIdValue, CityIdValue, AreaIdValue, sNameValue, mSearchType, null, mSortOrder, 1);
			}
		}
	}

	/**
	 * Static so it can be called without an instance; it acts on the view from the last initViews,
	 * so that must have run, and isShow must be non-null. "1" shows the button, any other value
	 * hides it.
	 */
	public static void showMoreButton(String isShow) {
		if (isShow.equals("1")) {
			MoreBtnLL.setVisibility(View.VISIBLE);
		}else{
			MoreBtnLL.setVisibility(View.GONE);
		}
		
	}
	
	
	/**
	 * Shared by all filter dialogs: a click first sets textView to the picked item, then calls
	 * listener so it can store the value or change the label, dismisses, and finally searches page
	 * 1 with the updated fields and an empty name.
	 */
	private void showPopupDialog(final List<String> list,String title,final TextView textView,final onItemClickedListener listener) {
		
		ListDialogFragment<String> fragment = new ListDialogFragment<String>(new BaseListAdapter<String>(mActivity, list) {
			@Override
			public View bindView(int position, View convertView,
					ViewGroup parent) {
				// Each row is inflated fresh and filled with the item string; convertView is not
				// reused.
				TextView view = (TextView) mInflater.inflate(R.layout.layout_textview_list_item,
						parent, false);

				String item = getItem(position);
				view.setText(item);
				return view;
			}
		}, title, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				textView.setText(list.get(which));
				if(listener != null) listener.onItemClicked(which);
				dialog.dismiss();
				mBuildingListFragment.getSearchBuilding(LookTypeValue, PriceValue, BuildingTraitValue, BuildingTypeValue, CommissionValue, ProvinceIdValue, CityIdValue, AreaIdValue, "", mSearchType, null, mSortOrder, 1);
			}
		});
		// An empty tag is used for every dialog shown here.
		fragment.show(mActivity.getFragmentManager(), "");
		
	}
	
	private void getBuildingType(final String key, final TextView conentView){
		RequestParams params = new RequestParams();
		// Asks for up to 200 types in one page, so more than that are not offered.
		params.put("pagesize", 200);
		HttpRequest.get("building/buildingtype/", params, new HttpRequest.HttpResponseHandler(mActivity){
			@Override
			public void onSuccess(org.json.JSONObject response) {
				super.onSuccess(response);	
					try {
						JSONArray list = response.getJSONArray("list");
						Gson gson = new Gson();
						// Gson maps each element of "list" to a BuildingType; selectList is built
						// in the same order, so the dialog index picks the matching type.
						final List<BuildingType> buildingTypes = gson.fromJson(list.toString(), new TypeToken<List<BuildingType>>(){}.getType());
				        final List<String> selectList = new ArrayList<String>();
				        for(BuildingType type : buildingTypes){
				        	selectList.add(type.classname);
				        }
						showPopupDialog(selectList,key,conentView,new onItemClickedListener(){

							@Override
							public void onItemClicked(int which) {
								conentView.setText(selectList.get(which));
								// The label shows the class name but the search receives the
								// buildingclassid.
								BuildingTypeValue = buildingTypes.get(which).buildingclassid;

								
							}});
				        
				        
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		
		});
	}
	
	private void getBuildingFeatures(final String key, final TextView conentView){
		RequestParams params = new RequestParams();
		params.put("pagesize", 200);
		HttpRequest.get("tjcustomer/buildingfeature/", params, new HttpRequest.HttpResponseHandler(mActivity){
			@Override
			public void onSuccess(org.json.JSONObject response) {
				super.onSuccess(response);	
					try {
						JSONArray list = response.getJSONArray("list");
						Gson gson = new Gson();
						// Features arrive as an array of strings, so the chosen string is both the
						// label and the filter value.
						final List<String> selectList = gson.fromJson(list.toString(), new TypeToken<List<String>>(){}.getType());
						showPopupDialog(selectList,key,conentView,new onItemClickedListener(){

							@Override
							public void onItemClicked(int which) {
								conentView.setText(selectList.get(which));
								BuildingTraitValue = selectList.get(which);

								
							}});
				        
				        
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		
		});
	}
	
	private void getCityList(final String key, final TextView conentView) {
		RequestParams params = new RequestParams();
		// Same request pattern as the other lists, with isshow=1 added to the query.
		params.put("isshow", 1);
		params.put("pagesize", 200);
		HttpRequest.get("building/city/", params,
				new HttpRequest.HttpResponseHandler(mActivity) {

					@Override
					public void onSuccess(org.json.JSONObject response) {
						super.onSuccess(response);

						// prepend a "不限" (no limit) entry to the returned list
						String jsonstring = response.toString().replace(
							":[",
							":[{\"city_id\":\"" + "" + "\",\"city_name\":\""
									+ "不限" + "\",\"pid\":\"" + ""
									+ "\",\"pname\":\"" + "" + "\"},");
						JSONObject myJsonObject = null;
						try {
							myJsonObject = new JSONObject(jsonstring);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							JSONArray list = myJsonObject
									.getJSONArray("list");

							Gson gson = new Gson();
							final List<BaseRecommendActivity.City> cities = gson.fromJson(
									list.toString(),
									new TypeToken<List<BaseRecommendActivity.City>>() {
									}.getType());
							final List<String> selectList = new ArrayList<String>();
							for(BaseRecommendActivity.City city : cities){
								selectList.add(city.city_name);
							}
							// Index 0 of both lists is the inserted 不限 entry.
							showPopupDialog(selectList,key,conentView,new onItemClickedListener(){

								@Override
								public void onItemClicked(int which) {
									conentView.setText(selectList.get(which));
									BaseRecommendActivity.City city = cities.get(which);
									// Picking 不限 sets CityIdValue to "", so the search that
									// follows carries an empty city.
									ProvinceIdValue = city.pid;
									ProvinceNameValue = city.pname;
									CityIdValue = city.city_id;
									CityNameValue = city.city_name;
									// The old area belongs to the previous city, so it is cleared
									// before the area dialog opens.
									AreaIdValue = "";
									if(!"".equals(CityIdValue)){
										// This call happens inside the city dialog's click
										// handler, so that dialog's search runs right after with
										// the new city and no area, and the area dialog's pick
										// searches again.
										getAreaList(city.city_id,key,conentView);										
									}else{
										AreaIdValue = "";
										AreaNameValue = "";
									}
								}});
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				});
	}

	private void getAreaList(final String cid, final String key, final TextView conentView) {
        // Read when the request is made, after the city dialog has set the label to the city name,
        // so it holds that name.
        final String content = conentView.getText().toString();
		RequestParams params = new RequestParams();
		params.put("isshow", 1);
		params.put("cid", cid);
		params.put("pagesize", 200);
		HttpRequest.get("building/area/", params,
				new HttpRequest.HttpResponseHandler(mActivity) {

					@Override
					public void onSuccess(org.json.JSONObject response) {
						super.onSuccess(response);
						 
						// prepend a "不限" (no limit) entry to the returned list
						String jsonstring = response.toString().replace(
								":[",
								":[{\"area_id\":\"" + "" + "\",\"area_name\":\""
										+ "不限" + "\"},");
							JSONObject myJsonObject = null;
							try {
								myJsonObject = new JSONObject(jsonstring);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								JSONArray list = myJsonObject.getJSONArray("list");

								Gson gson = new Gson();
								final List<Area> areas = gson.fromJson(list.toString(),
										new TypeToken<List<Area>>() {
										}.getType());
								final List<String> selectList = new ArrayList<String>();
								for(Area area : areas){
									selectList.add(area.area_name);
								}
						        
								showPopupDialog(selectList,key,conentView,new onItemClickedListener(){

									@Override
									public void onItemClicked(int which) {
										// showPopupDialog has just set the label to the area
										// alone; this overwrites it with the city name first, e.g.
										// "CityName 不限".
										conentView.setText(content+" "+selectList.get(which));
										// Index 0 is the inserted 不限; it leaves AreaIdValue as the
										// city pick cleared it, so only the city filters the
										// search.
										if (which != 0){
											AreaIdValue = areas.get(which).area_id; 
											AreaNameValue = areas.get(which).area_name;
										}
									}});
							} catch (JSONException e) {
								e.printStackTrace();
							}
					}

				});

	}

	@Override
	public void onPause(){
		super.onPause();
		// Ends the page view started in onResume under the same mPageName.
		MobclickAgent.onPageEnd(mPageName);//友盟统计
	}
	

}
