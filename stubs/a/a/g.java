/*
 * Stand-in for the BSON library's value type under its obfuscated name a.a.g (not served by any
 * registry). It holds a decoded org.mongodb:bson value; toString() gives its JSON text.
 */
package a.a;

import a.a.b.b;

import org.bson.BsonArray;
import org.bson.BsonDocument;
import org.bson.BsonValue;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;

public class g {

	static final JsonWriterSettings JSON = JsonWriterSettings.builder().outputMode(JsonMode.RELAXED).build();

	protected final BsonValue value;

	protected g(BsonValue value) {
		this.value = value;
	}

	/** Documents become BsonObject, arrays b, anything else a plain g. */
	public static g of(BsonValue value) {
		if (value instanceof BsonArray) {
			return new b((BsonArray) value);
		}
		return value instanceof BsonDocument ? new BsonObject((BsonDocument) value) : new g(value);
	}

	@Override
	public String toString() {
		String json = new BsonDocument("v", value).toJson(JSON);
		return json.substring(json.indexOf(':') + 1, json.length() - 1).trim();
	}
}
