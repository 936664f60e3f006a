/*
 * Fetches per-state pending counts for the current user, drops zero counts, and folds the rest
 * into a two-level list. Groups are keyed by group type and children by the numeric nstate, and
 * each group carries the sum of its children's counts. onResume clears the shared mRecommendList
 * and starts the request, so the list is rebuilt on every resume. The response handler fills
 * mRecommendList and installs a fresh adapter over it. Group clicks collapse the previously
 * expanded group before expanding the new one, and child clicks open DoingListActivity for that
 * state.
 */
package com.obnevel.recommend.fragments.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.util.HttpRequest;
import android.pattern.widget.AnimatedExpandableListView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.BaseRecommendFragment;
import com.obnevel.recommend.R;
import com.obnevel.recommend.RecommendExpandableListAdapter;
import com.obnevel.recommend.activities.personcenter.DoingListActivity;
import com.obnevel.recommend.data.BeingInfo;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoingFragment extends BaseRecommendFragment implements AdapterView.OnItemClickListener {
    /**
     * Child keys equal the numeric nstate values the server sends; any nstate outside these four
     * is skipped while the list is built.
     */
    private static final int CHILD_TYPE_UNASSIGNED = 100;
    private static final int CHILD_TYPE_ASSIGNED = 200;
    private static final int CHILD_TYPE_WAITING_TO_SEE = 300;
    private static final int CHILD_TYPE_REASSIGNED = 4000;
    /**
     * Group keys in mRecommendList; SparseArray orders by key, so the group under key 1 comes
     * before the one under key 2.
     */
    private static final int TYPE_GROUP_WAITING_TO_HANDLE = 1;
    private static final int TYPE_GROUP_CALLED_WAITING_TO_SEE = 2;
    private AnimatedExpandableListView mListView;
    /**
     * Maps group key to GroupItem; only the response handler fills it, and onResume empties it
     * before each fetch.
     */
    private SparseArray<RecommendExpandableListAdapter.GroupItem> mRecommendList = new SparseArray<RecommendExpandableListAdapter.GroupItem>();
    private RecommendExpandableListAdapter mAdapter;
    /**
     * Position of the group last expanded by the click listener; it starts at 0.
     */
    private int mExpandedGroupPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_person_center_doing, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews() {
        mListView = (AnimatedExpandableListView) findViewById(R.id.listView);

        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // An open group is simply collapsed; otherwise the last expanded group is
                // collapsed first, so the new group replaces it.
                if (mListView.isGroupExpanded(groupPosition)) {
                    mListView.collapseGroupWithAnimation(groupPosition);
                } else {
                    mListView.collapseGroupWithAnimation(mExpandedGroupPosition);
                    mListView.expandGroupWithAnimation(groupPosition);
                    mExpandedGroupPosition = groupPosition;
                }
                // Returning true stops the default expand handling, so only the animated calls
                // change the list.
                return true;
            }
        });

        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Positions are resolved through valueAt, which is index order in each SparseArray
                // and so ascending key order. With both groups present, group 0 is key 1, and its
                // children run 100, 200, 4000.
                RecommendExpandableListAdapter.ChildItem childItem = mRecommendList.valueAt(groupPosition).items.valueAt(childPosition);
                Intent intent = new Intent();
                intent.putExtra("title", childItem.title);
                // The detail screen receives the child's title and its nstate string.
                intent.putExtra("nstate", childItem.nstate);
                intent.setClass(mActivity, DoingListActivity.class);
                startActivity(intent);
                return true;
            }
        });
    }

    @Override
    protected void initEvents() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing before the request keeps groups and counts from an earlier resume out of the
        // rebuilt list.
        mRecommendList.clear();
        getRecommendList();
    }

    @Override
    protected void init() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    private void getRecommendList() {
        RequestParams params = new RequestParams();
        // The request is keyed by the user name from mApplication, sent as the mobile parameter.
        params.put("mobile", mApplication.getUserName(mActivity));
        HttpRequest.get("recommend/recommendcount/", params, new HttpRequest.HttpResponseHandler(mActivity) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);

                try {
                    // Gson maps each list element to BeingInfo; only nstate and daibannum are read
                    // below.
                    JSONArray list = response.getJSONArray("list");
                    Gson gson = new Gson();
                    List<BeingInfo> listInfo = gson.fromJson(list.toString(), new TypeToken<List<BeingInfo>>() {
                    }.getType());
                    List<BeingInfo> listForDisplay = new ArrayList<BeingInfo>();
                    for (BeingInfo info : listInfo) {
                        // Only the exact string "0" counts as empty; every other count string is
                        // kept.
                        if (!info.daibannum.equals("0")) {
                            listForDisplay.add(info);
                        }
                    }
                    // With nothing to show, the empty view replaces the list and the method
                    // returns before any adapter is built, so an earlier adapter stays attached
                    // but hidden.
                    if (listForDisplay.size() == 0) {
                        mListView.setVisibility(View.GONE);
                        findViewById(R.id.empty).setVisibility(View.VISIBLE);
                        return;
                    } else {
                        mListView.setVisibility(View.VISIBLE);
                        findViewById(R.id.empty).setVisibility(View.GONE);
                    }
                    for (BeingInfo info : listForDisplay) {
                        // A non-numeric nstate, or later daibannum, throws NumberFormatException,
                        // which the JSONException handler below does not catch.
                        int childType = Integer.valueOf(info.nstate);
                        // Entries default to the first group; only the waiting-to-see state moves
                        // an entry to the second group with its own titles.
                        int groupType = TYPE_GROUP_WAITING_TO_HANDLE;
                        String groupTitle = "待处理";
                        String childTitle = "";
                        switch (childType) {
                            case CHILD_TYPE_UNASSIGNED:
                                childTitle = "未分配";
                                break;
                            case CHILD_TYPE_ASSIGNED:
                                childTitle = "已分配";
                                break;
                            case CHILD_TYPE_REASSIGNED:
                                childTitle = "重分配";
                                break;
                            case CHILD_TYPE_WAITING_TO_SEE:
                                groupType = TYPE_GROUP_CALLED_WAITING_TO_SEE;
                                groupTitle = "已电联待看房";
                                childTitle = "已电联";
                                break;
                            default:
                                //nstate error: this entry is skipped
                                continue;
                        }

                        // A group is created on the first kept child that maps to it, so a group
                        // with no kept entries never appears.
                        RecommendExpandableListAdapter.GroupItem groupItem = mRecommendList.get(groupType);
                        if (groupItem == null) {
                            groupItem = new RecommendExpandableListAdapter.GroupItem();
                            groupItem.title = groupTitle;
                            mRecommendList.put(groupType, groupItem);
                        }
                        RecommendExpandableListAdapter.ChildItem childItem = groupItem.items.get(childType);
                        if (childItem != null) {// repeated nstate: drop its earlier count from the group total
                            groupItem.count -= childItem.count;
                        } else {
                            childItem = new RecommendExpandableListAdapter.ChildItem();
                            childItem.title = childTitle;
                            childItem.nstate = info.nstate;
                            groupItem.items.put(childType, childItem);
                        }
                        // Example: nstate 100 with count 3 raises group 1's count by 3. A later
                        // repeat of nstate 100 with count 5 first subtracts 3 and then adds 5, a
                        // net change of +2, and the child ends at 5.
                        childItem.count = Integer.valueOf(info.daibannum);
                        groupItem.count += childItem.count;
                    }

                    // A new adapter is built over the filled mRecommendList after every successful
                    // fetch.
                    mAdapter = new RecommendExpandableListAdapter(mActivity, mRecommendList);
                    mListView.setAdapter(mAdapter);
                } catch (JSONException e) {
                    // A missing list key lands here before any visibility change, so the views
                    // keep their previous state.
                    e.printStackTrace();
                }
            }
        });
    }
}
