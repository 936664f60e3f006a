/*
 * Collects a review for a recommendation (a text comment, a one-to-five star rating and a good,
 * medium or bad level) and sends it as parameters of a GET request to tjcustomer/addreply/.
 * initViews reads the recommendid and jjrid extras and wires every control. The star listeners and
 * the radio-group listener only update the star and valueEvaluate fields, which pinglun reads when
 * submit is pressed. A true returnvalue opens a confirmation dialog whose button closes the
 * activity; any other outcome leaves the activity open and shows an error dialog.
 */
package com.obnevel.recommend.activities.personcenter;

import android.app.AlertDialog;
import android.os.Bundle;
import android.pattern.util.HttpRequest;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateActivity extends BaseRecommendActivity {

	private Button Cancle;
	private Button Submit;
	private EditText ContentEdit;
	/**
	 * Overwritten in initViews with the intent extras of the same names, which are sent unchanged
	 * with the review.
	 */
	private String recommendid = "";
	private String jjrid = "";
	private String content = "";
	private LinearLayout BackLL;
	private RadioGroup evaluate;
	private RadioButton goodEvaluate;
	private RadioButton mediumEvaluate;
	private RadioButton badEvaluate;
	private ImageView StarIV1,StarIV2,StarIV3,StarIV4,StarIV5;
	
	/**
	 * Star rating as a string from "1" to "5"; "0" means no star has been tapped yet, and pinglun
	 * then refuses to submit.
	 */
	private String star = "0";
	/**
	 * Level sent as plstate: "1" good, "2" medium, "3" bad, set by OnCheckedChangeListenerImp. It
	 * starts at "1", so an untouched group submits as good.
	 */
	private String valueEvaluate = "1" ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate);
		initViews();
		initEvents();
	}
	@Override
	protected void initViews() {
		jjrid = getIntent().getStringExtra("jjrid");
		recommendid = getIntent().getStringExtra("recommendid");
		ContentEdit = (EditText) findViewById(R.id.edit_follow_up);
		Submit = (Button) findViewById(R.id.confirm);
		Cancle = (Button) findViewById(R.id.cancel);
		Submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pinglun();
			}
		});
		Cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		evaluate = (RadioGroup) findViewById(R.id.evaluate);
		evaluate.setOnCheckedChangeListener(new OnCheckedChangeListenerImp());
		goodEvaluate = (RadioButton) findViewById(R.id.good_evaluate);
		mediumEvaluate = (RadioButton) findViewById(R.id.medium_evaluate);
		badEvaluate = (RadioButton) findViewById(R.id.bad_evaluate);
		BackLL = (LinearLayout) findViewById(R.id.back_ll);
		BackLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		StarIV1 = (ImageView)findViewById(R.id.star1);
		StarIV2 = (ImageView)findViewById(R.id.star2);
		StarIV3 = (ImageView)findViewById(R.id.star3);
		StarIV4 = (ImageView)findViewById(R.id.star4);
		StarIV5 = (ImageView)findViewById(R.id.star5);
		// Each star listener paints stars 1 through n with star_red and the rest with star_gray,
		// then stores n. For example, tapping StarIV3 turns stars 1-3 red and 4-5 gray and sets
		// star to "3". A later tap on a lower star lowers the rating the same way.
		StarIV1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StarIV1.setImageDrawable(getResources().getDrawable(R.drawable.star_red));
				StarIV2.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
				StarIV3.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
				StarIV4.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
				StarIV5.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
				star = "1";
			}
		});
		StarIV2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StarIV1.setImageDrawable(getResources().getDrawable(R.drawable.star_red));
				StarIV2.setImageDrawable(getResources().getDrawable(R.drawable.star_red));
				StarIV3.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
				StarIV4.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
				StarIV5.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
				star = "2";
			}
		});
		StarIV3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StarIV1.setImageDrawable(getResources().getDrawable(R.drawable.star_red));
				StarIV2.setImageDrawable(getResources().getDrawable(R.drawable.star_red));
				StarIV3.setImageDrawable(getResources().getDrawable(R.drawable.star_red));
				StarIV4.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
				StarIV5.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
				star = "3";
			}
		});
		StarIV4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StarIV1.setImageDrawable(getResources().getDrawable(R.drawable.star_red));
				StarIV2.setImageDrawable(getResources().getDrawable(R.drawable.star_red));
				StarIV3.setImageDrawable(getResources().getDrawable(R.drawable.star_red));
				StarIV4.setImageDrawable(getResources().getDrawable(R.drawable.star_red));
				StarIV5.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
				star = "4";
			}
		});
		StarIV5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StarIV1.setImageDrawable(getResources().getDrawable(R.drawable.star_red));
				StarIV2.setImageDrawable(getResources().getDrawable(R.drawable.star_red));
				StarIV3.setImageDrawable(getResources().getDrawable(R.drawable.star_red));
				StarIV4.setImageDrawable(getResources().getDrawable(R.drawable.star_red));
				StarIV5.setImageDrawable(getResources().getDrawable(R.drawable.star_red));
				star = "5";
			}
		});
	}

	@Override
	protected void initEvents() {
	}

	

	/**
	 * Validates in a fixed order (comment, then star, then level) and shows a toast for the first
	 * check that fails, sending nothing. Only an exactly empty comment is rejected, so
	 * whitespace-only text passes. When all checks pass, the six values, including the user name
	 * from mApplication, go out as request parameters.
	 */
	private void pinglun() {
		RequestParams params = new RequestParams();
		if (ContentEdit.getText().toString().equals("")) {
			showCustomToast("请输入评价内容！");
		} else if (star.equals("0")) {
			showCustomToast("请选择星级！");
		} else if (valueEvaluate.equals("0")) {
			showCustomToast("请选择级别！");
		} else {
			params.put("nstars", star);
			params.put("plcontent", ContentEdit.getText().toString());
			params.put("recommendid", recommendid);
			params.put("jjrid", jjrid);
			params.put("plstate", valueEvaluate);
			params.put("uname", mApplication.getUserName(this));
			HttpRequest.get("tjcustomer/addreply/", params,
					new HttpRequest.HttpResponseHandler(this) {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							try {
								String returnvalue = response
										.getString("returnvalue");
								// The field is read as a string and compared with "true"; any
								// other value, such as "false", leads to the failure dialog.
								if (returnvalue.equals("true")) {
									final AlertDialog dlg = new AlertDialog.Builder(
											EvaluateActivity.this).create();
									// The custom layout is installed after show() because an
									// AlertDialog builds its own content when first shown, which
									// would replace a layout set earlier.
									dlg.show();
									Window window = dlg.getWindow();
									window.setContentView(R.layout.layout_tip_confirm);
									((TextView) window
											.findViewById(R.id.content))
											.setText("写评论成功！");
									((TextView) window
											.findViewById(R.id.title_tv))
											.setVisibility(View.GONE);
									Button ok = (Button) window
											.findViewById(R.id.btn_ok);
									ok.setText("关闭");
									ok.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											dlg.cancel();
											finish();
										}
									});
								} else {
									ShowDialogOneBtn("", "写评论失败！", "关闭");
								}
							} catch (JSONException e) {
								// A response without returnvalue is only logged, so no dialog
								// appears and the activity stays open.
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(JSONObject response) {
							super.onFailure(response);
							// The entered text, stars and level stay in place, so the user can
							// press submit again.
							ShowDialogOneBtn("", "操作失败, 请重试!", "关闭");
						}
					});
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so Umeng analytics can measure how long this
		// screen is in the foreground.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private class OnCheckedChangeListenerImp implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkId) {
			// Matches the checked id against the three buttons. An id that matches none of them,
			// such as -1 when the check is cleared, leaves valueEvaluate unchanged.
			if (goodEvaluate.getId() == checkId) {
				valueEvaluate = "1";
			} else if (mediumEvaluate.getId() == checkId) {
				valueEvaluate = "2";
			} else if (badEvaluate.getId() == checkId) {
				valueEvaluate = "3";
			}
		}
	}
}
