/*
 * Shows the recommend-customer screen, whose form is a RecommendGuestHaveCounselorFragment
 * declared in the layout. initViews copies the counselor, city, building and recommend-name extras
 * from the launching Intent and passes them to the fragment in one SelectAgentFragmentInfo call;
 * the back bar just finishes the activity.
 */
package com.obnevel.recommend.activities.recommendguest;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 推荐客户给置业顾问的首页
 */
public class recommendGuestCounselorActivity extends BaseRecommendActivity {
    
    private RecommendGuestHaveCounselorFragment mFragment;
	
	//置业顾问的信息
    private String counselorId = "";
    private String counselorName = "";
    private String counselorMobile = "";
    
    private String aimcityname = "";
    private String aimcityid = "";
    
    //准备推荐的楼盘的Id
    private String buildingId = "";
    //准备推荐的楼盘的名字
    private String buildingName = "";
    
    private String recommendName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_guest_counselor);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
        setTitle("推荐客户");

        // The fragment comes from the layout set in onCreate, so setContentView must run before
        // initViews.
        mFragment = (RecommendGuestHaveCounselorFragment)getSupportFragmentManager().findFragmentById(R.id.recommend_guest);
        
        getIntent().getStringExtra("recommendinfo");

        // getStringExtra returns null for a missing key, so any absent extra replaces the
        // empty-string default with null before it reaches the fragment; any exception thrown here
        // is ignored.
        try {
        	counselorId = getIntent().getStringExtra("zygw_userid");
        	counselorName = getIntent().getStringExtra("zygw_username");
        	counselorMobile = getIntent().getStringExtra("zygw_mobile");
	        
	        aimcityname = getIntent().getStringExtra("cityName");
	        aimcityid = getIntent().getStringExtra("cityId");
	        
	        buildingId = getIntent().getStringExtra("buildingid");
	        buildingName = getIntent().getStringExtra("buildingname");
        
	        recommendName = getIntent().getStringExtra("recommendName");

        }catch (Exception e) {
		}
        // Arguments go in this fixed order: counselor id, name and mobile, city name and id,
        // building id and name, then recommend name.
        mFragment.SelectAgentFragmentInfo(counselorId, counselorName, counselorMobile, aimcityname, aimcityid,buildingId, buildingName,recommendName);
        
        
        LinearLayout BackLL = (LinearLayout) findViewById(R.id.back_ll);
        BackLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
        
	}

	/**
	 * Left empty; all setup happens in initViews.
	 */
	@Override
	protected void initEvents() {

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume( this );

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause( this );
	}

}
