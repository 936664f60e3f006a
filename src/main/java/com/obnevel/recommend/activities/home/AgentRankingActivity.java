/*
 * Shows agent rankings under three tabs, each mapped to a bysort value sent to user/usersort/. A
 * tab tap swaps the selected container and fetches again. The response handler finds the current
 * user's position, fills the avatar and a colored rank line, and binds the list to a new adapter
 * whose row layout depends on the tab. The more button opens AgentRankMoreActivity with a type
 * tied to the selected tab, so both flows read mCurrentSelectedTab.
 */
package com.obnevel.recommend.activities.home;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.adapter.BaseArrayListAdapter;
import android.pattern.adapter.ViewHolder;
import android.pattern.util.HttpRequest;
import android.pattern.util.ImageLoadOptions;
import android.pattern.widget.CircleImageView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.obnevel.recommend.data.AgentUser;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentRankingActivity extends BaseRecommendActivity {
	
	/**
	 * Holds the container view of the active tab; its selected state drives the tab highlight, and
	 * onMoreClicked reads its id.
	 */
	private View mCurrentSelectedTab;
	private ListView mListView;
	private TextView rankView;
	private TextView nameView;
	private Button mMoreButton;
	private CircleImageView mAvatarView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agent_ranking);
		
		initViews();
		initEvents();
	}
	
	@Override
	protected void initViews(){
		setTitle("经纪人排行");
		
		mListView = (ListView)findViewById(R.id.agent_list);
		
		mCurrentSelectedTab = findViewById(R.id.enegic_container);
		// The first tab (bysort "1") is selected and loaded on start.
		mCurrentSelectedTab.setSelected(true);

		getUserSort("1");
		
		rankView = (TextView)findViewById(R.id.rank);
		nameView = (TextView)findViewById(R.id.name);
		mAvatarView = (CircleImageView)findViewById(R.id.avatar);
		mMoreButton = (Button)findViewById(R.id.more);
	}
	
	@Override
	protected void initEvents(){
		
	}
	
	/**
	 * Public with a View parameter so it can be the click target of the tab views. The old tab is
	 * deselected first; an id outside the three cases keeps the old container and reselects it
	 * without a new request.
	 */
	public void onTabSelect(View view){
		mCurrentSelectedTab.setSelected(false);
		
		switch(view.getId()){
			case R.id.enegic:
				mCurrentSelectedTab = findViewById(R.id.enegic_container);
				getUserSort("1");
				break;
			case R.id.reverence:
				mCurrentSelectedTab = findViewById(R.id.reverence_container);
				getUserSort("2");
				break;
			case R.id.integral:
				mCurrentSelectedTab = findViewById(R.id.integral_container);
				getUserSort("3");
				break;
		}
		mCurrentSelectedTab.setSelected(true);
	}
	
	private void getUserSort(final String bysort){
		RequestParams params = new RequestParams();
		// Asks for the first page of up to 100 users, sorted by the tab's criterion.
		params.put("pagesize", "100");
		params.put("pageno", "1");
		params.put("bysort", bysort);
		HttpRequest.get("user/usersort/", params, new HttpRequest.HttpResponseHandler(this){

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					JSONArray list = response.getJSONArray("list");
					Gson gson = new Gson();
					final List<AgentUser> userSortList = gson.fromJson(list.toString(), new TypeToken<List<AgentUser>>(){}.getType());
					// Rank is the 1-based position of the current user, matched on uname. If the
					// user is third, the loop counts past two others and stops at 3. If the user
					// is absent, rank ends at the list size plus one and no avatar is set.
					int rank = 1;
					for(AgentUser u : userSortList){
						if(!u.uname.equals(mApplication.getUserName(AgentRankingActivity.this))){ rank++; continue; }
						
						if(!TextUtils.isEmpty(u.upic)){
							ImageLoader.getInstance().displayImage(u.upic, mAvatarView, ImageLoadOptions.getOptions());
						} else {
							mAvatarView.setImageResource(R.drawable.default_avatar);
						}
						break;
					}
					// The name view is filled only when a user object is loaded in the
					// application.
					if(mApplication.mUser!=null){
						updateUserNameView(nameView);
					}					
					
					int color = getResources().getColor(R.color.orange_color);
					String originString = "";
					if(bysort.equals("1")){
						originString = getString(R.string.current_rank, "能量", rank+"");
					} else if(bysort.equals("2")){
						originString = getString(R.string.current_rank, "威望", rank+"");
					} else if(bysort.equals("3")){
						originString = getString(R.string.current_rank, "积分", rank+"");
					}
					SpannableString sp = new SpannableString(originString);
					// Fixed character offsets color parts of the formatted current_rank text, so
					// editing that string resource changes which characters are highlighted.
					sp.setSpan(new ForegroundColorSpan(color), 4, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//设置指定位置文字的颜色  
					sp.setSpan(new ForegroundColorSpan(color), 9, originString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//设置指定位置文字的颜色  
					rankView.setText(sp);
					
					Log.d("tester","size:"+userSortList.size());
					// A new adapter is built for each response and captures this request's bysort,
					// so rows follow the tab that was fetched.
					BaseArrayListAdapter<AgentUser> adapter = new BaseArrayListAdapter<AgentUser>(AgentRankingActivity.this,userSortList) {

						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
							Log.d("tester","count:"+getCount());
							AgentUser user = getItem(position);
							if(convertView==null){
								convertView = mInflater.inflate(R.layout.layout_user_sort_item, parent, false);
							}
							TextView nameView = ViewHolder.get(convertView, R.id.name);
							ImageView avataView = ViewHolder.get(convertView, R.id.avatar);
							LinearLayout starContainer = ViewHolder.get(convertView, R.id.star_container);
							TextView levelView = ViewHolder.get(convertView, R.id.level);
							
							TextView titleView = ViewHolder.get(convertView, R.id.title);
							TextView countView = ViewHolder.get(convertView, R.id.count);
							nameView.setText(user.uname1);
							
							ImageLoader.getInstance().displayImage(user.upic, avataView, ImageLoadOptions.getOptions());
							countView.setText(user.num);
							levelView.setText(user.grad);
							// A recycled row may still hold a star image from an earlier bind, so
							// the container is emptied before one is added.
							starContainer.removeAllViews();
							
							if(bysort.equals("1")){
								starContainer.setVisibility(View.VISIBLE);
								levelView.setVisibility(View.GONE);
								titleView.setText("推荐客户数");
								// grad must parse as an integer here: 0 or 1 shows level_1, 2
								// shows level_2, and 3 or more shows level_3.
								int count = Integer.valueOf(user.grad);
								ImageView starView = new ImageView(AgentRankingActivity.this);
								if(count<=1){
									starView.setImageResource(R.drawable.level_1);
								} else if(count==2){
									starView.setImageResource(R.drawable.level_2);
								} else {
									starView.setImageResource(R.drawable.level_3);
								}
								starContainer.addView(starView);
							} else if(bysort.equals("2")){
								// For the second tab, num is shown again with grouping separators,
								// so "1234567" becomes "1,234,567".
								DecimalFormat df = new DecimalFormat("#,###");
								String num = df.format(Double.parseDouble(user.num));
								countView.setText(num);
								starContainer.setVisibility(View.GONE);
								levelView.setVisibility(View.VISIBLE);
								titleView.setText("成交额");
							} else if(bysort.equals("3")){
								starContainer.setVisibility(View.GONE);
								levelView.setVisibility(View.VISIBLE);
								titleView.setText("积分数");
							}
							
							return convertView;
						}
						
					};
					mListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	public void onMoreClicked(View view){
		// The type extra defaults to "48" and is chosen by the selected tab's container id, then
		// used by AgentRankMoreActivity to load its article.
		String type="48";
		switch(mCurrentSelectedTab.getId()){
			case R.id.enegic_container:
				type="48";
				break;
			case R.id.reverence_container:
				type="49";
				break;
			case R.id.integral_container:
				type="50";
				break;
		}
		
		Intent intent = new Intent(this,AgentRankMoreActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics session tracking is paired: onResume here and onPause below.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
