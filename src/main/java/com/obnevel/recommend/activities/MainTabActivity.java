/*
 * Hosts the main screen's five tabs, each backed by one fragment in the fragments array at the
 * same index as its button in mTabs. Switching hides the shown fragment, adds the chosen one the
 * first time it is needed, and then shows it. currentTabIndex is the state shared by onTabSelect,
 * the commission shortcut in onClick, and pushFragment/popupFragment. pushFragment lays an extra
 * fragment over the current tab, and popupFragment removes it, so a pop must follow a push. The
 * activity also handles the double-press back exit and logout, and it runs an update progress
 * dialog from the download callbacks inherited from the base activity.
 */
package com.obnevel.recommend.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.pattern.BaseActivity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.obnevel.recommend.activities.personcenter.ProfileActivity;
import com.obnevel.recommend.fragments.CorpBuildingFragment;
import com.obnevel.recommend.fragments.HomeFragment;
import com.obnevel.recommend.fragments.MoreFragment;
import com.obnevel.recommend.fragments.PersonCenterFragment;
import com.obnevel.recommend.fragments.RecommendGuestFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.math.BigDecimal;

public class MainTabActivity extends BaseRecommendActivity
{
	private HomeFragment mHomeFragment;
	private CorpBuildingFragment mCorpBuildingFragment;
	private RecommendGuestFragment mRecommendGuestFragment;
	private PersonCenterFragment mPersonCenterFragment;
	private MoreFragment mMoreFragment;
	/**
	 * Same order as mTabs: 0 home, 1 buildings, 2 recommend, 3 person center, 4 more. A valid tab
	 * index is therefore only 0 to 4.
	 */
	private Fragment[] fragments;
	/**
	 * The fragment shown over the current tab by pushFragment, or null when none is pushed.
	 */
	private Fragment mCurrentFragment;
    private Button[] mTabs;
    private Button iKnowBtn;
    /**
     * index is the tab being switched to. currentTabIndex is the tab on screen, and it starts at 0
     * to match the home fragment shown in initFragments.
     */
    private int index;
    private int currentTabIndex;
    private FrameLayout newPersontipFL;
	private AlertDialogFragment mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	// A window feature must be requested before setContentView, so this comes first.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);//除去titlebar    
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        initViews();
        initFragments();
        initEvents();
        // Uses the update agent's defaults, allows checks on any network rather than only Wi-Fi,
        // then starts an update check for this activity.
        UmengUpdateAgent.setDefault();
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
    }
    
    @Override
    protected void initViews()
    {
    	iKnowBtn = (Button) findViewById(R.id.iknow_btn);
    	newPersontipFL = (FrameLayout) findViewById(R.id.new_person_tip_fl);
    	newPersontipFL.setOnClickListener(mHomeFragment);
        // The button order must match the fragments array, so one index selects both.
        mTabs = new Button[5];
        mTabs[0] = (Button) findViewById(R.id.btn_home);
        mTabs[1] = (Button) findViewById(R.id.btn_corp_building);
        mTabs[2] = (Button) findViewById(R.id.btn_recommend);
        mTabs[3] = (Button) findViewById(R.id.btn_person_center);
        mTabs[4] = (Button) findViewById(R.id.btn_more);
        // 把第一个tab设为选中状态
        mTabs[0].setSelected(true);
    }
    
    @Override
    protected void initEvents()
    {
    }
    
    private void initFragments()
    {
        mHomeFragment = new HomeFragment();
        mCorpBuildingFragment = new CorpBuildingFragment();
        mRecommendGuestFragment = new RecommendGuestFragment();
        mPersonCenterFragment = new PersonCenterFragment();
        mMoreFragment = new MoreFragment();
        fragments = new Fragment[]
        { mHomeFragment, mCorpBuildingFragment, mRecommendGuestFragment, mPersonCenterFragment, mMoreFragment};
        // Only home is added at start. The other fragments are added lazily the first time their
        // tab is chosen.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mHomeFragment).show(mHomeFragment).commit();
    }

    @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
	   // Returns true for every item, so the menu event is consumed even for ids not matched here.
	   switch (item.getItemId())
	   {
	   case R.id.menu_corp_building_search:
		   mCorpBuildingFragment.startSearch();
		   break;
	   case R.id.menu_kefu:
		   Log.d("appdebug", "menu_kefu");
		   contactKefu();
		   break;
	   case R.id.menu_person_center_setting:
		   startActivity(ProfileActivity.class);
		   break;
	   default:
		   break;
	   }
       return true;
   }
    
    /**
     * Bound to the tab buttons. An id outside the switch leaves index at its last value, which
     * already equals currentTabIndex, so nothing changes.
     */
    public void onTabSelect(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_home:
                index = 0;
                setTitle("荐客宝");
                break;
            case R.id.btn_corp_building:
                index = 1;
                setTitle("楼盘筛选");
                break;
            case R.id.btn_recommend:
                index = 2;
                setTitle("推荐客户");
                break;
            case R.id.btn_person_center:
                index = 3;
                setTitle("用户中心");   
                break;
            case R.id.btn_more:
                index = 4;
                setTitle("荐客宝");
                break;

            default:
                break;
        }
        
        // Re-selecting the shown tab skips the transaction. Hiding rather than removing keeps each
        // fragment's view and state between switches.
        if (currentTabIndex != index)
        {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded())
            {
                trx.add(R.id.fragment_container, fragments[index]);
            }
            trx.show(fragments[index]);
            trx.commit();
        }
        mTabs[currentTabIndex].setSelected(false);
        // 把当前tab设为选中状态
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }
    
    protected void checkLogin()
    {
	    // When mApplication.mWalkAround is set, the user gets a two-button dialog. Otherwise the
	    // method does nothing.
	    if (mApplication.mWalkAround)
	    {
	    	showAlertDialog("", "您还没有登录, 请先登录!", "取消", new DialogInterface.OnClickListener()
	    	{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			}, "立刻登录", new DialogInterface.OnClickListener()
	    	{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					startActivity(LoginActivity.class);
					dialog.dismiss();
					// Finishing after launching login takes this screen off the back stack.
					MainTabActivity.this.finish();
				}
			});
	    }
    }
    
	@Override
    public void onBackPressed()
    {
    	// Exits only if the previous press was within 2000 ms. For example, presses at 10000 and
    	// 11500 exit, while presses 3000 ms apart only show the toast again. The timestamp is
    	// static, so it outlives a single activity instance within the process.
    	if (lastBackPressTime + 2000 > System.currentTimeMillis())
    	{
    		super.onBackPressed();
    	}
    	else
    	{
    		showCustomToast("再按一次退出程序");
    	}
    	lastBackPressTime = System.currentTimeMillis();
    }

	private static long lastBackPressTime = 0;
	
	public void pushFragment(Fragment fragment)
	{
		// Hides the current tab's fragment, then adds and shows the new one on top. Recording it
		// lets popupFragment remove it.
		getSupportFragmentManager().beginTransaction().hide(fragments[currentTabIndex]).add(R.id.fragment_container, fragment).show(fragment).commit();	
		mCurrentFragment = fragment;
	}
	
	public void popupFragment()
	{
		// Needs a prior pushFragment. It removes the recorded fragment and re-shows the tab
		// fragment beneath it.
		getSupportFragmentManager().beginTransaction().remove(mCurrentFragment).show(fragments[currentTabIndex]).commit();
		mCurrentFragment = null;
	}
	
    @Override
    public void onResume()
    {
        super.onResume();
        // Finishes the screen when neither the login flag nor mWalkAround is set. This happens,
        // for example, when returning here after onLogout cleared the flag.
        if(!LoginActivity.mIsLoginSuccessed && !mApplication.mWalkAround)
        {
        	finish();
        }
        else
        {
        	MobclickAgent.onResume(this);
        }
    }

	public void onLogout(View view)
	{
		// Blanks only the stored password and leaves any saved user name in place. This activity
		// is not finished here, but onResume finishes it if it comes back, because the login flag
		// is now false.
		SharedPreferences share = getSharedPreferences("shared_preferences_login", MODE_PRIVATE);
		share.edit().putString("key_login_password", "").commit();
		mApplication.setUserName("");
		final Intent intent = new Intent();
		intent.setClass(MainTabActivity.this, LoginActivity.class);
		LoginActivity.mIsLoginSuccessed = false;
		MainTabActivity.this.startActivity(intent);
	}
	
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.iknow_btn:
			// Records in the login preferences, under isnweversion, that the tip was dismissed,
			// then hides the tip.
			SharedPreferences mySharedPreferences= getSharedPreferences("shared_preferences_login", MODE_PRIVATE);  
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("isnweversion", "1");
			editor.commit();
			newPersontipFL.setVisibility(View.GONE);
			break;
		// Works like onTabSelect for the recommend tab, but when mApplication.mWalkAround is set
		// the fragment is added and kept hidden.
		case R.id.commission_ll:
		    index = 2;
		    setTitle("推荐客户");
		    if (currentTabIndex != index)
            {
                FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
                trx.hide(fragments[currentTabIndex]);
                if (!fragments[index].isAdded())
                {
                    trx.add(R.id.fragment_container, fragments[index]);
                }
                if (mApplication.mWalkAround && (index == 2 || index == 3))
                {
                	trx.hide(fragments[index]);
                }
                else
                {
                	trx.show(fragments[index]);
                }
                trx.commit();
            }
            mTabs[currentTabIndex].setSelected(false);
            // 把当前tab设为选中状态
            mTabs[index].setSelected(true);
            currentTabIndex = index;
			break;

		default:
			break;
		}
	}


    @Override
    protected void handleDownloadStarted()
    {
	    super.handleDownloadStarted();
		// Makes a new dialog for each download start. It is shown through the platform fragment
		// manager because AlertDialogFragment extends android.app.DialogFragment rather than the
		// support class.
		mProgressDialog = new AlertDialogFragment();
	    if (!mProgressDialog.isAdded())
	    {
	    	mProgressDialog.show(getFragmentManager(), "progressDialog");
	    }
    }
    
    @Override
    protected void handleDownloading()
    {
    	super.handleDownloading();
		// The dialog's views exist only after onCreateDialog has run, so each one is null-checked
		// in case progress arrives earlier.
		if (mProgressDialog.mTotalSizeView != null)
        {
            // Converts bytes to megabytes, rounded half-up to one decimal. For example, 3,670,016
            // / 1,048,576 gives "3.5".
            String totalSize = new BigDecimal(mFileTotalSize * 1.0f / (1024 * 1024)).setScale(1, BigDecimal.ROUND_HALF_UP)
                .toString();
            mProgressDialog.mTotalSizeView.setText("总大小: " + totalSize + "MB");
        }
        
        // Multiplies before dividing so the integer percentage isn't truncated to 0. For example,
        // 3,000,000 of 6,000,000 bytes gives 50. A result of 0 leaves the bar untouched.
        long result = mFileDownLoadedSize * 100 / mFileTotalSize;
        Log.d("appdebug", "handleDownloading downLoadFileSize:" + mFileDownLoadedSize + " result:" + result);
        if (result > 0 && mProgressDialog.mProgress != null)
        {
        	mProgressDialog.mProgress.setProgress((int) result);
        }
        if (mProgressDialog.mPersentView != null)
        {
        	mProgressDialog.mPersentView.setText("已下载: " + result + "%");
        }
    }
    
    @Override
    protected void handleDownloadCompleted()
    {
    	super.handleDownloadCompleted();
    	// Starts the install, then closes the progress dialog.
    	mDownloadManager.installApk();
    	mProgressDialog.dismiss();
    }
    

	/**
	 * Progress dialog for the update download. The enclosing activity reads its three views
	 * directly in the download handlers.
	 */
	public static class AlertDialogFragment extends DialogFragment
	{
		BaseActivity mActivity = null;
		private ProgressBar mProgress;
		private TextView mTotalSizeView;
		private TextView mPersentView;
	
		@Override
		public void onAttach(Activity activity)
		{
			super.onAttach(activity);
			// The host must be a BaseActivity, because the cancel button reaches its
			// mDownloadManager.
			mActivity = (BaseActivity) activity;
		}
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			View v = mActivity.getLayoutInflater().inflate(R.layout.softupdate_progress, null);
			mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
			mTotalSizeView = (TextView) v.findViewById(R.id.total_size);
			mPersentView = (TextView) v.findViewById(R.id.downloaded_persents);
	
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setMessage("正在下载" + MoreFragment.sServerAndroidVerion + "版本荐客宝...");
			builder.setTitle("新版荐客宝下载中");
			builder.setView(v);
			builder.setNegativeButton(R.string.ui_activity_cancel, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Cancel stops the download itself, not just the dialog.
					mActivity.mDownloadManager.cancelDownload();
					dialog.dismiss();
				}
			});
	
			Dialog dialog = builder.create();
			// Touches outside don't dismiss it. The negative button closes it and cancels the
			// download.
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}
	}
    
    @Override
	protected void onPause()
	{
		super.onPause();
		// Pairs with MobclickAgent.onResume, which onResume calls only when it doesn't finish the
		// screen.
		MobclickAgent.onPause(this);
	}

}
