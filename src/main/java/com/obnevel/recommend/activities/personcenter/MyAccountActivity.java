/*
 * Shows the signed-in user's points account. On creation it binds six text views, then requests
 * user/getuseraccount/ with the user's mobile and fills the views from the parsed MyAccount. The
 * back row closes the screen, and resume and pause are reported to MobclickAgent.
 */
package com.obnevel.recommend.activities.personcenter;

import android.os.Bundle;
import android.pattern.util.HttpRequest;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.obnevel.recommend.data.MyAccount;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class MyAccountActivity extends BaseRecommendActivity implements View.OnClickListener {
	private LinearLayout BackBtnLL;
	
	private TextView AllPoints;   //总积分
	private TextView AddContent;   //积分获取方式
	private TextView Reducecontent;   //积分使用方式
	private TextView Ability;  // 能力值
	private TextView NumContent;  //查询可查

	
	private TextView NumContentall;  //评测剩余可用的
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);
		initViews();
		// initViews must run first because the request's success callback writes into the views
		// bound there.
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitle("我的账户");
		BackBtnLL = (LinearLayout) findViewById(R.id.back_ll);
		BackBtnLL.setOnClickListener(this);
		
		AllPoints=(TextView) findViewById(R.id.allpoints);
		AddContent=(TextView) findViewById(R.id.addcontent);
		Reducecontent=(TextView) findViewById(R.id.reducecontent);
		Ability=(TextView) findViewById(R.id.ability);
		NumContent=(TextView) findViewById(R.id.numcontent);
		NumContentall=(TextView) findViewById(R.id.numcontentall);
		
	}

	@Override
	protected void initEvents() {
	
		getMyAccount();
	}
	
	/**
	 * Sends the user name as usermobile. On success the whole JSON body is mapped by Gson onto
	 * MyAccount and copied into the six views.
	 */
	private void getMyAccount() {
		RequestParams params = new RequestParams();
		params.put("usermobile", mApplication.getUserName(this));
		HttpRequest.get("user/getuseraccount/",params, new HttpRequest.HttpResponseHandler(this){
			@Override
			public void onSuccess(JSONObject jsonObject) {
				super.onSuccess(jsonObject);
				MyAccount myaccount= new Gson().fromJson(jsonObject.toString(), new TypeToken<MyAccount>() {}.getType());
		     
				// allpoints and ability are set as plain text; the other four fields go through
				// Html.fromHtml so any markup in them is rendered rather than shown literally.
				AllPoints.setText(myaccount.allpoints);
				AddContent.setText(Html.fromHtml(myaccount.addcontent));
				Reducecontent.setText(Html.fromHtml(myaccount.reducecontent));
				Ability.setText(myaccount.ability);
				NumContent.setText(Html.fromHtml(myaccount.numcontent));
				NumContentall.setText(Html.fromHtml(myaccount.numcontentall));
	               }
		});
	
	}


	public void onClick(View v) {
		switch (v.getId()) {
		// The back row is the only view this class registers with this listener.
		case R.id.back_ll:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent.onResume and onPause are called as a pair so each visible period of the
		// screen is counted.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
