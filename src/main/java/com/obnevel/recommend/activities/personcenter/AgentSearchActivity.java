/*
 * Shows a ranked list of agents fetched page by page from the "user/searchjjr/" endpoint, filtered
 * by city, car, exam, age and keyword and ordered by one of four sort keys. The filter and sort
 * choices live in fields, and every change passes the full set to getAgent again with page 1. That
 * call clears the list and starts a new query generation, so answers from older queries are
 * ignored. Scrolling to the footer requests the next page, up to page 10. Each answer is parsed
 * with Gson and appended to an adapter whose getView builds each row; tapping a row opens the
 * agent detail screen.
 */
package com.obnevel.recommend.activities.personcenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.pattern.adapter.BaseArrayListAdapter;
import android.pattern.adapter.ViewHolder;
import android.pattern.util.HttpRequest;
import android.pattern.util.ImageLoadOptions;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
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

/**
 * Acts as the click listener for most controls; onClick dispatches on the view id, while the
 * dropdown backgrounds and the guide button have their own anonymous listeners.
 */
public class AgentSearchActivity extends BaseRecommendActivity implements OnClickListener{
	private LinearLayout BackBtnLL;
	private LinearLayout SearchLL;
	private ImageView SearchBtnImg;
	private TextView TopLeftTip;
	private LinearLayout PowerValueLL;
	private LinearLayout CreditValueLL;
	private LinearLayout GoodcommentLL;
	private LinearLayout cjlLL;
	private ImageView PowerValueIv;
	private ImageView CreditValueIv;
	private ImageView GoodCommentIv;
	private ImageView cjlIv;
	/**
	 * Read from the "comefrom" extra; "1" changes the back label text, and any other value or a
	 * missing extra leaves it as set in the layout.
	 */
	private String ComeFrom="";
	private EditText SearchInputEv;	
	/**
	 * Server sort key, sent as "sort": empty until a sort header is tapped, then one of deposit,
	 * capacity, hpl or cjl.
	 */
	private String sort="";
	private LinearLayout CarListLL;
	private LinearLayout ExamListLL;
	private LinearLayout AgeListLL;
	private LinearLayout CityBtnLL;
	private LinearLayout CarBtnLL;
	private LinearLayout ExamBtnLL;
	private LinearLayout AgeLL;
	private TextView CityNameText;
	private TextView HaveCarText;//是否有车中的文字
	private TextView ExamText;//是否过考中的文字
	private TextView AgeText;//年龄中的文字
	private String cityName="";
    /**
     * Starts from the application's stored "key_aim_city_id" and is replaced by the city picker's
     * result; sent as "city".
     */
    private String citySelectId = "";
	private String ProvinceSelectId = "";//省份ID
	private Window guideWindow;
	
	private ListView mListView;
	private BaseArrayListAdapter mAdapter;  
	
	private LinearLayout CarBtn1LL;//不限
	private LinearLayout CarBtn2LL;//有车
	private LinearLayout CarBtn3LL;//无车
	private ImageView Car1Iv;
	private ImageView Car2Iv;
	private ImageView Car3Iv;
	
	private LinearLayout ExamBtn1LL;//不限
	private LinearLayout ExamBtn2LL;//已通过
	private LinearLayout ExamBtn3LL;//未通过
	private ImageView Exam1Iv;
	private ImageView Exam2Iv;
	private ImageView Exam3Iv;
	
	private LinearLayout AgeBtn1LL;//不限
	private LinearLayout AgeBtn2LL;//18-25
	private LinearLayout AgeBtn3LL;//25-30
	private LinearLayout AgeBtn4LL;
	private LinearLayout AgeBtn5LL;
	private ImageView Age1Iv;
	private ImageView Age2Iv;
	private ImageView Age3Iv;
	private ImageView Age4Iv;
	private ImageView Age5Iv;
	
