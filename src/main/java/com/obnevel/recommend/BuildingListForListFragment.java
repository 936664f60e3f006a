/*
 * Fetches building search results from the server ten records per page, adds them to one growing
 * list and shows them in a ListView. A full getSearchBuilding call builds a RequestParams and
 * keeps it, with the search type, filter info and sort order, so that getSearchBuilding(int) can
 * ask for later pages of the same search. Each answer is checked against a counter of page-1
 * searches, so an answer to an older search is dropped. The parsed page is appended (after
 * clearing on page 1), filtered locally for area or price searches, and put in a fresh adapter.
 * The code also sets CorpBuildingFragment's more button, and tapping a row opens
 * BuildingDetailActivity with that building's id.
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
import com.obnevel.recommend.fragments.CorpBuildingFragment;
import com.obnevel.recommend.util.RecommendUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页加载的楼盘列表
 */
@SuppressLint("ValidFragment")
public class BuildingListForListFragment extends BaseRecommendFragment implements AdapterView.OnItemClickListener {
    /**
     * Values sent as the "sort" param: the price field, then the direction.
     */
    public static final String SORT_ORDER_DESC = "nprice,desc";
    public static final String SORT_ORDER_ASC = "nprice,asc";

    /**
     * getSearchBuilding branches on these types: 7 changes the endpoint, 6 shows the show-all
     * view, 4 and 5 set lookmode, and 1 and 2 filter the results locally. Types 0 and 3 change
     * nothing and take the default path.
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
     * One list instance holds every page of the current search. Only a page-1 answer with records
     * clears it, and later pages are appended to it.
     */
    private List<Building> mBuildingList = new ArrayList<Building>();
    
    private ListView mListView;
    private TextView mNoResultView;
    private TextView mShowAllView;

    /**
     * Holds the page of the latest request. It is set when the request is sent, not when the
     * answer arrives.
     */
    public int pageNo;
    /**
     * This is the same object that the filters are put into, so it keeps every filter of the first
     * page. Later pages only overwrite pagesize and pageno on it.
     */
    private RequestParams mLastParams;
    /** Counts the page-1 searches; an answer to an earlier one is dropped. */
    private int mQuery;
    private int mLastSearchType;
    private BuildingInfo mLastBuildingInfo;
    private String mLastSortOrder;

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

    @Override
    protected void initEvents() {

    }

    @Override
    protected void init() {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // The item comes from the list the adapter holds. For area and price searches that is the
        // filtered list, so the position matches the row the user tapped.
        Building building = (Building) adapterView.getItemAtPosition(pos);
        Intent intent = new Intent();
        intent.setClass(mActivity, BuildingDetailActivity.class);
        intent.putExtra("building_id", building.buildingid);
        startActivity(intent);
    }

    /**
     * 
     * @param lookmode 看房方式，-1表示不限
     * @param npricerage 价格范围，-1表示不限
     * @param nfeature 楼盘特色
     * @param buildingclassid 楼盘类型，"0"表示全部
     * @param fpoint 佣金点数，-1表示不限
     * @param province 省份
     * @param City 城市
     * @param area 地区
     * @param sname 楼盘名
     * @param searchType
     * @param buildingInfo
     * @param sortOrder
     * @param pageno 页码
     */
    public void getSearchBuilding(int lookmode, int npricerage, String nfeature,
            String buildingclassid, int fpoint, String province, String City,
            String area, String sname,int searchType, final BuildingInfo buildingInfo,
            final String sortOrder,final int pageno) {
        // Passing null params makes the full overload start from a new RequestParams.
        getSearchBuilding(null, lookmode, npricerage, nfeature, buildingclassid, fpoint, province, City, area, sname, searchType, buildingInfo, sortOrder, pageno);
    }

