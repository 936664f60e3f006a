/*
 * Collects feedback text and an optional phone number and sends them to the "sys/fankui/" endpoint
 * as one ncontent parameter. initViews binds the fields and wires the back button and a checkbox
 * that toggles both the phone field and the showMobile flag. initEvents wires the send and cancel
 * buttons. sendFeedback reads that flag to decide whether a phone is required and whether it is
 * put in front of the text. The response handler closes the screen only when the server answers
 * "true".
 */
package com.obnevel.recommend.activities.more;

import android.os.Bundle;
import android.pattern.util.HttpRequest;
import android.pattern.util.HttpRequest.HttpResponseHandler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseRecommendActivity implements
        OnClickListener, TextWatcher {

    private EditText mFeedbackContent;
    private EditText mTelphone;
    private Button mSendBtn;
    private LinearLayout BackLL;
    private CheckBox IsHiddenMobile;
    /**
     * "1" means the phone field is visible, required and included in the message, and "0" means it
     * is hidden and left out. It starts at "1", the same value the unchecked branch sets.
     */
    private String showMobile = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
        initEvents();
        setTitle("荐客宝");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When the title matches this text, the method returns true without delegating to super.
        if ("反馈".equals(getTitle())) {
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void initViews() {
        mFeedbackContent = (EditText) findViewById(R.id.feedback_content);
        mTelphone = (EditText) findViewById(R.id.tel_ev);
        // The phone field is prefilled with whatever the application object's getUserName returns
        // for this context.
        mTelphone.setText(mApplication.getUserName(FeedBackActivity.this));
        mSendBtn = (Button) findViewById(R.id.send);
        BackLL = (LinearLayout) findViewById(R.id.back_ll);
        BackLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedBackActivity.this.finish();
            }
        });
        IsHiddenMobile = (CheckBox) findViewById(R.id.is_hidden_name_checkbox);
        IsHiddenMobile.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Checked means the phone is withheld: the field is hidden, and sendFeedback
                // neither requires it nor sends it. Hiding does not clear the typed text, so
                // unchecking shows it again.
                if (isChecked == true) {
                    mTelphone.setVisibility(View.GONE);
                    showMobile = "0";
                } else {
                    mTelphone.setVisibility(View.VISIBLE);
                    showMobile = "1";
                }
            }
        });
    }

    @Override
    protected void initEvents() {
        mFeedbackContent.addTextChangedListener(this);

        mSendBtn.setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;

            case R.id.send:
                sendFeedback();
                break;

            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 发送反馈意见
     */
    private void sendFeedback() {
        // Only an exactly empty string is rejected, so feedback made only of spaces passes and is
        // sent.
        if (this.mFeedbackContent.getEditableText().toString().equals("")) {
            showCustomToast("请输入反馈意见!");
            return;
        } else {
            // The phone is required only while showMobile is "1". With the checkbox checked, an
            // empty phone is accepted.
            if (this.mTelphone.getEditableText().toString().equals("") && showMobile == "1") {
                showCustomToast("请输入联系电话!");
                return;
            } else {
                RequestParams params = new RequestParams();
                // Example: phone "123" and text "slow" give ncontent "电话：123    意见内容：slow". With
                // the phone hidden, it is just "意见内容：slow".
                if (showMobile.equals("1")) {
                    params.put("ncontent",
                            "电话：" + this.mTelphone.getEditableText().toString()
                                    + "    意见内容：" + this.mFeedbackContent.getEditableText().toString());
                } else {
                    params.put("ncontent",
                            "意见内容：" + this.mFeedbackContent.getEditableText().toString());
                }

                HttpRequest.get("sys/fankui/", params, new HttpResponseHandler(
                        FeedBackActivity.this) {

                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        try {
                            // getString throws if returnvalue is absent. Control then goes to the
                            // catch below, which only logs the error: no toast appears and the
                            // screen stays open.
                            String result = response.getString("returnvalue");
                            if ("true".equals(result)) {
                                showCustomToast("信息发送成功, 感谢您的反馈意见!");
                                // finish runs only on success, so after a failure the typed text
                                // is still there for another try.
                                finish();
                            } else {
                                showCustomToast("反馈意见失败, 请重试!");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            String loggerError = "JSON Parse Error: "
                                    + e.getMessage();
                            Log.d(TAG, loggerError);
                        }
                    }

                });
            }
        }
    }

    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics session follows this screen's
        // lifecycle.
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
