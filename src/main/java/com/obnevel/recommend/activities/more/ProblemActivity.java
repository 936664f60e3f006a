/*
 * Loads help questions and answers from the "sys/help/" endpoint and shows them in an expandable
 * list. Each question is a group, and its answer is that group's single child. initEvents starts
 * the request. The success handler uses Gson to parse the "list" array into Problem objects, turns
 * them into the index-aligned group and child lists, and hands those to the base class's
 * initExpandableList. The back control finishes the screen.
 */
package com.obnevel.recommend.activities.more;

import android.os.Bundle;
import android.pattern.BaseExpandableListActivity;
import android.pattern.util.HttpRequest;
import android.pattern.util.HttpRequest.HttpResponseHandler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.R;
import com.obnevel.recommend.data.Problem;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProblemActivity extends BaseExpandableListActivity implements
        OnClickListener, OnItemClickListener {

    protected LinearLayout BackLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        // The base class's view setup runs first, before this screen sets its title and back
        // control.
        super.initViews();
        setTitle("常见问题");
        BackLL = (LinearLayout) findViewById(R.id.back_ll);
        BackLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ProblemActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void initEvents() {
        getProblemList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    private void getProblemList() {
        RequestParams params = new RequestParams();
        // Only one request is made, with pagesize 100. No further pages are fetched.
        params.put("pagesize", 100);
        HttpRequest.get("sys/help/", params, new HttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    JSONArray list = response.getJSONArray("list");
                    Gson gson = new Gson();
                    // Gson fills each Problem by matching JSON field names to its fields. An empty
                    // array gives an empty list, so empty group and child lists are passed on.
                    List<Problem> problemList = gson.fromJson(list.toString(),
                            new TypeToken<List<Problem>>() {
                            }.getType());
                    // group and child are index-aligned: child.get(i) holds the rows under
                    // group.get(i). Example: two problems give group [{group=Q1},{group=Q2}] and
                    // child [[{child=A1}],[{child=A2}]].
                    List<Map<String, String>> group = new ArrayList<Map<String, String>>();
                    List<List<Map<String, String>>> child = new ArrayList<List<Map<String, String>>>();
                    for (Problem problem : problemList) {
                        Map<String, String> g = new HashMap<String, String>();
                        // Each group row and each child row is a map with one entry, under the key
                        // "group" or "child", before initExpandableList receives them.
                        g.put("group", problem.question);
                        Log.d("zheng", "question:" + problem.question);
                        group.add(g);
                        Map<String, String> c = new HashMap<String, String>();
                        c.put("child", problem.answers);
                        Log.d("zheng", "answer:" + problem.answers);
                        // A new single-element list is made for each problem, so every group has
                        // exactly one child row.
                        List<Map<String, String>> secList = new ArrayList<Map<String, String>>();
                        secList.add(c);
                        child.add(secList);
                    }
                    initExpandableList(group, child);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below for analytics session tracking.
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
