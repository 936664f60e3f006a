/*
 * Shows the logged-in user's commission summary. initEvents requests it once from
 * user/mycommission/ with the user name as "uname", Gson maps the JSON reply into MyCommission,
 * and the success handler fills the text views and the avatar. Tapping the total income opens
 * CommissionActivity with a personal-commission title, and back closes the screen. Because the
 * request runs only from onCreate, returning to the screen does not refresh the figures.
 */
package com.obnevel.recommend.activities.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.util.HttpRequest;
import android.pattern.util.ImageLoadOptions;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.obnevel.recommend.data.MyCommission;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class MyCommissionActivity extends BaseRecommendActivity implements
		OnClickListener {

	private LinearLayout BackBtnLL;
	private TextView TotalIncomeText;
	private ImageView AvatarImg;
	private TextView UserNameText;
	private TextView PowerValueText;
	private TextView CommissionRankingText;
	private TextView RecommendIncomeText;
	private TextView TakeLookCommissionText;
	private TextView SelfTakeLookCommissionText;
	private TextView SignNumText;
	private TextView GiveMoneyText;
	private TextView CityNameText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_commission);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitle("我的佣金");
		BackBtnLL = (LinearLayout) findViewById(R.id.back_ll);
		BackBtnLL.setOnClickListener(this);
		TotalIncomeText = (TextView) findViewById(R.id.total_income);
		TotalIncomeText.setOnClickListener(this);

		AvatarImg = (ImageView) findViewById(R.id.avatar);
		UserNameText = (TextView) findViewById(R.id.user_name);
		PowerValueText = (TextView) findViewById(R.id.power_value);
		CommissionRankingText = (TextView) findViewById(R.id.commission_ranking);

		RecommendIncomeText = (TextView) findViewById(R.id.recommend_income);
		TakeLookCommissionText = (TextView) findViewById(R.id.take_look_commission);
		SelfTakeLookCommissionText = (TextView) findViewById(R.id.self_take_look_commission);

		SignNumText = (TextView) findViewById(R.id.sign_num);
		GiveMoneyText = (TextView) findViewById(R.id.give_money);
		CityNameText = (TextView) findViewById(R.id.city_name);

	}

	@Override
	protected void initEvents() {
		// Called from onCreate after initViews, so every view the response handler writes to has
		// already been looked up.
		getMyCommission();
	}

	private void getMyCommission() {
		RequestParams params = new RequestParams();
		params.put("uname", mApplication.getUserName(this));
		HttpRequest.get("user/mycommission/",
				params, new HttpRequest.HttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// The whole reply object is re-serialised and mapped onto MyCommission by
						// field name.
						MyCommission myCommission = new Gson()
								.fromJson(response.toString(),
										new TypeToken<MyCommission>() {
										}.getType());
						// The pattern "0" prints no decimals and rounds half-even, so 1234.56
						// shows as 1235 and 2.5 shows as 2.
						DecimalFormat fDecimal = new DecimalFormat("0");
						TotalIncomeText.setText(""
								+ fDecimal.format(Double
										.valueOf(myCommission.mnum)));

						UserNameText.setText(myCommission.uname1);
						PowerValueText.setText("能力值：" + myCommission.ability);
						// A null or empty ability hides the whole row, so the text just set is
						// never seen in that case.
						if(myCommission.ability==null||myCommission.ability.equals("")){
							PowerValueText.setVisibility(View.GONE);
						}
						CommissionRankingText.setText("佣金排名："	+ myCommission.paiming);
						// 推荐收入
						RecommendIncomeText.setText(myCommission.tjrcom + " 元");
						// 经纪人带看
						TakeLookCommissionText.setText(myCommission.jjrcom+ " 元");
						// 房东带看
						SelfTakeLookCommissionText.setText(myCommission.qzdkcom+ " 元");
						// 签约
						SignNumText.setText(myCommission.qynum + " 单");
						// 交定
						GiveMoneyText.setText(myCommission.jdnum + " 单");
						// 城市
						CityNameText.setText(myCommission.city);
						// The avatar is loaded only for a non-empty URL; otherwise the image from
						// the layout stays.
						if(myCommission.upic != null && !myCommission.upic.equals("")){
							ImageLoader.getInstance().displayImage(
									myCommission.upic, AvatarImg,ImageLoadOptions.getOptions());
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		// The total income figure itself is the entry point to the detailed commission screen,
		// with the title passed as an extra.
		case R.id.total_income:
			Intent intent = new Intent();
			intent.putExtra("title", "我的个人佣金");
			intent.setClass(this, CommissionActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause, so analytics record the span this page is
		// visible.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
