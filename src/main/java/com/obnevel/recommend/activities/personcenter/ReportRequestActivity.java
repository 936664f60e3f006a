/*
 * Lets the user build a list of viewing reports for one recommendation, each naming a building, a
 * date and an hour, and then submit them all at once. initEvents reads the recommendation and city
 * ids from the launching Intent and loads the server's current list into mReportContainer. A
 * building comes back from SearchBuildingActivity, while the date and time pickers fill the shared
 * mCalendar and strings that addReport sends. Each add reloads the list from the server; each
 * confirmed delete removes its row locally. The save button is shown only while the container
 * holds rows, and leaving with rows present asks for confirmation first.
 */
package com.obnevel.recommend.activities.personcenter;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.pattern.util.HttpRequest;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.obnevel.recommend.activities.recommendguest.SearchBuildingActivity;
import com.obnevel.recommend.data.ReportListItem;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportRequestActivity extends BaseRecommendActivity {

    /**
     * Passed to startActivityForResult and matched in onActivityResult, so only the building
     * search's result updates the building fields.
     */
    private static final int REQUEST_CODE_SELECT_BUILDING = 300;

    private Button saveBtn;
    /**
     * view display selected date
     */
    private TextView mDateView;
    private TextView mTimeView;
    private TextView mBuildingView;
    
    /**
     * Shared by both pickers and used as each picker's initial value; addReport sends only its
     * HOUR_OF_DAY, so the chosen minute is stored here but not sent.
     */
    private Calendar mCalendar;
    /**
     * Built as year-month-day without zero padding; for example, month index 2 and day 5 end in
     * "-3-5".
     */
    private String mDateString;
    /**
     * Only shown in mTimeView; the request takes the hour from mCalendar instead.
     */
    private String mTimeString;
    
    private ViewGroup mReportContainer;
    
    private String mAimCityId;
    
    /**
     * Sent with every list, add and submit-all request.
     */
    private String mRecommendId;
    /**
     * selected aim building id for request
     */
    private String mAimBuildingId;

    private LinearLayout BackLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this comes before
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_request);
        // initViews must run first because initEvents calls getReportList, which uses
        // mReportContainer and saveBtn.
        initViews();
        initEvents();
    }
    
    @Override
    protected void initViews() {
    	setTitle("报备申请");
        mCalendar = Calendar.getInstance();
        mDateView = (TextView) findViewById(R.id.select_date);
        mTimeView = (TextView) findViewById(R.id.select_time);
        mBuildingView = (TextView) findViewById(R.id.select_building);
        mReportContainer = (ViewGroup) findViewById(R.id.report_container);
        saveBtn = (Button) findViewById(R.id.save_btn);
        // Hidden until the list load or addToReportContainer finds at least one row.
        saveBtn.setVisibility(View.GONE);
		saveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitAllReports();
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
        mRecommendId = getIntent().getStringExtra("recommendid");
        mAimCityId = getIntent().getStringExtra("aim_city_id");
        getReportList();
    }   
    /**
     * submit all the reports
     */
    private void submitAllReports() {
    	// With no rows there is nothing to submit, so a prompt is shown and no request is made.
    	if (mReportContainer.getChildCount() == 0) {
    		ShowDialogOneBtn("", "请添加报备信息", "关闭");
    	}else {
    		RequestParams params = new RequestParams();
            params.put("recommendid", mRecommendId);
            
            // Only the recommendation id is sent; the individual rows were already sent one by one
            // by addReport.
            HttpRequest.get("recommend/baobeiadd_all/", params, new HttpRequest.HttpResponseHandler(this) {
            	
            	@Override
            	public void onSuccess(JSONObject response) {
            		super.onSuccess(response);
            		try {
						String result = response.getString("returnvalue");
						// A returnvalue other than "true" or "false" shows no dialog.
						if ("true".equals(result)) {
							// The dialog's button also finishes this screen, so a successful
							// submit closes it.
							ShowDialogOneBtnBB("", "提交所有报备申请成功", "关闭");
						} else if ("false".equals(result)) {
							ShowDialogOneBtn("", "提交所有报备申请失败", "关闭");
						}
					} catch (JSONException e) {
						ShowDialogOneBtn("", "提交所有报备申请失败", "关闭");
						e.printStackTrace();
					}
            	}
            	
            	@Override
            	public void onFailure(JSONObject response) {
            		super.onFailure(response);
            		ShowDialogOneBtn("", "提交所有报备申请失败", "关闭");
            	}
            });
    	}
    }
    
    @Override
    public void onBackPressed() {
    	// Back does not call super, so leaving always goes through remindSubmit's check.
    	remindSubmit();
    }
    /**
     * remind request to submit
     */
    private void remindSubmit() {
    	// When rows remain, the first button leaves without submitting and the second only closes
    	// the dialog; with no rows the screen closes at once.
    	if (mReportContainer.getChildCount() != 0) {
    		showAlertDialog("", 
        			"您还没有提交报备, 请点击右上角的'提交'按钮来提交报备!", 
        			"暂不提交", 
        			new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
			                finish();
			                dialog.dismiss();							
						}
        			}, 
        			"知道了", 
        			new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
        			});
    	} else {
	        finish();
    	}
    }
    /**
     * add a report with one bulding
     */
    private void addReport() {
        RequestParams params = new RequestParams();
        params.put("recommendid", mRecommendId);
        // Holds the first id of the last building selection; submitReport only calls this after
        // the building label has changed from its placeholder.
        params.put("buildingid", mAimBuildingId);
        params.put("lookdate", mDateString);
        // The hour alone, in the range 0 to 23, is sent as looktime.
        params.put("looktime", mCalendar.get(Calendar.HOUR_OF_DAY));
        HttpRequest.get("recommend/baobeiadd/", params, new HttpRequest.HttpResponseHandler(this) {
            
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    String result = response.getString("returnvalue");
                    if ("true".equals(result)) {
                        // The whole list is reloaded rather than one row appended, so the
                        // container matches the server's list.
                        getReportList();
                    } else if ("false".equals(result)) {
                    	ShowDialogOneBtn("", "报备申请失败", "关闭");
                    } else if ("nonumber".equals(result)) {
                    	// Each server reply code maps to its own message; any other reply code
                    	// shows nothing.
                    	ShowDialogOneBtn("", "你申请的报备信息超过了3条，一次最多只能报备3条信息", "关闭");
                    }else if ("exist".equals(result)) {
                    	ShowDialogOneBtn("", "该楼盘已报备过，同一楼盘只能报备一次", "关闭");
                    } else if ("small".equals(result)) {
                    	ShowDialogOneBtn("", "看房日期不能小于当前日期", "关闭");
                    }else if ("big".equals(result)) {
                    	ShowDialogOneBtn("", "看房日期太长, 只能当天申请报备, 或提前一天申请报备", "关闭");
                    }
                } catch (JSONException e) {
                	ShowDialogOneBtn("", "报备申请失败", "关闭");
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onFailure(JSONObject response) {
                super.onFailure(response);
                ShowDialogOneBtn("", "报备申请失败", "关闭");
            }
        });
    }
    /**
     * get report list of current recommend
     */
    private void getReportList() {
    	// Visibility is set from the rows present before the reply arrives; each row added later
    	// makes the button visible again.
    	if (mReportContainer.getChildCount() == 0) {
    		saveBtn.setVisibility(View.GONE);
    	} else {
    		saveBtn.setVisibility(View.VISIBLE);
    	}
        RequestParams params = new RequestParams();
        params.put("recommendid", mRecommendId);
        HttpRequest.get("recommend/baobeilist/", params, new HttpRequest.HttpResponseHandler(this) {
            
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    JSONArray list = response.getJSONArray("list");
                    Gson gson = new Gson();
                    List<ReportListItem> reportList = gson.fromJson(list.toString(),
                            new TypeToken<List<ReportListItem>>() {}.getType());
                    // Existing rows are cleared first so the reload does not duplicate them.
                    mReportContainer.removeAllViews();
                    // If "list" is missing, the JSONException is only logged and the old rows
                    // stay.
                    for (final ReportListItem item : reportList) {
                        addToReportContainer(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * add report list item to container
     * @param item
     */
    private void addToReportContainer(final ReportListItem item) {
        // The view is inflated against the container for its layout params but not attached,
        // because addView attaches it below.
        final View child = mInflater.inflate(R.layout.layout_report_add_item, mReportContainer, false);
        TextView buildingView = (TextView) child.findViewById(R.id.building);
        buildingView.setText(item.sname);
        TextView lookTimeView = (TextView) child.findViewById(R.id.look_date);
        lookTimeView.setText("看房时间  " + item.lookdate + " " + item.looktime);
        ImageView deleteBtn = (ImageView) child.findViewById(R.id.delete);
        deleteBtn.setOnClickListener(new View.OnClickListener() {           
            @Override
            public void onClick(View view) {
                // The captured child lets the reply remove exactly this row.
                deleteReport(item.reportid, child);
            }
        });
        mReportContainer.addView(child);
        saveBtn.setVisibility(View.VISIBLE); //has to be visible
    }
    /**
     * delete report
     */
    private void deleteReport(String reportId, final View child) {
        RequestParams params = new RequestParams();
        params.put("reportid", reportId);
        HttpRequest.get("recommend/baobeidel/", params, new HttpRequest.HttpResponseHandler(this) {
            
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);             
                try {
                    String result = response.getString("returnvalue");
                    if ("true".equals(result)) {
                    	ShowDialogOneBtn("", "删除报备申请成功", "关闭");
                    	// The row is removed only after the server returns "true"; failures leave
                    	// it in place.
                    	mReportContainer.removeView(child);
                    	if (mReportContainer.getChildCount() == 0) {
                    		saveBtn.setVisibility(View.GONE);
                    	}  else {
                    		saveBtn.setVisibility(View.VISIBLE);
                    	}
                    } else if ("false".equals(result)) {
                    	ShowDialogOneBtn("", "删除报备申请失败", "关闭");
                    }
                } catch (JSONException e) {
                	ShowDialogOneBtn("", "删除报备申请失败", "关闭");
                    e.printStackTrace();
                }
            }          
            @Override
            public void onFailure(JSONObject response) {
                super.onFailure(response);
                ShowDialogOneBtn("", "删除报备申请失败", "关闭");
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SELECT_BUILDING && resultCode == RESULT_OK) {
            // The names and ids arrive as parallel arrays; names are joined with ", ", so "A" and
            // "B" give "A, B".
            String[] aimBuildings = data.getStringArrayExtra("building_names");
            String[] aimBuildingIds = data.getStringArrayExtra("building_ids");
            // check parameters
            if (aimBuildings == null || aimBuildings.length == 0) {
                // A missing or empty selection leaves the earlier building label and id untouched.
                return;
            }
            String aimBuilding = null;
            for (String building : aimBuildings) {
                if (aimBuilding == null) {
                    aimBuilding = building;
                } else {
                    aimBuilding += ", " + building;
                }
            }
            mBuildingView.setText(aimBuilding);
            // Only the first id is kept; the search is launched with single_select set to true.
            mAimBuildingId = aimBuildingIds[0];
        }
    }
    
    public void onViewClick(View view) {
        // Dispatches clicks on the building, date, time and add views by their ids.
        switch (view.getId()) {
        case R.id.select_building:
            Intent intent = new Intent();
            intent.putExtra("title", getTitle());
            intent.putExtra("single_select", true);
            // The city id passed to the search comes from the city id read from the launching
            // Intent.
            intent.putExtra("city_id", getTargetCity(mAimCityId).city_id);
            intent.setClass(this, SearchBuildingActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SELECT_BUILDING);
            break;
        case R.id.select_date:
            onDateClick(view);
            break;
        case R.id.select_time:
            onTimeClick(view);
            break;
        case R.id.add_report:
            submitReport();
            break;
        }
    }
    /**
     * check input value and then add single report to list
     */
    private void submitReport() {
        // "选择" is compared with each label's text to detect fields not yet chosen, so the checks
        // stop at the first unchosen field.
        if ("选择".equals(mBuildingView.getText())) {
            showCustomToast("请选择楼盘");
        } else if ("选择".equals(mDateView.getText())) {
            showCustomToast("请选择日期");
        } else if ("选择".equals(mTimeView.getText())) {
            showCustomToast("请选择时间");
        } else {
            addReport();
        }
    }
    
    public void onDateClick(View view) {
        Dialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            
            @Override
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                // Only year, month and day change here; the hour set by the time picker is kept.
                mCalendar.set(year, month, dayOfMonth);
                // DatePicker months start at zero, hence the +1 for display and for the request.
                mDateString = new StringBuilder(String.valueOf(year)).append("-").append(month + 1)
                        .append("-").append(dayOfMonth).toString();
                mDateView.setText(mDateString);
            }
        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar
                .get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
    
    public void onTimeClick(View view) {
        Dialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker tp, int hour, int minute) {
                mCalendar.set(Calendar.HOUR_OF_DAY, hour);
                mCalendar.set(Calendar.MINUTE, minute);
                // The hour is followed by "点" and the minute is not shown; the true argument below
                // selects the 24-hour picker.
                mTimeString = new StringBuilder(String.valueOf(hour)).append("点").toString();
                mTimeView.setText(mTimeString);
            }
        }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true);
        dialog.show();
    }
    
    /**** 显示对话框，一个按钮 ****/
    public void ShowDialogOneBtnBB(String title, final String content, String btnName) {
    	// show() comes before getWindow().setContentView so the custom layout replaces the default
    	// dialog content.
    	final AlertDialog dialogBB = new AlertDialog.Builder(this).create();
    	dialogBB.show();
		Window window = dialogBB.getWindow();
		window.setContentView(R.layout.layout_tip_confirm);
		
        TextView Content = (TextView) window.findViewById(R.id.content);
		Content.setText(content);
		// An empty content or title hides its view instead of leaving a blank line.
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
				// Unlike ShowDialogOneBtn calls elsewhere, closing this dialog also finishes the
				// activity.
				dialogBB.cancel();
				finish();
			}
		});
    }
    
  //友盟接口
    @Override
    public void onResume() {
        super.onResume();
        // onResume and onPause are paired so the analytics agent sees each time the screen is
        // shown and hidden.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
