/*
 * Builds the home screen: an auto-flipping, swipeable picture banner, shortcut tiles that open
 * other screens, unread badges for news and announcements, and a recommended building list held by
 * a child list fragment. On every resume it resolves the target city and then loads that city's
 * banner pictures and page 1 of its buildings. The city comes either from the id and name kept in
 * the application's key-value store or, when no id is stored, from a location lookup whose city
 * name is read back from an edit text handed to the application. Each path that changes the city
 * writes both keys back to the store. A "more" tile requests further pages using a counter that
 * resume resets to 1.
 */
package com.obnevel.recommend.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.pattern.util.HttpRequest;
import android.pattern.util.ImageLoadOptions;
import android.pattern.widget.HandyTextView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.BaseRecommendFragment;
import com.obnevel.recommend.BuildingListForHomeFragment;
import com.obnevel.recommend.R;
import com.obnevel.recommend.activities.home.AgentRankingActivity;
import com.obnevel.recommend.activities.home.AnnounceActivity;
import com.obnevel.recommend.activities.home.BuildingOrAgentCompanyApplyActivity;
import com.obnevel.recommend.activities.home.GoodNewsActivity;
import com.obnevel.recommend.activities.more.ProblemActivity;
import com.obnevel.recommend.activities.personcenter.AgentSearchActivity;
import com.obnevel.recommend.activities.personcenter.MyAccountActivity;
import com.obnevel.recommend.activities.personcenter.MyGuestNActivity;
import com.obnevel.recommend.activities.recommendguest.CitySelectActivity;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseRecommendFragment implements View.OnClickListener,View.OnFocusChangeListener{
	private LinearLayout TopSelectAreaLL;
	private TextView TopCityNameTv;
	private EditText TopCityNameTv2;

	private LinearLayout FindAgentLL;
	private LinearLayout MyGuestLL;
	private LinearLayout MyAccountLL;
	private LinearLayout GuideLL;
	private LinearLayout ThreeBtnLL;
	private LinearLayout BuildingCompanyApplyLL;
	private LinearLayout AgentCompanyApplyLL;
	private TextView mActionView;
	private String mUrl;
	private static LinearLayout MoreLL;
	private static LinearLayout MoreBtnLL;
	private LinearLayout YjfkLL;
	private LinearLayout NoticeLL;
    private LocationClient mLocationClient;
	private List<String> mPublishPictures;
	private ViewFlipper viewFlipper;
	private ScrollView mScrollView;
	private HandyTextView mNewsCountView ;
	private HandyTextView mAnnounceCountView;
	private BuildingListForHomeFragment mBuildingListFragment;
	/**
	 * Static and public, so the name outlives one fragment instance and can be read elsewhere. A
	 * null value means no city was stored, and getAimCityBuilding then waits for the location
	 * result.
	 */
	public static String mCityName = "";
	/**
	 * X position recorded at ACTION_DOWN; compared at ACTION_UP to pick the swipe direction.
	 */
	private float startX;
	/**
	 * Last page of recommended buildings requested: onResume resets it to 1 and each "more" tap
	 * increments it before asking for that page.
	 */
	private int pageno = 1;
	private String mPageName = "HomeFragment";
	/**
	 * Null means no city is stored yet. In that case initViews starts location, and
	 * getAimCityBuildingFirst adopts the located city only while this is still null.
	 */
	private String mCityId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_home, container,
				false);
		// The building list is a fragment declared in this layout under building_list_info; this
		// reference is used for every page request.
		mBuildingListFragment = (BuildingListForHomeFragment) this.getFragmentManager().findFragmentById(R.id.building_list_info);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		viewFlipper = (ViewFlipper) findViewById(R.id.flipper);
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_out));
		// 5000 ms between automatic flips; a swipe flips at once.
		viewFlipper.setFlipInterval(5000);
		viewFlipper.startFlipping();

		// A swipe is judged only by its start and end x. For example, down at 100 and up at 250
		// counts as a right swipe: it uses the push_right animations and calls showNext. Down at
		// 250 and up at 100 uses push_left and calls showPrevious. Equal positions do nothing.
		viewFlipper.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					if (event.getX() > startX) {
						viewFlipper.setInAnimation(getActivity(), R.anim.push_right_in);
						viewFlipper.setOutAnimation(getActivity(), R.anim.push_right_out);
						viewFlipper.showNext();
					} else if (event.getX() < startX) {
						viewFlipper.setInAnimation(getActivity(), R.anim.push_left_in);
						viewFlipper.setOutAnimation(getActivity(), R.anim.push_left_out);
						viewFlipper.showPrevious();
					}
					break;
				default:
					break;
				}
				// Returning true claims the whole gesture, which is what lets ACTION_UP reach this
				// listener after ACTION_DOWN.
				return true;
			}
		});
		
		Button goodNewsBtn = (Button) findViewById(R.id.good_news);
		goodNewsBtn.setOnClickListener(this);
		
		Button agentRankingBtn = (Button) findViewById(R.id.agent_ranking);
		agentRankingBtn.setOnClickListener(this);
		
		Button announcementBtn = (Button) findViewById(R.id.announcement);
		announcementBtn.setOnClickListener(this);
		
		mScrollView = (ScrollView)findViewById(R.id.scroll_view); 
		// Both calls start the page at the top of the scroll view when the views are built.
		mScrollView.smoothScrollTo(0,0);
		mScrollView.fullScroll(ScrollView.FOCUS_UP);
		
		findViewById(R.id.root_view).setFocusable(false);
		// See onFocusChange: focus landing on the root view pulls the page back to the top.
		findViewById(R.id.root_view).setOnFocusChangeListener(this);
		
	
		mNewsCountView = (HandyTextView) findViewById(R.id.news_count);
		mAnnounceCountView = (HandyTextView) findViewById(R.id.announce_count);
		
		FindAgentLL = (LinearLayout) findViewById(R.id.find_agent_ll);
		FindAgentLL.setOnClickListener(this);

		MyGuestLL = (LinearLayout) findViewById(R.id.my_guest_ll);
		MyGuestLL.setOnClickListener(this);

		MyAccountLL = (LinearLayout) findViewById(R.id.my_account_ll);
		MyAccountLL.setOnClickListener(this);

		GuideLL = (LinearLayout) findViewById(R.id.guide_ll);
		GuideLL.setOnClickListener(this);

		MoreBtnLL = (LinearLayout) findViewById(R.id.more_btn_ll);
		MoreBtnLL.setOnClickListener(this);

		MoreLL = (LinearLayout) findViewById(R.id.more_ll);
		MoreLL.setOnClickListener(this);
		
		ThreeBtnLL = (LinearLayout) findViewById(R.id.three_btn_ll);
		BuildingCompanyApplyLL = (LinearLayout) findViewById(R.id.building_company_apply_ll);
		BuildingCompanyApplyLL.setOnClickListener(this);
		AgentCompanyApplyLL = (LinearLayout) findViewById(R.id.agent_company_apply_ll);
		AgentCompanyApplyLL.setOnClickListener(this);
		
		TopSelectAreaLL = (LinearLayout)findViewById(R.id.select_area_ll);
		TopSelectAreaLL.setOnClickListener(this);
		TopCityNameTv = (TextView)findViewById(R.id.city_name_text);
		
		// Either value may be null when no city was ever stored; a null id is what triggers
		// location below.
		mCityId =  mApplication.getString("key_aim_city_id");
		mCityName =  mApplication.getString("key_aim_city_name");
		TopCityNameTv2 = (EditText)findViewById(R.id.city_name_text222);
        mLocationClient = mApplication.mLocationClient;
        // The application gets this edit text as its location result target; getAimCityBuilding
        // later reads the city name from the text.
        mApplication.mLocationResult = TopCityNameTv2;
        if (mCityId == null) {//没有设置地址
            TopCityNameTv.setText("定位中...");
            // Options are applied before start so that the first fix already uses them.
            InitLocation();
            mLocationClient.start();
        } 
	}

	@Override
	protected void initEvents() {
	}

	public void getAimCityBuilding () {
		// With no stored name, the located name is polled: after 2000 ms, and if the text is still
		// empty, once more after another 2000 ms. The second read is passed on even if it is still
		// empty, so the lookup waits at most about 4 s.
		if (mCityName == null) {
			mActivity.mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(TopCityNameTv2.getText().toString().equals("")){
						mActivity.mHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								getAimCityBuildingFirst(TopCityNameTv2.getText().toString());
							}
						}, 2000);
					} else {
						getAimCityBuildingFirst(TopCityNameTv2.getText().toString());
					}
					
				}
			}, 2000);
		} else {
			RequestParams params = new RequestParams();
			params.put("isshow", 1);
			//获取添加状态正常的城市
			HttpRequest.get("building/city/", params,
					new HttpRequest.HttpResponseHandler(mActivity) {
	
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							try {
								JSONArray list = response.getJSONArray("list");
								Gson gson = new Gson();
								List<BaseRecommendActivity.City> cities = gson.fromJson(list.toString(), new TypeToken<List<BaseRecommendActivity.City>>() {
								}.getType());
								// Checks that the stored name is still among the cities the server
								// lists.
								BaseRecommendActivity.City targetCity = mActivity.findCityByName(cities, mCityName);
								// A stored name missing from the list falls back to the city named
								// "三亚大区", which is then persisted as the new choice. When that
								// city is not offered either, the stored one stays.
								if (targetCity == null) {
									BaseRecommendActivity.City sanYa = mActivity.findCityByName(cities, "三亚大区");
									if (sanYa != null) {
										mCityName = sanYa.city_name;
										mCityId = sanYa.city_id;
										mApplication.putString("key_aim_city_id", mCityId);
										mApplication.putString("key_aim_city_name", mCityName);
									}
								}
								// Runs after any fallback, so the pictures and the list use the
								// city just persisted.
								getPublishPictures(mCityId);
								TopCityNameTv.setText(mCityName);
								
								RequestParams params = new RequestParams();
								params.put("cityid", mCityId);
								// Always page 1 here, matching the reset of pageno in onResume.
								mBuildingListFragment.getSearchBuilding(params, BuildingListForHomeFragment.SEARCH_TYPE_RECOMMEND_BUILDING, null, 1);
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}
	
	/**
	 * Sends a located city name to the server, which answers with the matching id and name. If any
	 * of the four keys is missing, getString throws and the whole update is skipped.
	 */
	public void getAimCityBuildingFirst(String cityname){
		RequestParams params = new RequestParams();
		params.put("city", cityname);
		//定位获取城市id，缓存城市id
		HttpRequest.get("building/getcity/", params,
				new HttpRequest.HttpResponseHandler(mActivity) {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							String cityId = response.getString("city_id");
							String cityName = response.getString("city_name");
							String provinceId = response.getString("pid");
							String provinceName = response.getString("pname");
							// Only fills the city while none is set, so a city picked meanwhile in
							// the city picker is not overwritten by the location result.
							if(mCityId == null){
								mCityName = cityName;
								mCityId = cityId;
								mApplication.putString("key_aim_city_id", mCityId);
								mApplication.putString("key_aim_city_name", mCityName);
							}
							getPublishPictures(mCityId);
							TopCityNameTv.setText(mCityName);
							
							RequestParams params = new RequestParams();
							params.put("cityid", mCityId);
							mBuildingListFragment.getSearchBuilding(params, BuildingListForHomeFragment.SEARCH_TYPE_RECOMMEND_BUILDING, null, 1);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reset before loading page 1, so the next "more" tap asks for page 2.
		pageno = 1;
		getAimCityBuilding();
		getNewsAndAnounceCount();
		// Paired with onPageEnd in onPause for page-duration analytics.
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void init() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("zheng", "onActivityResult");
		// 200 is the request code used by the area tile in onClick; the picker returns the extras
		// "city" and "city_id". Only the label and the store change here; the building list
		// reloads through getAimCityBuilding in the next onResume.
		if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
			mCityName = data.getStringExtra("city");
			mCityId = data.getStringExtra("city_id");
			mApplication.putString("key_aim_city_id", mCityId);
			mApplication.putString("key_aim_city_name", mCityName);
			TopCityNameTv.setText(mCityName);
		}
	}
	
	public static void showMoreButton(String isShow) {
		// Acts on the static MoreBtnLL set by the latest initViews. Only the exact string "1"
		// shows the button; any other value hides it.
		if(isShow.equals("1")) {
		    MoreBtnLL.setVisibility(View.VISIBLE);
		} else {
			MoreBtnLL.setVisibility(View.GONE);
		}
	}

	/**
	 * Requests page 1 with up to 20 pictures for the given city.
	 */
	private void getPublishPictures(String cityId) {
		RequestParams params = new RequestParams();
		params.put("pageno", "1");
		params.put("pagesize", "20");
		params.put("cityid", cityId);
		HttpRequest.get("sys/publishpic/", params,
				new HttpRequest.HttpResponseHandler(mActivity) {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							// The list is parsed as plain URL strings. For example, 3 URLs replace
							// the flipper's children with 3 image views, so repeated loads do not
							// pile up slides.
							JSONArray list = response.getJSONArray("list");
							Gson gson = new Gson();
							mPublishPictures = gson.fromJson(list.toString(), new TypeToken<List<String>>() {
							}.getType());
							viewFlipper.removeAllViews();
							for (String url: mPublishPictures) {
								Log.d("zheng", "url:" + url);
								ImageView imageView = (ImageView) mInflater.inflate(R.layout.layout_image, viewFlipper, false);
								ImageLoader.getInstance().displayImage(url, imageView,
										ImageLoadOptions.getOptions());
								viewFlipper.addView(imageView);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}


	@Override
	public void onClick(View v) {
		// Shared by the cases that need extras or a result; the other cases use the activity's
		// start-by-class helper.
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.select_area_ll:
			it.setClass(mActivity, CitySelectActivity.class);
			// The request code must stay 200 to match onActivityResult.
			startActivityForResult(it, 200);
			break;
		case R.id.find_agent_ll:
			mActivity.startActivity(AgentSearchActivity.class);
			break;
		case R.id.my_guest_ll:
			Intent intent = new Intent();
			intent.putExtra("title", "亲自带看的客户");
			// The guest list screen takes its title and state from these two extras.
			intent.putExtra("nstate", "3");
			intent.setClass(mActivity, MyGuestNActivity.class);
			startActivity(intent);
			break;
		case R.id.my_account_ll:
			mActivity.startActivity(MyAccountActivity.class);
			break;
		case R.id.guide_ll:
			mActivity.startActivity(ProblemActivity.class);
			break;
		case R.id.more_ll:
			// Toggles the three application tiles open or closed.
			if (ThreeBtnLL.getVisibility() == View.VISIBLE) {
				ThreeBtnLL.setVisibility(View.GONE);
			} else {
				ThreeBtnLL.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.building_company_apply_ll:
			it.setClass(mActivity, BuildingOrAgentCompanyApplyActivity.class);
			// One apply screen serves both tiles; the "flag" and "title" extras ("1" here, "2"
			// below) tell them apart.
			it.putExtra("flag", "1");
			it.putExtra("title", "开发商合作");
			startActivity(it);
			break;
		case R.id.agent_company_apply_ll:
			it.setClass(mActivity, BuildingOrAgentCompanyApplyActivity.class);
			it.putExtra("flag", "2");
			it.putExtra("title", "经纪公司合作");
			startActivity(it);
			break;
		case R.id.more_btn_ll:
			RequestParams params = new RequestParams();
			params.put("cityid", mCityId);
			// Pre-increment: page 1 came from the resume load, so the first tap requests page 2,
			// the next page 3, and so on.
			pageno++;
			mBuildingListFragment.getSearchBuilding(params, BuildingListForHomeFragment.SEARCH_TYPE_RECOMMEND_BUILDING, null, pageno);
			break;
		case R.id.good_news:
			mActivity.startActivity(GoodNewsActivity.class);
			break;
		case R.id.agent_ranking:
			mActivity.startActivity(AgentRankingActivity.class);
			break;
		case R.id.announcement:
			mActivity.startActivity(AnnounceActivity.class);
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// On focus, a task posted 100 ms later through the activity's handler scrolls to the top
		// and moves focus to the publish_pic view.
		if(hasFocus){
			mActivity.mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mScrollView.fullScroll(ScrollView.FOCUS_UP);  
					findViewById(R.id.publish_pic).requestFocus();
				}
			}, 100);
		}
	}
	
	private void getNewsAndAnounceCount() {
		RequestParams params = new RequestParams();
		// The last-seen news and announcement ids are sent as xxid and ggid. The server returns
		// counts of newer items.
		int newsId = mApplication.getInt("key_int_latest_news_id");
		int anounceId = mApplication.getInt("key_int_latest_ANOUNCE_id");
		Log.d("zheng", "newsid:" + newsId + " anounceId:" + anounceId);
		params.put("xxid", newsId);
		params.put("ggid", anounceId);
		HttpRequest.get("news/newsmore/", params,
				new HttpRequest.HttpResponseHandler(mActivity) {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							int xxnum = response.getInt("xxnum");
							// A positive count shows the badge with its number (for example xxnum
							// 3 shows "3"); zero or less hides it. A missing xxnum throws before
							// either badge is set.
							if (xxnum > 0) {
								mNewsCountView.setVisibility(View.VISIBLE);
								mNewsCountView.setText(xxnum + "");
							} else {
								mNewsCountView.setVisibility(View.GONE);
							}
							
							int ggnum = response.getInt("ggnum");
							Log.d("zheng", "xxnum:" + xxnum + " ggnum:" + ggnum);
							if (ggnum > 0) {
								mAnnounceCountView.setVisibility(View.VISIBLE);
								mAnnounceCountView.setText(ggnum + "");
							} else {
								mAnnounceCountView.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPageEnd(mPageName);
	}
	
	@Override
	public void onStop() {
		// Location was started with a 1000 ms scan span in initViews, so it keeps reporting until
		// it is stopped here.
		mLocationClient.stop();
		super.onStop();
	}
	
    private void InitLocation() {
        LocationClientOption option = new LocationClientOption();
        // High-accuracy mode, gcj02 coordinates and a 1000 ms scan span. The address is requested
        // so that the result carries a city name.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02");
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
    }
    
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			// Removes the child list fragment from the activity's fragment manager. This way,
			// inflating the layout again does not meet an existing fragment with the same id. Any
			// failure, such as having no activity, is silently ignored.
			FragmentManager fm = getActivity().getSupportFragmentManager();
			Fragment fragment = fm.findFragmentById(R.id.building_list_info);
			FragmentTransaction ft = fm.beginTransaction();
			ft.remove(fragment);
			ft.commit();
		} catch (Exception e) {
			
		}
	}
	
}
