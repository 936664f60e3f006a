/*
 * Replacement of the helper library class android.pattern.adapter.AlphabetAdapter (the library is not
 * available); written from its callers in this app.
 */
package android.pattern.adapter;

import android.content.Context;
import android.graphics.Color;
import android.pattern.util.Sortable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Lists sorted items by name, with a letter header above the first item of each letter.
 */
public class AlphabetAdapter<T extends Sortable> extends BaseArrayListAdapter<T> {

	private final Context mContext;

	public AlphabetAdapter(Context context, List<T> list) {
		super(context, list);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
					mContext.getResources().getDisplayMetrics());
			row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.VERTICAL);
			TextView letter = new TextView(mContext);
			letter.setPadding(padding, padding / 2, padding, padding / 2);
			letter.setBackgroundColor(0xffe0e0e0);
			letter.setTextColor(Color.DKGRAY);
			row.addView(letter);
			TextView name = new TextView(mContext);
			name.setPadding(padding, padding, padding, padding);
			name.setTextColor(Color.BLACK);
			name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			row.addView(name);
		}
		T item = getItem(position);
		TextView letter = (TextView) row.getChildAt(0);
		if (position == getPositionForSection(getSectionForPosition(position))) {
			letter.setVisibility(View.VISIBLE);
			letter.setText(item.getSortLetters());
		} else {
			letter.setVisibility(View.GONE);
		}
		((TextView) row.getChildAt(1)).setText(item.getName());
		return row;
	}

	/** The first position whose sort letter starts with sectionChar, or -1. */
	public int getPositionForSection(int sectionChar) {
		for (int i = 0; i < getCount(); i++) {
			String letters = getItem(i).getSortLetters();
			if (letters != null && letters.length() > 0 && letters.charAt(0) == sectionChar) {
				return i;
			}
		}
		return -1;
	}

	public int getSectionForPosition(int position) {
		String letters = getItem(position).getSortLetters();
		return letters == null || letters.length() == 0 ? '#' : letters.charAt(0);
	}
}
