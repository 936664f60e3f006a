/*
 * Loads buildings from the server page by page, lists them on the home screen, and opens a
 * building's detail page when a row is tapped. getSearchBuilding sends the query with page size
 * 10, the page number, an optional look mode and an optional sort. On success it merges the page
 * into mBuildingList, starting over on page 1, and sets HomeFragment's more-button flag.
 * displayBuildingList then narrows the list for area or price searches, and updateBuildingList
 * binds a new adapter and registers this fragment as the click listener. initViews must have run
 * before a search, because the request and its response touch the list, no-result and show-all
 * views.
 */
package com.obnevel.recommend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.pattern.adapter.BaseArrayListAdapter;
import android.pattern.adapter.ViewHolder;
import android.pattern.util.BitmapUtil;
import android.pattern.util.HttpRequest;
import android.pattern.util.ImageLoadOptions;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.activities.home.BuildingDetailActivity;
import com.obnevel.recommend.data.Building;
import com.obnevel.recommend.data.BuildingInfo;
import com.obnevel.recommend.fragments.HomeFragment;
import com.obnevel.recommend.util.RecommendUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuildingListForHomeFragment extends BaseRecommendFragment implements AdapterView.OnItemClickListener{
	/**
	 * How each search type is handled: RECOMMEND_BUILDING uses the tjbuilding endpoint; TUODAI and
	 * ZIDAI send lookmode 0 and 1; SEARCH_KEYWORDS shows the show-all view; AREA and PRICE filter
	 * the list on the device. CITY and ALL get none of these here.
	 */
	public static final int SEARCH_TYPE_CITY = 0;
	public static final int SEARCH_TYPE_AREA = 1;
	public static final int SEARCH_TYPE_PRICE = 2;
	public static final int SEARCH_TYPE_ALL = 3;
	
	public static final int SEARCH_TYPE_TUODAI = 4;
	public static final int SEARCH_TYPE_ZIDAI = 5;
	// 按关键词查询楼盘
	public static final int SEARCH_TYPE_SEARCH_KEYWORDS = 6;
	// 首页楼盘列表
	public static final int SEARCH_TYPE_RECOMMEND_BUILDING = 7;
	private ListView mListView;
	private List<Building> mBuildingList = new ArrayList<Building>();
	private TextView mNoResultView;
	private TextView mShowAllView;
	private int mLastSearchType ;
	private BuildingInfo mLastBuildingInfo ;
	private String mLastSortOrder ;
	private int pageNo;
	private RequestParams mLastParams ;
	private HomeFragment mHomeFragment;
	/**
	 * Sent as the sort parameter; an empty or null order sends none.
	 */
	public static final String SORT_ORDER_DESC = "nprice,desc";
	public static final String SORT_ORDER_ASC  = "nprice,asc";
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout goes into mView before the base call, whose result is returned.
		mView = inflater.inflate(R.layout.fragment_build_list, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	/**
	 * 初始化view
	 */
	@Override
	protected void initViews() {
		mListView = (ListView) findViewById(R.id.building_list);
		mListView.setFocusable(false);
		mNoResultView = (TextView) findViewById(R.id.no_result);	
		mShowAllView = (TextView) findViewById(R.id.show_all);
		
		
	}
	/**
	 * 初始化基础事件
	 */
	@Override
	protected void initEvents() {
		
		
	}
	/**
	 * 初始化数据信息
	 */
	@Override
	protected void init() {
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,
			long id) {
		// The item comes from the adapter set in updateBuildingList, so pos indexes the shown
		// list. For area or price searches that is the filtered list, not mBuildingList.
		Building building = (Building) adapterView.getItemAtPosition(pos);
        Intent intent = new Intent();
		intent.setClass(mActivity, BuildingDetailActivity.class);
		intent.putExtra("building_id", building.buildingid);
		startActivity(intent);
		
		
		
	}
	/**
	 * 请求楼盘数据
	 * @param params
	 * @param searchType
	 * @param buildingInfo
	 * @param sortOrder
	 * @param pageno
	 */
	public void getSearchBuilding(RequestParams params, final int searchType, 
			final BuildingInfo buildingInfo, String sortOrder, final int pageno) {
		// Keeps the call's arguments in the mLast fields. mLastParams is taken before a null params is
		// replaced, so it stays null in that case.
		Log.d("guojun", "step2------aaaaa");
		mLastParams = params;
		mLastSearchType = searchType;
		mLastBuildingInfo = buildingInfo;
		mLastSortOrder = sortOrder;
		String url = "building/searchbuilding/";
		if (searchType == SEARCH_TYPE_RECOMMEND_BUILDING) {
			url = "building/tjbuilding/";
		}
		//显示全部按钮显示
		if(searchType == SEARCH_TYPE_SEARCH_KEYWORDS)
			mShowAllView.setVisibility(View.VISIBLE);
		else
			mShowAllView.setVisibility(View.GONE);		
		// A null input gets a new params object. The page, look mode and sort keys are then
		// written into whichever object is used, so a caller's params object is changed in place.
		if (params == null) {
			params = new RequestParams();
		}
		params.put("pagesize", "10");
		params.put("pageno", pageno);
		if (searchType == SEARCH_TYPE_TUODAI) {
			params.put("lookmode", "0");			
		} else if (searchType == SEARCH_TYPE_ZIDAI) {
			params.put("lookmode", "1");
		}
		if (!TextUtils.isEmpty(sortOrder)) {
			params.put("sort", sortOrder);
		}
		
		HttpRequest.get(url, params, new HttpRequest.HttpResponseHandler(mActivity) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					// count arrives as a string and is parsed with Integer.valueOf. The checks
					// below compare it to 10, the page size sent above.
					String count = response.getString("count");
					if(Integer.valueOf(count).intValue()==0 ){
						HomeFragment.showMoreButton("");
					}
					// Only an empty first page shows the no-result view. An empty later page, for
					// example count "0" on page 3, falls into the else branch; it clears the
					// more-button flag and leaves the earlier rows as they are.
					if("0".equals(count) && pageno == 1){
						mListView.setVisibility(View.GONE);
						mNoResultView.setVisibility(View.VISIBLE);
					}else{
						JSONArray list = response.getJSONArray("list");
						Gson gson = new Gson();
						List<Building> buildingList = gson.fromJson(
								list.toString(), new TypeToken<List<Building>>() {
								}.getType());
						// Page 1 replaces whatever earlier searches loaded; later pages are
						// appended at the end.
						if (pageno == 1) {
							mBuildingList.clear();
						}
						// Example: count 25 sets "1", while count 7 sets the empty string, as
						// count 0 already did above.
						if(Integer.valueOf(count).intValue()<10){
							HomeFragment.showMoreButton("");
						}else{
							HomeFragment.showMoreButton("1");
						}
						
						if(Integer.valueOf(count).intValue()>0){
							mBuildingList.addAll(mBuildingList.size(), buildingList);
							// The search type and buildingInfo of this request, not the mLast
							// fields, decide the filtering.
							displayBuildingList(searchType, buildingInfo, pageno);
							Log.d("zheng", "size:" + mBuildingList.size());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	public void getSearchBuilding(final RequestParams params, final int searchType, 
			final BuildingInfo buildingInfo, final int pageno){
		Log.d("guojun", "step1------aaaaa");
		// Passing null for the sort order means no sort parameter is sent.
		getSearchBuilding(params,searchType,buildingInfo,null,pageno);
	}
	
	/**
	 * 是否需要过滤地区/单价
	 * @param searchType
	 * @return <code>true</code>:需要过滤
	 */
	private boolean needFilter(int searchType) {
		return searchType == SEARCH_TYPE_AREA || searchType == SEARCH_TYPE_PRICE;
	}
	
	/**
	 * For AREA and PRICE, a new list holds only the buildings whose area or nprice equals
	 * buildingInfo's. The comparison uses TextUtils.equals, so two nulls match, and buildingInfo
	 * must be non-null in these cases. Other types show mBuildingList itself. Example: with area
	 * "A" and no loaded building in "A", the no-result view shows even though mBuildingList has
	 * rows.
	 */
	protected void displayBuildingList(int searchType, BuildingInfo buildingInfo, int pageno) {
		List<Building> targetBuildingList = mBuildingList;
		if (needFilter(searchType)) {
			targetBuildingList = new ArrayList<Building>();
			for (Building building : mBuildingList) {
				switch (searchType) {
				case SEARCH_TYPE_AREA:
					if (TextUtils.equals(buildingInfo.area, building.area)) {
						targetBuildingList.add(building);
					}
					break;

				case SEARCH_TYPE_PRICE:
					if (TextUtils.equals(buildingInfo.nprice, building.nprice)) {
						targetBuildingList.add(building);
					}
				default:
					break;
				}
			}
		}
		if (targetBuildingList.size() == 0) {
			mListView.setVisibility(View.GONE);
			mNoResultView.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			mNoResultView.setVisibility(View.GONE);
			updateBuildingList(targetBuildingList, pageno);
		}
	}
	
	private void updateBuildingList(List<Building> targetBuildingList, int pageno) {
		
		
	
		
		// A new adapter replaces the old one on every page. Rows reuse convertView when one is
		// given, so each view below is set on every call, with visibility set both ways, to clear
		// what a previous building left.
		BaseAdapter adapter = new BaseArrayListAdapter<Building>(mActivity, targetBuildingList) {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Log.d("zheng", "count:" + getCount());
				Building building = getItem(position);
			
				
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.layout_building_item, parent, false); 
					}
				
					ImageView buildingPic = ViewHolder.get(convertView, R.id.building_pic);
					// With no pic_mobile, a bundled drawable is decoded and shown with rounded
					// corners, using a radius argument of 30.
					if (!TextUtils.isEmpty(building.pic_mobile))
					ImageLoader.getInstance().displayImage(
							building.pic_mobile, buildingPic,
							ImageLoadOptions.getAvatarOptions());	
					else
					{
						Bitmap bm = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.test_banner);
						buildingPic.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(bm, 30));
					}
					TextView buildingName = ViewHolder.get(convertView,R.id.building_name);
					buildingName.setText(building.sname);
					TextView buildPrice = ViewHolder.get(convertView,R.id.building_price);
					buildPrice.setText(building.nprice+"元/平");
					ViewGroup featureContainer = ViewHolder.get(convertView,R.id.feature_container);
					RecommendUtil.initBuildingFeatures(mActivity, featureContainer, building.nfeature, 3);
					TextView location1 = ViewHolder.get(convertView,R.id.location1);
					location1.setText(building.city);
					TextView location2 = ViewHolder.get(convertView,R.id.location2);
					location2.setText(building.area);
					
					TextView lookbonus = ViewHolder.get(convertView,R.id.look_bonus_tv);
					TextView lookbonustop = ViewHolder.get(convertView,R.id.look_bonus_top_tv);
					String arrivemoney = building.arrivemoney.toString().trim();
					// A bonus of "0" or blank hides both bonus views; any other value is shown as
					// text.
					if(arrivemoney.equals("0")||arrivemoney.equals("")){
						lookbonus.setVisibility(View.GONE);
						lookbonustop.setVisibility(View.GONE);
					}else{   //带看奖金显示
						lookbonus.setText(arrivemoney);
						lookbonus.setVisibility(View.VISIBLE);
						lookbonustop.setVisibility(View.VISIBLE);
					}
					TextView hireType = ViewHolder
							.get(convertView, R.id.hire_type);
					TextView hireName = ViewHolder.get(convertView,
							R.id.hire_num);
					LinearLayout commissionLL = ViewHolder
							.get(convertView,R.id.commission_ll);

					// With no buildyj, shows the commission range instead, e.g. money1 1000 and
					// money2 2000 give "返佣:1000-2000元/套". It also gives the row weight 1 and a 15
					// px top margin, which a row with buildyj gives back.
					if (building.buildyj.toString().trim().equals("")) {
						hireType.setVisibility(View.GONE);
						hireName.setVisibility(View.VISIBLE);
						hireName.setText("返佣:" + building.money1 + "-"
								+ building.money2 + "元/套");	
						LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1);
						lp.setMargins(0, 15, 0, 0);
						commissionLL.setLayoutParams(lp);
							
					} else {
						// When buildyj is set, it labels the hire type, and the commission line is
						// built from qpoint and fpoint by RecommendUtil.
						hireType.setVisibility(View.VISIBLE);
						hireName.setVisibility(View.VISIBLE);
						hireType.setText(building.buildyj);						
						commissionLL.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						SpannableString sp=RecommendUtil.getFQPointString(mActivity, building.qpoint,building.fpoint);
						hireName.setText(sp);
					}


		
				return convertView;
			}
		};
		// The click listener is set again with each new adapter; onItemClick reads the row through
		// this adapter.
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		adapter.notifyDataSetChanged();
	}
	/**
	 * Adds nothing to the base teardown. mBuildingList and the mLast fields live on the fragment
	 * instance, so they outlast the view.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
