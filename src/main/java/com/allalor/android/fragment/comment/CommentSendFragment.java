/*
 * Lets the user post a comment on an event as text, or as an image picked from the gallery or
 * taken with the camera. Menu actions build requests through CommentRequest, hand them to
 * restfulManager and store the returned query ids. A stored id blocks a second send of the same
 * kind until it is cleared. onAttach creates the service and callbacks and points any pending
 * query at them, and onDetach unbinds them. The callbacks put the parsed comment in response and
 * report to host.
 */
package com.allalor.android.fragment.comment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dradania.android.restful.request.ApiBitmapRequest;
import com.dradania.android.restful.request.ApiStringBodyRequest;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.allalor.android.BaseFragment;
import com.allalor.android.R;
import com.allalor.android.comment.request.CommentRequest;
import com.allalor.android.comment.request.MessageBody;
import com.allalor.android.comment.cache.CommentImageCache;
import com.allalor.android.comment.entity.CommentEvent;
import com.allalor.android.comment.parser.CommentParser;
import com.allalor.android.utils.InternalStorageContentProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.Locale;

public final class CommentSendFragment extends BaseFragment {

    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
     */
    private static final int SELECT_GALLERY_IMAGE_REQUEST_CODE = 20;
    private static final int CAMERA_PIC_REQUEST_CODE = 21;
    /**
     * onCreateView puts this file on external storage when it is mounted, otherwise in the app's
     * files directory.
     */
    private static final String TEMP_PHOTO_FILE_NAME = "tmp_avatar_file.jpg";

