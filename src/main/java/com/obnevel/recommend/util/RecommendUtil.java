package com.obnevel.recommend.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnevel.recommend.R;

/**
 * Building row helpers shared by the building lists, the detail screen and the map.
 */
public class RecommendUtil {

	/**
	 * Commission points, e.g. "贷款成功2% 贷款失败1%", with the numbers coloured. An empty point is
	 * left out.
	 */
	public static SpannableString getFQPointString(Context context, String qpoint, String fpoint) {
		String q = TextUtils.isEmpty(qpoint) ? "" : "贷款成功" + qpoint + "%";
		String f = TextUtils.isEmpty(fpoint) ? "" : "贷款失败" + fpoint + "%";
		String text = q + (q.length() > 0 && f.length() > 0 ? " " : "") + f;
		SpannableString sp = new SpannableString(text);
		int color = context.getResources().getColor(R.color.orange_color);
		if (q.length() > 0) {
			sp.setSpan(new ForegroundColorSpan(color), 4, q.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		if (f.length() > 0) {
			sp.setSpan(new ForegroundColorSpan(color), text.length() - f.length() + 4, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		return sp;
	}

	/**
	 * Shows up to maxCount of the comma-separated features as tags. The container may be a recycled
	 * row, so its old tags are removed first.
	 */
	public static void initBuildingFeatures(Context context, ViewGroup container, String nfeature, int maxCount) {
		container.removeAllViews();
		if (TextUtils.isEmpty(nfeature)) {
			return;
		}
		int color = context.getResources().getColor(R.color.orange_color);
		float density = context.getResources().getDisplayMetrics().density;
		for (String feature : nfeature.split("[,，]")) {
			feature = feature.trim();
			if (feature.length() == 0) {
				continue;
			}
			if (container.getChildCount() >= maxCount) {
				break;
			}
			TextView tag = new TextView(context);
			tag.setText(feature);
			tag.setTextColor(color);
			tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			tag.setSingleLine(true);
			tag.setPadding((int) (4 * density), (int) (1 * density), (int) (4 * density), (int) (1 * density));
			GradientDrawable border = new GradientDrawable();
			border.setStroke(Math.max(1, (int) density), color);
			border.setCornerRadius(2 * density);
			tag.setBackgroundDrawable(border);
			ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.rightMargin = (int) (4 * density);
			container.addView(tag, lp);
		}
	}
}
