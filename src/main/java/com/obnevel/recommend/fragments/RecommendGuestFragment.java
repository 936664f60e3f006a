/*
 * Runs a two-page form for recommending a prospective home buyer. initViews connects the form's
 * fields to onClick, which opens list choosers through showPopupDialog, a date picker, or child
 * activities whose results onActivityResult writes back into the visible TextViews and into the
 * matching state fields (mPayType, mAimCityId, mMiddlemanId and others). The next-page and submit
 * handlers validate the phone, the viewing method and the target city before submitRecommendInfo
 * turns the text and state fields into request parameters. After updateFragmentInfo loads a
 * GuestDetail, the same form acts as an edit screen: fields are prefilled and partly disabled, and
 * the request goes to the update endpoint with the record's ids. onResume refreshes the shared
 * user object that the self-viewing branch reads.
 */
package com.obnevel.recommend.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.util.HttpRequest;
import android.pattern.util.Utility;
import android.pattern.widget.ListDialogFragment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.BaseRecommendFragment;
import com.obnevel.recommend.R;
import com.obnevel.recommend.activities.personcenter.AgentSearchForResultActivity;
import com.obnevel.recommend.activities.personcenter.DoingListActivity;
import com.obnevel.recommend.activities.recommendguest.CitySelectActivity;
import com.obnevel.recommend.activities.recommendguest.LocationSelectActivity;
import com.obnevel.recommend.activities.recommendguest.SearchBuildingActivity;
import com.obnevel.recommend.data.GuestDetail;
import com.obnevel.recommend.data.User;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for most of the form's views. A field's shown text and its state
 * field must be kept in step, because submission reads some values from the text and others from
 * the state.
 */
