/*
 * Click handler that reads SendClueHeader's clueInput and listener at click time.
 */
package com.allalor.android.fragment.userlist;

import android.text.TextUtils;
import android.view.View;

/**
 * Passes the clue input text to the header's listener. It does nothing when there is no listener
 * or the text is empty.
 */
final class SendClueClickListener implements View.OnClickListener {

  final SendClueHeader sendClueHeader;

  SendClueClickListener(SendClueHeader sendClueHeader) {
    this.sendClueHeader = sendClueHeader;
  }

  @Override public void onClick(View v) {
    // Text of only spaces is not empty and is sent. The input is left as typed.
    if (sendClueHeader.listener != null && sendClueHeader.clueInput.getText() != null && !TextUtils
        .isEmpty(sendClueHeader.clueInput.getText())) {
      sendClueHeader.listener.onClueSent(sendClueHeader.clueInput.getText().toString());
    }
  }
}