    /** The same search, starting from params that the caller has already filled (or null). */
    public void getSearchBuilding(RequestParams params, int lookmode, int npricerage, String nfeature,
            String buildingclassid, int fpoint, String province, String City,
            String area, String sname,int searchType, final BuildingInfo buildingInfo,
            final String sortOrder,final int pageno) {
        // Remember the type, filter info and sort of the latest search, and (below) its params.
        mLastSearchType = searchType;
        // These are stored before the request is sent, so getSearchBuilding(int) can repeat the
        // search even before the first answer arrives.
        pageNo = pageno;
        mLastBuildingInfo = buildingInfo;
        mLastSortOrder = sortOrder;
        // Page 1 increments the counter and takes the new value, and later pages reuse the current
        // value. Example: search A gets 1, then search B gets 2. A late answer for A carries 1,
        // does not match 2, and is dropped, while B's page 2 carries 2 and is kept.
        final int query = pageno == 1 ? ++mQuery : mQuery;
        String url = "building/searchbuilding/";
        Log.d("BuildingSearch", "step2------aaaaa");
        // Recommended buildings use a different endpoint but send the same params.
        if(searchType==SEARCH_TYPE_RECOMMEND_BUILDING){
        	url = "building/tjbuilding/";
        }
        // The show-all view is set on every call, so it stays visible only while the latest search
        // is a keyword search.
        if(searchType == SEARCH_TYPE_SEARCH_KEYWORDS){
        	mShowAllView.setVisibility(View.VISIBLE);
        }
        else{
        	mShowAllView.setVisibility(View.GONE);
        }
        if (params == null) {
            params = new RequestParams();
        }
        // The params are kept before the filters below are added, but since it is the same object,
        // the stored params end up holding them all.
        mLastParams = params;
        // 加载更多楼盘的时候，每次加载10条记录
        params.put("pagesize", "10");
        // 加载的页码
        params.put("pageno", pageno);
        
        // TUODAI sends lookmode 0 and ZIDAI sends 1. An explicit lookmode below replaces this
        // value, because put overwrites the same key.
        if (searchType == SEARCH_TYPE_TUODAI) {
            params.put("lookmode", "0");
        } else if (searchType == SEARCH_TYPE_ZIDAI) {
            params.put("lookmode", "1");
        }
        // 看房方式
        if(lookmode != -1){
    		params.put("lookmode", lookmode);
        }
        // 价格范围
        if(npricerage != -1){
        	params.put("npricerage", npricerage);
        }
        // 楼盘特色
        if (!TextUtils.isEmpty(nfeature) && !nfeature.equals("不限")) {
    		params.put("nfeature", nfeature);
        }
        // "0" means all building types, so no buildingclassid is sent.
        if (!TextUtils.isEmpty(buildingclassid) && !buildingclassid.equals("0")) {
            params.put("buildingclassid", buildingclassid);
        }
        if(fpoint != -1){
        	params.put("fpoint", fpoint);
        }
        if (!TextUtils.isEmpty(province)) {
            params.put("province",province);
        }
        if (!TextUtils.isEmpty(City)) {
            params.put("City", City);
        }
        if (!TextUtils.isEmpty(area)) {
            params.put("area", area);
        }
        if (!TextUtils.isEmpty(sname)) {
            params.put("sname", sname);
        }
        if (!TextUtils.isEmpty(sortOrder)) {
            params.put("sort", sortOrder);
        }
        HttpRequest.get(url, params, new HttpRequest.HttpResponseHandler(mActivity) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // Drops any answer whose page-1 search has since been replaced by a newer one.
                if (query != mQuery) return;
                try {
                    String count = response.getString("count");
                    // 如果该城市暂时没有相关的楼盘，则隐藏更多
                    if(Integer.valueOf(count)==0){
                    	CorpBuildingFragment.showMoreButton("");
                    }
                    // The no-result view appears only for page 1. A later page with count "0"
                    // leaves the rows already shown as they are.
                    if ("0".equals(count)&&pageno==1) {
                        mListView.setVisibility(View.GONE);
                        mNoResultView.setVisibility(View.VISIBLE);
                    } else {
                        JSONArray list = response.getJSONArray("list");
                        Gson gson = new Gson();
                        List<Building> buildingList = gson.fromJson(list.toString(),
                                new TypeToken<List<Building>>() {
                                }.getType());
                        //如果是第一次加载的话，先清空动态数组。
                        if(pageno==1){
                        	mBuildingList.clear();
                        }
                        // 如果记录数量不足一页，就隐藏更多
                        if(Integer.valueOf(count)<10){
                        	CorpBuildingFragment.showMoreButton("");
                        }else{
                        	CorpBuildingFragment.showMoreButton("1");
                        }
                        // 加载到数据之后
                        if(Integer.valueOf(count)>0){
                        	//就addAll到动态数组中
                        	mBuildingList.addAll(mBuildingList.size(),buildingList);
                        	 // 显示楼盘列表
                            displayBuildingList(searchType, buildingInfo,pageno);
                            Log.d("BuildingList", "size:" + mBuildingList.size());
                        }
                       
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Asks for another page of the latest search. Its params already hold every filter, the
     * keywords and the lookmode it sent, so TUODAI and ZIDAI are not applied again over an
     * explicit lookmode.
     */
    public void getSearchBuilding(int pageno) {
        int type = mLastSearchType == SEARCH_TYPE_TUODAI || mLastSearchType == SEARCH_TYPE_ZIDAI ? SEARCH_TYPE_ALL : mLastSearchType;
        // The blank strings and -1 values add no filters, so the stored params are sent again with
        // only pageno changed; for example, pageno 3 asks for the third page. If no search has run
        // yet, mLastParams is null and a new, unfiltered RequestParams is made.
        getSearchBuilding(mLastParams, -1, -1, "", "", -1, "", "", "", "", type, mLastBuildingInfo, mLastSortOrder, pageno);
    }

    /**
     * Only area and price searches filter the downloaded list on the device.
     */
    private boolean needFilter(int searchType) {
        return searchType == SEARCH_TYPE_AREA||searchType == SEARCH_TYPE_PRICE;
    }

    /**
     * For area or price searches, this builds a new list of the buildings whose area or nprice
     * string exactly equals the one in buildingInfo, so buildingInfo must not be null for those
     * types. mBuildingList itself is never filtered, so every page stays available for the next
     * call.
     */
    protected void displayBuildingList(int searchType, BuildingInfo buildingInfo,int pageno) {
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
                	if(TextUtils.equals(buildingInfo.nprice, building.nprice)){
                		targetBuildingList.add(building);
                	}
                	break;
                }
                
            }
        }
        // If filtering leaves nothing, the no-result view is shown even when mBuildingList has
        // records.
        if(targetBuildingList.size()==0){
        	mListView.setVisibility(View.GONE);
        	mNoResultView.setVisibility(View.VISIBLE);
        }else{
        	mListView.setVisibility(View.VISIBLE);
        	mNoResultView.setVisibility(View.GONE);
        	updateBuildingList(targetBuildingList,pageno);
        }
        
    }

    /**
     * Each call makes a new adapter over the given list, so a page load rebuilds the whole
     * ListView rather than updating the old adapter.
     */
    private void updateBuildingList(List<Building> targetBuildingList,int pageno) {
        BaseAdapter adapter = new BaseArrayListAdapter<Building>(mActivity, targetBuildingList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                Log.d("BuildingList", "count:" + getCount());
                Building building = getItem(position);
                // A recycled row keeps the views and values of an earlier building, so every field
                // below is set again for each position.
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
                // arrivemoney must not be null. Both "0" and "" hide the bonus text and its top
                // label together.
                if(!arrivemoney.equals("0")&&!arrivemoney.equals("")){
                    lookbonus.setText(arrivemoney);
                    lookbonus.setVisibility(View.VISIBLE);
                    lookbonustop.setVisibility(View.VISIBLE);
                }else{
                	lookbonus.setVisibility(View.GONE);
                	lookbonustop.setVisibility(View.GONE);
                }
                
               
                //===================
                //设置返佣套数或者佣金比例
                TextView hireType = ViewHolder.get(convertView, R.id.hire_type);
                TextView hireName = ViewHolder.get(convertView, R.id.hire_num);
                LinearLayout commissionLL = ViewHolder.get(convertView, R.id.commission_ll);
                // buildyj must not be null. A blank buildyj shows a per-unit range: money1 1000
                // and money2 3000 give "返佣:1000-3000元/套". The commission row then gets weight 1
                // and a 15 px top margin, which a row with buildyj gives back.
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
                	commissionLL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                			LinearLayout.LayoutParams.WRAP_CONTENT));
                	// 将佣金设置到视图上
                    SpannableString sp = RecommendUtil.getFQPointString(mActivity, building.qpoint, building.fpoint);
                    hireName.setText(sp);
                }
                return convertView;
            }
        };

        // The click listener is set again along with each new adapter, so tapping rows keeps
        // working after every page load.
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        adapter.notifyDataSetChanged();
    }

}
