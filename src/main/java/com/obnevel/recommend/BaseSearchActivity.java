package com.obnevel.recommend;

import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

/**
 * Base for the search screens: a SearchView whose submitted query goes to startSearch, and the
 * result list, whose taps go to the subclass (each one is an OnItemClickListener).
 */
public abstract class BaseSearchActivity extends BaseRecommendActivity {
	protected SearchView mSearchView;

	@Override
	protected void initViews() {
		mSearchView = (SearchView) findViewById(R.id.search_view);
		mListView = (ListView) findViewById(R.id.search_list);
		mListView.setOnItemClickListener((AdapterView.OnItemClickListener) this);
		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				startSearch(query);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});
	}

	/**
	 * Closes the keyboard; subclasses send the query.
	 */
	protected void startSearch(String query) {
		mSearchView.clearFocus();
	}
}
