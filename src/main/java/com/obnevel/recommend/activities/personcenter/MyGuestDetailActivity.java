/*
 * Shows one customer record of the logged-in user, keyed by the customer's phone from the intent,
 * together with its list of follow-up entries. The phone is read in initEvents, and onResume runs
 * getGuestInfo. getGuestInfo requests customer/customer_info/, fills the header fields and builds
 * the follow-up list from the response's "list" array. The raw response JSON and the parsed
 * GuestDetail are kept as fields because the follow-up and modify buttons pass parts of them to
 * the next screens.
 */
package com.obnevel.recommend.activities.personcenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.pattern.adapter.BaseArrayListAdapter;
import android.pattern.adapter.ViewHolder;
import android.pattern.util.HttpRequest;
import android.pattern.util.ImageLoadOptions;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.obnevel.recommend.data.GuestDetail;
import com.obnevel.recommend.data.GuestDetailSchedule;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户详情 of a claimed customer, found by the phone "clinentmobile": the record and its follow-up
 * timeline, with call, follow-up and modify.
 */
public class MyGuestDetailActivity extends BaseRecommendActivity implements View.OnClickListener {

	/**
	 * Read once from the intent; used both as the lookup key and as the number for the call
	 * button.
	 */
	private String mGuestMobile;
	/**
	 * The raw response is kept so modify can pass the record on unchanged.
	 */
	private String mInfoJson;
	/**
	 * Null until the first response; the buttons that read it are wired only after it is set.
	 */
	private GuestDetail mGuestDetail;
	private ListView mScheduleList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_guest_detail);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitle("客户详情");
		findViewById(R.id.back_ll).setOnClickListener(this);
		// The call button works before loading, since it uses the phone from the intent.
		findViewById(R.id.recommended_call_phone).setOnClickListener(this);
		mScheduleList = (ListView) findViewById(R.id.followup_list);
	}

	@Override
	protected void initEvents() {
		mGuestMobile = getIntent().getStringExtra("clinentmobile");
	}

	/**
	 * Reloaded on every resume, so follow-ups and changes made meanwhile show.
	 */
	private void getGuestInfo() {
		RequestParams params = new RequestParams();
		// The request sends both the user name from the application and the customer's phone.
		params.put("mobile", mApplication.getUserName(this));
		params.put("contactway", mGuestMobile);
		HttpRequest.get("customer/customer_info/", params, new HttpRequest.HttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				mInfoJson = response.toString();
				Gson gson = new Gson();
				mGuestDetail = gson.fromJson(mInfoJson, GuestDetail.class);
				setText(R.id.recommended_name, mGuestDetail.reuname);
				setText(R.id.recommended_phone, mGuestDetail.contactway);
				setText(R.id.guest_level, getCustormerLevel(mGuestDetail.purchase));
				// Province and city are joined with a space; a null part shows as "null".
				setText(R.id.buy_location, mGuestDetail.yxprovince + " " + mGuestDetail.yxcity);
				setText(R.id.aim_building, mGuestDetail.buildname);
				setText(R.id.pay_method, getMoneyRange(mGuestDetail.moneyRange));
				setText(R.id.remark, mGuestDetail.remark);
				// Wired here rather than in initViews, so a tap before the first load cannot reach
				// onClick while mGuestDetail is still null.
				findViewById(R.id.follow_up).setOnClickListener(MyGuestDetailActivity.this);
				findViewById(R.id.modify).setOnClickListener(MyGuestDetailActivity.this);
				try {
					// A response without a list leaves the header filled and any previous adapter
					// in place; the exception is only logged.
					List<GuestDetailSchedule> schedules = gson.fromJson(response.getJSONArray("list").toString(),
							new TypeToken<List<GuestDetailSchedule>>() {}.getType());
					mScheduleList.setAdapter(new BaseArrayListAdapter<GuestDetailSchedule>(MyGuestDetailActivity.this, schedules) {
						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
							GuestDetailSchedule schedule = getItem(position);
							// A new row is inflated for every position, so the building picture's
							// GONE state cannot carry over to another row.
							View view = mInflater.inflate(R.layout.layout_guest_detail_item, parent, false);
							((TextView) ViewHolder.get(view, R.id.name)).setText(schedule.jjrname);
							((TextView) ViewHolder.get(view, R.id.indbdate)).setText(schedule.indbdate);
							((TextView) ViewHolder.get(view, R.id.ninfo)).setText(schedule.ninfo);
							((TextView) ViewHolder.get(view, R.id.ncontent)).setText(schedule.ncontent);
							ImageLoader.getInstance().displayImage(schedule.jjrpic,
									(ImageView) ViewHolder.get(view, R.id.avatar), ImageLoadOptions.getOptions());
							ImageView buildingPic = ViewHolder.get(view, R.id.building_pic);
							// Rows without a building picture hide the image view instead of
							// showing an empty frame.
							if (TextUtils.isEmpty(schedule.buildingpic)) {
								buildingPic.setVisibility(View.GONE);
							} else {
								ImageLoader.getInstance().displayImage(schedule.buildingpic, buildingPic,
										ImageLoadOptions.getOptions());
							}
							return view;
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	@Override
	public void onClick(View v) {
		// Created on every click, but only the follow-up and modify cases use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		case R.id.recommended_call_phone:
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mGuestMobile)));
			break;
		case R.id.follow_up:
			// FollowUpActivity gets the record id and the customer phone.
			intent.putExtra("recommendid", mGuestDetail.recommendid);
			intent.putExtra("contactway", mGuestDetail.contactway);
			intent.setClass(this, FollowUpActivity.class);
			startActivity(intent);
			break;
		case R.id.modify:
			// The edit form reads the record as GuestDetail JSON.
			intent.putExtra("recommendinfo", mInfoJson);
			intent.setClass(this, RecommendGuestActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Running the load here, after onCreate, also covers the first display.
		getGuestInfo();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
