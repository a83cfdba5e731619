/*
 * Shows an event's comment thread and a form to send a response. initContent reads the event id,
 * position, response position and comment type from extras or from a data URI, then on first
 * creation adds a CommentThreadFragment and a CommentSendFragment to two frame containers. For
 * type "unew" the thread starts hidden and the send container fills the space. Starting a send
 * shows a waiting dialog under the tag "dialog". The result callbacks dismiss it and then either
 * report an error or reveal the thread and add the new response to it.
 */
package com.allalor.android.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.TableLayout;

import com.allalor.android.BaseActionBarActivity;
import com.allalor.android.R;
import com.allalor.android.comment.entity.CommentEvent;
import com.allalor.android.components.ui.TitleFormatter;
import com.allalor.android.fragment.comment.CommentHost;
import com.allalor.android.fragment.comment.CommentThreadFragment;
import com.allalor.android.fragment.comment.CommentListener;
import com.allalor.android.fragment.comment.CommentSendFragment;
import com.allalor.android.fragment.dialogs.InfoMessageDialogFragment;
import com.allalor.android.fragment.dialogs.WaitingDialogFragment;
import com.allalor.android.fragment.dialogs.DialogHelper;

public class CommentResponseActivity extends BaseActionBarActivity implements CommentListener, CommentHost {

    private String eventId;
    /**
     * -1 when the extra is missing; a value from a data URI is always above 0.
     */
    private int eventPosition;
    /**
     * -1 when the extra is missing, as with the first createIntent overload.
     */
    private int responsePosition;
    private String commentType;
    private CommentThreadFragment commentFragment;
    private CommentSendFragment sendCommentFragment;
    private FrameLayout infoContainer;
    private FrameLayout sendContainer;

    /**
     * Set by showLoadingDialog; null until a send has started in this activity instance.
     */
    private DialogFragment loadingDialog;