	private String haveCar="";//车
	private String exam="";//考试
	private String age="";//年龄
	private String keyword="";//关键字
	private ImageView GuideBtn;//指引提示

	
	/**
	 * Last page requested; every new query sets it back to 1, and each scroll to the footer raises
	 * it by one.
	 */
	private int PageNo=1;//列表页面
	/** Counts the page-1 requests; an answer to an earlier one is dropped. */
	private int Query=0;
	private int countnum=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agent_search);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitle("经纪人排行");
		
		mListView =(ListView)findViewById(R.id.agent_list);
		BackBtnLL = (LinearLayout)findViewById(R.id.back_ll);
		BackBtnLL.setOnClickListener(this);
		TopLeftTip = (TextView)findViewById(R.id.top_left_tip);
		try{
			// If the intent has no extras or no such key, the exception is swallowed and ComeFrom
			// stays "".
			ComeFrom=this.getIntent().getExtras().getString("comefrom").toString();
		}catch(Exception e){
			
		}
		if(ComeFrom.equals("1")){
			TopLeftTip.setText("用户中心");
		}
		SearchLL = (LinearLayout)findViewById(R.id.search_ll);
		SearchBtnImg = (ImageView)findViewById(R.id.search_btn_iv);
		SearchBtnImg.setOnClickListener(this);
		PowerValueLL = (LinearLayout)findViewById(R.id.power_value_ll);
		PowerValueLL.setOnClickListener(this);
		CreditValueLL = (LinearLayout)findViewById(R.id.xyz_ll);
		CreditValueLL.setOnClickListener(this);
		GoodcommentLL = (LinearLayout)findViewById(R.id.hpl_ll);
		GoodcommentLL.setOnClickListener(this);
		cjlLL=(LinearLayout)findViewById(R.id.cjl_ll);
		cjlLL.setOnClickListener(this);
		
		PowerValueIv = (ImageView)findViewById(R.id.power_value_iv);
		CreditValueIv = (ImageView)findViewById(R.id.xyz_iv);
		GoodCommentIv = (ImageView)findViewById(R.id.hpl_iv);
		cjlIv=(ImageView)findViewById(R.id.cjl_iv);
		CityNameText = (TextView)findViewById(R.id.city_name_text);
		HaveCarText = (TextView)findViewById(R.id.have_car_text);
		ExamText = (TextView)findViewById(R.id.tgks_text);
		AgeText = (TextView)findViewById(R.id.age_text);
		SearchInputEv = (EditText)findViewById(R.id.search_input);
		CityBtnLL = (LinearLayout)findViewById(R.id.city_btn_ll);
		CityBtnLL.setOnClickListener(this);
		CarBtnLL = (LinearLayout)findViewById(R.id.car_btn_ll);
		CarBtnLL.setOnClickListener(this);
		ExamBtnLL = (LinearLayout)findViewById(R.id.exam_btn_ll);
		ExamBtnLL.setOnClickListener(this);
		AgeLL = (LinearLayout)findViewById(R.id.age_btn_ll);
		AgeLL.setOnClickListener(this);
		
		CarListLL = (LinearLayout)findViewById(R.id.car_list_ll);
		ExamListLL = (LinearLayout)findViewById(R.id.exam_list_ll);
		AgeListLL = (LinearLayout)findViewById(R.id.age_list_ll);
		// Tapping the dimmed area of an open dropdown closes it without changing the selection.
		CarListLL.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				CarListLL.setVisibility(View.GONE);
			}
		});
		AgeListLL.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				AgeListLL.setVisibility(View.GONE);
			}
		});
		ExamListLL.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				ExamListLL.setVisibility(View.GONE);
			}
		});
		ExamBtn1LL = (LinearLayout)findViewById(R.id.exam1_btn_ll);
		ExamBtn1LL.setOnClickListener(this);
		ExamBtn2LL = (LinearLayout)findViewById(R.id.exam2_btn_ll);
		ExamBtn2LL.setOnClickListener(this);
		ExamBtn3LL = (LinearLayout)findViewById(R.id.exam3_btn_ll);
		ExamBtn3LL.setOnClickListener(this);
		Exam1Iv = (ImageView)findViewById(R.id.exam1_iv);
		Exam2Iv = (ImageView)findViewById(R.id.exam2_iv);
		Exam3Iv = (ImageView)findViewById(R.id.exam3_iv);
		CarBtn1LL = (LinearLayout)findViewById(R.id.car1_btn_ll);
		CarBtn1LL.setOnClickListener(this);
		CarBtn2LL = (LinearLayout)findViewById(R.id.car2_btn_ll);
		CarBtn2LL.setOnClickListener(this);
		CarBtn3LL = (LinearLayout)findViewById(R.id.car3_btn_ll);
		CarBtn3LL.setOnClickListener(this);
		Car1Iv = (ImageView)findViewById(R.id.car1_iv);
		Car2Iv = (ImageView)findViewById(R.id.car2_iv);
		Car3Iv = (ImageView)findViewById(R.id.car3_iv);
		AgeBtn1LL =(LinearLayout)findViewById(R.id.age1_btn_ll);
		AgeBtn1LL.setOnClickListener(this);
		AgeBtn2LL =(LinearLayout)findViewById(R.id.age2_btn_ll);
		AgeBtn2LL.setOnClickListener(this);
		AgeBtn3LL =(LinearLayout)findViewById(R.id.age3_btn_ll);
		AgeBtn3LL.setOnClickListener(this);
		AgeBtn4LL =(LinearLayout)findViewById(R.id.age4_btn_ll);
		AgeBtn4LL.setOnClickListener(this);
		AgeBtn5LL =(LinearLayout)findViewById(R.id.age5_btn_ll);
		AgeBtn5LL.setOnClickListener(this);
		Age1Iv = (ImageView)findViewById(R.id.age1_iv);
		Age2Iv = (ImageView)findViewById(R.id.age2_iv);
		Age3Iv = (ImageView)findViewById(R.id.age3_iv);
		Age4Iv = (ImageView)findViewById(R.id.age4_iv);
		Age5Iv = (ImageView)findViewById(R.id.age5_iv);
		
		GuideBtn = (ImageView)findViewById(R.id.guide_btn);
		GuideBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				ShowGuide();
			}
		});
		
		//获取城市
		CityNameText.setText(mApplication
				.getString("key_aim_city_name"));
		citySelectId = mApplication
				.getString("key_aim_city_id");
	}
	
	@Override
	protected void initEvents() {
		// Loads page 1 with empty filters before mAdapter exists; getAgent tolerates this through
		// its try around removeAll.
		getAgent(sort,citySelectId,haveCar,exam,age,keyword,1);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {    
			  
            @Override    
            public void onScrollStateChanged(AbsListView view, int scrollState) {  
  
                switch(scrollState){    
                case SCROLL_STATE_IDLE:    
                    // ListView.getCount includes the footer added below, so this holds when the
                    // footer is the last visible item. Example: 10 rows plus footer give a count
                    // of 11, so reaching position 10 triggers the next page.
                    if(mListView.getLastVisiblePosition()==(mListView.getCount()-1)){    
                        Log.i("guojun","底部");
                        // PageNo keeps rising on every further scroll to the bottom, even past 10,
                        // until a new query resets it.
                        PageNo++;
						// Caps loading at page 10; with pagesize 10 the list holds at most 100
						// agents per query.
						if (PageNo <= 10) {
							getAgent(sort, citySelectId, haveCar, exam,
									age, keyword, PageNo); 
						}
                    }    
                    break;    
                }    
            }  
  
            @Override    
            public void onScroll(AbsListView view, int firstVisibleItem,    
                    int visibleItemCount, int totalItemCount) {  
            }  
        });     
		
		 
          
        mAdapter = new BaseArrayListAdapter<SearchAgent>(this, new ArrayList<SearchAgent>()){    
            @Override    
            public View getView(int position, View convertView, ViewGroup parent) {  
            	    Log.d("zheng",  "count:" + getCount());
            	    countnum = getCount();
	                SearchAgent agent = getItem(position);  
	                    
	                // convertView is not reused, so every row starts from the layout's defaults
	                // and the hide/show branches below need no reset.
	                View view = mInflater.inflate(R.layout.layout_agent_search_item, parent, false); 
	                
	                TextView uId = (TextView)ViewHolder.get(view, R.id.user_id);
	              	uId.setText(agent.userid);
	              	TextView uName = (TextView)ViewHolder.get(view, R.id.u_name);
	              	uName.setText(agent.uname1);
	              	TextView ucity = (TextView)ViewHolder.get(view, R.id.u_city);
	              	ucity.setText(agent.city);
	              	
	              	TextView uDeposit = (TextView)ViewHolder.get(view, R.id.u_deposit);
	              	// Deposits below 500 are shown as a fixed "<500" label rather than the number.
	              	// Example: "300" shows 诚信金：<500元, while "800" shows 诚信金：800元.
	              	if(Integer.valueOf(agent.deposit)<500){
	              		uDeposit.setText("诚信金：<500元");
	              	}
	              	else{
	              		uDeposit.setText("诚信金："+agent.deposit+"元");
	              	}
	              	
	              	TextView uCapacity = (TextView)ViewHolder.get(view, R.id.u_capacity);
	              	TextView uCapacityName = (TextView)ViewHolder.get(view, R.id.u_capacity_name);
	              	// A capacity of "0" hides both the value and its label; any other string is
	              	// shown as is.
	              	if(!agent.capacity.equals("0")){
	              		uCapacity.setText(agent.capacity);
	              		uCapacityName.setVisibility(View.VISIBLE);
	              		uCapacity.setVisibility(View.VISIBLE);
	              	}
	              	else{
	              		uCapacityName.setVisibility(View.GONE);
	              		uCapacity.setVisibility(View.GONE);
	              	}
	              	
	              	TextView uAge = (TextView)ViewHolder.get(view, R.id.u_age);
	              	uAge.setText(agent.age+"岁");
	              	// The text is set first and then hidden when the age is "0".
	              	if(agent.age.equals("0")){
	              		uAge.setVisibility(View.GONE);
	              	}
	              	
	              	
	              	TextView uHpl = (TextView)ViewHolder.get(view, R.id.u_hpl);
	              	// Example: haoping "95" shows 好评率：95%; "0" hides the field.
	              	if(!agent.haoping.equals("0")){
	              		uHpl.setText("好评率："+agent.haoping+"%");
	              	}
	              	else{
	              		uHpl.setVisibility(View.GONE);
	              	}
	              	ImageView  uHaveCar =(ImageView)ViewHolder.get(view, R.id.u_have_car);
	              	// Uses the same code "2" that the car filter sends as atc_sjc; any other value
	              	// keeps the car icon's space but hides it.
	              	if(!agent.atc_sjc.equals("2")){
	              		uHaveCar.setVisibility(View.INVISIBLE);
	              	}
	              	ImageView uIsOnline =(ImageView)ViewHolder.get(view, R.id.u_is_online);
	              	if(agent.ifonline.equals("1")){
	              		uIsOnline.setImageResource(R.drawable.person_center_online_true);
	              	}
	              	uIsOnline.setVisibility(View.GONE);
	              	ImageView uIsRecommend =(ImageView)ViewHolder.get(view, R.id.u_is_recommend);
	              	// Uses the same code "2" that the exam filter sends as atc_jjrks; other values
	              	// hide the icon but keep its space.
	              	if(!agent.atc_jjrks.equals("2")){
	              		uIsRecommend.setVisibility(View.INVISIBLE);
	              	}
	              	ImageView avataView = (ImageView)ViewHolder.get(view, R.id.avatar);
	              	ImageLoader.getInstance().displayImage(agent.upic,avataView,ImageLoadOptions.getOptions());
	              	//scname
	              	TextView Corpname = (TextView)ViewHolder.get(view, R.id.corpname);
	              	// An empty scname leaves the company text as the layout provides it.
	              	if(!agent.scname.equals("")){
	              		Corpname.setText("所属公司:"+agent.scname);
	              	}
	              	
	              	LinearLayout itemLL= (LinearLayout)ViewHolder.get(view, R.id.item_id);
	              	// Copied into finals for the click listener; the detail screen receives userid
	              	// and uname (as "mobile"), while the row itself displays uname1.
	              	final String userid = agent.userid;
	              	final String mobile = agent.uname;
	              	itemLL.setOnClickListener(new OnClickListener() {
	      				@Override
	      				public void onClick(View v) {
		              		Intent intent = new Intent();
		              		intent.putExtra("userid",userid);
		              		intent.putExtra("mobile",mobile);
		              		intent.setClass(AgentSearchActivity.this, AgentManDetailActivity.class);
		              		startActivity(intent);
	      				}
	      			});
	              	
	              	//专业顾问、会员、内部标识
	              	ImageView IsNeiOrWai =(ImageView)ViewHolder.get(view, R.id.u_is_neiorwai);
	              	ImageView IsVip =(ImageView)ViewHolder.get(view, R.id.u_is_vip);
	              	ImageView IsZygw =(ImageView)ViewHolder.get(view, R.id.u_is_zhiyeguwen);
	              	//内部还是外部
	              	if(agent.uclass.equals("1")){
	              		IsNeiOrWai.setVisibility(View.GONE);
	              	}else{
	              		IsNeiOrWai.setImageResource(R.drawable.person_center_nei);
	              	}
	              	//是否VIP会员1 ，0
	              	
	              	if(agent.vip.equals("1")){
	              		IsVip.setVisibility(View.VISIBLE);
	              	}else{
	              		IsVip.setVisibility(View.GONE);
	              	}
	               //是否是专业顾问,判断大于0就是
	              	try{
	              		// pctant above zero shows the adviser icon; a non-numeric value is caught
	              		// and leaves the icon as the layout sets it.
	              		if(Integer.valueOf(agent.pctant)>0){
	              			IsZygw.setVisibility(View.VISIBLE);
	              		}else{
	              			IsZygw.setVisibility(View.GONE);
	              		}
	              	}catch(Exception e){
	              		
	              	}
	              	
	              return view;                              
            }    
        };  
        
        View bottomView = getLayoutInflater().inflate(R.layout.layout_agent_bottom,null);
        // The footer is added before setAdapter and counts toward getCount, which the scroll check
        // above relies on.
        mListView.addFooterView(bottomView);
        mListView.setAdapter(mAdapter);   
	}
	
	/**
	 * @param bysort 排序方式
	 * @param cityid 城市ID
	 * @param haveCar 是否有车
	 * @param exam 是否过考
	 * @param age 年龄段
	 * @param keywords 关键字
	 * @param pageno 页码
	 */
	private void getAgent(String bysort, String cityid ,String haveCar,String exam,String age,String keywords,int pageno){
		// Page-1 calls start a new generation; later pages reuse the current one. Example: Query
		// is 3 when page 2 is sent; a filter change makes it 4, so the page-2 answer (3) is
		// dropped at the check in onSuccess.
		final int query = pageno == 1 ? ++Query : Query;
		if(pageno==1){
			// Page 1 starts a new list, so old rows are removed before the request; the empty
			// catch covers the first call from initEvents, when mAdapter is still null.
			try{
				mAdapter.removeAll();
			}catch(Exception e){
				
			}
		}
		//进行封装
		RequestParams params = new RequestParams();
		// Fixed at 10 to match the paging cap in the scroll listener.
		params.put("pagesize", "10");
		// Empty filter strings are still sent, so the server receives every key on every request.
		params.put("pageno", pageno);
		params.put("sort", bysort);
		params.put("city", cityid);
		params.put("atc_sjc", haveCar);
		params.put("atc_jjrks", exam);
		params.put("age", age);
		params.put("keyword", keywords);
		
		HttpRequest.get("user/searchjjr/", params,
			new HttpRequest.HttpResponseHandler(this) {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					// Skips answers that belong to an older page-1 query so they are not mixed
					// into the current list.
					if (query != Query) return;
					try {
						String count = response.getString("count");
						JSONArray list = response.getJSONArray("list");
						Gson gson = new Gson();
						List<SearchAgent> agentList = gson.fromJson(list.toString(),
				                new TypeToken<List<SearchAgent>>(){}.getType());
						// Rows are appended only when count is above zero, so an empty result
						// leaves the list as cleared by the page-1 call.
						if(Integer.valueOf(count)>0){
        					Log.d("zheng",  "size:" + agentList.size());
        					mAdapter.addAll(agentList);                                        
                        }
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		});
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_ll:
			finish();
			break;
		case R.id.search_btn_iv:
			// Toggles the search bar; the keyword itself is read only when Enter is pressed.
			if(SearchLL.getVisibility()==View.VISIBLE){
				SearchLL.setVisibility(View.GONE);
			}
			else{
				SearchLL.setVisibility(View.VISIBLE);
			}
			break;
		// The four sort headers follow one pattern: mark the tapped header's triangle, set the
		// sort key, reset to page 1 and reload.
		case R.id.xyz_ll://信誉值
			PowerValueIv.setImageResource(R.drawable.person_center_client_resource_triangle);
			CreditValueIv.setImageResource(R.drawable.person_center_client_resource_triangle_ok);
			GoodCommentIv.setImageResource(R.drawable.person_center_client_resource_triangle);
			cjlIv.setImageResource(R.drawable.person_center_client_resource_triangle);
			sort="deposit";
			PageNo=1;
			getAgent(sort, citySelectId, haveCar, exam, age, keyword, 1);
			break;
		case R.id.power_value_ll://实力值
			PowerValueIv.setImageResource(R.drawable.person_center_client_resource_triangle_ok);
			CreditValueIv.setImageResource(R.drawable.person_center_client_resource_triangle);
			GoodCommentIv.setImageResource(R.drawable.person_center_client_resource_triangle);
			cjlIv.setImageResource(R.drawable.person_center_client_resource_triangle);
			sort="capacity";
			PageNo=1;
			getAgent(sort, citySelectId, haveCar, exam, age, keyword, 1);
			break;
		case R.id.hpl_ll://好评率
			PowerValueIv.setImageResource(R.drawable.person_center_client_resource_triangle);
			CreditValueIv.setImageResource(R.drawable.person_center_client_resource_triangle);
			GoodCommentIv.setImageResource(R.drawable.person_center_client_resource_triangle_ok);
			cjlIv.setImageResource(R.drawable.person_center_client_resource_triangle);
			sort="hpl";
			PageNo=1;
			getAgent(sort, citySelectId, haveCar, exam, age, keyword, 1);
			break;
		case R.id.cjl_ll:
			PowerValueIv.setImageResource(R.drawable.person_center_client_resource_triangle);
			CreditValueIv.setImageResource(R.drawable.person_center_client_resource_triangle);
			GoodCommentIv.setImageResource(R.drawable.person_center_client_resource_triangle);
			cjlIv.setImageResource(R.drawable.person_center_client_resource_triangle_ok);
			sort="cjl";
			PageNo=1;
			getAgent(sort, citySelectId, haveCar, exam, age, keyword, 1);
			break;
		// The three dropdowns are exclusive: opening one closes the other two, and tapping its own
		// button again closes it.
		case R.id.car_btn_ll://是否有车
			ExamListLL.setVisibility(View.GONE);
			AgeListLL.setVisibility(View.GONE);
			if(CarListLL.getVisibility()==View.VISIBLE){
				CarListLL.setVisibility(View.GONE);
			}
			else{
				CarListLL.setVisibility(View.VISIBLE);//显示出来
			}
			break;
		case R.id.exam_btn_ll://是否通过考试
			CarListLL.setVisibility(View.GONE);
			AgeListLL.setVisibility(View.GONE);
			if(ExamListLL.getVisibility()==View.VISIBLE){
				ExamListLL.setVisibility(View.GONE);
			}
			else{
				ExamListLL.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.city_btn_ll://城市选择
			Intent intent = new Intent();
			intent.setClass(AgentSearchActivity.this, CitySelectActivity.class);
			// Request code 200 is matched in onActivityResult.
			startActivityForResult(intent, 200);
			break;
		case R.id.age_btn_ll:
			CarListLL.setVisibility(View.GONE);
			ExamListLL.setVisibility(View.GONE);
			if(AgeListLL.getVisibility()==View.VISIBLE){
				AgeListLL.setVisibility(View.GONE);
			}
			else{
				AgeListLL.setVisibility(View.VISIBLE);
			}
			
			break;
		// The option handlers store the filter code, update the ticks and label through the Clean
		// helpers, and reload from page 1; "" means no filter.
		case R.id.car1_btn_ll:
			haveCar = "";
			CleanCarSelected(haveCar,"不限");
			PageNo=1;
			getAgent(sort,citySelectId,haveCar,exam,age,keyword,1);
			break;
		case R.id.car2_btn_ll:
			// "2" is the has-car code, matching the atc_sjc value that shows the car icon in rows.
			haveCar = "2";
			CleanCarSelected(haveCar,"有");
			PageNo=1;
			getAgent(sort,citySelectId,haveCar,exam,age,keyword,1);
			break;
		case R.id.car3_btn_ll:
			haveCar = "1";
			CleanCarSelected(haveCar,"无");
			PageNo=1;
			getAgent(sort,citySelectId,haveCar,exam,age,keyword,1);
			break;
		case R.id.exam1_btn_ll:
			exam = "";
			CleanExamSelected(exam,"不限");
			PageNo=1;
			getAgent(sort,citySelectId,haveCar,exam,age,keyword,1);
			break;
		case R.id.exam2_btn_ll:
			// "2" is the passed code, matching the atc_jjrks value that shows the recommend icon
			// in rows.
			exam = "2";
			CleanExamSelected(exam,"已通过");
			PageNo=1;
			getAgent(sort,citySelectId,haveCar,exam,age,keyword,1);
			break;
		case R.id.exam3_btn_ll:
			exam = "1";
			CleanExamSelected(exam,"未通过");
			PageNo=1;
			getAgent(sort,citySelectId,haveCar,exam,age,keyword,1);
			break;
		case R.id.age1_btn_ll :
			age = "";
			CleanAgeSelected(age,"不限");
			PageNo=1;
			getAgent(sort,citySelectId,haveCar,exam,age,keyword,1);
			break;
		case R.id.age2_btn_ll :
			age = "1";
			CleanAgeSelected(age,"18-25岁");
			PageNo=1;
			getAgent(sort,citySelectId,haveCar,exam,age,keyword,1);
			break;
		case R.id.age3_btn_ll :
			age = "2";
			CleanAgeSelected(age,"25-30岁");
			PageNo=1;
			getAgent(sort,citySelectId,haveCar,exam,age,keyword,1);
			break;
		case R.id.age4_btn_ll :
			age = "3";
			CleanAgeSelected(age,"30-35岁");
			PageNo=1;
			getAgent(sort,citySelectId,haveCar,exam,age,keyword,1);
			break;
		case R.id.age5_btn_ll :
			age = "4";
			CleanAgeSelected(age,"35以上");
			PageNo=1;
			getAgent(sort,citySelectId,haveCar,exam,age,keyword,1);
			break;
		}
	}
	//是否有车的点击
	private void CleanCarSelected(String selectid ,String CarName){
		if(selectid==""){
			Car1Iv.setVisibility(View.VISIBLE);
			Car2Iv.setVisibility(View.INVISIBLE);
			Car3Iv.setVisibility(View.INVISIBLE);
		}else if(selectid=="2"){
			Car1Iv.setVisibility(View.INVISIBLE);
			Car2Iv.setVisibility(View.VISIBLE);
			Car3Iv.setVisibility(View.INVISIBLE);
		}else if(selectid=="1"){
			Car1Iv.setVisibility(View.INVISIBLE);
			Car2Iv.setVisibility(View.INVISIBLE);
			Car3Iv.setVisibility(View.VISIBLE);
		}
		//显示文字
		HaveCarText.setText(CarName);
		CarListLL.setVisibility(View.GONE);//收起列表
	}
	//是否通过考试的点击
	private void CleanExamSelected(String selectid,String ExamName){
		if(selectid==""){
			Exam1Iv.setVisibility(View.VISIBLE);
			Exam2Iv.setVisibility(View.INVISIBLE);
			Exam3Iv.setVisibility(View.INVISIBLE);
		}else if(selectid=="2"){
			Exam1Iv.setVisibility(View.INVISIBLE);
			Exam2Iv.setVisibility(View.VISIBLE);
			Exam3Iv.setVisibility(View.INVISIBLE);
		}else if(selectid=="1"){
			Exam1Iv.setVisibility(View.INVISIBLE);
			Exam2Iv.setVisibility(View.INVISIBLE);
			Exam3Iv.setVisibility(View.VISIBLE);
		}
		ExamText.setText(ExamName);
		ExamListLL.setVisibility(View.GONE);
	}
	//年龄
	private void CleanAgeSelected(String selectid, String AgeName){
		if(selectid==""){
			Age1Iv.setVisibility(View.VISIBLE);
			Age2Iv.setVisibility(View.INVISIBLE);
			Age3Iv.setVisibility(View.INVISIBLE);
			Age4Iv.setVisibility(View.INVISIBLE);
			Age5Iv.setVisibility(View.INVISIBLE);
		}else if(selectid=="1"){
			Age1Iv.setVisibility(View.INVISIBLE);
			Age2Iv.setVisibility(View.VISIBLE);
			Age3Iv.setVisibility(View.INVISIBLE);
			Age4Iv.setVisibility(View.INVISIBLE);
			Age5Iv.setVisibility(View.INVISIBLE);
		}else if(selectid=="2"){
			Age1Iv.setVisibility(View.INVISIBLE);
			Age2Iv.setVisibility(View.INVISIBLE);
			Age3Iv.setVisibility(View.VISIBLE);
			Age4Iv.setVisibility(View.INVISIBLE);
			Age5Iv.setVisibility(View.INVISIBLE);
		}else if(selectid=="3"){
			Age1Iv.setVisibility(View.INVISIBLE);
			Age2Iv.setVisibility(View.INVISIBLE);
			Age3Iv.setVisibility(View.INVISIBLE);
			Age4Iv.setVisibility(View.VISIBLE);
			Age5Iv.setVisibility(View.INVISIBLE);
		}else if(selectid=="4"){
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
		// 回车键按下时执行搜索
		 	boolean isConsume=true;
			Log.i("guojuna",keyword);
			// Only the ACTION_DOWN of Enter triggers a search and is consumed; the matching
			// ACTION_UP and all other keys go to the normal dispatch.
			if(event.getKeyCode()==KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_DOWN){
				Log.i("guojunb",keyword);
				// 隐藏输入法
				InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);  
				if(inputManager.isActive()){
					// getCurrentFocus supplies the window token needed to close the soft keyboard.
					inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0); 
				}
				// The keyword is taken from the field only here, so typing alone does not change
				// the query and the other filters are kept.
				keyword = SearchInputEv.getText().toString();
				PageNo=1;//重置页数
				Log.i("guojunc",keyword);
				getAgent(sort,citySelectId,haveCar,exam,age,keyword,1);
			}
			else{
				isConsume=super.dispatchKeyEvent(event);
			}
			return isConsume;
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 200:
			if (requestCode == 200) {
				// A cancelled picker leaves the city and list unchanged; on RESULT_OK the city id
				// replaces the filter and the list reloads from page 1.
				switch (resultCode) {
				case RESULT_OK:
					String city = data.getStringExtra("city");
					citySelectId = data.getStringExtra("city_id");
					// The province id is stored but not part of the request.
					ProvinceSelectId = data.getStringExtra("province_id");
					CityNameText.setText(city);
					PageNo=1;//重置为第一页
					getAgent(sort,citySelectId,haveCar,exam,age,keyword,1);
				}
			}
			break;
		}
	}
	//信息提示框
	public void ShowGuide(){
		final AlertDialog dlg = new AlertDialog.Builder(AgentSearchActivity.this).create();
		// The dialog is shown before its window content is set, so the guide layout replaces the
		// alert's own content instead of being overwritten when the dialog is created.
		dlg.show();
		guideWindow = dlg.getWindow();
		guideWindow.setContentView(R.layout.layout_find_agentman_guide);
		Button ok = (Button)guideWindow.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics session tracking; onResume and onPause must stay paired.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
