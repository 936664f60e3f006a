/*
 * Replacement of the helper library class android.pattern.BaseExpandableListActivity (the library
 * is not available); written from its callers in this app.
 */
package android.pattern;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.obnevel.recommend.R;

import java.util.List;
import java.util.Map;

/**
 * An activity showing groups (map key "group") with their children (map key "child") in the
 * ExpandableListView R.id.expandable_list of its content.
 */
public class BaseExpandableListActivity extends Activity {

	protected ExpandableListView mExpandableListView;

	protected void initViews() {
		mExpandableListView = (ExpandableListView) findViewById(R.id.expandable_list);
	}

	protected void initEvents() {
	}

	/** Binds the lists with every group collapsed. */
	protected void initExpandableList(List<Map<String, String>> groups, List<List<Map<String, String>>> children) {
		mExpandableListView.setAdapter(new SimpleExpandableListAdapter(this,
				groups, android.R.layout.simple_expandable_list_item_1, new String[] { "group" }, new int[] { android.R.id.text1 },
				children, android.R.layout.simple_list_item_1, new String[] { "child" }, new int[] { android.R.id.text1 }));
	}

	/** Binds the lists with every group expanded. */
	protected void initExpandableListOpen(List<Map<String, String>> groups, List<List<Map<String, String>>> children) {
		initExpandableList(groups, children);
		for (int i = 0; i < groups.size(); i++) {
			mExpandableListView.expandGroup(i);
		}
	}
}
