// Stand-in for the maker's crop screen (com.dradania.android.cropimage.CropImage), which is not in the first commit and
// not served: it keeps the centred area the extras ask for, with no crop screen.
package com.dradania.android.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the image stored at the "image-path" extra: the largest centred area with the
 * "aspectX":"aspectY" ratio is kept and, when "scale" is set, scaled to "outputX" by "outputY".
 * The result is written back to image-path and the activity ends with RESULT_OK and "image-path".
 * A failure ends it with RESULT_CANCELED.
 */
public class CropImage extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String path = intent.getStringExtra("image-path");
		Bitmap source = path != null ? BitmapFactory.decodeFile(path) : null;
		if (source == null)
		{
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		int aspectX = intent.getIntExtra("aspectX", 0);
		int aspectY = intent.getIntExtra("aspectY", 0);
		int width = source.getWidth();
		int height = source.getHeight();
		if (aspectX > 0 && aspectY > 0)
		{
			// The widest area of that ratio that fits: for 1:1 on 400x300, 300x300.
			if (width * aspectY > height * aspectX)
			{
				width = height * aspectX / aspectY;
			}
			else
			{
				height = width * aspectY / aspectX;
			}
		}
		Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
				(source.getHeight() - height) / 2, width, height);

		int outputX = intent.getIntExtra("outputX", 0);
		int outputY = intent.getIntExtra("outputY", 0);
		if (intent.getBooleanExtra("scale", false) && outputX > 0 && outputY > 0)
		{
			cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
		}

		try
		{
			FileOutputStream out = new FileOutputStream(path);
			try
			{
				cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		Intent result = new Intent();
		result.putExtra("image-path", path);
		setResult(RESULT_OK, result);
		finish();
	}
}
