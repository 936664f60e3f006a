/*
 * Checks a phone number by sending it, along with a six-digit code generated once when the
 * activity is created, to the user/send_yzm/ endpoint, then compares what the user types against
 * that same code. A successful send stores the number in the static mUserName and starts a Handler
 * countdown that keeps the resend button disabled. In onViewClicked, the send button runs
 * isValidUserName before sendVerifyCode. The next button needs the agreement box checked and a
 * matching code, then opens RegistActivity or ResetPasswordActivity, chosen by the title extra set
 * in onCreate.
 */
package com.obnevel.recommend.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.pattern.util.HttpRequest;
import android.pattern.util.Utility;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.obnevel.recommend.activities.more.RegistProtocalActivity;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Verifies the user's phone number with a generated SMS code, then continues
 * to registration or password reset depending on the title passed in.
 */
public class ForgetPasswordActivity extends BaseRecommendActivity {

    private CheckBox mAgreeBox;
    private static final int RANDOM_LENGTH = 6;
    private static final int RESEND_TIME = 60;// seconds
    /**
     * Counts down from RESEND_TIME and is reset to it when the countdown ends, so the next send
     * starts a full interval again.
     */
    private int mReSendTime = RESEND_TIME;
    /**
     * Static, so the number from the last successful send stays readable after this activity
     * finishes; it is only written in the success path of sendVerifyCode.
     */
    public static String mUserName;
    private EditText mUserNameEditText;
    private EditText mPasswordEditText;
    private String mYQCode;
    private Button mBtnResend;
    /**
     * Fixed for the lifetime of this instance: every resend sends the same code, and the next
     * button compares the input against this value rather than asking the server.
     */
    private final String GENERATED_VERIFY_CODE = Utility.generateFixedLengthNum(RANDOM_LENGTH);

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message shows the remaining seconds and schedules the next tick one second
            // later. With RESEND_TIME 60, the ticks show 60 down to 2, then at mReSendTime 1 the
            // else branch re-enables the button, so it stays disabled for about 59 seconds.
            if (mReSendTime > 1) {
                mBtnResend.setEnabled(false);
                mBtnResend.setText(new StringBuilder().append(mReSendTime).append("秒后重发").toString());
                // The countdown is driven by this self-rescheduling; the button is disabled
                // meanwhile, so no new send can start a second chain until this one ends.
                handler.sendEmptyMessageDelayed(0, 1000);
                mReSendTime--;
            } else {
                mReSendTime = RESEND_TIME;
                mBtnResend.setEnabled(true);
                mBtnResend.setText("重    发");
            }
        }
    };
	protected LinearLayout BackLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // The title extra decides the flow: onViewClicked compares getTitle() with the
        // registration title that LoginActivity sends, and any other title leads to password
        // reset.
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        mAgreeBox = (CheckBox) findViewById(R.id.agree);
        mUserNameEditText = (EditText) findViewById(R.id.userNameEditText);
        mPasswordEditText = (EditText) findViewById(R.id.userPasswordEditText);
        mBtnResend = (Button) findViewById(R.id.send_verify_code);
        BackLL = (LinearLayout) findViewById(R.id.back_ll);
        BackLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
    }

    @Override
    protected void initEvents() {

    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.regist_protocal:
            	startActivity(RegistProtocalActivity.class);
            	break;
            case R.id.send_verify_code:
                if (isValidUserName()) {
                    sendVerifyCode();
                }
                break;
            case R.id.next:
                // The agreement checkbox gates both flows, password reset included, before the
                // code is even read.
                if (!mAgreeBox.isChecked()) {
                	showCustomToast("请先阅读并同意注册协议!");
                	break;
                }
                String inputVerifyCode = mPasswordEditText.getText().toString();
                Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);              
                if (inputVerifyCode.isEmpty()) {
                    findViewById(R.id.userPasswordEditText).startAnimation(shake);
                    showCustomToast("请输入验证码");
                } else if(!inputVerifyCode.equals(GENERATED_VERIFY_CODE)){
                	showCustomToast("您输入的验证码有误");
                }else{
                	Intent intent = new Intent();
                	if(getTitle().equals("注册荐客宝")){
                		intent.setClass(ForgetPasswordActivity.this, RegistActivity.class);
                    	startActivity(intent);
                	}else{
                		intent.setClass(ForgetPasswordActivity.this, ResetPasswordActivity.class);
                    	startActivity(intent);
                	}
                	// Finishing removes this screen, so Back from the next step does not return to
                	// code entry.
                	finish();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns true only for non-empty text accepted by Utility.matchPhone; each rejection shakes
     * the phone field and shows its own toast.
     */
    private boolean isValidUserName() {
        boolean isVal = false;
        String userName = mUserNameEditText.getText().toString();
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        if (userName.isEmpty()) {
            findViewById(R.id.userNameEditText).startAnimation(shake);
            showCustomToast("请输入手机号");
        } else if (!Utility.matchPhone(userName)) {
            findViewById(R.id.userNameEditText).startAnimation(shake);
            showCustomToast("请输入正确手机号");
        } else {
            isVal = true;
        }
        return isVal;
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        // Captured as final here so the success callback records the number that was actually
        // sent, even if the field is edited before the reply arrives.
        final String mobile = mUserNameEditText.getText().toString();
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("yzm", GENERATED_VERIFY_CODE);
        HttpRequest.get("user/send_yzm/", params, new HttpRequest.HttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    // getBoolean throws JSONException when returnvalue is absent or not
                    // boolean-like; that is only printed, so the countdown does not start. A false
                    // value likewise leaves the button enabled and shows no message.
                    boolean isResend = response.getBoolean("returnvalue");
                    if (isResend) {
                        showCustomToast("验证码已发送, 请注意查收");
                        mUserName = mobile;
                        handler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
