package com.obnevel.recommend.activities.recommendguest;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 所在城市: CitySelectActivity over all cities, not only the shown ones, also returning the
 * province name.
 */
public class LocationSelectActivity extends CitySelectActivity {

	@Override
	protected void getCities(boolean onlyShown) {
		super.getCities(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		City city = (City) parent.getItemAtPosition(position);
		Intent intent = new Intent();
		intent.putExtra("province", city.pname);
		intent.putExtra("city", city.getName());
		intent.putExtra("province_id", city.pid);
		intent.putExtra("city_id", city.city_id);
		setResult(RESULT_OK, intent);
		finish();
	}
}
