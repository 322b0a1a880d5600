/*
 * Converts a KnltbPhone to and from its wrapper object. Reading parses the value only when the
 * first key is "phone"; otherwise that value is skipped and null is returned. Keys that follow are
 * always drained.
 */
package nl.jalrivio.knltb.data.network.typeadapters;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import nl.jalrivio.knltb.data.model.KnltbPhone;
import nl.jalrivio.knltb.data.network.typeadapters.parsers.PhoneParser;

public class PhoneTypeAdapter extends BaseTypeAdapter<KnltbPhone> {

    @Override
    public KnltbPhone readNonNull(JsonReader in) throws IOException {
        KnltbPhone phone = null;
        in.beginObject();
        String name = in.nextName();
        if ("phone".equals(name)) {
            phone = PhoneParser.getInstance().parse(in);
        } else {
            in.skipValue();
        }
        // hasNext becomes false at the closing brace, so this consumes every remaining key and
        // value.
        while (in.hasNext()) {
            in.nextName();
            in.skipValue();
        }
        in.endObject();

        return phone;
    }

    @Override
    protected void writeNonNull(JsonWriter out, KnltbPhone value) throws IOException {
        out.beginObject();
        out.name("phone");
        out.beginObject();
        // Null fields are left out; for example, a phone with only phoneNumber set writes just
        // phone_number inside "phone".
        writeString(out, "phone_number", value.phoneNumber);
        writeString(out, "country_code", value.countryCode);
        writeBoolean(out, "secret", value.secret);
        out.endObject();
        out.endObject();

    }
}
