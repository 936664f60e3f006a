/*
 * Shows the user's team as two side-by-side tables: a one-column index table and a six-column
 * table of member details. initViews fills the name, the avatar and a head count of zero, then
 * initEvents sends the team request. Only on a successful reply are the rows filled, both tables
 * built and added to the layout, the count updated, and both inner list views handed to the base
 * class's touch-and-scroll hookup.
 */
package com.obnevel.recommend.activities.personcenter;

import android.os.Bundle;
import android.pattern.util.HttpRequest;
import android.pattern.util.ImageLoadOptions;
import android.pattern.widget.TableView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.obnevel.recommend.data.MyCustomer;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTeamActivity extends BaseRecommendActivity implements View.OnClickListener{
	private TableView mListView;
	private TableView mIndexListView;
	/**
	 * Row data passed to the tables by reference and filled in getMyTeam before the tables are
	 * built.
	 */
	private final List<String[]> mInfoList = new ArrayList<String[]>();
	private final List<String[]> mIndexList = new ArrayList<String[]>();
	private TextView mTeamNumView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_team);
		setTitle("我的团队");
		initViews();
		initEvents();
	}
	
	/**
	 * 初始化列表区域
	 */
	private void initListView() {
		String[] title = {"发展日期", "成员", "电话", "推荐客户数", "成交套数", "贡献佣金"};
		// The six values in each mInfoList row follow this title order.
		mListView = new TableView(this, title, mInfoList);
		// The table is at least as wide as the screen.
		mListView.setMinimumWidth(mScreenWidth);
		// Opaque white title text on an opaque black background, in ARGB.
		mListView.setTitleTextColor(0xffffffff);
		mListView.setTitleBackgroundColor(0xff000000);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		ViewGroup container = (ViewGroup) findViewById(R.id.table_container);
		container.addView(mListView);
	}
	
	/**
	 * 初始化序号区域
	 */
	private void initIndexView() {
		String[] title = {"序号"};
		mIndexListView = new TableView(this, title, mIndexList);
		mIndexListView.setTitleTextColor(0xffffffff);
		mIndexListView.setTitleBackgroundColor(0xff000000);
		mIndexListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		ViewGroup container = (ViewGroup) findViewById(R.id.team_container);
		// Index 0 places the index column before the container's existing children.
		container.addView(mIndexListView, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	protected void initViews() {
		TextView nameView = (TextView) findViewById(R.id.name);
		nameView.setText(mApplication.mUser.nickname);
		mTeamNumView = (TextView) findViewById(R.id.team_people_num);
		// Shows 0 until the reply arrives.
		mTeamNumView.setText("当前团队" + 0 + "人");
		ImageView avatarView = (ImageView) findViewById(R.id.avatar);
		// Without a picture URL, the default avatar drawable is used.
		if (!TextUtils.isEmpty(mApplication.mUser.upic)) {
			ImageLoader.getInstance().displayImage(mApplication.mUser.upic, avatarView, ImageLoadOptions.getOptions());
		} else {
			avatarView.setImageResource(R.drawable.default_avatar);
		}
	}

	@Override
	protected void initEvents() {
		getMyTeam();
	}
	
	/**
	 * 得到我的团队列表
	 */
	private void getMyTeam() {
		RequestParams params = new RequestParams();
		params.put("mobile", mApplication.getUserName(this));
		HttpRequest.get("recommend/mycustomer/", params, new HttpRequest.HttpResponseHandler(this) {
			@Override
			public void onSuccess(final JSONObject response) {
				super.onSuccess(response);
				try { 
					// A zero count skips reading "list" and leaves an empty list; the tables are
					// still built, with headers only.
					int count = response.getInt("count");
					List<MyCustomer>customerList = new ArrayList<MyCustomer>();
					if(count!=0){
					JSONArray list = response.getJSONArray("list");
					Gson gson = new Gson();
					customerList = gson.fromJson(list.toString(), new TypeToken<List<MyCustomer>>(){}.getType());
					}
					Log.d("zheng", "size:"+customerList.size());
					// Index numbers count down from the size: with three members, the rows read 3,
					// 2, 1.
					int i = customerList.size();
					for (MyCustomer customer : customerList) {
						String[] info = {customer.indbdate, customer.uname1, customer.uname, customer.tjrnum, customer.cjbuilding, getCommission(customer.mnum, "10")};
						mInfoList.add(info);
						String[] numInfo = {i + ""};
						mIndexList.add(numInfo);
						i--;
					}
					// The tables are built here, after both lists are filled, because their
					// constructors take those lists.
					initListView();
					initIndexView();
					mTeamNumView.setText("当前团队" + customerList.size() + "人");
					// Both tables must exist before their inner list views are passed on.
					setListViewOnTouchAndScrollListener(mListView.getListView(), mIndexListView.getListView());
				} catch (final JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
