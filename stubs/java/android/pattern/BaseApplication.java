/*
 * Replacement of the helper library class android.pattern.BaseApplication (the library is not
 * available); written from its callers in this app.
 */
package android.pattern;

import android.app.Application;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Application singleton with a small key/value store over SharedPreferences.
 */
public class BaseApplication extends Application {

	private static final String PREFERENCES_NAME = "base_application";

	private static BaseApplication sInstance;

	private SharedPreferences mPreferences;

	public static BaseApplication getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		mPreferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/** Returns null when the key was never stored. */
	public String getString(String key) {
		return mPreferences.getString(key, null);
	}

	public void putString(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	/** Returns 0 when the key was never stored. */
	public int getInt(String key) {
		return mPreferences.getInt(key, 0);
	}

	public void putInt(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}
}
