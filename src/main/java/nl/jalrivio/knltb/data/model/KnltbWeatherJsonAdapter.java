/*
 * Converts KnltbWeather to and from a JSON object with snake_case keys, one per field. The three
 * parent address fields are nested objects handled by the KnltbAddress adapter from the GsonHelper
 * singleton. write calls preSerialize on the model before emitting anything. read fills an
 * instance the caller passes in and calls postDeserialize once the object has been fully consumed.
 */
package nl.jalrivio.knltb.data.model;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import nl.jalrivio.knltb.data.db.helpers.GsonHelper;
import nl.fenralix.datalayerlib.json.BaseTypeAdapter;

/**
 * JSON adapter for {@link nl.jalrivio.knltb.data.model.KnltbWeather} objects.
 */
public class KnltbWeatherJsonAdapter extends BaseTypeAdapter<KnltbWeather> {

    @Override
    public void write(JsonWriter out, KnltbWeather value) throws IOException {
        // A null model becomes a JSON null rather than an empty object.
        if (value == null) {
            out.nullValue();
        } else {
            // Runs before the first field is written, so anything preSerialize sets up is
            // reflected in the output.
            value.preSerialize();
            out.beginObject();
            out.name("unit");
            // JsonWriter turns a null String into a JSON null, so null fields keep their key in
            // the output.
            out.value(value.unit);
            out.name("parent_address_afternoon");
            // Address fields are delegated to the KnltbAddress adapter, which is looked up again
            // for each field.
            GsonHelper.getInstance().getAdapter(KnltbAddress.class).write(out, value.parentAddressAfternoon);
            out.name("temperature");
            out.value(value.temperature);
            out.name("parent_address_evening");
            GsonHelper.getInstance().getAdapter(KnltbAddress.class).write(out, value.parentAddressEvening);
            out.name("day_part");
            out.value(value.dayPart);
            out.name("location_id");
            out.value(value.locationId);
            out.name("parent_address_morning");
            GsonHelper.getInstance().getAdapter(KnltbAddress.class).write(out, value.parentAddressMorning);
            out.name("pictogram");
            out.value(value.pictogram);
            out.endObject();
        }
    }

    @Override
    protected KnltbWeather newInstance() {
        return new KnltbWeather();
    }

    @Override
    public KnltbWeather read(JsonReader in, KnltbWeather instance) throws IOException {
        in.beginObject();
        // Keys are matched in any order, not the order write uses. Because the instance is
        // supplied, any key missing from the input leaves that field with whatever value it
        // already had.
        while (in.peek() != JsonToken.END_OBJECT) {
            String name = in.nextName();
            if ("unit".equals(name)) {
                // An explicit null is consumed but does not clear the field; with {"unit": null}
                // the previous unit stays.
                if (in.peek() != JsonToken.NULL) {
                    instance.unit = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if ("parent_address_afternoon".equals(name)) {
                // No null check here, so a NULL token is passed on to the address adapter's read.
                instance.parentAddressAfternoon = GsonHelper.getInstance().getAdapter(KnltbAddress.class).read(in);
            } else if ("temperature".equals(name)) {
                if (in.peek() != JsonToken.NULL) {
                    // JsonReader.nextString also accepts numbers, so {"temperature": 12.5} stores
                    // the string "12.5".
                    instance.temperature = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if ("parent_address_evening".equals(name)) {
                instance.parentAddressEvening = GsonHelper.getInstance().getAdapter(KnltbAddress.class).read(in);
            } else if ("day_part".equals(name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.dayPart = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if ("location_id".equals(name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.locationId = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if ("parent_address_morning".equals(name)) {
                instance.parentAddressMorning = GsonHelper.getInstance().getAdapter(KnltbAddress.class).read(in);
            } else if ("pictogram".equals(name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.pictogram = in.nextString();
                } else {
                    in.nextNull();
                }
            } else {
                // Unknown keys are skipped together with any nested value, so extra fields do not
                // break parsing.
                in.skipValue();
            }
        }
        in.endObject();
        // Only reached after the closing brace has been consumed without error.
        instance.postDeserialize();
        return instance;
    }


}
