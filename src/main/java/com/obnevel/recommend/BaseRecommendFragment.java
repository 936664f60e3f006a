/*
 * Base fragment for the app's screens: it keeps the attached activity and the application
 * instance, and offers two popup dialogs built from custom layouts. onAttach must run before
 * either dialog method, since both build on mActivity.
 */
package com.obnevel.recommend;

import android.app.Activity;
import android.app.AlertDialog;
import android.pattern.BaseFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obnevel.recommend.activities.LoginActivity;

public class BaseRecommendFragment extends BaseFragment {
	protected RecommentGuestApplication mApplication;
	protected BaseRecommendActivity mActivity;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mApplication = (RecommentGuestApplication) RecommentGuestApplication.getInstance();
		mActivity = (BaseRecommendActivity) activity;
	}
	

	@Override
	protected void initViews() {
	}

	@Override
	protected void initEvents() {
	}
	

	@Override
	protected void init() {
	}
	/**
	 * Shows a one-button notice whose button only closes the dialog. An empty title or content
	 * hides that view; both must be non-null, since equals is called on them.
	 */
	public void ShowDialogFraOneBtn(String title,String content,String btnName){
		 final AlertDialog dlg = new AlertDialog.Builder(mActivity).create();
       // The custom layout is set after show(), so it replaces the content the dialog installs
       // when it is first shown.
       dlg.show();
       Window window = dlg.getWindow();
	      window.setContentView(R.layout.layout_tip_confirm);
	      TextView Content = (TextView) window.findViewById(R.id.content);
	      Content.setText(content);
	      if(content.equals("")){
	    	  Content.setVisibility(View.GONE);
	      }
	      TextView Title = (TextView) window.findViewById(R.id.title_tv);
	      Title.setText(title);
	      if(title.equals("")){
	    	  Title.setVisibility(View.GONE);
	      }
	      Button ok = (Button) window.findViewById(R.id.btn_ok);
	      ok.setText(btnName);
	      ok.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View v) {
	              dlg.cancel();
	          }
	      });
	}
	/**
	 * Built like the one-button dialog, on a layout with two buttons. btnName labels the confirm
	 * button; the cancel button keeps the label from its layout.
	 */
	public void ShowDialogTwoBtn(String title,String content,String btnName,String btnCancelName){
		 final AlertDialog dlg = new AlertDialog.Builder(mActivity).create();
	    dlg.show();
	    Window window = dlg.getWindow();
	      window.setContentView(R.layout.layout_tip_confirm_cancel);
	      TextView Content = (TextView) window.findViewById(R.id.content);
	      Content.setText(content);
	      if(content.equals("")){
	    	  Content.setVisibility(View.GONE);
	      }
	      TextView Title = (TextView) window.findViewById(R.id.title_tv);
	      Title.setText(title);
	      if(title.equals("")){
	    	  Title.setVisibility(View.GONE);
	      }
	      Button ok = (Button) window.findViewById(R.id.btn_ok);
	      ok.setText(btnName);
	      // 确认按钮跳转到登录页
	      ok.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View v) {
	          	 mActivity.startActivity(LoginActivity.class);
	              // The dialog is closed only after the new activity has been started.
	              dlg.cancel();
	          }
	      });
	      Button Cancel = (Button) window.findViewById(R.id.btn_cancel);
	      Cancel.setOnClickListener(new View.OnClickListener() {
	    	  public void onClick(View v) {
	              dlg.cancel();
	          }
	      });
	      
	}
	/**
	 * Always reports the event as not handled.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		
		return false;
	}
}
