/*
 * Loads per-state counts of invalid entries for the current user on every resume and drops those
 * whose count is "0". Each remaining state is shown as a numbered row with its title and count.
 * The list and the empty view swap visibility depending on whether anything remains. Tapping a row
 * opens DoingListActivity with the row's displayed title and the entry's nstate; the click handler
 * reads back the InvalidInfo elements that getInvalidList gave to the adapter.
 */
package com.obnevel.recommend.fragments.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.adapter.BaseArrayListAdapter;
import android.pattern.adapter.ViewHolder;
import android.pattern.util.HttpRequest;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.BaseRecommendFragment;
import com.obnevel.recommend.R;
import com.obnevel.recommend.activities.personcenter.DoingListActivity;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvalidFragment extends BaseRecommendFragment
        implements AdapterView.OnItemClickListener {
    private ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout goes into mView before the base onCreateView runs; initViews then finds the
        // list inside it.
        mView = inflater.inflate(R.layout.fragment_invalid, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews() {
        mListView = (ListView) findViewById(R.id.invalid_list);
        // The fragment itself handles row taps.
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetching on every resume refreshes the counts after the user returns from the detail
        // screen.
        getInvalidList();
    }

    @Override
    protected void init() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast matches the element type of the adapter built in getInvalidList.
        InvalidInfo invalidInfo = (InvalidInfo)parent.getItemAtPosition(position);
        Intent intent = new Intent();
        // The title passed on is the text already shown in the row, read through ViewHolder.get,
        // not looked up again.
        intent.putExtra("title", ((TextView) ViewHolder.get(view, R.id.title)).getText());
        intent.putExtra("nstate", invalidInfo.nstate);
        intent.setClass(mActivity, DoingListActivity.class);
        startActivity(intent);
    }

    private void getInvalidList() {
        RequestParams params = new RequestParams();
        params.put("mobile", mApplication.getUserName(mActivity));
        HttpRequest.get("recommend/invalidcount/", params, new HttpRequest.HttpResponseHandler(mActivity) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    // The list array is final so the anonymous adapter below can read the filtered
                    // entries.
                    final JSONArray list = response.getJSONArray("list");
                    Gson gson = new Gson();
                    List<InvalidInfo> invalidList = gson.fromJson(list.toString(), new TypeToken<List<InvalidInfo>>() {
                    }.getType());
                    final List<InvalidInfo> invalidListForDisplay = new ArrayList<InvalidInfo>();
                    // Gson fills InvalidInfo fields by name from each element; only an exact "0"
                    // count is dropped.
                    for (InvalidInfo info : invalidList) {
                        if (!info.daibannum.equals("0")) {
                            invalidListForDisplay.add(info);
                        }
                    }
                    // Unlike the grouped list, an empty result still installs an adapter, over an
                    // empty list.
                    if (invalidListForDisplay.size() == 0) {
                        mListView.setVisibility(View.GONE);
                        findViewById(R.id.empty).setVisibility(View.VISIBLE);
                    } else {
                        mListView.setVisibility(View.VISIBLE);
                        findViewById(R.id.empty).setVisibility(View.GONE);
                    }

                    BaseArrayListAdapter<InvalidInfo> adapter = new BaseArrayListAdapter<InvalidInfo>(mActivity, invalidListForDisplay) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            // Rows are recycled; a row is inflated from the shared group-item
                            // layout only when none is passed in.
                            if (convertView == null)
                                convertView = mInflater.inflate(R.layout.layout_expandable_group_item, parent, false);

                            TextView numberView = (TextView) ViewHolder.get(convertView, R.id.number);
                            TextView titleView = (TextView) ViewHolder.get(convertView, R.id.title);
                            TextView countView = (TextView) ViewHolder.get(convertView, R.id.count);

                            // Row numbers are 1-based: position 0 shows 1, position 4 shows 5.
                            numberView.setText("" + (position + 1));
                            String nstateStr = invalidListForDisplay.get(position).nstate;

                            // The title comes from mActivity.getTitle given the entry's nstate
                            // string; the count is shown as the raw string.
                            titleView.setText(mActivity.getTitle(nstateStr));
                            countView.setText(invalidListForDisplay.get(position).daibannum);
                            return convertView;
                        }
                    };
                    mListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    Log.d("devtag", "invalid size:" + invalidListForDisplay.size());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Gson target for one element of the response list; both fields are kept as strings, the count
     * included.
     */
    private class InvalidInfo {
        public String nstate, daibannum;
    }

}
