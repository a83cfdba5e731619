/*
 * Click handler for the chat screen's camera button: it asks the system for any image through
 * ACTION_GET_CONTENT, and the chosen content comes back to MessageListFragment.onActivityResult
 * under CAMERA_RESULT.
 */
package com.allalor.android.fragment.talks;

import android.content.Intent;
import android.view.View;

final class CameraClickListener implements View.OnClickListener {
    final MessageListFragment owner;

    CameraClickListener(MessageListFragment messageListFragment) {
        this.owner = messageListFragment;
    }

    public void onClick(View view) {
        final Intent photoPicker = new Intent(Intent.ACTION_GET_CONTENT);
        photoPicker.setType("image/*");
        owner.startActivityForResult(photoPicker, MessageListFragment.CAMERA_RESULT);
    }
}
