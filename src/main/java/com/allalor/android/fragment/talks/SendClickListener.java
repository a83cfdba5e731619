/*
 * Posts the typed text as a message of the current talk. Empty input is ignored, and so are clicks
 * while textQueryId is set. Otherwise the text goes out as the "msg" body parameter, and the
 * response's "message" object is parsed with MessageParser. A TalkMessageCache built from the
 * text, talkUser's list and the talk is passed along with the request.
 */
package com.allalor.android.fragment.talks;

import android.view.View;

import com.dradania.android.restful.request.ApiBodyParamsRequest;
import com.dradania.android.restful.request.NameValuesPair;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.allalor.android.talk.DataManager;
import com.allalor.android.talk.cache.TalkMessageCache;
import com.allalor.android.talk.model.Talk;
import com.allalor.android.talk.sync.MessageParser;
import com.allalor.android.user.model.UserList;

import java.net.MalformedURLException;
import java.util.Locale;

final class SendClickListener implements View.OnClickListener {
    final MessageListFragment owner;

    SendClickListener(MessageListFragment messageListFragment) {
        this.owner = messageListFragment;
    }

    public void onClick(View view) {
        if (owner.messageInput.getText() != null && !owner.messageInput.getText().toString().isEmpty()) {
            final String message = owner.messageInput.getText().toString();
            // textQueryId stays set until TextRequestCallback clears it when the request finishes,
            // so only one text send is in flight.
            if (owner.textQueryId == null) {
                try {
                    final DataManager manager = owner.messageService;
                    final UserList userList = owner.talkUser.userList;
                    final Talk talk = owner.talk;
                    final TextRequestCallback handler = owner.textCallback;
                    final ServiceQuery query = manager.executeRequest(
                            new ApiBodyParamsRequest(
                                    String.format(Locale.getDefault(), "https://api.chatapp.example/talk/%s/message/text", talk.userNick),
                                    "POST", handler, new NameValuesPair("msg", message)),
                            manager.newObjectResponse(handler, new MessageParser(talk), "message"),
                            new TalkMessageCache(message, userList, talk), 1);
                    owner.textQueryId = owner.restfulManager.addQuery(query);
                    // Cleared only after the query is queued; if building the request throws, the
                    // typed text stays for another try.
                    owner.messageInput.setText("");
                } catch (MalformedURLException e) {
                }
            }
        }
    }
}
