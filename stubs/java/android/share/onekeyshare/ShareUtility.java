/*
 * Stand-in for the ShareSDK one-key-share wrapper android.share.onekeyshare.ShareUtility (no registry
 * serves it); written from the app's callers. It offers the text through the system share chooser.
 */
package android.share.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class ShareUtility {

	public static void showShare(Context context, boolean silent, String platform, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, "分享"));
	}
}
