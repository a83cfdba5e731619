/*
 * Stand-in for the BSON library's document type (a.a.BsonObject, not served by any registry): a
 * decoded org.mongodb:bson document whose toString() is its JSON text. It is an a.a.g.
 */
package a.a;

import org.bson.BsonValue;

public class BsonObject extends g {

	protected BsonObject(BsonValue value) {
		super(value);
	}
}
