/*
 * Shows a list of announcements fetched from the server and opens a detail screen for the one
 * tapped. onCreate sets the layout, initViews wires the list click and the back button, and
 * initEvents then sends the request. The success callback fills mNewsList, stores the first item's
 * id in the application, and only then attaches NewsAdapter, which reads mNewsList directly.
 * Tapping a row passes that item's newsid to GoodNewsDetailActivity.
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

public class AnnounceActivity extends BaseRecommendActivity {
	/**
	 * Stays null until the request succeeds. The list has no adapter before then, so no rows exist
	 * to be tapped.
	 */
	private List<News> mNewsList;
	private ListView mListView;
	protected LinearLayout BackLL;
	protected TextView TopTipText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_news);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitle("公告");
		mListView = (ListView) findViewById(R.id.news_list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				// pos indexes mNewsList directly because the adapter shows that list in the same
				// order.
				News newInfo = mNewsList.get(pos);
				Intent intent = new Intent();
				intent.setClass(AnnounceActivity.this, GoodNewsDetailActivity.class);
				intent.putExtra("newsid", newInfo.newsid);
				startActivity(intent);
			}
		});
		
		TopTipText = (TextView) findViewById(R.id.top_left_tip);
		TopTipText.setText("公告");
		
		BackLL = (LinearLayout) findViewById(R.id.back_ll);
		BackLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AnnounceActivity.this.finish();
			}
		});
	}

	@Override
	protected void initEvents() {
		getNewsList();
	}

	private void getNewsList() {
		RequestParams params = new RequestParams();
		// Asks for a single page of up to 200 items under a fixed sort id. No further pages are
		// requested.
		params.put("pagesize", "200");
		params.put("sortid", "13");
		HttpRequest.get("news/newslist/", params, new HttpRequest.HttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					JSONArray list = response.getJSONArray("list");
					Gson gson = new Gson();
					mNewsList = gson.fromJson(list.toString(), new TypeToken<List<News>>() {}.getType());
					// Remember the newest announcement id
					if (!mNewsList.isEmpty()) {
						// Treats the first element as the latest, which relies on the server's
						// ordering. A non-numeric newsid throws NumberFormatException, which the
						// JSONException catch does not cover.
						mApplication.putInt("key_int_latest_ANOUNCE_id", Integer.parseInt(mNewsList.get(0).newsid));
					}
					// The adapter is attached only after mNewsList is assigned, because every
					// adapter method reads that field.
					mListView.setAdapter(new NewsAdapter());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private class NewsAdapter extends BaseAdapter {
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
			// Uses the row position as the id, not a server id.
			return position;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			// A recycled row is reused, and both text fields are overwritten, so no stale text
			// carries over.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.layout_news, parent, false);
			}
			TextView nnameView = (TextView) convertView.findViewById(R.id.nname);
			TextView scontentView = (TextView) convertView.findViewById(R.id.scontent);
			nnameView.setText(mNewsList.get(pos).nname);
			scontentView.setText(mNewsList.get(pos).scontent);
			
			return convertView;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports resume and pause to the analytics agent, so the pair brackets the time this
		// screen is visible.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);  
	}
	
}
