/*
 * Replacement of the helper library class android.pattern.widget.ListDialogFragment (the library is not
 * available); written from its callers in this app.
 */
package android.pattern.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.pattern.adapter.BaseListAdapter;

/**
 * A titled dialog listing the adapter's rows; a tap calls the listener with the row's index.
 */
public class ListDialogFragment<T> extends DialogFragment {

	private final BaseListAdapter<T> mAdapter;
	private final String mTitle;
	private final DialogInterface.OnClickListener mListener;

	public ListDialogFragment(BaseListAdapter<T> adapter, String title, DialogInterface.OnClickListener l) {
		mAdapter = adapter;
		mTitle = title;
		mListener = l;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle(mTitle).setAdapter(mAdapter, mListener).create();
	}
}
