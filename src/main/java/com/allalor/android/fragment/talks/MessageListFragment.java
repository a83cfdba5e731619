/*
 * Chat screen for one talk. onCreateView starts TalkAvatarLoader with the talk id from the
 * arguments. TalkInfoCallback then fills talk, talkUser and the avatars and loads up to 20 newest
 * local messages, after which MessagesLoadCallback asks the server for page 1. A pull asks for
 * older server pages, the send button posts text, and a picked image is posted from
 * onActivityResult. The listener and callback classes share the three query ids: a non-null id
 * means a request of that kind is pending, so no second one starts.
 */
package com.allalor.android.fragment.talks;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.dradania.android.restful.request.ApiBitmapRequest;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.dradania.android.restful.service.query.images.BitmapDownloader;
import com.allalor.android.BaseFragment;
import com.allalor.android.R;
import com.allalor.android.talk.DataManager;
import com.allalor.android.talk.cache.ImageCache;
import com.allalor.android.talk.model.Talk;
import com.allalor.android.talk.sync.MessageParser;
import com.allalor.android.user.model.UserDetails;
import com.allalor.android.user.model.UserList;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.Locale;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh.SetupWizard;
import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

public final class MessageListFragment extends BaseFragment {

    /**
     * Request code that ties the image picker started by CameraClickListener to onActivityResult.
     */
    protected static final int CAMERA_RESULT = 10;
    private static final String PNB_TALK_ID = "pb_talk_id";

    /**
     * Pass the result of this to newInstance; onCreateView reads the talk id from these arguments,
     * so a fragment created without them fails there.
     */
    public static Bundle createArguments(String talkId) {
        final Bundle arguments = new Bundle();
        arguments.putString(PNB_TALK_ID, talkId);
        return arguments;
    }

    public static MessageListFragment newInstance(Bundle arguments) {
        final MessageListFragment messageListFragment = new MessageListFragment();
        messageListFragment.setArguments(arguments);
        return messageListFragment;
    }

    //******************************************************************************************************************
    // ATTRIBUTES
    //******************************************************************************************************************
    //AUX
    DataManager messageService;
    TextRequestCallback textCallback;
    String textQueryId;
    /**
     * talk and talkUser stay null until TalkInfoCallback runs; loadPage and the click handlers
     * read them.
     */
    Talk talk;
    UserDetails talkUser;

    //CALLBACKS
    MessagePageCallback pageCallback;
    private ImageRequestCallback imageCallback;
    String pageQueryId;
    String imageQueryId;

    //IMAGES
    BitmapDownloader imageDownloader;
    /**
     * Both start as the same default bitmap in onAttach; TalkInfoCallback replaces each only with
     * a non-null loaded avatar.
     */
    Bitmap leftAvatar;
    Bitmap rightAvatar;

    //VIEWS
    PullToRefreshLayout refreshLayout;
    RefreshListener refreshListener;
    ListView messageList;
    MessageAdapter adapter;
    private ImageButton cameraButton;
    private ImageButton sendButton;
    EditText messageInput;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        leftAvatar = rightAvatar = BitmapFactory.decodeResource(activity.getResources(), R.drawable.iv_user_avatar_default);

        final Bitmap iconError = BitmapFactory.decodeResource(activity.getResources(), R.drawable.iv_bg_date_event_list_fragment);
        // The downloader is kept across re-attachment; only its context and error icon are
        // refreshed for the new activity.
        if (imageDownloader == null) {
            imageDownloader = new BitmapDownloader(activity, restfulManager, "", null, iconError, 180, 180, 0);
        }
        imageDownloader.updateContext(activity, "", iconError);
        messageService = new DataManager(activity);

        // Callbacks are rebuilt for each activity; each stored id is passed to
        // updateQueryCallbacks with the new callback, and the id it returns is stored back.
        pageCallback = new MessagePageCallback(this, activity);
        textCallback = new TextRequestCallback(this, activity);
        imageCallback = new ImageRequestCallback(this, activity);
        pageQueryId = restfulManager.updateQueryCallbacks(pageQueryId, pageCallback, pageCallback, null);
        textQueryId = restfulManager.updateQueryCallbacks(textQueryId, textCallback, textCallback, null);
        imageQueryId = restfulManager.updateQueryCallbacks(imageQueryId, imageCallback, imageCallback, null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        pageQueryId = restfulManager.removeQueryCallbacks(pageQueryId);
        textQueryId = restfulManager.removeQueryCallbacks(textQueryId);
        imageQueryId = restfulManager.removeQueryCallbacks(imageQueryId);
        restfulManager.release();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_message_list, container, false);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.ptrLayoutMessageListFragment);
        // Any child of the layout can start the pull; refreshListener keeps the page counter that
        // decides which server page the next pull asks for.
        final SetupWizard refreshSetup = ActionBarPullToRefresh.from(getActivity()).allChildrenArePullable();
        refreshSetup.listener = refreshListener = new RefreshListener(this);
        refreshSetup.setup(refreshLayout);

        //INIT FIELDS
        messageList = (ListView) view.findViewById(R.id.lvMessageListFragment);
        adapter = new MessageAdapter(this, getActivity());

        messageList.setAdapter(adapter);


        messageInput = (EditText) view.findViewById(R.id.etChatMessageListFragment);

        sendButton = (ImageButton) view.findViewById(R.id.ibSendMessageListFragment);
        sendButton.setOnClickListener(new SendClickListener(this));

        cameraButton = (ImageButton) view.findViewById(R.id.ibCameraMessageListFragment);
        cameraButton.setOnClickListener(new CameraClickListener(this));

        // Loads the talk, its user and the avatars off the main thread; its callback starts the
        // first message load.
        new TalkAvatarLoader(new TalkInfoCallback(this), getArguments().getString(PNB_TALK_ID), getActivity()).execute();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_RESULT && resultCode == Activity.RESULT_OK) {
            try {
                // A missing data intent or URI, or a failed open, ends in the outer catch and
                // nothing is sent.
                final InputStream inputStream = getActivity().getContentResolver().openInputStream(data.getData());

                //START SEND MESSAGE IMAGE REQUEST
                if (imageQueryId == null) {
                    try {
                        final UserList userList = talkUser.userList;
                        // The same stream feeds the upload and the ImageCache whose bitmap
                        // ImageRequestCallback later reads; the response's "message" object is
                        // parsed with MessageParser.
                        final ServiceQuery query = messageService.executeRequest(
                                new ApiBitmapRequest(getActivity(),
                                        String.format(Locale.getDefault(), "https://api.chatapp.example/talk/%s/message/image", talk.userNick),
                                        "POST", inputStream, 512, 512, userList.nick, "name", imageCallback),
                                messageService.newObjectResponse(imageCallback, new MessageParser(talk), "message"),
                                new ImageCache(userList, talk, inputStream), 1);
                        imageQueryId = restfulManager.addQuery(query);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the local database, not the server: page n shows the newest n*20 stored messages, and
     * PageLoadCallback then sets the scroll position.
     */
    public void loadPage(int page) {
        new MessagesQueryTask(new PageLoadCallback(this, page), talk.getId(), page).execute();
    }
}
