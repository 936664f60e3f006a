/*
 * Collects a cooperation request for either a building project or an agency company and submits it
 * to the server. The intent extras "flag" and "title" set the mode and the heading, and flag "1"
 * switches the name field's hint and its empty-field message to the building-project wording.
 * Pressing send checks the required fields in a fixed order, then sends all six fields in one GET
 * to sys/msgcooperate/. The screen closes only when the server answers with returnvalue "true".
 */
package com.obnevel.recommend.activities.home;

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

public class BuildingOrAgentCompanyApplyActivity extends BaseRecommendActivity implements
		View.OnClickListener, TextWatcher {

	private EditText mContent;
	private EditText mTelphone;
	private TextView mTitleText;
	private TextView mCityText;
	private Button mSendBtn;
	private EditText mCorpname;
	private EditText mLinkman;
	/**
	 * Mode value taken from the "flag" extra. It is compared with "1" in initEvents and
	 * sendFeedback, so initViews must set it before either of them runs.
	 */
	private String msgTyep = "";
	private String title = "";
	
	private LinearLayout BackLL;

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_building_company_apply);

		initViews();
		initEvents();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// When the title equals "反馈", this returns true without calling the superclass, so the
		// superclass adds no menu items.
		if ("反馈".equals(getTitle())) {
			return true;
		} else {
			return super.onCreateOptionsMenu(menu);
		}
	}
	
	@Override
	protected void initViews() {
		mContent = (EditText) findViewById(R.id.content_ev);
		mTelphone = (EditText) findViewById(R.id.tel_ev);
		mCorpname = (EditText) findViewById(R.id.corpname_ev);
		mLinkman = (EditText) findViewById(R.id.linkman_ev);
		mTitleText = (TextView) findViewById(R.id.title_tv);
		mCityText = (TextView) findViewById(R.id.city_ev);
		mSendBtn = (Button) findViewById(R.id.send);
		// The extras are read here rather than in initEvents, because initEvents already needs
		// msgTyep when it sets the hint.
		msgTyep = getIntent().getExtras().getString("flag");
		title = getIntent().getExtras().getString("title");
		mTitleText.setText(title);
		setTitle(title);
		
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
		// These watchers only reach the logging in afterTextChanged, and nothing here enables or
		// disables the send button.
		mContent.addTextChangedListener(this);
		mTelphone.addTextChangedListener(this);
		mSendBtn.setOnClickListener(this);

		findViewById(R.id.cancel).setOnClickListener(this);
		if (msgTyep.equals("1")){
			mCorpname.setHint("楼盘名称");
		}
	}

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

	private void sendFeedback() {

		RequestParams params = new RequestParams();
		// Fields are checked in the order name, city, contact person, phone, and only the first
		// empty one gets a toast. For example, a filled name with an empty city shows the city
		// prompt and sends nothing. The message content is never required, and a field that holds
		// only spaces counts as filled because it is compared with "" exactly.
		if (mCorpname.getEditableText().toString().equals("")) {
			if (msgTyep.equals("1")){
				showCustomToast("请输入楼盘名称！");
			} else {
				showCustomToast("请输入公司名称！");
			}
		} else if (mCityText.getEditableText().toString().equals("")) {
			showCustomToast("请输入所在城市！");
		} else if (mLinkman.getEditableText().toString().equals("")) {
			showCustomToast("请输入联系人！");
		} else if (mTelphone.getEditableText().toString().equals("")) {
			showCustomToast("请输入联系电话！");
		}  else {
			params.put("contactuser", mLinkman.getEditableText().toString());
			params.put("ncontent", mContent.getEditableText().toString());
			params.put("flag", msgTyep);
			params.put("companyname", mCorpname.getEditableText().toString());
			params.put("contactway", mTelphone.getEditableText().toString());
			params.put("areainfo", mCityText.getEditableText().toString());
			// All six values go as GET parameters, and flag tells the server which mode the
			// request belongs to.
			HttpRequest.get("sys/msgcooperate/", params,
					new HttpRequest.HttpResponseHandler(this) {

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);

							try {
								String returnValue = response
										.getString("returnvalue");
								// Either way the server's msg is shown. Only the exact string
								// "true" finishes the screen, so on any other value the user can
								// edit the fields and send again.
								if ("true".equals(returnValue)) {
									showCustomToast(response.getString("msg"));
									finish();
								} else {
									showCustomToast(response.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								String errorMsg = "JSON Parse Error: "
										+ e.getMessage();
								Log.d(TAG, errorMsg);
							}

						}

					});
		}
	}

	public void afterTextChanged(Editable s) {
		Log.d("alder", "onTextChanged");
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Reports resume to the analytics agent, and this call stays paired with the one in
		// onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause(){  
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
