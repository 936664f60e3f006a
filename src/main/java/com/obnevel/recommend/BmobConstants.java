package com.obnevel.recommend;

import android.os.Environment;

import java.io.File;

/**
 * Local directories. MyAvatarDir ends in "/" because callers append file names to it.
 */
public class BmobConstants {

	public static final String MyAvatarDir = new File(Environment.getExternalStorageDirectory(), "recommend/avatar")
			.getAbsolutePath() + "/";
}
