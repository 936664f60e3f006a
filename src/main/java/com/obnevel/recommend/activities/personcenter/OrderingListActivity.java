/*
 * Shows the signed-in user's pay-deposit orders for one state code taken from the launching
 * intent, and closes itself when the server reports none. onCreate sets the layout and then runs
 * initViews, which wires the list and back button and shows the intent's "title", and then
 * initEvents, which stores nstate and fetches. onNewIntent fetches again with the stored nstate.
 * The response list is parsed by Gson into PayDepositInfo objects and handed to initBeingAdapter.
 * A row tap opens OrderingDetailActivity for that order.
 */
package com.obnevel.recommend.activities.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.util.HttpRequest;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.obnevel.recommend.data.PayDepositInfo;
import com.obnevel.recommend.data.RecommendInfo;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderingListActivity extends BaseRecommendActivity implements
		AdapterView.OnItemClickListener {

	protected LinearLayout BackLL;
	protected TextView TopLeftTip;
	/**
	 * State filter from the "nstate" extra, sent with every list request; it is set only in
	 * initEvents, so it stays unchanged across later onNewIntent refreshes.
	 */
	private String nstate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_being_list);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitle( getIntent().getStringExtra("title"));
		mListView = (ListView) findViewById(R.id.being_list);
		mListView.setOnItemClickListener(this);

		BackLL = (LinearLayout) findViewById(R.id.back_ll);
		BackLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		TopLeftTip = (TextView) findViewById(R.id.top_left_tip);
		TopLeftTip.setText(getIntent().getStringExtra("title"));
	}

	@Override
	protected void initEvents() {
		nstate = getIntent().getStringExtra("nstate");
		getOrderingList();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		getOrderingList();
	}

	/**
	 * Rows are PayDepositInfo objects from initBeingAdapter's adapter; the detail screen gets this
	 * screen's title plus the row's id, state and flag.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {

		Intent intent = new Intent();
		intent.putExtra("title", getTitle());
		intent.setClass(this, OrderingDetailActivity.class);
		final PayDepositInfo paydeposit = (PayDepositInfo) adapterView
				.getItemAtPosition(pos);
		intent.putExtra("paydepositid", paydeposit.paydepositid);
		intent.putExtra("nstate", paydeposit.nstate);
		intent.putExtra("flag", paydeposit.flag);
		startActivity(intent);
	}

	/**
	 * Sends the user name from mApplication as "mobile" together with nstate, so nstate must be
	 * set before this runs.
	 */
	private void getOrderingList() {

		Log.d("tangmark", "nstate:" + nstate);
		RequestParams params = new RequestParams();
		params.put("mobile", mApplication.getUserName(this));
		params.put("nstate", nstate);
		HttpRequest.get("paydeposit/paydepositlist/", params,
				new HttpRequest.HttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);

						JSONArray list;
						try {
							// A zero count closes the screen instead of showing an empty list.
							if (response.getInt("count") == 0) {
								OrderingListActivity.this.finish();
								return;
							}
							list = response.getJSONArray("list");
							Gson gson = new Gson();
							final List<RecommendInfo> payDepositList = gson
									.fromJson(
											list.toString(),
											new TypeToken<List<PayDepositInfo>>() {
											}.getType());

							// The first entry's nstate string is parsed to an int and passed as
							// the list's state; this runs only when count is nonzero.
							initBeingAdapter(
									Integer.valueOf(((PayDepositInfo) payDepositList
											.get(0)).nstate), payDepositList);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
