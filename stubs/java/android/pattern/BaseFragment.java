/*
 * Replacement of the helper library class android.pattern.BaseFragment (the library is not
 * available); written from its callers in this app.
 */
package android.pattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Base of the app's fragments. A subclass assigns mView in onCreateView and returns
 * super.onCreateView(...), which runs initViews(), initEvents() and init() and returns mView.
 */
public abstract class BaseFragment extends Fragment {

	protected BaseActivity mActivity;
	protected BaseApplication mApplication;
	protected LayoutInflater mInflater;
	protected View mView;
	protected int mScreenWidth;

	protected abstract void initViews();

	protected abstract void initEvents();

	protected abstract void init();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (BaseActivity) activity;
		mApplication = (BaseApplication) activity.getApplication();
		mScreenWidth = activity.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		initViews();
		initEvents();
		init();
		return mView;
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T findViewById(int id) {
		return (T) mView.findViewById(id);
	}

	public void showCustomToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(getActivity(), cls));
	}
}
