/*
 * Replacement of the helper library class android.pattern.widget.HandyTextView (the library is not
 * available); written from its callers in this app.
 */
package android.pattern.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HandyTextView extends TextView {

	public HandyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
