/*
 * Lists the team members returned for the user name stored by mApplication. onCreate inflates the
 * layout. initViews sets the title and binds the list, the no-team text and the back button, which
 * finishes the activity. initEvents then starts getMyTeam. getMyTeam clears the list and sends a
 * GET to recommend/mycustomer/. Its reply callback parses "list" with Gson into TeamList objects
 * and installs a fresh adapter that renders one row per member. Umeng analytics is told of each
 * resume and pause.
 */
package com.obnevel.recommend.activities.personcenter;

import android.os.Bundle;
import android.pattern.adapter.BaseArrayListAdapter;
import android.pattern.adapter.ViewHolder;
import android.pattern.util.HttpRequest;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.obnevel.recommend.data.TeamList;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTeamListActivity extends BaseRecommendActivity implements View.OnClickListener{

	private LinearLayout BackBtnLL;
	private ListView mListView;
	/**
	 * Made visible only when a reply's count is "0"; no code here sets it back to hidden.
	 */
	private TextView MyTeamInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_team_list);
		initViews();
		initEvents();
	}
	
	@Override
	protected void initViews() {
		setTitle("我的团队");
		mListView = (ListView) findViewById(R.id.team_list);
		BackBtnLL = (LinearLayout)findViewById(R.id.back_ll);
		BackBtnLL.setOnClickListener(this);
		MyTeamInfo = (TextView) findViewById(R.id.noteam_info);
	}
	
	@Override
	protected void initEvents() {
		getMyTeam();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_ll:
				finish();
				break;	
		    default:
		        break;
		}
		
	}
	
	private void getMyTeam(){
		// With the old adapter removed first, the list shows empty while the request is in flight,
		// and it stays empty if the reply fails or cannot be parsed.
		mListView.setAdapter(null);
    	RequestParams params = new RequestParams();
        // Asks for page 1 with a page size of 200; no later page is ever requested, so members
        // beyond that first page cannot appear.
        params.put("pagesize", "200");
        params.put("pageno", "1");
        params.put("mobile", mApplication.getUserName(MyTeamListActivity.this));
        
        HttpRequest.get("recommend/mycustomer/", params, new HttpRequest.HttpResponseHandler(MyTeamListActivity.this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                	// count is compared as a string, so only an exact "0" shows the no-team text.
                	// The list is still parsed and set afterwards either way: count "0" with an
                	// empty list gives the message plus an empty list.
                	if(response.getString("count").equals("0")){
                		MyTeamInfo.setVisibility(View.VISIBLE);
                	}
                    // A missing "count" or "list" key throws JSONException, which the catch below
                    // only prints, leaving the list with no adapter.
                    JSONArray ja = response.getJSONArray("list");    	
                    Gson gson=new Gson();
    				List<TeamList> lists = gson.fromJson(ja.toString(), new TypeToken<List<TeamList>>(){}.getType());
    				Log.d("MyTeamList", "size:"+lists.size());
    				BaseAdapter baseAdapter = new BaseArrayListAdapter<TeamList>
    				(MyTeamListActivity.this, lists) {
    	                @Override
    	                public View getView(int position, View convertView, ViewGroup parent) {
    	                	Log.d("MyTeamList", "count:"+getCount());
    	                    final TeamList teamlist = getItem(position);
    	                    // Each row is inflated anew and convertView is ignored, so no row view
    	                    // is reused while scrolling.
    	                    View view = mInflater.inflate(R.layout.layout_my_team_list_item,
    	                            parent, false);
    	                    TextView name = ViewHolder.get(view, R.id.uname1);
    	                    TextView mobile = ViewHolder.get(view, R.id.mobile);
    	                    TextView post = ViewHolder.get(view, R.id.scname);
    	                    TextView indbdate = ViewHolder.get(view, R.id.indbdate);
    	                    TextView qz_recommend = ViewHolder.get(view, R.id.qz_recommend);
    	                    TextView wt_recommend = ViewHolder.get(view, R.id.wt_recommend);
    	                    TextView ccj_recommend = ViewHolder.get(view, R.id.cjbuilding);
    	           
    	                    // The mapping does not follow the names: the name view shows uname1
    	                    // and the mobile view shows uname.
    	                    name.setText(teamlist.uname1);
    	                    mobile.setText(teamlist.uname);
    	                    post.setText(teamlist.scname);
    	                    indbdate.setText(teamlist.indbdate);
    	                    // Each of the three counters follows a fixed Chinese label, e.g.
    	                    // qz_recommend "3" gives "亲自带看:3". String concatenation turns a null
    	                    // field into the text "null".
    	                    qz_recommend.setText("亲自带看:"+teamlist.qz_recommend);
    	                    wt_recommend.setText("委托带看:"+teamlist.wt_recommend);
    	                    ccj_recommend.setText("成交套数:"+teamlist.cjbuilding);
    	                    return view;
    	                }
    					
    	            };
    	            mListView.setAdapter(baseAdapter);
    	            baseAdapter.notifyDataSetChanged();       
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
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
}
