/*
 * Converts a KnltbEmail to and from its wrapper object. Reading parses the value only when the
 * first key is "email"; any other first value is skipped and null is returned. Keys that follow
 * are always skipped.
 */
package nl.jalrivio.knltb.data.network.typeadapters;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import nl.jalrivio.knltb.data.model.KnltbEmail;
import nl.jalrivio.knltb.data.network.typeadapters.parsers.EmailParser;

/**
 * An email travels in a wrapper keyed "email", on both read and write.
 */
public class EmailTypeAdapter extends BaseTypeAdapter<KnltbEmail> {

    @Override
    public KnltbEmail readNonNull(JsonReader in) throws IOException {
        KnltbEmail email = null;
        in.beginObject();
        String name = in.nextName();
        if ("email".equals(name)) {
            email = EmailParser.getInstance().parse(in);
        } else {
            in.skipValue();
        }
        // hasNext is false at the closing brace, so this drains every remaining key and value.
        while (in.hasNext()) {
            in.nextName();
            in.skipValue();
        }
        in.endObject();

        return email;
    }

    @Override
    protected void writeNonNull(JsonWriter out, KnltbEmail value) throws IOException {
        out.beginObject();
        out.name("email");
        out.beginObject();
        // Null fields are left out of the inner object; for example, a null sortOrder writes only
        // email_address and secret.
        writeString(out, "email_address", value.email);
        writeBoolean(out, "secret", value.secret);
        writeInt(out, "sortorder", value.sortOrder);
        out.endObject();
        out.endObject();


    }
}
