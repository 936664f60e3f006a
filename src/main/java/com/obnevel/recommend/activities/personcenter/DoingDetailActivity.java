/*
 * Shows one recommendation record and the actions allowed on it, chosen by the screen title passed
 * in the launching intent. onCreate sets up the action rows from the title and the nstate extra,
 * and reads the record id and flag. Every onResume fetches the record again, fills the detail
 * views from it, and may lock buttons. mRecommendInfo is shared by the response handler and the
 * click handlers, and stays null until the first response arrives. Action clicks open other
 * screens, send the phoned call, or confirm a transfer.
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
import com.obnevel.recommend.data.RecommendInfo;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class DoingDetailActivity extends BaseRecommendActivity implements View.OnClickListener {

    /**
     * Read from the intent in initEvents and sent with every detail request in onResume.
     */
    private String mRecommendId;
    private String mFlag;
    /**
     * Replaced on each successful reload; onDoingClick guards against it being null for every
     * action except forward.
     */
    private RecommendInfo mRecommendInfo;
    /**
     * Read in updateDoingInfo, checked against "3000" and "3100", and forwarded to the edit
     * screen.
     */
    private String nstate;
    /**
     * Only ever set to false, in updateRecommendInfo, so once a record is locked it stays locked
     * for this activity instance; sent to FollowUpActivity as allow_followup.
     */
    private boolean mAllowToWriteFollowUp = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doing_detail);        
        // initViews runs before initEvents, so updateDoingInfo may use only the title and nstate
        // extras; the id and flag are read next, still before onResume needs them.
        initViews();
        initEvents();        
    }

    @Override
    protected void initViews() {
        // The title drives the branches in updateDoingInfo, updateRecommendInfo and onDoingClick,
        // so it must be set before updateDoingInfo runs.
        setTitle(getIntent().getStringExtra("title"));   
        updateDoingInfo();
    }

    /**
     * Called only from the detail response, so mRecommendInfo is set here; it runs again on each
     * resume, so view changes made here are applied again on every reload.
     */
    private void updateRecommendInfo() {
        TextView recommendedName = (TextView) findViewById(R.id.recommended_name);
        recommendedName.setText(mRecommendInfo.reuname);
        TextView recommendedPhone = (TextView) findViewById(R.id.recommended_phone);
        recommendedPhone.setText(mRecommendInfo.contactway);
        // A call icon whose number is empty is hidden, so it cannot open the popup with an empty
        // number.
        findViewById(R.id.recommended_call_phone).setOnClickListener(this);
        if (TextUtils.isEmpty(mRecommendInfo.contactway)) {
            findViewById(R.id.recommended_call_phone).setVisibility(View.GONE);
        }
        TextView recommendedAge = (TextView) findViewById(R.id.recommended_age);
        recommendedAge.setText(mRecommendInfo.age);
        TextView recommendedJob = (TextView) findViewById(R.id.recommended_job);
        recommendedJob.setText(mRecommendInfo.job);
        TextView recommendedAsset = (TextView) findViewById(R.id.recommended_asset);
        recommendedAsset.setText(mRecommendInfo.asset);
        TextView recommendedCity = (TextView) findViewById(R.id.recommended_city);
        // Province and city are joined with one space, so "X" and "Y" show as "X Y".
        recommendedCity.setText(new StringBuilder(String.valueOf(mRecommendInfo.province)).append(" ").append(mRecommendInfo.city).toString());
        TextView buyLocation = (TextView) findViewById(R.id.buy_location);
        buyLocation.setText(new StringBuilder(String.valueOf(mRecommendInfo.yxprovince)).append(" ").append(mRecommendInfo.yxcity).toString());
        TextView aimBuilding = (TextView) findViewById(R.id.aim_building);
        aimBuilding.setText(mRecommendInfo.buildname);
        TextView buyReason = (TextView) findViewById(R.id.buy_reason);
        buyReason.setText(mRecommendInfo.aim);
        TextView payMethod = (TextView) findViewById(R.id.pay_method);
        // The payment type is followed directly by whatever getMoneyRange returns for the range
        // code, with no separator.
        payMethod.setText(new StringBuilder(String.valueOf(mRecommendInfo.paytype)).append(getMoneyRange(mRecommendInfo.moneyrange)).toString());
        TextView lookBuildingMethod = (TextView) findViewById(R.id.look_building_method);
        // Only "0" and "1" set a label; any other value leaves the layout's own text.
        if ("0".equals(mRecommendInfo.looktype)) {
            lookBuildingMethod.setText("委托带看");
        } else if ("1".equals(mRecommendInfo.looktype)) {
            lookBuildingMethod.setText("亲自带看");
        }
        TextView recommender = (TextView) findViewById(R.id.recommender);
        recommender.setText(mRecommendInfo.username);
        TextView recommenderPhone = (TextView) findViewById(R.id.recommender_phone);
        recommenderPhone.setText(mRecommendInfo.userbile);
        ImageView recommenderCallPhone = (ImageView) findViewById(R.id.recommender_call_phone);
        recommenderCallPhone.setOnClickListener(this);
        if (TextUtils.isEmpty(mRecommendInfo.userbile)) {
            recommenderCallPhone.setVisibility(View.GONE);
        }
        TextView bringer = (TextView) findViewById(R.id.bringer);
        bringer.setText(mRecommendInfo.jjrname);
        TextView bringerPhone = (TextView) findViewById(R.id.bringer_phone);
        bringerPhone.setText(mRecommendInfo.jjrbile);
        ImageView bringerCallPhone = (ImageView) findViewById(R.id.bringer_call_phone);
        bringerCallPhone.setOnClickListener(this);
        if (TextUtils.isEmpty(mRecommendInfo.jjrbile)) {
            bringerCallPhone.setVisibility(View.GONE);
        }
        // A flag of "3", or the titles "重分配" or "未分配", hides the bring_container section.
        if (mRecommendInfo.flag.equals("3") || "重分配".equals(getTitle()) || "未分配".equals(getTitle())) {
            findViewById(R.id.bring_container).setVisibility(View.GONE);
        }
        TextView guestLevel = (TextView) findViewById(R.id.guest_level);
        // An empty level from getCustormerLevel hides the whole row instead of showing a blank
        // value.
        String level = getCustormerLevel(mRecommendInfo.purchase);
        if (TextUtils.isEmpty(level)) {
            findViewById(R.id.guest_level_container).setVisibility(View.GONE);
        } else {
            guestLevel.setText(level);
        }
        // 若为委托带看且flag为1则只能浏览，不能做任何操作
        if ("0".equals(mRecommendInfo.looktype) && "1".equals(mRecommendInfo.flag)) {
            mAllowToWriteFollowUp = false;
            Button nextBtn = (Button) findViewById(R.id.next);
            nextBtn.setEnabled(false);
            nextBtn.setAlpha(0.3f);
            
            Button modifyBtn = (Button) findViewById(R.id.modify);
            if (!"未分配".equals(getTitle())) {
                modifyBtn.setEnabled(false);
                modifyBtn.setAlpha(0.3f);
            }
            
            Button forwardBtn = (Button) findViewById(R.id.forward);
            forwardBtn.setEnabled(false);
            forwardBtn.setAlpha(0.3f);
        }
    }
    
    @Override
    protected void initEvents() {
        // onResume passes both values to getRecommendInfo.
        mRecommendId = getIntent().getStringExtra("recommendid");
        mFlag = getIntent().getStringExtra("flag");
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // This runs on the first resume too, and again after returning from screens opened here,
        // so changes made there are shown.
        getRecommendInfo(mRecommendId, mFlag);
        
        MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    private void getRecommendInfo(String recommendid, String flag) {
        RequestParams params = new RequestParams();
        params.put("recommendid", recommendid);
        params.put("flag", flag);
        // The whole response object is parsed as one RecommendInfo; no failure callback is
        // overridden here.
        HttpRequest.get("recommend/recommendinfo/", params, new HttpRequest.HttpResponseHandler(this) {
            
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Gson gson = new Gson();
                mRecommendInfo = gson.fromJson(response.toString(), new TypeToken<RecommendInfo>() {}.getType());
                updateRecommendInfo();
            }
        });
    }
    
    @Override
    public void onClick(View view) {
        // Each call icon picks its own number field; an id matching no case passes the empty
        // string to the popup.
        String phoneNumber = "";
        switch (view.getId()) {
        case R.id.recommender_call_phone:
            phoneNumber = mRecommendInfo.userbile;
            break;
        case R.id.bringer_call_phone:
            phoneNumber = mRecommendInfo.jjrbile;
            break;
        case R.id.recommended_call_phone:
            phoneNumber = mRecommendInfo.contactway;
            break;
        }
        new BottomPopupWindow().popUpFromBottom(this, findViewById(R.id.root_view), phoneNumber);
    }
    
    /**
     * Sets up the four action rows from the title alone, before any record exists. "未分配" and "重分配"
     * hide next, forward and follow-up and turn modify orange; "重分配" also dims and disables
     * modify. "已电联" only changes the hint text under next.
     */
    private void updateDoingInfo() {
        Button nextBtn = (Button) findViewById(R.id.next);
        TextView nextDetailView = (TextView) findViewById(R.id.next_detail);
        ViewGroup nextContainer = (ViewGroup) findViewById(R.id.next_container);
        Button followUpBtn = (Button) findViewById(R.id.follow_up);
        TextView followUpDetailView = (TextView) findViewById(R.id.follow_up_detail);
        ViewGroup followUpContainer = (ViewGroup) findViewById(R.id.follow_up_container);
        Button modifyBtn = (Button) findViewById(R.id.modify);
        TextView modifyDetailView = (TextView) findViewById(R.id.modify_detail);
        ViewGroup modifyContainer = (ViewGroup) findViewById(R.id.modify_container);
        Button forwardBtn = (Button) findViewById(R.id.forward);
        TextView forwardDetailView = (TextView) findViewById(R.id.forward_detail);
        ViewGroup forwardContainer = (ViewGroup) findViewById(R.id.forward_container);
        if ("未分配".equals(getTitle()) || "重分配".equals(getTitle())) {
            nextContainer.setVisibility(View.GONE);
            forwardContainer.setVisibility(View.GONE);
            modifyBtn.setBackgroundResource(R.drawable.orange_real_rectangle);
            modifyDetailView.setTextColor(getResources().getColor(R.color.orange));
            if ("重分配".equals(getTitle())) {
                modifyContainer.setAlpha(0.5f);
                modifyBtn.setEnabled(false);
            }
            followUpContainer.setVisibility(View.GONE);
        } else if ("已电联".equals(getTitle())) {
            nextDetailView.setText("看房前向项目管家申请楼盘报备, 必须等待报备通过后看房才有效");
        }
        nstate = getIntent().getStringExtra("nstate");
        // nstate "3000" or "3100" hides the whole root container, whatever the title.
        if (nstate.equals("3000") || nstate.equals("3100")) {
            findViewById(R.id.root_container).setVisibility(View.GONE);
        }
    }
    
    /**
     * The next button depends on the title: "已分配" marks the record as phoned, "已电联" opens the
     * report request with the record's aidchild as aim_city_id, and any other title does nothing.
     */
    public void onDoingClick(View view) {
        // Until the record has loaded, only forward, which needs just the id, does anything.
        if (mRecommendInfo == null && view.getId() != R.id.forward) {
            return;
        }
        Intent intent = new Intent();
        switch (view.getId()) {
        case R.id.next:
            if ("已分配".equals(getTitle())) {
                dianLian();
            } else if ("已电联".equals(getTitle())) {
                intent.setClass(this, ReportRequestActivity.class);
                intent.putExtra("recommendid", mRecommendId);
                intent.putExtra("aim_city_id", mRecommendInfo.aidchild);
                startActivity(intent);
            }
            break;
        case R.id.follow_up:
            intent.putExtra("recommendid", mRecommendId);
            intent.putExtra("contactway", mRecommendInfo.contactway);
            // Carries the lock computed in updateRecommendInfo, so the follow-up screen gets false
            // for read-only records.
            intent.putExtra("allow_followup", mAllowToWriteFollowUp);
            intent.setClass(this, FollowUpActivity.class);
            startActivity(intent);
            break;
        case R.id.modify:
            Gson gson = new Gson();
            // The whole record is serialized to JSON, so the edit screen gets every field along
            // with nstate.
            String recommendinfo = gson.toJson(mRecommendInfo, new TypeToken<RecommendInfo>() {}.getType());
            intent.putExtra("recommendinfo", recommendinfo);
            intent.putExtra("nstate", nstate);
            intent.setClass(this, RecommendGuestActivity.class);
            startActivity(intent);
            break;
        case R.id.forward:
            // The transfer runs only after the confirm button is pressed; cancel just dismisses
            // the dialog.
            showAlertDialog("", "确定要转让？", "取消", new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, "确定", new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    zhuanRang(mRecommendId);
                    dialog.dismiss();
                }
            });
            break;
        }
    }
    
    /**
     * Sends the loaded record's own recommendid, not the intent extra, to the phoned endpoint.
     */
    private void dianLian() {
        RequestParams params = new RequestParams();
        params.put("recommendid", mRecommendInfo.recommendid);
        HttpRequest.get("recommend/dianlian/", params, new HttpRequest.HttpResponseHandler(this) {
            
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // A reply whose returnvalue is not exactly "true" shows the same retry toast as a
                // request failure.
                if (!"true".equals(response.optString("returnvalue"))) {
                    showCustomToast("电联失败, 请重试.");
                    return;
                }
                showAlertDialog("", "已标注已电联, 请在看房前一日或当天申请报备!\n请修改补充完善客户信息，或写跟进", "写跟进", new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.putExtra("recommendid", mRecommendId);
                        intent.putExtra("contactway", mRecommendInfo.contactway);
                        intent.setClass(DoingDetailActivity.this, FollowUpActivity.class);
                        startActivity(intent);
                        // This screen closes after the follow-up screen opens; the dialog has no
                        // second button.
                        finish();
                    }
                });
            }
            
            @Override
            public void onFailure(JSONObject response) {
                super.onFailure(response);
                showCustomToast("电联失败, 请重试.");
            }
        });
    }
}
