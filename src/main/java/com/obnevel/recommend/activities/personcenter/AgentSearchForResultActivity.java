/*
 * Shows a sortable, filterable list of agents loaded page by page from the user/searchjjr/
 * endpoint, and passes the agent the user finally picks back to the activity that started it. The
 * filter state lives in fields: sort key, city id, car, exam and age codes, and keyword. Each
 * control that changes a filter resets PageNo to 1 and calls getAgent, which clears the adapter
 * and sends every filter again. Scrolling to the bottom asks for later pages with the same
 * filters. Tapping a row opens the detail screen with request code 400, and onActivityResult
 * copies its OK result into this activity's own result and finishes.
 */
package com.obnevel.recommend.activities.personcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.pattern.adapter.BaseArrayListAdapter;
import android.pattern.adapter.ViewHolder;
import android.pattern.util.HttpRequest;
import android.pattern.util.HttpRequest.HttpResponseHandler;
import android.pattern.util.ImageLoadOptions;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.obnevel.recommend.activities.recommendguest.CitySelectActivity;
import com.obnevel.recommend.data.SearchAgent;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentSearchForResultActivity extends BaseRecommendActivity implements OnClickListener {
	private ListView mListView;
	private BaseArrayListAdapter mAdapter;
	private LinearLayout CityBtnLL,CarBtnLL,ExamBtnLL,AgeLL,SearchLL,PowerValueLL,CreditValueLL,GoodcommentLL,cjlLL,CarListLL,ExamListLL,AgeListLL,ExamBtn1LL,ExamBtn2LL,ExamBtn3LL,CarBtn1LL,CarBtn2LL,CarBtn3LL,AgeBtn1LL,AgeBtn2LL,AgeBtn3LL,AgeBtn4LL,AgeBtn5LL,BackBtnLL;
	private ImageView SearchBtnImg,PowerValueIv,CreditValueIv,GoodCommentIv,cjlIv,GuideBtn,Exam1Iv,Exam2Iv,Exam3Iv,Car1Iv,Car2Iv,Car3Iv,Age1Iv,Age2Iv,Age3Iv,Age4Iv,Age5Iv;
	private TextView CityNameText,ExamText,HaveCarText,AgeText,TopLeftTip;
	private EditText SearchInputEv;
	/**
	 * Starts as an empty string, so the equals check in initViews still works when the "comefrom"
	 * extra is missing.
	 */
	private String ComeFrom="";
	/**
	 * An empty string is the value each 不限 option writes. Each field holds the code last chosen in
	 * its drop-down and is sent with every request.
	 */
	private String sort="",cityName="",citySelectId="",ProvinceSelectId="",haveCar="",exam="",age="",keyword="";
	/**
	 * The highest page requested so far for the current filters. Every new search sets it back to
	 * 1.
	 */
	private int PageNo=1;
	/** Counts the page-1 requests; an answer to an earlier one is dropped. */
	private int Query=0;
	/**
	 * Window of the guide dialog shown most recently, filled in by ShowGuide.
	 */
	private Window guideWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agent_search);
		// initViews must run first, because initEvents uses CityNameText and mListView, which it
		// assigns.
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitle("经纪人排行");
		mListView = (ListView) findViewById(R.id.agent_list);
		BackBtnLL=(LinearLayout) findViewById(R.id.back_ll);
		BackBtnLL.setOnClickListener(this);
		TopLeftTip=(TextView) findViewById(R.id.top_left_tip);
		// A missing extras bundle or a missing key throws here. The empty catch then leaves
		// ComeFrom as "", so the top-left tip keeps its layout text.
		try {
			ComeFrom=getIntent().getExtras().getString("comefrom").toString();		
		} catch (Exception e) {
			
		}
		if (ComeFrom.equals("1")) {
			TopLeftTip.setText("用户中心");
		}
		SearchLL=(LinearLayout) findViewById(R.id.search_ll);
		SearchBtnImg=(ImageView) findViewById(R.id.search_btn_iv);
		SearchBtnImg.setOnClickListener(this);
		PowerValueLL=(LinearLayout) findViewById(R.id.power_value_ll);
		PowerValueLL.setOnClickListener(this);
		CreditValueLL=(LinearLayout) findViewById(R.id.xyz_ll);
		CreditValueLL.setOnClickListener(this);
		GoodcommentLL=(LinearLayout) findViewById(R.id.hpl_ll);
		GoodcommentLL.setOnClickListener(this);
		cjlLL=(LinearLayout) findViewById(R.id.cjl_ll);
		cjlLL.setOnClickListener(this);
		PowerValueIv=(ImageView) findViewById(R.id.power_value_iv);
		CreditValueIv=(ImageView) findViewById(R.id.xyz_iv);
		GoodCommentIv=(ImageView) findViewById(R.id.hpl_iv);
		cjlIv=(ImageView) findViewById(R.id.cjl_iv);
		CityNameText=(TextView) findViewById(R.id.city_name_text);
		HaveCarText=(TextView) findViewById(R.id.have_car_text);
		ExamText=(TextView) findViewById(R.id.tgks_text);
		AgeText=(TextView) findViewById(R.id.age_text);
		SearchInputEv=(EditText) findViewById(R.id.search_input);
		CityBtnLL=(LinearLayout) findViewById(R.id.city_btn_ll);
		CityBtnLL.setOnClickListener(this);
		CarBtnLL=(LinearLayout) findViewById(R.id.car_btn_ll);
		CarBtnLL.setOnClickListener(this);
		ExamBtnLL=(LinearLayout) findViewById(R.id.exam_btn_ll);
		ExamBtnLL.setOnClickListener(this);
		AgeLL=(LinearLayout) findViewById(R.id.age_btn_ll);
		AgeLL.setOnClickListener(this);
		
		CarListLL=(LinearLayout) findViewById(R.id.car_list_ll);
		ExamListLL=(LinearLayout) findViewById(R.id.exam_list_ll);
		AgeListLL=(LinearLayout) findViewById(R.id.age_list_ll);
		// Tapping the open option panel itself, where no child consumes the click, hides it. The
		// option rows inside have their own listeners, set below.
		CarListLL.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CarListLL.setVisibility(View.GONE);
			}
		});
		
		AgeListLL.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				AgeListLL.setVisibility(View.GONE);
			}
		});
		
		ExamListLL.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ExamListLL.setVisibility(View.GONE);				
			}
		});

		ExamBtn1LL=(LinearLayout) findViewById(R.id.exam1_btn_ll);
		ExamBtn1LL.setOnClickListener(this);
		ExamBtn2LL=(LinearLayout) findViewById(R.id.exam2_btn_ll);
		ExamBtn2LL.setOnClickListener(this);
		ExamBtn3LL=(LinearLayout) findViewById(R.id.exam3_btn_ll);
		ExamBtn3LL.setOnClickListener(this);
		
		Exam1Iv=(ImageView) findViewById(R.id.exam1_iv);
		Exam2Iv=(ImageView) findViewById(R.id.exam2_iv);
		Exam3Iv=(ImageView) findViewById(R.id.exam3_iv);
		
		CarBtn1LL=(LinearLayout) findViewById(R.id.car1_btn_ll);
		CarBtn1LL.setOnClickListener(this);
		CarBtn2LL=(LinearLayout) findViewById(R.id.car2_btn_ll);
		CarBtn2LL.setOnClickListener(this);
		CarBtn3LL=(LinearLayout) findViewById(R.id.car3_btn_ll);
		CarBtn3LL.setOnClickListener(this);
		
		Car1Iv=(ImageView) findViewById(R.id.car1_iv);
		Car2Iv=(ImageView) findViewById(R.id.car2_iv);
		Car3Iv=(ImageView) findViewById(R.id.car3_iv);
		
		AgeBtn1LL=(LinearLayout) findViewById(R.id.age1_btn_ll);
		AgeBtn1LL.setOnClickListener(this);
		AgeBtn2LL=(LinearLayout) findViewById(R.id.age2_btn_ll);
		AgeBtn2LL.setOnClickListener(this);
		AgeBtn3LL=(LinearLayout) findViewById(R.id.age3_btn_ll);
		AgeBtn3LL.setOnClickListener(this);
		AgeBtn4LL=(LinearLayout) findViewById(R.id.age4_btn_ll);
		AgeBtn4LL.setOnClickListener(this);
		AgeBtn5LL=(LinearLayout) findViewById(R.id.age5_btn_ll);
		AgeBtn5LL.setOnClickListener(this);
		
		Age1Iv=(ImageView) findViewById(R.id.age1_iv);
		Age2Iv=(ImageView) findViewById(R.id.age2_iv);
		Age3Iv=(ImageView) findViewById(R.id.age3_iv);
		Age4Iv=(ImageView) findViewById(R.id.age4_iv);
		Age5Iv=(ImageView) findViewById(R.id.age5_iv);
		
		
		GuideBtn=(ImageView) findViewById(R.id.guide_btn);
		GuideBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ShowGuide();
			}
		});
	}

	@Override
	protected void initEvents() {
		// The city comes from the launching Intent. An empty id falls back to the logged-in user's
		// city name and id from mApplication.
		citySelectId=getIntent().getExtras().getString("city_id");
		CityNameText.setText(getIntent().getExtras().getString("city_name"));
		if (citySelectId.equals("")) {
			CityNameText.setText(mApplication.mUser.city);
			citySelectId=mApplication.mUser.cityid;
		}
		// This first fetch runs before mAdapter is assigned further down, so its page-1 removeAll
		// meets null and is absorbed by the catch in getAgent.
		getAgent(sort,citySelectId, haveCar, exam, age, keyword,1);
		mListView.setOnScrollListener(new OnScrollListener() {		
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
		        case OnScrollListener.SCROLL_STATE_IDLE:
		        	// load the next page when scrolled to the bottom, up to 10 pages
		        	if (mListView.getLastVisiblePosition() == (mListView.getCount() - 1)) {
		        		Log.i("guojun", "底部");	  
		        		// PageNo rises on every bottom hit, even past 10. For example, hits 1 to 9
		        		// request pages 2 to 10, and the tenth hit makes it 11 and sends nothing.
		        		// It stays above 10 until a new search resets it.
		        		PageNo++;
		        		if (PageNo <= 10) {
			        		getAgent(sort,citySelectId, haveCar, exam, age, keyword,PageNo);
						}
		        	}
		        	mListView.getFirstVisiblePosition();
		        	break;
				}
			}
			
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				
			}
		});
		
		//经纪人列表适配
		mAdapter = new BaseArrayListAdapter<SearchAgent>(this, new ArrayList<SearchAgent>()) {
			// Builds one agent row. Most server fields are strings compared against codes, and "0"
			// usually means the value is hidden.
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Log.d("zheng", "count:" + getCount());
				final SearchAgent agent = getItem(position);			
				// A fresh row is inflated on every call and convertView is not reused. Because of
				// that, branches that only hide a view need no else branch to make it visible
				// again.
				final View view = mInflater.inflate(R.layout.layout_agent_search_item, parent, false);
				final TextView uId = ViewHolder.get(view, R.id.user_id);
				uId.setText(agent.userid);
				final TextView uName = ViewHolder.get(view, R.id.u_name);
				uName.setText(agent.uname1);
				final TextView ucity = ViewHolder.get(view, R.id.u_city);
				ucity.setText(agent.city);
				final TextView uDeposit = ViewHolder.get(view, R.id.u_deposit);
				// The deposit string is parsed as an integer. For example, "300" shows "<500元",
				// and "800" shows "诚信金：800元".
				if (Integer.valueOf(agent.deposit) < 500) {
					uDeposit.setText("诚信金：<500元");
				} else {
					uDeposit.setText("诚信金：" + agent.deposit + "元");
				}
				final TextView uCapacity = ViewHolder.get(view, R.id.u_capacity);
				final TextView uCapacityName = ViewHolder.get(view, R.id.u_capacity_name);
				// A capacity of "0" hides both the value and its label. Any other value shows
				// both.
				if (!agent.capacity.equals("0")) {
					uCapacity.setText(agent.capacity);
					uCapacityName.setVisibility(View.VISIBLE);
					uCapacity.setVisibility(View.VISIBLE);
				} else {
					uCapacityName.setVisibility(View.GONE);
					uCapacity.setVisibility(View.GONE);
				}
				final TextView uAge = ViewHolder.get(view, R.id.u_age);
				uAge.setText(agent.age + "岁");
				// The age text is set first and then hidden when age is "0", so a "0岁" row never
				// appears.
				if (agent.age.equals("0")) {
					uAge.setVisibility(View.GONE);
				}
				final TextView uHpl = ViewHolder.get(view, R.id.u_hpl);
				if (!agent.haoping.equals("0")) {
					uHpl.setText("好评率：" + agent.haoping + "%");
				} else {
					uHpl.setVisibility(View.GONE);
				}
				final ImageView uHaveCar = ViewHolder.get(view, R.id.u_have_car);
				// "2" is the same code the car filter sends for 有. Any other value makes the icon
				// INVISIBLE, so it still takes up space in the row.
				if (!agent.atc_sjc.equals("2")) {
					uHaveCar.setVisibility(View.INVISIBLE);
				}
				final ImageView uIsOnline = ViewHolder.get(view, R.id.u_is_online);
				if (agent.ifonline.equals("1")) {
					uIsOnline.setImageResource(R.drawable.person_center_online_true);
				}
				uIsOnline.setVisibility(View.GONE);
				final ImageView uIsRecommend = ViewHolder.get(view, R.id.u_is_recommend);			
				// "2" matches the code the exam filter sends for 已通过. Any other value makes the
				// badge INVISIBLE.
				if (!agent.atc_jjrks.equals("2")) {
					uIsRecommend.setVisibility(View.INVISIBLE);
				}
				
				final TextView Corpname= ViewHolder.get(view, R.id.corpname);
				// With an empty company name, the corpname view keeps whatever text the layout
				// gives it.
				if (!agent.scname.equals("")) {
					Corpname.setText("所属公司:"+agent.scname);
				}
				
				final ImageView avataView=ViewHolder.get(view, R.id.avatar);
				// The avatar is loaded from the upic URL through the ImageLoader singleton, using
				// the app's shared display options.
				ImageLoader.getInstance().displayImage(agent.upic,avataView,ImageLoadOptions.getOptions());
				final LinearLayout itemLL=ViewHolder.get(view, R.id.item_id);
				final String userid=agent.userid;
				final String mobile=agent.uname;
				itemLL.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// The logged-in user name is compared with the agent's uname, captured
						// above as mobile. When they match, the dialog blocks the user from
						// picking themselves.
						if (mApplication.getUserName(AgentSearchForResultActivity.this).equals(mobile)) {
							ShowDialogOneBtn("", "带看方式为委托带看时不可以选自己，请选择亲自带看！", "关闭");
						} else {
							Intent intent=new Intent();
							intent.setClass(AgentSearchForResultActivity.this, AgentManDetailForResultActivity.class);
							intent.putExtra("userid", userid);
							intent.putExtra("mobile", mobile);
							// Request code 400 is handled in onActivityResult, which forwards the
							// chosen agent to this activity's caller.
							startActivityForResult(intent, 400);
						}
					}
				});
				
				final ImageView IsNeiOrWai=ViewHolder.get(view, R.id.u_is_neiorwai);
				final ImageView IsVip=ViewHolder.get(view, R.id.u_is_vip);
				final ImageView IsZygw=ViewHolder.get(view, R.id.u_is_zhiyeguwen);
				// A uclass of "1" hides the badge. Any other value shows the person_center_nei
				// image.
				if (agent.uclass.equals("1")) {
					IsNeiOrWai.setVisibility(View.GONE);
				}else {
					IsNeiOrWai.setImageResource(R.drawable.person_center_nei);
				}
				if (agent.vip.equals("1")) {
					IsVip.setVisibility(View.VISIBLE);
				}else {
					IsVip.setVisibility(View.GONE);
				}
				// A pctant that is missing or not a number lands in the catch, and the badge keeps
				// its layout visibility.
				try {
					if (Integer.valueOf(agent.pctant)>0) {
						IsZygw.setVisibility(View.VISIBLE);
					}else {
						IsZygw.setVisibility(View.GONE);
					}
				} catch (Exception e) {
				}
				
				return view;
			}
		};
		
		// The footer is added before setAdapter, as older Android versions require. It also counts
		// in getCount for the scroll check.
		View bottomView = getLayoutInflater().inflate(R.layout.layout_agent_bottom, null);
		mListView.addFooterView(bottomView);
		mListView.setAdapter(mAdapter);
	}
	
	
	private void getAgent(String bysort,String cityid,String haveCar,String exam,String age,String keywords,int pageno) {
		// Page-1 calls take a new tag, and later pages reuse the current one. For example: sort
		// tap (Query 1→2), then car filter (→3); the answer to query 2 then fails the check in
		// onSuccess and is dropped. A page-2 request sent under tag 3 is dropped the same way if
		// another page-1 search runs before it returns.
		final int query = pageno == 1 ? ++Query : Query;
		if (pageno == 1) {
			// Old rows are cleared when the request is sent, not when the answer arrives. A page-1
			// search therefore empties the list at once, even if its response is later dropped or
			// fails.
			try {
				mAdapter.removeAll();
			} catch (Exception e) {
				
			}
		}
		
		RequestParams params=new RequestParams();
		// Ten rows per page, together with the 10-page limit in the scroll listener, caps the list
		// at 100 agents.
		params.put("pagesize", "10");
		params.put("pageno", pageno);
		params.put("sort", bysort);
		params.put("city", cityid);
		params.put("atc_sjc", haveCar);
		params.put("atc_jjrks", exam);
		params.put("age", age);
		params.put("keyword", keywords);
		HttpRequest.get("user/searchjjr/", params, new HttpResponseHandler(this){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// Only the response to the latest page-1 search, or a later page of that same
				// search, reaches the adapter.
				if (query != Query) return;
				try {
					JSONArray list = response.getJSONArray("list");
					//use gson to change json to array's bean
					final Gson gson = new Gson();
					// The TypeToken carries the generic type List<SearchAgent>, which Gson needs
					// to build SearchAgent objects rather than plain maps.
					List<SearchAgent> agentList = gson.fromJson(list.toString(), new TypeToken<List<SearchAgent>>() {}.getType());
					Log.d("zheng", "size:" + agentList.size());
					mAdapter.addAll(agentList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;		
		case R.id.search_btn_iv:
			// The search icon only shows or hides the search panel. The search itself runs on
			// Enter in dispatchKeyEvent.
			if (SearchLL.getVisibility() == View.VISIBLE) {
				SearchLL.setVisibility(View.GONE);
			}else {
				SearchLL.setVisibility(View.VISIBLE);
			}
			break;
			
		case R.id.xyz_ll://诚信值
			// Each sort header shows the _ok triangle on its own arrow and the plain triangle on
			// the other three. It then sends its sort key (deposit, capacity, hpl or cjl) as a new
			// page-1 search.
			PowerValueIv.setImageResource(R.drawable.person_center_client_resource_triangle);
			CreditValueIv.setImageResource(R.drawable.person_center_client_resource_triangle_ok);
			GoodCommentIv.setImageResource(R.drawable.person_center_client_resource_triangle);	
			cjlIv.setImageResource(R.drawable.person_center_client_resource_triangle);	
			sort="deposit";
			PageNo=1;
			getAgent(sort,citySelectId, haveCar, exam, age, keyword,1);
			break;
		case R.id.power_value_ll:
			PowerValueIv.setImageResource(R.drawable.person_center_client_resource_triangle_ok);	
			CreditValueIv.setImageResource(R.drawable.person_center_client_resource_triangle);
			GoodCommentIv.setImageResource(R.drawable.person_center_client_resource_triangle);	
			cjlIv.setImageResource(R.drawable.person_center_client_resource_triangle);
			sort="capacity";
			PageNo=1;
			getAgent(sort,citySelectId, haveCar, exam, age, keyword,1);
			break;
			
		case R.id.hpl_ll://好评率
			PowerValueIv.setImageResource(R.drawable.person_center_client_resource_triangle);
			CreditValueIv.setImageResource(R.drawable.person_center_client_resource_triangle);
			GoodCommentIv.setImageResource(R.drawable.person_center_client_resource_triangle_ok);
			cjlIv.setImageResource(R.drawable.person_center_client_resource_triangle);
			sort="hpl";
			PageNo=1;
			getAgent(sort,citySelectId, haveCar, exam, age, keyword,1);
			break;
			
		case R.id.cjl_ll://成交量
			PowerValueIv.setImageResource(R.drawable.person_center_client_resource_triangle);
			CreditValueIv.setImageResource(R.drawable.person_center_client_resource_triangle);
			GoodCommentIv.setImageResource(R.drawable.person_center_client_resource_triangle);	
			cjlIv.setImageResource(R.drawable.person_center_client_resource_triangle_ok);	
			sort="cjl";
			PageNo=1;
			getAgent(sort,citySelectId, haveCar, exam, age, keyword,1);
			break;
			
		case R.id.car_btn_ll://是否有车
			// Opening one drop-down first hides the other two, so at most one option panel is
			// visible at a time.
			ExamListLL.setVisibility(View.GONE);
			AgeListLL.setVisibility(View.GONE);
			if (CarListLL.getVisibility() == View.VISIBLE) {
				CarListLL.setVisibility(View.GONE);
			}else {
				CarListLL.setVisibility(View.VISIBLE);
			}
			break;
		
		case R.id.exam_btn_ll://通过考试
			CarListLL.setVisibility(View.GONE);
			AgeListLL.setVisibility(View.GONE);
			if (ExamListLL.getVisibility() == View.VISIBLE) {
				ExamListLL.setVisibility(View.GONE);
			}else {
				ExamListLL.setVisibility(View.VISIBLE);
			}
			break;
			
		case R.id.city_btn_ll://城市选择
			Intent intent=new Intent();
			intent.setClass(AgentSearchForResultActivity.this, CitySelectActivity.class);
			// Request code 200 brings back city and city_id, which onActivityResult applies.
			startActivityForResult(intent, 200);
			
			break;
		
		case R.id.age_btn_ll://年龄
			CarListLL.setVisibility(View.GONE);
			ExamListLL.setVisibility(View.GONE);
			if (AgeListLL.getVisibility() == View.VISIBLE) {
				AgeListLL.setVisibility(View.GONE);
			}else {
				AgeListLL.setVisibility(View.VISIBLE);
			}
			break;
			
		case R.id.car1_btn_ll://不限
			// The car filter codes are "" for 不限, "2" for 有 and "1" for 无. Choosing one updates
			// the tick and label, then starts a fresh page-1 search.
			haveCar="";
			CleanCarSelected(haveCar,"不限");
			PageNo=1;
			getAgent(sort,citySelectId, haveCar, exam, age, keyword,1);
			break;
			
		case R.id.car2_btn_ll://有
			haveCar="2";
			CleanCarSelected(haveCar,"有");
			PageNo=1;
			getAgent(sort,citySelectId, haveCar, exam, age, keyword,1);
			break;
			
		case R.id.car3_btn_ll://无
			haveCar="1";
			CleanCarSelected(haveCar,"无");
			PageNo=1;
			getAgent(sort,citySelectId, haveCar, exam, age, keyword,1);
			break;
		case R.id.exam1_btn_ll:
			// The exam filter codes are "" for 不限, "2" for 已通过 and "1" for 未通过.
			exam="";
			CleanExamSelected(exam,"不限");
			PageNo=1;
			getAgent(sort,citySelectId, haveCar, exam, age, keyword,1);
			break;
		case R.id.exam2_btn_ll:
			exam="2";	
			CleanExamSelected(exam,"已通过");
			PageNo=1;
			getAgent(sort,citySelectId, haveCar, exam, age, keyword,1);
			break;
		case R.id.exam3_btn_ll:
			exam="1";
			CleanExamSelected(exam,"未通过");
			PageNo=1;
			getAgent(sort,citySelectId, haveCar, exam, age, keyword,1);
			break;
			
		case R.id.age1_btn_ll:
			// The age codes run from "" for 不限 through "1" to "4", one per age band shown on its
			// label.
			age="";
			CleanAgeSelected(age,"不限");
			PageNo=1;
			getAgent(sort,citySelectId, haveCar, exam, age, keyword,1);
			break;
		case R.id.age2_btn_ll:
			age="1";
			CleanAgeSelected(age,"18-25岁");
			PageNo=1;
			getAgent(sort,citySelectId, haveCar, exam, age, keyword,1);
			break;
		case R.id.age3_btn_ll:
			age="2";
			CleanAgeSelected(age,"25-30岁");
			PageNo=1;
			getAgent(sort,citySelectId, haveCar, exam, age, keyword,1);
			break;
		case R.id.age4_btn_ll:
			age="3";
			CleanAgeSelected(age,"30-35岁");
			PageNo=1;
			getAgent(sort,citySelectId, haveCar, exam, age, keyword,1);
			break;
		case R.id.age5_btn_ll:
			age="4";
			CleanAgeSelected(age,"35以上");
			PageNo=1;
			getAgent(sort,citySelectId, haveCar, exam, age, keyword,1);
			break;
		}		
	}

	/**
	 * Shows the tick on the chosen car option, copies its label into the header and closes the
	 * panel. The id is compared with ==, so it matches only because every caller passes one of
	 * these same string literals, which Java interns. An id built at runtime would match no branch
	 * and leave the ticks as they were, though the label still changes.
	 */
	private void CleanCarSelected(String selectid,String CarName) {
		if (selectid=="") {
			Car1Iv.setVisibility(View.VISIBLE);
			Car2Iv.setVisibility(View.INVISIBLE);
			Car3Iv.setVisibility(View.INVISIBLE);
		}else if (selectid=="2") {
			Car1Iv.setVisibility(View.INVISIBLE);
			Car2Iv.setVisibility(View.VISIBLE);
			Car3Iv.setVisibility(View.INVISIBLE);
		}else if (selectid=="1") {
			Car1Iv.setVisibility(View.INVISIBLE);
			Car2Iv.setVisibility(View.INVISIBLE);
			Car3Iv.setVisibility(View.VISIBLE);
		}
		HaveCarText.setText(CarName);
		CarListLL.setVisibility(View.GONE);
	}
	
	/**
	 * Does the same for the exam panel as CleanCarSelected does for the car panel. The same
	 * literal-only == matching applies.
	 */
	private void CleanExamSelected(String selectid,String ExamName) {
		if (selectid=="") {
			Exam1Iv.setVisibility(View.VISIBLE);
			Exam2Iv.setVisibility(View.INVISIBLE);
			Exam3Iv.setVisibility(View.INVISIBLE);
		}else if (selectid=="2") {
			Exam1Iv.setVisibility(View.INVISIBLE);
			Exam2Iv.setVisibility(View.VISIBLE);
			Exam3Iv.setVisibility(View.INVISIBLE);
		}else if (selectid=="1") {
			Exam1Iv.setVisibility(View.INVISIBLE);
			Exam2Iv.setVisibility(View.INVISIBLE);
			Exam3Iv.setVisibility(View.VISIBLE);
		}
		ExamText.setText(ExamName);
		ExamListLL.setVisibility(View.GONE);
	}
	/**
	 * Does the same for the five age options. Each branch makes exactly one tick visible, and any
	 * id outside "" to "4" changes only the label.
	 */
	private void CleanAgeSelected(String selectid,String AgeName) {
		if (selectid=="") {
			Age1Iv.setVisibility(View.VISIBLE);
			Age2Iv.setVisibility(View.INVISIBLE);
			Age3Iv.setVisibility(View.INVISIBLE);
			Age4Iv.setVisibility(View.INVISIBLE);
			Age5Iv.setVisibility(View.INVISIBLE);
		}else if (selectid=="1") {
			Age1Iv.setVisibility(View.INVISIBLE);
			Age2Iv.setVisibility(View.VISIBLE);
			Age3Iv.setVisibility(View.INVISIBLE);
			Age4Iv.setVisibility(View.INVISIBLE);
			Age5Iv.setVisibility(View.INVISIBLE);
		}else if (selectid=="2") {
			Age1Iv.setVisibility(View.INVISIBLE);
			Age2Iv.setVisibility(View.INVISIBLE);
			Age3Iv.setVisibility(View.VISIBLE);
			Age4Iv.setVisibility(View.INVISIBLE);
			Age5Iv.setVisibility(View.INVISIBLE);
		}else if (selectid=="3") {
			Age1Iv.setVisibility(View.INVISIBLE);
			Age2Iv.setVisibility(View.INVISIBLE);
			Age3Iv.setVisibility(View.INVISIBLE);
			Age4Iv.setVisibility(View.VISIBLE);
			Age5Iv.setVisibility(View.INVISIBLE);
		}else if (selectid=="4") {
			Age1Iv.setVisibility(View.INVISIBLE);
			Age2Iv.setVisibility(View.INVISIBLE);
			Age3Iv.setVisibility(View.INVISIBLE);
			Age4Iv.setVisibility(View.INVISIBLE);
			Age5Iv.setVisibility(View.VISIBLE);
		}
		AgeText.setText(AgeName);
		AgeListLL.setVisibility(View.GONE);
	}
	
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_DOWN is matched, so each Enter press triggers one search rather than one per
		// down and up event. Returning true consumes the key.
		if (event.getKeyCode()==KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_DOWN) {
			// The soft keyboard is hidden from the focused view's window before the search runs.
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
			if(imm.isActive()){
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken() , 0); 
			}			
			// The keyword is read only here. Sort and filter taps reuse the last keyword submitted
			// with Enter, not whatever text the box holds at that moment.
			keyword=SearchInputEv.getText().toString();
			PageNo=1;
			getAgent(sort,citySelectId, haveCar, exam, age, keyword,1);
			return true;
		}else {
			return super.dispatchKeyEvent(event);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String city;
		switch (requestCode) {
		case 200://城市选择
			// A cancelled city pick, or a result that is not OK, leaves the current city and list
			// unchanged.
			if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
				city = data.getStringExtra("city");
				citySelectId = data.getStringExtra("city_id");
				ProvinceSelectId = data.getStringExtra("province_id");				
				CityNameText.setText(city);
				PageNo=1;
				getAgent(sort,citySelectId, haveCar, exam, age, keyword,1);
			}
			break;
		case 400://经纪人选择
			if (requestCode == 400 && resultCode == Activity.RESULT_OK) {
				// The detail screen's OK result is copied field by field into a new Intent. This
				// activity therefore passes the chosen agent on to its own caller rather than
				// using it itself.
				final String agentmobile=data.getStringExtra("agent_mobile");
				final String agentid=data.getStringExtra("agent_id");
				final String agentname=data.getStringExtra("agent_name");
				String aimcityname=data.getStringExtra("aimcityname");
				String aimcityid=data.getStringExtra("aimcityid");
				Log.d("guojun", agentid+"2222"+agentname);
				Intent datareturn=new Intent();
				datareturn.putExtra("agent_id", agentid);
				datareturn.putExtra("agent_name", agentname);
				datareturn.putExtra("agent_mobile", agentmobile);
				datareturn.putExtra("aimcityname", aimcityname);
				datareturn.putExtra("aimcityid", aimcityid);				
				// The result is set before finish, so the caller receives these extras with
				// RESULT_OK.
				setResult(Activity.RESULT_OK, datareturn);
				finish();
			}
		break;	
	}
}
	
	/**
	 * Shows a dialog whose whole window content is the guide layout, and its OK button closes it.
	 */
	public void ShowGuide() {
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		// The window content is replaced only after show(), because AlertDialog installs its own
		// layout when it is first shown and would otherwise overwrite this one.
		guideWindow=dlg.getWindow();
		guideWindow.setContentView(R.layout.layout_find_agentman_guide);
		Button ok = (Button) guideWindow.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
