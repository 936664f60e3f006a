/*
 * Loads per-state deposit counts for the current user from the pay-deposit endpoint each time the
 * fragment resumes. Entries whose count is "0" are removed, and the rest fill a numbered list, one
 * row per state with a title and count. When nothing remains, the empty view is shown in place of
 * the list, though an adapter is still installed. A row tap opens OrderingListActivity with that
 * row's shown title and its BeingInfo nstate.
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
import com.obnevel.recommend.activities.personcenter.OrderingListActivity;
import com.obnevel.recommend.data.BeingInfo;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderingFragment extends BaseRecommendFragment implements AdapterView.OnItemClickListener {
    private ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is stored in mView before delegating, so initViews can find the ordering list
        // inside it.
        mView = inflater.inflate(R.layout.fragment_ordering, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews() {
        mListView = (ListView) findViewById(R.id.ordering_list);
        // Row taps go to this fragment's onItemClick.
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume sends a new request, so the list is redrawn from fresh counts.
        getOrderingList();
    }

    @Override
    protected void init() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(mActivity, OrderingListActivity.class);
        // The extras carry the title text as shown in the tapped row and the nstate of the
        // matching BeingInfo.
        intent.putExtra("title", ((TextView) ViewHolder.get(view, R.id.title)).getText());
        // The cast relies on the adapter holding the BeingInfo list built in getOrderingList.
        intent.putExtra("nstate", ((BeingInfo) parent.getItemAtPosition(position)).nstate);
        startActivity(intent);
    }

    private void getOrderingList() {
        RequestParams params = new RequestParams();
        // The user name from mApplication is sent as the mobile parameter.
        params.put("mobile", mApplication.getUserName(mActivity));

        HttpRequest.get("paydeposit/paydepositcount/", params, new HttpRequest.HttpResponseHandler(mActivity) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    final JSONArray list = response.getJSONArray("list");
                    Gson gson = new Gson();
                    List<BeingInfo> listInfo = gson.fromJson(list.toString(), new TypeToken<List<BeingInfo>>() {
                    }.getType());
                    // The final filtered list is shared with the anonymous adapter, which indexes
                    // it by row position.
                    final List<BeingInfo> listForDisplay = new ArrayList<BeingInfo>();
                    for (BeingInfo info : listInfo) {
                        // Only an exact "0" string is dropped; a count such as "3" stays and is
                        // shown as is.
                        if (!info.daibannum.equals("0")) {
                            listForDisplay.add(info);
                        }
                    }
                    // Visibility is decided before the adapter is built, and an empty list still
                    // gets an adapter.
                    if (listForDisplay.size() == 0) {
                        mListView.setVisibility(View.GONE);
                        findViewById(R.id.empty).setVisibility(View.VISIBLE);
                    } else {
                        mListView.setVisibility(View.VISIBLE);
                        findViewById(R.id.empty).setVisibility(View.GONE);
                    }

                    BaseArrayListAdapter<BeingInfo> adapter = new BaseArrayListAdapter<BeingInfo>(mActivity, listForDisplay) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            // A recycled row is reused; a new one is inflated only when
                            // convertView is null.
                            if (convertView == null)
                                convertView = mInflater.inflate(R.layout.layout_expandable_group_item, parent, false);

                            TextView numberView = (TextView) ViewHolder.get(convertView, R.id.number);
                            TextView titleView = (TextView) ViewHolder.get(convertView, R.id.title);
                            TextView countView = (TextView) ViewHolder.get(convertView, R.id.count);

                            // Rows are numbered from 1, so the third row shows 3.
                            numberView.setText("" + (position + 1));
                            String nstateStr = listForDisplay.get(position).nstate;

                            // mActivity.getTitle turns the nstate string into the row title.
                            titleView.setText(mActivity.getTitle(nstateStr));
                            countView.setText(listForDisplay.get(position).daibannum);
                            return convertView;
                        }
                    };
                    mListView.setAdapter(adapter);
                    // A new adapter replaces the old one on every successful fetch.
                    adapter.notifyDataSetChanged();

                    Log.d("devtag", "invalid size:" + listForDisplay.size());
                } catch (JSONException e) {
                    // A response without a list array is only logged; views stay as they were.
                    e.printStackTrace();
                }
            }
        });
    }
}