    @Override
    public final void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_comment_response);
        setTitle(TitleFormatter.format(this, getString(R.string.title_activity_comment_response)));
        setProgressBarIndeterminateVisibility(false);

        eventId = getIntent().getStringExtra("extra_event_id");
        // -1 marks a missing position; only positions 0 and up are passed to the send fragment as
        // "#n".
        eventPosition = getIntent().getIntExtra("extra_event_position", -1);
        responsePosition = getIntent().getIntExtra("extra_event_position_response", -1);
        commentType = getIntent().getStringExtra("extra_comment_type");

        if (eventId == null || eventId.isEmpty()) {
            Uri url = getIntent().getData();
            if (url == null || url.getHost() == null) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            eventId = url.getHost();
            // For example, host "e7" with path "/3" gives eventId "e7" and position 3. A missing or
            // non-numeric last path segment gives position 0.
            try {
                eventPosition = Integer.valueOf(url.getLastPathSegment());
            } catch (NumberFormatException e) {
                eventPosition = 0;
            }

            // A URI position must be above 0, so a path of "/0", a non-numeric path or no path
            // cancels the activity.
            if (eventId == null || eventId.isEmpty() || eventPosition <= 0) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
        }

        infoContainer = (FrameLayout) findViewById(R.id.flCommentInfoCommentResponseActivity);
        sendContainer = (FrameLayout) findViewById(R.id.flSendCommentFragmentCommentResponseActivity);

        // After recreation the fragment manager restores the fragments itself, so they are added
        // only on first creation and looked up otherwise.
        if (savedInstanceState != null) {
            // Restored fragments are found by their container ids, the same ids used when they
            // were first added.
            commentFragment = (CommentThreadFragment) getSupportFragmentManager().findFragmentById(R.id.flCommentInfoCommentResponseActivity);
            sendCommentFragment = (CommentSendFragment) getSupportFragmentManager().findFragmentById(R.id.flSendCommentFragmentCommentResponseActivity);
        } else {
            if (commentFragment == null) {
                commentFragment = CommentThreadFragment.newInstance(eventId, eventPosition, responsePosition, commentType);
            }
            getSupportFragmentManager().beginTransaction().add(R.id.flCommentInfoCommentResponseActivity, commentFragment).commit();

            String position = null;
            // For example, position 5 gives "#5", while -1 gives a null position.
            if (eventPosition >= 0) {
                position = "#" + eventPosition;
            }
            if (sendCommentFragment == null) {
                sendCommentFragment = CommentSendFragment.newInstance(CommentSendFragment.createArguments(eventId, position));
            }
            getSupportFragmentManager().beginTransaction().add(R.id.flSendCommentFragmentCommentResponseActivity, sendCommentFragment).commit();
        }

        // Compared without regard to case; the thread is hidden with a fade, the info container
        // gets zero size and zero weight, and the send container is stretched to match the parent
        // with weight 3.
        if (commentType != null && commentType.equalsIgnoreCase("unew")) {
            if (commentFragment != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                ft.hide(commentFragment);
                ft.commit();

                infoContainer.setLayoutParams(new TableLayout.LayoutParams(0, 0, 0.0f));
                sendContainer.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT, 3.0f));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Without a response position, initContent reads responsePosition as -1.
     */
    public static Intent createIntent(Context context, String eventId, int position, String commentType) {
        Intent intent = new Intent(context, CommentResponseActivity.class);
        intent.putExtra("extra_event_id", eventId);
        intent.putExtra("extra_event_position", position);
        intent.putExtra("extra_comment_type", commentType);
        return intent;
    }

    public static Intent createIntent(Context context, String eventId, int position, int responsePosition, String commentType) {
        Intent intent = new Intent(context, CommentResponseActivity.class);
        intent.putExtra("extra_event_id", eventId);
        intent.putExtra("extra_event_position", position);
        intent.putExtra("extra_event_position_response", responsePosition);
        intent.putExtra("extra_comment_type", commentType);
        return intent;
    }

    @Override
    public final void onFinishRequested() {
    }

    @Override
    public final void onImageSendStarted() {
        // Both sends show the same loading dialog until onResult or onResultWithImage dismisses
        // it.
        showLoadingDialog();
    }

    @Override
    public final void onTextSendStarted() {
        showLoadingDialog();
    }

    @Override
    public final void onResult(boolean cancelled, CommentEvent comment) {
        // Null when no send start was seen in this instance.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (cancelled) {
            // A cancelled text send shows the generic error message and leaves the thread as it
            // was.
            DialogHelper.showMessage(this, getString(R.string.error_generic), 0);
        } else {
            // Reveals the thread before adding the response, so in the "unew" layout the new
            // response is not added into a hidden view.
            showCommentFragment();
            commentFragment.addResponse(comment, null);
        }
    }

    @Override
    public final void onResultWithImage(boolean cancelled, CommentEvent comment, Bitmap img) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (cancelled) {
            // A cancelled image send shows an info dialog under the same "dialog" tag, and any
            // dialog already there is removed in the same transaction.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag("dialog");
            if (dialogFragment != null) {
                ft.remove(dialogFragment);
            }
            InfoMessageDialogFragment.newInstance(getString(R.string.tv_default_info_dialog_fragment), getString(R.string.bt_default_info_dialog_fragment), null).show(ft, "dialog");
        } else {
            showCommentFragment();
            commentFragment.addResponse(comment, img);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Removing the fragment already under "dialog" keeps only one dialog with that tag on screen.
     */
    private void showLoadingDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag("dialog");
        if (dialogFragment != null) {
            ft.remove(dialogFragment);
        }
        loadingDialog = WaitingDialogFragment.newInstance(getString(R.string.tv_loading_comment_response_activity));
        loadingDialog.show(ft, "dialog");
    }

    /**
     * Does nothing when commentFragment is null; otherwise it undoes the "unew" layout, giving the
     * info and send containers weights 1 and 2 with wrap-content height.
     */
    private void showCommentFragment() {
        if (commentFragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            ft.show(commentFragment);
            ft.commit();

            infoContainer.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            sendContainer.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 2.0f));
        }
    }
}
