/*
 * Replacement of the helper library class android.pattern.widget.ExtendEditText (the library is not
 * available); written from its callers in this app.
 */
package android.pattern.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ExtendEditText extends EditText {

	public ExtendEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
