/*
 * Loads the signed-in user's profile from the server, fills the form and status views, and sends
 * edited fields back when saved. The screen also binds or unbinds an agency company by invite
 * code, and binds or unbinds a building picked in a search screen that returns with request code
 * 300. The fields ifonline, mySelectBank, BuildingId and BUILDINGTEXTCANCLICK carry choices
 * between dialogs, server callbacks and the save request. initViews must run before initEvents,
 * because the profile callback writes into view fields that initViews assigns.
 */
package com.obnevel.recommend.activities.personcenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.pattern.util.HttpRequest;
import android.pattern.util.ImageLoadOptions;
import android.pattern.util.Utility;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.obnevel.recommend.activities.home.AgentRankMoreActivity;
import com.obnevel.recommend.activities.recommendguest.SearchBuildingForZygw;
import com.obnevel.recommend.data.AgentUser;
import com.obnevel.recommend.data.User;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks: every view wired in initViews routes to onClick below, which switches on
 * the view id.
 */
public class ProfileActivity extends BaseRecommendActivity implements View.OnClickListener {
	private EditText mNickView;
	private EditText mMobileView;
	private EditText mSignView;
	private LinearLayout BackBtnLL;
	private LinearLayout SubmitBtnLL;
	private LinearLayout ShowBankInfoLL;
	private TextView SettingBankCardText;
	private TextView mBoundBankInfoText;
	private TextView mRealNameText;
	private TextView BankTiptext;
	private TextView SelectBankText;
	private TextView onLineText; 
	private EditText BankCardInputEdit;
	private EditText PcInfoEdit;
    private TextView AddAgentCorpText;
    private TextView AgentDelText;
    private TextView CounselorDelText;
	private TextView  AddBuildingText;
    private TextView enegicValueView;
    private TextView reverenceValueView;
    private TextView integralValueView;
	/**
	 * Set only by the bank chooser dialog. It stays null until the user picks an option, and
	 * updateUserInfo sends it as "mybank".
	 */
	private String mySelectBank;
	/**
	 * 1 means online and 0 offline. Both the server value and the online dialog set it, and the
	 * save request sends it unchanged.
	 */
	private int ifonline=0;
	/**
	 * Id of the building the user is bound to, taken from the profile or from a successful bind
	 * request. Unbinding passes it to the server.
	 */
	private String BuildingId;
    /**
     * Comma-joined ids from the latest building search result.
     */
    private String AddBuildingId;
    /**
     * 1 lets the building label open the search screen. A successful bind request sets it to 0,
     * and a successful unbind sets it back to 1.
     */
    private int BUILDINGTEXTCANCLICK=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		// Views are looked up first so the asynchronous profile response finds the fields already
		// assigned.
		initViews();
		initEvents();
	}
	
	@Override
	protected void initViews() {
		mNickView = (EditText) findViewById(R.id.nick_name);
		mMobileView = (EditText) findViewById(R.id.mobile);
		mSignView = (EditText) findViewById(R.id.sign);
		BackBtnLL = (LinearLayout)findViewById(R.id.back_ll);
		BackBtnLL.setOnClickListener(this);
		SubmitBtnLL =(LinearLayout)findViewById(R.id.submit_ll);
		SubmitBtnLL.setOnClickListener(this);
		onLineText=(TextView)findViewById(R.id.online);
		onLineText.setOnClickListener(this);
		SettingBankCardText = (TextView)findViewById(R.id.setting_bank_card_btn);
		SettingBankCardText.setOnClickListener(this);
		mBoundBankInfoText = (TextView)findViewById(R.id.bound_bank_info);
		mRealNameText = (TextView)findViewById(R.id.real_name);
		BankTiptext = (TextView)findViewById(R.id.bank_tip);
		SelectBankText=(TextView)findViewById(R.id.select_bank);
		SelectBankText.setOnClickListener(this);
		BankCardInputEdit=(EditText)findViewById(R.id.bank_card_input);
		ShowBankInfoLL = (LinearLayout)findViewById(R.id.show_bank_info_ll);
        AddAgentCorpText=(TextView)findViewById(R.id.agent_tv);
        AddAgentCorpText.setOnClickListener(this);
        AddBuildingText=(TextView)findViewById(R.id.building_tv);
        AddBuildingText.setOnClickListener(this);
        AgentDelText=(TextView)findViewById(R.id.agent_del_tv);
        AgentDelText.setOnClickListener(this);
        CounselorDelText=(TextView)findViewById(R.id.zygw_del_tv);
        CounselorDelText.setOnClickListener(this);
        PcInfoEdit=(EditText)findViewById(R.id.pc_info);
	}

	@Override
	protected void initEvents() {
		// Starting the screen only fetches the profile. Everything else waits for user clicks.
		getUserInfo();
	}
	
	/**
	 * Queries user/userinfo with the login name and replaces mApplication.mUser with the parsed
	 * result. Code elsewhere that reads mApplication.mUser therefore sees this refreshed copy.
	 */
	public void getUserInfo() {
        RequestParams params = new RequestParams();
        params.put("uname", mApplication.getUserName(this));
		HttpRequest.get("user/userinfo/", params,
				new HttpRequest.HttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// Gson maps the whole response object onto User, so the JSON keys must
						// match User's field names.
						mApplication.mUser = new Gson().fromJson(
								response.toString(),
								new TypeToken<User>(){}.getType());
						ImageView avatarView = (ImageView) findViewById(R.id.avatar);
						// An empty or null picture URL falls back to the bundled default avatar
						// instead of calling the image loader.
						if (!TextUtils.isEmpty(mApplication.mUser.upic)) {
	        				ImageLoader.getInstance().displayImage(
	        						mApplication.mUser.upic,
	        						avatarView, ImageLoadOptions.getOptions());
	        			} else {
	        				avatarView.setImageResource(R.drawable.default_avatar);
	        			}
						
						TextView signView = (TextView) findViewById(R.id.sign);
						signView.setText(mApplication.mUser.ucontent);
						
						TextView nameView = (TextView) findViewById(R.id.name);
						updateUserNameView(nameView);
						
						TextView signedName = (TextView) findViewById(R.id.signed_name);
						signedName.setText(mApplication.mUser.ucontent);
						
						TextView cityName = (TextView) findViewById(R.id.city_name);
						cityName.setText(mApplication.mUser.city);
						// Only the exact string "1" counts as online. Any other value shows
						// offline and resets ifonline to 0.
						if(mApplication.mUser.ifonline.equals("1"))
						{
							onLineText.setText("在线");
							ifonline=1;
						}
						else {
							onLineText.setText("不在线");
							ifonline=0;
						}
						BuildingId=mApplication.mUser.jdr_buildingid; //记下楼盘id
						// A non-empty building id means a counselor binding exists. The audit code
						// adds a suffix: "1" pending, "2" approved, "3" rejected, and any other
						// code adds none. Example: building "A" with audit "2" displays "A(审核通过)".
						if(!BuildingId.equals("")){
							String shenhe="";
							if(mApplication.mUser.jdr_audit.equals("1"))
							{
								shenhe="(审核中)";
							}
							else if(mApplication.mUser.jdr_audit.equals("2"))
							{
								shenhe="(审核通过)";
							}
							else if(mApplication.mUser.jdr_audit.equals("3"))
							{
								shenhe="(审核未通过)";
							}
							AddBuildingText.setText(mApplication.mUser.jdr_buildingname+shenhe);
							CounselorDelText.setVisibility(View.VISIBLE);
							PcInfoEdit.setVisibility(View.VISIBLE);
						}
						else {
							// Without a building, the unbind link and the introduction editor are
							// hidden.
							CounselorDelText.setVisibility(View.GONE);
							PcInfoEdit.setVisibility(View.GONE);
						}
						// A non-empty company name shows it with its unbind link. Otherwise only
						// the link is hidden and the label keeps its layout text.
						if(!mApplication.mUser.cname.equals(""))
							{
								AddAgentCorpText.setText(mApplication.mUser.cname);
								AgentDelText.setVisibility(View.VISIBLE);
							}
						else {
							AgentDelText.setVisibility(View.GONE);
						}
						updateUserNameView(mNickView);
						mMobileView.setText(mApplication.mUser.mobile);
						mSignView.setText(mApplication.mUser.ucontent);
						mRealNameText.setText(mApplication.mUser.username);
						// The bank name and card number are prefilled only when both are
						// non-empty. If either is missing, the bank tip is hidden. mySelectBank is
						// not set here, so a save without a new choice sends it as null.
						if (!TextUtils.isEmpty(mApplication.mUser.mybank) && !TextUtils.isEmpty(mApplication.mUser.bankcode))
						{
							mBoundBankInfoText.setText(mApplication.mUser.mybank + "   卡号：" + mApplication.mUser.bankcode);
							SelectBankText.setText(mApplication.mUser.mybank);
							BankCardInputEdit.setText(mApplication.mUser.bankcode);
						}
						else {
							BankTiptext.setVisibility(View.GONE);
						}
						// The introduction text is filled even when the editor is hidden, so it is
						// ready if a building is bound later.
						PcInfoEdit.setText(mApplication.mUser.pcinfo);
					}
				});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_profile, menu);
		// The save button lives in the menu item's action view, so its click is handled here. A
		// mobile number that fails Utility.matchPhone only shows a toast and sends nothing.
		View v = menu.findItem(R.id.menu_save).getActionView();
		v.findViewById(R.id.save).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (!Utility.matchPhone(mMobileView.getEditableText().toString())) {
							showCustomToast("请输入正确电话号码!");
						} else {
							updateUserInfo();
						}
					}
				});
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The save item is consumed with no action, because its action view already handles the
		// click.
		case R.id.menu_save:
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Sends the form to user/userinfoupd, with "uname" as the account login name. On success,
	 * ShowDialogOneBtnfin closes the screen when dismissed. On failure, the dialog leaves the
	 * screen open so the user can retry.
	 */
	private void updateUserInfo() {
		RequestParams params = new RequestParams();
		params.put("uname", mApplication.getUserName(this));
		params.put("username", mNickView.getEditableText().toString());
		params.put("uname1", mNickView.getEditableText().toString());
		params.put("ucontent", mSignView.getEditableText().toString());
		params.put("mobile", mMobileView.getEditableText().toString());
		params.put("username", mRealNameText.getEditableText().toString());
		params.put("ifonline", ifonline);
		params.put("mybank", mySelectBank);
		params.put("bankcode", BankCardInputEdit.getEditableText().toString());
		params.put("pcinfo", PcInfoEdit.getEditableText().toString());
		HttpRequest.get("user/userinfoupd/", params, new HttpRequest.HttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);				
				try {
					String result = response.getString("returnvalue");
					// Only the literal string "true" counts as success. If "returnvalue" is
					// missing, the exception is only logged and no dialog appears.
					if ("true".equals(result)) {
						ShowDialogOneBtnfin("","个人信息修改成功","关闭");
					} else {
						ShowDialogOneBtn("","个人信息修改失败","关闭");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	@Override
	public void onClick(View v)
	{
		// Central dispatcher for the views registered in initViews. Unknown ids fall through to
		// default and do nothing.
		switch (v.getId())
		{
		case R.id.back_ll:
			finish();
			break;
		case R.id.submit_ll:
			updateUserInfo();
			break;
		case R.id.online:
		       // Index 0 marks online (1) and index 1 offline (0). The change is local until the
		       // profile is saved, and Cancel leaves the previous value.
		       new AlertDialog.Builder(this)
	            .setTitle("选择是否在线")
	            .setItems(new String[] { "在线", "不在线" },  
	                    new DialogInterface.OnClickListener() {  
	                        public void onClick(DialogInterface dialog, int which) {  
	                            switch (which) {  
	                            case 0:  
	                            	onLineText.setText("在线");
	                    			ifonline=1;
	                            	dialog.dismiss();  
	                                break;  
	                            case 1:  
	                            	onLineText.setText("不在线");
	                    			ifonline=0;
	                            	dialog.dismiss();  
	                                break;  
	                            default:  
	                                break;  
	                            }  
	                        }  
	                    })  
	            .setNegativeButton("取消", null)  
	            .show();  
	      break;
	      case R.id.agent_del_tv:
	    		bindingAgentCorpDel();
	    		break;
	      case R.id.agent_tv:
	    	   // The invite code must be 1 to 20 characters. For example, an empty or 21-character
	    	   // code shows a toast, the dialog closes, and no request is made.
	    	   final EditText inviteCodeEdit = new EditText(this); 
	    	   inviteCodeEdit.setFocusable(true);
	           AlertDialog.Builder builder = new AlertDialog.Builder(this);
	           builder.setTitle("请输入经纪公司邀请码").setView(inviteCodeEdit)
	               .setNegativeButton("取消", null);
	           builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	String inviteCode = inviteCodeEdit.getText().toString();
	            	if (inviteCode.length() > 20 || inviteCode.length() < 1) {
	            		showCustomToast("请输入有效的邀请码!");
	            	} else {
	            		bindingAgentCorp(inviteCode);
	            	}
	            }
	           });
	           builder.show();
	           break;
	      case R.id.zygw_del_tv:
    		  // Sends the id from the last profile load or bind. The server decides what to do if
    		  // no building is bound.
    		  bindingCounselorDel(BuildingId);
    		  break;
	      case R.id.building_tv:
	    	  // The search screen opens only while the flag is 1. It receives the user's city id,
	    	  // and its result comes back to onActivityResult under request code 300.
	    	  if(BUILDINGTEXTCANCLICK==1) {
						Intent intent = new Intent();
						intent.putExtra("city_id",
								mApplication.mUser.cityid);
				    intent.setClass(this, SearchBuildingForZygw.class);
					startActivityForResult(intent, 300);
					}
				break;
	      case R.id.setting_bank_card_btn:
	    	  // Reveals the bank entry area, which the layout hides by default.
	    	  ShowBankInfoLL.setVisibility(View.VISIBLE);
			  break;
	      case R.id.select_bank:
			       // Each index writes the same label into the view and into mySelectBank, so the
			       // displayed bank and the saved bank always match. Cancel keeps the earlier
			       // choice.
			       new AlertDialog.Builder(this)
		            .setTitle("选择银行")
		            .setItems(new String[] { "支付宝", "中国银行","工商银行","农业银行","建设银行","招商银行","民生银行" },  
		                    new DialogInterface.OnClickListener() {  
		                        public void onClick(DialogInterface dialog, int which) {  
		                            switch (which) {  
		                            case 0:  
		                            	SelectBankText.setText("支付宝");
		                            	mySelectBank = "支付宝";
		                                break;  
		                            case 1:  
		                            	SelectBankText.setText("中国银行");
		                            	mySelectBank = "中国银行";
		                            	break;  
		                            case 2:  
		                            	SelectBankText.setText("工商银行");
		                            	mySelectBank = "工商银行";
		                                break;  
		                            case 3:  
		                            	SelectBankText.setText("农业银行");
		                            	mySelectBank = "农业银行";
		                                break; 
		                            case 4:  
		                            	SelectBankText.setText("建设银行");
		                            	mySelectBank = "建设银行";
		                                break; 
		                            case 5:  
		                            	SelectBankText.setText("招商银行");
		                            	mySelectBank = "招商银行";
		                                break; 
		                            case 6:  
		                            	SelectBankText.setText("民生银行");
		                            	mySelectBank = "民生银行";
		                                break;
		                            default:  
		                                break;  
		                            }  
		                        }  
		                    })  
		            .setNegativeButton("取消", null)  
		            .show();          
			break;
		default:
			break;
		}
	}
	/**
	 * Fetches up to 500 ranked users for one sort key and finds the entry whose uname equals the
	 * login name. Its grade goes to the view for that key: "1", "2" or "3". If the user is not in
	 * the list, no view changes.
	 */
	private void getUserSort(final String bysort){
        RequestParams params = new RequestParams();
		params.put("pagesize", "500");
		params.put("bysort", bysort);
		
		HttpRequest.get("user/usersort/", params, new HttpRequest.HttpResponseHandler(this) {
			
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					JSONArray list = response.getJSONArray("list");
					Gson gson = new Gson();
					List<AgentUser> userSortList = gson.fromJson(list.toString(), 
							new TypeToken<List<AgentUser>>(){}.getType());
					AgentUser me = null;
					for (AgentUser user : userSortList) {
						// The first entry matching the login name wins, and the loop stops there.
						if (user.uname.equals(mApplication.getUserName(ProfileActivity.this))) {
							me = user;
							break;
						}
					}
					if (me == null) {
						return;
					}
					if ("1".equals(bysort)) {
						enegicValueView.setText(me.grad);
					} else if ("2".equals(bysort)) {
						reverenceValueView.setText(me.grad);
					} else if ("3".equals(bysort)) {
						// For key "3", an empty or null grade is shown as "0" rather than left
						// blank.
						me.grad = TextUtils.isEmpty(me.grad) ? "0" : me.grad;
						integralValueView.setText(me.grad);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Maps each circle to the type code passed to the ranking screen. Any other view id keeps the
	 * default "48".
	 */
	public void onCircleViewClicked(View view) {
		String type = "48";
		switch (view.getId()) {
		case R.id.enegic_circle:
			type = "48";
			break;
		case R.id.reverence_circle:
			type = "49";
			break;
		case R.id.integral_circle:
			type = "50";
			break;
		}
		Intent intent = new Intent(ProfileActivity.this, AgentRankMoreActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	//修改个人信息提示
	public void ShowDialogOneBtnfin(String title, String content, String btnName){
		// The layout is set on the dialog window after show(), replacing the dialog's own content.
		// An empty title or message hides that text view. The button cancels the dialog and then
		// finishes this activity.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.layout_tip_confirm);
		TextView Content = (TextView) window.findViewById(R.id.content);
		Content.setText(content);
		if(content.equals("")){
			Content.setVisibility(View.GONE);
		}
		
		TextView Title=(TextView)window.findViewById(R.id.title_tv);
		Title.setText(title);
		if(title.equals("")){
			Title.setVisibility(View.GONE);
		}
		
		Button ok = (Button) window.findViewById(R.id.btn_ok);
		ok.setText(btnName);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
				ProfileActivity.this.finish();
			}
		});
	}

	/**
	 * Sends the invite code, with the login name as "mobile". The server's "msg" is shown for
	 * every success response. Only when "returnvalue" is "true" does the label show the returned
	 * company name and the unbind link appear. A failed request shows a generic retry dialog.
	 */
	private void bindingAgentCorp(String inviteCode) {
		RequestParams params = new RequestParams();
		params.put("ycode", inviteCode);
		params.put("mobile", mApplication.getUserName(this));
		HttpRequest.get("user/regcompany/", params, new HttpRequest.HttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					ShowDialogOneBtn("",response.getString("msg"),"关闭");
					if (response.getString("returnvalue").equals("true")) {
						AddAgentCorpText.setText(response.getString("cname"));
						AgentDelText.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}
			@Override
			public void onFailure(JSONObject response) {
				super.onFailure(response);
				ShowDialogOneBtn("","操作失败, 请重试！","关闭");
			}
		});
	}
	/**
	 * Unbinds the company for the login name and shows the server message. When "returnvalue" is
	 * "true", the label is reset and the unbind link hidden.
	 */
	private void bindingAgentCorpDel() {
		RequestParams params = new RequestParams();
		params.put("mobile", mApplication.getUserName(this));
		HttpRequest.get("user/unregcompany/", params, new HttpRequest.HttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					ShowDialogOneBtn("",response.getString("msg"),"关闭");
					if (response.getString("returnvalue").equals("true")) {
						AddAgentCorpText.setText("您当前未绑定代理公司");
						AgentDelText.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}
			@Override
			public void onFailure(JSONObject response) {
				super.onFailure(response);
				ShowDialogOneBtn("","操作失败, 请重试！","关闭");
			}
		});
	}
	/**
	 * Submits a building-binding audit request. A trimmed "true" result marks the building
	 * pending, reveals the introduction editor and unbind link, stores the id, and blocks further
	 * selection. Unlike the company calls, this one shows fixed texts rather than the server's
	 * message.
	 */
	private void bindingBuilding(final String buildingId,final String buildingName) {
        RequestParams params = new RequestParams();
		params.put("buildingid", buildingId);
		params.put("usermobile",mApplication.getUserName(this));
		HttpRequest.get("pconsultant/pconsultant_audit/", params, new HttpRequest.HttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					if (response.getString("returnvalue").trim().equals("true")) {
						AddBuildingText.setText(buildingName+"(审核中)");
						PcInfoEdit.setVisibility(View.VISIBLE);
						CounselorDelText.setVisibility(View.VISIBLE);
						BuildingId=buildingId;
						BUILDINGTEXTCANCLICK=0; //楼盘申请时不能再去选择楼盘
						ShowDialogOneBtn("","绑定楼盘申请已提交，请等待审核通过\n现在您可以填写自我介绍与接待宣言了！","确定");
					} else {
						ShowDialogOneBtn("","操作失败, 请重试！","关闭");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(JSONObject response) {
				super.onFailure(response);
				ShowDialogOneBtn("","操作失败, 请重试！","关闭");
			}
		});
	}
	/**
	 * Asks the server to drop the counselor binding and shows its message. When "returnvalue" is
	 * "true", the label is reset, the related views are hidden, and building selection is allowed
	 * again.
	 */
	private void bindingCounselorDel(String buildingid) {
		RequestParams params = new RequestParams();
		params.put("usermobile", mApplication.getUserName(this));
		params.put("buildingid", buildingid);
		HttpRequest.get("pconsultant/pconsultant_unaudit/", params, new HttpRequest.HttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					ShowDialogOneBtn("",response.getString("msg"),"关闭");
					if (response.getString("returnvalue").equals("true")) {
						AddBuildingText.setText("您当前未绑定楼盘");
						CounselorDelText.setVisibility(View.GONE);
						PcInfoEdit.setVisibility(View.GONE);
						BUILDINGTEXTCANCLICK=1;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}
			@Override
			public void onFailure(JSONObject response) {
				super.onFailure(response);
				ShowDialogOneBtn("","操作失败, 请重试！","关闭");
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles the building search result. Names and ids are each joined with ", ". Example:
		// names ["A","B"] and ids ["7","9"] give "A, B" and "7, 9". If either array is null or
		// empty, the method returns and sends no request.
		if (requestCode == 300) {
			if (resultCode == RESULT_OK && data != null) {
				String[] aimBuildings = data.getStringArrayExtra("building_names");
				if (aimBuildings == null || aimBuildings.length == 0) return;
				String buildingNames = null;
				for (String building : aimBuildings) {
					if (buildingNames == null) {
						buildingNames = building;
					} else {
						buildingNames += ", " + building;
					}
				}
				// The same array variable is reused for the id list, since the names are already
				// joined.
				aimBuildings = data.getStringArrayExtra("building_ids");
				if (aimBuildings == null || aimBuildings.length == 0) return;
				String buildingIds = null;
				for (String id : aimBuildings) {
					if (buildingIds == null) {
						buildingIds = id;
					} else {
						buildingIds += ", " + id;
					}
				}
				AddBuildingId = buildingIds;
				bindingBuilding(AddBuildingId, buildingNames);
			}
		}
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Paired with onPause so the analytics library can record when this screen is in the
	    // foreground.
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
}
