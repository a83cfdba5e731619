/*
 * Bitmap helpers. One decodes a file in two passes, picking a power-of-two sample size before it
 * reads any pixels. The other two draw a bitmap through a shader into a new ARGB_8888 bitmap,
 * either with rounded corners or as a circle. Both clippers go through clip, which centres the
 * source in the output.
 */
package com.dradania.android.restful.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.io.File;

public class ImageUtils {

	/**
	 * Decodes the file subsampled by the largest power of two that keeps it at least reqWidth x
	 * reqHeight; a size of 0 or less decodes it whole. Returns null if the file can't be decoded.
	 * The context is not needed and may be null.
	 */
	public static Bitmap getBitmapFromFile(File file, int reqWidth, int reqHeight, Context context) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Bounds-only pass: fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);

		int sample = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			// Doubles the sample while the next halving still meets both sizes. For a 4000x3000
			// file with 500x500 requested, the sample goes 1, 2, 4 and stops before 8 because
			// 3000/8 is 375, so the file is decoded at 1000x750.
			while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	/**
	 * The radius is in dp when a context is given, in pixels otherwise.
	 */
	public static Bitmap getRoundedCornerBitmap(Context context, Bitmap bitmap, int radius) {
		if (bitmap == null) {
			return null;
		}
		// For example, radius 8 on a screen of density 2 gives 16 pixels.
		float px = context != null ? radius * context.getResources().getDisplayMetrics().density : radius;
		return clip(bitmap, bitmap.getWidth(), bitmap.getHeight(), px);
	}

	/**
	 * Crops the centre square of the bitmap to a circle.
	 */
	public static Bitmap getRoundedBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		return clip(bitmap, side, side, side / 2f);
	}

	private static Bitmap clip(Bitmap bitmap, int width, int height, float radius) {
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix shift = new Matrix();
		// Centres the source in the output. For a 400x300 source cut to a 300 square, the shift is
		// -50, 0, which drops 50 pixels from each side.
		shift.setTranslate((width - bitmap.getWidth()) / 2f, (height - bitmap.getHeight()) / 2f);
		shader.setLocalMatrix(shift);
		paint.setShader(shader);
		new Canvas(output).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
		return output;
	}
}
