/*
 * Declares how one JSONObject becomes an application object.
 */
package com.dradania.android.restful.service.query;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonParserHelper {
	public Object parseObject(JSONObject json) throws JSONException;
}
