/*
 * Shows an agent's profile page. It reads the agent's user id and mobile number from the launching
 * intent, then fires three independent GET requests whose callbacks fill the profile stats, the
 * verification texts and a review list. Responses are parsed with Gson into data objects and
 * written straight into views found in initViews, so initViews must run before initEvents. The
 * agent's name, city id and city name are set by the profile callback and later read by the click
 * handler to start the entrust screen. The mobile number drives dialing, favoriting and
 * complaints, and analytics sessions are paired with resume and pause.
 */
package com.obnevel.recommend.activities.personcenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.pattern.adapter.BaseArrayListAdapter;
import android.pattern.adapter.ViewHolder;
import android.pattern.util.HttpRequest;
import android.pattern.util.ImageLoadOptions;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.obnevel.recommend.data.AgentReply;
import com.obnevel.recommend.data.AgentUserDetail;
import com.obnevel.recommend.data.Auth;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentManDetailActivity extends BaseRecommendActivity implements
		View.OnClickListener {
	/**
	 * Read from the launching intent in initEvents. The profile request keys on UserId, while the
	 * auth, review, favorite and complaint paths key on Mobile.
	 */
	private String UserId = "";
	private String Mobile = "";
	/**
	 * These stay empty until the profile response arrives, so a tap on the entrust button before
	 * then passes empty strings on.
	 */
	private String AgentName ="";
	private String jjrCityId ="";
	private String jjrCityName = "";

	private ImageView MenuBtnImg;
	private LinearLayout MenuLL;
	private LinearLayout BackLL;
	private LinearLayout BackBtnLL;
	private ImageView AvatarImg;
	private TextView AgentNameText;
	private TextView NameText;
	private TextView CityText;
	private TextView SignText;
	private TextView PowerValueText;
	private TextView MyMobileText;
	private TextView GetGuestText;
	private TextView TakeGuestText;
	private TextView ChengjiaoText;
	private TextView ChengjiaolvText;
	private TextView MyCityPowerText;
	private TextView MyProvicePowerText;
	private TextView MyCountryPowerText;
	private TextView AllCityPowerText;
	private TextView AllProvincePowerText;
	private TextView AllCountryPowerText;
	protected TextView AgentManText;
	protected TextView IdCardText;
	protected TextView CarText;
	protected TextView EduText;
	protected TextView BailText;
	protected TextView BuildingsText;
	protected LinearLayout BuildingsLL;
	protected LinearLayout CollBtnLL;
	protected LinearLayout ComplainBtnLL;
	protected LinearLayout EntrustBtnLL;
	protected TextView GoodComment;
	protected TextView BadComment;
	private ListView mListView;
	private ImageView MyMobileImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come before initViews, because its findViewById calls resolve
		// against this layout.
		setContentView(R.layout.activity_agent_man_detail);

		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitle("Alex的主页");
		this.MenuBtnImg = (ImageView) findViewById(R.id.menu_btn_img);
		this.MenuBtnImg.setOnClickListener(this);
		this.MenuLL = (LinearLayout) findViewById(R.id.menu_ll);
		this.MenuLL.setOnClickListener(this);
		this.BackLL = (LinearLayout) findViewById(R.id.back_ll);
		this.BackLL.setOnClickListener(this);
		this.AvatarImg = (ImageView) findViewById(R.id.avatar);
		this.AgentNameText = (TextView) findViewById(R.id.agent_name);
		this.NameText = (TextView) findViewById(R.id.name);
		this.CityText = (TextView) findViewById(R.id.city_name);
		this.SignText = (TextView) findViewById(R.id.signed_name);
		this.PowerValueText = (TextView) findViewById(R.id.power_value);
		this.MyMobileText = (TextView) findViewById(R.id.my_mobile);
		this.MyMobileText.setOnClickListener(this);
		this.MyMobileImg = (ImageView) findViewById(R.id.my_mobile_img);
		this.MyMobileImg.setOnClickListener(this);
		this.GetGuestText = (TextView) findViewById(R.id.get_guest);
		this.TakeGuestText = (TextView) findViewById(R.id.take_guest);
		this.ChengjiaoText = (TextView) findViewById(R.id.chengjiao);
		this.ChengjiaolvText = (TextView) findViewById(R.id.chengjiaolv);
		this.MyCityPowerText = (TextView) findViewById(R.id.my_city_power);
		this.MyProvicePowerText = (TextView) findViewById(R.id.my_province_power);
		this.MyCountryPowerText = (TextView) findViewById(R.id.my_country_power);
		this.AllCityPowerText = (TextView) findViewById(R.id.all_city_power);
		this.AllProvincePowerText = (TextView) findViewById(R.id.all_province_power);
		this.AllCountryPowerText = (TextView) findViewById(R.id.all_country_power);
		this.IdCardText = (TextView) findViewById(R.id.idcard_text);
		this.CarText = (TextView) findViewById(R.id.car_text);
		this.EduText = (TextView) findViewById(R.id.edu_text);
		this.BailText = (TextView) findViewById(R.id.bail_text);
		this.BuildingsText = (TextView) findViewById(R.id.building_auth);
		this.AgentManText = (TextView) findViewById(R.id.agent_man_text);
		this.EntrustBtnLL = (LinearLayout) findViewById(R.id.entrust_btn_ll);
		this.EntrustBtnLL.setOnClickListener(this);
		this.CollBtnLL = (LinearLayout) findViewById(R.id.coll_btn_ll);
		this.CollBtnLL.setOnClickListener(this);
		this.ComplainBtnLL = (LinearLayout) findViewById(R.id.toushu_btn_ll);
		this.ComplainBtnLL.setOnClickListener(this);

		this.GoodComment = (TextView) findViewById(R.id.good_comment);
		this.BadComment = (TextView) findViewById(R.id.bad_comment);

		mListView = (ListView) findViewById(R.id.reply_list);
		mListView.setFocusable(false);

	}

	@Override
	protected void initEvents() {
		// Extras are read before the requests below because every request builds its parameters
		// from these fields. The three requests run asynchronously, so their callbacks may fill
		// the page in any order.
		UserId = getIntent().getStringExtra("userid");
		Mobile = getIntent().getStringExtra("mobile");
		getAgentManInfo();
		getAuthInfo();
		getReply(Mobile);
	}

	/**
	 * Loads the agent's profile by user id and fills the header, contact, statistics and ranking
	 * views. It also records the name and city for the entrust action.
	 */
	private void getAgentManInfo() {
		RequestParams params = new RequestParams();
		params.put("userid", UserId);
		HttpRequest.get("user/jjrinfo/", params, new HttpRequest.HttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);

				Gson gson = new Gson();
				AgentUserDetail agentdetail = gson.fromJson(
						response.toString(),
						new TypeToken<AgentUserDetail>() {
						}.getType());
				AgentNameText.setText(agentdetail.uname1 + "的主页");
				AgentName = agentdetail.uname1;
				NameText.setText(agentdetail.uname1);
				CityText.setText(agentdetail.city);

				SignText.setText(agentdetail.ucontent);
				PowerValueText.setText("能力值 " + agentdetail.capacity);
				// Formats the account name as 3-4-4 groups, e.g. 12345678901 becomes
				// 123-4567-8901. This needs uname to hold at least 11 characters, or substring
				// throws inside the callback.
				String tmobile = agentdetail.uname.substring(0,  3) + "-" + agentdetail.uname.substring(3, 7) + "-" + agentdetail.uname.substring(7, 11);
				MyMobileText.setText(tmobile);
				GetGuestText.setText(agentdetail.getkhnum);
				TakeGuestText.setText(agentdetail.dkkhnum);
				ChengjiaoText.setText(agentdetail.cjnum);
				ChengjiaolvText.setText(agentdetail.cjl + "%");
				MyCityPowerText.setText(agentdetail.citypm);
				// When a rank comes back as this fixed text instead of a number, the view's text
				// size is set to 20 sp. The same check repeats for the province and country ranks.
				if(agentdetail.citypm.equals("千里之外")) {
					MyCityPowerText.setTextSize(20);
				}
				MyProvicePowerText.setText(agentdetail.provincepm);
				if(agentdetail.provincepm.equals("千里之外")) {
					MyProvicePowerText.setTextSize(20);
				}
				MyCountryPowerText.setText(agentdetail.chinapm);
				if(agentdetail.chinapm.equals("千里之外")) {
					MyCountryPowerText.setTextSize(20);
				}
				AllCityPowerText.setText(agentdetail.citynum);
				AllProvincePowerText.setText(agentdetail.provincenum);
				AllCountryPowerText.setText(agentdetail.chinanum);
				// The avatar loads only for a non-null, non-empty URL; otherwise the image view is
				// left as it is.
				if(agentdetail.upic!=null&&!agentdetail.upic.equals("")){
					ImageLoader.getInstance().displayImage(agentdetail.upic, AvatarImg, ImageLoadOptions.getOptions());
				}
				// Saved for the entrust intent built in onClick.
				jjrCityId = agentdetail.cityid;
				jjrCityName = agentdetail.city;
				GoodComment.setText(agentdetail.haoping);
				BadComment.setText(agentdetail.chaping);
			}
		});
	}

	/**
	 * Loads verification status by mobile number. Each item arrives as a display text plus a
	 * status code, and both are used below.
	 */
	private void getAuthInfo() {
		RequestParams params = new RequestParams();
		params.put("usermobile", Mobile);
		HttpRequest.get("user/getuserauth/", params, new HttpRequest.HttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);

				Gson gson = new Gson();
				Auth auth = gson.fromJson(
						response.toString(),
						new TypeToken<Auth>() {
						}.getType());
				IdCardText.setText(auth.identitycontent);
				CarText.setText(auth.privatecarscontent);
				EduText.setText(auth.educationcontent);
				BailText.setText(auth.bailcontent);
				BuildingsText.setText(auth.buildings);
				AgentManText.setText(auth.examinationcontent);
				String identity = auth.identity;
				String education = auth.education;
				String privatecars = auth.privatecars;
				String examination = auth.examination;
				String bail = auth.bail;
				// An item whose status is uncommitted or rejected gets the orange color; any other
				// status leaves the text color unchanged.
				if(identity.equals("uncommitted")||identity.equals("rejected")) {
					IdCardText.setTextColor(IdCardText.getResources().getColor(R.color.orange_color));
				}

				if(education.equals("uncommitted")||education.equals("rejected")) {
					EduText.setTextColor(BailText.getResources().getColor(R.color.orange_color));
				}

				if(privatecars.equals("uncommitted")||privatecars.equals("rejected")) {
					CarText.setTextColor(BailText.getResources().getColor(R.color.orange_color));
				}

				if(examination.equals("uncommitted")||examination.equals("rejected")) {
					AgentManText.setTextColor(BailText.getResources().getColor(R.color.orange_color));
				}

				if(bail.equals("uncommitted")||bail.equals("rejected")) {
					BailText.setTextColor(BailText.getResources().getColor(R.color.orange_color));
				}
			}
		});
	}

	/**
	 * Asks for the first page of reviews with a page size of 100. No later page is ever requested.
	 */
	private void getReply(String mobile) {
		RequestParams params = new RequestParams();
		params.put("pagesize", "100");
		params.put("pageno", "1");
		params.put("mobile", mobile);
		HttpRequest.get("user/replylist/", params, new HttpRequest.HttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					// getJSONArray throws JSONException when list is missing, which the catch
					// below absorbs, leaving the list view without an adapter.
					JSONArray list = response.getJSONArray("list");
					Gson gson = new Gson();
					List<AgentReply> replyList = gson.fromJson(list.toString(), new TypeToken<List<AgentReply>>(){}.getType());
					Log.d("zhangsan", "size:" + replyList.size());
					// A new adapter is built on each response. getView inflates a row only when no
					// recycled view is given and fetches children through ViewHolder.get, so every
					// field is set again on each call.
					BaseAdapter adapter = new BaseArrayListAdapter<AgentReply>(AgentManDetailActivity.this, replyList) {
						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
							Log.d("lisi", "count:" + getCount());
							AgentReply reply = getItem(position);
							if (convertView == null) {
								convertView = mInflater.inflate(R.layout.layout_agent_reply_item, parent, false);
							}
							TextView Name = ViewHolder.get(convertView, R.id.name);
							Name.setText(reply.username);

							TextView Content = ViewHolder.get(convertView, R.id.telphone);
							Content.setText(reply.plcontent);
							TextView Indbdate = ViewHolder.get(convertView, R.id.indbdate);
							try {
								// Keeps the text before the first space and swaps slashes for
								// dashes, e.g. 'yyyy/m/d hh:mm' becomes 'yyyy-m-d'. With no space,
								// indexOf returns -1 and substring throws; the caught exception
								// leaves this view's text as it was.
								Indbdate.setText(reply.indbdate.substring(0, reply.indbdate.indexOf(" ")).replace("/", "-"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							ImageView Star1 = ViewHolder.get(convertView, R.id.star1);
							ImageView Star2 = ViewHolder.get(convertView, R.id.star2);
							ImageView Star3 = ViewHolder.get(convertView, R.id.star3);
							ImageView Star4 = ViewHolder.get(convertView, R.id.star4);
							ImageView Star5 = ViewHolder.get(convertView, R.id.star5);
							// All five stars are made visible first because a recycled row may
							// still carry stars hidden for an earlier review.
							Star1.setVisibility(View.VISIBLE);
							Star2.setVisibility(View.VISIBLE);
							Star3.setVisibility(View.VISIBLE);
							Star4.setVisibility(View.VISIBLE);
							Star5.setVisibility(View.VISIBLE);
							// nstars is matched as a string: '3' hides stars 4 and 5, and any
							// value other than '1' through '5' hides all five.
							if(reply.nstars.equals("5")) {
								// five stars: all stay visible
							} else if(reply.nstars.equals("4")) {
								Star5.setVisibility(View.GONE);
							} else if(reply.nstars.equals("3")) {
								Star5.setVisibility(View.GONE);
								Star4.setVisibility(View.GONE);
							} else if(reply.nstars.equals("2")) {
								Star5.setVisibility(View.GONE);
								Star4.setVisibility(View.GONE);
								Star3.setVisibility(View.GONE);
							} else if(reply.nstars.equals("1")) {
								Star5.setVisibility(View.GONE);
								Star4.setVisibility(View.GONE);
								Star3.setVisibility(View.GONE);
								Star2.setVisibility(View.GONE);
							} else {
								Star5.setVisibility(View.GONE);
								Star4.setVisibility(View.GONE);
								Star3.setVisibility(View.GONE);
								Star2.setVisibility(View.GONE);
								Star1.setVisibility(View.GONE);
							}

							return convertView;
						}
					};
					mListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					// Height is fixed only after the adapter is set, since the measuring method
					// reads the adapter back from the list.
					setListViewHeightBasedOnChildren(AgentManDetailActivity.this.mListView);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Sets the list's height to fit every row so that it shows all rows at once. The height is a
	 * fixed 250 px base plus each row's measured height plus the dividers between rows.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 250;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			// Each row is built fresh with a null convertView and measured without constraints,
			// since 0 equals an UNSPECIFIED measure spec.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			Log.d("zhangsan", totalHeight + "aa" + listItem.getMeasuredHeight());
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: three rows of 120 px with a 2 px divider give 250 + 360 + 2 × 2 = 614. With no
		// rows, the result is 250 minus one divider height.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);

	}

	@Override
	public void onClick(View v) {
		// Only the entrust and complaint cases use this shared intent.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back_ll:
			this.finish();
			break;
		case R.id.menu_btn_img:
			// The menu button toggles the menu. Tapping the menu area itself, filing a complaint
			// or a parsed favorite reply hides it.
			if(this.MenuLL.getVisibility() == View.GONE) {
				this.MenuLL.setVisibility(View.VISIBLE);
			} else {
				this.MenuLL.setVisibility(View.GONE);
			}
			break;
		case R.id.my_mobile_img:
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
			// The number text below does the same.
			Intent intentTelImg = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+Mobile));
			startActivity(intentTelImg);
			break;
		case R.id.my_mobile:
			Intent intentTel = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+Mobile));
			startActivity(intentTel);
			break;
		case R.id.entrust_btn_ll:
			// Compares the logged-in user's name with this agent's mobile as strings. On a match,
			// only a toast is shown and no screen opens.
			if(mApplication.getUserName(this).equals(Mobile)) {
				showCustomToast("不可以委托自己，您可以推荐客户时选择亲自带看！");
			} else {
				// Passes this agent's id, name and city to the recommend screen. The name and city
				// are empty if the profile response has not arrived yet.
				intent.putExtra("recommendinfo", "");
				intent.putExtra("trecommendid", UserId);
				intent.putExtra("trecommendname", AgentName);
				intent.putExtra("aimcityname", jjrCityName);
				intent.putExtra("aimcityid", jjrCityId);
				intent.setClass(this, RecommendGuestActivity.class);
			    startActivity(intent);
			}
			break;
		case R.id.menu_ll:
			this.MenuLL.setVisibility(View.GONE);
			break;
		case R.id.coll_btn_ll:
			addFavorite();
			break;
		case R.id.toushu_btn_ll:
			this.MenuLL.setVisibility(View.GONE);
			// The complaint screen receives the agent's mobile and a title built from the agent's
			// name. That name is empty until the profile loads.
			intent.putExtra("jjrmobile", Mobile);
			intent.putExtra("title", "投诉" + AgentName);
			intent.setClass(this, ComplainAgentActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Adds the agent to the current user's favorites. The server's msg is shown whether
	 * returnvalue is true or not, and the menu is hidden after any reply that parses.
	 */
	private void addFavorite() {
		RequestParams params = new RequestParams();
		params.put("jjrmobile", Mobile);
		params.put("usermobile", mApplication.getUserName(this));
		HttpRequest.get("user/addfavorite/", params, new HttpRequest.HttpResponseHandler(this) {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					if(response.getString("returnvalue").equals("true")) {
						showCustomToast(response.getString("msg"));
					} else {
						showCustomToast(response.getString("msg"));
					}
					MenuLL.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(JSONObject response) {
				super.onFailure(response);
				// A failed request shows a fixed retry message instead of server text, and the
				// menu stays open.
				showCustomToast("操作失败, 请重试.");
			}

		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics library can time each visit to this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
