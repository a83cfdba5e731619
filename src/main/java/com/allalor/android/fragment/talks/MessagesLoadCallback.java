/*
 * Handles the first local load started by TalkInfoCallback. The cursor goes straight into the
 * adapter. The list then scrolls to its last row and, unless a page request is already pending,
 * page 1 is fetched from the server and upserted with MessageUpsertParser, with the query id kept
 * in pageQueryId.
 */
package com.allalor.android.fragment.talks;

import android.database.Cursor;

import com.dradania.android.restful.request.ApiURLParamsRequest;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.allalor.android.talk.DataManager;
import com.allalor.android.talk.model.Talk;
import com.allalor.android.talk.sync.MessageUpsertParser;

import java.net.MalformedURLException;
import java.util.Locale;

final class MessagesLoadCallback implements MessagesPageListener {
    final MessageListFragment owner;

    MessagesLoadCallback(MessageListFragment fragment) {
        super();
        owner = fragment;
    }

    public void onCursorLoaded(Cursor cursor) {
        owner.adapter.changeCursor(cursor);
    }

    public void onPageLoaded() {
        owner.messageList.setSelection(owner.messageList.getAdapter().getCount() - 1);
        if (owner.pageQueryId == null) {
            try {
                // Set before the request so the shared MessagePageCallback knows this response is
                // page 1; RefreshListener sets the same field for older pages.
                owner.pageCallback.page = 1;
                final DataManager manager = owner.messageService;
                final Talk talk = owner.talk;
                final MessagePageCallback callback = owner.pageCallback;
                final ServiceQuery query = manager.executeRequest(
                        new ApiURLParamsRequest(
                                String.format(Locale.getDefault(), "https://api.chatapp.example/talk/%s/messages/page/%s", talk.userNick, String.valueOf(1)),
                                "GET", callback),
                        manager.newArrayResponse(callback, new MessageUpsertParser(talk, true), "messages"),
                        null, 1);
                // On MalformedURLException no id is stored, so pageQueryId stays null and a later
                // load can try again.
                owner.pageQueryId = owner.restfulManager.addQuery(query);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }
}
