/*
 * Replacement of the helper library class android.pattern.util.Utility (the library is not
 * available); written from its callers in this app.
 */
package android.pattern.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Random;

public class Utility {

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean matchPhone(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	/** Only digits and letters; the length is checked by the callers. */
	public static boolean isPassword(String password) {
		return password != null && password.matches("[0-9A-Za-z]+");
	}

	public static void hideSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** A random string of len digits. */
	public static String generateFixedLengthNum(int len) {
		Random random = new Random();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < len; i++) {
			builder.append(random.nextInt(10));
		}
		return builder.toString();
	}
}
