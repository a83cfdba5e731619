/*
 * Produces a JSON body with a single terms field, using an empty string when the given terms are
 * null. The tag byte passed to the public constructor is not kept.
 */
package com.allalor.android.api2;

import com.dradania.android.restful.request.ApiStringBodyRequest.ApiRequestWritable;

import org.json.JSONException;
import org.json.JSONObject;

public final class TermsBody
        implements ApiRequestWritable
{
    final UserApiService owner;
    private String terms;

    public TermsBody(UserApiService owner, String terms, byte tag)
    {
        this(owner, terms);
    }

    private TermsBody(UserApiService owner, String terms)
    {
        this.owner = owner;
        // The empty default keeps the terms key in the body; JSONObject.put with null would drop
        // it.
        this.terms = "";
        if (terms != null) {
            this.terms = terms;
        }
    }

    @Override
    public final String writeToBody()
    {
        String body;
        try
        {
            JSONObject params = new JSONObject();
            params.put("terms", terms);
            body = params.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            body = "{\"nick\":\"\"}";
        }
        return body;
    }
}
