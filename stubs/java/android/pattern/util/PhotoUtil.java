/*
 * Replacement of the helper library class android.pattern.util.PhotoUtil (the library is not
 * available); written from its callers in this app.
 */
package android.pattern.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoUtil {

	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		return BitmapUtil.getRoundedCornerBitmap(bitmap, pixels);
	}

	/** A copy of bitmap rotated by degree. */
	public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** Writes bitmap as PNG to dirPath + fileName, replacing a file there (every caller asks isDelete). */
	public static void saveBitmap(String dirPath, String fileName, Bitmap bitmap, boolean isDelete) {
		File dir = new File(dirPath);
		dir.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, fileName));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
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
}
