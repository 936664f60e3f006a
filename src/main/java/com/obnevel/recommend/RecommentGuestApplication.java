/*
 * Application subclass that sets the HTTP base address when the class loads. In onCreate it then
 * initialises the Baidu map SDK, a location client with a listener, a geofence client, the
 * vibrator service and Frontia. The listener takes the city from a GPS or network fix, writes it
 * through logMsg, and stops the client once any text was produced. The class also holds the
 * current user name and User object, which clearUserInfo resets.
 */
package com.obnevel.recommend;

import android.app.Service;
import android.os.Vibrator;
import android.pattern.BaseApplication;
import android.pattern.util.HttpRequest;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.obnevel.recommend.data.User;

public class RecommentGuestApplication extends BaseApplication {

	public static final String KEY_AIM_CITY_ID = "key_aim_city_id";
	public static final String KEY_AIM_PROVINCE_ID = "key_aim_province_id";
	public static final String KEY_AIM_CITY_NAME = "key_aim_city_name";
	private static final String PHOTO_THUMBNAIL_DIR = "photo/thumbnail/";
	public TextView exit;
	public TextView logMsg;
	public TextView trigger;

	public static int uclass = 1;
	public static final int INTERNAL = 0;
	public static final int OUTSIDE = 1;
	private String mUserName = "";
	public User mUser;
	public final static String KEY_INT_LATEST_ANNOUNCE_ID = "key_int_latest_ANOUNCE_id";
	public final static String KEY_INT_LATEST_NEWS_ID = "key_int_latest_news_id";

	static {
		// A static initialiser runs when the class is initialised, before onCreate, so requests
		// built later in the app see this base address.
		HttpRequest.BASE_URL = "https://api.guestapp.example/api/";
	}

	public void clearUserInfo() {
		// After this call getUserName returns null, not the empty string the field starts with.
		mUserName = null;
		mUser = null;
	}

	// 定位相关
	public LocationClient mLocationClient;// 位置客户端
	public final static String KEY_LOCATION_JSON_STRING = "key_location_json_string";
	public MyLocationListener mMyLocationListener;// 位置监听
	public EditText mLocationResult;// 定位
	public Vibrator mVibrator;// 震动条
	public GeofenceClient mGeofenceClient;
	public boolean mWalkAround;


	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(this);
		mLocationClient = new LocationClient(getApplicationContext());
		// 声明LocationClient类
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
		mGeofenceClient = new GeofenceClient(getApplicationContext());
		mVibrator = (Vibrator) getApplicationContext().getSystemService(
				Service.VIBRATOR_SERVICE);

		init();
	}

	private void init() {
		FrontiaApplication.initFrontiaApplication(this);
	}

	public String getUserName(BaseRecommendActivity activity) {
		TextUtils.isEmpty(mUserName);
		return mUserName;
	}

	public void setUserName(String userName) {
		mUserName = userName;
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			StringBuffer sb = new StringBuffer(256);
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				sb.append(location.getCity());

			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				sb.append(location.getCity());
			}
			logMsg(sb.toString());
			Log.i("locdemo-BaiduLocationApiDem", sb.toString());
			// 已取得城市后停止定位
			if (!sb.toString().equals("")) {
				mLocationClient.stop();
			}

		}
	}

	public void logMsg(String text) {
		try {
			// mLocationResult is not assigned in this class, so the text reaches a view only after
			// other code sets one.
			if (mLocationResult != null) {
				mLocationResult.setText(text);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
