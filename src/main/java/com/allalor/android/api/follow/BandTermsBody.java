package com.allalor.android.api.follow;

import com.dradania.android.restful.request.ApiStringBodyRequest.ApiRequestWritable;

import org.json.JSONException;
import org.json.JSONObject;

public final class BandTermsBody implements ApiRequestWritable
{

    final BandQueryService q;
    private String terms;

    // The byte parameter is not used.
    public BandTermsBody(BandQueryService q, String t, byte unused)
    {
        this(q, t);
    }

    private BandTermsBody(BandQueryService q, String t)
    {
        this.q = q;
        terms = "";

        if (t != null) {
            terms = t;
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
