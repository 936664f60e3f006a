/*
 * Loads the user's recommendation records for one state and lists them; tapping a row opens
 * DoingDetailActivity. The nstate extra and the user's mobile go to the list endpoint, and the
 * returned list is parsed with Gson and passed to initBeingAdapter with nstate as an integer. The
 * list reloads on creation and on onNewIntent, not on resume.
 */
package com.obnevel.recommend.activities.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.util.HttpRequest;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.obnevel.recommend.data.RecommendInfo;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoingListActivity extends BaseRecommendActivity implements AdapterView.OnItemClickListener {

    /**
     * Sent with the list request and forwarded to each detail screen.
     */
    private String nstate;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_being_list);
        initViews();
        initEvents();
    }
        
    @Override
    protected void initViews() {
        setTitle(getIntent().getStringExtra("title"));     
        // mListView is not declared here, so it comes from BaseRecommendActivity.
        mListView = (ListView) findViewById(R.id.being_list);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void initEvents() {
        nstate = getIntent().getStringExtra("nstate");
        getRecommendList();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    /**
     * getIntent is not replaced, so the reload keeps the nstate read at creation.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        getRecommendList();
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// The title is passed on so the detail screen's title-based branches match this list.
		intent.putExtra("title", getTitle());
		intent.setClass(this, DoingDetailActivity.class);
		RecommendInfo recommend = (RecommendInfo) parent.getItemAtPosition(position);
		intent.putExtra("recommendid", recommend.recommendid); 
		intent.putExtra("nstate", nstate);
		// The row's flag goes with its id, because the detail request sends both.
		intent.putExtra("flag", recommend.flag);
		startActivity(intent);
	}
	
	private void getRecommendList() {
        RequestParams params = new RequestParams();
        params.put("mobile", mApplication.getUserName(this));
        params.put("nstate", nstate);
        HttpRequest.get("recommend/recommendlist/", params, new HttpRequest.HttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    // A count of zero closes this list screen.
                    if (response.getInt("count") == 0) {
                        finish();
                    }
                    JSONArray list = response.getJSONArray("list");
                    Gson gson = new Gson();
                    List<RecommendInfo> array = gson.fromJson(list.toString(), 
                            new TypeToken<List<RecommendInfo>>() {}.getType());
                    Log.d("DoingListActivity", "size:" + array.size());
                    // Integer.valueOf requires nstate to be a decimal string such as "3000".
                    initBeingAdapter(Integer.valueOf(nstate), array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
