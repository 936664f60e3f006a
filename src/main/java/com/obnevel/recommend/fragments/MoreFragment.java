/*
 * Shows the "more" menu: initViews wires each tile in the layout to this fragment's onClick, which
 * maps the clicked view's id to an action. Most tiles start a screen by class. Others open a share
 * dialog with fixed text, ask the host activity to contact support, or run an immediate update
 * check through the Umeng update agent. onResume and onPause mark page start and end for
 * analytics.
 */
package com.obnevel.recommend.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.share.onekeyshare.ShareUtility;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.BaseRecommendFragment;
import com.obnevel.recommend.R;
import com.obnevel.recommend.activities.home.AnnounceActivity;
import com.obnevel.recommend.activities.home.GoodNewsActivity;
import com.obnevel.recommend.activities.more.AboutUsActivity;
import com.obnevel.recommend.activities.more.FeedBackActivity;
import com.obnevel.recommend.activities.more.ProblemActivity;
import com.obnevel.recommend.activities.more.RegistProtocalActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

public class MoreFragment extends BaseRecommendFragment implements View.OnClickListener {
	private LinearLayout ShareLL;
	private LinearLayout ProblelmLL;
	private LinearLayout AboutLL;
	private LinearLayout CommentLL;
	private LinearLayout ContactLL;
	private LinearLayout RegLL;
	private LinearLayout CheckUpdateLL;
	private LinearLayout GoodNewsLL;
	private LinearLayout LoginOutLL;
	private LinearLayout NoticeLL;
	
	/**
	 * Page name reported to the analytics agent; the same value is passed to onPageStart and
	 * onPageEnd.
	 */
	private String mPageName = "MoreFragment";
	public static String sServerAndroidVerion;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_more, container,
				false);
		setHasOptionsMenu(true);
		return super.onCreateView(inflater, container, savedInstanceState);
		
	}

	@Override
	protected void initViews() {
		ShareLL = (LinearLayout) findViewById(R.id.share_ll);
		ShareLL.setOnClickListener(this);
		
		ProblelmLL = (LinearLayout) findViewById(R.id.question_ll);
		ProblelmLL.setOnClickListener(this);
		
        CommentLL = (LinearLayout) findViewById(R.id.comment_ll);
        CommentLL.setOnClickListener(this);
        
        AboutLL = (LinearLayout) findViewById(R.id.about_ll);
        AboutLL.setOnClickListener(this);
        
        ContactLL = (LinearLayout) findViewById(R.id.contact_ll);
        ContactLL.setOnClickListener(this);
        
        RegLL = (LinearLayout) findViewById(R.id.reg_ll);
        RegLL.setOnClickListener(this);
        
    	CheckUpdateLL = (LinearLayout) findViewById(R.id.checkupdate_ll);
    	CheckUpdateLL.setOnClickListener(this);
    	
    	GoodNewsLL = (LinearLayout) findViewById(R.id.goodnews_ll);
    	GoodNewsLL.setOnClickListener(this);
        
    	NoticeLL = (LinearLayout) findViewById(R.id.notice_ll);
    	NoticeLL.setOnClickListener(this);
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void init() {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	private void checkUpdate() {
		// Resets the update agent to its defaults, then runs a check at once on the user's tap
		// rather than waiting for any automatic check.
		UmengUpdateAgent.setDefault();
		UmengUpdateAgent.forceUpdate(getActivity());
	}

	@Override
	public void onClick(View v) {
		// One intent serves all the screen-opening cases, since only one case runs per click.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.share_ll:
			ShareUtility.showShare(getActivity(), false, null, "荐客宝，推荐客户的宝贝！客户资源不浪费，提成比例高几倍！快戳我！");
			break;
		case R.id.question_ll:
			intent.setClass(getActivity(), ProblemActivity.class);
			startActivity(intent);
			break;
		case R.id.comment_ll:
			intent.setClass(getActivity(), FeedBackActivity.class);
			startActivity(intent);
			break;
		case R.id.about_ll:
			intent.setClass(getActivity(), AboutUsActivity.class);
			startActivity(intent);
			break;
		case R.id.contact_ll:
			((BaseRecommendActivity)getActivity()).contactKefu();
			break;
		case R.id.reg_ll:
			intent.setClass(getActivity(), RegistProtocalActivity.class);
			startActivity(intent);
			break;
		case R.id.checkupdate_ll:
			checkUpdate();
			break;
		case R.id.goodnews_ll:
			intent.setClass(getActivity(), GoodNewsActivity.class);
			startActivity(intent);
			break;
		case R.id.notice_ll:
			intent.setClass(getActivity(), AnnounceActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Must pair with onPageStart in onResume so the analytics agent can close the page
		// session.
		MobclickAgent.onPageEnd(mPageName);
	}
}
