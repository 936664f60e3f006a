/*
 * Backs an animated expandable list of groups, each holding children that carry a title, an nstate
 * and a count. Groups and children are addressed by index into their SparseArrays (valueAt), so
 * positions follow ascending key order, not insertion order. The adapter keeps the caller's
 * SparseArray itself rather than a copy.
 */
package com.obnevel.recommend;

import android.content.Context;
import android.pattern.adapter.ViewHolder;
import android.pattern.widget.AnimatedExpandableListView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Groups and their children in SparseArray index order (valueAt), which is how DoingFragment maps
 * click positions back to items.
 */
public class RecommendExpandableListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

	public static class GroupItem {
		public String title;
		public int count;
		/**
		 * Keys order the children: child position i is the i-th smallest key.
		 */
		public SparseArray<ChildItem> items = new SparseArray<ChildItem>();
	}

	public static class ChildItem {
		public String title;
		public String nstate;
		public int count;
	}

	private LayoutInflater mInflater;
	private SparseArray<GroupItem> mGroups;

	public RecommendExpandableListAdapter(Context context, SparseArray<GroupItem> groups) {
		mInflater = LayoutInflater.from(context);
		mGroups = groups;
	}

	@Override
	public int getGroupCount() {
		return mGroups.size();
	}

	@Override
	public GroupItem getGroup(int groupPosition) {
		// Example: groups stored under keys 3 and 7 appear at positions 0 and 1.
		return mGroups.valueAt(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions, which is why hasStableIds returns false.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_expandable_group_item, parent, false);
		}
		GroupItem group = getGroup(groupPosition);
		TextView numberView = ViewHolder.get(convertView, R.id.number);
		TextView titleView = ViewHolder.get(convertView, R.id.title);
		TextView countView = ViewHolder.get(convertView, R.id.count);
		// The number is the 1-based position, not the SparseArray key, so it stays 1, 2, 3 even
		// when the keys have gaps.
		numberView.setText("" + (groupPosition + 1));
		titleView.setText(group.title);
		countView.setText("" + group.count);
		return convertView;
	}

	@Override
	public ChildItem getChild(int groupPosition, int childPosition) {
		return getGroup(groupPosition).items.valueAt(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		return getGroup(groupPosition).items.size();
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Reuses convertView when given; both texts are reset on each call, so no stale values
		// remain.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_expandable_list_item, parent, false);
		}
		ChildItem child = getChild(groupPosition, childPosition);
		TextView titleView = ViewHolder.get(convertView, R.id.title);
		TextView countView = ViewHolder.get(convertView, R.id.count);
		titleView.setText(child.title);
		countView.setText("" + child.count);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
