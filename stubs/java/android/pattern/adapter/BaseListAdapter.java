/*
 * Replacement of the helper library class android.pattern.adapter.BaseListAdapter (the library is not
 * available); written from its callers in this app.
 */
package android.pattern.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * An adapter over a list; subclasses supply bindView. Click listeners can be set on views inside
 * the rows by id.
 */
public abstract class BaseListAdapter<T> extends BaseArrayListAdapter<T> {

	public interface OnInternalClickListener {
		void OnClickListener(View parentV, View v, Integer position, Object values);
	}

	private final SparseArray<OnInternalClickListener> mInViewClickListeners = new SparseArray<OnInternalClickListener>();

	public BaseListAdapter(Context context, List<T> list) {
		super(context, list);
	}

	public abstract View bindView(int position, View convertView, ViewGroup parent);

	/** After a row is bound, a click on its view viewId (or the row itself) calls l. */
	public void setOnInViewClickListener(Integer viewId, OnInternalClickListener l) {
		mInViewClickListeners.put(viewId, l);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View row = bindView(position, convertView, parent);
		for (int i = 0; i < mInViewClickListeners.size(); i++) {
			final OnInternalClickListener l = mInViewClickListeners.valueAt(i);
			View view = row.findViewById(mInViewClickListeners.keyAt(i));
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						l.OnClickListener(row, v, position, getItem(position));
					}
				});
			}
		}
		return row;
	}
}
