/*
 * Shows the comments for one building, whose id comes in the "buildingid" intent extra. initEvents
 * makes a single GET to building/replylist/ when the screen is created. The response's "list"
 * array is turned into Comment objects by Gson and wrapped in an anonymous BaseListAdapter that
 * fills each row with the user name, content and date. Nothing reloads or pages the list
 * afterwards.
 */
package com.obnevel.recommend.activities.home;

import android.os.Bundle;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.adapter.ViewHolder;
import android.pattern.util.HttpRequest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.obnevel.recommend.data.Comment;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseRecommendActivity {
	
	private LinearLayout BackLL;
	private ListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_comment);
		
		setTitle("评论");
		
		initViews();
		initEvents();
	}
	
	protected void initViews() {
		mListView = (ListView) findViewById(R.id.comment_list);
		
		BackLL = (LinearLayout) findViewById(R.id.back_ll);
		BackLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void initEvents() {
		// A missing extra yields a null buildingid, which is put into the request as is.
		getCommentList(getIntent().getStringExtra("buildingid"));
	}
	
	private void getCommentList(String buildingid){
		RequestParams params =  new RequestParams();
		// Only this one request is made, with pagesize fixed at 100, and no further pages are
		// asked for.
		params.put("pagesize", "100");
		params.put("buildingid", buildingid);
		HttpRequest.get("building/replylist/", 
				params,
				new HttpRequest.HttpResponseHandler(this){
			
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					JSONArray list = response.getJSONArray("list");
					Gson gson = new Gson();
					// The TypeToken carries the element type that erasure would drop, so Gson
					// builds Comment objects rather than generic maps.
					List<Comment> commentList = gson.fromJson(list.toString(), new TypeToken<List<Comment>>(){}.getType());
					BaseListAdapter<Comment> adapter = new BaseListAdapter<Comment>(mApplication, commentList) {
						
						@Override
						public View bindView(int position, View convertView, ViewGroup parent) {
							final Comment comment = getItem(position);
							// The ListView hands back recycled rows, so the layout is inflated
							// only when no row is offered. The three text views are set again on
							// every call, so a reused row never keeps an old comment.
							if(convertView == null) {
								convertView = mInflater.inflate(R.layout.layout_comment_list_item, parent, false);
							}
							TextView name = ViewHolder.get(convertView, R.id.name);
							TextView content = ViewHolder.get(convertView, R.id.content);
							TextView date = ViewHolder.get(convertView, R.id.date);
							content.setText(comment.ncontent);
							date.setText(comment.indbdate);
							name.setText(comment.username);
							
							return convertView;
						}
					};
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
