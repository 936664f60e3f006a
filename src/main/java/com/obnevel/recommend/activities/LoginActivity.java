/*
 * Logs a user in against user/login/, restoring a saved user name and password from a private
 * preferences file and logging in automatically when both are present. initViews reads and
 * decrypts the stored values, fills the fields and may call requestLogin at once, while the login
 * button first passes through the empty checks in onLoginClicked. On success the callback calls
 * loginSuccess, which saves the encrypted name and, if remember-me is checked, the password. A new
 * thread then sets the login flags, starts the push alarm and opens MainTabActivity. onClick opens
 * ForgetPasswordActivity with a title that selects registration or password reset, or enters
 * MainTabActivity as a guest.
 */
package com.obnevel.recommend.activities;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.pattern.schedule.AlarmExpirationManager;
import android.pattern.util.Encryption;
import android.pattern.util.HttpRequest;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.obnevel.recommend.RecommentGuestApplication;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseRecommendActivity implements View.OnFocusChangeListener, View.OnClickListener {

	/** Shared preferences file holding the saved user name and password. */
	public static final String SHARED_PREFERENCES_LOGIN = "shared_preferences_login";
	public static final String KEY_LOGIN_USERNAME = "key_login_username";
	/**
	 * Values under both keys are stored encrypted; an empty password string means none is
	 * remembered, which getPassword and initViews treat as no password.
	 */
	public static final String KEY_LOGIN_PASSWORD = "key_login_password";

	/**
	 * This class only dismisses and clears these handles in dismissAlertDialog; it never assigns
	 * them.
	 */
	private DialogFragment mActiveDialog = null;
	private DialogFragment mLoginDialog = null;
	private DialogFragment mNetFailDialog = null;

	private EditText mUserNameEditText;
	private EditText mPasswordEditText;
	private ScrollView mScrollView;
	private CheckBox mRememberCheckbox;
	/**
	 * Static flag set true by the runnable in loginSuccess; nothing in this class resets it to
	 * false.
	 */
	public static boolean mIsLoginSuccessed = false;
	protected LinearLayout BackLL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if (getActionBar() != null) {
			getActionBar().setTitle("荐客宝登录");
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		setContentView(R.layout.activity_login);
		initViews();
		setListener();
	}

	public void onLoginClicked(View view) {
		String userName = mUserNameEditText.getText().toString();
		String password = mPasswordEditText.getText().toString();

		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		// The name is checked before the password, so with both empty only the name field shakes.
		if (userName.isEmpty()) {
			findViewById(R.id.userNameEditText).startAnimation(shake);
		} else if (password.isEmpty()) {
			findViewById(R.id.userPasswordEditText).startAnimation(shake);
		} else {
			requestLogin(userName, password);
		}
	}

	/**
	 * 登录请求
	 */
	private void requestLogin(final String userName, String password) {
		Log.d("zheng", "userName:" + userName);
		RequestParams params = new RequestParams();
		params.put("uname", userName);
		params.put("upass", password);
		HttpRequest.post("user/login/", params, new HttpRequest.HttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					String result = response.getString("returnvalue");
					// returnvalue is read as a string so the literal true and the locked state can
					// be told apart; any other value is a plain failure.
					if ("true".equals(result)) {
						// loginSuccess saves the credentials from the current field text, not from
						// the arguments passed to requestLogin.
						loginSuccess();
						mApplication.setUserName(userName);
						RecommentGuestApplication.uclass = response.getInt("uclass");
					} else if("locked".equals(result)){
						showCustomToast("用户已被锁定，不能登陆");
					}else{
						showCustomToast("登陆失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					String error = "JSON Parse Error: " + e.getMessage();
					loginFailure(error);
				}

			}

			@Override
			public void onFailure(JSONObject response) {
				super.onFailure(response);
				loginFailure("登录失败");
			}
		});
	}

	/**
	 * Shows the message as an alert crouton and shakes the password field; used for the JSON parse
	 * error and the failure callback.
	 */
	public void loginFailure(String info) {
		dismissAlertDialog();
		mCrouton.showAlertCrouton(info);
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		findViewById(R.id.userPasswordEditText).startAnimation(shake);
	}

	/**
	 * Same as the other overload, but it takes its text from the string resource and does not
	 * shake the field.
	 */
	public void loginFailure() {
		dismissAlertDialog();
		mCrouton.showAlertCrouton(getResources().getString(R.string.log_in_failure));
	}

	public void loginSuccess() {
		saveSharePreferences(true, mRememberCheckbox.isChecked());
		dismissAlertDialog();
		// Runs on a new thread, so the flag updates, the alarm start and the activity launch all
		// happen off the main thread; finish ends the login screen after MainTabActivity is
		// started.
		Runnable run = new Runnable() {
			@Override
			public void run() {
				mIsLoginSuccessed = true;
				mApplication.mWalkAround = false;
				AlarmExpirationManager.startAutoPushService(getApplicationContext());
				startActivity(MainTabActivity.class);
				finish();
			}
		};
		new Thread(run).start();
	}

	/**
	 * The name is written when isSaveName is true, which loginSuccess always passes. The password
	 * is either saved encrypted or overwritten with an empty string, so unticking remember-me
	 * clears a saved password on the next successful login.
	 */
	private void saveSharePreferences(boolean isSaveName, boolean isSavePassword) {
		Log.d("zhengpeter", "savePassword:" + isSavePassword);
		String userName = mUserNameEditText.getText().toString();
		String password = mPasswordEditText.getText().toString();
		// 对用户名和密码进行编码
		userName = Encryption.encrypt(userName);
		password = Encryption.encrypt(password);

		SharedPreferences preference = getSharedPreferences(SHARED_PREFERENCES_LOGIN, MODE_PRIVATE);
		if (isSaveName) {
			// Each put uses its own edit and commit, so the two values are written in separate
			// synchronous commits.
			preference.edit().putString(KEY_LOGIN_USERNAME, userName).commit();
		}
		if (isSavePassword) {
			Log.d("peter", "savePassword");
			preference.edit().putString(KEY_LOGIN_PASSWORD, password).commit();
		} else {
			Log.d("peter", "null savePassword");
			preference.edit().putString(KEY_LOGIN_PASSWORD, "").commit();
		}

	}

	private void setListener() {
		mPasswordEditText.setOnFocusChangeListener(this);
	}

	@Override
	public void dismissAlertDialog() {
		if (mActiveDialog != null) {
			mActiveDialog.dismiss();
			mActiveDialog = null;
		}
		if (mLoginDialog != null) {
			mLoginDialog.dismiss();
			mLoginDialog = null;
		}
		if (mNetFailDialog != null) {
			mNetFailDialog.dismiss();
			mNetFailDialog = null;
		}
		if (mNoNetDialog != null) {
			mNoNetDialog.dismiss();
			mNoNetDialog = null;
		}
	}

	private final Handler mHandler = new Handler();

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// Delayed by 100 ms rather than run at once, so the scroll to the bottom happens after
			// the focus change has been handled.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}, 100L);
		}
	}

	@Override
	protected void initViews() {
		mUserNameEditText = (EditText) findViewById(R.id.userNameEditText);
		mPasswordEditText = (EditText) findViewById(R.id.userPasswordEditText);
		mScrollView = (ScrollView) findViewById(R.id.scroll);
		mRememberCheckbox = (CheckBox) findViewById(R.id.remember_me);

		SharedPreferences share = getSharedPreferences(SHARED_PREFERENCES_LOGIN, MODE_PRIVATE);
		String userName = share.getString(KEY_LOGIN_USERNAME, "");
		// Decryption is skipped for the empty default, since an empty value means nothing was
		// stored.
		if (!userName.equals("")) {
			userName = Encryption.decrypt(userName);
		}
		String password = share.getString(KEY_LOGIN_PASSWORD, "");
		if (!password.equals("")) {
			password = Encryption.decrypt(password);
		}
		Log.d(TAG, "userName=" + userName);
		if (!TextUtils.isEmpty(userName)) {
			mUserNameEditText.setText(userName);
		}
		// When a name is saved but no password is, focus moves to the password field for typing.
		if (!TextUtils.isEmpty(password)) {
			mPasswordEditText.setText(password);
		} else if (!TextUtils.isEmpty(userName)) {
			mPasswordEditText.requestFocus();
		}
		Log.d("peter", "password saved:" + !TextUtils.isEmpty(password));
		// 同时有用户名和密码符合进志条件,自动登陆
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
			// Auto-login fires only when both values were stored, which needs remember-me to have
			// been ticked on an earlier successful login.
			requestLogin(userName, password);
		}
		// 绑定控件与监听
		findViewById(R.id.forget_pwd).setOnClickListener(this);
		findViewById(R.id.regist).setOnClickListener(this);

		findViewById(R.id.walk_around).setOnClickListener(this);

		BackLL = (LinearLayout) findViewById(R.id.back_ll);
		BackLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Static reader for the saved password from any context; returns an empty string when none is
	 * remembered, otherwise the decrypted value.
	 */
	public static String getPassword(Context cx) {
		SharedPreferences share = cx.getSharedPreferences(SHARED_PREFERENCES_LOGIN, MODE_PRIVATE);
		String password = share.getString(KEY_LOGIN_PASSWORD, "");
		if (!password.equals("")) {
			password = Encryption.decrypt(password);
		}
		return password;
	}

	@Override
	protected void initEvents() {
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.forget_pwd:
			// 点击重置密码文字
			intent.putExtra("title", "找回密码");
			// ForgetPasswordActivity uses this title extra to choose between password reset and
			// registration, so these texts must match the one it compares against.
			intent.setClass(this, ForgetPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.regist:
			// 点击注册荐客宝
			intent.putExtra("title", "注册荐客宝");
			intent.setClass(this, ForgetPasswordActivity.class);
			startActivity(intent);
			break;

		case R.id.walk_around:
			//四处逛逛
			mApplication.mWalkAround = true;
			// Guest mode: mWalkAround is set true just above, and a successful login sets it back
			// to false.
			startActivity(MainTabActivity.class);
			finish();
			break;
		}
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
