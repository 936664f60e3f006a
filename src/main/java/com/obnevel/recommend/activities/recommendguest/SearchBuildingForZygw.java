/*
 * Lets the user search buildings over HTTP and pick them, then returns their names and ids to the
 * calling screen. onCreate builds the views. initEvents then reads the single_select, city_id and
 * building_name extras and runs a first search for building_name. That first search's list is kept
 * in mDefaultBuildings so onCancelClick can bring it back. Each non-empty response replaces
 * mBuildings and rebuilds the list adapter. Taps collect buildings in mSelectBuildings, and
 * sendBackResult turns that list into two parallel string arrays, building_names and building_ids,
 * set as the activity result before finishing.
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
 * 推荐客户时搜索楼盘
 */
public class SearchBuildingForZygw extends BaseSearchActivity implements AdapterView.OnItemClickListener,View.OnFocusChangeListener{
	
    /**
     * Holds one inflated tag per picked building in multi-select mode; tapping a tag removes both
     * the tag and its building from mSelectBuildings.
     */
    private ViewGroup mAimBuildingContainer;
    
    /**
     * Buildings picked so far, in tap order; sendBackResult keeps this order in both returned
     * arrays.
     */
    private final List<Building> mSelectBuildings = new ArrayList<Building>();
    
    private boolean mSingleSelect = false;
    
    /**
     * Upper bound checked in onItemClick. Nothing here sets it above 1, so at most one building
     * can be picked in either mode; for example, a second tap shows the limit toast.
     */
    private int mMaxSelectCount = 1;
    
    /**
     * List currently shown; replaced by each search response with a non-zero count and by
     * onCancelClick.
     */
    private List<Building> mBuildings;
    /**
     * List from the search whose query equals the initial building_name; stays null if that search
     * found nothing or failed to parse.
     */
    private List<Building> mDefaultBuildings;
    
    private BaseListAdapter<Building> mAdapter;
    
    private String mCityId;
    
    private TextView mCancelSearchView;
    private Button BtnOK;
    protected LinearLayout BackLL;
    
