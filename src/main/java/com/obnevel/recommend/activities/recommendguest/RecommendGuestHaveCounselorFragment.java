/*
 * Runs a two-page form for recommending a client: the client's contact details, viewing method,
 * target city, building, agent and viewing time, which is finally sent as an HTTP GET to
 * pconsultant/pt_baobei/. Clicks are handled in onClick, which first requires a logged-in user and
 * then either opens a list popup or starts a picker activity. Popup choices reach the state fields
 * through showPopupDialog and an onItemClickedListener, and picker results come back through
 * onActivityResult, keyed by request codes 50, 100, 200, 300 and 400. The next-page and submit
 * steps both check these fields before going on. SelectAgentFragmentInfo can prefill the form with
 * a counselor and building from outside, and onResume refreshes the logged-in user every time the
 * fragment comes back.
 */
package com.obnevel.recommend.activities.recommendguest;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.BaseRecommendFragment;
import com.obnevel.recommend.R;
import com.obnevel.recommend.activities.personcenter.AgentSearchForResultActivity;
import com.obnevel.recommend.data.GuestDetail;
import com.obnevel.recommend.data.User;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendGuestHaveCounselorFragment extends BaseRecommendFragment
		implements View.OnClickListener {

	public static final int TYPE_RECOMMEND = 0;
	public static final int TYPE_REPORT = 1;
	public static final int TYPE_PAY_DEPOSIT = 2;
	/**
	 * Static, so the page number (1 or 2) is shared by every instance of this fragment rather than
	 * kept per form.
	 */
	private static int SHOW_PAGE_NUMBER = 1;

	/**
	 * Marks the int choice fields below as not yet chosen; the validation steps and
	 * submitRecommendInfo compare against it.
	 */
	private static final int INVALID_VALUE = -1;

	/**
	 * Request kinds for getContactPhone: choose whether it returns the contact's display name or
	 * its phone number.
	 */
	private static final int TYPE_CONTACT_NAME = 0;
	private static final int TYPE_CONTACT_PHONE_NUMBER = 1;

	private GuestDetail mRecommendInfo;

	/**
	 * Popup index of the payment choice (0 or 1), or INVALID_VALUE until the user picks one.
	 */
	private int mPayType = INVALID_VALUE;
	private String mProvinceId;
	private String mCityId;
	private String mAimProvinceId;
	private String mAimCityId;
	private String mMiddlemanId;
	/**
	 * Stored one-based: the first budget entry (index 0) is saved as 1.
	 */
	private int mBudget = INVALID_VALUE;
	private int mAimBuildingHaveNot = INVALID_VALUE;
	/**
	 * 0 means the order is grabbed by local VIP users and 1 means a named person is assigned; the
	 * middleman picker is shown only for 1.
	 */
	private int mTakelookselectOrRob = INVALID_VALUE;
	/**
	 * 0 is the first bring-method option and 1 is the second; the next-page checks and the
	 * middleman click depend on this value.
	 */
	private int mLookType = INVALID_VALUE;
	private int mBuyLevel = INVALID_VALUE;
	private Calendar mCalendar;

	private TextView mPayTypeText;
	private TextView mProvinceText;
	private TextView mCityText;
	private TextView mBudgetText;
	private TextView mBringMethodText;
	private TextView mAimCityText;
	private TextView mAimBuildingText;
	private TextView mAimProductText;
	private TextView mBuyPurposeText;
	private TextView mAimLookTimeText;
	private TextView mRecommendedAgeText;
	private TextView mRecommendedJobText;
	private TextView mRecommendedAssetText;
	private TextView mBuyLevelText;
	private EditText mRecommendedNameEdit;
	private EditText mRecommendedPhoneEdit;
	private EditText mReMark;

	private TextView mTakelookeSelectOrRobText;
	private TextView mMiddlemanText;
	private TextView mAimBuildingHaveNotText;

	private LinearLayout ModifyOtherLL;

	private Button mSubmitButton;
	private Button mCleanButton;
	private Button mNextPageButton;
	private Button mPreviousPageButton;

	private String mMiddlemanName;
	private LinearLayout FirstPageLinearLayout;
	private LinearLayout SecondPageLinearLayout;
	private LinearLayout IntentionLinearLayout;
	private TextView mMiddlemanSelfText;
	private TextView mCounselorName;
	private TextView mCounselorMobile;
	private TextView mSelectDate;
	private TextView mSelectTime;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout goes into the shared mView field before the base class is called, and the
		// view the base class returns is handed back.
		mView = inflater.inflate(R.layout.fragment_recommend_guest_have_counselor, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		// Wires each form view to this fragment's click handler. The second page and the intention
		// section start hidden, so the user always begins on page one.
		mCalendar = Calendar.getInstance();
		mRecommendedPhoneEdit = (EditText) findViewById(R.id.recommended_phone);
		mRecommendedNameEdit = (EditText) findViewById(R.id.recommended_name);
		mPayTypeText = (TextView) findViewById(R.id.paytype);
		mPayTypeText.setOnClickListener(this);
		mBudgetText = (TextView) findViewById(R.id.budget);
		mBudgetText.setOnClickListener(this);

		mBringMethodText = (TextView) findViewById(R.id.bring_method);
		mProvinceText = (TextView) findViewById(R.id.province);
		mProvinceText.setOnClickListener(this);
		mCityText = (TextView) findViewById(R.id.city);
		mCityText.setOnClickListener(this);

		mAimCityText = (TextView) findViewById(R.id.aim_city);
		mAimBuildingText = (TextView) findViewById(R.id.aim_building);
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
		mSubmitButton = (Button) findViewById(R.id.submit);
		mSubmitButton.setOnClickListener(this);
		mNextPageButton = (Button) findViewById(R.id.next_page);
		mNextPageButton.setOnClickListener(this);
		mPreviousPageButton = (Button) findViewById(R.id.previous_page);
		mPreviousPageButton.setOnClickListener(this);

		FirstPageLinearLayout = (LinearLayout) findViewById(R.id.first_page);
		SecondPageLinearLayout = (LinearLayout) findViewById(R.id.second_page);
		SecondPageLinearLayout.setVisibility(View.GONE);
		IntentionLinearLayout = (LinearLayout) findViewById(R.id.intention_linearlayout);
		IntentionLinearLayout.setVisibility(View.GONE);
		mMiddlemanText = (TextView) findViewById(R.id.middleman);
		mMiddlemanSelfText = (TextView) findViewById(R.id.middleman_self);
		mAimBuildingHaveNotText = (TextView) findViewById(R.id.aim_building_havenot);

		mCleanButton = (Button) findViewById(R.id.clean_btn);
		mCleanButton.setOnClickListener(this);

		mReMark = (EditText) findViewById(R.id.remark);
		ModifyOtherLL = (LinearLayout) findViewById(R.id.modify_other_ll);
		mContactBtn = (ImageView) findViewById(R.id.contact);
		mContactBtn.setOnClickListener(this);

		mCounselorName = (TextView) findViewById(R.id.counselor_name);
		mCounselorMobile = (TextView) findViewById(R.id.counselor_mobile);
		mSelectDate = (TextView) findViewById(R.id.select_date);

		// Default viewing time: two hours from now
		Date NowDateTime = new Date();
		// Two hours is 2 * 60 * 60 * 1000 = 7,200,000 ms. Because the date and the hour both come
		// from this one instant, a start at 23:30 gives the next day's date and the hour "01".
		long dateLong = NowDateTime.getTime() + 2 * 60 * 60 * 1000;
		Date date = new Date(dateLong);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		mSelectDate.setText(sdf.format(date));
		SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
		selectTime = hourFormat.format(date);
		// Drops a single leading zero so the hour is sent as an unpadded number: "09" becomes "9",
		// and "00" becomes "0", never empty.
		if (selectTime.startsWith("0")) {
			selectTime = selectTime.substring(1);
		}
	}

	private Window guideWindow;

	/**
	 * Shows a guide dialog whose only button cancels it.
	 */
	public void ShowGuide() {
		final AlertDialog dlg = new AlertDialog.Builder(mActivity).create();
		dlg.show();
		guideWindow = dlg.getWindow();
		// The custom layout is set only after show(), so it replaces the content the dialog
		// installs when it is shown.
		guideWindow.setContentView(R.layout.layout_comment_guide);
		Button ok = (Button) guideWindow
				.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	/**
	 * Empties the name, phone and remark fields. Choices already made in popups and the fields
	 * that hold them are left as they are.
	 */
	private void clearUI() {
		Drawable downArrow = getResources().getDrawable(
				R.drawable.down_arr_gray);
		mRecommendedNameEdit.setText("");
		mRecommendedPhoneEdit.setText("");
		mReMark.setText("");
	}

	private void clear(TextView textView, Drawable downArrow) {
		textView.setText("选择");
	}

	/**
	 * Treats a view as filled only if its text is non-empty and matches none of the placeholder
	 * labels the form shows before a choice is made.
	 */
	private boolean isValidValue(TextView textView) {
		String content = textView.getText().toString();
		return !TextUtils.isEmpty(content) &&
				!content.equals("选择") &&
				!content.equals("请选择") &&
				!content.equals("城市") &&
				!content.equals("省") &&
				!content.equals("市");
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void init() {
	}

	private ImageView mContactBtn;

	@Override
	public void onClick(View view) {
		Log.d("debug_tag", "onclick");
		// Every click, including page navigation, is blocked until a user name is stored; the user
		// is asked to log in instead.
		if (TextUtils.isEmpty(mApplication.getUserName(mActivity))) {
			ShowDialogTwoBtn("您还没有登录, 请先登录!", "", "立刻登录", "取消");
			return;
		}
		Intent intent = new Intent();
		// The title extra rides on this one intent, so each picker activity started below receives
		// it.
		intent.putExtra("title", mActivity.getTitle());
		switch (view.getId()) {
		case R.id.submit: {
			// Submit checks run in order and stop at the first failure: phone present, phone
			// format accepted by Utility.matchPhone, bring method chosen, aim city chosen.
			if (TextUtils.isEmpty(mRecommendedPhoneEdit.getEditableText()
					.toString())) {
				showCustomToast("请输入联系方式！");
				break;
			} else if (!Utility.matchPhone(mRecommendedPhoneEdit
					.getEditableText().toString())) {
				showCustomToast("请输入正确手机号！");
				break;
			}
			if (mLookType == INVALID_VALUE) {
				showCustomToast("请输入带看方式！");
			} else if (mAimCityId == null) {
				showCustomToast("请选择意向购房城市！");
			} else {
				submitRecommendInfo();
			}
			break;
		}
		case R.id.contact: {
			Intent contactIntent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			// Request code 50 sends the picked contact to onActivityResult, which fills both the
			// phone and name fields.
			startActivityForResult(contactIntent, 50);
		}
			break;

		case R.id.bring_method: {
			List<String> bringMethodList = new ArrayList<String>();
			bringMethodList.add("委托带看");
			bringMethodList.add("亲自带看");
			String title = "带看方式";
			showPopupDialog(bringMethodList, title, mBringMethodText,
					new onItemClickedListener() {

						@Override
						public void onItemClicked(int which) {
							// The popup index becomes the bring method directly, so the order of
							// the two list entries above fixes what 0 and 1 mean everywhere else.
							mLookType = which;
							switch (mLookType) {
							case -1:
								IntentionLinearLayout.setVisibility(View.GONE);
								break;
							case 0:
								// 委托带看
								IntentionLinearLayout
										.setVisibility(View.VISIBLE);
								// Option 0 resets the aim city and middleman labels to
								// placeholders. Whether the middleman picker is visible follows
								// the earlier take-look choice, and mAimBuildingHaveNot is set to
								// 1.
								mAimCityText.setText("城市");
								mAimBuildingHaveNotText
										.setText("尚未有意向楼盘");
								mAimBuildingText.setVisibility(View.INVISIBLE);
								mMiddlemanText.setText("选择");
								mAimCityText.setTextColor(Color.rgb(119, 119,
										119));
								mBringMethodText.setTextColor(Color.rgb(119,
										119, 119));
								mMiddlemanText.setTextColor(Color.rgb(119, 119,
										119));
								mTakelookeSelectOrRobText.setTextColor(Color
										.rgb(119, 119, 119));
								mTakelookeSelectOrRobText.setVisibility(View.VISIBLE);
								if (mTakelookselectOrRob == 1) {
									mMiddlemanSelfText
											.setVisibility(View.GONE);
									mMiddlemanText.setVisibility(View.VISIBLE);
								} else {
									mMiddlemanSelfText
											.setVisibility(View.GONE);
									mMiddlemanText.setVisibility(View.INVISIBLE);
								}
								mAimBuildingHaveNot = 1;
								break;
							case 1:
								// 亲自带看
								IntentionLinearLayout
										.setVisibility(View.VISIBLE);
								// Option 1 takes the aim city and province ids from the logged-in
								// user, which satisfies the aim-city check without opening the
								// city picker. The user is also shown as the middleman, and the
								// take-look selector is hidden.
								mAimCityText
										.setText(mApplication.mUser.city);
								mAimCityText.setTextColor(Color.rgb(179, 179,
										189));
								mBringMethodText.setTextColor(Color.rgb(179,
										179, 179));
								mMiddlemanSelfText.setTextColor(Color.rgb(179,
										179, 179));
								mAimCityId = mApplication.mUser.cityid;
								mAimProvinceId = mApplication.mUser.areaid;
								mAimBuildingHaveNotText
										.setText("尚未有意向楼盘");
								mAimBuildingText.setVisibility(View.INVISIBLE);
								mMiddlemanText
										.setText(mApplication.mUser.uname1);
								mMiddlemanSelfText
										.setText(mApplication.mUser.uname1);
								mMiddlemanSelfText
										.setVisibility(View.VISIBLE);
								mMiddlemanText.setVisibility(View.INVISIBLE);
								mTakelookeSelectOrRobText.setVisibility(View.GONE);
								mAimBuildingHaveNot = 0;
								break;
							}
						}
					});
		}
			break;
		case R.id.aim_city: {
			// Request code 200 comes back with city_id, city and province_id.
			intent.setClass(mActivity, CitySelectActivity.class);
			startActivityForResult(intent, 200);
		}
			break;
		case R.id.aim_building_havenot: {
			List<String> HaveNotList = new ArrayList<String>();
			HaveNotList.add("尚未有意向楼盘");
			HaveNotList.add("已有意向楼盘");
			String title = "意向楼盘";
			showPopupDialog(HaveNotList, title, mAimBuildingHaveNotText,
					new onItemClickedListener() {

						@Override
						public void onItemClicked(int which) {
							// The listener sets the label and mAimBuildingHaveNot again, even
							// though showPopupDialog has already written the chosen item, so the
							// label and the flag always agree.
							mAimBuildingHaveNot = which;
							switch (mAimBuildingHaveNot) {
							case 0:
								mAimBuildingHaveNotText.setText("尚未有意向楼盘");
								mAimBuildingText.setVisibility(View.INVISIBLE);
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
		}
			break;
		case R.id.aim_building: {
			// The building search is limited to the city id that the activity resolves for the
			// current aim city id, so an aim city should be chosen first.
			intent.putExtra("city_id",
					mActivity.getTargetCity(mAimCityId).city_id);
			intent.setClass(mActivity, SearchBuildingActivity.class);
			startActivityForResult(intent, 300);
		}
			break;
		case R.id.takelook_select_or_rob:
			List<String> TakelookSelectOrRobList = new ArrayList<String>();
			TakelookSelectOrRobList.add("由当地VIP用户抢单");
			TakelookSelectOrRobList.add("指定专人接待");
			String title = "请选择带看方式";
			showPopupDialog(TakelookSelectOrRobList, title,
					mTakelookeSelectOrRobText, new onItemClickedListener() {

						@Override
						public void onItemClicked(int which) {
							// Choosing index 1 (a named person) shows the middleman picker; index
							// 0 hides it.
							mTakelookselectOrRob = which;
							switch (mTakelookselectOrRob) {
							case 0:
								mTakelookeSelectOrRobText.setText("由当地VIP用户抢单");
								mMiddlemanText.setVisibility(View.INVISIBLE);
								mTakelookselectOrRob = 0;
								break;
							case 1:
								mTakelookeSelectOrRobText.setText("指定专人接待");
								mMiddlemanText.setVisibility(View.VISIBLE);
								mTakelookselectOrRob = 1;
								break;
							}
						}
					});
			break;
		case R.id.middleman:
			// The agent picker opens only for bring method 0. It is scoped by the city last
			// returned from the aim-city picker; before any pick this is the empty id and its
			// default name.
			if (mLookType == 0) {
				intent.setClass(mActivity, AgentSearchForResultActivity.class);
				intent.putExtra("city_id", transferCityId);
				intent.putExtra("city_name", transferCityName);
				startActivityForResult(intent, 400);
			}
			break;
		case R.id.province:
		case R.id.city:
			// Province and city share one picker. Request code 100 returns both names and both ids
			// together.
			intent.setClass(mActivity, LocationSelectActivity.class);
			startActivityForResult(intent, 100);
			break;
		case R.id.recommended_age:
			List<String> ages = new ArrayList<String>();
			ages.add("35岁以下");
			ages.add("35-55岁");
			ages.add("55岁以上");
			title = "被推荐人年龄";
			// A null listener means only the label changes; age, job, asset and purpose are not
			// kept in fields and are not submitted.
			showPopupDialog(ages, title, mRecommendedAgeText, null);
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
			title = "被推荐人职业";
			showPopupDialog(jobs, title, mRecommendedJobText, null);
			break;
		case R.id.recommended_asset:
			List<String> assets = new ArrayList<String>();
			assets.add("1百万以下");
			assets.add("1百万－1千万");
			assets.add("1千万－1个亿");
			assets.add("1个亿以上");
			title = "被推荐人资产状况";
			showPopupDialog(assets, title, mRecommendedAssetText, null);
			break;
		case R.id.clean_btn:
			clearUI();
			break;
		case R.id.paytype: {
			List<String> payTypeList = new ArrayList<String>();
			payTypeList.add("首付");
			payTypeList.add("全款");
			title = "付款方式";
			showPopupDialog(payTypeList, title, mPayTypeText,
					new onItemClickedListener() {
						@Override
						public void onItemClicked(int which) {
							// Stored as the raw index; submitRecommendInfo sends 10 if this stays
							// unset.
							mPayType = which;
						}
					});
		}
			break;
		case R.id.budget: {
			List<String> budgetList = Arrays.asList(" 5万以下", " 5-10万",
					" 10-20万", " 20-30万", " 30－50万", " 50-100万", " 100-200万",
					" 200万－500万", " 500万－1000万", " 1000万以上");
			title = "预算";
			showPopupDialog(budgetList, title, mBudgetText,
					new onItemClickedListener() {

						@Override
						public void onItemClicked(int which) {
							// Budget is stored one-based: " 10-20万" is index 2, so mBudget becomes
							// 3.
							mBudget = which + 1;
						}
					});
		}
			break;
		case R.id.aim_product: {
			// Fetches the product types from the server on every tap and opens the popup only
			// after the response arrives.
			getAimProduct();
		}
			break;
		case R.id.buy_purpose:
			List<String> purposes = new ArrayList<String>();
			purposes.add("为子女买房");
			purposes.add("为老人买房");
			purposes.add("首次购房自住");
			purposes.add("改善性住房");
			purposes.add("投资");
			purposes.add("休闲度假养老");
			title = "购房目的";
			showPopupDialog(purposes, title, mBuyPurposeText, null);
			break;
		case R.id.buy_level:
			List<String> levels = new ArrayList<String>();
			levels.add("A.很想买房且有实力");
			levels.add("B.可买可不买且有实力");
			levels.add("C.很想买房但实力一般");
			levels.add("D.可买可不买且实力一般");
			levels.add("E.暂时不想买房");
			title = "购房可能性等级";
			showPopupDialog(levels, title, mBuyLevelText,
					new onItemClickedListener() {

						@Override
						public void onItemClicked(int which) {
							// Level is stored one-based: option A (index 0) gives 1 and option E
							// (index 4) gives 5.
							mBuyLevel = which + 1;
						}
					});
			break;
		case R.id.previous_page:
			// Returning to page one does not validate anything or reset fields.
			FirstPageLinearLayout.setVisibility(View.VISIBLE);
			SecondPageLinearLayout.setVisibility(View.GONE);
			SHOW_PAGE_NUMBER = 1;
			break;
		case R.id.next_page:
			// The next-page checks repeat the submit checks and add two more for bring method 0: a
			// take-look type must be chosen, and if it is "named person" an agent must have been
			// picked.
			if (TextUtils.isEmpty(mRecommendedPhoneEdit.getEditableText()
					.toString())) {
				showCustomToast("请输入客户电话！");
				break;
			} else if (!Utility.matchPhone(mRecommendedPhoneEdit
					.getEditableText().toString())) {
				showCustomToast("请输入正确手机号！");
				break;
			}
			if (mLookType == INVALID_VALUE) {
				showCustomToast("请输入带看方式！");
			} else if (mAimCityId == null) {
				showCustomToast("请选择意向购房城市！");
			} else if(mTakelookselectOrRob == INVALID_VALUE && (mLookType == 0)){ 
				showCustomToast("请选择带看人类型！");
			} else if(mLookType == 0 && (mMiddlemanName == null) && (mTakelookselectOrRob == 1)){ 
				showCustomToast("请选择带看人！");
			} else {
			FirstPageLinearLayout.setVisibility(View.GONE);
			SecondPageLinearLayout.setVisibility(View.VISIBLE);
			SHOW_PAGE_NUMBER = 2;
			}
			break;
		}
	}

	/**
	 * Reads the contact on the cursor's current row, so the caller must already have moved the
	 * cursor to a row. The result is an empty string when the contact has no phone number, and in
	 * that case the name comes back empty too.
	 */
	private String getContactPhone(Cursor cursor, int requestType) {
		int phoneColumn = cursor
				.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
		int phoneNum = cursor.getInt(phoneColumn);
		String result = "";
		if (phoneNum > 0) {
			// 获得联系人的ID号
			int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			String contactId = cursor.getString(idColumn);
			// 获得联系人电话的cursor
			Cursor phone = mActivity.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID
							+ "=" + contactId, null, null);
			if (phone.moveToFirst()) {
				for (; !phone.isAfterLast(); phone.moveToNext()) {
					switch (requestType) {
					case TYPE_CONTACT_NAME:
						int index = phone
								.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
						String name = phone.getString(index);
						result = name;
						break;
					case TYPE_CONTACT_PHONE_NUMBER:
						index = phone
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
						// Removes spaces and the "+86" prefix: "+86 138 1234 5678" becomes
						// "13812345678".
						String phoneNumber = phone.getString(index).replace(" ",
								"");
						phoneNumber = phoneNumber.replace("+86", "");
						result = phoneNumber;
						break;
					}
				}
				if (!phone.isClosed()) {
					phone.close();
				}
			}
		}
		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("debug_tag", "onActivityResult");
		// Cancelled pickers leave every field unchanged.
		if (requestCode == 50 && resultCode == Activity.RESULT_OK) {
			Uri contactData = data.getData();
			Cursor cursor = mActivity.getContentResolver().query(contactData,
					null, null, null, null);
			// getContactPhone reads the current row, so the cursor is moved to the first row
			// before it is called. The same open cursor serves both the number lookup and the name
			// lookup.
			cursor.moveToFirst();
			String num = this.getContactPhone(cursor,
					TYPE_CONTACT_PHONE_NUMBER);
			mRecommendedPhoneEdit.setText(num);
			String name = this.getContactPhone(cursor, TYPE_CONTACT_NAME);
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
			// When the aim city changes, the building label and the chosen agent are reset. The
			// comparison uses the old mAimCityId, so it must run before the new id is stored
			// below.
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
			// Stores the city as the scope for the agent picker, which is opened with request code
			// 400.
			transferCityId = mAimCityId;
			transferCityName = city;
		} else if (requestCode == 300 && resultCode == Activity.RESULT_OK) {
			if (data == null) {
				return;
			}
			// Joins the chosen building names with ", ", so {"A", "B", "C"} shows as "A, B, C".
			// Only the label changes, and an empty or missing array leaves it as it was.
			String[] aimBuildings = data.getStringArrayExtra("building_names");
			if ((aimBuildings == null) || (aimBuildings.length == 0)) {
				return;
			}
			String aimBuilding = null;
			for (String building : aimBuildings) {
				if (aimBuilding == null) {
					aimBuilding = building;
				} else {
					aimBuilding += ", " + building;
				}
			}
			mAimBuildingText.setText(aimBuilding);
		} else if (requestCode == 400 && resultCode == Activity.RESULT_OK) {
			if (data == null) {
				return;
			}
			// The agent result also replaces the aim city id and label, so the agent's city takes
			// precedence over an earlier city pick. The text colours are then changed to match the
			// prefilled look used elsewhere.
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

	/**
	 * Callback that receives the zero-based index of the popup item the user chose.
	 */
	private interface onItemClickedListener {
		void onItemClicked(int which);
	}

	/**
	 * Opens a list dialog of the given strings. On a choice it writes the chosen string into
	 * textView first and then calls the listener, if there is one, so a listener can still change
	 * the label afterward.
	 */
	private void showPopupDialog(List<String> list, String title,
			TextView textView, final onItemClickedListener listener) {
		ListDialogFragment<String> dialogFragment = new ListDialogFragment<String>(
				new BaseListAdapter<String>(mActivity, list) {

					@Override
					public View bindView(int position, View convertView,
							ViewGroup parent) {
						// A new item view is inflated for every row and convertView is ignored,
						// which is fine for the short lists used here.
						TextView view = (TextView) mInflater.inflate(
								R.layout.layout_textview_list_item, parent,
								false);
						String item = getItem(position);
						view.setText(item);
						return view;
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
				});
		// The dialog is shown through the activity's fragment manager with an empty tag.
		dialogFragment.show(mActivity.getFragmentManager(), "");
	}

	private void getAimProduct() {
		RequestParams params = new RequestParams();
		// Asks for up to 100 building types in a single page.
		params.put("pagesize", 100);
		HttpRequest.get("building/buildingtype/", params,
				new HttpRequest.HttpResponseHandler(mActivity) {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							JSONArray list = response.getJSONArray("list");
							Gson gson = new Gson();
							// Gson maps each JSON object in "list" onto BuildingType by field
							// name, and each type's classname becomes one popup entry. A JSON
							// error is only printed, so no popup opens.
							List<BuildingType> buildingTypes = gson.fromJson(
									list.toString(),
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

	private void submitRecommendInfo() {
		RequestParams params = new RequestParams();
		// The logged-in user name is sent as the mobile number of the person making the
		// recommendation.
		params.put("usermobile", mApplication.getUserName(mActivity));
		params.put("reuname", mRecommendedNameEdit.getEditableText().toString());
		params.put("contactway", mRecommendedPhoneEdit.getEditableText()
				.toString());
		if (mPayType != INVALID_VALUE) {
			params.put("paytype", mPayType);
		} else {
			// 10 is sent when no payment type was picked; otherwise the popup index 0 or 1 is
			// sent.
			params.put("paytype", 10);
		}
		params.put("aid", mAimProvinceId);
		params.put("aidchild", mAimCityId);
		// The label's current text is sent as the building name, whether it came from the building
		// picker, a prefill or the placeholder.
		params.put("buildname", mAimBuildingText.getText());
		params.put("remark", mReMark.getText().toString());
		// mBuildingId and ptuserid are set only by SelectAgentFragmentInfo.
		params.put("buildingid", mBuildingId);
		params.put("lookdate", mSelectDate.getText().toString());
		// The hour set in initViews, without a leading zero.
		params.put("looktime", selectTime);

		params.put("ptuserid", ptuserid);

		String url = "pconsultant/pt_baobei/";

		HttpRequest.get(url, params, new HttpRequest.HttpResponseHandler(
				mActivity) {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);

				try {
					String result = response.getString("returnvalue");
					// Success is the string "true" in returnvalue. It shows the server's msg in a
					// dialog whose close button also finishes the host activity. Any other value
					// shows msg in a one-button dialog and leaves the form open.
					if ("true".equals(result)) {
						final AlertDialog dlg = new AlertDialog.Builder(
								mActivity).create();
						dlg.show();
						Window window = dlg.getWindow();
						window.setContentView(R.layout.layout_tip_confirm);
						TextView Content = (TextView) window
								.findViewById(R.id.content);
						Content.setText(response.getString("msg"));
						TextView Title = (TextView) window
								.findViewById(R.id.title_tv);
						Title.setVisibility(View.GONE);
						Button ok = (Button) window.findViewById(R.id.btn_ok);
						ok.setText("关闭");
						ok.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dlg.cancel();
								mActivity.finish();
							}
						});
					} else {
						ShowDialogFraOneBtn("", response.getString("msg"),
								"关闭");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Prefills the form for bring method 1 with a given counselor, aim city and building, and
	 * records the building id and counselor id for submission. Text colours are changed to show
	 * these fields as set. The aim province id is not touched here.
	 */
	public void SelectAgentFragmentInfo(String counselorId, String counselorName ,String counselorMobile ,
			String aimcityname ,String aimcityid, String buildingId, String buildingName, String recommendName) {
		mBringMethodText.setText("亲自带看");
		mLookType = 1;
		IntentionLinearLayout.setVisibility(View.VISIBLE);
		mMiddlemanText.setText("");
		mMiddlemanSelfText.setVisibility(View.VISIBLE);
		mMiddlemanText.setVisibility(View.INVISIBLE);
		mTakelookeSelectOrRobText.setVisibility(View.GONE);
		mAimCityText.setText(aimcityname);
		mAimCityId = aimcityid;
		mAimBuildingHaveNotText.setText("已有意向楼盘");
		mAimBuildingText.setText(buildingName);
		mCounselorName.setText(counselorName);
		mCounselorMobile.setText(counselorMobile);
		mBuildingId = buildingId;
		ptuserid = counselorId;
		mMiddlemanSelfText
				.setTextColor(Color.rgb(179, 179, 189));
		mAimCityText.setTextColor(Color.rgb(179, 179, 189));
		mBringMethodText
				.setTextColor(Color.rgb(179, 179, 179));
		mMiddlemanText
				.setTextColor(Color.rgb(179, 179, 179));
		mTakelookeSelectOrRobText.setTextColor(Color.rgb(179, 179, 179));
		mAimBuildingHaveNotText
				.setTextColor(Color.rgb(179, 179, 179));
		mAimBuildingText.setTextColor(Color.rgb(179, 179, 179));
		mCounselorName.setTextColor(Color.rgb(179, 179, 179));
		mCounselorMobile.setTextColor(Color.rgb(179, 179, 179));
	}

	/**
	 * Replaces the text only when content is non-empty; otherwise the view keeps what it shows.
	 */
	private void updateUIElement(TextView textView, String content) {
		if (!TextUtils.isEmpty(content) && content != "") {
			textView.setText(content);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		 // Reloads the user on every resume, so bring method 1 and the middleman label use the
		 // latest user data.
		 getUserInfo();
		// Starts the analytics page timing that onPause ends, using the same page name.
		MobclickAgent.onPageStart(mPageName);
	}

	private void getUserInfo() {
		RequestParams params = new RequestParams();
		params.put("uname", mApplication.getUserName(mActivity));
		HttpRequest.get("user/userinfo/", params,
				new HttpRequest.HttpResponseHandler(mActivity) {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// The whole user object in the application is replaced with the parsed
						// response.
						mApplication.mUser = new Gson().fromJson(
								response.toString(), new TypeToken<User>() {
								}.getType());

						mMiddlemanSelfText
								.setText(mApplication.mUser.uname1);
					}
				});
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	/**
	 * Gson target for one entry of the building-type list; the field names must match the JSON
	 * keys.
	 */
	private class BuildingType {

		public String buildingclassid;
		public String classname;
	}
	
	private String mBuildingId;
	private String mPageName = "RecommendGuestFragment";
	private String ptuserid;
	/**
	 * Default hour, replaced in initViews with the hour two hours from now.
	 */
	private String selectTime = "10";
	/**
	 * Agent-picker scope, updated by each aim-city result.
	 */
	private String transferCityId = "";
	private String transferCityName = "不限";
}
