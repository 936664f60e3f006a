/*
 * Shows one deposit order's details and the actions allowed for its status. The status comes from
 * the "title" intent extra: initViews sets it as the title, and updateOrderingInfo then shows,
 * hides or relabels the action rows by comparing getTitle() with fixed status labels. initEvents
 * fetches the order using the paydepositid, flag and nstate extras. The reply is parsed into
 * mPayDepositInfo, which updatePayDepositInfo renders and the click handlers later read. onClick
 * serves the three call icons, and onOrderingClick dispatches the action buttons, some of which
 * send further requests or open other screens.
 */
package com.obnevel.recommend.activities.personcenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.pattern.util.HttpRequest;
import android.pattern.widget.BottomPopupWindow;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.obnevel.recommend.data.PayDepositInfo;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderingDetailActivity extends BaseRecommendActivity implements View.OnClickListener{

	/**
	 * Assigned only in getPayDepositInfo's reply; updatePayDepositInfo, onClick and
	 * onOrderingClick all read it.
	 */
	private PayDepositInfo mPayDepositInfo;
	/**
	 * Starts true and is set false only by updatePayDepositInfo, for looktype "0" with flag "1".
	 * Its value at tap time is what FollowUpActivity receives as "allow_followup".
	 */
	private boolean mAllowToWriteFollowUp=true;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordering_detail);
		initViews();
		initEvents();
	}
	@Override
	protected void initViews() {
		String title=getIntent().getStringExtra("title");
		setTitle(title);
		// Depends only on the title set on the line above and runs before any order data exists;
		// swapping these two calls would compare against the previous title.
		updateOrderingInfo();
	}
	
	/**
	 * Must run only after mPayDepositInfo is assigned. The three call icons get this activity as
	 * listener only here, and each is hidden when its number is empty, so onClick is reached only
	 * after the data arrived and only for icons that have a number.
	 */
	private void updatePayDepositInfo(){
		TextView recommendedNameTV=(TextView)findViewById(R.id.recommended_name);
		recommendedNameTV.setText(mPayDepositInfo.reuname);
		TextView recommendedPhoneTV=(TextView)findViewById(R.id.recommended_phone);
		recommendedPhoneTV.setText(mPayDepositInfo.contactway);
		findViewById(R.id.recommended_call_phone).setOnClickListener(this);
		if(TextUtils.isEmpty(mPayDepositInfo.contactway)){
			findViewById(R.id.recommended_call_phone).setVisibility(View.GONE);
		}
		TextView recommendedAgeTV=(TextView)findViewById(R.id.recommended_age);
		recommendedAgeTV.setText(mPayDepositInfo.age);
		TextView recommendedJobTV=(TextView)findViewById(R.id.recommended_job);
		recommendedJobTV.setText(mPayDepositInfo.job);
		TextView recommendedAssetTV=(TextView)findViewById(R.id.recommended_asset);
		recommendedAssetTV.setText(mPayDepositInfo.asset);
		TextView recommendedCityTV=(TextView)findViewById(R.id.recommended_city);
		// The two fields are joined with a space; concatenation turns a null field into "null", so
		// a null province shows as "null" before the city.
		recommendedCityTV.setText(mPayDepositInfo.province+" "+mPayDepositInfo.city);
		TextView buyLocationTV=(TextView)findViewById(R.id.buy_location);
		buyLocationTV.setText(mPayDepositInfo.yxprovince+" "+mPayDepositInfo.yxcity);
		TextView aimBuildingTV=(TextView)findViewById(R.id.aim_building);
		aimBuildingTV.setText(mPayDepositInfo.buildname);
		TextView buyReasonTV=(TextView)findViewById(R.id.buy_reason);
		buyReasonTV.setText(mPayDepositInfo.aim);
		TextView payMethodTV=(TextView)findViewById(R.id.pay_method);
		// paytype and the getMoneyRange result are joined with no separator.
		payMethodTV.setText(mPayDepositInfo.paytype+getMoneyRange(mPayDepositInfo.moneyrange));
		TextView lookBuildingMethodTV=(TextView)findViewById(R.id.look_building_method);
		// Only "0" and "1" set a label; any other looktype leaves the view's layout text.
		if("0".equals(mPayDepositInfo.looktype)){
			lookBuildingMethodTV.setText("委托带看");
		}else if("1".equals(mPayDepositInfo.looktype)){
			lookBuildingMethodTV.setText("亲自带看");
		}
		
		TextView recommenderTV=(TextView)findViewById(R.id.recommender);
		recommenderTV.setText(mPayDepositInfo.username);
		TextView recommenderPhoneTV=(TextView)findViewById(R.id.recommender_phone);
		recommenderPhoneTV.setText(mPayDepositInfo.userbile);
		ImageView recommenderCallPhoneIV=(ImageView)findViewById(R.id.recommender_call_phone);
		recommenderCallPhoneIV.setOnClickListener(this);
		if(TextUtils.isEmpty(mPayDepositInfo.userbile)){
			recommenderCallPhoneIV.setVisibility(View.GONE);
		}
		
		TextView bringerTV=(TextView)findViewById(R.id.bringer);
		bringerTV.setText(mPayDepositInfo.jjrname);
		TextView bringerPhoneTV=(TextView)findViewById(R.id.bringer_phone);
		bringerPhoneTV.setText(mPayDepositInfo.jjrbile);
		ImageView bringerCallPhoneIV=(ImageView)findViewById(R.id.bringer_call_phone);
		bringerCallPhoneIV.setOnClickListener(this);
		if(TextUtils.isEmpty(mPayDepositInfo.jjrbile)){
			bringerCallPhoneIV.setVisibility(View.GONE);
		}
		
		// The bring section is hidden for flag "3" or for the 重分配 and 未分配 titles, the same two
		// titles that updateOrderingInfo groups together.
		if (mPayDepositInfo.flag.equals("3")||"重分配".equals(getTitle())||"未分配".equals(getTitle())){
			findViewById(R.id.bring_container).setVisibility(View.GONE);
		}
		
		TextView guestLevelTV=(TextView)findViewById(R.id.guest_level);
		String guestLevel=getCustormerLevel(mPayDepositInfo.purchase);
		// When getCustormerLevel yields null or empty for purchase, the whole level row is removed
		// rather than showing a blank value.
		if(TextUtils.isEmpty(guestLevel)){
			findViewById(R.id.guest_level_container).setVisibility(View.GONE);
		}else{
			guestLevelTV.setText(guestLevel);
		}
		TextView buildingNameTV=(TextView)findViewById(R.id.building_name);
		buildingNameTV.setText(mPayDepositInfo.sname);
		TextView roomNumberTV=(TextView)findViewById(R.id.room_number);
		roomNumberTV.setText(mPayDepositInfo.roomnumber);
		TextView depositTV=(TextView)findViewById(R.id.deposit);
		// Amounts get a "元" suffix and point gets a "%" suffix, e.g. point "1.5" shows "1.5%".
		depositTV.setText(mPayDepositInfo.deposit+"元");
		TextView totalPriceTV=(TextView)findViewById(R.id.total_price);
		totalPriceTV.setText(mPayDepositInfo.price+"元");
		TextView pointTV=(TextView)findViewById(R.id.point);
		pointTV.setText(mPayDepositInfo.point+"%");
		TextView commissionTV=(TextView)findViewById(R.id.commission);
		commissionTV.setText(mPayDepositInfo.commission+"元");
		
		// Runs after updateOrderingInfo, so it overrides the status-based setup. For looktype "0"
		// with flag "1", four action buttons are disabled and dimmed to 0.3 alpha, and follow-up
		// writing is switched off. The follow-up button itself stays enabled, so the record can
		// still be opened.
		if("0".equals(mPayDepositInfo.looktype)&&"1".equals(mPayDepositInfo.flag)){
			mAllowToWriteFollowUp=false;
			Button nextBtn=(Button)findViewById(R.id.next);
			nextBtn.setEnabled(false);
			nextBtn.setAlpha(0.3f);
			Button modifyBtn=(Button)findViewById(R.id.modify);
			modifyBtn.setEnabled(false);
			modifyBtn.setAlpha(0.3f);
			Button forwardBtn=(Button)findViewById(R.id.forward);
			forwardBtn.setEnabled(false);
			forwardBtn.setAlpha(0.3f);
			Button reportAgainBtn=(Button)findViewById(R.id.report_again);
			reportAgainBtn.setEnabled(false);
			reportAgainBtn.setAlpha(0.3f);
		}
	}

	@Override
	protected void initEvents() {
		// Missing extras come back from getStringExtra as null and are passed on into the request
		// as such.
		String paydepositid  =getIntent().getStringExtra("paydepositid");
		String flag=getIntent().getStringExtra("flag");
		String nstate=getIntent().getStringExtra("nstate");
		getPayDepositInfo(paydepositid,flag,nstate);
	}
	
	private void getPayDepositInfo(String paydepositid,String flag,String nstate){
		RequestParams params = new RequestParams();
		params.put("paydepositid", paydepositid);
		params.put("flag", flag);
		params.put("nstate", nstate);
		HttpRequest.get("paydeposit/paydepositinfo/", params, new HttpRequest.HttpResponseHandler(OrderingDetailActivity.this) {
			@Override
	        public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Gson gson=new Gson();
				// Gson maps the whole reply object onto PayDepositInfo by field name. This handler
				// has no try block and no onFailure override, so a failed request leaves
				// mPayDepositInfo null and the views as laid out.
				mPayDepositInfo = gson.fromJson(response.toString(), new TypeToken<PayDepositInfo>(){}.getType());
				updatePayDepositInfo();
	        }
		});
	}
	
	@Override
    public void onClick(View v) {
		// An id without a case keeps this empty string.
		String phoneNumber="";
        switch (v.getId()) {
	        case R.id.recommender_call_phone:
	            phoneNumber=mPayDepositInfo.userbile;
	        	break;
	        case R.id.bringer_call_phone:
	        	phoneNumber=mPayDepositInfo.jjrbile;
	        	break;
	        case R.id.recommended_call_phone:
	        	phoneNumber=mPayDepositInfo.contactway;
	        	break;
	        default:
        	break;
        }
        // The popup, anchored on root_view, is created after the switch for every id and receives
        // whichever number was picked.
        new BottomPopupWindow().popUpFromBottom(OrderingDetailActivity.this,findViewById(R.id.root_view),phoneNumber);
    }
	
	/**
	 * Sets the action rows from the status title alone; titles not listed keep the layout's
	 * defaults. For 未分配 and 重分配, the next, follow-up and forward rows are removed, and the modify
	 * row is restyled orange at half opacity.
	 */
	private void updateOrderingInfo(){
		Button nextBtn=(Button)findViewById(R.id.next);
		TextView nextDetailView=(TextView)findViewById(R.id.next_detail);
		ViewGroup nextContainer=(ViewGroup)findViewById(R.id.next_container);
		
		Button followUpBtn=(Button)findViewById(R.id.follow_up);
		TextView followUpDetailView=(TextView)findViewById(R.id.follow_up_detail);
		ViewGroup followUpContainer=(ViewGroup)findViewById(R.id.follow_up_container);
		
		Button modifyBtn=(Button)findViewById(R.id.modify);
		TextView modifyDetailView=(TextView)findViewById(R.id.modify_detail);
		ViewGroup modifyContainer=(ViewGroup)findViewById(R.id.modify_container);
		
		Button forwardBtn=(Button)findViewById(R.id.forward);
		TextView forwardDetailView=(TextView)findViewById(R.id.forward_detail);
		ViewGroup forwardContainer=(ViewGroup)findViewById(R.id.forward_container);
		
		Button reportAgainBtn=(Button)findViewById(R.id.report_again);
		TextView reportAgainDetailView=(TextView)findViewById(R.id.report_again_detail);
		ViewGroup reportAgainContainer=(ViewGroup)findViewById(R.id.report_again_container);
		
		if("未分配".equals(getTitle())||"重分配".equals(getTitle())){
			nextContainer.setVisibility(View.GONE);
			followUpContainer.setVisibility(View.GONE);
			forwardContainer.setVisibility(View.GONE);
			modifyBtn.setBackgroundResource(R.drawable.orange_real_rectangle);	
			modifyDetailView.setTextColor(getResources().getColor(R.color.orange));
			modifyContainer.setAlpha(0.5f);
		}else if("已电联".equals(getTitle())){
			nextDetailView.setText("看房前向项目管家申请楼盘报备, 必须等待报备通过后看房才有效");
		}else if("已交定待确认".equals(getTitle())){
			// The confirmation-pending and deal-confirmed titles relabel next as "无操作" with an
			// explanatory hint, and the later ones also remove forward and modify.
			nextBtn.setText("无操作");
			nextDetailView.setText("将开发商提供的《成交确认单》交项目管家后, 等待管家确认操作");
		}else if("已交定已确认".equals(getTitle())){
			forwardContainer.setVisibility(View.GONE);
		}else if("已成交待确认".equals(getTitle())){
			nextBtn.setText("无操作");
			nextDetailView.setText("请静待项目管家与开发商核实客户已交完款、办完手续, 达到结佣条件");
			forwardContainer.setVisibility(View.GONE);
			modifyContainer.setVisibility(View.GONE);
		}else if("已成交已确认".equals(getTitle())){
			nextBtn.setText("无操作");
			nextDetailView.setText("恭喜您成交！请致电荐客宝客服提交银行卡、身份证信息进行实名认证以备结佣, 已经交过的请静候荐客宝财务与您确认结佣");
			forwardContainer.setVisibility(View.GONE);
			modifyContainer.setVisibility(View.GONE);
		}else if("已结算".equals(getTitle())){
			nextContainer.setVisibility(View.GONE);
			forwardContainer.setVisibility(View.GONE);
			modifyContainer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Every branch but "next" on other titles reads mPayDepositInfo, which is null until the order
	 * reply arrives; until then a tap does nothing.
	 */
	public void onOrderingClick(View view) {
		if (mPayDepositInfo == null) {
			return;
		}
		Intent intent = new Intent();
		switch (view.getId()) {
		// next acts only under the "已交定已确认" title, where it calls chengJiao; under any other title
		// the tap is ignored.
		case R.id.next:
			if("已交定已确认".equals(getTitle())){
				chengJiao(mPayDepositInfo.paydepositid);
			}
			break;
		case R.id.follow_up:
			intent.putExtra("recommendid", mPayDepositInfo.recommendid);
			intent.putExtra("contactway", mPayDepositInfo.contactway);
			// Passes the flag computed in updatePayDepositInfo, so follow-up writing is off for
			// orders with looktype "0" and flag "1".
			intent.putExtra("allow_followup", mAllowToWriteFollowUp);
			intent.setClass(OrderingDetailActivity.this, FollowUpActivity.class);
            startActivity(intent);
			
			break;
		case R.id.modify:
			Gson gson=new Gson();
			// The order is serialised back to JSON with Gson and passed whole as "recommendinfo",
			// together with type 2, to RecommendGuestActivity.
			String recommendinfo = gson.toJson(mPayDepositInfo, new TypeToken<PayDepositInfo>(){}.getType());
			intent.putExtra("recommendinfo", recommendinfo);
			intent.putExtra("type", 2);
			intent.setClass(OrderingDetailActivity.this, RecommendGuestActivity.class);
            startActivity(intent);
			
			break;
		case R.id.forward:
			// Forward here and delete below each ask for confirmation first. Only the confirm
			// button sends a request, using recommendid for forward and reportid for delete.
			showAlertDialog("", "确定要转让？", "取消", new DialogInterface.OnClickListener() {
				
	        	@Override
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();    
	            }
	        }, "确定", new DialogInterface.OnClickListener() {
				
	        	@Override
	            public void onClick(DialogInterface dialog, int which) {
					zhuanRang(mPayDepositInfo.recommendid);
					dialog.dismiss();
	            }
	        });
			break;
		case R.id.report_again:
			// Unlike forward and delete, report again runs at once with no confirmation.
			reportAgain(mPayDepositInfo.reportid);
			break;
		case R.id.delete:
			showAlertDialog("", "确定要删除报备？", "取消", new DialogInterface.OnClickListener() {
				
	        	@Override
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();    
	            }
	        }, "确定", new DialogInterface.OnClickListener() {
				
	        	@Override
	            public void onClick(DialogInterface dialog, int which) {
					deleteReport(mPayDepositInfo.reportid);
					dialog.dismiss();
	            }
	        });
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends paydepositid to paydeposit/ycjdqr/. The reply's "returnvalue" chooses between a
	 * success dialog and a failure toast, and a failed request gives a toast that asks to retry.
	 */
	private void chengJiao(String paydepositid){
		RequestParams params = new RequestParams();
        params.put("paydepositid", paydepositid);
        HttpRequest.get("paydeposit/ycjdqr/", params, new HttpRequest.HttpResponseHandler(OrderingDetailActivity.this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
					// A missing returnvalue, or one that is neither a boolean nor a "true"/"false"
					// string, throws JSONException. The catch only prints it, so the user sees
					// neither the dialog nor a toast.
					Boolean	result = response.getBoolean("returnvalue");
					if(result){
						showAlertDialog("", "操作成功!", "确定", new DialogInterface.OnClickListener() {
					        @Override
					        public void onClick(DialogInterface dialog, int which) {
					        	// Confirming opens MyGuestActivity with the "fragment" extra set
					        	// to 2; this activity is not finished, so it stays on the back
					        	// stack.
					        	Intent intent = new Intent();
                				intent.putExtra("fragment",2);
                				intent.setClass(OrderingDetailActivity.this, MyGuestActivity.class);
                	            startActivity(intent);
					        }
					    });
					}else{
						showCustomToast("设置为已交房款状态失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
            @Override
            public void onFailure(JSONObject response){
            	super.onFailure(response);
            	showCustomToast("设置为已交房款状态失败, 请重试.");
            }
        });
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Paired with MobclickAgent.onPause in onPause, so the analytics library sees each visible
	    // period of this order screen.
	    MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	
}
