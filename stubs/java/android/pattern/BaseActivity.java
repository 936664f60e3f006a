/*
 * Replacement of the helper library class android.pattern.BaseActivity (the library is not
 * available); written from its callers in this app.
 */
package android.pattern;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Base of the app's activities. Subclasses set their content and call initViews()/initEvents()
 * themselves in onCreate.
 */
public abstract class BaseActivity extends FragmentActivity {

	protected String TAG = getClass().getSimpleName();
	protected BaseApplication mApplication;
	protected LayoutInflater mInflater;
	public Handler mHandler = new Handler(Looper.getMainLooper());
	protected int mScreenWidth;

	/** The dialog shown by showAlertDialog, if any. */
	protected AlertDialog mAlertDialog;
	/** The "no network" dialog, if one is showing. */
	protected Dialog mNoNetDialog;
	protected AlertCrouton mCrouton = new AlertCrouton();

	public ApkDownloadManager mDownloadManager = new ApkDownloadManager();
	protected long mFileTotalSize;
	protected long mFileDownLoadedSize;

	protected abstract void initViews();

	protected abstract void initEvents();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (BaseApplication) getApplication();
		mInflater = LayoutInflater.from(this);
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
	}

	public void showCustomToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** Starts the activity of the given class; may be called from any thread. */
	public void startActivity(final Class<?> cls) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(BaseActivity.this, cls));
			}
		});
	}

	/** Two-button dialog; a button click dismisses it after its listener ran. */
	protected void showAlertDialog(String title, String message, String btn1Text, DialogInterface.OnClickListener btn1,
			String btn2Text, DialogInterface.OnClickListener btn2) {
		dismissAlertDialog();
		mAlertDialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setNegativeButton(btn1Text, btn1).setPositiveButton(btn2Text, btn2).show();
	}

	/** One-button dialog; a click dismisses it after the listener ran. */
	protected void showAlertDialog(String title, String message, String btnText, DialogInterface.OnClickListener l) {
		dismissAlertDialog();
		mAlertDialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton(btnText, l).show();
	}

	public void dismissAlertDialog() {
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}
	}

	protected void handleDownloadStarted() {
	}

	protected void handleDownloading() {
	}

	protected void handleDownloadCompleted() {
	}

	/**
	 * An alert banner over the top of the activity's content; it hides itself after a while.
	 */
	public class AlertCrouton {
		private static final long DURATION = 3000;
		private TextView mView;

		private final Runnable mHide = new Runnable() {
			@Override
			public void run() {
				if (mView != null && mView.getParent() != null) {
					((ViewGroup) mView.getParent()).removeView(mView);
				}
			}
		};

		public void showAlertCrouton(String text) {
			mHandler.removeCallbacks(mHide);
			mHide.run();
			if (mView == null) {
				mView = new TextView(BaseActivity.this);
				int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
						getResources().getDisplayMetrics());
				mView.setPadding(padding, padding, padding, padding);
				mView.setGravity(Gravity.CENTER);
				mView.setTextColor(Color.WHITE);
				mView.setBackgroundColor(0xffcc0000);
			}
			mView.setText(text);
			ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
			content.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
			mHandler.postDelayed(mHide, DURATION);
		}
	}

	/**
	 * The self-update package. The app itself starts no download, so there is nothing to install
	 * or cancel.
	 */
	public class ApkDownloadManager {
		public void installApk() {
		}

		public void cancelDownload() {
		}
	}
}
