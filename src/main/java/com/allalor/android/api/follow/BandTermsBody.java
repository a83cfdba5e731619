/*
 * Writes the request body as a JSON object with one "terms" string, which is empty when null terms
 * were given.
 */
package com.allalor.android.api.follow;

import com.dradania.android.restful.request.ApiStringBodyRequest.ApiRequestWritable;

import org.json.JSONException;
import org.json.JSONObject;

public final class BandTermsBody implements ApiRequestWritable
{

    final BandQueryService owner;
    private String terms;

    // The byte parameter is not used.
    public BandTermsBody(BandQueryService owner, String terms, byte unused)
    {
        // Forwards to the private constructor; the byte only distinguishes this public signature.
        this(owner, terms);
    }

    private BandTermsBody(BandQueryService owner, String terms)
    {
        this.owner = owner;
        this.terms = "";

        if (terms != null) {
            this.terms = terms;
        }
    }

    @Override
    public final String writeToBody()
    {
        try {

            JSONObject json = new JSONObject();
            json.put("terms", this.terms);

            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Better than returning a null
        return "{\"nick\":\"\"}"; //This should never happen, unless we make a mistake
    }
}
