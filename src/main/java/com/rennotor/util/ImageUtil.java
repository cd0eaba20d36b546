/*
 * Draws a drawable into a bitmap and returns it as PNG bytes in Base64 text.
 */
package com.rennotor.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * @ClassName: ImageUtil
 * @Description: TODO(图片转换：头像以Base64编码的PNG文本上传)
 */
public class ImageUtil {

	public String drawableToByte(Drawable drawable) {
		// A drawable without an intrinsic size reports -1, and a bitmap needs at least 1 by 1.
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		// NO_WRAP leaves out line breaks, giving one unbroken line of text.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
