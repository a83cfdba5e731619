/*
 * Starts a server request for older messages when the user pulls the list. The counter begins at
 * 2, because MessagesLoadCallback fetches the first server page, and it advances only after a
 * request is queued.
 */
package com.allalor.android.fragment.talks;

import com.dradania.android.restful.request.ApiURLParamsRequest;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.allalor.android.talk.DataManager;
import com.allalor.android.talk.model.Talk;
import com.allalor.android.talk.sync.MessageUpsertParser;

import java.net.MalformedURLException;
import java.util.Locale;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

final class RefreshListener implements OnRefreshListener {
    final MessageListFragment owner;
    int page;

    RefreshListener(MessageListFragment messageListFragment) {
        this.owner = messageListFragment;
        this.page = 2;
    }

    public void onRefreshStarted() {
        // A pull while any page request is pending, the first sync included, does nothing and
        // leaves the counter unchanged.
        if (owner.pageQueryId == null) {
            try {
                // Set before the request so the shared MessagePageCallback knows which page this
                // response belongs to.
                owner.pageCallback.page = page;
                final DataManager manager = owner.messageService;
                final Talk talk = owner.talk;
                final MessagePageCallback callback = owner.pageCallback;
                final ServiceQuery query = manager.executeRequest(
                        new ApiURLParamsRequest(
                                String.format(Locale.getDefault(), "https://api.chatapp.example/talk/%s/messages/page/%s", talk.userNick, String.valueOf(page)),
                                "GET", callback),
                        manager.newArrayResponse(callback, new MessageUpsertParser(talk, true), "messages"),
                        null, 1);
                owner.pageQueryId = owner.restfulManager.addQuery(query);
                // The next pull asks for the page after this one, once this one was sent.
                ++page;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }
}
