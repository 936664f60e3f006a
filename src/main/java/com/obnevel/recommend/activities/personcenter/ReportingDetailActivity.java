/*
 * Shows one report fetched from the server and offers the actions allowed for its state.
 * initEvents sends the reportid, flag and nstate extras to report/reportinfo/, and the success
 * callback parses the JSON into mReportInfo with Gson before filling the views. The title set in
 * initViews is compared with fixed strings in updateReportInfo, updateReportingInfo and
 * onReportingClick, so the title decides which texts, buttons and actions appear. Button taps go
 * to onReportingClick, which dispatches by view id; the phone icons go to onClick, which opens a
 * bottom popup with that row's number.
 */
package com.obnevel.recommend.activities.personcenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.pattern.util.HttpRequest;
import android.pattern.widget.BottomPopupWindow;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.obnevel.recommend.data.ReportInfo;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportingDetailActivity extends BaseRecommendActivity implements View.OnClickListener {

	/**
	 * Null until the first successful response; each later success replaces it, and every handler
	 * reads it.
	 */
	private ReportInfo mReportInfo;
	private String mReportId;

	/**
	 * Starts true and is set false only in updateReportInfo (looktype "0" with flag "1"); nothing
	 * shown resets it, and writeFollowUp hands it to FollowUpActivity as allow_followup.
	 */
	private boolean mAllowToWriteFollowUp = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the request starts, because the response callback fills
		// its views through findViewById.
		setContentView(R.layout.activity_reporting_detail);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		// The activity title also serves as the state key: a null or unknown title matches none of
		// the fixed strings, so only the layout defaults show.
		setTitle(getIntent().getStringExtra("title"));
	}

	/**
	 * Runs only from the success callback of getReportInfo. Until then mReportInfo is null, and
	 * onReportingClick does nothing.
	 */
	private void updateReportInfo() {
		TextView recommendedName = (TextView) findViewById(R.id.recommended_name);
		recommendedName.setText(mReportInfo.reuname);
		TextView recommendedPhone = (TextView) findViewById(R.id.recommended_phone);
		recommendedPhone.setText(mReportInfo.contactway);
		// The listener is attached even when the number is empty; the icon is then hidden, so it
		// cannot be tapped.
		findViewById(R.id.recommended_call_phone).setOnClickListener(this);
		if (TextUtils.isEmpty(mReportInfo.contactway)) {
			findViewById(R.id.recommended_call_phone).setVisibility(View.GONE);
		}
		TextView recommendedAge = (TextView) findViewById(R.id.recommended_age);
		recommendedAge.setText(mReportInfo.age);
		TextView recommendedJob = (TextView) findViewById(R.id.recommended_job);
		recommendedJob.setText(mReportInfo.job);
		TextView recommendedAsset = (TextView) findViewById(R.id.recommended_asset);
		recommendedAsset.setText(mReportInfo.asset);
		TextView recommendedCity = (TextView) findViewById(R.id.recommended_city);
		recommendedCity.setText(mReportInfo.province + " " + mReportInfo.city);
		TextView buyLocation = (TextView) findViewById(R.id.buy_location);
		buyLocation.setText(mReportInfo.yxprovince + " " + mReportInfo.yxcity);
		TextView aimBuilding = (TextView) findViewById(R.id.aim_building);
		aimBuilding.setText(mReportInfo.buildname);
		TextView buyReason = (TextView) findViewById(R.id.buy_reason);
		buyReason.setText(mReportInfo.aim);
		TextView payMethod = (TextView) findViewById(R.id.pay_method);
		// The pay type and the money range text are joined with no separator.
		payMethod.setText(mReportInfo.paytype
				+ getMoneyRange(mReportInfo.moneyrange));
		TextView lookBuildingMethod = (TextView) findViewById(R.id.look_building_method);
		// Only "0" and "1" set a label; any other looktype leaves the layout's text.
		if ("0".equals(mReportInfo.looktype)) {
			lookBuildingMethod.setText("委托带看");
		} else if ("1".equals(mReportInfo.looktype)) {
			lookBuildingMethod.setText("亲自带看");
		}

		TextView recommender = (TextView) findViewById(R.id.recommender);
		recommender.setText(mReportInfo.username);
		TextView recommenderPhone = (TextView) findViewById(R.id.recommender_phone);
		recommenderPhone.setText(mReportInfo.userbile);
		ImageView recommenderCallPhone = (ImageView) findViewById(R.id.recommender_call_phone);
		recommenderCallPhone.setOnClickListener(this);
		if (TextUtils.isEmpty(mReportInfo.userbile)) {
			recommenderCallPhone.setVisibility(View.GONE);
		}
		TextView bringer = (TextView) findViewById(R.id.bringer);
		bringer.setText(mReportInfo.jjrname);
		TextView bringerPhone = (TextView) findViewById(R.id.bringer_phone);
		bringerPhone.setText(mReportInfo.jjrbile);
		ImageView bringerCallPhone = (ImageView) findViewById(R.id.bringer_call_phone);
		bringerCallPhone.setOnClickListener(this);
		if (TextUtils.isEmpty(mReportInfo.jjrbile)) {
			bringerCallPhone.setVisibility(View.GONE);
		}

		// Flag "3" or either of two fixed titles hides the whole bring section.
		if (mReportInfo.flag.equals("3") || "重分配".equals(getTitle())
				|| "未分配".equals(getTitle())) {
			findViewById(R.id.bring_container).setVisibility(View.GONE);
		}

		TextView guestLevel = (TextView) findViewById(R.id.guest_level);
		// An empty level hides the entire container rather than showing a blank row.
		String level = getCustormerLevel(mReportInfo.purchase);
		if (TextUtils.isEmpty(level)) {
			findViewById(R.id.guest_level_container).setVisibility(View.GONE);
		} else {
			guestLevel.setText(level);
		}

		TextView buildingName = (TextView) findViewById(R.id.building_name);
		buildingName.setText(mReportInfo.sname);
		TextView lookBuildingTime = (TextView) findViewById(R.id.look_building_time);
		lookBuildingTime.setText(mReportInfo.lookdate + " " + mReportInfo.looktime + "点");

		// This runs before the lock below, so for a locked report the lock overrides any enabled
		// state set per title, using alpha 0.3.
		updateReportingInfo();

		// The lock covers next, modify, forward and report-again only; follow-up stays tappable
		// but opens with allow_followup false.
		if ("0".equals(mReportInfo.looktype) && "1".equals(mReportInfo.flag)) {
			mAllowToWriteFollowUp = false;
			Button nextBtn = (Button) findViewById(R.id.next);
			nextBtn.setEnabled(false);
			nextBtn.setAlpha(0.3f);
			Button modifyBtn = (Button) findViewById(R.id.modify);
			modifyBtn.setEnabled(false);
			modifyBtn.setAlpha(0.3f);
			Button forwardBtn = (Button) findViewById(R.id.forward);
			forwardBtn.setEnabled(false);
			forwardBtn.setAlpha(0.3f);
			Button reportAgainBtn = (Button) findViewById(R.id.report_again);
			reportAgainBtn.setEnabled(false);
			reportAgainBtn.setAlpha(0.3f);
		}
	}

	@Override
	protected void initEvents() {
		mReportId = getIntent().getStringExtra("reportid");
		String flag = getIntent().getStringExtra("flag");
		String nstate = getIntent().getStringExtra("nstate");
		// The request is asynchronous; the screen stays unfilled until the callback runs
		// updateReportInfo.
		getReportInfo(mReportId, flag, nstate);
	}

	private void getReportInfo(String reportid, String flag, String nstate) {
		RequestParams params = new RequestParams();
		params.put("reportid", reportid);
		params.put("flag", flag);
		params.put("nstate", nstate);
		// Only onSuccess is overridden, so failures are left to the base handler and mReportInfo
		// stays null.
		HttpRequest.get("report/reportinfo/", params,
				new HttpRequest.HttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Gson gson = new Gson();
						// Replaces the previous object outright; the anonymous TypeToken here just
						// resolves to ReportInfo.
						mReportInfo = gson.fromJson(response.toString(),
								new TypeToken<ReportInfo>() {
								}.getType());
						updateReportInfo();
					}
				});
	}

	@Override
	public void onClick(View v) {
		String phoneNumber = "";
		// Only the three phone icons register this listener, so one case always matches and the
		// popup gets that row's number.
		switch (v.getId()) {
		case R.id.recommender_call_phone:
			phoneNumber = mReportInfo.userbile;
			break;
		case R.id.bringer_call_phone:
			phoneNumber = mReportInfo.jjrbile;
			break;
		case R.id.recommended_call_phone:
			phoneNumber = mReportInfo.contactway;
			break;
		}
		new BottomPopupWindow().popUpFromBottom(this,
				findViewById(R.id.root_view), phoneNumber);
	}

	public void onReportingClick(View v) {
		// Every action reads the report, so none runs before it has loaded.
		if (mReportInfo == null) {
			return;
		}
		Intent intent = new Intent();
		switch (v.getId()) {
		// Next depends on the title: one title sends the feedback request, another opens
		// DepositActivity with the report id, building name and recommend id as commandid, and any
		// other title does nothing.
		case R.id.next:
			Log.d("alder", "next cliecked");
			if ("报备反馈".equals(getTitle())) {
				reportFeedback(mReportInfo.reportid);
			} else if ("已看房已确认".equals(getTitle())) {
				intent.setClass(this, DepositActivity.class);
				intent.putExtra("reportid", mReportInfo.reportid);
				intent.putExtra("building", mReportInfo.sname);
				intent.putExtra("commandid", mReportInfo.recommendid);
				startActivity(intent);
			}
			break;
		case R.id.follow_up:
			writeFollowUp();
			break;
		case R.id.modify:
			// Modify serialises the whole report back to JSON and passes it with type 1 so the
			// guest form can be prefilled.
			Gson gson = new Gson();
			String recommendinfo = gson.toJson(mReportInfo,
					new TypeToken<ReportInfo>() {
					}.getType());
			intent.putExtra("recommendinfo", recommendinfo);
			intent.putExtra("type", 1);
			intent.setClass(this, RecommendGuestActivity.class);
			startActivity(intent);
			break;
		case R.id.forward:
			// Forward needs confirmation: the negative button only dismisses, the positive one
			// calls zhuanRang with the recommend id.
			showAlertDialog("", "确定要转让？", "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, "确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					zhuanRang(mReportInfo.recommendid);
					dialog.dismiss();
				}
			});
			break;
		case R.id.report_again:
			// Unlike forward and delete, report-again runs without a confirmation dialog.
			reportAgain(mReportInfo.reportid);
			break;
		case R.id.delete:
			showAlertDialog("", "确定要删除报备？", "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, "确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteReport(mReportInfo.reportid);
					dialog.dismiss();
				}
			});
			break;
		}
	}

	/**
	 * Needs mReportInfo loaded; it is reached only after onReportingClick's null check or from the
	 * feedback success dialog.
	 */
	private void writeFollowUp() {
		Intent intent = new Intent();
		intent.putExtra("recommendid", mReportInfo.recommendid);
		intent.putExtra("contactway", mReportInfo.contactway);
		intent.putExtra("allow_followup", mAllowToWriteFollowUp);
		intent.setClass(this, FollowUpActivity.class);
		startActivity(intent);
	}

	private void reportFeedback(String reportid) {
		RequestParams params = new RequestParams();
		params.put("reportid", reportid);
		HttpRequest.get("report/ykfdqr/", params,
				new HttpRequest.HttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							// A false returnvalue shows the failure; a missing or non-boolean one
							// skips the dialog through JSONException.
							if (!response.getBoolean("returnvalue")) {
								ShowDialogOneBtn("", "确认看房失败", "关闭");
								return;
							}
							// The dialog's button opens the follow-up screen and then disables
							// next at alpha 0.5, so feedback cannot be sent again from this screen
							// instance.
							showAlertDialog("", "操作成功！请记录看房过程的要点.", "写跟进",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											writeFollowUp();
											findViewById(R.id.next).setEnabled(
													false);
											findViewById(R.id.next).setAlpha(
													0.5f);
										}
									});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * Adjusts texts and buttons per title; each branch touches different views, and a title
	 * matching none leaves the layout as it is.
	 */
	private void updateReportingInfo() {
		
		Button nextBtn = (Button) findViewById(R.id.next);
		TextView nextDetailView = (TextView) findViewById(R.id.next_detail);
		ViewGroup nextContainer = (ViewGroup) findViewById(R.id.next_container);
		Button followUpBtn = (Button) findViewById(R.id.follow_up);
		TextView followUpDetailView = (TextView) findViewById(R.id.follow_up_detail);
		ViewGroup followUpContainer = (ViewGroup) findViewById(R.id.follow_up_container);
		Button modifyBtn = (Button) findViewById(R.id.modify);
		TextView modifyDetailView = (TextView) findViewById(R.id.modify_detail);
		ViewGroup modifyContainer = (ViewGroup) findViewById(R.id.modify_container);
		Button forwardBtn = (Button) findViewById(R.id.forward);
		TextView forwardDetailView = (TextView) findViewById(R.id.forward_detail);
		ViewGroup forwardContainer = (ViewGroup) findViewById(R.id.forward_container);
		Button reportAgainBtn = (Button) findViewById(R.id.report_again);
		TextView reportAgainDetailView = (TextView) findViewById(R.id.report_again_detail);
		ViewGroup reportAgainContainer = (ViewGroup) findViewById(R.id.report_again_container);
		ViewGroup deleteContainer = (ViewGroup) findViewById(R.id.delete_container);

		if ("报备申请中".equals(getTitle())) {
			nextBtn.setText("无操作");
			nextDetailView.setText("此处请静待项目管家反馈报备结果,结果一出, 将显现在'报备反馈'中");
		} else if ("报备反馈".equals(getTitle())) {
			// reportcheck "2" keeps the layout; "1" hides four containers and shows delete; any
			// other value, null included, disables four buttons at alpha 0.5 while follow-up stays
			// enabled.
			if ("2".equals(mReportInfo.reportcheck)) {
				// do nothing
			} else if ("1".equals(mReportInfo.reportcheck)) {
				nextContainer.setVisibility(View.GONE);
				followUpContainer.setVisibility(View.GONE);
				modifyContainer.setVisibility(View.GONE);
				forwardContainer.setVisibility(View.GONE);
				// Delete is made visible only here, so for other states its visibility is whatever
				// the layout declares.
				deleteContainer.setVisibility(View.VISIBLE);
			} else {
				nextBtn.setEnabled(false);
				nextBtn.setAlpha(0.5f);
				reportAgainBtn.setEnabled(false);
				reportAgainBtn.setAlpha(0.5f);
				forwardBtn.setEnabled(false);
				forwardBtn.setAlpha(0.5f);
				modifyBtn.setEnabled(false);
				modifyBtn.setAlpha(0.5f);
			}
		} else if ("已看房待确认".equals(getTitle())) {
			nextBtn.setText("无操作");
			nextDetailView.setText("请将《看房确认单》原件交回项目管家, 静待项目管家确认看房");
		} else if ("已看房已确认".equals(getTitle())) {
			nextDetailView.setText("客户已交定金, 请将您从开发商处获得的《成交确认单》原件交项目管家申请交定确认");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking; each onResume call is paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
