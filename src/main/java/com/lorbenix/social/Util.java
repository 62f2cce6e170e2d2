package com.lorbenix.social;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap encoding for the WeChat share thumbnails (WXMediaMessage.thumbData).
 */
public class Util {

	/**
	 * PNG bytes of bmp; bmp is recycled afterwards when needRecycle is set.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}

	/**
	 * JPEG bytes of bmp, the quality lowered in steps of 10 until they fit in maxKb kilobytes (or
	 * the quality is down to 10). WeChat refuses thumbnails over 32 KB.
	 */
	public static byte[] compressImageToBytes(Bitmap bmp, int maxKb) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		int quality = 100;
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
		while (output.size() > maxKb * 1024 && quality > 10) {
			output.reset();
			quality -= 10;
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
		}
		return output.toByteArray();
	}
}