    /**
     * Use with createArguments so that onCreate and getEventId find the keys they read.
     */
    public static CommentSendFragment newInstance(Bundle arguments) {
        CommentSendFragment fragment = new CommentSendFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The keys must match those read in onCreate and getEventId; eventResponse only prefills the
     * text input.
     */
    public static Bundle createArguments(String eventId, String eventResponse) {
        Bundle arguments = new Bundle();
        arguments.putString("pb_event_id", eventId);
        arguments.putString("pb_event_response", eventResponse);

        return arguments;
    }

    // UIElements
    private EditText commentInput;

    private String eventId;
    private String eventResponse;

    /**
     * Set in onCreateView; the camera action writes the photo here and onActivityResult reads it
     * back for upload.
     */
    private File tempImageFile;

    // Services
    private CommentRequest service;

    // Callbacks
    private TextSendCallback textCallback;
    private ImageUploadCallback imageCallback;

    // Result
    CommentEvent response;

    // QueryId
    String textQueryId;
    /**
     * Ids of in-flight queries: null means none is pending, and each send path starts a request
     * only while its id is null. ImageUploadCallback.onFinished resets imageQueryId.
     */
    String imageQueryId;

    // Listener
    CommentListener host;

    /**
     * Reads the id from the arguments if the field is still unset, so URL building works even
     * before onCreate has run; returns null when there are no arguments.
     */
    private String getEventId() {
        if (eventId == null && getArguments() != null) {
            eventId = getArguments().getString("pb_event_id");
        }

        return eventId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu is not called and the camera, gallery and send actions
        // do not appear.
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            eventId = getArguments().getString("pb_event_id");
            eventResponse = getArguments().getString("pb_event_response");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.send_comment_response_fragment, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean eventConsumed;
        switch (item.getItemId()) {
            case R.id.action_camera_send_comment_response_fragment: {
                // onActivityResult later reads the captured photo from tempImageFile.
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // If no camera app handles the intent, the exception is swallowed and the item
                // still counts as consumed.
                try {
                    i.putExtra(MediaStore.EXTRA_OUTPUT,
                            Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                                    ? Uri.fromFile(tempImageFile)
                                    : InternalStorageContentProvider.CONTENT_URI);
                    i.putExtra("return-data", true);
                    startActivityForResult(i, CAMERA_PIC_REQUEST_CODE);
                } catch (ActivityNotFoundException e) {}

                eventConsumed = true;
                break;
            }
            case R.id.action_gallery_send_comment_response_fragment: {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, SELECT_GALLERY_IMAGE_REQUEST_CODE);

                eventConsumed = true;
                break;
            }
            case R.id.action_text_send_comment_response_fragment: {
                // Null or empty text sends nothing, but the item is still consumed.
                if (commentInput.getText() != null && !commentInput.getText().toString().isEmpty()) {
                    String message = commentInput.getText().toString();
                    // Send comment response
                    if (textQueryId == null) {
                        // Sends a JSON POST to the event's new_text URL with a MessageBody, and
                        // parses the reply with CommentParser under the "comment" key for
                        // textCallback. A malformed URL is ignored, and the input is still
                        // cleared.
                        try {
                            ServiceQuery query =
                                    service.executeRequest(
                                            new ApiStringBodyRequest(
                                                    String.format(Locale.getDefault(),
                                                            "https://api.eventapp.example/event/%s/comment/new_text",
                                                            getEventId()),
                                                    "POST", "application/json",
                                                    new MessageBody(service, message, (byte) 0), textCallback),
                                            service.newObjectResponse(textCallback, new CommentParser(), "comment"),
                                            null, 1);
                            // Keeping the id blocks further text sends and lets onAttach and
                            // onDetach rebind or drop this query's callbacks.
                            textQueryId = restfulManager.addQuery(query);
                        } catch (MalformedURLException e) {
                        }

                        // Clear input
                        commentInput.setText("");
                    }
                }

                eventConsumed = true;
                break;
            }
            default: {
                // Any item other than the three send actions goes to the default handling.
                eventConsumed = super.onOptionsItemSelected(item);
                break;
            }
        }

        return eventConsumed;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View view = inflater.inflate(R.layout.fragment_comment_send, null);

        commentInput = (EditText) view.findViewById(R.id.etChatSendCommentListFragment);
        if (eventResponse != null) {
            commentInput.setText(eventResponse);
        }

        // Fills eventId from the arguments if onCreate did not.
        eventId = getEventId();
        // This uses the same storage check as the camera action, so the photo lands where
        // tempImageFile points.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempImageFile = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            tempImageFile = new File(getActivity().getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // Other request codes and results that are not RESULT_OK are ignored. Failures while
        // opening or sending the stream are only printed.
        if (requestCode == SELECT_GALLERY_IMAGE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // A gallery pick returns a content URI, which is opened through the
                    // ContentResolver.
                    InputStream imageStream = getActivity().getContentResolver().openInputStream(imageReturnedIntent.getData());
                    uploadImage(imageStream);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == CAMERA_PIC_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // The camera app has written the photo to tempImageFile.
                    InputStream imageStream = new FileInputStream(tempImageFile);
                    uploadImage(imageStream);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does nothing while an image query is pending. The stream is posted as a bitmap to the
     * event's new_image URL with 512 by 512 sizes, the current time as a string and the "avatar"
     * name. The same stream is wrapped in a CommentImageCache, which ImageUploadCallback later
     * gets in onCachedResponse.
     */
    private void uploadImage(InputStream imageStream) {
        // Send comment response
        if (imageQueryId == null) {
            try {
                ServiceQuery query = service.executeRequest(
                        new ApiBitmapRequest(getActivity(),
                                String.format(Locale.getDefault(),
                                        "https://api.eventapp.example/event/%s/comment/new_image",
                                        getEventId()),
                                "POST", imageStream, 512, 512,
                                String.valueOf(System.currentTimeMillis()), "avatar", imageCallback),
                        service.newObjectResponse(imageCallback, new CommentParser(), "comment"),
                        new CommentImageCache(imageStream), 1);
                // The stored id blocks further uploads until ImageUploadCallback.onFinished clears
                // it.
                imageQueryId = restfulManager.addQuery(query);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // host is set only when the activity implements CommentListener; the callbacks check it
        // for null before using it.
        if (activity instanceof CommentListener) {
            host = (CommentListener) activity;
        }

        // Init services
        service = new CommentRequest(activity);
        textCallback = new TextSendCallback(CommentSendFragment.this, activity);
        imageCallback = new ImageUploadCallback(CommentSendFragment.this, activity);

        // Update queries with new callback if available
        textQueryId = restfulManager.updateQueryCallbacks(textQueryId, textCallback, textCallback, null);
        imageQueryId = restfulManager.updateQueryCallbacks(imageQueryId, imageCallback, imageCallback, null);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Remove queryId callbacks
        textQueryId = restfulManager.removeQueryCallbacks(textQueryId);
        imageQueryId = restfulManager.removeQueryCallbacks(imageQueryId);
    }
}
