/*
 * Records house deposits against a recommendation. The user picks a building, fills in room
 * number, area, deposit and total price, and each entry is sent to the server and shown as a row
 * in a container. The start intent gives the recommendation id, which keys the deposit list
 * request, and a report id, which a building pick replaces; both travel as request parameters. An
 * add or delete changes the rows only when the reply's returnvalue is "true": an add reloads the
 * whole list, and a delete drops just its row. The save button is hidden until rows appear. It
 * submits all deposits for the report in one request, and the success dialog then closes the
 * screen.
 */
package com.obnevel.recommend.activities.personcenter;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.pattern.util.HttpRequest;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.obnevel.recommend.activities.recommendguest.SearchBuildingForPersonCenterActivity;
import com.obnevel.recommend.data.Deposit;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标题：交定金
 * UI： 增加交定单
 */
public class DepositActivity extends BaseRecommendActivity {
    private LinearLayout BackLL;
    private EditText mPriceEdit;
    private EditText mDepositCountEdit;
    private EditText mRoomSizeEdit;
    private EditText mRoomNumberEdit;
    private TextView mBuildingView;
    /**
     * Read from the same "commandid" extra as mRecommendid; this copy is forwarded to the building
     * search under the key "recommandid".
     */
    private String mCommandId;
    /**
     * Holds one inflated row per deposit; its child count decides whether the save button shows
     * and whether bulk submit may run.
     */
    private ViewGroup mDepositContainer;
    private Button saveBtn;
    /**
     * Query key for the deposit list request; no code in this class reassigns it after onCreate.
     */
    private String mRecommendid;
    /**
     * Sent as "reportid" by both the single add and the bulk submit; it starts as the intent's
     * value.
     */
    private String mReportId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);

        mRecommendid = getIntent().getStringExtra("commandid");
        mReportId = getIntent().getStringExtra("reportid");
        setTitle("交定金");

        // initViews must run first: initEvents sets a listener on mBuildingView, and
        // getDepositList touches the container and save button, all of which initViews looks up.
        initViews();
        initEvents();
    }


    @Override
    protected void initViews() {
        mBuildingView = (TextView) findViewById(R.id.building);
        mRoomNumberEdit = (EditText) findViewById(R.id.room_number);
        mRoomSizeEdit = (EditText) findViewById(R.id.room_size);
        mDepositCountEdit = (EditText) findViewById(R.id.deposit_count);
        mPriceEdit = (EditText) findViewById(R.id.price);
        mDepositContainer = (ViewGroup) findViewById(R.id.deposit_container);
        saveBtn = (Button) findViewById(R.id.save_btn);
        // Kept hidden until at least one row sits in the container.
        saveBtn.setVisibility(View.GONE);
        saveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitAllDeposits();
            }
        });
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
        mCommandId = getIntent().getStringExtra("commandid");
        mBuildingView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("recommandid",mCommandId);
                intent.setClass(DepositActivity.this,
                        SearchBuildingForPersonCenterActivity.class);
                // Request code 300 is matched in onActivityResult, which reads the picked building
                // names and ids back.
                startActivityForResult(intent,300);
            }
        });

        // Loads the deposits already saved under this recommendation, so the rows show as soon as
        // the screen opens.
        getDepositList();
    }
    /**
     * 提交所有定金
     */
    private void submitAllDeposits(){
        // An empty container means there is nothing to submit, so a prompt is shown and no request
        // is sent.
        if(mDepositContainer.getChildCount()==0){
            ShowDialogOneBtn("", "请添加报备信息", "关闭");
        }else{
            RequestParams params = new RequestParams();
            // Only the report id is sent. The rows on screen are not posted again, because each
            // was saved by its own add request.
            params.put("reportid", mReportId);
            HttpRequest.get("report/djadd_all/", params,
                    new HttpRequest.HttpResponseHandler(this) {

                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);

                            try {
                                String result = response
                                        .getString("returnvalue");
                                // Each known returnvalue maps to a dialog, and any other value
                                // shows nothing. Only "true" uses the dialog whose button also
                                // closes the screen.
                                if ("true".equals(result)) {
                                    ShowDialogOneBtnMoney("",
                                            "提交本次所有定金数据成功",
                                            "关闭");
                                } else if ("false".equals(result)) {
                                    ShowDialogOneBtn("",
                                            "提交本次所有定金数据失败",
                                            "关闭");
                                } else if ("exist".equals(result)) {
                                    ShowDialogOneBtn("",
                                            "失败，还未添加交定信息",
                                            "关闭");
                                }
                            } catch (JSONException e) {
                                // A reply without returnvalue is reported the same way as an
                                // explicit "false".
                                ShowDialogOneBtn("",
                                        "提交本次所有定金数据失败",
                                        "关闭");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(JSONObject response) {
                            super.onFailure(response);
                            ShowDialogOneBtn("",
                                    "提交本次所有定金数据失败",
                                    "关闭");

                        }


                    });
        }

    }
    /**
     * Has the public void (View) shape of a handler set through a layout's onClick attribute; it
     * ignores the view and goes straight to validation.
     */
    public void onAddClick(View view){
        submitDeposit();
    }
    private void submitDeposit(){
        // A building counts as chosen when the label is neither empty nor still the placeholder
        // prompt. Only then are the four fields checked, in order: the first empty one stops with
        // its own toast. The fields are checked for emptiness only, not for numeric content.
        if((!TextUtils.isEmpty(mBuildingView.getText().toString()))&&(!TextUtils.equals(mBuildingView.getText().toString(),"请选择楼盘"))){

            if (TextUtils.isEmpty(mRoomNumberEdit.getEditableText().toString())) {
                showCustomToast("请填写房间号！");
            } else if (TextUtils.isEmpty(mRoomSizeEdit.getEditableText()
                    .toString())) {
                showCustomToast("请填写房间大小！");
            } else if (TextUtils.isEmpty(mDepositCountEdit
                    .getEditableText().toString())) {
                showCustomToast("请填写定金数！");
            } else if (TextUtils.isEmpty(mPriceEdit.getEditableText()
                    .toString())) {
                showCustomToast("请填写总房款！");
            } else {
                addDeposit();
            }
        }else{
            showCustomToast("提交失败，请选择交定楼盘！");
        }

    }
    private void addDeposit() {
        RequestParams params = new RequestParams();
        params.put("reportid", mReportId);
        // Values go as typed, under the same names as the Deposit fields that
        // addToDepositContainer reads back from the list reply.
        params.put("roomnumber", mRoomNumberEdit.getEditableText().toString());
        params.put("areasize", mRoomSizeEdit.getEditableText().toString());
        params.put("deposit", mDepositCountEdit.getEditableText().toString());
        params.put("price", mPriceEdit.getEditableText().toString());
        HttpRequest.get("report/djadd/", params,
                new HttpRequest.HttpResponseHandler(this) {

                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);

                        try {
                            String result = response
                                    .getString("returnvalue");
                            if ("true".equals(result)) {
                                // On success the whole list is fetched again instead of a row
                                // being added locally. The row then carries the server's
                                // paydepositid, which delete needs.
                                getDepositList();
                            } else if ("false".equals(result)) {
                                ShowDialogOneBtn("", "添加定金失败",
                                        "关闭");
                            } else if ("repeat".equals(result)) {
                                // "repeat" is the answer for a room that already has a deposit;
                                // the form is left as filled.
                                ShowDialogOneBtn("",
                                        "添加定金失败，不能对同一个房间重复提交定金",
                                        "关闭");
                            }
                        } catch (JSONException e) {
                            ShowDialogOneBtn("", "报备申请失败",
                                    "关闭");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(JSONObject response) {
                        super.onFailure(response);
                        ShowDialogOneBtn("", "报备申请失败",
                                "关闭");

                    }

                });
    }

    private void getDepositList(){
        // This visibility reflects the rows shown before the refresh; addToDepositContainer makes
        // the button visible again for each row the reply adds.
        if(mDepositContainer.getChildCount()==0){
            saveBtn.setVisibility(View.GONE);
        }else{
            saveBtn.setVisibility(View.VISIBLE);
        }
        RequestParams params = new RequestParams();
        // Keyed by recommendation id rather than mReportId, so the query stays the same after a
        // building pick changes the report id.
        params.put("recommendid", mRecommendid);
        HttpRequest.get("report/djlist2/", params,
                new HttpRequest.HttpResponseHandler(this) {

                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        try {
                            JSONArray list = response.getJSONArray("list");
                            Gson gson=new Gson();
                            // The TypeToken subclass carries the List<Deposit> element type that
                            // erasure would drop, so Gson builds Deposit objects rather than maps.
                            List<Deposit> depositList= gson.fromJson(list.toString(),
                                    new TypeToken<List<Deposit>>(){}.getType());
                            // Cleared before refilling, so a reload after an add replaces the rows
                            // instead of appending duplicates.
                            mDepositContainer.removeAllViews();
                            for (final Deposit deposit:depositList){
                                addToDepositContainer(deposit);
                            }
                        } catch (JSONException e) {
                            // A reply without "list" throws before the clear, so the current rows
                            // stay as they were.
                            e.printStackTrace();
                        }
                    }


                });

    }

    private void addToDepositContainer(final Deposit item){
        // Inflated against the container to get its layout params, but not attached, because
        // addView below attaches it.
        final View child=mInflater
                .inflate(R.layout.layout_deposit_add_item,mDepositContainer,false);
        TextView buildingView=(TextView)child.findViewById(R.id.building);
        buildingView.setText("楼盘："+item.sname);
        TextView roomNumberView=(TextView)child.findViewById(R.id.room_number);
        roomNumberView.setText("房间号："+item.roomnumber);
        TextView roomSizeView=(TextView)child.findViewById(R.id.room_size);
        roomSizeView.setText("面积："+item.areasize);
        TextView depositView=(TextView)child.findViewById(R.id.deposit);
        // The pattern "0" prints whole numbers only: a deposit of 12345.67 shows as 12346, with
        // the fraction rounded away.
        DecimalFormat fDecimal=new DecimalFormat("0");
        depositView.setText("定金："+fDecimal.format(Double.valueOf(item.deposit)));
        TextView priceView=(TextView)child.findViewById(R.id.price);
        priceView.setText("总价："+fDecimal.format(Double.valueOf(item.price)));
        Button deleteBtn=(Button) child.findViewById(R.id.delete);
        deleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The listener keeps this row's view and id, so a successful delete removes
                // exactly this row without a reload.
                deleteDeposit(item.paydepositid,child);
            }
        });
        mDepositContainer.addView(child);
        saveBtn.setVisibility(View.VISIBLE);

    }
    protected void deleteDeposit(String paydepositid, final View child) {
        RequestParams params = new RequestParams();
        params.put("paydepositid", paydepositid);
        HttpRequest.get("report/djdel/", params,
                new HttpRequest.HttpResponseHandler(this) {

                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);

                        try {
                            String result = response.getString("returnvalue");
                            // The row goes only on "true". A "false" or an error shows a failure
                            // dialog and leaves it in place, and an unknown value does nothing.
                            if ("true".equals(result)) {
                                ShowDialogOneBtn("",
                                        "删除交定信息成功",
                                        "关闭");
                                mDepositContainer.removeView(child);
                                // Hides the save button once the last row is gone, matching the
                                // empty check in submitAllDeposits.
                                if(mDepositContainer.getChildCount()==0){
                                    saveBtn.setVisibility(View.GONE);
                                }else{
                                    saveBtn.setVisibility(View.VISIBLE);
                                }
                            } else if ("false".equals(result)) {
                                ShowDialogOneBtn("",
                                        "删除交定信息失败",
                                        "关闭");
                            }
                        } catch (JSONException e) {
                            ShowDialogOneBtn("",
                                    "删除交定信息失败",
                                    "关闭");
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(JSONObject response) {
                        super.onFailure(response);
                        ShowDialogOneBtn("",
                                "删除交定信息失败",
                                "关闭");

                    }
                });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the building picker's reply is handled. A cancel or a null intent leaves the label
        // and the report id unchanged.
        if (requestCode == 300) {
            if (resultCode == RESULT_OK && data != null) {
                String[] aimBuildings = data
                        .getStringArrayExtra("building_names");
                // Names and ids must both be present; if either array is missing or empty, the
                // method returns before any field changes.
                if (aimBuildings == null || aimBuildings.length == 0) {
                    return;
                }
                String names = null;
                // Joins with a comma and a space, so ["A", "B"] becomes "A, B"; a single pick is
                // used as is.
                for (String building : aimBuildings) {
                    if (names == null) {
                        names = building;
                    } else {
                        names = names + ", " + building;
                    }
                }
                // The array variable is reused for the ids, which are joined the same way as the
                // names.
                aimBuildings = data.getStringArrayExtra("building_ids");
                if (aimBuildings == null || aimBuildings.length == 0) {
                    return;
                }
                String ids = null;
                for (String building : aimBuildings) {
                    if (ids == null) {
                        ids = building;
                    } else {
                        ids = ids + ", " + building;
                    }
                }
                // A pick replaces the report id the caller passed in, so "reportid" in addDeposit
                // and submitAllDeposits follows the building; with several picks it is the joined
                // id list, e.g. "12, 15".
                mReportId=ids;
                // The chosen names replace the placeholder, which lets submitDeposit pass its
                // building check.
                mBuildingView.setText(names);
            }
        }
    }
    /**
     * 带一个按钮提示框，可以有标题，点击按钮后关闭页面
     *
     * @param title  标题
     * @param content      内容
     * @param btnName 按钮名称
     */
    public void ShowDialogOneBtnMoney(String title, String content, String btnName) {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.layout_tip_confirm);
        TextView Content = (TextView) window.findViewById(R.id.content);
        Content.setText(content);
        // An empty content or title hides its view instead of leaving a blank line in the dialog.
        if (content.equals("")) {
            Content.setVisibility(View.GONE);
        }
        TextView Title = (TextView) window.findViewById(R.id.title_tv);
        Title.setText(title);
        if (title.equals("")) {
            Title.setVisibility(View.GONE);
        }

        Button ok = (Button) window.findViewById(R.id.btn_ok);
        ok.setText(btnName);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing the dialog also finishes the activity; submitAllDeposits uses this
                // dialog only for its success case.
                dlg.cancel();
                finish();
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics agent can measure time spent on this
        // screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
