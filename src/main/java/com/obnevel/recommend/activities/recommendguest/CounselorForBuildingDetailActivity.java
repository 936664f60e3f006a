package com.obnevel.recommend.activities.recommendguest;

import android.content.Intent;
import android.widget.TextView;

import com.obnevel.recommend.activities.personcenter.AgentManDetailActivity;
import com.obnevel.recommend.activities.personcenter.RecommendGuestActivity;

/**
 * A property consultant's profile (AgentManDetailActivity); its entrust button, labelled 推荐客户,
 * recommends a customer to this consultant, forwarding the caller's extras to
 * recommendGuestCounselorActivity.
 */
public class CounselorForBuildingDetailActivity extends AgentManDetailActivity {

	@Override
	protected void initViews() {
		super.initViews();
		((TextView) EntrustBtnLL.getChildAt(0)).setText("推荐客户");
	}

	@Override
	public void startActivity(Intent intent) {
		if (intent.getComponent() != null
				&& RecommendGuestActivity.class.getName().equals(intent.getComponent().getClassName())) {
			intent = new Intent(this, recommendGuestCounselorActivity.class).putExtras(getIntent());
		}
		super.startActivity(intent);
	}
}
