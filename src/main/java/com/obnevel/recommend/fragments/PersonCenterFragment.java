/*
 * Shows the logged-in user's personal center and keeps its counters current: every onResume
 * fetches the profile from the server, replaces the application-wide mApplication.mUser with the
 * parsed result and fills the header, badges and company label from it. All taps go through one
 * onClick. When a user name is set, it opens detail activities with extras, toggles two expandable
 * lists that share a mask, or opens the VIP-application dialog that leads to applyAgent. The
 * avatar flow chains activity results: a gallery pick (request 2) starts a crop (request 3), and a
 * camera result (request 1) compresses and crops the photo. The cropped bitmap is saved under path
 * and uploaded on a background thread, and the profile is then reloaded. The city picker (request
 * 200) stores the id that later profile requests and resource-pool screens receive.
 */
package com.obnevel.recommend.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.pattern.util.HttpRequest;
import android.pattern.util.ImageLoadOptions;
import android.pattern.util.PhotoUtil;
import android.provider.MediaStore;
import android.share.onekeyshare.ShareUtility;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.BaseRecommendFragment;
import com.obnevel.recommend.BmobConstants;
import com.obnevel.recommend.HttpAssist;
import com.obnevel.recommend.R;
import com.obnevel.recommend.RecommentGuestApplication;
import com.obnevel.recommend.activities.personcenter.AgentSearchActivity;
import com.obnevel.recommend.activities.personcenter.ChangePasswordActivity;
import com.obnevel.recommend.activities.personcenter.ClientResourcePoolListActivity;
import com.obnevel.recommend.activities.personcenter.CommissionActivity;
import com.obnevel.recommend.activities.personcenter.MyAccountActivity;
import com.obnevel.recommend.activities.personcenter.MyAuthenticationActivity;
import com.obnevel.recommend.activities.personcenter.MyCommissionActivity;
import com.obnevel.recommend.activities.personcenter.MyGuestActivity;
import com.obnevel.recommend.activities.personcenter.MyGuestNActivity;
import com.obnevel.recommend.activities.personcenter.MyTeamActivity;
import com.obnevel.recommend.activities.personcenter.MyTeamNActivity;
import com.obnevel.recommend.activities.personcenter.ProfileActivity;
import com.obnevel.recommend.activities.personcenter.RemindActivity;
import com.obnevel.recommend.activities.recommendguest.CitySelectActivity;
import com.obnevel.recommend.data.User;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.wehelp.android.util.PhotoUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class PersonCenterFragment extends BaseRecommendFragment implements OnClickListener {

	private LinearLayout mAlarmLL;//提醒事项布局
	private TextView mAlarmNum;//提醒事项条数
	private LinearLayout ClientResButtonLL;//客户资源按钮布局
	private LinearLayout ClientResListLL;//客户资源展开列表布局
	private LinearLayout MyClientBtnLL;//我的客户按钮布局
	private LinearLayout GuestListLL;//我的客户展开列表布局
	private LinearLayout MaskLL;//背景阴影布局
	private LinearLayout MaskPadd;//padding布局
	private LinearLayout MyAccountLL;//我的账户布局
	private LinearLayout MyTeamLL;//我的团队布局
	private LinearLayout MyCommissionLL;//我的佣金布局
	private LinearLayout MyAuthenticationLL;//我的认证布局
	private LinearLayout ClientResourcePool1Item;//客户资源1
	private LinearLayout ClientResourcePool2Item;//客户资源2
	private LinearLayout ClientResourcePool3Item;//客户资源3
	private LinearLayout ClientResourcePool4Item;//客户资源4
	private LinearLayout MiddleManLL;//找中间人button
	private LinearLayout ModifyPassLL,TopSettingLL;//修改密码button
	private LinearLayout TopBlankLL;
	private LinearLayout TopImgLL;
	private TextView CitySelectText;
	private TextView ClientResourceNum,MyClientNum;
	private TextView ResourceItem1Num,ResourceItem2Num,ResourceItem3Num,ResourceItem4Num;
	private TextView DefaultCity;
	
	private LinearLayout GuestItem1LL;
	private LinearLayout GuestItem2LL;
	private LinearLayout GuestItem3LL;
	private LinearLayout GuestItem4LL;
	private LinearLayout GuestItem5LL;
	private TextView GuestItem1Num;
	private TextView GuestItem2Num;
	private TextView GuestItem3Num;
	private TextView GuestItem4Num;
	private TextView GuestItem5Num;
	private TextView CorpName;//所属公司
	/**
	 * Empty until the city picker returns a result; sent as "cityid" in getUserInfo and as
	 * "city_id" in the resource-pool intents. Because Android delivers onActivityResult before
	 * onResume, the newly picked id is already in place for the fetch that follows the picker
	 * closing.
	 */
	private String CitySelectId = "";
	private String CitySelectName = "";
	private String ProvinceSelectId = "";
	private TextView ApplyAgent;//申请成为vip会员
	
	private String mPageName = "PersonCenterFragment";
	private ImageView mAvataView;
	PopupWindow avatorPop;
	LinearLayout layout_all;
	RelativeLayout layout_choose;
	RelativeLayout layout_photo;
	/**
	 * Holds the path returned by PhotoUtils.takePicture; the camera result replaces it with the
	 * saved compressed copy that is handed to the crop step, and the crop result resets it to "".
	 */
	public String filePath = "";
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated layout goes into mView rather than being returned here; the view the
		// fragment actually gets is whatever the base class's onCreateView returns.
		mView = inflater.inflate(R.layout.fragment_person_center, container, false);
		setHasOptionsMenu(true);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		// Used only as the anchor view when the avatar popup is shown at the bottom of the screen.
		layout_all =(LinearLayout)findViewById(R.id.layout_all);
		
		mAlarmLL = (LinearLayout)findViewById(R.id.alarm_ll);
		mAlarmLL.setOnClickListener(this);
		
		mAvataView = (ImageView)findViewById(R.id.avatar);
		mAvataView.setOnClickListener(this);
		
		mAlarmNum = (TextView)findViewById(R.id.alarm_num);
			
		ClientResButtonLL = (LinearLayout)findViewById(R.id.client_resource_button_ll);
		ClientResButtonLL.setOnClickListener(this);
		MyClientBtnLL = (LinearLayout)findViewById(R.id.guest);
		MyClientBtnLL.setOnClickListener(this);
		ClientResListLL = (LinearLayout)findViewById(R.id.client_res_list_ll);
		// Both expandable lists and the mask start hidden; the toggles in onClick compare against
		// View.GONE, so this starting state is what makes the first tap open a list.
		ClientResListLL.setVisibility(View.GONE);
		MaskLL = (LinearLayout)findViewById(R.id.mask_ll);
		MaskLL.setVisibility(View.GONE);
		MaskLL.setOnClickListener(this);
		MaskPadd = (LinearLayout)findViewById(R.id.mask_padd);
		MyAccountLL = (LinearLayout)findViewById(R.id.my_account_ll);
		MyAccountLL.setOnClickListener(this);
		MyTeamLL = (LinearLayout)findViewById(R.id.my_team_ll);
		MyTeamLL.setOnClickListener(this);
		MyCommissionLL = (LinearLayout)findViewById(R.id.my_commission_ll);
		MyCommissionLL.setOnClickListener(this);
		MyAuthenticationLL = (LinearLayout)findViewById(R.id.my_attestation_ll);
		MyAuthenticationLL.setOnClickListener(this);
		ClientResourcePool1Item = (LinearLayout)findViewById(R.id.res_item1_ll);
		ClientResourcePool1Item.setOnClickListener(this);
		ClientResourcePool2Item = (LinearLayout)findViewById(R.id.res_item2_ll);
		ClientResourcePool2Item.setOnClickListener(this);
		ClientResourcePool3Item = (LinearLayout)findViewById(R.id.res_item3_ll);
		ClientResourcePool3Item.setOnClickListener(this);
		ClientResourcePool4Item = (LinearLayout)findViewById(R.id.res_item4_ll);
		ClientResourcePool4Item.setOnClickListener(this);
		// These six views are looked up only to attach the shared listener; no field keeps them.
		findViewById(R.id.change_pwd).setOnClickListener(this);
		findViewById(R.id.guest2).setOnClickListener(this);
		findViewById(R.id.my_team).setOnClickListener(this);
		findViewById(R.id.extend_team).setOnClickListener(this);
		findViewById(R.id.profile).setOnClickListener(this);
		findViewById(R.id.hire_salary).setOnClickListener(this);
		MiddleManLL = (LinearLayout)findViewById(R.id.middleman_ll);
		MiddleManLL.setOnClickListener(this);
		
		ModifyPassLL = (LinearLayout)findViewById(R.id.modify_pass_ll);
		ModifyPassLL.setOnClickListener(this);
		CitySelectText = (TextView)findViewById(R.id.city_select_text);
		CitySelectText.setOnClickListener(this);
		
		ClientResourceNum = (TextView)findViewById(R.id.client_resource_num);
		MyClientNum = (TextView)findViewById(R.id.myclient_num);
		
		ResourceItem1Num = (TextView)findViewById(R.id.res_item1_num);
		ResourceItem2Num = (TextView)findViewById(R.id.res_item2_num);
		ResourceItem3Num = (TextView)findViewById(R.id.res_item3_num);
		ResourceItem4Num = (TextView)findViewById(R.id.res_item4_num);
		
		DefaultCity = (TextView)findViewById(R.id.default_city);
		GuestListLL = (LinearLayout)findViewById(R.id.my_guest_list_ll);
		GuestListLL.setVisibility(View.GONE);
		
		GuestItem1LL = (LinearLayout)findViewById(R.id.guest_item1_ll);
		GuestItem1LL.setOnClickListener(this);
		GuestItem2LL = (LinearLayout)findViewById(R.id.guest_item2_ll);
		GuestItem2LL.setOnClickListener(this);
		GuestItem3LL = (LinearLayout)findViewById(R.id.guest_item3_ll);
		GuestItem3LL.setOnClickListener(this);
		GuestItem4LL = (LinearLayout)findViewById(R.id.guest_item4_ll);
		GuestItem4LL.setOnClickListener(this);
		GuestItem5LL = (LinearLayout)findViewById(R.id.guest_item5_ll);
		GuestItem5LL.setOnClickListener(this);
		
		GuestItem1Num = (TextView)findViewById(R.id.guest_item1_num);
		GuestItem2Num = (TextView)findViewById(R.id.guest_item2_num);
		GuestItem3Num = (TextView)findViewById(R.id.guest_item3_num);
		GuestItem4Num = (TextView)findViewById(R.id.guest_item4_num);
		GuestItem5Num = (TextView)findViewById(R.id.guest_item5_num);
		
		TopBlankLL = (LinearLayout)findViewById(R.id.top_blank);
		TopBlankLL.setOnClickListener(this);
		
		TopImgLL = (LinearLayout)findViewById(R.id.top_img);
		TopImgLL.setOnClickListener(this);
		
		
		ApplyAgent = (TextView)findViewById(R.id.apply_agent);
		ApplyAgent.setOnClickListener(this);
		// Stays hidden until getUserInfo finds that isqiang is not "1".
		ApplyAgent.setVisibility(View.GONE);
		
		TopSettingLL = (LinearLayout)findViewById(R.id.top_setting_ll);
		TopSettingLL.setOnClickListener(this);
		CorpName = (TextView)findViewById(R.id.corpname);
	}

	@Override
	protected void initEvents() {
		// A null user name finishes the host activity, so the screen is not left open without a
		// user to load.
		if (mApplication.getUserName(mActivity) == null) {
			Log.i("devA", "finish");
			mActivity.finish();
		}
	}

	@Override
	protected void init() {

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so badge counts are refreshed whenever the user comes back from
		// any activity this screen opened.
		getUserInfo();
		MobclickAgent.onPageStart(mPageName); // 统计页面
	}

	//获取用户信息
	private void getUserInfo() {
		RequestParams params = new RequestParams();
		params.put("uname", mApplication.getUserName(mActivity));
		params.put("cityid", CitySelectId);
		HttpRequest.get("user/userinfo/", params,
				new HttpRequest.HttpResponseHandler(mActivity) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// The whole application-level user object is replaced, not merged, so any
						// screen reading mApplication.mUser afterwards sees only the fields of
						// this response.
						mApplication.mUser = new Gson().fromJson(
								response.toString(), 
								new TypeToken<User>(){}.getType());
						
						TextView nameView = (TextView)findViewById(R.id.name);
						mActivity.updateUserNameView(nameView);
						
						ImageView avatarView = (ImageView)findViewById(R.id.avatar);
						if (!TextUtils.isEmpty(mApplication.mUser.upic)) {
							ImageLoader.getInstance().displayImage(mApplication.mUser.upic, 
									avatarView,ImageLoadOptions.getOptions());
						} else {
							avatarView.setImageResource(R.drawable.default_avatar_noborder);
						}
						
						TextView signView = (TextView)findViewById(R.id.sign);
						signView.setText(mApplication.mUser.ucontent);
						
						// The counters are set as text straight from the parsed strings, so the
						// badges show exactly what the server sent, for example "12", with no
						// number formatting.
						mAlarmNum.setText(mApplication.mUser.mytxnum);
						ClientResourceNum.setText(mApplication.mUser.khcnum);//客户资源
						MyClientNum.setText(mApplication.mUser.mykhnum);//我的客户
						ResourceItem1Num.setText(mApplication.mUser.wzddknum);
						ResourceItem2Num.setText(mApplication.mUser.ykfwyxnum);
						ResourceItem3Num.setText(mApplication.mUser.wyxkfnum);
						ResourceItem4Num.setText(mApplication.mUser.yzddknum);
						DefaultCity.setText(mApplication.mUser.city);
						
						// The guest badges do not follow the click order: item 4 shows pool_num,
						// while its click opens the list with nstate "0".
						GuestItem1Num.setText(mApplication.mUser.weituo_num);
						GuestItem2Num.setText(mApplication.mUser.from_num);
						GuestItem3Num.setText(mApplication.mUser.qinzi_num);
						GuestItem4Num.setText(mApplication.mUser.pool_num);
						GuestItem5Num.setText(mApplication.mUser.jd_num);
						// A count of exactly "0" switches the badge to the touming background and
						// a fixed text color; any other value keeps the style the layout gives it.
						if(mApplication.mUser.weituo_num.equals("0")){
							GuestItem1Num.setBackgroundResource(R.drawable.person_center_clock_numbg_touming);
							GuestItem1Num.setTextColor(Color.parseColor("#9C8575"));
						}
						if(mApplication.mUser.from_num.equals("0")){
							GuestItem2Num.setBackgroundResource(R.drawable.person_center_clock_numbg_touming);
							GuestItem2Num.setTextColor(Color.parseColor("#9C8575"));
						}
						if(mApplication.mUser.qinzi_num.equals("0")){
							GuestItem3Num.setBackgroundResource(R.drawable.person_center_clock_numbg_touming);
							GuestItem3Num.setTextColor(Color.parseColor("#9C8575"));
						}
						if(mApplication.mUser.pool_num.equals("0")){
							GuestItem4Num.setBackgroundResource(R.drawable.person_center_clock_numbg_touming);
							GuestItem4Num.setTextColor(Color.parseColor("#9C8575"));
						}
						if(mApplication.mUser.jd_num.equals("0")){
							GuestItem5Num.setBackgroundResource(R.drawable.person_center_clock_numbg_touming);
							GuestItem5Num.setTextColor(Color.parseColor("#9C8575"));
						}
						
						// The company label is written only for a non-empty name, so an empty
						// cname leaves whatever text the view already had.
						if(!mApplication.mUser.cname.equals("")){
							CorpName.setText("所属公司:"+mApplication.mUser.cname);
						} 
						//判断身份，如果不是vip就显示申请成为vip;vip不显示此功能
						if(!"1".equals(mApplication.mUser.isqiang)){
							ApplyAgent.setVisibility(View.VISIBLE);
						}
						
						
					}
				});
	}
	
	/**
	 * Converts dp to pixels with the display density and truncates toward zero; for example, 10 dp
	 * at a density of 1.5 gives 15 px.
	 */
	private int dipToPixels(Context context, int dips ){
		int pixels = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, context.getResources().getDisplayMetrics());
		return pixels;	
	}


	//成为签约会员
	private void applyAgent(){

		RequestParams params = new RequestParams();
		// The application's stored user name is sent as the mobile number for the application
		// request.
		params.put("mobile", mApplication.getUserName(mActivity));
		
		HttpRequest.get("user/apply/", params,
				new HttpRequest.HttpResponseHandler(mActivity) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// Both values default to "" so that a missing key, which raises
						// JSONException, still leaves a printable value; only msg reaches the
						// dialog, and returnvalue is only logged.
						String returnvalue = "";
						String msg = "";
						try {
							returnvalue = response.getString("returnvalue");
							msg = response.getString("msg");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.d("devA", returnvalue+"--"+msg);
						PersonCenterFragment.this.ShowDialogFraOneBtn("",msg,"关闭");
						
						
					}
				});
	
	
	}
	
	@Override
	public void onClick(View v) {
		// Acts as a login gate: with an empty user name, every click shows the login prompt
		// instead of acting.
		if(TextUtils.isEmpty(mApplication.getUserName(mActivity))){
			ShowDialogTwoBtn("","您还没有登录, 请先登录!","立刻登录","取消");
		}else{
			// One Intent is shared by all cases; the cases that call startActivity with a class
			// ignore it.
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.avatar:
				showAvatarPop();
				break;
			case R.id.middleman_ll://找中间人
				intent.putExtra("comefrom", "1");
				intent.setClass(mActivity, AgentSearchActivity.class);
				startActivity(intent);
				break;
			case R.id.modify_pass_ll://修改密码
				startActivity(ChangePasswordActivity.class);
				break;
			case R.id.my_team_ll://我的团队
				startActivity(MyTeamNActivity.class);
				break;
			case R.id.my_attestation_ll://我的认证
				startActivity(MyAuthenticationActivity.class);
				break;
			case R.id.my_commission_ll://我的佣金
				intent.putExtra("title", "我的个人佣金");
				intent.setClass(mActivity, MyCommissionActivity.class);
				startActivity(intent);
				break;
			// The five guest rows open the same list activity and differ only in title and nstate:
			// rows 1, 2, 3 and 5 send "1", "2", "3" and "4", and row 4 sends "0".
			case R.id.guest_item1_ll:
				intent.putExtra("title", "委托带看已被接收的客户");
				intent.putExtra("nstate", "1");
				intent.setClass(mActivity, MyGuestNActivity.class);
				startActivity(intent);
				break;
			case R.id.guest_item2_ll:
				intent.putExtra("title", "认领的客户");
				intent.putExtra("nstate", "2");
				intent.setClass(mActivity, MyGuestNActivity.class);
				startActivity(intent);
				break;
			case R.id.guest_item3_ll:
				intent.putExtra("title", "亲自带看的客户");
				intent.putExtra("nstate", "3");
				intent.setClass(mActivity, MyGuestNActivity.class);
				startActivity(intent);
				break;
			case R.id.guest_item4_ll:
				intent.putExtra("title", "委托带看未被接收的客户");
				intent.putExtra("nstate", "0");
				intent.setClass(mActivity, MyGuestNActivity.class);
				startActivity(intent);
				break;
			case R.id.guest_item5_ll:
				intent.putExtra("title", "接待的客户");
				intent.putExtra("nstate", "4");
				intent.setClass(mActivity, MyGuestNActivity.class);
				startActivity(intent);
				break;
			case R.id.guest2://客户进度
				startActivity(MyGuestActivity.class);
				break;
			case R.id.my_team:
				// The team screen is refused when the static uclass equals OUTSIDE; any other
				// class opens it.
				if(RecommentGuestApplication.uclass==RecommentGuestApplication.OUTSIDE){
					showCustomToast("对不起，此功能仅对荐客宝内部员工开放");
				} else {
					startActivity(MyTeamActivity.class);
				}
				break;
			case R.id.extend_team:
				ShareUtility.showShare(getActivity(), false, null, "荐客宝，推荐客户的宝贝！客户资源不浪费，提成比例高几倍！快戳我！");
				break;	
			case R.id.hire_salary:
				// Unlike the other cases, this one builds a fresh Intent before adding extras.
				intent = new Intent();
				intent.putExtra("title", "我的个人佣金");
				intent.setClass(mActivity, CommissionActivity.class);
				startActivity(intent);
				break;
			case R.id.profile:
				startActivity(ProfileActivity.class);
				break;
			case R.id.change_pwd:
				startActivity(ChangePasswordActivity.class);
				break;
			case R.id.apply_agent://申请成为签约会员
				String content="1、可免费从客户资源池获取客户\n2、有更多机会被其他用户选为客户指定带看人";
				String title ="成为VIP会员的好处：";
				String content2 = "1、合作单位限额推荐 \n2、独立经纪人自荐并通过荐客宝面试";
				String title2 ="申请成为VIP会员的条件（二选一）:";
				
				String btnName = "继续申请";
				String CancelName = "关闭";
				// The dialog is shown first and its window content is then replaced with the
				// custom layout, so the window.findViewById calls below search that layout.
				final AlertDialog dlg = new AlertDialog.Builder(mActivity).create();
				dlg.show();
				Window window = dlg.getWindow();
				window.setContentView(R.layout.layout_tip_confirm_cancel_two);
				//初始化
				TextView Content = (TextView)window.findViewById(R.id.content);
				Content.setGravity(Gravity.LEFT);
				Content.setText(content);
				// A section is hidden only when its text is empty; with the constant texts above,
				// all four sections stay visible.
				if(content.equals(""))
					Content.setVisibility(View.GONE);
				
				TextView Title = (TextView)window.findViewById(R.id.title_tv);
				Title.setText(title);
				if(title.equals(""))
					Title.setVisibility(View.GONE);
				
				TextView Content2 = (TextView)window.findViewById(R.id.content2);
				Content2.setGravity(Gravity.LEFT);
				Content2.setText(content2);
				if(content2.equals(""))
					Content2.setVisibility(View.GONE);
				
				TextView Title2 = (TextView)window.findViewById(R.id.title_tv2);
				Title2.setText(title2);
				if(title2.equals(""))
					Title2.setVisibility(View.GONE);
				
				
				Button ok = (Button)window.findViewById(R.id.btn_ok);
				ok.setText(btnName);
				// Continuing closes the dialog first and then sends the application request, whose
				// reply appears in a separate one-button dialog.
				ok.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						dlg.cancel();
						PersonCenterFragment.this.applyAgent();
					}
				});
				Button Cancel = (Button)window.findViewById(R.id.btn_cancel);
				Cancel.setText(CancelName);
				Cancel.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {		

						dlg.cancel();
						
					}
				});
				
				break;	
			case R.id.top_setting_ll:
				startActivity(ProfileActivity.class);
				break;
			case R.id.alarm_ll://提醒事项
				startActivity(RemindActivity.class);
				break;
			// Resource rows 1–3 open the pool list with clientType "1" to "3" and the current city
			// id and name, which are empty strings if no city has been picked. Row 4 opens nothing
			// and only shows a notice.
			case R.id.res_item1_ll://我需要的客源
				intent.putExtra("title", "客户资源池");
				intent.putExtra("comefrom", "1");
				intent.putExtra("clientType", "1");
				intent.putExtra("city_id", CitySelectId);
				intent.putExtra("city_name", CitySelectName);
				intent.setClass(mActivity, ClientResourcePoolListActivity.class);
				startActivity(intent);
				break;
			case R.id.res_item2_ll://我可以接待的客户
				intent.putExtra("title", "客户资源池");
				intent.putExtra("comefrom", "1");
				intent.putExtra("clientType", "2");
				intent.putExtra("city_id", CitySelectId);
				intent.putExtra("city_name", CitySelectName);
				intent.setClass(mActivity, ClientResourcePoolListActivity.class);
				startActivity(intent);
				break;
			case R.id.res_item3_ll://委托我带看的客户
				intent.putExtra("title", "客户资源池");
				intent.putExtra("comefrom", "1");
				intent.putExtra("clientType", "3");
				intent.putExtra("city_id", CitySelectId);
				intent.putExtra("city_name", CitySelectName);
				intent.setClass(mActivity, ClientResourcePoolListActivity.class);
				startActivity(intent);
				break;
			case R.id.res_item4_ll://指定接待的客户
				ShowDialogFraOneBtn("","抱歉，此类客户已有指定带看人，不共享。","确定");
				break;
			case R.id.city_select_text://选择城市
				intent.setClass(mActivity, CitySelectActivity.class);
				// Request code 200 is matched in onActivityResult to read back the chosen city.
				startActivityForResult(intent, 200);
				break;
			case R.id.client_resource_button_ll://客户资源button
				// The two list toggles keep one rule: at most one list is open, the mask is
				// visible exactly when a list is open, and MaskPadd is visible exactly when the
				// mask is not.
				if(ClientResListLL.getVisibility()==View.GONE){
					GuestListLL.setVisibility(View.GONE);
					ClientResListLL.setVisibility(View.VISIBLE);
					MaskLL.setVisibility(View.VISIBLE);
					MaskPadd.setVisibility(View.GONE);
				}else{
					ClientResListLL.setVisibility(View.GONE);
					MaskLL.setVisibility(View.GONE);
					MaskPadd.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.guest://我的客户button
				if(GuestListLL.getVisibility()==View.GONE){
					ClientResListLL.setVisibility(View.GONE);
					GuestListLL.setVisibility(View.VISIBLE);
					MaskLL.setVisibility(View.VISIBLE);
					MaskPadd.setVisibility(View.GONE);
				}else{
					GuestListLL.setVisibility(View.GONE);
					MaskLL.setVisibility(View.GONE);
					MaskPadd.setVisibility(View.VISIBLE);
				}
				break;
			// A tap on the mask or on either top area closes both lists and restores the padding,
			// whichever list was open.
			case R.id.top_img://阴影布局
			case R.id.top_blank://阴影布局
			case R.id.mask_ll://阴影布局
				GuestListLL.setVisibility(View.GONE);
				ClientResListLL.setVisibility(View.GONE);
				MaskLL.setVisibility(View.GONE);
				MaskPadd.setVisibility(View.VISIBLE);
				break;
			case R.id.my_account_ll://我的账户
				startActivity(MyAccountActivity.class);
				break;
			}	
			
		}	
	}

	/**
	 * Builds a new popup on every tap, replacing avatorPop. The photo option stores the capture
	 * path in filePath, and the gallery option starts a pick with request code 2.
	 */
	private void showAvatarPop() {
		View view = mInflater.inflate(R.layout.pop_showavator, null);
		layout_choose = (RelativeLayout) view.findViewById(R.id.layout_choose);
		layout_photo = (RelativeLayout) view.findViewById(R.id.layout_photo);
		layout_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("devB", "点击拍照");
				filePath = PhotoUtils.takePicture(PersonCenterFragment.this);
			}
		});
		layout_choose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("devB", "点击相册");
				// Swaps the two option backgrounds so the gallery row looks pressed while the
				// picker opens.
				layout_photo.setBackgroundColor(getResources().getColor(
						R.color.base_color_text_white));
				layout_choose.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.pop_bg_press));
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 2);// 采用ForResult打开
			}
		});
		// The size given here is overridden right below by setWidth and setHeight, which set full
		// width and content height.
		avatorPop = new PopupWindow(view, mScreenWidth, 600);
		// A touch outside the popup dismisses it and is consumed; every other touch is passed on
		// to the popup's views.
		avatorPop.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					avatorPop.dismiss();
					return true;
				}
				return false;
			}
		});
		avatorPop.setWidth(LayoutParams.FILL_PARENT);
		avatorPop.setHeight(LayoutParams.WRAP_CONTENT);
		avatorPop.setTouchable(true);
		avatorPop.setFocusable(true);
		avatorPop.setOutsideTouchable(true);
		// A non-null background is what lets the popup receive outside touches and the back key on
		// older Android versions.
		avatorPop.setBackgroundDrawable(new BitmapDrawable());
		avatorPop.setAnimationStyle(R.style.Animations_GrowFromBottom);
		avatorPop.showAtLocation(layout_all, Gravity.BOTTOM, 0, 0);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 2 is a gallery pick, 3 is a crop result, 1 is a camera capture and 200 is
		// the city picker.
		switch (requestCode) {
		// 如果是直接从相册获取uil
		case 2:
			if (avatorPop != null) {
				avatorPop.dismiss();
			}
			// A null result, for example when the picker is backed out of, does nothing beyond the
			// dismiss above.
			if (data != null) {
				if (resultCode == Activity.RESULT_OK) {
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						showCustomToast("SD不可用");
						return;
					}
					// Marks the image as not from the camera, so saveCropAvator skips rotation.
					isFromCamera = false;
					Uri uri = data.getData();
					// Sends the picked image to a square crop with a 200×200 output, which returns
					// under request code 3.
					startImageAction(uri, 200, 200, 3, true);
				} else {
					showCustomToast("照片获取失败");
				}
			}
			break;
		// 取得裁剪后的图片
		case 3:
			if (avatorPop != null) {
				avatorPop.dismiss();
			}
			/**
			 * 非空判断大家一定要验证，如果不验证的话， 在剪裁之后如果发现不满意，要重新裁剪， 丢弃 当前功能时，会报NullException
			 */
			if (data != null) {
				// saveCropAvator must run first because it sets path, which uploadAvatar reads to
				// build the upload file; a result without a bitmap leaves it null and uploads
				// nothing. filePath is then cleared so the next camera shot starts fresh.
				path = null;
				saveCropAvator(data);
				if (path != null) uploadAvatar();
				filePath="";

			}
			
			break;
		// 从相机取得
		case 1:
			// Only a successful capture continues; a cancelled camera leaves filePath as
			// takePicture set it.
			if (resultCode == Activity.RESULT_OK) {
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					showCustomToast("SD不可用");
					return;
				}
				// The captured file is compressed and saved again, filePath is pointed at the
				// saved copy, and that copy is handed to the crop step.
				filePath = PhotoUtils.savePhotoToSDCard(PhotoUtils.CompressionPhoto(mScreenWidth, filePath, 2));
				PhotoUtils.cropPhoto(mActivity,this,filePath);
			}
			
			break;
		case 200:
			if(requestCode==200&&resultCode == Activity.RESULT_OK){
				// The city name is shown on the selector and kept for the resource-pool intents;
				// the id is used by the next profile fetch.
				String city = data.getStringExtra("city");
				CitySelectId = data.getStringExtra("city_id");
				CitySelectName = city;
				ProvinceSelectId = data.getStringExtra("province_id");
				CitySelectText.setText(city);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 启动图片裁剪（isCrop为true）或选取图片的Intent，结果以requestCode返回
	 */
	private void startImageAction(Uri uri, int outputX, int outputY, int requestCode, boolean isCrop) {
		// With isCrop set, the crop action is requested; otherwise a plain content pick is
		// requested. Both receive the same crop extras, and the result comes back under the given
		// requestCode.
		Intent intent = null;
		if (isCrop) {
			intent = new Intent("com.android.camera.action.CROP");
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		}
		// 隐式意图
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// X方向上的比例
		intent.putExtra("aspectX", 1);
		// Y方向上的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		// "output" points back at the source uri, while "return-data" asks for the cropped bitmap
		// in the "data" extra that saveCropAvator reads.
		intent.putExtra("output", uri);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Set only by saveCropAvator to the saved avatar file and read by uploadAvatar; the crop
	 * handler clears it first, so a null value means no bitmap was saved.
	 */
	String path;
	
	//上传头像
	private void uploadAvatar() {
		// Expects path to be non-null, because new File(path) needs it; the crop handler checks
		// this before calling.
		Log.d("devB", "头像地址："+path);
		RequestParams params = new RequestParams();
		params.put("usermobile", mApplication.getUserName(mActivity));
		final File file = new File(path);
		// The upload runs on a new thread because HttpAssist.uploadFile is called synchronously
		// here, and a blocking call on the UI thread would freeze the screen.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.d("devC", "usermobile:"
						+ mApplication.getUserName(mActivity));
				HttpAssist.uploadFile(mApplication.getUserName(mActivity), 
							file, "user/uploaduserpic/", 0);
				// After the upload call returns, the profile is fetched again on the UI thread, so
				// the avatar and counters are redrawn from server data.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getUserInfo();
					}
				});
			}
		}).start();
	}
	

	Bitmap newBitmap;
	
	/**
	 * saveCropAvator rotates the bitmap by degree only when this flag is true and degree is
	 * non-zero.
	 */
	boolean isFromCamera = false;// 区分照片是否来自相机
	int degree = 0;
	
	/**
	 * 保存裁剪的头像
	 * @param data
	 */
	private void saveCropAvator(Intent data) {
		// Reads the cropped bitmap from the "data" extra. No extras or a null bitmap leaves path
		// null, so nothing is uploaded.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap bitmap = extras.getParcelable("data");
			Log.i("life", "avatar - bitmap = " + bitmap);
			if (bitmap != null) {
				// Rounds the corners with a radius of 10 before the bitmap is shown and saved, so
				// the file on disk matches the preview.
				bitmap = PhotoUtil.toRoundCorner(bitmap, 10);// 转换成圆角
				if (isFromCamera && degree != 0) {
					bitmap = PhotoUtil.rotaingImageView(degree, bitmap);
				}
				mAvataView.setImageBitmap(bitmap);
				mAvataView.invalidate();
				// The file name is twelve digits (two digits each for year, month, day, hour,
				// minute and second) plus ".png", so two crops within the same second share a
				// name.
				SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
				String filename = sdf.format(new Date())+".png";
				path = BmobConstants.MyAvatarDir + filename;
				PhotoUtil.saveBitmap(BmobConstants.MyAvatarDir,
						filename, bitmap, true);
				if (bitmap != null && bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
	}
	
    @Override
    public void onPause() {
    	// Ends the analytics page session started by onPageStart in onResume, keeping the start
    	// and end calls paired for each visit.
    	super.onPause();
    	MobclickAgent.onPageEnd(mPageName);
    }
	
}
