/*
 * Finishes registration: the user picks a city through LocationSelectActivity, enters a nickname
 * and the password twice, and the form is posted to user/regist_yqcode/. The user name is taken
 * from ForgetPasswordActivity.mUserName and the invitation code from its field. On success it
 * marks the session logged in, saves encrypted credentials in the login preferences, and opens
 * MainTabActivity. The chosen city and province ids return through onActivityResult and are also
 * stored in the application under key_aim_ keys.
 */
package com.obnevel.recommend.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.pattern.util.Encryption;
import android.pattern.util.HttpRequest;
import android.pattern.util.Utility;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.obnevel.recommend.activities.recommendguest.LocationSelectActivity;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseRecommendActivity
{
	private EditText mUserNameEditText;
	private EditText mPasswordEditText;
	private EditText mPasswordAgainEditText;
	private EditText myqCodeText;
	private TextView mSelectCityView;
	private String mSelectedCity;
	private String mSelectedCityId;
	private String mSelectedProvinceId;
	private String mYQCode;
	protected LinearLayout BackLL;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 除去titlebar
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		setTitle("注册荐客宝");
		initViews();
		initEvents();
	}

	@Override
	protected void initViews()
	{
		mUserNameEditText = (EditText) findViewById(R.id.userNameEditText);
		mPasswordEditText = (EditText) findViewById(R.id.userPasswordEditText);
		mPasswordAgainEditText = (EditText) findViewById(R.id.userPasswordEditText_again);
		myqCodeText = (EditText) findViewById(R.id.yqCodeText);
		// The code that RecommenderActivity checked, if the user came that way.
		myqCodeText.setText(RecommenderActivity.yqCode);
		mSelectCityView = (TextView) findViewById(R.id.select_city);
		BackLL=(LinearLayout)findViewById(R.id.back_ll);
		BackLL.setOnClickListener(new View.OnClickListener()
		{
		 @Override
		 public void onClick(View v) 
		 {
			 finish();
		 }
		 });
	}

	@Override
	protected void initEvents()
	{

	}
	
	public void onViewClicked(View view)
	{
		switch (view.getId())
		{
		// The city is checked first, so a missing city is reported before any password message.
		case R.id.next:
			if (TextUtils.isEmpty(mSelectedCity))
			{
				showCustomToast("请选择城市");
				break;
			}
			if (isValidPassword())
			{
				regist();
			}
			break;
		case R.id.select_city:
			Intent intent = new Intent();
			intent.putExtra("title", "选择所在城市");
			intent.setClass(this, LocationSelectActivity.class);
			// onActivityResult matches request code 100.
			startActivityForResult(intent, 100);
			break;
		default:
			break;
		}
	}
	
	private void regist()
	{
		RequestParams params = new RequestParams();
		// The login name comes from the previous screen's static field. mUserNameEditText supplies
		// only the nickname.
		params.put("uname", ForgetPasswordActivity.mUserName);
		params.put("upass", mPasswordEditText.getEditableText().toString());
		params.put("nickname", mUserNameEditText.getEditableText().toString());
		params.put("pid", mSelectedProvinceId);
		params.put("cid", mSelectedCityId);
		params.put("yqcode", myqCodeText.getEditableText().toString());
		Log.d("appdebug", "final yqcode:" + myqCodeText.getEditableText().toString());
		HttpRequest.post("user/regist_yqcode/", params, new HttpRequest.HttpResponseHandler(this)
		{
			@Override
			public void onSuccess(JSONObject response)
			{
				super.onSuccess(response);
				try
				{
					String result = response.getString("returnvalue");
					String msg = response.getString("msg");
					if ("true".equals(result))
					{
						// Shows the server's message, saves the account, then replaces this screen
						// with the tab screen.
						showCustomToast(msg);
						saveAccount();
						startActivity(MainTabActivity.class);
						finish();
					}
					else if ("false".equals(result))
					{
						showCustomToast(msg);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	
	private void saveAccount()
	{
		// Sets the flags that MainTabActivity.onResume checks, so the tab screen stays open after
		// registration.
		LoginActivity.mIsLoginSuccessed = true;
		mApplication.mWalkAround = false;
		mApplication.setUserName(ForgetPasswordActivity.mUserName);
		// Both values are encrypted before being stored under the same keys that
		// MainTabActivity.onLogout later touches (it blanks only the password).
		String userName = Encryption.encrypt(ForgetPasswordActivity.mUserName);
		String pwd = Encryption.encrypt(mPasswordEditText.getEditableText().toString());
		SharedPreferences share = getSharedPreferences("shared_preferences_login", MODE_PRIVATE);
		share.edit().putString("key_login_username", userName).putString("key_login_password", pwd).commit();
	}

	private boolean isValidPassword()
	{
		boolean result = false;
		String password = mPasswordEditText.getEditableText().toString();
		String againPassword = mPasswordAgainEditText.getEditableText().toString();
		// Shows at most one toast and returns false on the first failed check. The checks run in
		// order: both fields non-empty and accepted by Utility.isPassword, then equal, then 6 to
		// 16 characters. For example, a 17-character password that Utility.isPassword accepts
		// still fails the length check.
		if (TextUtils.isEmpty(password) || TextUtils.isEmpty(againPassword) || !Utility.isPassword(password) || !Utility.isPassword(againPassword))
		{
			showCustomToast("密码为6-16位数字字母组合");
			return result;
		}
		if (!password.equals(againPassword))
		{
			showCustomToast("两次输入的密码不一致");
		}
		else
		{
			if (password.length() < 6 || password.length() > 16)
			{
				showCustomToast("密码为6-16位数字字母组合");
				return result;
			}
			else
			{
				result = true;
			}
		}
		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only the city picker's reply is handled, and only with RESULT_OK. A cancel keeps the
		// previous selection and mSelectedCity.
		if (requestCode == 100)
		{
			if (resultCode == RESULT_OK)
			{
				// Expects city, city_id and province_id extras. The same values are copied into
				// the application's settings as the target province and city.
				mSelectedCity = data.getStringExtra("city");
				mSelectedCityId = data.getStringExtra("city_id");
				mSelectCityView.setText(mSelectedCity);
				mSelectedProvinceId = data.getStringExtra("province_id");
				mApplication.putString("key_aim_province_id", mSelectedProvinceId);
				mApplication.putString("key_aim_city_id", mSelectedCityId);
				mApplication.putString("key_aim_city_name", mSelectedCity);
			}
		}
	}
	
    @Override
	public void onResume()
	{
		super.onResume();
		// Pairs with MobclickAgent.onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
