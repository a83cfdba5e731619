/*
 * Serializes a check-in message as the JSON body {"clue": message}. A null message is sent as an
 * empty string, and if building the JSON throws, a fixed body with an empty clue is returned
 * instead.
 */
package com.allalor.android.events;

import com.dradania.android.restful.request.ApiStringBodyRequest;

import org.json.JSONException;
import org.json.JSONObject;

final class ClueBodyWriter implements ApiStringBodyRequest.ApiRequestWritable {
    private String clue;

    ClueBodyWriter(EventApi eventApi, String clue) {
        this.clue="";
        if(clue!=null){
            this.clue = clue;
        }
    }

    @Override
    public final String writeToBody() {
        String body;
        try{
            JSONObject r = new JSONObject();
            r.put("clue",this.clue);
            body = r.toString();
        }catch(JSONException e){
            e.printStackTrace();
            body = "{\"clue\":\"\"}";
        }
        return body;
    }

}
