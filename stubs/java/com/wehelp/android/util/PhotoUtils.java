/*
 * Stand-in for the photo helper com.wehelp.android.util.PhotoUtils (no registry serves it); written
 * from the app's callers. Camera results come back with request code 1, crops with request code 3.
 */
package com.wehelp.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoUtils {

	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_CROP = 3;
	private static int sCount;

	/** Opens the camera writing to a new file under DCIM; returns that file's path. */
	public static String takePicture(Activity activity) {
		File file = newPhotoFile();
		activity.startActivityForResult(cameraIntent(file), REQUEST_CAMERA);
		return file.getAbsolutePath();
	}

	public static String takePicture(Fragment fragment) {
		File file = newPhotoFile();
		fragment.startActivityForResult(cameraIntent(file), REQUEST_CAMERA);
		return file.getAbsolutePath();
	}

	/** Decodes path at 1/sample size and scales it down to screenWidth if wider; null if unreadable. */
	public static Bitmap CompressionPhoto(float screenWidth, String path, int sample) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null || bitmap.getWidth() <= screenWidth) {
			return bitmap;
		}
		int height = Math.max(1, Math.round(bitmap.getHeight() * screenWidth / bitmap.getWidth()));
		return Bitmap.createScaledBitmap(bitmap, (int) screenWidth, height, true);
	}

	/** Saves bitmap as a JPEG under DCIM and returns its path, or "" when that fails. */
	public static String savePhotoToSDCard(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		File file = newPhotoFile();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Opens the system crop on path; the cropped bitmap comes back in the "data" extra. */
	public static void cropPhoto(Context context, Activity activity, String path) {
		activity.startActivityForResult(cropIntent(path), REQUEST_CROP);
	}

	public static void cropPhoto(Context context, Fragment fragment, String path) {
		fragment.startActivityForResult(cropIntent(path), REQUEST_CROP);
	}

	private static File newPhotoFile() {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		dir.mkdirs();
		return new File(dir, "IMG_" + System.currentTimeMillis() + "_" + (sCount++) + ".jpg");
	}

	private static Intent cameraIntent(File file) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		return intent;
	}

	private static Intent cropIntent(String path) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		return intent;
	}
}
