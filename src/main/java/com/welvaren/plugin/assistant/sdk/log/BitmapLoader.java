package com.welvaren.plugin.assistant.sdk.log;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap files of the assistant: decode, scale, mirror, compress and save.
 */
public class BitmapLoader {

	public static Bitmap load(String path) {
		return path == null ? null : BitmapFactory.decodeFile(path);
	}

	/**
	 * Writes PNG for a ".png" path, JPEG otherwise; parent folders are created.
	 */
	public static boolean save(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return false;
		}
		Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		try {
			new File(path).getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(path);
			bitmap.compress(format, 90, out);
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean saveBytes(byte[] data, String path) {
		try {
			new File(path).getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(path);
			out.write(data);
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Shrinks the bitmap to fit maxWidth x maxHeight, keeping its ratio; a smaller one is returned
	 * as it is.
	 */
	public static Bitmap scale(Bitmap bitmap, int maxWidth, int maxHeight, boolean filter) {
		float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
		if (ratio >= 1) {
			return bitmap;
		}
		int w = Math.max(1, Math.round(bitmap.getWidth() * ratio));
		int h = Math.max(1, Math.round(bitmap.getHeight() * ratio));
		return Bitmap.createScaledBitmap(bitmap, w, h, filter);
	}

	/**
	 * PNG bytes, or JPEG bytes when lossy is true (smaller, for thumbnails).
	 */
	public static byte[] compressBitmap(Bitmap bitmap, boolean lossy) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(lossy ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 80, out);
		return out.toByteArray();
	}

	/**
	 * The bitmap mirrored left to right.
	 */
	public static Bitmap mirrorBitmap(Bitmap bitmap) {
		Matrix m = new Matrix();
		m.preScale(-1, 1);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
	}

	public static Bitmap toBitmap(Drawable drawable) {
		return com.welvaren.utils.common.BitmapUtil.drawableToBitmap(drawable);
	}

	public static Drawable loadAppIcon(Context context, String packageName) {
		try {
			return context.getPackageManager().getApplicationIcon(packageName);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The given icon, or the system's default app icon when there is none.
	 */
	public static Drawable prepareIcon(Context context, Drawable icon) {
		return icon != null ? icon : context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
	}

	public static String generateFileName(Context context) {
		return context.getPackageName() + "_" + System.currentTimeMillis();
	}

	/**
	 * A file path for the picked image: the file itself for a file uri, else the media store's
	 * path, else a copy in the cache folder.
	 */
	public static String resolvePath(Uri uri, Context context) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		try {
			Cursor c = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (c != null) {
				String path = c.moveToFirst() ? c.getString(0) : null;
				c.close();
				if (path != null && new File(path).exists()) {
					return path;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			File copy = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis());
			try (InputStream in = context.getContentResolver().openInputStream(uri);
					OutputStream out = new FileOutputStream(copy)) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			}
			return copy.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
