/*
 * Shows one user's details and lets the user replace their avatar by taking a photo or picking an
 * image, cropping it to a square and uploading it. pickAvatar starts the camera or the gallery.
 * onActivityResult copies a picked image into tmpAvatarFile and starts the crop, then posts the
 * crop result through the user API service. AvatarUploadCallback shares queryId with this
 * fragment: it is registered in onAttach, the id is set when an upload is queued and cleared when
 * loading finishes, so only one upload is queued at a time. tmpAvatarFile is set in onCreateView,
 * which must run before pickAvatar or startCrop.
 */
package com.allalor.android.fragment.userlist;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.android.cropimage.CropImage;
import com.dradania.android.restful.request.ApiBitmapRequest;
import com.dradania.android.restful.response.ApiEmptyResponse;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.dradania.android.restful.service.query.images.BitmapDownloader;
import com.allalor.android.BaseFragment;
import com.allalor.android.R;
import com.allalor.android.api2.UserApiService;
import com.allalor.android.api.cache.AvatarCache;
import com.allalor.android.user.model.UserDetails;
import com.allalor.android.utils.InternalStorageContentProvider;
import com.allalor.android.utils.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

public class UserDetailsFragment extends BaseFragment {

	/**
	 * These request codes tell onActivityResult which of the three started activities returned, so
	 * they must stay distinct.
	 */
	private static final int REQUEST_CODE_PICK_IMAGE = 9092;
	private static final int REQUEST_CODE_CAPTURE_CAMERA = 9093;
	private static final int REQUEST_CODE_CROP_IMAGE = 9094;

	/**
	 * Not assigned here and handed to the binder as is, so it needs to be set before onCreateView
	 * runs for the binder to receive it.
	 */
	public BitmapDownloader bitmapDownloader;

	/**
	 * Package-private so AvatarUploadCallback can reach the avatar view; null until onCreateView.
	 */
	UserDetailsBinder detailsHolder;

	private UserDetails userDetails;

	private File tmpAvatarFile;

	private UserApiService apiService;
	private AvatarUploadCallback avatarCallback;
	/**
	 * Id of the queued upload query, or null when none is pending; while it is set,
	 * onActivityResult starts no new upload.
	 */
	String queryId;

	public UserDetailsFragment() {
		// Required empty public constructor
	}

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 * 
	 * @return A new instance of fragment UserDetailsFragment.
	 */
	public static UserDetailsFragment newInstance(UserDetails details) {
		UserDetailsFragment fragment = new UserDetailsFragment();
		Bundle args = new Bundle();
		args.putSerializable("user_details", details);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			userDetails = (UserDetails) getArguments().getSerializable("user_details");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_user_details, container, false);

		FragmentActivity activity = getActivity();
		if (userDetails == null && getArguments() != null) {
			userDetails = (UserDetails) getArguments().getSerializable("user_details");
		}
		String nick = getCachedProfileData(getActivity());
		UserDetailsListener listener = (getActivity() instanceof UserDetailsListener ? (UserDetailsListener) getActivity() : null);

		this.detailsHolder = new UserDetailsBinder(activity, rootView, userDetails, nick, bitmapDownloader, listener);

		// Initialize tmp avatar file:
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// External memory...
			File dir = Environment.getExternalStorageDirectory();
			this.tmpAvatarFile = new File(dir, "tmp_avatar_file.jpg");
		} else {
			// Internal memory...
			File dir = getActivity().getFilesDir();
			this.tmpAvatarFile = new File(dir, "tmp_avatar_file.jpg");
		}

		return this.detailsHolder.rootView;
	}

	/**
	 * Must not be called before onCreateView, since detailsHolder is still null then.
	 */
	public void setUserDetails(UserDetails item) {
		this.userDetails = item;

		this.detailsHolder.setUser(item);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.apiService = new UserApiService(activity);
		this.avatarCallback = new AvatarUploadCallback(this, activity);
		// Called with the current queryId, which is null on a first attach; the returned id
		// replaces it.
		this.queryId = restfulManager.updateQueryCallbacks(this.queryId, this.avatarCallback, this.avatarCallback, null);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Started by the host's showAvatar: the camera writes into tmpAvatarFile, the gallery answers
	 * with a content URI. Both results go on to the crop.
	 */
	public final void pickAvatar(boolean camera) {
		Intent intent;
		if (camera) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With external storage mounted the camera writes straight to tmpAvatarFile; otherwise
			// it is given the internal-storage content provider URI.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
							? Uri.fromFile(this.tmpAvatarFile)
							: InternalStorageContentProvider.CONTENT_URI);
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		}
		// If no app handles the intent, the exception is caught and nothing further happens.
		try {
			startActivityForResult(intent, camera ? REQUEST_CODE_CAPTURE_CAMERA : REQUEST_CODE_PICK_IMAGE);
		} catch (ActivityNotFoundException e) {
		}
	}

	/**
	 * The crop reads tmpAvatarFile, so the camera or gallery path must have filled it first; it
	 * asks for a scaled 1:1 crop of 290 by 290 pixels.
	 */
	private void startCrop() {
		Intent intent = new Intent(getActivity(), CropImage.class);
		intent.putExtra("image-path", this.tmpAvatarFile.getPath());
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 290);
		intent.putExtra("outputY", 290);
		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			case REQUEST_CODE_PICK_IMAGE:
				try {
					// Get url data
					InputStream inputStream = getActivity().getContentResolver().openInputStream(data.getData());
					FileOutputStream fileOutputStream = new FileOutputStream(this.tmpAvatarFile);
					IoUtils.copy(inputStream, fileOutputStream);
					fileOutputStream.close();
					inputStream.close();

					startCrop();
				} catch (Exception e) {
				}
				break;
			case REQUEST_CODE_CAPTURE_CAMERA:
				startCrop();
				break;
			case REQUEST_CODE_CROP_IMAGE:
				// The cropped file's path is read from the "image-path" extra; a missing path ends
				// the flow without an upload.
				String path = data.getStringExtra("image-path");
				if (path != null) {
					try {
						FileInputStream fis = new FileInputStream(path);

						// While queryId is set, a new crop result is dropped; AvatarUploadCallback
						// clears the id when loading finishes, which allows the next upload.
						if (this.queryId == null) {
							try {
								// Upload the cropped avatar
								ServiceQuery query = apiService.executeRequest(new ApiBitmapRequest(getActivity(),
										"https://api.service.example/user/update_avatar", "POST", fis, 200, 200,
										"elnickdeloscojones", "avatar", this.avatarCallback),
										new ApiEmptyResponse(this.avatarCallback), new AvatarCache(fis), 1);
								this.queryId = restfulManager.addQuery(query);
							} catch (MalformedURLException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	}
}
