/*
 * Shows the follow-up history of one recommendation and lets the user add a new follow-up,
 * optionally with a dated reminder. On start it requests up to 100 entries from
 * recommend/genjinlist/ and binds them to a list, and onFollowup swaps that list for the entry
 * form. onConfirm picks the path: with no reminder field filled only addFollowup runs; with any
 * reminder field filled, date, time and text are all required, addRemind is called, and
 * addFollowup runs only after the reminder request succeeds. The date and time pickers share
 * mCalendar, which both seeds the pickers and supplies the reminder hour.
 */
package com.obnevel.recommend.activities.personcenter;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.adapter.ViewHolder;
import android.pattern.util.HttpRequest;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.obnevel.recommend.data.FollowUp;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowUpActivity extends BaseRecommendActivity {
	protected LinearLayout BackLL;
	/**
	 * Holds the last picked date and time. It starts at the current moment, so the first picker
	 * opens on today and now.
	 */
	private Calendar mCalendar;
	private TextView mDateView, mTimeView;
	/**
	 * Display strings built by the pickers. They stay null until a pick is made, and their
	 * emptiness is what isNeedRemind and getRemindNeededInfo test.
	 */
	private String mDateString, mTimeString;
	private EditText mFollowUpEdit, mRemindEdit;
	private String mRecommendid;
	private String mContactway;

	private ViewGroup mFollowUpContainer;
	private ViewGroup mFollowUpListContainer;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is set, so it comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow_up);

		mRecommendid = getIntent().getStringExtra("recommendid");
		mContactway = getIntent().getStringExtra("contactway");

		initViews();
		initEvents();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_confirm:

			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void initViews() {
		setTitle("写跟进");

		mCalendar = Calendar.getInstance();
		mDateView = (TextView) findViewById(R.id.date);
		mTimeView = (TextView) findViewById(R.id.time);

		mFollowUpEdit = (EditText) findViewById(R.id.edit_follow_up);
		mRemindEdit = (EditText) findViewById(R.id.edit_remind);

		mFollowUpContainer = (ViewGroup) findViewById(R.id.followup_container);
		mFollowUpListContainer = (ViewGroup) findViewById(R.id.followup_list_container);
		mListView = (ListView) findViewById(R.id.followup_list);

		// Defaults to true; only an explicit false extra hides the follow_up view.
		boolean isAllowFollowup = getIntent().getBooleanExtra("allow_followup",
				true);
		if (!isAllowFollowup) {
			findViewById(R.id.follow_up).setVisibility(View.GONE);
		}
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
		getFollowUpList();

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * True as soon as any one of date, time or reminder text is filled, which makes onConfirm
	 * require the whole reminder.
	 */
	private boolean isNeedRemind() {
		return !TextUtils.isEmpty(mDateString)
				|| !TextUtils.isEmpty(mTimeString)
				|| !TextUtils.isEmpty(mRemindEdit.getEditableText().toString());
	}

	/**
	 * Returns the toast for the first missing piece, checked in the order date, time, text, or
	 * null when all three are present. For example, a set date with an empty time yields the time
	 * prompt even if the text is also empty.
	 */
	private String getRemindNeededInfo() {
		return TextUtils.isEmpty(mDateString) ? "请输入下次跟进提醒日期"
				: TextUtils.isEmpty(mTimeString) ? "请输入下次跟进提醒时间"
						: TextUtils.isEmpty(mRemindEdit.getEditableText()
								.toString()) ? "请输入下次跟进提醒信息!" : null;
	}

	/**
	 * Hides the history list and shows the entry form.
	 */
	public void onFollowup(View view) {
		mFollowUpContainer.setVisibility(View.VISIBLE);
		mFollowUpListContainer.setVisibility(View.GONE);
	}

	public void onDateClick(View view) {
		Dialog dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker dp, int year,
							int month, int dayOfMonth) {
						// Only year, month and day change here, so an hour picked earlier survives
						// a new date.
						mCalendar.set(year, month, dayOfMonth);
						// DatePicker months are zero-based, hence month + 1: picking day 5 of the
						// third month passes month 2 and gives a string ending in "-3-5".
						mDateString = new StringBuilder().append(year)
								.append("-").append(month + 1).append("-")
								.append(dayOfMonth).toString();
						mDateView.setText(mDateString);
					}
				}, mCalendar.get(Calendar.YEAR), mCalendar
						.get(Calendar.MONTH), mCalendar
						.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	public void onTimeClick(View view) {
		// The final true argument selects a 24-hour clock, matching the HOUR_OF_DAY value stored
		// below.
		Dialog dialog = new TimePickerDialog(this,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker tp, int hour,
							int minute) {
						mCalendar.set(Calendar.HOUR_OF_DAY, hour);
						mCalendar.set(Calendar.MINUTE, minute);
						// For hour 9 and minute 5 the text becomes "9点5分"; values are not
						// zero-padded.
						mTimeString = new StringBuilder().append(hour)
								.append("点").append(minute).append("分")
								.toString();
						mTimeView.setText(mTimeString);
					}
				}, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar
						.get(Calendar.MINUTE), true);
		dialog.show();
	}

	/**
	 * Sends the follow-up text with the recommendation id and the current user name as mobile. It
	 * is called directly from onConfirm or from addRemind's success handler.
	 */
	private void addFollowup() {
		RequestParams params = new RequestParams();
		params.put("recommendid", mRecommendid);
		params.put("mobile", mApplication.getUserName(this));
		params.put("fcontent", mFollowUpEdit.getEditableText().toString());
		HttpRequest.get("recommend/genjinadd/", params,
				new HttpRequest.HttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							boolean returnvalue = response
									.getBoolean("returnvalue");
							if (returnvalue) {
								final AlertDialog dlg = new AlertDialog.Builder(
										FollowUpActivity.this).create();
								// Shown before setContentView so the custom layout replaces the
								// content the dialog creates on first show.
								dlg.show();
								Window window = dlg.getWindow();
								window.setContentView(R.layout.layout_tip_confirm);
								((TextView) window.findViewById(R.id.content))
										.setText("写跟进成功");
								((TextView) window.findViewById(R.id.title_tv))
										.setVisibility(View.GONE);
								Button ok = (Button) window
										.findViewById(R.id.btn_ok);
								ok.setText("关闭");
								ok.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										dlg.cancel();
										finish();
									}
								});
							} else {
								ShowDialogOneBtn("", "写跟进失败", "关闭");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(JSONObject response) {
						super.onFailure(response);
						ShowDialogOneBtn("", "写跟进失败", "关闭");
					}
				});
	}

	private void addRemind() {
		RequestParams params = new RequestParams();
		params.put("contactway", mContactway);
		params.put("mobile", mApplication.getUserName(this));
		params.put("redate", mDateString);
		// Only the hour of day is sent as retime; the picked minute appears in mTimeString but in
		// no parameter.
		params.put("retime", mCalendar.get(Calendar.HOUR_OF_DAY));
		params.put("recontent", mRemindEdit.getEditableText().toString());
		Log.d("zheng", "contactway:" + mContactway + " mobile:"
				+ mApplication.getUserName(this) + " redate:" + mDateString
				+ " retime:" + mCalendar.get(Calendar.HOUR_OF_DAY)
				+ " recontent:" + mRemindEdit.getEditableText().toString());
		HttpRequest.get("recommend/remindadd/", params,
				new HttpRequest.HttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							boolean returnvalue = response
									.getBoolean("returnvalue");
							// the follow-up is only saved once the reminder was accepted
							if (returnvalue) {
								addFollowup();
							} else {
								ShowDialogOneBtn("", "写提醒失败", "关闭");
							}
							
						} catch (JSONException e) {
							// A response whose returnvalue is missing or not a boolean is reported
							// to the user as a reminder time earlier than now.
							ShowDialogOneBtn("", "提醒的时间不能小于当前时间", "关闭");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(JSONObject response) {
						super.onFailure(response);
						ShowDialogOneBtn("", "写提醒失败", "关闭");
					}
				});
	}

	/**
	 * Requests a single page of at most 100 entries and installs a new list adapter built from the
	 * response's list array.
	 */
	private void getFollowUpList() {
		RequestParams params = new RequestParams();
		params.put("pagesize", 100);
		params.put("recommendid", mRecommendid);
		HttpRequest.get("recommend/genjinlist/", params,
				new HttpRequest.HttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							JSONArray array = response.getJSONArray("list");
							Gson gson = new Gson();
							// Gson maps each array element onto FollowUp fields by name, and the
							// TypeToken keeps the List element type that erasure would otherwise
							// lose.
							List<FollowUp> followUps = gson.fromJson(
									array.toString(),
									new TypeToken<List<FollowUp>>() {
									}.getType());

							mListView
									.setAdapter(new BaseListAdapter<FollowUp>(
											FollowUpActivity.this, followUps) {
										@Override
										public View bindView(int position,
												View convertView,
												ViewGroup parent) {
											FollowUp followUp = getItem(position);
											// Inflates a row only when no recycled view is
											// offered, so scrolling reuses existing rows.
											if (convertView == null) {
												convertView = mInflater
														.inflate(
																R.layout.layout_followup_list_item,
																parent, false);
											}

											TextView nameView = ViewHolder
													.get(convertView, R.id.name);
											TextView contentView = ViewHolder
													.get(convertView,
															R.id.content);
											TextView dateView = ViewHolder.get(
													convertView, R.id.date);

											// Each row shows the name with the privilege in
											// parentheses; a realname A with privilege B becomes
											// "A(B)".
											nameView.setText(followUp.realname
													+ "(" + followUp.privilege
													+ ")");
											contentView
													.setText(followUp.fcontent);
											dateView.setText(followUp.indbdate);
											return convertView;
										}
									});
						} catch (JSONException e) {
							// A response without a list array is only logged, and no adapter is
							// set.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(JSONObject response) {
						super.onFailure(response);
						ShowDialogOneBtn("", "写跟进失败", "关闭");
					}
				});
	}

	public void onCancel(View view) {
		finish();
	}

	public void onConfirm(View view) {
		// Follow-up text is required on every path and is checked before any reminder field.
		if (TextUtils.isEmpty(mFollowUpEdit.getEditableText().toString())) {
			showCustomToast("请输入跟进信息!");
		} else if (isNeedRemind()) {
			// need remind
			String noticeInfo = getRemindNeededInfo();
			if (noticeInfo == null) {
				addRemind();
			} else {
				showCustomToast(noticeInfo);
			}
		} else {
			// No reminder field was touched, so only the follow-up is sent.
			addFollowup();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the Umeng analytics period opened in onResume.
		MobclickAgent.onPause(this);
	}
}
