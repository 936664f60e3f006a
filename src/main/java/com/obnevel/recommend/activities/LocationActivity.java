/*
 * Shows a Baidu map centred on a building and marks it with a flag. The coordinates come from the
 * intent extras and are read once in initEvents, after the views exist. The map view is driven
 * through resume, pause and destroy in step with the activity, while the Umeng agent records the
 * session.
 */
package com.obnevel.recommend.activities;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 楼盘位置: a flag at "latitude"/"longtitude" on the map.
 */
public class LocationActivity extends BaseRecommendActivity {

	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitle("楼盘位置");
		findViewById(R.id.back_ll).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mMapView = (MapView) findViewById(R.id.bmapView);
	}

	@Override
	protected void initEvents() {
		// Missing extras default to 0, 0, which places the flag at that point rather than failing;
		// the longitude key is read as spelled.
		LatLng point = new LatLng(getIntent().getDoubleExtra("latitude", 0),
				getIntent().getDoubleExtra("longtitude", 0));
		ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();
		icons.add(BitmapDescriptorFactory.fromResource(R.drawable.corp_building_map_flag));
		BaiduMap map = mMapView.getMap();
		// Zoom and centre are two separate updates, and both are applied before the marker is
		// added.
		map.setMapStatus(MapStatusUpdateFactory.zoomTo(16.0f));
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
		map.addOverlay(new MarkerOptions().position(point).icons(icons));
	}

	@Override
	public void onResume() {
		super.onResume();
		// MapView needs these lifecycle calls to pause and release its rendering.
		mMapView.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}
