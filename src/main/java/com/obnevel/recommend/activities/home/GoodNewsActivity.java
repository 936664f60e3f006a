/*
 * Lists news items and opens one in GoodNewsDetailActivity when it is tapped. getNewsList fetches
 * up to 200 entries from news/newslist/ into mNewsList. It stores the first entry's id as an int
 * under "key_int_latest_news_id" in the application, then sets a NewsAdapter. The adapter and the
 * item click listener both read mNewsList directly by position, so that field is the state shared
 * by the response callback, the adapter and the click handler.
 */
package com.obnevel.recommend.activities.home;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.util.HttpRequest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.obnevel.recommend.data.News;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodNewsActivity extends BaseRecommendActivity {
	private ListView mListView;	
	
	protected LinearLayout BackLL;
	protected TextView TopTipText;
	
	/**
	 * Assigned only in the response callback. The adapter and the click listener index it by list
	 * position, so it is replaced before the new adapter is set.
	 */
	private List<News> mNewsList;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_good_news);
		
		initViews();
		initEvents();
	}
	
	protected void initViews() {
		
		setTitle("喜讯");
		
		mListView = (ListView) findViewById(R.id.news_list);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// No header views are added here, so the clicked position is the index into
				// mNewsList. Only newsid is passed on, and the detail screen fetches the rest
				// itself.
				News news = mNewsList.get(pos);
				Intent intent = new Intent();
			    intent.setClass(GoodNewsActivity.this, GoodNewsDetailActivity.class);
			    intent.putExtra("newsid", news.newsid);
			    startActivity(intent);
			}
		});
		
		TopTipText = (TextView) findViewById(R.id.top_left_tip);
		TopTipText.setText("喜讯");
		
		BackLL = (LinearLayout) findViewById(R.id.back_ll);
		BackLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});		
	}

	protected void initEvents() {
		getNewsList();
	}
	
	private void getNewsList(){
		RequestParams params =  new RequestParams();
		// Fixed request parameters. The page size caps the list at 200 entries, and there is no
		// paging.
		params.put("pagesize", "200");
		params.put("sortid", "15");
		HttpRequest.get("news/newslist/", 
				params,
				new HttpRequest.HttpResponseHandler(this){
			
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					JSONArray list = response.getJSONArray("list");
					Gson gson = new Gson();
					mNewsList = gson.fromJson(list.toString(), new TypeToken<List<News>>(){}.getType());
					// The guard skips get(0) on an empty list. Otherwise the first entry's newsid,
					// parsed as an int, is saved as the latest news id.
					if (!mNewsList.isEmpty()) {
						mApplication.putInt("key_int_latest_news_id", Integer.parseInt(mNewsList.get(0).newsid));
					}
					mListView.setAdapter(new NewsAdapter());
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
	
	/**
	 * The adapter reads mNewsList live rather than a copy, and getItemId simply returns the
	 * position.
	 */
	private class NewsAdapter extends BaseAdapter {
		public NewsAdapter(){
			
		}
		
		@Override
		public int getCount() {
			return mNewsList.size();
		}

		@Override
		public Object getItem(int position) {
			return mNewsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			// A row is inflated only when none is recycled. Both text views are looked up and set
			// on every call, so a reused row shows the current item.
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.layout_news, parent, false);
			}
			
			TextView nname = (TextView) convertView.findViewById(R.id.nname);
			TextView scontent = (TextView) convertView.findViewById(R.id.scontent);
			
			nname.setText(mNewsList.get(pos).nname);
			scontent.setText(mNewsList.get(pos).scontent);
			
			return convertView;
		}
	}

}
