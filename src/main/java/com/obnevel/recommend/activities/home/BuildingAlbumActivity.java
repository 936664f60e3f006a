/*
 * Fetches the list of picture URLs for one building and pages through them in a ViewFlipper.
 * initEvents requests building/buildingpic/ with the "buildingid" extra, adds one ImageView per
 * URL and loads each image asynchronously. onClick then advances the flipper, and updateCount
 * keeps the position label in step after both the load and every tap.
 */
package com.obnevel.recommend.activities.home;

import android.os.Bundle;
import android.pattern.util.HttpRequest;
import android.pattern.util.ImageLoadOptions;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 楼盘相册: the pictures of the building "buildingid", one at a time; a tap shows the next.
 */
public class BuildingAlbumActivity extends BaseRecommendActivity implements View.OnClickListener {

	private ViewFlipper mFlipper;
	private TextView mCountView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_building_album);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitle("楼盘相册");
		findViewById(R.id.back_ll).setOnClickListener(this);
		mFlipper = (ViewFlipper) findViewById(R.id.flipper);
		mFlipper.setOnClickListener(this);
		mCountView = (TextView) findViewById(R.id.picture_count);
	}

	@Override
	protected void initEvents() {
		RequestParams params = new RequestParams();
		params.put("buildingid", getIntent().getStringExtra("buildingid"));
		// The flipper stays empty until this response arrives; on a JSON error the label keeps its
		// layout text.
		HttpRequest.get("building/buildingpic/", params, new HttpRequest.HttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					List<String> pics = new Gson().fromJson(response.getJSONArray("list").toString(),
							new TypeToken<List<String>>() {}.getType());
					for (String url : pics) {
						// Inflated with the flipper as parent but not attached, so its layout
						// params fit the flipper before addView.
						ImageView imageView = (ImageView) mInflater.inflate(R.layout.layout_image, mFlipper, false);
						ImageLoader.getInstance().displayImage(url, imageView, ImageLoadOptions.getOptions());
						mFlipper.addView(imageView);
					}
					updateCount();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void updateCount() {
		int count = mFlipper.getChildCount();
		// Example: the second of five pictures shows "2/5"; with no pictures the label says none
		// are available.
		mCountView.setText(count == 0 ? "暂无图片" : (mFlipper.getDisplayedChild() + 1) + "/" + count);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_ll) {
			finish();
		} else {
			// showNext wraps around, so from the last picture a tap returns to "1/N".
			mFlipper.showNext();
			updateCount();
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
