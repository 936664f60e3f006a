/*
 * Shows one building's details, fetched by the id in the launching intent. From this screen the
 * user can browse its photos, switch a list of similar buildings between same area and same price,
 * call contacts, open the location, and post a comment. The root view stays invisible until the
 * getBuildingInfo callback fills mBuildingInfo and populates the fields. onTabSelect and several
 * onClick branches read mBuildingInfo, so they rely on that response having arrived. The embedded
 * BuildingListFragment is given mBuildingInfo plus a search type on load and on every tab change.
 * mBuildingName, mCityId and mCityName are copied from the response and forwarded to
 * CounselorForBuildingActivity.
 */
package com.obnevel.recommend.activities.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.pattern.util.HttpRequest;
import android.pattern.util.ImageLoadOptions;
import android.pattern.widget.BottomPopupWindow;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.BuildingListFragment;
import com.obnevel.recommend.R;
import com.obnevel.recommend.activities.LocationActivity;
import com.obnevel.recommend.activities.recommendguest.CounselorForBuildingActivity;
import com.obnevel.recommend.data.BuildingInfo;
import com.obnevel.recommend.util.RecommendUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class BuildingDetailActivity extends BaseRecommendActivity implements View.OnFocusChangeListener {

	private String mBuildingId;
	/**
	 * Stays null until the building/buildinginfo response arrives. The root stays invisible until
	 * then, which keeps the handlers that read this field out of reach.
	 */
	private BuildingInfo mBuildingInfo;
	private ViewFlipper viewFlipper;
	private BuildingListFragment mBuildingListFragment;
	private Button mSameAreaBtn;
	private Button mSamePriceBtn;
	private View mCurrentSelectedTab;
	private EditText mCommentContentEdit;
	private ScrollView mScrollView;
	
	private String mBuildingName;
	private String mCityId;
	private String mCityName;
	
	private LinearLayout BackLL;
	private LinearLayout zygwLL;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because window features cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_building_detail);
		
		// Read once. Every request and forwarded intent from this screen uses this id.
		mBuildingId = getIntent().getStringExtra("building_id");
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitle("详细");
		
		// Looked up after setContentView, so the fragment must be part of that layout for this to
		// be non-null.
		mBuildingListFragment = (BuildingListFragment) getSupportFragmentManager().findFragmentById(R.id.building_list_info);
		viewFlipper = (ViewFlipper) findViewById(R.id.flipper);
		viewFlipper.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("buildingid", mBuildingId);
				intent.setClass(BuildingDetailActivity.this, BuildingAlbumActivity.class);
				startActivity(intent);
			}
		});
		// 未加载完成时隐藏信息, 加载完成后显示
		findViewById(R.id.root_view).setVisibility(View.INVISIBLE);
		
		// The area tab starts selected to match the default same-area search issued in the
		// response handler.
		mCurrentSelectedTab = findViewById(R.id.area_container);
		mCurrentSelectedTab.setSelected(true);
		mSameAreaBtn = (Button) findViewById(R.id.same_area);
		mSamePriceBtn = (Button) findViewById(R.id.same_price);
		mCommentContentEdit = (EditText) findViewById(R.id.comment_content);
		mScrollView = (ScrollView) findViewById(R.id.scroll_view);
		// Starts the scroll view at the top.
		mScrollView.smoothScrollTo(0, 0); 
		mScrollView.fullScroll(ScrollView.FOCUS_UP);
	     	    	   
		findViewById(R.id.root_view).setFocusable(false);
		findViewById(R.id.root_view).setOnFocusChangeListener(this);
		
		BackLL = (LinearLayout) findViewById(R.id.back_ll);
		BackLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BuildingDetailActivity.this.finish();
			}
		});
		
		zygwLL = (LinearLayout) findViewById(R.id.zygw_ll);
		// Captured once during setup. If the user logs in while this screen stays open, this click
		// still sees the old value. The send_comment branch, by contrast, re-reads the name on
		// each click.
		final String loginName = mApplication.getUserName(BuildingDetailActivity.this);
		zygwLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(loginName)) { 
					ShowDialogTwoBtnForLogin("","您还没有登录, 请先登录!", "立刻登录", "取消");
				} else {
					Intent intent = new Intent();
					intent.putExtra("buildingId", mBuildingId);
					intent.putExtra("buildingName", mBuildingName);
					intent.putExtra("cityId", mCityId);
					intent.putExtra("cityName", mCityName);
					intent.setClass(BuildingDetailActivity.this, CounselorForBuildingActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void initEvents() {
		getBuildingInfo();
	}

	private void getBuildingInfo() {
		RequestParams params = new RequestParams();
		params.put("buildingid", mBuildingId);
		HttpRequest.get("building/buildinginfo/", params, new HttpRequest.HttpResponseHandler(this) {
			
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				
				Gson gson = new Gson();
				mBuildingInfo = gson.fromJson(response.toString(), new TypeToken<BuildingInfo>() {}.getType());
				
				// Issues the initial same-area search now that mBuildingInfo exists. This matches
				// the area tab selected in initViews.
				mBuildingListFragment.getSearchBuilding(null, BuildingListFragment.SEARCH_TYPE_AREA, mBuildingInfo);	// 默认同区域楼盘
				
				findViewById(R.id.root_view).setVisibility(View.VISIBLE);
				
				// Adds one ImageView per URL to the flipper. piclist must be non-null, because
				// iterating a null list throws.
				for(String url : mBuildingInfo.piclist) {
					Log.d("zheng", "url:" + url);
					ImageView imageView = (ImageView) mInflater.inflate(R.layout.layout_image, viewFlipper, false);
					ImageLoader.getInstance().displayImage(url, imageView, ImageLoadOptions.getOptions());
					viewFlipper.addView(imageView);
				}
				
				// Starts auto-flipping only when there are at least two images. A single image
				// stays static.
				if (viewFlipper.getChildCount() > 1) {
					viewFlipper.setInAnimation(AnimationUtils.loadAnimation(BuildingDetailActivity.this, R.anim.push_left_in));
					viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(BuildingDetailActivity.this, R.anim.push_left_out));
					viewFlipper.startFlipping();
				}
				
				// 中间楼盘基本信息
				TextView hireType = (TextView) findViewById(R.id.hire_type);
				SpannableString sp = RecommendUtil.getFQPointString(BuildingDetailActivity.this, mBuildingInfo.qpoint, mBuildingInfo.fPoint);
				hireType.setText(sp);
				TextView priceView = (TextView) findViewById(R.id.price);
				priceView.setText("成交均价: " + mBuildingInfo.nprice + "元");
				ViewGroup featureContainer = (ViewGroup) findViewById(R.id.feature_container);
				RecommendUtil.initBuildingFeatures(BuildingDetailActivity.this, featureContainer, mBuildingInfo.nfeature, 8);
				
				// 楼盘描述与地址、联系电话及重要提示
				TextView buildingDescript = (TextView) findViewById(R.id.building_description);
				if (TextUtils.isEmpty(mBuildingInfo.scontent)) {
					buildingDescript.setText("暂无");
				} else {
					buildingDescript.setText(mBuildingInfo.scontent);
				}
				TextView buildingAdress = (TextView) findViewById(R.id.building_address);
				if (TextUtils.isEmpty(mBuildingInfo.address)) {
					buildingAdress.setText("地址:暂无");
				} else {
					buildingAdress.setText(mBuildingInfo.address);
				}
				
				TextView phoneNum = (TextView) findViewById(R.id.phone_num);
				phoneNum.setText("售楼处电话: "+mBuildingInfo.stel);				
				TextView alertMsg = (TextView) findViewById(R.id.alert_msg);
				if (TextUtils.isEmpty(mBuildingInfo.importantnote)) {
					alertMsg.setText("无");
				} else {
					alertMsg.setText(mBuildingInfo.importantnote);
				}
				
				TextView soldView = (TextView) findViewById(R.id.sold);
				int color = getResources().getColor(R.color.orange_color);
				// The highlight offsets assume the formatted string has exactly 3 characters
				// before looknum and 2 after jdnum. For example, looknum "12" highlights indices 3
				// to 5. In a 20-character string with jdnum "4", indices 17 to 19 are highlighted.
				String originStr = getString(R.string.sold, mBuildingInfo.looknum, mBuildingInfo.jdnum);
				SpannableString sp1 = new SpannableString(originStr);
				sp1.setSpan(new ForegroundColorSpan(color), 3, 3+mBuildingInfo.looknum.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				sp1.setSpan(new ForegroundColorSpan(color), originStr.length() - 2 - mBuildingInfo.jdnum.length(), originStr.length() - 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				soldView.setText(sp1);
				
				TextView adminView = (TextView) findViewById(R.id.admin);
				adminView.setText("查看案场置业顾问列表");
				
				// Copied last, for the counselor click handler, which forwards these values.
				mBuildingName = mBuildingInfo.sname;
				mCityName = mBuildingInfo.city;
				mCityId = mBuildingInfo.cityid;
			}
		});
	}

	/**
	 * Deselects the old tab, picks the new container and button colours, re-runs the fragment
	 * search with that type, then selects the new tab. An unknown id falls to default, which
	 * simply reselects the same tab.
	 */
	public void onTabSelect(View view) {
		mCurrentSelectedTab.setSelected(false);
		
		switch (view.getId()) {
		case R.id.same_area:
			mCurrentSelectedTab = findViewById(R.id.area_container);
			mSameAreaBtn.setTextColor(getResources().getColor(R.color.white));
			mSamePriceBtn.setTextColor(getResources().getColor(R.color.black));
			mBuildingListFragment.getSearchBuilding(null, BuildingListFragment.SEARCH_TYPE_AREA, mBuildingInfo);
			break;
		case R.id.same_price:
			mCurrentSelectedTab = findViewById(R.id.price_container);
			mSameAreaBtn.setTextColor(getResources().getColor(R.color.black));
			mSamePriceBtn.setTextColor(getResources().getColor(R.color.white));
			mBuildingListFragment.getSearchBuilding(null, BuildingListFragment.SEARCH_TYPE_PRICE, mBuildingInfo);
			break;
		default:
			break;
		}
		
		mCurrentSelectedTab.setSelected(true);
	}
	
	
	/**
	 * Dispatches on the clicked view's id. An Intent is built up front even for branches that
	 * never start an activity.
	 */
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.detail_building_info:
			intent.putExtra("buildingid", mBuildingId);
			intent.setClass(BuildingDetailActivity.this, DetailBuildingInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.location_info:
			// py is sent as latitude and px as longitude. Double.parseDouble throws
			// NumberFormatException if either value is non-numeric.
			if (TextUtils.isEmpty(mBuildingInfo.px) || TextUtils.isEmpty(mBuildingInfo.py)) {
				showCustomToast("暂无地理位置信息");
			} else {
				intent.setClass(this, LocationActivity.class);
				intent.putExtra("type", "scan");
				intent.putExtra("latitude", Double.parseDouble(mBuildingInfo.py));
				intent.putExtra("longtitude", Double.parseDouble(mBuildingInfo.px));
				startActivity(intent);
			}
			break;
		case R.id.call_icon:		
			BottomPopupWindow window = new BottomPopupWindow();
			window.popUpFromBottom(BuildingDetailActivity.this, findViewById(R.id.root_view), mBuildingInfo.stel);
			break;
		case R.id.send_comment:
			// Re-reads the login name on every click, so a login made after this screen opened is
			// seen here.
			if(TextUtils.isEmpty(mApplication.getUserName(this))) { 
				ShowDialogTwoBtnForLogin("","您还没有登录, 请先登录!", "立刻登录", "取消");
				break;
			}
			String content = mCommentContentEdit.getEditableText().toString();
			if (TextUtils.isEmpty(content)) {
				showCustomToast("请输入评论内容");
				break;
			}
			addComments(mBuildingId, content);
			break;
		case R.id.review_comment:
			intent.setClass(this, CommentActivity.class);
			intent.putExtra("buildingid", mBuildingId);
			startActivity(intent);
			break;
		case R.id.call_button:
			// Only an exactly empty string counts as missing. Any other value, including
			// whitespace, opens the call popup.
			if (mBuildingInfo.jjrmobile.equals("")) {
				showCustomToast("暂无管家电话");
				break;
			}
			BottomPopupWindow window2 = new BottomPopupWindow();
			window2.popUpFromBottom(BuildingDetailActivity.this, findViewById(R.id.root_view),mBuildingInfo.jjrmobile);
			break;
		default:
			break;
		}
	}
	
	/**
	 * buildingid is final because the success dialog's listener uses it to open CommentActivity.
	 */
	private void addComments(final String buildingid, String ncontent) {
		RequestParams params = new RequestParams();
		params.put("uname", mApplication.getUserName(this));
		params.put("buildingid", buildingid);
		params.put("ncontent", ncontent);
		// The comment text travels as a query parameter of a GET request.
		HttpRequest.get("building/addreply/", params, new HttpRequest.HttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					String result = response.getString("returnvalue");
					// Only the literal strings "true" and "false" produce feedback. Any other
					// returnvalue shows nothing.
					if ("true".equals(result)) {
						showAlertDialog("", "评论发表成功", "确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}, "立即查看评论", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent();
								intent.setClass(BuildingDetailActivity.this, CommentActivity.class);
								intent.putExtra("buildingid", buildingid);
								startActivity(intent);
								dialog.dismiss();
							}
						});
					} else if ("false".equals(result)) {
						showCustomToast("评论发表失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// Deferred 100 ms instead of running inside the focus callback. It then scrolls to the
			// top and moves focus to publish_pic, so focus landing on the root does not leave the
			// view scrolled away.
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mScrollView.fullScroll(ScrollView.FOCUS_UP);
			  		mScrollView.smoothScrollTo(0, 0); 
                	findViewById(R.id.publish_pic).requestFocus();
				}
			}, 100);
			
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports resume and pause to the analytics agent, so the pair brackets the time this
		// screen is visible.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);  
	}
}
