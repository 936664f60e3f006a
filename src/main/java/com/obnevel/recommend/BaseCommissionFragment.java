/*
 * Fetches the signed-in user's commission list for one state and shows the total and the rows in a
 * list. getCommissionList sends the user's mobile and nstate to one of two endpoints, chosen by
 * the activity title. Its success handler stores moneytotal in totalCommision and passes the
 * parsed Commission list to updatePersonalCommissionList. That method must run after
 * totalCommision is set, because it formats that value for the header. Money values are shown in
 * units of ten thousand with two decimals.
 */
package com.obnevel.recommend;

import android.app.Activity;
import android.pattern.adapter.BaseArrayListAdapter;
import android.pattern.adapter.ViewHolder;
import android.pattern.util.HttpRequest;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.data.Commission;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseCommissionFragment extends BaseRecommendFragment {
	/**
	 * These hide the same-named fields of BaseRecommendFragment. onAttach fills both pairs, the
	 * parent's through super.onAttach and these directly, so code in either class sees the
	 * attached activity.
	 */
	protected RecommentGuestApplication mApplication;
	protected BaseRecommendActivity mActivity;
	
	 protected List<String[]> mInfoList = new ArrayList<String[]>();
	 protected List<String[]> mIndexList = new ArrayList<String[]>();
	 
	 /**
	  * Holds the last response's moneytotal string; it is written in onSuccess just before
	  * updatePersonalCommissionList reads it.
	  */
	 private String totalCommision;
	 private TextView mTotalCommision;
	 private ListView mListView;
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			mApplication = (RecommentGuestApplication) RecommentGuestApplication.getInstance();
			mActivity = (BaseRecommendActivity) activity;
		}
		
		/**
		 * 初始化view
		 */
		@Override
		protected void initViews() {
		}
		/**
		 * 初始化基础事件
		 */
		@Override
		protected void initEvents() {
		}
		/**
		 * 初始化数据信息
		 */
		@Override
		protected void init() {
		}
		
	/**
	 * Picks the endpoint from the activity title. A title that matches neither string leaves url
	 * empty.
	 */
	protected void getCommissionList(int nstate){
		RequestParams params = new RequestParams();
		params.put("mobile", mApplication.getUserName(mActivity));
		params.put("nstate", nstate);
		String url = "";
		if("我的团队佣金".equals(mActivity.getTitle())){
			url = "commission/tdcommissionlist/";
		}else if("我的个人佣金".equals(mActivity.getTitle())){
			url = "commission/commissionlist/";
		}
		
		HttpRequest.get(url, params, new HttpRequest.HttpResponseHandler(mActivity) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					// A missing moneytotal or list key throws JSONException, which is printed; no
					// update runs, so the previous list stays on screen.
					totalCommision = response.getString("moneytotal");
					JSONArray list = response.getJSONArray("list");
					Gson gson = new Gson();
					List<Commission> commissionList = gson.fromJson(
							list.toString(), new TypeToken<List<Commission>>() {
							}.getType());
					// Both titles lead to the same update method; a title matching neither skips
					// the update.
					if("我的团队佣金".equals(mActivity.getTitle())){
						updatePersonalCommissionList(nstate,commissionList);
					}else if("我的个人佣金".equals(mActivity.getTitle())){
						updatePersonalCommissionList(nstate,commissionList);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	
	
	}
	protected void updatePersonalCommissionList(int nstate,List<Commission> commissionList){
		mListView = (ListView) findViewById(R.id.guest_list);
		mListView.setAdapter(null);                               
		mTotalCommision = (TextView) findViewById(R.id.total_commision);
		DecimalFormat fDecimal=new DecimalFormat("0.00");
		// Example: moneytotal "123456" gives 123456 / 10000 = 12.3456, formatted as "12.35万".
		mTotalCommision.setText(fDecimal.format(Double.valueOf(totalCommision)/10000)+"万");
		BaseAdapter adapter = new BaseArrayListAdapter<Commission>(mActivity,commissionList) {
			

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Log.d("zheng", "count:" + getCount());
				Commission commission = getItem(position);
				// A fresh row is inflated on every call from the layout, rather than reusing
				// convertView.
				convertView = mInflater.inflate(R.layout.layout_my_commision_item,
							parent, false);
				
					TextView nameView = ViewHolder.get(convertView, R.id.name);
					TextView bulidingNameView = ViewHolder.get(convertView,R.id.building_name);
					TextView priceView = ViewHolder.get(convertView,R.id.price);
					TextView totalPriceView = ViewHolder.get(convertView,R.id.total_price);
					TextView priceBfbView = ViewHolder.get(convertView,R.id.price_bfb);
					nameView.setText(commission.reuname);
					bulidingNameView.setText(commission.sname);
					DecimalFormat fDecimal=new DecimalFormat("0.00");
					// Commission and price use the same scaling as the total, so 50000 shows as
					// "5.00万"; point is shown as given, followed by a percent sign.
					priceView.setText(fDecimal.format(Double.valueOf(commission.commission)/10000)+"万");
					totalPriceView.setText(fDecimal.format(Double.valueOf(commission.price)/10000)+"万");
					priceBfbView.setText(commission.point+"%");
					
				
				return convertView;
			}
		};
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	
}
