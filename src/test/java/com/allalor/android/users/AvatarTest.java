/*
 * Walks through changing the avatar on ana's own profile. The avatar tap offers sources, the
 * gallery pick returns a generated PNG, and CropImage runs on the intent the profile starts. Its
 * result then goes back to the profile. The test waits for the server's user record to carry an
 * image and for the avatar to show the blue picture.
 */
package com.allalor.android.users;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.allalor.android.R;
import com.allalor.android.activities.AllalorActivity;
import com.allalor.android.activities.UserDetailsActivity;
import com.dradania.android.cropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Changing my avatar: pick from the gallery, crop, upload; the profile shows the new one. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarTest extends UsersHost {

	@Test
	public void pickedImageIsCroppedUploadedAndShown() throws Exception {
		serveUsers("");
		Robolectric.buildActivity(AllalorActivity.class).setup();
		UserDetailsActivity me = Robolectric.buildActivity(UserDetailsActivity.class,
				UserDetailsActivity.createIntent(app, "ana")).setup().get();
		// The relation line reading 'This is you' shows that ana's own profile has loaded.
		await(() -> me.findViewById(R.id.tvRelationUserDetailsFragment) != null
				&& screenText(me.findViewById(R.id.tvRelationUserDetailsFragment)).contains("This is you"));
		ImageView avatar = (ImageView) me.findViewById(R.id.ivAvatarUserDetailsFragment);
		avatar.performClick();
		AlertDialog sources = (AlertDialog) ShadowDialog.getLatestDialog();
		// Choosing the dialog's first source starts a GET_CONTENT pick for a result.
		sources.getListView().performItemClick(null, 0, 0);

		// the gallery hands back a 400x300 PNG
		ShadowActivity host = shadowOf(me);
		Intent pick = host.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File png = new File(app.getCacheDir(), "picked.png");
		// NATIVE graphics mode gives real pixels, so the picture can be saved as a PNG and its
		// colour read back later.
		Bitmap picked = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		picked.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(png)) {
			picked.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		host.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

		Intent crop = host.getNextStartedActivityForResult().intent;
		assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
		// Setting up CropImage with the profile's intent runs the crop. By the time setup returns,
		// it has already set RESULT_OK with the path of a 290 by 290 image.
		CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
		ShadowActivity cropped = shadowOf(cropper);
		assertEquals(Activity.RESULT_OK, cropped.getResultCode());
		Bitmap square = BitmapFactory.decodeFile(cropped.getResultIntent().getStringExtra("image-path"));
		assertEquals(290, square.getWidth());
		assertEquals(290, square.getHeight());
		host.receiveResult(crop, Activity.RESULT_OK, cropped.getResultIntent());

		// The upload counts as done once the server's user record holds an img field.
		await(() -> call(null, "http://api.service.example/user/ana").contains("\"img\""));
		// the profile's avatar is now the blue picture, no longer the grey placeholder
		await(() -> {
			Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
			// The centre pixel must be strongly blue and low in red.
			int centre = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
			return Color.blue(centre) > 200 && Color.red(centre) < 60;
		});
	}
}
