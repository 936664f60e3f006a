/*
 * Shows a list of buildings that is either passed in through setBuildingList or fetched from the
 * server in a single request of up to 200 records. getSearchBuilding adds the page size, lookmode
 * and sort to the caller's params, replaces mBuildingList with the parsed answer, then calls
 * displayBuildingList. That method keeps only matching buildings for area and price searches,
 * using price bands for price, and either shows the no-result view or gives the list to a new
 * adapter. getSearchBuilding and setBuildingList use the views set in initViews, so that method
 * must have run first. Tapping a row opens BuildingDetailActivity with that building's id.
 */
package com.obnevel.recommend;

import android.annotation.SuppressLint;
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
import com.obnevel.recommend.util.RecommendUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 楼盘列表，用于展示从服务器端查找到的楼盘列表
 * 
 */
@SuppressLint("ValidFragment")
public class BuildingListFragment extends BaseRecommendFragment implements AdapterView.OnItemClickListener {
    /**
     * Values sent as the "sort" param: the price field, then the direction.
     */
    public static final String SORT_ORDER_DESC = "nprice,desc";
    public static final String SORT_ORDER_ASC = "nprice,asc";

    /**
     * getSearchBuilding branches on these types: 7 changes the endpoint, 6 shows the show-all
     * view, 4 and 5 set lookmode, and 1 and 2 filter locally.
     */
    public static final int SEARCH_TYPE_CITY = 0;
    public static final int SEARCH_TYPE_AREA = 1;
    public static final int SEARCH_TYPE_PRICE = 2;
    public static final int SEARCH_TYPE_ALL = 3;
    public static final int SEARCH_TYPE_TUODAI = 4;
    public static final int SEARCH_TYPE_ZIDAI = 5;
    public static final int SEARCH_TYPE_SEARCH_KEYWORDS = 6; // 关键字查找
    public static final int SEARCH_TYPE_RECOMMEND_BUILDING = 7; // 推荐楼盘

