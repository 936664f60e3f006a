/*
 * Shows commission records on three swipeable pages (pre, waiting, accepted), each a fragment in a
 * ViewPager. initViews builds the fragment list, hands it to TabPagerAdapter, and attaches
 * MyOnPageChangeListener, which recolours three indicator strips to mark the current page. Page
 * titles come from the PageInfo enum by index, so its constant order must match the order in which
 * fragments are added. The same activity also serves the team view: onTeamCommissionClicked
 * relaunches it with a different title extra, and initViews hides the team entry when that title
 * is present.
 */
package com.obnevel.recommend.activities.personcenter;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.obnevel.recommend.RecommentGuestApplication;
import com.obnevel.recommend.fragments.personcenter.AcceptedCommissionFragment;
import com.obnevel.recommend.fragments.personcenter.PreCommissionFragment;
import com.obnevel.recommend.fragments.personcenter.WaitingCommissionFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CommissionActivity extends BaseRecommendActivity implements
		ActionBar.TabListener {

	protected ViewPager mPager;
	protected TabPagerAdapter mAdapter;
	/**
	 * The initial capacity comes from PageInfo, sizing the list for one fragment per enum
	 * constant.
	 */
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>(
			PageInfo.values().length);

	protected LinearLayout Selected1LL;
	protected LinearLayout Selected2LL;
	protected LinearLayout Selected3LL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hire_salary);
		initViews();
		initEvents();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		intent.getIntExtra("fragment", 0);
	}

	@Override
	protected void initViews() {
		setTitle(getIntent().getStringExtra("title"));
		// Compares the title just set against the team title that onTeamCommissionClicked puts in
		// the intent. On the team page, the entry that leads to the team page is hidden.
		if ("我的团队佣金".equals(getTitle())) {
			findViewById(R.id.my_team_hire).setVisibility(View.GONE);
		}
		mPager = (ViewPager) findViewById(R.id.pager);

		// Indexes 0..2 here line up with PreHire, WaitHire and AcceptedHire in PageInfo, and with
		// cases 0..2 in onPageSelected.
		mFragments.add(new PreCommissionFragment());
		mFragments.add(new WaitingCommissionFragment());
		mFragments.add(new AcceptedCommissionFragment());
		mAdapter = new TabPagerAdapter(getSupportFragmentManager(), mFragments);
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(0);
		// The listener reads the indicator fields assigned just below, and they are set before any
		// swipe can reach it.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		Selected1LL = (LinearLayout) this.findViewById(R.id.selected1_ll);
		Selected2LL = (LinearLayout) this.findViewById(R.id.selected2_ll);
		Selected3LL = (LinearLayout) this.findViewById(R.id.selected3_ll);

		LinearLayout BackLL = (LinearLayout) this.findViewById(R.id.back_ll);
		BackLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initEvents() {

	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// The switch has only a default branch, so every tab index goes straight to the pager; for
		// example, tab 2 shows AcceptedCommissionFragment.
		int pos = tab.getPosition();
		switch (pos) {
		default:
			mPager.setCurrentItem(pos);
			break;
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	/**
	 * An adapter over a fragment list supplied by the caller. It keeps the FragmentManager so that
	 * setFragments can remove the old pages.
	 */
	class TabPagerAdapter extends FragmentPagerAdapter {

		private FragmentManager fm;
		private ArrayList<Fragment> fragments;

		public TabPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);
			this.fm = fm;
			this.fragments = fragments;
		}

		/**
		 * The old fragments are removed in one transaction, and executePendingTransactions runs it
		 * at once, so the manager no longer holds them when notifyDataSetChanged rebuilds pages
		 * from the new list. A null current list skips the removal.
		 */
		public void setFragments(ArrayList<Fragment> fragments) {
			if (this.fragments != null) {
				android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
				for (Fragment f : this.fragments) {
					ft.remove(f);
				}
				ft.commit();
				fm.executePendingTransactions();
			}
			this.fragments = fragments;
			notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE for every object makes notifyDataSetChanged treat all pages
			// as gone and recreate them, which setFragments relies on.
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Looks up the enum by position. A position past the last PageInfo constant throws
			// ArrayIndexOutOfBoundsException, so the fragment list must not grow beyond the enum.
			return getString(PageInfo.values()[position].titleResId);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int pos) {
			Log.d("trace", "onPageSelected");
			// Exactly one strip gets the highlight colour and the other two get white. A position
			// outside 0..2 changes nothing.
			switch (pos) {
			case 0:
				Selected1LL.setBackgroundColor(Color.parseColor("#FD742A"));
				Selected2LL.setBackgroundColor(Color.parseColor("#FFFFFF"));
				Selected3LL.setBackgroundColor(Color.parseColor("#FFFFFF"));
				break;

			case 1:
				Selected1LL.setBackgroundColor(Color.parseColor("#FFFFFF"));
				Selected2LL.setBackgroundColor(Color.parseColor("#FD742A"));
				Selected3LL.setBackgroundColor(Color.parseColor("#FFFFFF"));
				break;

			case 2:
				Selected1LL.setBackgroundColor(Color.parseColor("#FFFFFF"));
				Selected2LL.setBackgroundColor(Color.parseColor("#FFFFFF"));
				Selected3LL.setBackgroundColor(Color.parseColor("#FD742A"));
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			Log.d("trace", "onPageSelected pos:" + position + "pos:"
					+ positionOffsetPixels);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	enum PageInfo {
		// must be corresponding with the order of mFragments
		PreHire(R.string.pre_hire), WaitHire(R.string.wait_hire), AcceptedHire(
				R.string.accept_hire);

		/**
		 * The string resource id that getPageTitle shows for this page.
		 */
		int titleResId;

		private PageInfo(int id) {
			this.titleResId = id;
		}
	}

	/**
	 * 进入我的团队佣金页
	 *
	 * @param view
	 */
	public void onTeamCommissionClicked(View view) {
		// Users whose uclass equals OUTSIDE get a toast instead of the team page.
		if (RecommentGuestApplication.uclass == RecommentGuestApplication.OUTSIDE) {
			showCustomToast("对不起，此功能仅对示例通内部员工开放");
		} else {
			// Relaunches this same activity. initViews uses the title extra both for the header
			// and to hide the team entry.
			Intent intent = new Intent();
			intent.putExtra("title", "我的团队佣金");
			intent.setClass(this, CommissionActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
