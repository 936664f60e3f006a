package com.obnevel.recommend.activities.personcenter;

import android.content.Intent;

/**
 * AgentManDetailActivity in result mode: its entrust button hands the agent back to the caller
 * (AgentSearchForResultActivity, request 400) instead of opening the recommend form.
 */
public class AgentManDetailForResultActivity extends AgentManDetailActivity {

	@Override
	public void startActivity(Intent intent) {
		if (intent.getComponent() == null
				|| !RecommendGuestActivity.class.getName().equals(intent.getComponent().getClassName())) {
			super.startActivity(intent);
			return;
		}
		Intent data = new Intent();
		data.putExtra("agent_id", intent.getStringExtra("trecommendid"));
		data.putExtra("agent_name", intent.getStringExtra("trecommendname"));
		data.putExtra("agent_mobile", getIntent().getStringExtra("mobile"));
		data.putExtra("aimcityname", intent.getStringExtra("aimcityname"));
		data.putExtra("aimcityid", intent.getStringExtra("aimcityid"));
		setResult(RESULT_OK, data);
		finish();
	}
}