    /**
     * Holds the list last given to setBuildingList or parsed from a response, and each of those
     * replaces the list as a whole. It stays null until one of them runs.
     */
    private List<Building> mBuildingList;
    private ListView mListView;
    private TextView mNoResultView;
    private TextView mShowAllView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_build_list, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews() {
        mListView = findViewById(R.id.building_list);
        mListView.setFocusable(false);
        mNoResultView = findViewById(R.id.no_result);
        mShowAllView = findViewById(R.id.show_all);
    }
    /**
     * 设置显示的楼盘列表
     * @param buildingList 要显示的楼盘列表
     */
    public void setBuildingList(List<Building> buildingList){
    	// This shows the given list without filtering and without changing which of the list and
    	// no-result views is visible. An empty list gives an empty ListView, not the no-result
    	// view.
    	mBuildingList = buildingList;
    	updateBuildingList(mBuildingList);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void init() {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // The item comes from the adapter's list, which is the filtered list when filtering
        // applies, so the position matches the tapped row.
        Building building = (Building) adapterView.getItemAtPosition(pos);
        Intent intent = new Intent();
        intent.setClass(mActivity, BuildingDetailActivity.class);
        intent.putExtra("building_id", building.buildingid);
        startActivity(intent);
    }

    /**
     * 
     * @param params 查找楼盘的参数集
     * @param searchType 查找方式（按照区域查、按照价格查。。。）
     * @param buildingInfo 楼盘查找过滤 用户的选择信息
     * @param sortOrder 查找楼盘的排序方式
     */
    public void getSearchBuilding(RequestParams params, int searchType, final BuildingInfo buildingInfo, final String sortOrder) {
        String url = "building/searchbuilding/";
        // Recommended buildings use a different endpoint but send the same params.
        if(searchType==SEARCH_TYPE_RECOMMEND_BUILDING){
        	url = "building/tjbuilding/";
        }
        // The show-all view is set on every call, so it stays visible only while the latest search
        // is a keyword search.
        if(searchType == SEARCH_TYPE_SEARCH_KEYWORDS){
        	mShowAllView.setVisibility(View.VISIBLE);
        }else{
        	mShowAllView.setVisibility(View.GONE);
        }
        if (params == null) {
            params = new RequestParams();
        }
        // 每次最多查找200条楼盘记录
        params.put("pagesize", "200");
        
        // Because put replaces a key, TUODAI and ZIDAI overwrite any lookmode the caller already
        // put in params.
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
                    String count = response.getString("count");
                    // A "0" count shows the no-result view and leaves mBuildingList holding the
                    // previous results.
                    if ("0".equals(count)) {
                        mListView.setVisibility(View.GONE);
                        mNoResultView.setVisibility(View.VISIBLE);
                    } else {
                        JSONArray list = response.getJSONArray("list");
                        Gson gson = new Gson();
                        // The parsed answer replaces the old list as a whole, so nothing from an
                        // earlier search stays.
                        mBuildingList = gson.fromJson(list.toString(),
                                new TypeToken<List<Building>>() {
                                }.getType());
                        // 显示楼盘列表
                        displayBuildingList(searchType, buildingInfo);
                        Log.d("BuildingList", "size:" + mBuildingList.size());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 不指定排序方式查找楼盘
     * @param params
     * @param searchType
     * @param buildingInfo
     */
    public void getSearchBuilding(RequestParams params, int searchType, BuildingInfo buildingInfo) {
        // With a null sort order, no "sort" param is added here; only a sort the caller already
        // put in params is sent.
        getSearchBuilding(params, searchType, buildingInfo, null);
    }
    
    private boolean needFilter(int searchType) {
        return searchType == SEARCH_TYPE_AREA||searchType == SEARCH_TYPE_PRICE;
    }

    /**
     * For area or price searches this builds a new list of matches, so buildingInfo must not be
     * null for those types, while mBuildingList itself is left unfiltered. Every other type shows
     * the whole list.
     */
    protected void displayBuildingList(int searchType, BuildingInfo buildingInfo) {
        List<Building> targetBuildingList = mBuildingList;
        if (needFilter(searchType)) {
            targetBuildingList = new ArrayList<Building>();
            for (Building building : mBuildingList) {
                switch (searchType) {
                case SEARCH_TYPE_AREA:
                    // Besides an exact match, the building's area must be non-empty, so a blank
                    // area never matches a blank choice. building.area must not be null here.
                    if (TextUtils.equals(buildingInfo.area, building.area)&&!building.area.equals("")) {
                        targetBuildingList.add(building);
                    }
                    break;
                case SEARCH_TYPE_PRICE:
                	// 价格无法解析时按0处理
                	int chosenPrice = 0,buildingPrice = 0;
                	try{
                		chosenPrice = Integer.valueOf(buildingInfo.nprice);
                	}catch(Exception e){
                	}
                	try{
                		// Because an unparsed price counts as 0, a building with no valid price is
                		// kept whenever the chosen price is 8000 or less. For example, a chosen
                		// "abc" and a building "7000" both land in the first band.
                		buildingPrice = Integer.valueOf(building.nprice);
                	}catch(Exception e){
                	}                	
                	Log.i("BuildingSearch", chosenPrice+"===="+buildingPrice);
                	// Both prices must fall in the same band: up to 8000, 8000-15000, 15000-25000,
                	// 25000-35000, 35000-50000, or above 50000. Lower bounds are exclusive. For
                	// example, a choice of 12000 keeps a 9500 building and drops a 16000 one.
                	if((chosenPrice<=8000)&&(buildingPrice<=8000)){
                		targetBuildingList.add(building);
                		Log.i("BuildingSearch", chosenPrice+"===="+buildingPrice);
                	}                
                	else if((chosenPrice<=15000&&(chosenPrice>8000))&&(buildingPrice<=15000)&&(buildingPrice>8000)){
                		targetBuildingList.add(building);
                		Log.i("BuildingSearch", chosenPrice+"====aaa"+buildingPrice);
                	}                
                	else if((chosenPrice<=25000&&(chosenPrice>15000))&&(buildingPrice<=25000)&&(buildingPrice>15000)){
                		targetBuildingList.add(building);
                		Log.i("BuildingSearch", chosenPrice+"====bb"+buildingPrice);
                	}
                	else if((chosenPrice<=35000&&(chosenPrice>25000))&&(buildingPrice<=35000)&&(buildingPrice>25000)){
                		targetBuildingList.add(building);
                		Log.i("BuildingSearch", chosenPrice+"====ccc"+buildingPrice);
                	}
                	else if((chosenPrice<=50000&&(chosenPrice>35000))&&(buildingPrice<=50000)&&(buildingPrice>35000)){
                		targetBuildingList.add(building);
                		Log.i("BuildingSearch", chosenPrice+"====ddd"+buildingPrice);
                	}
                	else if(chosenPrice>50000&&buildingPrice>50000){
                		targetBuildingList.add(building);
                		Log.i("BuildingSearch", chosenPrice+"====eee"+buildingPrice);
                	}
                	break;
                }
                
            }
        }
        // If filtering leaves nothing, the no-result view is shown even though mBuildingList has
        // records.
        if(targetBuildingList.size()==0){
        	mListView.setVisibility(View.GONE);
        	mNoResultView.setVisibility(View.VISIBLE);
        }else{
        	mListView.setVisibility(View.VISIBLE);
        	mNoResultView.setVisibility(View.GONE);
        	updateBuildingList(targetBuildingList);
        }
        
    }

    /**
     * Each call makes a new adapter over the given list and resets the click listener, so the
     * ListView is rebuilt rather than updated.
     */
    private void updateBuildingList(List<Building> targetBuildingList) {
        BaseAdapter adapter = new BaseArrayListAdapter<Building>(mActivity, targetBuildingList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                Log.d("BuildingList", "count:" + getCount());
                Building building = getItem(position);
                // A recycled row keeps the values of an earlier building, so every field below is
                // set again for each position.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.layout_building_item, parent, false);
                }
                ImageView buildingPic = ViewHolder.get(convertView, R.id.building_pic);
                // A row with a picture URL loads it through ImageLoader. A row without one shows
                // the bundled test_banner drawable, rounded with radius 30.
                if (!TextUtils.isEmpty(building.pic_mobile)) {
                    ImageLoader.getInstance().displayImage(building.pic_mobile, buildingPic,
                                                           ImageLoadOptions.getAvatarOptions());
                } else {
                    Bitmap bm = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.test_banner);
                    buildingPic.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(bm, 30));
                }

                TextView buildingName = ViewHolder.get(convertView, R.id.building_name);
                buildingName.setText(building.sname);

                TextView buildPrice = ViewHolder.get(convertView, R.id.building_price);
                buildPrice.setText(building.nprice + "元/平");
                // 设置楼盘特色点
                ViewGroup featureContainer = ViewHolder.get(convertView, R.id.feature_container);
                RecommendUtil.initBuildingFeatures(mActivity, featureContainer, building.nfeature, 3);

                //设置城市和地区
                TextView location1 = ViewHolder.get(convertView, R.id.location1);
                location1.setText(building.city);
                TextView location2 = ViewHolder.get(convertView, R.id.location2);
                location2.setText(building.area);

                //====设置看房奖励                
                TextView lookbonus = ViewHolder.get(convertView, R.id.look_bonus_tv);
                TextView lookbonustop = ViewHolder.get(convertView, R.id.look_bonus_top_tv);
                String arrivemoney = building.arrivemoney;
                // arrivemoney must not be null. Only "0" hides the bonus, so an empty string shows
                // an empty bonus view with its label.
                if(!arrivemoney.equals("0")){
                    lookbonus.setText(arrivemoney);
                    lookbonus.setVisibility(View.VISIBLE);
                    lookbonustop.setVisibility(View.VISIBLE);
                }else{
                	lookbonus.setVisibility(View.GONE);
                	lookbonustop.setVisibility(View.GONE);
                }

                //设置返佣套数或者佣金比例
                TextView hireType = ViewHolder.get(convertView, R.id.hire_type);
                TextView hireName = ViewHolder.get(convertView, R.id.hire_num);
                LinearLayout commissionLL = ViewHolder.get(convertView, R.id.commission_ll);
                // buildyj must not be null. A blank value shows a per-unit range: money1 500 and
                // money2 2000 give "返佣:500-2000元/套". The commission row then gets weight 1 and a
                // 15 px top margin.
                if(building.buildyj.toString().trim().equals("")){
                	hireType.setVisibility(View.GONE);
                	hireName.setVisibility(View.VISIBLE);
                	hireName.setText("返佣:"+building.money1+"-"+building.money2+"元/套");
                	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                			LinearLayout.LayoutParams.WRAP_CONTENT, 1);				 
    				lp.setMargins(0, 15, 0, 0);   
    				commissionLL.setLayoutParams(lp);
                }else{
                	hireType.setVisibility(View.VISIBLE);
                	hireName.setVisibility(View.VISIBLE);
                	hireType.setText(building.buildyj);
                	// 将佣金设置到视图上
                    SpannableString sp = RecommendUtil.getFQPointString(mActivity, building.qpoint, building.fpoint);
                    hireName.setText(sp);
                }
                return convertView;
            }
        };

        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        adapter.notifyDataSetChanged();
    }



}
