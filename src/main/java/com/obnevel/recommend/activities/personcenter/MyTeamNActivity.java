/*
 * Shows the size of the signed-in user's team and links to the member list and to the screen for
 * growing the team. onCreate sets the layout, then initViews wires the three clickable views and
 * keeps the count TextView. Only after that does initEvents ask recommend/mycustomer/ for the
 * count by the user's mobile, and the response handler writes the count into that TextView.
 * onClick routes by view id, and onResume and onPause report the screen to the analytics agent.
 */
package com.obnevel.recommend.activities.personcenter;

import android.os.Bundle;
import android.pattern.util.HttpRequest;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 我的团队: the team size, the member list and how to grow the team.
 */
public class MyTeamNActivity extends BaseRecommendActivity implements View.OnClickListener {

	/**
	 * Written only by the count request's callback, so initViews must assign it before any
	 * response can arrive.
	 */
	private TextView mTotalPersonView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_team_n);
		// initViews has to run first: the request started in initEvents writes to
		// mTotalPersonView, which would still be null otherwise.
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitle("我的团队");
		findViewById(R.id.back_ll).setOnClickListener(this);
		findViewById(R.id.total_person_ll).setOnClickListener(this);
		findViewById(R.id.develop_text).setOnClickListener(this);
		mTotalPersonView = (TextView) findViewById(R.id.total_person_text);
	}

	@Override
	protected void initEvents() {
		RequestParams params = new RequestParams();
		params.put("mobile", mApplication.getUserName(this));
		HttpRequest.get("recommend/mycustomer/", params, new HttpRequest.HttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// A response without count shows "0人"; {"count":"12"} shows "12人".
				mTotalPersonView.setText(response.optString("count", "0") + "人");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		case R.id.total_person_ll:
			startActivity(MyTeamListActivity.class);
			break;
		case R.id.develop_text:
			startActivity(MyTeamDevelopActivity.class);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
