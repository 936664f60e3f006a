/*
 * Replacement of the helper library class android.pattern.widget.TableView (the library is not
 * available); written from its callers in this app.
 */
package android.pattern.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * A table: a row of column titles over a list of rows, one text per column.
 */
public class TableView extends LinearLayout {

	private static final int COLUMN_WIDTH_DP = 90;

	private final LinearLayout mTitleRow;
	private final ListView mListView;
	private final int mColumnWidth;
	private final int mPadding;

	public TableView(Context context, String[] columnTitles, final List<String[]> rows) {
		super(context);
		setOrientation(VERTICAL);
		mColumnWidth = dp(COLUMN_WIDTH_DP);
		mPadding = dp(8);
		mTitleRow = createRow(columnTitles.length);
		bindRow(mTitleRow, columnTitles);
		addView(mTitleRow);
		mListView = new ListView(context);
		mListView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return rows.size();
			}

			@Override
			public String[] getItem(int position) {
				return rows.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				String[] row = getItem(position);
				LinearLayout view = convertView != null ? (LinearLayout) convertView : createRow(row.length);
				bindRow(view, row);
				return view;
			}
		});
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setTitleTextColor(int color) {
		for (int i = 0; i < mTitleRow.getChildCount(); i++) {
			((TextView) mTitleRow.getChildAt(i)).setTextColor(color);
		}
	}

	public void setTitleBackgroundColor(int color) {
		mTitleRow.setBackgroundColor(color);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(listener);
	}

	public ListView getListView() {
		return mListView;
	}

	private LinearLayout createRow(int columns) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		for (int i = 0; i < columns; i++) {
			TextView cell = new TextView(getContext());
			cell.setGravity(Gravity.CENTER);
			cell.setSingleLine(true);
			cell.setTextColor(Color.BLACK);
			cell.setPadding(0, mPadding, 0, mPadding);
			row.addView(cell, new LayoutParams(mColumnWidth, LayoutParams.WRAP_CONTENT));
		}
		return row;
	}

	private void bindRow(LinearLayout row, String[] texts) {
		for (int i = 0; i < texts.length; i++) {
			((TextView) row.getChildAt(i)).setText(texts[i]);
		}
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
