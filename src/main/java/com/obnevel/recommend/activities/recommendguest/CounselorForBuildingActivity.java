/*
 * Lists the property consultants for one building and lets the user view a consultant or recommend
 * a client to them. onCreate reads the building and city from the intent's extras. initEvents
 * creates an adapter and requests page 1 of "pconsultant/pconsultant_list/" for that building; the
 * parsed SearchAgent list is appended to the adapter, or a "no info" text is shown when the count
 * is zero. Each row shows the consultant's phone, name and avatar. Its detail text opens
 * CounselorForBuildingDetailActivity. Its recommend button and the row itself open
 * recommendGuestCounselorActivity, carrying the consultant, building, city and current user
 * forward.
 */
package com.obnevel.recommend.activities.recommendguest;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.adapter.BaseArrayListAdapter;
import android.pattern.adapter.ViewHolder;
import android.pattern.util.HttpRequest;
import android.pattern.util.ImageLoadOptions;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.obnevel.recommend.data.SearchAgent;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CounselorForBuildingActivity extends BaseRecommendActivity implements View.OnClickListener{

	private ListView mListView;
	private BaseArrayListAdapter mAdapter;
	private LinearLayout BackBtnLL;
	private TextView TopLeftTip;
	private TextView NoInfo;
	
	/**
	 * Overwritten with the adapter's count on every getView call.
	 */
	private int countnum = 0;
    
	private String buildingId = "";
	private String buildingName = "";
	private String ComeFrom = "";
	private String cityName = "";
	private String cityId = "";
	private int PageNo = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_counselor_for_building);
		
		// All four extras must be present. They are read once here and passed on in every intent
		// this screen starts.
		buildingId = getIntent().getExtras().getString("buildingId").toString();
		buildingName = getIntent().getExtras().getString("buildingName").toString();
		cityName = getIntent().getExtras().getString("cityName").toString();
		cityId = getIntent().getExtras().getString("cityId").toString();
		
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitle("置业顾问列表");
		
		mListView = (ListView) findViewById(R.id.agent_list);
		
		BackBtnLL = (LinearLayout) findViewById(R.id.back_ll);
	    BackBtnLL.setOnClickListener(this);
	    
	    TopLeftTip = (TextView) findViewById(R.id.top_left_tip);
	    
	    NoInfo = (TextView) findViewById(R.id.no_info);
	}

	@Override
	protected void initEvents() {
		mAdapter = new BaseArrayListAdapter<SearchAgent>(CounselorForBuildingActivity.this, new ArrayList<SearchAgent>()) {
    		// Inflates a new row on every call instead of reusing convertView, so each row gets
    		// fresh listeners bound to its own agent.
    		public View getView(int position, View convertView, ViewGroup parent) {
        		Log.d("zheng","count:"+getCount());
        		countnum = getCount();
        		SearchAgent agent = getItem(position);
                View view = mInflater.inflate(R.layout.layout_counselor_item, parent, false);
                
                TextView uMobile = (TextView)ViewHolder.get(view, R.id.u_mobile);
                // The uname field is shown as the phone number and uname1 as the display name; the
                // same pairing is used in the extras below.
                uMobile.setText("手机号:" + agent.uname);
                
                TextView uName = (TextView)ViewHolder.get(view, R.id.u_name);
                uName.setText(agent.uname1);
                
                ImageView avataView = (ImageView) ViewHolder.get(view, R.id.avatar);
        		// Universal Image Loader fetches the avatar asynchronously with the app's shared
        		// display options.
        		ImageLoader.getInstance().displayImage(agent.picurl, avataView, ImageLoadOptions.getOptions());

        		// Final copies so the click listeners below capture this row's consultant.
        		final String userid = agent.userid;
        		final String mobile = agent.uname;
        		final String uname = agent.uname1;
        		
                // 点击详情
                TextView uDetail = (TextView)ViewHolder.get(view, R.id.u_detail);
    			uDetail.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					Intent intent = new Intent();
    					// The detail screen gets the consultant's id and phone under both the
    					// plain keys and the "zygw_" keys.
    					intent.putExtra("userid", userid);
    					intent.putExtra("mobile", mobile);
    					
    					intent.putExtra("zygw_userid", userid);	//跳转到置业顾问详情时，推荐给的置业顾问userid
    					intent.putExtra("zygw_username", uname);
    					intent.putExtra("zygw_mobile", mobile);
        				
    					intent.putExtra("buildingid", buildingId);
    					intent.putExtra("buildingname", buildingName);
    					
    					intent.putExtra("cityId", cityId);
    					intent.putExtra("cityName", cityName);
    					intent.putExtra("recommendName", mApplication.getUserName(CounselorForBuildingActivity.this));

    					
    					intent.setClass(CounselorForBuildingActivity.this, CounselorForBuildingDetailActivity.class);
    					startActivity(intent);
    				}
    			});
    			
                // 点击推荐
                Button uCommendGuest = (Button)ViewHolder.get(view, R.id.u_tuijian);
    			uCommendGuest.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					Intent intent = new Intent();
    					intent.putExtra("zygw_userid", userid);		//跳转到客户信息录入页面时，选择的置业顾问userid
    					intent.putExtra("zygw_username", uname);
    					intent.putExtra("zygw_mobile", mobile);
        				
    					intent.putExtra("buildingid", buildingId);
    					intent.putExtra("buildingname", buildingName);
    					intent.putExtra("cityId", cityId);
    					intent.putExtra("cityName", cityName);
    					intent.putExtra("recommendName", mApplication.getUserName(CounselorForBuildingActivity.this));
    					intent.setClass(CounselorForBuildingActivity.this, recommendGuestCounselorActivity.class);
    					startActivity(intent);
    				}
    			});
    			
    			LinearLayout itemLayout = (LinearLayout)ViewHolder.get(view, R.id.item_id);
    			// Tapping anywhere on the row behaves exactly like the recommend button: it builds
    			// the same extras and opens the same screen.
    			itemLayout.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					Intent intent = new Intent();
    					intent.putExtra("zygw_userid", userid);		//跳转到客户信息录入页面时，选择的置业顾问userid
    					intent.putExtra("zygw_username", uname);
    					intent.putExtra("zygw_mobile", mobile);
        				
    					intent.putExtra("buildingid", buildingId);
    					intent.putExtra("buildingname", buildingName);
    					intent.putExtra("cityId", cityId);
    					intent.putExtra("cityName", cityName);
    					intent.putExtra("recommendName", mApplication.getUserName(CounselorForBuildingActivity.this));
    					intent.setClass(CounselorForBuildingActivity.this, recommendGuestCounselorActivity.class);
    					startActivity(intent);
    				}
    			});
    			
                return view;
          	
            }
        };
        
        mListView.setAdapter(mAdapter);
		// The request goes out after the adapter is attached, so results appear as soon as addAll
		// runs.
		getAgent(1);
	}
	
	private void getAgent(final int pageno) {
		// Page 1 starts from an empty adapter so results are not appended to older rows; any
		// exception from removeAll is ignored.
		if(pageno == 1) {
             try {
			mAdapter.removeAll();
             } catch(Exception e) {};
         }

		RequestParams params = new RequestParams();
		// A page size of 1000 is meant to bring every consultant in one page, so only page 1 is
		// requested.
		params.put("pagesize", "1000");
		params.put("pageno", pageno);
		params.put("buildingid", buildingId);
		HttpRequest.get("pconsultant/pconsultant_list/", params, new HttpRequest.HttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject responseBody) {
				super.onSuccess(responseBody);
				try {
			        String count = responseBody.getString("count");
			        // The list is parsed before the count is checked, so a missing "list" key
			        // throws JSONException even when the count is zero.
			        JSONArray list = responseBody.getJSONArray("list");
                    Gson gson = new Gson();
                    List<SearchAgent> agentList = gson.fromJson(list.toString(),
                            new TypeToken<List<SearchAgent>>(){}.getType());

                    // The count arrives as a string and is parsed here. Any positive value appends
                    // the rows and hides the empty text, and zero shows it.
                    if(Integer.valueOf(count) > 0) {
                    		NoInfo.setVisibility(View.GONE);
                    		Log.d("zheng", "size:"+agentList.size());
                    		mAdapter.addAll(agentList);
		            } else {
		            		NoInfo.setVisibility(View.VISIBLE);
		            }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back area is registered with this listener.
		switch(v.getId()){
		case R.id.back_ll:		//返回键
			finish();
			break;
	}	
		
	}

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics session tracking; onResume and onPause calls must stay paired.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
