/*
 * Replacement of the helper library class android.pattern.widget.AnimatedExpandableListView (the library is not
 * available); written from its callers in this app.
 */
package android.pattern.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose groups can expand with their child rows fading in; collapsing is
 * immediate. Its adapter is an AnimatedExpandableListAdapter.
 */
public class AnimatedExpandableListView extends ExpandableListView {

	private static final long ANIMATION_DURATION = 300;

	private AnimatedExpandableListAdapter mAdapter;

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = (AnimatedExpandableListAdapter) adapter;
	}

	public boolean expandGroupWithAnimation(int groupPos) {
		mAdapter.mAnimatingGroup = groupPos;
		mAdapter.mAnimationEnd = SystemClock.uptimeMillis() + ANIMATION_DURATION;
		return expandGroup(groupPos);
	}

	public boolean collapseGroupWithAnimation(int groupPos) {
		if (mAdapter.mAnimatingGroup == groupPos) {
			mAdapter.mAnimatingGroup = -1;
		}
		return collapseGroup(groupPos);
	}

	/**
	 * Adapter for AnimatedExpandableListView: subclasses give the child rows through
	 * getRealChildView and getRealChildrenCount.
	 */
	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

		private int mAnimatingGroup = -1;
		private long mAnimationEnd;

		public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		@Override
		public final int getChildrenCount(int groupPosition) {
			return getRealChildrenCount(groupPosition);
		}

		@Override
		public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
			view.animate().cancel();
			if (groupPosition == mAnimatingGroup && SystemClock.uptimeMillis() < mAnimationEnd) {
				view.setAlpha(0f);
				view.animate().alpha(1f).setDuration(ANIMATION_DURATION);
			} else {
				view.setAlpha(1f);
			}
			return view;
		}
	}
}
