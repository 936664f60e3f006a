/*
 * Shows a full-screen welcome pager of images whose URLs come from the sys/lead/ endpoint. It
 * skips straight to LoginActivity when the list is empty or equals the one saved in default shared
 * preferences from an earlier run. onCreate starts the request, and its success callback either
 * leaves or parses the URLs with Gson. initIntroduceUI then builds one ImageView per URL, and the
 * new list is saved so the same pages are not shown again. MyPagerAdapter serves the prebuilt
 * views to the ViewPager, and tapping the last page opens LoginActivity.
 */
package com.obnevel.recommend.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.pattern.util.HttpRequest;
import android.pattern.util.ImageLoadOptions;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用启动时的引导界面
 */
public class IntroducerActivity extends BaseRecommendActivity {
    private ViewPager viewPager;
    private List<View> listViews;
    private ArrayList<String> mIntroduceUrlList;
    private String mSavedUrlJsonArrayStr;

    /**
     * Key under which the raw JSON text of the last shown URL list is kept in default shared
     * preferences.
     */
    private final String PREF_INTRODUCER_URL_LIST = "pref_introducer_url_list";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        getWelcomePages();
    }

    /**
     * 获取欢迎页图片URL
     */
    private void getWelcomePages() {
        RequestParams params = new RequestParams();
        // Only the first page of up to 20 entries is requested, so at most 20 welcome images are
        // shown.
        params.put("pageno", "1");
        params.put("pagesize", "20");
        HttpRequest.get("sys/lead/", params, new HttpRequest.HttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(IntroducerActivity.this);
                    mSavedUrlJsonArrayStr = preferences.getString(PREF_INTRODUCER_URL_LIST, "");
                    Log.d("zheng", "mSavedUrlJsonArrayStr:" + mSavedUrlJsonArrayStr);
                    JSONArray jsonArray = response.getJSONArray("list");
                    String jsonArrayStr = jsonArray.toString();
                    // The comparison is on the serialized JSON text, so any change in the order or
                    // content of the list counts as new. Example: a saved ["a","b"] and a received
                    // ["b","a"] differ, so the pages are shown again.
                    if (jsonArrayStr.equals(mSavedUrlJsonArrayStr) || jsonArray.length() == 0) {
                        startActivity(LoginActivity.class);
                        finish();
                    } else {
                        Gson gson = new Gson();
                        // TypeToken keeps the generic List<String> type at runtime so Gson knows
                        // the element type; the JSON array is expected to hold plain strings.
                        mIntroduceUrlList = gson.fromJson(jsonArray.toString(), new TypeToken<List<String>>() {
                        }.getType());
                        // The UI is built before the list is saved; a JSONException at any earlier
                        // step leaves both the stored value and the screen unchanged.
                        initIntroduceUI();
                        // commit writes synchronously, here on the thread running the callback.
                        preferences.edit().putString(PREF_INTRODUCER_URL_LIST, jsonArrayStr).commit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initIntroduceUI() {
        listViews = new ArrayList<View>();
        ImageView imageView = null;
        // One inflated ImageView per URL; ImageLoader loads each image into its view
        // asynchronously.
        for (String imageUrl : mIntroduceUrlList) {
            imageView = (ImageView) View.inflate(getApplicationContext(), R.layout.layout_image, null);
            ImageLoader.getInstance().displayImage(imageUrl, imageView, ImageLoadOptions.getOptions());
            listViews.add(imageView);
        }
        // Needs a non-empty list, which the length check in getWelcomePages ensures before this
        // method is reached.
        listViews.get(listViews.size() - 1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(LoginActivity.class);
                finish();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.v_Pager);
        viewPager.setAdapter(new MyPagerAdapter(listViews));
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initEvents() {

    }

    /**
     * Holds one prebuilt view per page; views are added to and removed from the container rather
     * than recreated, so the same instances come back when the user pages back.
     */
    private class MyPagerAdapter extends PagerAdapter {
        private List<View> mViews;

        private MyPagerAdapter(List<View> list) {
            this.mViews = list;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewGroup) container).removeView(mViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewGroup) container).addView(mViews.get(position), 0);
            // The view itself is returned as the page key, which isViewFromObject matches by
            // identity.
            return mViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returns no state, so the pager keeps nothing across save and restore.
            return null;
        }

        @Override
        public void startUpdate(View container) {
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
