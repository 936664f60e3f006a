/*
 * Shows a page of HTML content in a WebView with a back control. onCreate binds the views, then
 * initEvents asks the base class's getNewsInfo for item "34". The updateNewsUI override writes a
 * NewsInfo's ncontent into the WebView as UTF-8 HTML. onResume and onPause report the screen to
 * the Umeng analytics agent.
 */
package com.obnevel.recommend.activities.more;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.obnevel.recommend.data.NewsInfo;
import com.umeng.analytics.MobclickAgent;

public class AboutUsActivity extends BaseRecommendActivity implements
        OnClickListener {
    private WebView mContentView;
    protected LinearLayout BackLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, because Android rejects window
        // features requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // initViews runs before initEvents so that mContentView is already assigned when content
        // reaches updateNewsUI.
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
                AboutUsActivity.this.finish();
            }
        });
    }

    @Override
    protected void initEvents() {
        getNewsInfo("34");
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
        // Paired with MobclickAgent.onPause below so the analytics session opens and closes with
        // this screen.
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
