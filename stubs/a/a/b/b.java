/*
 * Stand-in for the BSON library's list type under its obfuscated name a.a.b.b (not served by any
 * registry): a decoded org.mongodb:bson array; each entry is handed out as an a.a.g.
 */
package a.a.b;

import a.a.BsonObject;
import a.a.g;

import org.bson.BsonArray;

public class b extends BsonObject {

	public b(BsonArray value) {
		super(value);
	}

	public int size() {
		return ((BsonArray) value).size();
	}

	public g get(int index) {
		return g.of(((BsonArray) value).get(index));
	}
}
