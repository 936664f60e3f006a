/*
 * Lets the user file a complaint about an agent. The intent supplies the header text ("title") and
 * the agent's mobile number ("jjrmobile"), and the send button submits the typed text with both
 * phone numbers to user/tousu/. The server's msg is shown in either case, but only a "true"
 * returnvalue closes the screen. Cancel and back both just finish.
 */
package com.obnevel.recommend.activities.personcenter;

import android.os.Bundle;
import android.pattern.util.HttpRequest;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplainAgentActivity extends BaseRecommendActivity implements
		View.OnClickListener, TextWatcher {

	private EditText mContent;

	private Button mSendBtn;

	private TextView mTitleText;
	private String title = "";
	private String jjrmobile = "";
	protected LinearLayout BackLL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this call comes before
		// setContentView; requesting one later makes the framework throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complain_agent);
		initViews();
		initEvents();
		// This runs after initViews, so the activity title changes while the on-screen header
		// keeps the title extra.
		setTitle("示例通");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// When the activity title equals the feedback label, this reports the menu as handled
		// without calling super. Otherwise it defers to the base class.
		return "反馈".equals(this.getTitle()) ? true : super
				.onCreateOptionsMenu(menu);
	}

	@Override
	protected void initViews() {
		this.mContent = (EditText) findViewById(R.id.content_ev);
		this.mSendBtn = (Button) findViewById(R.id.send);
		this.mTitleText = (TextView) this.findViewById(R.id.title_tv);
		// getExtras() is dereferenced directly, so this screen must be started with extras; a
		// missing key only yields null.
		title = this.getIntent().getExtras().getString("title");
		jjrmobile = this.getIntent().getExtras().getString("jjrmobile");
		this.mTitleText.setText(title);
		BackLL = (LinearLayout) this.findViewById(R.id.back_ll);
		BackLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initEvents() {
		mContent.addTextChangedListener(this);
		mSendBtn.setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send:
			sendFeedback();
			break;
		case R.id.cancel:
			finish();
			break;
		}
	}

	private void sendFeedback() {
		RequestParams params = new RequestParams();
		// Only an exactly empty string is rejected; a body of spaces is sent as it is.
		if (mContent.getEditableText().toString().equals("")) {
			showCustomToast("投诉内容必须输入");
		} else {
			params.put("ncontent", mContent.getEditableText().toString());
			params.put("usermobile", this.mApplication.getUserName(this));
			params.put("jjrmobile", jjrmobile);

			// The request is sent as a GET, so the complaint text travels in the request
			// parameters rather than a body.
			HttpRequest.get("user/tousu/", params,
					new HttpRequest.HttpResponseHandler(this) {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							try {
								String result = response
										.getString("returnvalue");
								if ("true".equals(result)) {
									showCustomToast(response.getString("msg"));
									ComplainAgentActivity.this.finish();
								} else {
									showCustomToast(response.getString("msg"));
								}
							} catch (JSONException e) {
								// A reply missing returnvalue or msg ends up here and is only
								// logged, and the screen stays open.
								e.printStackTrace();
								String msg = "JSON Parse Error: "
										+ e.getMessage();
								Log.d(ComplainAgentActivity.this.TAG, msg);
							}
						}
					});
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
		// Of the three watcher methods, only this one does anything, and that is a debug log.
		Log.d("trace", "onTextChanged");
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
