/*
 * Builds a list header with an avatar, a clue text field and a send button, and reports entered
 * text to a ClueListener. The field is prefilled with the given clue, and the keyboard's done
 * action sends any non-empty text. Tapping or focusing the field moves the cursor to its end. The
 * send button's handling is in SendClueClickListener, which receives this header.
 */
package com.allalor.android.fragment.userlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.allalor.android.R;

public final class SendClueHeader implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {

    private Context context;

    View header;
    ImageView avatarView;
    EditText clueInput;
    private ImageButton sendButton;

    /**
     * May be null; onEditorAction then sends nothing.
     */
    final ClueListener listener;

    public SendClueHeader(Context context, String clue, ClueListener listener) {
        this.context = context;
        this.listener = listener;
        header = View.inflate(this.context,
                R.layout.header_user_list_checked_in_event, null);
        avatarView = (ImageView) header
                .findViewById(R.id.ivHeaderUserListCheckedInEvent);
        //Send Clue Header
        clueInput = (EditText) header
                .findViewById(R.id.etSendClueHeaderUserListCheckedInEvent);
        clueInput.setOnEditorActionListener(this);
        clueInput.setOnClickListener(this);
        clueInput.setOnFocusChangeListener(this);
        sendButton = (ImageButton) header
                .findViewById(R.id.ibSendClueHeaderUserListCheckedInEvent);
        // The button gets its own listener object; clicks on the header object itself come only
        // from clueInput.
        sendButton.setOnClickListener(new SendClueClickListener(this));

        // A clue that is null, empty, or the text null in any letter case leaves the field blank.
        if (clue != null && !clue.isEmpty() && !clue.equalsIgnoreCase("null"))
            clueInput.setText(clue);
    }

    @Override
    public final boolean onEditorAction(TextView etClueHeaderCheckedInEvent, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE
                && listener != null
                && etClueHeaderCheckedInEvent.getText() != null
                && !TextUtils.isEmpty(etClueHeaderCheckedInEvent.getText())) {
            listener.onClueSent(
                    etClueHeaderCheckedInEvent.getText().toString());
        }
        // Returning false leaves the action unconsumed, so the platform's default handling for it
        // still runs.
        return false;
    }

    /**
     * Registered only on clueInput, so the cast holds; setting the selection at the text length
     * puts the cursor after the last character.
     */
    @Override
    public final void onClick(View view) {
        ((EditText) view).setSelection(((EditText) view).getText().length());
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Only gaining focus moves the cursor; losing focus changes nothing.
        if (hasFocus) {
            ((EditText) view).setSelection(((EditText) view).getText().length());
        }
    }
}
