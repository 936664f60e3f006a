/*
 * Replacement of the helper library class android.pattern.adapter.BaseArrayListAdapter (the library is not
 * available); written from its callers in this app.
 */
package android.pattern.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An adapter over a list; subclasses supply getView.
 */
public abstract class BaseArrayListAdapter<T> extends BaseAdapter {

	protected LayoutInflater mInflater;
	private final List<T> mList;

	public BaseArrayListAdapter(Context context, List<T> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	public BaseArrayListAdapter(Context context, T[] array) {
		this(context, new ArrayList<T>(Arrays.asList(array)));
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addAll(List<T> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public void removeAll() {
		mList.clear();
		notifyDataSetChanged();
	}
}