    /**
     * Initial query from the building_name extra; startSearch compares its query against this to
     * tell the first search from later ones.
     */
    private String mBuildingName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏窗口标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature has to be called before any content is set, so it comes ahead of
		// setContentView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_building);
		// initViews must run before initEvents, because initEvents changes the visibility of
		// BtnOK, which initViews looks up.
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		super.initViews();
        setTitle("搜索楼盘");
        mSearchView.setQueryHint("请输入想查找楼盘名称的关键词");
        // The search field's inner TextView has no public id, so it is found by its framework
        // resource name in order to set a smaller text size.
        int textViewId = mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) mSearchView.findViewById(textViewId);
        textView.setTextSize(14);
        
        mAimBuildingContainer = (ViewGroup) findViewById(R.id.aim_buildings_container);
        mCancelSearchView = (TextView) findViewById(R.id.cancel_search);
        BtnOK = (Button) findViewById(R.id.btn_ok);
        BtnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With nothing picked, the caller gets RESULT_OK with no data Intent, so it
				// receives null data and no arrays.
				if(mSelectBuildings.size() == 0 )
				{
					setResult(RESULT_OK);
					finish();
				}
				else
				{
					// 返回结果给调用者
					sendBackResult();
				}				
				
			}
		});
        BackLL = (LinearLayout) findViewById(R.id.back_ll);
        BackLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
	}

	@Override
	protected void initEvents() {
        // 是否单个选择
        mSingleSelect = getIntent().getBooleanExtra("single_select", false);
        // 城市id
        mCityId = getIntent().getStringExtra("city_id");
        if (mSingleSelect) {
        	mMaxSelectCount = 1;
        	// In single mode the first tap returns right away, so the confirm button is hidden.
        	BtnOK.setVisibility(View.GONE);
        } else {
            BtnOK.setVisibility(View.VISIBLE);
        }
        
        mBuildingName = getIntent().getStringExtra("building_name");
        // An empty or missing name sends the request without the sname filter.
        startSearch(mBuildingName);
        
	}
	
	private boolean isSelectedBuilding(Building targetBuilding) {
		for (Building building : mSelectBuildings) {
			// Matches by buildingid, not by object, so the same building from a newer search still
			// counts as picked; TextUtils.equals also treats two null ids as equal.
			if (TextUtils.equals(building.buildingid, targetBuilding.buildingid)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The limit check runs before the duplicate check, so once the cap is reached even a tap
		// on an already picked building only shows the toast.
		if (mSelectBuildings.size() >= mMaxSelectCount) {
			showCustomToast("最多能选" + mMaxSelectCount + "个楼盘");
			return;
		}
		final Building building = (Building)parent.getItemAtPosition(position);
		if (!isSelectedBuilding(building)) {
			mSelectBuildings.add(building);
			// Single mode returns on the first new pick without adding a tag.
			if(mSingleSelect) {
				sendBackResult();
			} else {
				final TextView aimBuilding = (TextView)mInflater.inflate(R.layout.layout_aim_building, mAimBuildingContainer, false);
				aimBuilding.setText(building.sname);
				aimBuilding.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The listener captured the same instance that was added above, so remove
						// takes out exactly that entry.
						mSelectBuildings.remove(building);
						mAimBuildingContainer.removeView(aimBuilding);
					}
				});
				mAimBuildingContainer.addView(aimBuilding);
			}
		}
	}

	private void sendBackResult() {
		// Both arrays are sized from the same list and filled with one index, so names[i] and
		// ids[i] always describe the same building.
		String[] buildingNames = new String[mSelectBuildings.size()];
		String[] buildingIds = new String[mSelectBuildings.size()];
		int index = 0;
		for (Building building : mSelectBuildings) {
			buildingNames[index] = building.sname;
			buildingIds[index] = building.buildingid;
			index++;
		}
		Intent intent = new Intent();
		intent.putExtra("building_names", buildingNames);
		intent.putExtra("building_ids", buildingIds);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void startSearch(final String buildingName) {
        RequestParams params = new RequestParams();
        // Asks for up to 100 results in one page; no further pages are requested.
        params.put("pagesize", 100);
        // The name and city filters are each added only when non-empty, so an empty query lists
        // every building, narrowed only by city when one is given.
        if (!TextUtils.isEmpty(buildingName)) {
            params.put("sname", buildingName);
        }

        if (!TextUtils.isEmpty(mCityId)) {
            params.put("city", mCityId);
        }
        HttpRequest.get("building/searchbuilding/", params, new HttpRequest.HttpResponseHandler(this) {
        	
        	@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
                    TextView noResultView = (TextView)findViewById(R.id.no_result);
                    // A missing count or list throws JSONException, which is only printed and
                    // leaves the screen as it was.
                    int count = response.getInt("count");
                    // On zero results only the no-result view is shown; mBuildings and the adapter
                    // keep the previous list.
                    if (count == 0) {
                        noResultView.setVisibility(View.VISIBLE);
                    } else {
                        noResultView.setVisibility(View.GONE);
                        JSONArray data = response.getJSONArray("list");
                        Gson gson = new Gson();
                        mBuildings = gson.fromJson(data.toString(), new TypeToken<List<Building>>(){}.getType());
                        // The response whose query equals the initial name becomes the default
                        // list; any other query shows the search_result view instead. Two null
                        // names also compare equal here.
                        if (TextUtils.equals(buildingName, mBuildingName)) {
                            mDefaultBuildings = mBuildings;
                        } else {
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
        // A new adapter is built on every call over the current mBuildings reference, so
        // reassigning mBuildings needs another call to show up.
        mAdapter = new BaseListAdapter<Building>(SearchBuildingForZygw.this, mBuildings) {
            @Override
            public View bindView(int position, View convertView, ViewGroup parent) {
                Building building = getItem(position);
                if (convertView == null) {
                    // Rows are reused through convertView, and each bind resets the text, colour
                    // and size.
                    convertView = mInflater.inflate(R.layout.layout_textview_list_item, parent, false);
                }
                TextView buildingView = (TextView)convertView;
                buildingView.setText(building.sname);
                buildingView.setTextColor(Color.parseColor("#777777"));
                buildingView.setTextSize(16);
                return convertView;
            }
        };
        mListView.setAdapter(mAdapter);
    }

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only logs the focus state; nothing else changes.
		Log.d("devuser", "hasFocus:" +hasFocus);
		
	}
	
	public void onCancelClick(View view) {
        Utility.hideSoftInput(SearchBuildingForZygw.this);
        findViewById(R.id.no_result).setVisibility(View.GONE);
        findViewById(R.id.search_result).setVisibility(View.GONE);
        // Restores the list from the first search, which is null if that search found nothing.
        mBuildings = mDefaultBuildings;
        showBuildingList();
	}
	


	@Override
	public void onResume() {
		super.onResume();
		// The analytics onResume and onPause calls are made as a pair, so each visible period of
		// the screen is counted.
		MobclickAgent.onResume( this );
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause( this );
	}
	
}