public class RecommendGuestFragment extends BaseRecommendFragment implements
		View.OnClickListener {

	public static final int TYPE_RECOMMEND = 0;
	public static final int TYPE_REPORT = 1;
	public static final int TYPE_PAY_DEPOSIT = 2;

	/**
	 * Selectors passed to getContactPhone to choose which column it reads from each phone row.
	 */
	private static final int TYPE_CONTACT_NAME = 0;
	private static final int TYPE_CONTACT_PHONE_NUMBER = 1;

	/**
	 * Tracks the visible page, 1 or 2. Because it is static, every instance of the fragment shares
	 * it.
	 */
	private static int SHOW_PAGE_NUMBER = 1;

	private EditText mRecommendedNameEdit;
	private EditText mRecommendedPhoneEdit;

	private TextView mPayTypeText;
	private TextView mBudgetText;
	private TextView mProvinceText;
	private TextView mCityText;
	private TextView mAimCityText;
	private TextView mAimBuildingText;
	private TextView mAimProductText;
	private TextView mBuyPurposeText;
	private TextView mAimLookTimeText;
	private TextView mRecommendedAgeText;
	private TextView mRecommendedJobText;
	private TextView mRecommendedAssetText;
	private TextView mBuyLevelText;
	private TextView mBringMethodText;
	private TextView mTakelookeSelectOrRobText;

	private Button mSubmitButton;
	private Button mCleanButton;
	private Button mNextPageButton;
	private Button mPreviousPageButton;
	private ImageView mContactBtn;
	private ImageView GuideBtn;
	private Window guideWindow;
	private EditText mReMark;

	/**
	 * Index-style selections use -1 for nothing chosen. clearUI restores -1, and
	 * submitRecommendInfo sends a blank value, or a default for pay type, in its place.
	 */
	private int mPayType = -1;
	private int mBudget = -1;
	/**
	 * Home location ids, set together from the LocationSelectActivity result (request 100) or
	 * looked up by name in updateModifyUI.
	 */
	private String mProvinceId;
	private String mCityId;
	/**
	 * A null target city id blocks both next page and submit. It is set by the city picker, the
	 * self-viewing branch, the agent picker, SelectAgentFragmentInfo or an edit record.
	 */
	private String mAimCityId;
	private String mAimProvinceId;
	/**
	 * Index in the viewing-method list. 0 is the first entry, which leads to the agent-mode
	 * choice. 1 is the second entry, which fills the agent fields from the signed-in user.
	 */
	private int mLookType = -1;
	/**
	 * Stored as list index plus one, so the five level entries map to 1 through 5.
	 */
	private int mBuyLevel = -1;
	/**
	 * Agent id and name from the agent picker. Only the id is submitted, and only in
	 * designated-agent mode. The name is what the next-page check tests.
	 */
	private String mMiddlemanId;
	private String mMiddlemanName;
	private TextView mMiddlemanText;
	private TextView mMiddlemanSelfText;
	private TextView mAimBuildingHaveNotText;
	/**
	 * 0 means no target building yet and 1 means one is chosen. Only 1 lets the building text be
	 * submitted.
	 */
	private int mAimBuildingHaveNot = -1;
	/**
	 * 0 lets local VIP users claim the order and 1 assigns a named agent. The agent id is sent
	 * only when this is 1.
	 */
	private int mTakelookselectOrRob = -1;
	private LinearLayout FirstPageLinearLayout;
	private LinearLayout SecondPageLinearLayout;
	private LinearLayout IntentionLinearLayout;
	private LinearLayout ModifyOtherLL;
	/**
	 * City passed to the agent search screen. It is replaced whenever a target city is chosen, so
	 * a search opened before that uses an empty id with this default label.
	 */
	private String transferCityId = "";
	private String transferCityName = "不限";

	private Calendar mCalendar;

	/**
	 * Non-null only after updateFragmentInfo. This switches submission to the update endpoint and
	 * changes what happens after success.
	 */
	private GuestDetail mRecommendInfo;

	/**
	 * Page name reported to MobclickAgent in onResume and onPause.
	 */
	private String mPageName = "RecommendGuestFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout is stored in mView rather than returned here. The value returned is
		// whatever the base class's onCreateView produces.
		mView = inflater.inflate(R.layout.fragment_recommend_guest, container,
				false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void init() {
	}

	@Override
	protected void initViews() {
		// The calendar is replaced again on every onDateClick, so this first instance only covers
		// use before any date is picked.
		mCalendar = Calendar.getInstance();
		mRecommendedPhoneEdit = (EditText) findViewById(R.id.recommended_phone);
		mRecommendedNameEdit = (EditText) findViewById(R.id.recommended_name);

		mPayTypeText = (TextView) findViewById(R.id.paytype);
		mPayTypeText.setOnClickListener(this);
		mBudgetText = (TextView) findViewById(R.id.budget);
		mBudgetText.setOnClickListener(this);
		mBringMethodText = (TextView) findViewById(R.id.bring_method);
		mBringMethodText.setOnClickListener(this);
		mProvinceText = (TextView) findViewById(R.id.province);
		mProvinceText.setOnClickListener(this);
		mCityText = (TextView) findViewById(R.id.city);
		mCityText.setOnClickListener(this);
		mAimCityText = (TextView) findViewById(R.id.aim_city);
		mAimCityText.setOnClickListener(this);
		mAimBuildingText = (TextView) findViewById(R.id.aim_building);
		mAimBuildingText.setOnClickListener(this);
		mAimProductText = (TextView) findViewById(R.id.aim_product);
		mAimProductText.setOnClickListener(this);
		mBuyPurposeText = (TextView) findViewById(R.id.buy_purpose);
		mBuyPurposeText.setOnClickListener(this);
		mAimLookTimeText = (TextView) findViewById(R.id.aim_look_time);
		mAimLookTimeText.setOnClickListener(this);
		mRecommendedAgeText = (TextView) findViewById(R.id.recommended_age);
		mRecommendedAgeText.setOnClickListener(this);
		mRecommendedJobText = (TextView) findViewById(R.id.recommended_job);
		mRecommendedJobText.setOnClickListener(this);
		mRecommendedAssetText = (TextView) findViewById(R.id.recommended_asset);
		mRecommendedAssetText.setOnClickListener(this);
		mBuyLevelText = (TextView) findViewById(R.id.buy_level);
		mBuyLevelText.setOnClickListener(this);
		mTakelookeSelectOrRobText = (TextView) findViewById(R.id.takelook_select_or_rob);
		mTakelookeSelectOrRobText.setOnClickListener(this);

		mSubmitButton = (Button) findViewById(R.id.submit);
		mSubmitButton.setOnClickListener(this);
		mNextPageButton = (Button) findViewById(R.id.next_page);
		mNextPageButton.setOnClickListener(this);
		mPreviousPageButton = (Button) findViewById(R.id.previous_page);
		mPreviousPageButton.setOnClickListener(this);

		FirstPageLinearLayout = (LinearLayout) findViewById(R.id.first_page);
		SecondPageLinearLayout = (LinearLayout) findViewById(R.id.second_page);
		// Page two starts hidden and is shown only by the next-page handler after its checks pass.
		SecondPageLinearLayout.setVisibility(View.GONE);

		IntentionLinearLayout = (LinearLayout) findViewById(R.id.intention_linearlayout);
		// The intention block stays hidden until a viewing method is picked, an agent is preset,
		// or an edit record is loaded.
		IntentionLinearLayout.setVisibility(View.GONE);
		mMiddlemanText = (TextView) findViewById(R.id.middleman);
		mMiddlemanText.setOnClickListener(this);
		mMiddlemanSelfText = (TextView) findViewById(R.id.middleman_self);
		mAimBuildingHaveNotText = (TextView) findViewById(R.id.aim_building_havenot);
		mAimBuildingHaveNotText.setOnClickListener(this);
		mCleanButton = (Button) findViewById(R.id.clean_btn);
		mCleanButton.setOnClickListener(this);
		mReMark = (EditText) findViewById(R.id.remark);
		ModifyOtherLL = (LinearLayout) findViewById(R.id.modify_other_ll);
		mContactBtn = (ImageView) findViewById(R.id.contact);
		mContactBtn.setOnClickListener(this);
		GuideBtn = (ImageView) findViewById(R.id.guide_btn);
		// The guide icon has its own listener, so it works without the login check that onClick
		// applies.
		GuideBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowGuide();
			}
		});
	}

	/**
	 * The dialog is shown first and its window content is then replaced with the guide layout, so
	 * the layout's OK button cancels it. The window is kept in guideWindow.
	 */
	public void ShowGuide() {
		final AlertDialog dlg = new AlertDialog.Builder(mActivity).create();
		dlg.show();
		guideWindow = dlg.getWindow();
		guideWindow.setContentView(R.layout.layout_comment_guide);
		Button ok = (Button) guideWindow.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	/**
	 * Resets the form for a fresh entry: texts go back to placeholders that isValidValue counts as
	 * unset, state fields go back to -1 or null, and page one is shown. It runs from the clean
	 * button and after a successful add.
	 */
	private void clearUI() {

		Drawable downArrow = getResources().getDrawable(
				R.drawable.down_arr_gray);

		mRecommendedNameEdit.setText("");
		mRecommendedPhoneEdit.setText("");
		clear(mPayTypeText, downArrow);
		clear(mBudgetText, downArrow);
		mBudgetText.setText("请选择");
		clear(mBringMethodText, downArrow);
		clear(mProvinceText, downArrow);
		mProvinceText.setText("省");
		clear(mCityText, downArrow);
		mCityText.setText("市");
		clear(mAimCityText, downArrow);
		mAimCityText.setText("城市");
		clear(mAimBuildingText, downArrow);
		clear(mAimProductText, downArrow);
		clear(mBuyPurposeText, downArrow);
		clear(mAimLookTimeText, downArrow);
		clear(mRecommendedAgeText, downArrow);
		clear(mRecommendedJobText, downArrow);
		clear(mRecommendedAssetText, downArrow);
		clear(mBuyLevelText, downArrow);
		clear(mTakelookeSelectOrRobText, downArrow);
		mReMark.setText("");

		// These resets must match the text resets above, or submission would send a stale id next
		// to a placeholder text.
		mPayType = -1;
		mBudget = -1;
		mProvinceId = null;
		mCityId = null;
		mAimCityId = null;
		mAimProvinceId = null;
		mLookType = -1;
		mBuyLevel = -1;
		mTakelookselectOrRob = -1;
		mMiddlemanId = null;
		mMiddlemanName = null;

		FirstPageLinearLayout.setVisibility(View.VISIBLE);
		SecondPageLinearLayout.setVisibility(View.GONE);
		mAimBuildingHaveNot = -1;
		clear(mMiddlemanText, downArrow);
		mMiddlemanText.setText("选择");
		clear(mAimBuildingHaveNotText, downArrow);
		mAimBuildingHaveNotText.setText("城市");
		IntentionLinearLayout.setVisibility(View.GONE);
	}

	/**
	 * Puts a field back to the generic placeholder text that isValidValue rejects.
	 */
	private void clear(TextView textView, Drawable downArrow) {

		textView.setText("选择");
	}

	// A field still showing one of its placeholder texts counts as unset
	private boolean isValidValue(TextView textView) {

		String content = textView.getText().toString();
		boolean isValid = true;
		// For example, after clearUI the job field shows the generic placeholder, so it is
		// reported invalid and submitRecommendInfo sends an empty job.
		if (TextUtils.isEmpty(content) || content.equals("选择")
				|| content.equals("请选择") || content.equals("城市")
				|| content.equals("省") || content.equals("市")) {

			isValid = false;
		}
		return isValid;
	}

	/**
	 * Opens a date picker seeded with today. The picked date is written as year, month and day
	 * joined by hyphens without zero padding; the picker's zero-based month index 2 is written as
	 * 3.
	 */
	public void onDateClick(final TextView view) {

		mCalendar = Calendar.getInstance();
		Dialog dialog = new DatePickerDialog(mActivity,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker dp, int year, int month,
							int dayOfMonth) {

						mCalendar.set(year, month, dayOfMonth);
						final String date = new StringBuilder().append(year)
								.append("-").append((month + 1)).append("-")
								.append(dayOfMonth).toString();

						// The pick and today both pass through the same day pattern, so the
						// comparison ignores the time of day and picking today is allowed.
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd");
						String nowDate = sdf.format(new Date());
						Date pickedDate = null;
						Date today = null;
						try {
							pickedDate = sdf.parse(date);
							today = sdf.parse(nowDate);
						} catch (ParseException e) {

							e.printStackTrace();
						}

						// The viewing date may not lie before today
						if (pickedDate.before(today)) {

							ShowDialogFraOneBtn("", "看房时间不能低于当前时间！", "关闭");
							// Reopens the picker so the user must choose again. The only caller
							// passes this same field, so the retry targets the same view.
							onDateClick(mAimLookTimeText);
						} else {

							view.setText(date);
						}
					}
				}, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
				mCalendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	/**
	 * Every click first needs a stored user name. Without one, only the login prompt appears and
	 * no field reacts.
	 */
	@Override
	public void onClick(View view) {

		Log.d("RecommendDebug", "onclick");
		if (TextUtils.isEmpty(mApplication.getUserName(mActivity))) {

			ShowDialogTwoBtn("", "您还没有登录, 请先登录!", "立刻登录", "取消");
		} else {

			Intent intent = new Intent();
			// Every child activity started from this handler receives the host activity's title as
			// an extra.
			intent.putExtra("title", mActivity.getTitle());
			switch (view.getId()) {

			case R.id.submit:

				// Submit applies the same first four checks as the next-page handler. The
				// agent-mode checks run only when moving to page two.
				if (TextUtils
						.isEmpty(mRecommendedPhoneEdit.getEditableText()
								.toString())) {

					showCustomToast("请输入联系方式！");
				} else if (!Utility.matchPhone(mRecommendedPhoneEdit
						.getEditableText().toString())) {

					showCustomToast("请输入正确手机号！");
				} else if (mLookType == -1) {

					showCustomToast("请输入带看方式！");
				} else if (mAimCityId == null) {

					showCustomToast("请选择意向购房城市！");
				} else {

					submitRecommendInfo();
				}
				break;

			case R.id.contact:

				try {
					// Request code 50 is handled in onActivityResult. Failure to launch, for
					// example with no contacts app, shows a toast asking for manual entry.
					Intent contactIntent = new Intent(Intent.ACTION_PICK,
							ContactsContract.Contacts.CONTENT_URI);
					startActivityForResult(contactIntent, 50);
				} catch (Exception e) {
					showCustomToast("无法读取通讯录，请手工输入！");
				}
				break;

			case R.id.bring_method:

				List<String> bringMethodList = new ArrayList<String>();
				bringMethodList.add("委托带看");
				bringMethodList.add("亲自带看");
				showPopupDialog(bringMethodList, "带看方式", mBringMethodText,
						new onItemClickedListener() {

							@Override
							public void onItemClicked(int which) {

								// The chooser passes a non-negative index, so in practice only
								// case 0 or 1 runs.
								mLookType = which;
								switch (mLookType) {

								case -1:
									IntentionLinearLayout
											.setVisibility(View.GONE);
									break;
								// Delegated viewing clears the target city so it must be picked
								// again. It shows the agent field only if the designated-agent
								// mode was already chosen.
								case 0:
									IntentionLinearLayout
											.setVisibility(View.VISIBLE);
									mAimCityText.setText("城市");
									mAimCityId = null;
									mAimBuildingHaveNotText.setText("尚未有意向楼盘");
									mAimBuildingText.setVisibility(View.INVISIBLE);
									mMiddlemanText.setText("选择");
									mAimCityText.setTextColor(Color.rgb(119,
											119, 119));
									mBringMethodText.setTextColor(Color.rgb(
											119, 119, 119));
									mMiddlemanText.setTextColor(Color.rgb(119,
											119, 119));
									mTakelookeSelectOrRobText
											.setTextColor(Color.rgb(119, 119,
													119));
									mTakelookeSelectOrRobText
											.setVisibility(View.VISIBLE);

									if (mTakelookselectOrRob == 1) {
										mMiddlemanSelfText
												.setVisibility(View.GONE);
										mMiddlemanText
												.setVisibility(View.VISIBLE);
									} else {
										mMiddlemanSelfText
												.setVisibility(View.GONE);
										mMiddlemanText
												.setVisibility(View.INVISIBLE);
									}
									mAimBuildingHaveNot = 0;
									break;
								// Viewing oneself takes the target city, city id and province id
								// from mApplication.mUser, which getUserInfo refreshes on resume.
								// It names that user as agent and hides the agent-mode chooser.
								case 1:

									IntentionLinearLayout
											.setVisibility(View.VISIBLE);
									mAimCityText.setText(mApplication
											.mUser.city);
									mAimCityText.setTextColor(Color.rgb(179,
											179, 189));
									mBringMethodText.setTextColor(Color.rgb(
											179, 179, 179));
									mMiddlemanSelfText.setTextColor(Color.rgb(
											179, 179, 179));
									mAimCityId = mApplication.mUser.cityid;
									mAimProvinceId = mApplication.mUser.areaid;
									mAimBuildingHaveNotText.setText("尚未有意向楼盘");
									mAimBuildingText.setVisibility(View.INVISIBLE);
									mMiddlemanText
											.setText(mApplication.mUser.uname1);
									mMiddlemanSelfText
											.setText(mApplication.mUser.uname1);
									mMiddlemanSelfText
											.setVisibility(View.VISIBLE);
									mMiddlemanText
											.setVisibility(View.INVISIBLE);
									mTakelookeSelectOrRobText
											.setVisibility(View.GONE);
									mAimBuildingHaveNot = 0;
									break;
								default:
									break;
								}
							}
						});
				break;

			case R.id.aim_city:

				// Request 200; the result sets the target city and may reset the building and
				// agent fields.
				intent.setClass(mActivity, CitySelectActivity.class);
				startActivityForResult(intent, 200);
				break;

			case R.id.aim_building_havenot:

				List<String> HaveNotList = new ArrayList<String>();
				HaveNotList.add("尚未有意向楼盘");
				HaveNotList.add("已有意向楼盘");
				showPopupDialog(HaveNotList, "意向楼盘",
						mAimBuildingHaveNotText, new onItemClickedListener() {

							@Override
							public void onItemClicked(int which) {
								mAimBuildingHaveNot = which;
								switch (mAimBuildingHaveNot) {
								case 0:
									mAimBuildingHaveNotText.setText("尚未有意向楼盘");
									mAimBuildingText
											.setVisibility(View.INVISIBLE);
									mAimBuildingHaveNot = 0;
									break;
								case 1:
									mAimBuildingHaveNotText.setText("已有意向楼盘");
									mAimBuildingText.setVisibility(View.VISIBLE);
									mAimBuildingHaveNot = 1;
									break;
								}
							}
						});
				break;

			case R.id.aim_building:

				// The search screen gets the city_id of the entry that getTargetCity returns for
				// the current target city id. Its result comes back as request 300.
				intent.putExtra("city_id", mActivity
						.getTargetCity(mAimCityId).city_id);
				intent.setClass(mActivity, SearchBuildingActivity.class);
				startActivityForResult(intent, 300);
				break;

			case R.id.takelook_select_or_rob:

				List<String> TakelookSelectOrRobList = new ArrayList<String>();
				TakelookSelectOrRobList.add("由当地VIP用户抢单");
				TakelookSelectOrRobList.add("指定专人接待");
				// The chosen index also toggles the agent field: it is hidden for index 0 and
				// shown for index 1.
				showPopupDialog(TakelookSelectOrRobList,
						"请选择带看方式", mTakelookeSelectOrRobText,
						new onItemClickedListener() {

							@Override
							public void onItemClicked(int which) {
								mTakelookselectOrRob = which;
								switch (mTakelookselectOrRob) {
								case 0:
									mTakelookeSelectOrRobText
											.setText("由当地VIP用户抢单");
									mMiddlemanText.setVisibility(View.INVISIBLE);
									mTakelookselectOrRob = 0;
									break;
								case 1:
									mTakelookeSelectOrRobText.setText("指定专人接待");
									mMiddlemanText.setVisibility(View.VISIBLE);
									mTakelookselectOrRob = 1;
								}
							}
						});
				break;

			case R.id.middleman:

				// The agent search opens only for delegated viewing and is scoped to the last
				// chosen target city. Its result arrives as request 400.
				if (mLookType == 0) {
					intent.setClass(mActivity,
							AgentSearchForResultActivity.class);
					intent.putExtra("city_id", transferCityId);
					intent.putExtra("city_name", transferCityName);
					startActivityForResult(intent, 400);
				}
				break;

			case R.id.province:
			case R.id.city:

				// Both fields open the same location screen. Its single result (request 100) fills
				// province and city together.
				intent.setClass(mActivity, LocationSelectActivity.class);
				startActivityForResult(intent, 100);
				break;

			case R.id.recommended_age:
				List<String> ages = new ArrayList<String>();
				ages.add("35岁以下");
				ages.add("35-55岁");
				ages.add("55岁以上");
				// With no listener, the choice lives only in the text. submitRecommendInfo later
				// maps it to 1, 2 or 3.
				showPopupDialog(ages, "被推荐人年龄", mRecommendedAgeText, null);
				break;

			case R.id.recommended_job:
				List<String> jobs = new ArrayList<String>();
				jobs.add("私企老板");
				jobs.add("企业高管");
				jobs.add("公务员");
				jobs.add("个体户");
				jobs.add("普通职员");
				jobs.add("自由职业者");
				jobs.add("退休人员");
				jobs.add("其他");
				showPopupDialog(jobs, "被推荐人职业", mRecommendedJobText, null);
				break;

			case R.id.recommended_asset:
				List<String> assets = new ArrayList<String>();
				assets.add("1百万以下");
				assets.add("1百万－1千万");
				assets.add("1千万－1个亿");
				assets.add("1个亿以上");
				// The asset text is converted with getAssetType at submit time.
				showPopupDialog(assets, "被推荐人资产状况", mRecommendedAssetText, null);
				break;

			case R.id.clean_btn:

				clearUI();
				break;

			case R.id.paytype:
				List<String> payTypeList = new ArrayList<String>();
				payTypeList.add("首付");
				payTypeList.add("全款");
				showPopupDialog(payTypeList, "付款方式", mPayTypeText,
						new onItemClickedListener() {

							@Override
							public void onItemClicked(int which) {

								// 0 for the first pay option and 1 for the second. When left
								// unset, submission sends 10 instead.
								mPayType = which;
							}
						});
				break;

			case R.id.budget:
				// Ten fixed ranges. mBudget stores the index plus one, so the first range gives 1
				// and the last gives 10.
				List<String> budgetList = Arrays.asList(" 5万以下",
						" 5-10万", " 10-20万", " 20-30万", " 30－50万", " 50-100万",
						" 100-200万", " 200万－500万", " 500万－1000万", " 1000万以上");
				showPopupDialog(budgetList, "预算", mBudgetText,
						new onItemClickedListener() {

							@Override
							public void onItemClicked(int which) {

								mBudget = which + 1;
							}
						});
				break;

			case R.id.aim_product:
				// The product types are fetched from the server on every click before the chooser
				// opens.
				getAimProduct();
				break;

			case R.id.buy_purpose:
				List<String> purposes = new ArrayList<String>();
				purposes.add("为子女买房");
				purposes.add("为老人买房");
				purposes.add("首次购房自住");
				purposes.add("改善性住房");
				purposes.add("投资");
				purposes.add("休闲度假养老");
				showPopupDialog(purposes, "购房目的", mBuyPurposeText, null);
				break;

			case R.id.aim_look_time:

				onDateClick(mAimLookTimeText);
				break;

			case R.id.buy_level:
				List<String> levels = new ArrayList<String>();
				levels.add("A.很想买房且有实力");
				levels.add("B.可买可不买且有实力");
				levels.add("C.很想买房但实力一般");
				levels.add("D.可买可不买且实力一般");
				levels.add("E.暂时不想买房");
				showPopupDialog(levels, "购房可能性等级", mBuyLevelText,
						new onItemClickedListener() {

							@Override
							public void onItemClicked(int which) {
								// The first letter level gives 1 and the fifth gives 5.
								mBuyLevel = which + 1;
							}
						});
				break;
			case R.id.previous_page:
				FirstPageLinearLayout.setVisibility(View.VISIBLE);
				SecondPageLinearLayout.setVisibility(View.GONE);
				// Only the page flag and visibility change, so the entered values survive going
				// back.
				SHOW_PAGE_NUMBER = 1;
				break;
			case R.id.next_page:
				// Checks run in order and only the first failure is shown. The last two apply only
				// to delegated viewing: an agent mode must be chosen, and in designated mode (1)
				// an agent name must be set. An empty string counts as unset.
				if (TextUtils.isEmpty(mRecommendedPhoneEdit.getEditableText()
						.toString())) {

					showCustomToast("请输入客户电话！");
				} else if (!Utility.matchPhone(mRecommendedPhoneEdit
						.getEditableText().toString())) {

					showCustomToast("请输入正确手机号！");
				} else if (mLookType == -1) {

					showCustomToast("请输入带看方式！");
				} else if (mAimCityId == null) {

					showCustomToast("请选择意向购房城市！");
				} else if (mTakelookselectOrRob == -1 && mLookType == 0) {
					showCustomToast("请选择带看人类型！");
				} else if (mLookType == 0 && TextUtils.isEmpty(mMiddlemanName)
						&& mTakelookselectOrRob == 1) {

					showCustomToast("请选择带看人！");
				} else {
					FirstPageLinearLayout.setVisibility(View.GONE);
					SecondPageLinearLayout.setVisibility(View.VISIBLE);
					SHOW_PAGE_NUMBER = 2;
				}
				break;
			default:
				break;
			}
		}
	}

	// Reads the picked contact's display name or phone number, depending on type
	private String getContactPhone(Cursor cursor, int type) {
		// When the contact row reports no phone number, nothing is queried and an empty string is
		// returned.
		int phoneColumn = cursor.getColumnIndex("has_phone_number");
		int phoneNum = cursor.getInt(phoneColumn);
		String result = "";
		if (phoneNum > 0) {
			int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			String contactId = cursor.getString(idColumn);
			// Phone rows are selected by the contact id taken from the picked contact row.
			Cursor phones = mActivity.getContentResolver().query(
					Phone.CONTENT_URI,
					null,
					Phone.CONTACT_ID + "=" + contactId,
					null,
					null);
			if (phones.moveToFirst()) {
				// Each row overwrites result, so a contact with several numbers yields the last
				// row's value.
				for (; !phones.isAfterLast(); phones.moveToNext()) {
					switch (type) {
					case TYPE_CONTACT_NAME:
						int index = phones.getColumnIndex(Phone.DISPLAY_NAME);
						String name = phones.getString(index);
						result = name;
						break;

					case TYPE_CONTACT_PHONE_NUMBER:
						int typeindex = phones.getColumnIndex(Phone.NUMBER);
						String number = phones.getString(typeindex);
						// Spaces and the mainland country prefix are removed, so a number stored
						// with spacing and that prefix becomes bare digits for matchPhone.
						number = number.replace(" ", "");
						number = number.replace("+86", "");
						result = number;
						break;
					}
				}

				if (!phones.isClosed()) {
					phones.close();
				}
			}
		}
		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Dispatches on the request codes set in onClick: 50 for a contact, 100 for home location,
		// 200 for target city, 300 for buildings and 400 for agent. Results other than OK are
		// ignored.
		Log.d("RecommendDebug", "onActivityResult");
		if (requestCode == 50 && resultCode == Activity.RESULT_OK) {

			Uri contactData = data.getData();
			Cursor cursor = mActivity.getContentResolver().query(contactData,
					null, null, null, null);
			// The same positioned cursor feeds both lookups. Each call runs its own phone query,
			// and the name comes from the phone rows' display name.
			cursor.moveToFirst();
			String num = getContactPhone(cursor, TYPE_CONTACT_PHONE_NUMBER);
			mRecommendedPhoneEdit.setText(num);
			String name = getContactPhone(cursor, TYPE_CONTACT_NAME);
			mRecommendedNameEdit.setText(name);
			cursor.close();
		} else if (requestCode == 100 && resultCode == Activity.RESULT_OK) {

			String province = data.getStringExtra("province");
			String city = data.getStringExtra("city");
			mProvinceText.setText(province);
			mCityText.setText(city);
			mProvinceId = data.getStringExtra("province_id");
			mCityId = data.getStringExtra("city_id");
		} else if (requestCode == 200 && resultCode == Activity.RESULT_OK) {

			// Choosing a different target city invalidates the building and agent picked for the
			// old one. The agent id and name become empty strings, which the next-page check
			// treats as unset.
			if (!TextUtils.equals(mAimCityId, data.getStringExtra("city_id"))) {
				mAimBuildingText.setText("选择");
				mMiddlemanText.setText("选择");
				mMiddlemanId = "";
				mMiddlemanName = "";
			}
			String city = data.getStringExtra("city");

			mAimCityId = data.getStringExtra("city_id");
			mAimProvinceId = data.getStringExtra("province_id");
			mAimCityText.setText(city);
			// Remembers the chosen city so a later agent search is scoped to it.
			transferCityId = mAimCityId;
			transferCityName = city;

		} else if (requestCode == 300 && resultCode == Activity.RESULT_OK) {

			if (data != null) {

				// Names are joined with a comma and a space, so three names become one line with
				// two separators. An empty or missing array leaves the field unchanged.
				String[] aimBuildings = data.getStringArrayExtra("building_names");
				if (aimBuildings == null || aimBuildings.length == 0) {
					return;
				}

				String aimBuilding = null;
				for (String building : aimBuildings) {
					if (aimBuilding == null) {
						aimBuilding = building;
					} else {
						aimBuilding = aimBuilding + ", " + building;
					}
				}
				mAimBuildingText.setText(aimBuilding);
			}
		} else if (requestCode == 400 && resultCode == Activity.RESULT_OK) {

			if (data != null) {
				// The agent result also replaces the target city id and text with the agent's
				// city, and greys the related fields. mAimProvinceId is not changed here.
				mMiddlemanId = data.getStringExtra("agent_id");
				mMiddlemanName = data.getStringExtra("agent_name");
				mAimCityId = data.getStringExtra("aimcityid");
				mAimCityText.setText(data.getStringExtra("aimcityname"));
				mMiddlemanText.setText(mMiddlemanName);
				mMiddlemanSelfText.setText(mMiddlemanName);
				mAimCityText.setTextColor(Color.rgb(179, 179, 189));
				mBringMethodText.setTextColor(Color.rgb(179, 179, 179));
				mMiddlemanText.setTextColor(Color.rgb(179, 179, 179));
				mTakelookeSelectOrRobText.setTextColor(Color.rgb(179, 179, 179));
			}
		}
	}

	/**
	 * Gson target for each element of the building-type list. Only classname is read.
	 */
	private class BuildingType {

		public String classname;
		public String buildingclassid;
	}

	/**
	 * Shared chooser. It writes the chosen item's text into textView before calling the listener
	 * with the index, then dismisses. Callers that pass a null listener keep the choice only as
	 * text.
	 */
	private void showPopupDialog(final List<String> list, final String title,
			final TextView textView, final onItemClickedListener listener) {

		new ListDialogFragment<String>(new BaseListAdapter<String>(mActivity,
				list) {

			@Override
			public View bindView(int position, View convertView,
					ViewGroup parent) {
				// A new row view is inflated for each position and convertView is not reused.
				convertView = mInflater.inflate(
						R.layout.layout_textview_list_item, parent, false);

				final TextView view = (TextView) convertView;
				String item = getItem(position);
				view.setText(item);
				return convertView;
			}
		}, title, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				textView.setText(list.get(which));
				if (listener != null) {
					listener.onItemClicked(which);
				}
				dialog.dismiss();
			}
		}).show(
				mActivity.getFragmentManager(), "");
	}

	private interface onItemClickedListener {
		void onItemClicked(int which);
	}

	/**
	 * Requests up to 100 building types, maps each to its class name, and opens the chooser on
	 * success. A JSON error is only printed, so no chooser appears.
	 */
	private void getAimProduct() {

		RequestParams params = new RequestParams();
		params.put("pagesize", 100);
		HttpRequest.get("building/buildingtype/", params,
				new HttpRequest.HttpResponseHandler(mActivity) {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {

							JSONArray list = response.getJSONArray("list");
							Gson gson = new Gson();
							List<BuildingType> buildingTypes = gson
									.fromJson(list.toString(),
											new TypeToken<List<BuildingType>>() {
											}.getType());
							List<String> typeNames = new ArrayList<String>();
							for (BuildingType type : buildingTypes) {
								typeNames.add(type.classname);
							}

							showPopupDialog(typeNames, "意向产品",
									mAimProductText, null);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Builds one request from text and state fields. Unset values go as empty strings, except pay
	 * type, which goes as 10. The endpoint depends on whether an edit record is loaded.
	 */
	private void submitRecommendInfo() {

		String url;
		RequestParams params = new RequestParams();
		params.put("usermobile", mApplication.getUserName(mActivity));
		if (mRecommendInfo == null) {
			params.put("reuname", mRecommendedNameEdit.getEditableText()
					.toString());
		} else {
			params.put("Reuname", mRecommendedNameEdit.getEditableText()
					.toString());
		}
		Log.d("RecommendTrace", "reuname:"
				+ mRecommendedNameEdit.getEditableText().toString());
		params.put("contactway", mRecommendedPhoneEdit.getEditableText()
				.toString());

		Log.d("RecommendDebug", "usermobile:" + mApplication.getUserName(mActivity)
				+ " contactway:"
				+ mRecommendedPhoneEdit.getEditableText().toString()
				+ " looktype:" + mLookType);

		if (mPayType != -1) {

			params.put("paytype", mPayType);
		} else {
			params.put("paytype", 10);
		}
		if (mBudget != -1) {
			params.put("moneyrange", mBudget);
		} else {
			params.put("moneyrange", "");
		}
		if (!TextUtils.isEmpty(mProvinceId)) {

			params.put("province", mProvinceId);
		} else {
			params.put("province", "");
		}
		if (!TextUtils.isEmpty(mCityId)) {

			params.put("city", mCityId);
		} else {
			params.put("city", "");
		}
		// Sent without a fallback. Both submit paths have already required a non-null target city
		// id.
		params.put("aid", mAimProvinceId);
		params.put("aidchild", mAimCityId);

		// The building text is sent only when the user said a target building exists and the text
		// is not a placeholder.
		if (isValidValue(mAimBuildingText) && mAimBuildingHaveNot == 1) {

			params.put("buildname", mAimBuildingText.getText());
		} else {
			params.put("buildname", "");
		}
		if (isValidValue(mAimProductText)) {

			params.put("purpose", mAimProductText.getText());
		} else {
			params.put("purpose", "");
		}
		if (isValidValue(mAimLookTimeText)) {

			params.put("yjlooktime", mAimLookTimeText.getText());
		} else {
			params.put("yjlooktime", "");
		}
		if (isValidValue(mRecommendedJobText)) {

			params.put("job", mRecommendedJobText.getText());
		} else {
			params.put("job", "");
		}
		if (mLookType != -1) {

			params.put("looktype", String.valueOf(mLookType));
		} else {
			params.put("looktype", "");
		}
		if (isValidValue(mRecommendedAgeText)) {

			// Maps the three age texts to 1, 2 and 3; the middle range, for example, gives 2. A
			// text that matches none keeps the default 1.
			int age = 1;
			if ("35岁以下".equals(mRecommendedAgeText.getText())) {
				age = 1;
			} else if ("35-55岁".equals(mRecommendedAgeText.getText())) {
				age = 2;
			} else if ("55岁以上".equals(mRecommendedAgeText.getText())) {
				age = 3;
			}

			params.put("age", age);
		} else {
			params.put("age", "");
		}
		if (isValidValue(mRecommendedAssetText)) {

			params.put("asset",
					mActivity.getAssetType(mRecommendedAssetText.getText()
							.toString()));
		} else {
			params.put("asset", "");
		}
		if (isValidValue(mBuyPurposeText)) {

			params.put("aim", mBuyPurposeText.getText());
		} else {
			params.put("aim", "");
		}
		if (mBuyLevel != -1) {

			params.put("purchase", mBuyLevel);
		} else {
			params.put("purchase", "");
		}

		// The agent id goes only with designated-agent mode. For the VIP-claim mode or viewing
		// oneself, an empty id is sent even if one was picked.
		if (!TextUtils.isEmpty(mMiddlemanId) && mTakelookselectOrRob == 1) {

			params.put("jjrid", mMiddlemanId);
		} else {
			params.put("jjrid", "");
		}
		params.put("remark", mReMark.getText().toString());
		// Edits carry the record's state, xid and recommend id to the update endpoint. New entries
		// go to the add endpoint without them.
		if (mRecommendInfo != null) {
			params.put("nstate", mRecommendInfo.nstate);
			params.put("xid", mRecommendInfo.xid);
			url = "recommend/recommendupd/";
			params.put("recommendid", mRecommendInfo.recommendid);
		} else {
			url = "tjcustomer/addtjcustomer/";
		}

		HttpRequest.get(url, params, new HttpRequest.HttpResponseHandler(mActivity) {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {

					String result = response.getString("returnvalue");
					// Success is the string value "true". Anything else shows the server's message
					// and leaves the form unchanged.
					if ("true".equals(result)) {

						// A new entry is confirmed and the form cleared for the next one. An edit
						// whose returned state is 3100 opens the list filtered on that state and
						// closes this screen. Any other edit shows a confirmation whose button
						// closes the screen.
						if (mRecommendInfo == null) {

							ShowDialogFraOneBtn("", "您已成功提交客户。", "关闭");
							clearUI();
						} else if (response.getInt("nstate") == 3100) {

							ShowDialogFraOneBtn("", "本条信息已被归为无效客户！",
									"关闭");
							Intent intent = new Intent();
							intent.putExtra("title", "归为无效客户");
							intent.putExtra("nstate", "3100");
							intent.setClass(mActivity, DoingListActivity.class);
							mActivity.startActivity(intent);
							mActivity.finish();
						} else {

							final AlertDialog dlg = new AlertDialog
									.Builder(mActivity).create();
							dlg.show();
							Window window = dlg.getWindow();
							window.setContentView(R.layout.layout_tip_confirm);
							((TextView) window.findViewById(R.id.content))
									.setText("您的修改已保存！");
							((TextView) window.findViewById(R.id.title_tv))
									.setVisibility(View.GONE);
							Button ok = (Button) window.findViewById(R.id.btn_ok);
							ok.setText("关闭");
							ok.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dlg.cancel();
									mActivity.finish();
								}
							});
						}
					} else {
						ShowDialogFraOneBtn("", response.getString("msg"), "关闭");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Parses the record JSON into GuestDetail, which puts the form into edit mode for
	 * submitRecommendInfo, then fills and locks the fields.
	 */
	public void updateFragmentInfo(String info) {
		Gson gson = new Gson();
		mRecommendInfo = gson.fromJson(info,
				new TypeToken<GuestDetail>() {
				}.getType());
		IntentionLinearLayout.setVisibility(View.VISIBLE);
		updateModifyUI();
	}

	/**
	 * Presets delegated viewing with a designated agent and a target city, greying those fields.
	 * mAimProvinceId is left as it was.
	 */
	public void SelectAgentFragmentInfo(String recommendid,
			String recommendname, String aimcityname, String aimcityid) {
		mBringMethodText.setText("委托带看");
		mLookType = 0;
		mTakelookeSelectOrRobText.setText("指定专人接单");
		mTakelookselectOrRob = 1;
		mMiddlemanText.setText(recommendname);
		mMiddlemanId = recommendid;
		mMiddlemanName = recommendname;
		mMiddlemanText.setVisibility(View.VISIBLE);
		IntentionLinearLayout.setVisibility(View.VISIBLE);
		mAimCityText.setText(aimcityname);
		mAimCityId = aimcityid;
		mAimCityText.setTextColor(Color.rgb(179, 179, 189));
		mBringMethodText.setTextColor(Color.rgb(179, 179, 179));
		mMiddlemanText.setTextColor(Color.rgb(179, 179, 179));
		mTakelookeSelectOrRobText.setTextColor(Color.rgb(179, 179, 179));
	}

	/**
	 * Fills texts and state fields from the loaded record. The contact picker, phone, viewing
	 * method, agent and target-city controls are disabled so these cannot change during an edit.
	 */
	private void updateModifyUI() {
		mContactBtn.setEnabled(false);
		mRecommendedNameEdit.setText(mRecommendInfo.reuname);
		mRecommendedPhoneEdit.setText(mRecommendInfo.contactway);
		mRecommendedPhoneEdit.setEnabled(false);
		mBringMethodText.setEnabled(false);
		// Looktype "0" restores the agent mode from whether an agent name exists; "1" shows the
		// signed-in user as agent.
		if ("0".equals(mRecommendInfo.looktype)) {
			mBringMethodText.setText("委托带看");
			mTakelookeSelectOrRobText.setVisibility(View.VISIBLE);
			mMiddlemanSelfText.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(mRecommendInfo.jjrname)) {
				mTakelookeSelectOrRobText.setText("指定专人接单");
				mTakelookselectOrRob = 1;
				mMiddlemanText.setText(mRecommendInfo.jjrname);
				mMiddlemanId = mRecommendInfo.jjrid;
				mMiddlemanName = mRecommendInfo.jjrname;
				mMiddlemanText.setVisibility(View.VISIBLE);
			} else {
				mTakelookeSelectOrRobText.setText("由当地VIP用户抢单");
				mMiddlemanText.setVisibility(View.GONE);
				mTakelookselectOrRob = 0;
			}
		} else if ("1".equals(mRecommendInfo.looktype)) {
			mBringMethodText.setText("亲自带看");
			mMiddlemanText.setText(mApplication.mUser.uname1);
			mMiddlemanSelfText.setText(mApplication.mUser.uname1);
			mMiddlemanSelfText.setVisibility(View.VISIBLE);
			mMiddlemanText.setVisibility(View.INVISIBLE);
			mTakelookeSelectOrRobText.setVisibility(View.GONE);
		}
		// Only "0" and "1" change the pay-type text. Other values leave the placeholder.
		if ("0".equals(mRecommendInfo.paytype)) {
			updateUIElement(mPayTypeText, "首付");
		} else if ("1".equals(mRecommendInfo.paytype)) {
			updateUIElement(mPayTypeText, "全款");
		}
		updateUIElement(mBudgetText,
				mActivity.getMoneyRange(mRecommendInfo.moneyRange));
		updateUIElement(mProvinceText, mRecommendInfo.czprovince);
		updateUIElement(mCityText, mRecommendInfo.czcity);
		updateUIElement(mAimCityText, mRecommendInfo.yxprovince + " "
				+ mRecommendInfo.yxcity);
		updateUIElement(mAimBuildingText, mRecommendInfo.buildname);
		updateUIElement(mAimProductText, mRecommendInfo.purpose);
		updateUIElement(mBuyPurposeText, mRecommendInfo.aim);
		updateUIElement(mAimLookTimeText, mRecommendInfo.yjlooktime);
		updateUIElement(mRecommendedAgeText, mRecommendInfo.age);
		updateUIElement(mRecommendedJobText, mRecommendInfo.job);
		updateUIElement(mRecommendedAssetText, mRecommendInfo.asset);
		updateUIElement(mBuyLevelText,
				mActivity.getCustormerLevel(mRecommendInfo.purchase));
		// State fields are rebuilt from the record's numeric strings. Budget and level stay -1
		// when their strings are empty.
		mPayType = Integer.valueOf(mRecommendInfo.paytype);
		if (!TextUtils.isEmpty(mRecommendInfo.moneyRange)) {
			mBudget = Integer.valueOf(mRecommendInfo.moneyRange);
		}
		// Home ids are looked up from the stored province and city names. Without a match they
		// keep their previous values.
		BaseRecommendActivity.City city = mActivity.getCity(mRecommendInfo.czprovince,
				mRecommendInfo.czcity);
		if (city != null) {
			mProvinceId = city.pid;
			mCityId = city.city_id;
		}
		mAimProvinceId = mRecommendInfo.aid;
		mAimCityId = mRecommendInfo.aidchild;
		mLookType = Integer.valueOf(mRecommendInfo.looktype);
		if (!TextUtils.isEmpty(mRecommendInfo.purchase)) {
			mBuyLevel = Integer.valueOf(mRecommendInfo.purchase);
		}
		// A non-empty building name switches the form to the has-building state so submission
		// sends it again.
		if (!mRecommendInfo.buildname.equals("")) {
			updateUIElement(mAimBuildingHaveNotText, "已有意向楼盘");
			updateUIElement(mAimBuildingText, mRecommendInfo.buildname);
			mAimBuildingText.setVisibility(View.VISIBLE);
			mAimBuildingHaveNot = 1;
		}
		mMiddlemanSelfText.setEnabled(false);
		mMiddlemanText.setEnabled(false);
		mTakelookeSelectOrRobText.setEnabled(false);
		mAimCityText.setEnabled(false);
		mReMark.setText(mRecommendInfo.remark);
		updateUIElement(mAimProductText, mRecommendInfo.purpose);
		ModifyOtherLL.setVisibility(View.VISIBLE);
	}

	/**
	 * An empty or null text leaves the field's placeholder, so isValidValue still treats the field
	 * as unset and submission sends a blank.
	 */
	private void updateUIElement(TextView textView, String text) {

		if (!TextUtils.isEmpty(text) && text != "") {
			textView.setText(text);
		}
	}

	@Override
	public void onResume() {

		super.onResume();
		// The user profile is refreshed on every resume, so the self-viewing branch uses current
		// city and name. The analytics page start here pairs with onPageEnd in onPause.
		getUserInfo();
		MobclickAgent.onPageStart(mPageName);
	}

	/**
	 * Replaces mApplication.mUser with the parsed response. The object is shared beyond this
	 * fragment.
	 */
	private void getUserInfo() {
		RequestParams params = new RequestParams();
		params.put("uname", mApplication.getUserName(mActivity));
		HttpRequest.get("user/userinfo/", params,
				new HttpRequest.HttpResponseHandler(mActivity) {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						mApplication.mUser = new Gson().fromJson(
								response.toString(),
								new TypeToken<User>() {
								}.getType());

					}
				});
	}

	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}
}
