/*
 * Hosts RecommendGuestFragment under a hidden system title bar and feeds it the intent's data once
 * during initViews. A non-empty "recommendinfo" string goes to updateFragmentInfo. Otherwise the
 * four agent and target-city extras go to SelectAgentFragmentInfo. The back button finishes the
 * activity.
 */
package com.obnevel.recommend.activities.personcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.obnevel.recommend.fragments.RecommendGuestFragment;
import com.umeng.analytics.MobclickAgent;

public class RecommendGuestActivity extends BaseRecommendActivity {

    private RecommendGuestFragment mFragment;
    /**
     * Each field starts as "", but initViews overwrites all four with getStringExtra, which gives
     * null for any missing extra.
     */
    private String trecommendid="",trecommendname="",aimcityname="",aimcityid="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because window features cannot be requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_guest);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
        setTitle("推荐客户");
		mFragment = (RecommendGuestFragment) getSupportFragmentManager().findFragmentById(
				R.id.recommend_guest);

        String recommendinfo = getIntent().getStringExtra("recommendinfo");
        // Any exception while reading the extras is swallowed, leaving whatever values were
        // already assigned.
        try{
            trecommendid=getIntent().getStringExtra("trecommendid");
            trecommendname=getIntent().getStringExtra("trecommendname");
            aimcityname=getIntent().getStringExtra("aimcityname");
            aimcityid=getIntent().getStringExtra("aimcityid");
        }catch(Exception e){}
        // The full "recommendinfo" payload takes priority; the four separate extras are used only
        // when it is null or empty.
        if(!TextUtils.isEmpty(recommendinfo)){
            mFragment.updateFragmentInfo(recommendinfo);
        }else{
            mFragment.SelectAgentFragmentInfo(trecommendid,trecommendname,aimcityname,aimcityid);
        }

        LinearLayout BackLL=(LinearLayout) findViewById(R.id.back_ll);
        BackLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              finish();
            }
        });
	}

	@Override
	protected void initEvents() {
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
