/*
 * Reads an invitation code, checks it with the server at user/proving_yqcode/, and on acceptance
 * stores it in the static yqCode. It then opens ForgetPasswordActivity with a title and the code,
 * and closes itself. RegistActivity later reads yqCode to prefill its code field.
 */
package com.obnevel.recommend.activities;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.util.HttpRequest;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommenderActivity extends BaseRecommendActivity
{
	private EditText mRecommenderCodeText;
	/**
	 * Shared across screens and set only after the server accepts a code. The local variable of
	 * the same name in onViewClicked shadows it.
	 */
	public static String yqCode;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommender);
		setTitle("注册荐客宝");
		initViews();
		initEvents();
	}

	@Override
	protected void initViews()
	{
		mRecommenderCodeText = (EditText) findViewById(R.id.recommender_phone);
	}

	@Override
	protected void initEvents()
	{

	}

	public void onViewClicked(View view)
	{
		switch (view.getId())
		{
		case R.id.done:
			final String yqCode = mRecommenderCodeText.getEditableText().toString();
			// Empty input is rejected with a toast, and no request is sent.
			if (TextUtils.isEmpty(yqCode))
			{
				showCustomToast("请输入邀请码!");
				break;
			}
			addRecommender(yqCode);
			break;
		default:
			break;
		}
	}
	
	private void addRecommender(final String yqcode)
	{
		RequestParams params = new RequestParams();
		params.put("yqcode", yqcode);
		HttpRequest.get("user/proving_yqcode/", params, new HttpRequest.HttpResponseHandler(this)
		{
			@Override
			public void onSuccess(JSONObject response)
			{
				super.onSuccess(response);
				try
				{
					String result = response.getString("returnvalue");
					// Compares against the strings "true" and "false". Any other returnvalue does
					// nothing, and a missing key throws JSONException, which is only printed.
					if ("true".equals(result))
					{
						RecommenderActivity.yqCode = yqcode;
						Intent intent = new Intent();
						intent.putExtra("title", "注册荐客宝");
						intent.putExtra("yqcode", yqcode);
						intent.setClass(RecommenderActivity.this, ForgetPasswordActivity.class);
						startActivity(intent);
						finish();
					}
					else if ("false".equals(result))
					{
						showCustomToast(response.getString("msg"));
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	
    @Override
	public void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
