/*
 * Declares the one method that builds an object from a g.
 */
package com.dradania.android.restful.service.query;

import a.a.g;

public interface BsonParserHelper {
	public Object parseObject(g bson);
}
