/*
 * Lets the user pick buildings from the list that the report/paybuildings/ endpoint returns for
 * one recommendation, then hands their names and pay deposit ids back to the calling activity.
 * onCreate builds the views. initEvents then reads the intent extras and starts the request, and
 * the response fills mBuildings, which showBuildingList wraps in a fresh adapter. Item clicks add
 * to mSelectBuildings, shown as removable chips unless single select is on. sendBackResult turns
 * that list into two index-aligned string arrays. recommandId has to be read from the intent
 * before startSearch runs, because the request sends it as a parameter.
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

/**
 * Description: 支付佣金素在的楼盘
 */
public class SearchBuildingForMoney extends BaseSearchActivity implements AdapterView.OnItemClickListener,View.OnFocusChangeListener{
    private BaseListAdapter<Building> mAdapter;
    private List<Building> mBuildings;
    private List<Building> mDefaultBuildings;
    private String mBuildingName;
    private String mCityId;

    private final List<Building> mSelectBuildings = new ArrayList<Building>();
    private boolean mSingleSelect = false;// 是否单选，默认为多选
    private int mMaxSelectCount = 1;// 最多能选择的楼盘数目

    private String recommandId;

    private ViewGroup mAimBuildingContainer;// 选择框的容器
    private TextView mCancelSearchView;
    private LinearLayout SearchLL;
    private Button BtnOK;
    protected LinearLayout BackLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before super.onCreate and setContentView, since
        // Android rejects window features once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_building);

        // initViews runs first because initEvents starts the request whose callback writes into
        // the list and the no-result view.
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
        SearchLL = (LinearLayout)findViewById(R.id.search_ll);
        SearchLL.setVisibility(View.GONE);
        BtnOK = (Button)findViewById(R.id.btn_ok);
        BtnOK.setVisibility(View.VISIBLE);
        BtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected the activity still returns RESULT_OK, but with no data
                // Intent, so the caller receives no building arrays.
                if (mSelectBuildings.size() == 0){
                    SearchBuildingForMoney.this.setResult(RESULT_OK);
                    SearchBuildingForMoney.this.finish();
                }else{
                    sendBackResult();
                }
            }
        });
        BackLL = (LinearLayout)findViewById(R.id.back_ll);
        BackLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the default RESULT_CANCELED for the caller.
                SearchBuildingForMoney.this.finish();
            }
        });
    }

    @Override
    protected void initEvents() {
        mSingleSelect = getIntent().getBooleanExtra("single_select", false); // 是否是单选
        mCityId = getIntent().getStringExtra("city_id"); // id

        // Read before startSearch below, which sends this value as the recommendid parameter.
        recommandId = getIntent().getStringExtra("recommandid");
        if (mSingleSelect) {
            mMaxSelectCount = 1;
        }
        mBuildingName = getIntent().getStringExtra("building_name"); // 填写输入楼盘
        // The first search uses the initial building name, so its result becomes the default list
        // that onCancelClick restores.
        startSearch(mBuildingName);
    }

    /**
     * Matches by buildingid rather than by object, so the same building from a fresh response
     * still counts as selected.
     */
    private boolean isSelectedBuilding(Building targetBuilding) {
        for (Building building : mSelectBuildings) {
            if (TextUtils.equals(building.buildingid, targetBuilding.buildingid)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The limit is checked before the clicked item is read. mMaxSelectCount is 1 wherever it
        // is set here, so after one pick any further click only shows the toast until that chip is
        // removed.
        if (mSelectBuildings.size() >= mMaxSelectCount) {
            showCustomToast("最多能选" + mMaxSelectCount + "个楼盘");
            return;
        }
        final Building building = (Building) parent.getItemAtPosition(position);
        if (!isSelectedBuilding(building)) {
            mSelectBuildings.add(building);
            // In single select mode the first pick ends the activity at once.
            if (mSingleSelect) {
                sendBackResult();
            } else {
                final TextView aimBuilding = (TextView) mInflater.inflate(R.layout.layout_aim_building, mAimBuildingContainer, false);
                aimBuilding.setText(building.sname);
                aimBuilding.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the same Building instance that was added, which frees a slot
                        // under the selection limit.
                        mSelectBuildings.remove(building);
                        mAimBuildingContainer.removeView(aimBuilding);
                    }
                });
                mAimBuildingContainer.addView(aimBuilding);
            }
        }
    }

    private void sendBackResult() {
        // Both arrays share an index. For example, picking A then B gives names [A, B] and ids
        // [A's id, B's id], in selection order.
        String[] buildingNames = new String[mSelectBuildings.size()];
        String[] buildingIds = new String[mSelectBuildings.size()];
        int i = 0;
        for (Building building : mSelectBuildings) {
            buildingNames[i] = building.sname;
            // The returned id is the pay deposit id, not the buildingid used for the duplicate
            // check.
            buildingIds[i] = building.paydepositid;
            ++i;
        }
        Intent data = new Intent();
        data.putExtra("building_names", buildingNames);
        data.putExtra("building_ids", buildingIds);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void startSearch(final String buildingName) {
        // buildingName is not sent. The request carries only a page size of 100 and the
        // recommendation id.
        RequestParams params = new RequestParams();
        params.put("pagesize", 100);
        params.put("recommendid", recommandId);
        HttpRequest.get("report/paybuildings/", params, new HttpRequest.HttpResponseHandler(this){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    TextView noResultView = (TextView)findViewById(R.id.no_result);
                    int count = response.getInt("count");
                    // A zero count shows the no-result view and leaves mBuildings and the current
                    // adapter as they were.
                    if (count == 0){
                        noResultView.setVisibility(View.VISIBLE);
                    }else {
                        noResultView.setVisibility(View.GONE);
                        JSONArray list = response.getJSONArray("list");
                        Gson gson = new Gson();
                        mBuildings = gson.fromJson(list.toString(),new TypeToken<List<Building>>() {}.getType());
                        // Only the call made with the initial name records the default list. Any
                        // other name shows the search-result marker instead.
                        if (TextUtils.equals(buildingName,mBuildingName)){
                            mDefaultBuildings = mBuildings;
                        }else {
                            findViewById(R.id.search_result).setVisibility(View.VISIBLE);
                        }
                        showBuildingList();
                    }

                } catch (JSONException e) {
                    // A missing or malformed count or list field is only logged, and the previous
                    // list stays on screen.
                    e.printStackTrace();
                }
            }
        });
    }

    private void showBuildingList() {
        // A new adapter is built on each call, so it reflects whatever list mBuildings refers to
        // at that moment.
        mAdapter = new BaseListAdapter<Building>(this, mBuildings) {
            @Override
            public View bindView(int position, View convertView, ViewGroup parent) {
                Building building = getItem(position);
                // Recycled rows are reused. The cast below relies on the row layout's root being a
                // TextView.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.layout_textview_list_item, parent, false);
                }
                TextView buildingView = (TextView) convertView;
                buildingView.setText(building.sname);
                buildingView.setTextColor(Color.parseColor("#777777"));
                return convertView;
            }
        };
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        Log.d("devuser","hasFocus:" + hasFocus);
    }

    /**
     * 取消输入框的值
     * @param view
     */
    public void onCancelClick(View view){
        Utility.hideSoftInput(this);
        findViewById(R.id.no_result).setVisibility(View.GONE);
        findViewById(R.id.search_result).setVisibility(View.GONE);
        // Goes back to the list from the initial search and hides both result markers.
        mBuildings = mDefaultBuildings;
        showBuildingList();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics session spans the time this
        // screen is in the foreground.
        MobclickAgent.onResume(this);
        //友盟统计
    }
    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }
}
