/*
 * Replacement of the helper library class android.pattern.adapter.ViewHolder (the library is not
 * available); written from its callers in this app.
 */
package android.pattern.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Caches a row's child views in the row's tag.
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
