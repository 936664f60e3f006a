/*
 * Searches the signed-in user's customers by name or phone and shows the matches. startSearch
 * sends the keyword to "tjcustomer/searchcustomer/" and parses the returned list with Gson into
 * SearchCustomer rows. It then binds them with an adapter whose text follows the row's nstate
 * category and whose recommender/bringer sections follow its flag. The call icons in a row share
 * mClickListener, which opens a bottom popup with the other party's phone. Tapping a row opens a
 * detail screen chosen by tbname. A caller can hide the search box and pass "contactway" so a
 * search runs as soon as the screen opens.
 */
package com.obnevel.recommend.activities.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.adapter.ViewHolder;
import android.pattern.util.HttpRequest;
import android.pattern.widget.BottomPopupWindow;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.BaseSearchActivity;
import com.obnevel.recommend.R;
import com.obnevel.recommend.data.SearchCustomer;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索客户页面
 */
public class SearchCustomerActivity extends BaseSearchActivity implements AdapterView.OnItemClickListener{

	/**
	 * Shared by both call icons in every row; the adapter passes that row's SearchCustomer as
	 * values. Only flags "1" and "2" have the other party's phone in userbile, and bindView shows
	 * an icon only for those flags, so other flags reach the popup with an empty number.
	 */
	private final BaseListAdapter.OnInternalClickListener mClickListener = new BaseListAdapter.OnInternalClickListener() {
		
		@Override
		public void OnClickListener(View parentV, View v, Integer position, Object values) {
			String phoneNumber = "";
			SearchCustomer searchCustomer = (SearchCustomer)values;
			// 如果带看人是顾客电话，或者推荐人是顾客电话
			if ((searchCustomer.flag.equals("2")) || (searchCustomer.flag.equals("1"))) {
				phoneNumber = searchCustomer.userbile;
			}
			// The popup is anchored to root_view of this layout.
			new BottomPopupWindow().popUpFromBottom(SearchCustomerActivity.this, 
					findViewById(R.id.root_view), 
					phoneNumber);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_customer);
		// initViews runs before initEvents because initEvents may start a search at once, which
		// fills the list.
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTitle("搜索客户");
		// Defaults to true, so the search box only disappears when a caller passes false
		// explicitly.
		boolean isShowSearchView = getIntent().getBooleanExtra("show_searchview", true);
		if (isShowSearchView) {
			mSearchView.setQueryHint("请输入要搜索的姓名或者手机号");
		} else {
			mSearchView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initEvents() {
		// A null or empty extra does nothing; otherwise the given contact is searched immediately,
		// without typing.
		String contactWay = getIntent().getStringExtra("contactway");
		if (!TextUtils.isEmpty(contactWay)) {
			startSearch(contactWay);
		}
	}

	@Override
	protected void startSearch(String query) {
		super.startSearch(query);
		RequestParams params = new RequestParams();
		// Asks for up to 100 rows in a single request; no further pages are requested.
		params.put("pagesize", 100);
		// The server is told whose customers to search by the signed-in user's name.
		params.put("mobile", mApplication.getUserName(this));
		params.put("keyword", query);
		HttpRequest.get("tjcustomer/searchcustomer/", params, new HttpRequest.HttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject responseBody) {
				super.onSuccess(responseBody);
				try {
					TextView noResultView = (TextView)findViewById(R.id.no_result);
					// A count of 0 shows the empty-result text and clears the previous results.
					int count = responseBody.getInt("count");
					if (count == 0) {
						noResultView.setVisibility(View.VISIBLE);
						mListView.setAdapter(null);
					} else {
						noResultView.setVisibility(View.GONE);
						JSONArray list = responseBody.getJSONArray("list");
						Gson gson = new Gson();
						// The anonymous TypeToken keeps the generic element type, so Gson builds
						// SearchCustomer objects rather than maps.
						List<SearchCustomer> searchCustomers = gson.fromJson(list.toString(),
								new TypeToken<List<SearchCustomer>>(){}.getType());
						// A new adapter is built for each search and replaces the previous one in
						// the list.
						BaseListAdapter<SearchCustomer> adapter = new BaseListAdapter<SearchCustomer>(SearchCustomerActivity.this, searchCustomers) {

							@Override
							public View bindView(int position, View content, ViewGroup parent) {
								SearchCustomer searchCustomer = getItem(position);
									// Row views are reused, so every visibility below is reset on
									// each bind. Otherwise a recycled row could keep another
									// customer's hidden containers or visible call icons.
									if (content == null) {
										content = mInflater.inflate(R.layout.layout_being_list_item, parent, false);
									}
									TextView nameView = (TextView)ViewHolder.get(content, R.id.name);
									TextView guestPhoneView = (TextView)ViewHolder.get(content, R.id.guest_phone);
									TextView payMethodView = (TextView)ViewHolder.get(content, R.id.pay_method);
									TextView timeView = (TextView)ViewHolder.get(content, R.id.time);
									
									TextView recommenderView = (TextView)ViewHolder.get(content, R.id.recommender);
									TextView recommenderPhoneView = (TextView)ViewHolder.get(content, R.id.recommender_phone);
									TextView bringerView = (TextView)ViewHolder.get(content, R.id.bringer);
									TextView bringerPhoneView = (TextView)ViewHolder.get(content, R.id.bringer_phone);
									ImageView bringerCallPhoneView = (ImageView)ViewHolder.get(content, R.id.bringer_call_phone);
									ImageView recommenderCallPhoneView = (ImageView)ViewHolder.get(content, R.id.recommender_call_phone);
									ViewGroup bringerContainer = (ViewGroup)ViewHolder.get(content, R.id.bringer_container);
									ViewGroup recommenderContainer = (ViewGroup)ViewHolder.get(content, R.id.recommender_container);
									
									// 客户等级
									TextView statusView = (TextView)ViewHolder.get(content, R.id.status);
									statusView.setText("等级: " + getCustormerSimpleLevel(searchCustomer.purchase));
									
									bringerCallPhoneView.setVisibility(View.GONE);
									recommenderCallPhoneView.setVisibility(View.GONE);
									
									bringerContainer.setVisibility(View.VISIBLE);
									recommenderContainer.setVisibility(View.VISIBLE);
									
									// nstate is parsed to an int for the base class's three
									// category checks. A state outside all three leaves the four
									// text views below unchanged.
									int nstate = Integer.valueOf(searchCustomer.nstate);
									// 进行中
									if (isDoingNstate(nstate)) {
										nameView.setText("客户姓名: " + searchCustomer.reuname);
										guestPhoneView.setText("客户电话: " + searchCustomer.contactway);
										payMethodView.setText("付款方式: " + searchCustomer.paytype);
										timeView.setText("时间: " + searchCustomer.tjdate);
									} else if (isReportingNstate(nstate)) {
										nameView.setText("客户姓名: " + searchCustomer.reuname);
										guestPhoneView.setText("客户电话: " + searchCustomer.contactway);
										payMethodView.setText("报备楼盘: " + searchCustomer.sname);
										timeView.setText("看房时间: " + searchCustomer.lookdate + " " + searchCustomer.looktime + "点");
									} else if (isOrderingNstate(nstate)) {
										nameView.setText("客户姓名: " + searchCustomer.reuname);
										guestPhoneView.setText("客户电话: " + searchCustomer.contactway);
										payMethodView.setText("楼盘名称: " + searchCustomer.sname);
										timeView.setText("房号: " + searchCustomer.roomnumber);
									}
									
									
									// Only the other party's side gets a call icon, and only when
									// their phone is non-empty. This matches the flags
									// mClickListener reads userbile for.
									if (searchCustomer.flag.equals("3")) {
										// 自己推荐
										recommenderView.setText("推荐人/带看人: " + searchCustomer.username);
										recommenderPhoneView.setText("电话: " + searchCustomer.userbile);
										bringerContainer.setVisibility(View.GONE);
									} else if (searchCustomer.flag.equals("2")) {
										// 推荐人是对方
										recommenderView.setText("推荐人: " + searchCustomer.username);
										recommenderPhoneView.setText("电话: " + searchCustomer.userbile);
										// 如果有电话，能直接拨打
										if (!TextUtils.isEmpty(searchCustomer.userbile)) {
											recommenderCallPhoneView.setVisibility(View.VISIBLE);
										}
										// 带看人是当前用户
										bringerView.setText("带看人: " + mApplication.mUser.nickname);
										bringerPhoneView.setText("电话: " + mApplication.mUser.mobile);
									}
									else if (searchCustomer.flag.equals("1")) {
										// 当前用户推荐，对方带看
										recommenderView.setText("推荐人: " + mApplication.mUser.nickname);
										recommenderPhoneView.setText("电话: " + mApplication.mUser.mobile);
										bringerView.setText("带看人: " + searchCustomer.username);
										bringerPhoneView.setText("电话: " + searchCustomer.userbile);
										// 如果有电话，能直接拨打
										if (!TextUtils.isEmpty(searchCustomer.userbile)) {
											bringerCallPhoneView.setVisibility(View.VISIBLE);
										}
									}
									
									// 这些状态下不显示推荐人与带看人
									if (searchCustomer.nstate.equals("100")
										|| searchCustomer.nstate.equals("4000")
										|| searchCustomer.nstate.equals("3000")
										|| searchCustomer.nstate.equals("3100")) {
										recommenderContainer.setVisibility(View.GONE);
										bringerContainer.setVisibility(View.GONE);
									} 
									return content;
							}
						};
					
						// Both icons route to the same listener; it works out whose phone to dial
						// from the row's flag, not from which icon was tapped.
						adapter.setOnInViewClickListener(R.id.bringer_call_phone, mClickListener);
						adapter.setOnInViewClickListener(R.id.recommender_call_phone, mClickListener);

						mListView.setAdapter(adapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// tbname picks the detail screen and which id extra it gets. nstate, flag and the state's
		// title, which the detail screens read, are passed for every branch.
		SearchCustomer being = (SearchCustomer)parent.getItemAtPosition(position);
		Intent intent = new Intent();
		// 进行中
		if ("jxz".equals(being.tbname)) {
			intent.setClass(this, DoingDetailActivity.class);
			intent.putExtra("recommendid", being.recommendid);
		} else if ("bbz".equals(being.tbname)) {
			// 报备
			intent.setClass(this, ReportingDetailActivity.class);
			intent.putExtra("reportid", being.reportid);
		} else if ("jdz".equals(being.tbname)) {
			// 下定
			intent.setClass(this, OrderingDetailActivity.class);
			intent.putExtra("paydepositid", being.paydepositid);
		}
		intent.putExtra("nstate", being.nstate);
		intent.putExtra("flag", being.flag);
		// getTitle from the base class turns nstate into the title for the detail screen.
		intent.putExtra("title", getTitle(being.nstate));
		startActivity(intent);
	}
	
    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics session tracking; onResume and onPause calls must stay paired.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
