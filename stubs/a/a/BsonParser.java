/*
 * Stand-in for the BSON library's parser (a.a.BsonParser, not served by any registry). The
 * decoding is done by org.mongodb:bson. A document whose keys are "0", "1", ... in order is how
 * BSON encodes an array, so it is returned as a list (a.a.b.b).
 */
package a.a;

import a.a.b.b;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.bson.BsonArray;
import org.bson.BsonBinaryReader;
import org.bson.BsonDocument;
import org.bson.BsonValue;
import org.bson.codecs.BsonDocumentCodec;
import org.bson.codecs.DecoderContext;

public class BsonParser {

	public BsonObject parse(InputStream stream) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = stream.read(buffer)) > 0) {
			bytes.write(buffer, 0, read);
		}
		BsonDocument document = new BsonDocumentCodec().decode(
				new BsonBinaryReader(ByteBuffer.wrap(bytes.toByteArray())), DecoderContext.builder().build());

		int i = 0;
		for (String key : document.keySet()) {
			if (!key.equals(String.valueOf(i++))) {
				return new BsonObject(document);
			}
		}
		return i > 0 ? new b(new BsonArray(new ArrayList<BsonValue>(document.values())))
				: new BsonObject(document);
	}
}
