/*
 * Shows the signed-in user's customers split over four pages (Doing, Reporting, Ordering,
 * Invalid), held in a ViewPager and mirrored by action-bar tabs. onCreate builds the fragments,
 * adapter and tabs through initViews. After that, the pager's page listener selects the matching
 * tab and the tab listener moves the pager, so each control keeps the other in step by index. A
 * later intent can jump to a tab through its "fragment" extra, and the search menu item opens
 * customer search.
 */
package com.obnevel.recommend.activities.personcenter;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.obnevel.recommend.fragments.personcenter.DoingFragment;
import com.obnevel.recommend.fragments.personcenter.InvalidFragment;
import com.obnevel.recommend.fragments.personcenter.OrderingFragment;
import com.obnevel.recommend.fragments.personcenter.ReportingFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MyGuestActivity extends BaseRecommendActivity implements ActionBar.TabListener, View.OnClickListener{
	
	//自己定义的内部类
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
			
			
		}

		@Override
		public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
			Log.d("zheng", "onPageSelected pos:" + pos + "pos:" + positionOffsetPixels);
		}

		@Override
		public void onPageSelected(int pos) {
			Log.d("zheng", "onPageSelected");
			switch (pos) {
			}
			// Selecting a tab that is already selected only reaches the empty onTabReselected, so
			// this call and onTabSelected do not keep bouncing between each other.
			getActionBar().selectTab(getActionBar().getTabAt(pos));
		}
	}
	
	public static int mCurrentPage = 0;
	
	/**
	 * Page titles by position. The constant order must match the fragment order in initViews and
	 * the tab order, because getPageTitle and the tab loop both index values() directly.
	 */
	enum PageInfo{
		Doing(R.string.doing), Reporting(R.string.reporting), Ordering(R.string.ordering), Invalid(R.string.invalid);
		int titleResId;
		PageInfo(int titleResId){
			this.titleResId = titleResId;
		}
	}
	
	class TabPagerAdapter extends FragmentPagerAdapter {

		private ArrayList<Fragment> fragments;
		private final FragmentManager fm;

		public TabPagerAdapter(final FragmentManager fm, final ArrayList<Fragment> fragments) {
			super(fm);
			this.fm = fm;
			this.fragments = fragments;
			
		}
		
		/**
		 * Returning POSITION_NONE for every page makes notifyDataSetChanged drop and rebuild all
		 * pages rather than keep cached ones, which setFragments needs in order to show a new
		 * list.
		 */
		@Override
		public int getItemPosition(final Object object) {
			return FragmentPagerAdapter.POSITION_NONE;
		}
		
		public void setFragments(final ArrayList<Fragment> fragments) {
			// The old fragments are removed from the manager and the transaction is run at once,
			// so the pager cannot find and reuse them when it asks for the new items.
			if (this.fragments != null) {
				final android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
				for (final Fragment f : this.fragments) {
					ft.remove(f);
				}
				ft.commit();
				fm.executePendingTransactions();
			}

			this.fragments = fragments;
			notifyDataSetChanged();

		}

		@Override
		public Fragment getItem(final int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(final int position) {
			// Position 2 gives Ordering's title, and a position at or past the constant count
			// would throw.
			return getString(PageInfo.values()[position].titleResId);
		}
		
	}
	
	
	protected ViewPager mPager;
	protected TabPagerAdapter mAdapter;
	/**
	 * Sized for the four pages and filled once in initViews.
	 */
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>(PageInfo.values().length);


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_guest);

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			getActionBar().setDisplayShowHomeEnabled(true);
			// A transparent color as the logo keeps the home area shown while showing no image.
			actionBar.setLogo(android.R.color.transparent);
		}
		
		initViews();
		initEvents();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The "fragment" extra picks the tab index, and without it the first tab (0) is used.
		// Selecting the tab also moves the pager through onTabSelected.
		int fragmentPos = intent.getIntExtra("fragment", 0);
		getActionBar().selectTab(getActionBar().getTabAt(fragmentPos));
	}

	@Override
	protected void initViews() {
		setTitle("我的客户");
		mPager = (ViewPager)findViewById(R.id.pager);
		mFragments.add(new DoingFragment());
		mFragments.add(new ReportingFragment()); 
		mFragments.add(new OrderingFragment()); 
		mFragments.add(new InvalidFragment());
		mAdapter = new TabPagerAdapter(getSupportFragmentManager(), mFragments);
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		PageInfo[] tabsArray = PageInfo.values(); 
		for (int i = 0; i < tabsArray.length; i++) {
			// Tabs are added in PageInfo order, with this activity as the listener for each one.
			ActionBar.Tab tab = actionBar.newTab().setText(tabsArray[i].titleResId).setTabListener(this);
			actionBar.addTab(tab);
		}
	}

	@Override
	protected void initEvents() {
		
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		int pos = tab.getPosition();
		switch (pos) {
		}
		// The tab position is used directly as the pager's page index.
		mPager.setCurrentItem(pos);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consume = true;
		switch (item.getItemId()) {
		case R.id.menu_search:
			// Search opens SearchCustomerActivity through the base class's startActivity(Class)
			// helper; any other item falls through to the superclass, whose result is returned.
			startActivity(SearchCustomerActivity.class);
			break;			
		default:
			consume = super.onOptionsItemSelected(item);
			break;
		}
		return consume;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics session tracking, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
