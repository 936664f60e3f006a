package com.obnevel.recommend;

import android.os.Environment;

import java.io.File;

/**
 * Local directories. MyAvatarDir ends in "/" because callers append file names to it.
 */
public class BmobConstants {

	public static final String MyAvatarDir = avatarDir();

	/** External storage, or the temp dir where there is none. */
	private static String avatarDir() {
		File root = Environment.getExternalStorageDirectory();
		if (root == null) {
			root = new File(System.getProperty("java.io.tmpdir"));
		}
		return new File(root, "recommend/avatar").getAbsolutePath() + "/";
	}
}
