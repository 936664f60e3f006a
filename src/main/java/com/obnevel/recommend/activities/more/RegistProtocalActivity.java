/*
 * Displays HTML content for item "47" in a WebView. initViews binds the WebView and the back
 * control, and initEvents requests the item through the base class's getNewsInfo. The updateNewsUI
 * override loads the returned NewsInfo's ncontent as UTF-8 HTML. Analytics calls bracket each
 * resume and pause.
 */
package com.obnevel.recommend.activities.more;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.obnevel.recommend.data.NewsInfo;
import com.umeng.analytics.MobclickAgent;

public class RegistProtocalActivity extends BaseRecommendActivity implements
        OnClickListener {
    private WebView mContentView;
    protected LinearLayout BackLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No FEATURE_NO_TITLE request is made before this call, so the window keeps whatever title
        // bar its theme provides.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_protocal);
        // Views are bound before initEvents so that mContentView exists by the time updateNewsUI
        // runs.
        initViews();
        initEvents();
        setTitle("详细");
    }

    @Override
    protected void initViews() {
        mContentView = (WebView) findViewById(R.id.content);
        BackLL = (LinearLayout) findViewById(R.id.back_ll);
        BackLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistProtocalActivity.this.finish();
            }
        });
    }

    @Override
    protected void initEvents() {
        getNewsInfo("47");
    }

    @Override
    protected void updateNewsUI(NewsInfo newsInfo) {
        mContentView.loadDataWithBaseURL("", newsInfo.ncontent, "text/html",
                "UTF-8", "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        default:
            break;
        }
    }

    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics session is opened and closed
        // with this screen.
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
