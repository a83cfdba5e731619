/*
 * Produces a JSON body with a single nick field, sending an empty string when the given nick is
 * null. The public constructor's tag byte is dropped.
 */
package com.allalor.android.api2;

import com.dradania.android.restful.request.ApiStringBodyRequest.ApiRequestWritable;

import org.json.JSONException;
import org.json.JSONObject;

public final class NickBody implements ApiRequestWritable {
    final UserApiService owner;
    private String nick;

    public NickBody(final UserApiService owner, String nick, byte tag) {
        this(owner, nick);
    }

    private NickBody(final UserApiService owner, String nick) {
        this.owner = owner;
        // The empty default makes a null argument come out as "nick":"", since the key would
        // otherwise be omitted.
        this.nick = "";
        if (nick != null) {
            this.nick = nick;
        }
    }

    @Override
    public final String writeToBody()
    {
        String body;
        try
        {
            JSONObject params = new JSONObject();
            params.put("nick", nick);
            body = params.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            // Fallback literal used when JSON building fails; it always carries an empty nick.
            body = "{\"nick\":\"\"}";
        }
        return body;
    }
}
