/*
 * Lets a signed-in user change their password. onSubmitClicked checks the three text fields
 * locally, posts the change to the user/updpass/ endpoint, and maps the server's returnvalue
 * string to a toast. Only a "true" reply calls saveNewPwd, which overwrites the password kept in
 * LoginActivity's shared preferences, and then closes the screen. The layout has to wire the
 * submit control to onSubmitClicked, because initEvents registers no listeners.
 */
package com.obnevel.recommend.activities.personcenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.pattern.util.Encryption;
import android.pattern.util.HttpRequest;
import android.pattern.widget.ExtendEditText;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.obnevel.recommend.activities.LoginActivity;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseRecommendActivity {

	/**
	 * The three input fields are read only when submit is pressed; nothing is checked while the
	 * user types.
	 */
	private ExtendEditText mCurrentPwd;
	private ExtendEditText mNewPwd;
	private ExtendEditText mRepeatNewPwd;

	private LinearLayout BackBtnLL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitle("修改密码");
		this.mCurrentPwd = (ExtendEditText) findViewById(R.id.current_pwd);
		this.mNewPwd = (ExtendEditText) findViewById(R.id.new_pwd);
		this.mRepeatNewPwd = (ExtendEditText) findViewById(R.id.repeat_new_pwd);
		BackBtnLL = (LinearLayout) this.findViewById(R.id.back_ll);
		BackBtnLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initEvents() {
	}

	/**
	 * The checks run in order and stop at the first failure. An empty current, new or repeat field
	 * shakes just that field. After that, a mismatch shakes both new-password fields and shows an
	 * alert, so current "a", new "b", repeat "c" never reaches the server. Spaces count as
	 * content, because TextUtils.isEmpty only tests for null or length zero.
	 */
	public void onSubmitClicked(View view) {
		final String currentPwd = this.mCurrentPwd.getText().toString();
		final String newPwd = this.mNewPwd.getText().toString();
		final String repeatNewPwd = this.mRepeatNewPwd.getText().toString();
		// One animation instance is loaded per click, and both fields share it in the mismatch
		// case.
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		if (TextUtils.isEmpty(currentPwd)) {
			this.mCurrentPwd.startAnimation(shake);
		} else if (TextUtils.isEmpty(newPwd)) {
			this.mNewPwd.startAnimation(shake);
		} else if (TextUtils.isEmpty(repeatNewPwd)) {
			this.mRepeatNewPwd.startAnimation(shake);
		} else if (!newPwd.equals(repeatNewPwd)) {
			this.mNewPwd.startAnimation(shake);
			this.mRepeatNewPwd.startAnimation(shake);
			this.mCrouton.showAlertCrouton("两次新密码输入不一致，请重新输入");
		} else {
			// change password
			RequestParams params = new RequestParams();
			params.put("uname", this.mApplication.getUserName(this));
			// Both upass and qupass carry the new-password field's text, which by this branch
			// equals repeatNewPwd.
			params.put("upass", mNewPwd.getEditableText().toString());
			params.put("qupass", mNewPwd.getEditableText().toString());
			params.put("oldpass", currentPwd);

			HttpRequest
					.post("user/updpass/", params,
							new HttpRequest.HttpResponseHandler(this) {
								@Override
								public void onSuccess(JSONObject response) {
									super.onSuccess(response);
									try {
										String returnvalue = response
												.getString("returnvalue");
										// A returnvalue outside the five handled strings leaves
										// the screen open with no toast. A missing key lands in
										// the JSONException branch and is only logged.
										if ("true".equals(returnvalue)) {
											// The new password is saved before the screen
											// finishes, so the stored login credentials match the
											// server.
											saveNewPwd(newPwd);
											showCustomToast("密码修改成功!");
											ChangePasswordActivity.this.finish();
										} else if ("false"
												.equals(returnvalue)) {
											showCustomToast("密码修改失败!");
										} else if ("passnosame"
												.equals(returnvalue)) {
											showCustomToast("确认密码与新密码不相同!");
										} else if ("nouser"
												.equals(returnvalue)) {
											showCustomToast("没有该用户，是否用户帐号错误?");
										} else if ("oldpassfalse"
												.equals(returnvalue)) {
											showCustomToast("旧密码错误!");
										}
									} catch (JSONException e) {
										e.printStackTrace();
										String msg = "JSON Parse Error: "
												+ e.getMessage();
										Log.d(ChangePasswordActivity.this.TAG, "loadUrl " + msg);
									}
								}
							});
		}
	}

	/**
	 * Writes the value returned by Encryption.encrypt under LoginActivity's preference file and
	 * key, where the login screen reads it. commit writes synchronously on the calling thread.
	 */
	private void saveNewPwd(String newPwd) {
		String encryptedPwd = Encryption.encrypt(newPwd);
		SharedPreferences share = getSharedPreferences(
				LoginActivity.SHARED_PREFERENCES_LOGIN,
				Context.MODE_PRIVATE);
		share.edit()
				.putString(LoginActivity.KEY_LOGIN_PASSWORD, encryptedPwd)
				.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics onResume and onPause calls are paired across this activity's lifecycle.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
