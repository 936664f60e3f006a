/*
 * Lets a user set a new password after the forgot-password step. The two password fields are
 * checked locally, and the new password is posted to user/findpass/ together with the user name
 * read from the static ForgetPasswordActivity.mUserName. That static must already hold the account
 * name when this screen opens. A "true" reply overwrites the saved login password in shared
 * preferences and moves on to the login screen.
 */
package com.obnevel.recommend.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.pattern.util.Encryption;
import android.pattern.util.HttpRequest;
import android.pattern.util.Utility;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends BaseRecommendActivity {

    private EditText mPasswordEditText;
    private EditText mPasswordAgainEditText;
    protected LinearLayout BackLL;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //取消标题  
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        setTitle("重置密码");

        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {

        mPasswordEditText = (EditText) findViewById(R.id.userPasswordEditText);
        mPasswordAgainEditText = (EditText) findViewById(R.id.userPasswordEditText_again);
        BackLL = (LinearLayout) findViewById(R.id.back_ll);
        
        BackLL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               finish();
            }
        });        
    }

    @Override
    protected void initEvents() {

    }

    /**
     * Only the view with id next is handled; clicks from any other id fall through the switch and
     * do nothing.
     */
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.next:
                if (isValidPassword()) {
                	resetPassword();
                }
                break;
        }
    }

    private void resetPassword() {
    	final String password = mPasswordEditText.getEditableText().toString();
        
        RequestParams params = new RequestParams();
        params.put("uname", ForgetPasswordActivity.mUserName);
        params.put("upass",password);
        // The reply's "returnvalue" string picks the outcome. Any value other than "true", "false"
        // or "nouser" shows nothing, and a missing key only prints the JSONException.
        HttpRequest.post("user/findpass/", params, new HttpRequest.HttpResponseHandler(this) {

            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                	String result = response.getString("returnvalue");
                    if("true".equals(result)){
                    	showCustomToast("密码修改成功");
                    	// Replaces the stored password with the encryption of an empty string, so
                    	// the old password is no longer kept under key_login_password.
                    	clearUserPassword("");
            			startActivity(LoginActivity.class);
    					finish();
                    }
                    else if("false".equals(result)){
                    	showCustomToast("密码修改失败");
                    }else if("nouser".equals(result)){
                    	showCustomToast("没有该用户");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    	
    }
    /**
     * commit writes the preference synchronously on the calling thread, and its boolean result is
     * not checked.
     */
    private void clearUserPassword(String pwd) {
      String encryptpwd = Encryption.encrypt(pwd);

      SharedPreferences share = getSharedPreferences("shared_preferences_login", MODE_PRIVATE);

      share.edit().putString("key_login_password", encryptpwd).commit();
      
  }

    /**
     * Only the first failing check shows a toast. For example, "abc123" and "abc124" pass the
     * empty and Utility.isPassword checks only if that helper accepts them, and then fail the
     * equality check. Lengths outside 6 to 16 inclusive get the same message as a format failure.
     */
    private boolean isValidPassword() {
        boolean isValid = false;
        String password = mPasswordEditText.getEditableText().toString();
        String passwordAgain = mPasswordAgainEditText.getEditableText().toString();

        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordAgain) ||
                !Utility.isPassword(password) || !Utility.isPassword(passwordAgain)) {
            showCustomToast("密码为6-16位数字字母组合");
        } else if (!password.equals(passwordAgain)) {
            showCustomToast("两次输入的密码不一致");
        } else if (password.length() < 6 || password.length() > 16) {
        	showCustomToast("密码为6-16位数字字母组合");
		}else {
            isValid = true;
        }
        return isValid;
    }
    
    /**
     * Each MobclickAgent.onResume is paired with onPause below so the analytics session matches
     * the time this screen is visible.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
