/*
 * Fetches the signed-in user's reminders and shows them in a list with a per-row complete button
 * and row tap. getRemindList parses the response with Gson into mRemindList and builds a
 * BaseListAdapter over it. The complete button asks the server to delete the reminder and drops it
 * locally only on success. Tapping a row opens the client's detail screen.
 */
package com.obnevel.recommend.activities.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.adapter.ViewHolder;
import android.pattern.util.HttpRequest;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.obnevel.recommend.data.Remind;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的提醒
 * 
 */
public class RemindActivity extends BaseRecommendActivity implements AdapterView.OnItemClickListener {

	protected LinearLayout BackLL;
	private ListView mListView;
	/**
	 * Parsed reminder list that the adapter is built from; completed reminders are removed from it
	 * before the adapter is refreshed.
	 */
	private List<Remind> mRemindList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		mListView = (ListView) findViewById(R.id.alarm_list);

		setTitle( "我的提醒");
	}

	@Override
	protected void initEvents() {

		getRemindList();
		BackLL =(LinearLayout) findViewById(R.id.back_ll);
		BackLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			 finish();
				
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
		// Only logs; row taps are handled by the adapter's root_view listener instead.
		Log.d("tang", "onItemClick");
	}
	
	private void getRemindList(){
		RequestParams params = new RequestParams();
		// The user name from mApplication is sent as "mobile" and identifies whose reminders are
		// returned.
		params.put("mobile", mApplication.getUserName(this));
		HttpRequest.get("recommend/remindlist/", params, new HttpRequest.HttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				JSONArray list;
				try {
					String count=response.getString("count");
					// count is compared as a string, so "0" shows the no_result view, but the list
					// is still parsed and set, giving an empty adapter.
					if("0".equals(count)){
						findViewById(R.id.no_result).setVisibility(View.VISIBLE);
					}
					list = response.getJSONArray("list");
					Gson gson = new Gson();
					mRemindList = gson.fromJson(list.toString(), new TypeToken<List<Remind>>() { }.getType());
					final BaseListAdapter<Remind> adapter = new BaseListAdapter<Remind>(RemindActivity.this, mRemindList){
						@Override
						public View bindView(int position, View convertView, ViewGroup parent) {
							final Remind remind = getItem(position);
							// Inflates a row only when there is no recycled view to reuse.
							if(convertView == null){
								convertView = mInflater.inflate(R.layout.layout_remind_list_item, parent, false);
							}
							TextView name = ViewHolder.get(convertView, R.id.name);
							TextView content = ViewHolder.get(convertView, R.id.content);
							TextView remindTime = ViewHolder.get(convertView, R.id.remind_time);
							name.setText("客户姓名: " + remind.reuname);
							content.setText(remind.recontent);
							// Shows date, then time, then the "点" suffix, e.g. redate "2" and
							// retime "15" display as "提醒时间: 2 15点".
							remindTime.setText("提醒时间: " + remind.redate + " " + remind.retime + "点");
							return convertView;
						}
					};
					// The complete button deletes the reminder on the server by its rid.
					adapter.setOnInViewClickListener(R.id.complete, new BaseListAdapter.OnInternalClickListener() {
						@Override
						public void OnClickListener(View parentV, View v, Integer position, Object values) {
							final Remind remind = (Remind) values;
							RequestParams params = new RequestParams();
							params.put("rid", remind.rid);
							HttpRequest.get("recommend/reminddel/", params, new HttpRequest.HttpResponseHandler(RemindActivity.this) {
								@Override
								public void onSuccess(JSONObject response) {
									super.onSuccess(response);
									try {
										boolean isSuccess=response.getBoolean("returnvalue");
										// The row is removed locally only when the server's
										// returnvalue is true; on false or a JSON error the list
										// is left unchanged.
										if(isSuccess){
											mRemindList.remove(remind);
											adapter.notifyDataSetChanged();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}
					});
					// A tap anywhere on the row opens MyGuestDetailActivity, passing the
					// reminder's contactway under the "clinentmobile" key.
					adapter.setOnInViewClickListener(R.id.root_view, new BaseListAdapter.OnInternalClickListener() {
						@Override
						public void OnClickListener(View parentV, View v, Integer position, Object values) {
							final Remind remind = (Remind) values;
							Intent intent=new Intent();
							intent.putExtra("clinentmobile", remind.contactway);
							intent.setClass(RemindActivity.this, MyGuestDetailActivity.class);
							startActivity(intent);
						}
					});
					mListView.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
