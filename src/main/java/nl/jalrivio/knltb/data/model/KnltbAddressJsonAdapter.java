/*
 * Converts KnltbAddress objects to and from JSON with Gson's streaming reader and writer, mapping
 * each model field to a snake_case key. Writing calls preSerialize first and reading calls
 * postDeserialize last, which gives the model hooks around the conversion. Linked location and
 * weather objects are nested as JSON objects, handled by the adapters that GsonHelper's shared
 * instance supplies. Their database keys are also written as separate *_db_id numbers, so the key
 * and the embedded object travel together.
 */
package nl.jalrivio.knltb.data.model;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import nl.jalrivio.knltb.data.db.helpers.GsonHelper;
import nl.fenralix.datalayerlib.json.BaseTypeAdapter;

public class KnltbAddressJsonAdapter extends BaseTypeAdapter<KnltbAddress> {

    @Override
    protected KnltbAddress newInstance() {
        return new KnltbAddress();
    }

    @Override
    public void write(JsonWriter out, KnltbAddress value) throws IOException {
        // A null address is written as JSON null rather than as an empty object.
        if (value == null) {
            out.nullValue();
        } else {
            // Runs before any key is written, so any changes it makes to the fields appear in the
            // output.
            value.preSerialize();
            out.beginObject();
            // Nested objects go through the adapter registered for their class, so their JSON
            // shape is defined there. A null reference is handed to that adapter as it is.
            out.name("weather_morning"); GsonHelper.getInstance().getAdapter(KnltbWeather.class).write(out, value.weatherMorning);
            // Key order has no meaning here, because read matches keys by name. Keys can be moved
            // or added on either side without breaking the other.
            out.name("weather_afternoon_db_id").value(value.weatherAfternoonDbId);
            out.name("address2").value(value.address2);
            out.name("city").value(value.city);
            out.name("address1").value(value.address1);
            out.name("latitude").value(value.latitude);
            out.name("locality").value(value.locality);
            out.name("house_number").value(value.house_number);
            out.name("weather_afternoon"); GsonHelper.getInstance().getAdapter(KnltbWeather.class).write(out, value.weatherAfternoon);
            // Written as a JSON boolean and read back with nextBoolean, so the two sides must keep
            // the same type.
            out.name("secret").value(value.secret);
            out.name("zipcode").value(value.zipcode);
            out.name("country_code").value(value.countryCode);
            out.name("weather_morning_db_id").value(value.weatherMorningDbId);
            out.name("composition").value(value.composition);
            out.name("weather_evening_db_id").value(value.weatherEveningDbId);
            out.name("organization").value(value.organization);
            out.name("hint").value(value.hint);
            out.name("attention").value(value.attention);
            // Database keys are written even when the nested object is present too. On read, each
            // one sets its own field on its own.
            out.name("parent_location_db_id").value(value.parentLocationDbId);
            out.name("id").value(value.id);
            out.name("state").value(value.state);
            out.name("parent_location"); GsonHelper.getInstance().getAdapter(KnltbLocation.class).write(out, value.parentLocation);
            out.name("longitude").value(value.longitude);
            out.name("weather_evening"); GsonHelper.getInstance().getAdapter(KnltbWeather.class).write(out, value.weatherEvening);
            out.endObject();
        }
    }

    @Override
    public KnltbAddress read(JsonReader in, KnltbAddress model) throws IOException {
        // Expects a JSON object at this point. The loop consumes key/value pairs until the closing
        // brace.
        in.beginObject();
        while (in.peek() != JsonToken.END_OBJECT) {
            final String _name = in.nextName();
            if ("weather_morning".equals(_name))  { model.weatherMorning = GsonHelper.getInstance().getAdapter(KnltbWeather.class).read(in); continue; }
            // Each branch consumes exactly one value and then continues. A JSON null is consumed
            // with nextNull and leaves the field as it was, so {"city":null} or a missing key
            // keeps the model's existing value.
            if ("weather_afternoon_db_id".equals(_name))  { if (in.peek() != JsonToken.NULL) { model.weatherAfternoonDbId = in.nextLong(); } else { in.nextNull(); } continue; }
            if ("address2".equals(_name))  { if (in.peek() != JsonToken.NULL) { model.address2 = in.nextString(); } else { in.nextNull(); } continue; }
            if ("city".equals(_name))  { if (in.peek() != JsonToken.NULL) { model.city = in.nextString(); } else { in.nextNull(); } continue; }
            if ("address1".equals(_name))  { if (in.peek() != JsonToken.NULL) { model.address1 = in.nextString(); } else { in.nextNull(); } continue; }
            if ("latitude".equals(_name))  { if (in.peek() != JsonToken.NULL) { model.latitude = in.nextString(); } else { in.nextNull(); } continue; }
            if ("locality".equals(_name))  { if (in.peek() != JsonToken.NULL) { model.locality = in.nextString(); } else { in.nextNull(); } continue; }
            if ("house_number".equals(_name))  { if (in.peek() != JsonToken.NULL) { model.house_number = in.nextString(); } else { in.nextNull(); } continue; }
            if ("weather_afternoon".equals(_name))  { model.weatherAfternoon = GsonHelper.getInstance().getAdapter(KnltbWeather.class).read(in); continue; }
            if ("secret".equals(_name))  { if (in.peek() != JsonToken.NULL) { model.secret = in.nextBoolean(); } else { in.nextNull(); } continue; }
            if ("zipcode".equals(_name))  { if (in.peek() != JsonToken.NULL) { model.zipcode = in.nextString(); } else { in.nextNull(); } continue; }
            if ("country_code".equals(_name))  { if (in.peek() != JsonToken.NULL) { model.countryCode = in.nextString(); } else { in.nextNull(); } continue; }
            if ("weather_morning_db_id".equals(_name))  { if (in.peek() != JsonToken.NULL) { model.weatherMorningDbId = in.nextLong(); } else { in.nextNull(); } continue; }
            if ("composition".equals(_name))  { if (in.peek() != JsonToken.NULL) { model.composition = in.nextString(); } else { in.nextNull(); } continue; }
            if ("weather_evening_db_id".equals(_name))  { if (in.peek() != JsonToken.NULL) { model.weatherEveningDbId = in.nextLong(); } else { in.nextNull(); } continue; }
            if ("organization".equals(_name))  { if (in.peek() != JsonToken.NULL) { model.organization = in.nextString(); } else { in.nextNull(); } continue; }
            if ("hint".equals(_name))  { if (in.peek() != JsonToken.NULL) { model.hint = in.nextString(); } else { in.nextNull(); } continue; }
            if ("attention".equals(_name))  { if (in.peek() != JsonToken.NULL) { model.attention = in.nextString(); } else { in.nextNull(); } continue; }
            if ("parent_location_db_id".equals(_name))  { if (in.peek() != JsonToken.NULL) { model.parentLocationDbId = in.nextLong(); } else { in.nextNull(); } continue; }
            // If a key appears twice, the later value overwrites the earlier one, since each
            // branch simply assigns.
            if ("id".equals(_name))  { if (in.peek() != JsonToken.NULL) { model.id = in.nextString(); } else { in.nextNull(); } continue; }
            if ("state".equals(_name))  { if (in.peek() != JsonToken.NULL) { model.state = in.nextString(); } else { in.nextNull(); } continue; }
            if ("parent_location".equals(_name))  { model.parentLocation = GsonHelper.getInstance().getAdapter(KnltbLocation.class).read(in); continue; }
            if ("longitude".equals(_name))  { if (in.peek() != JsonToken.NULL) { model.longitude = in.nextString(); } else { in.nextNull(); } continue; }
            if ("weather_evening".equals(_name))  { model.weatherEvening = GsonHelper.getInstance().getAdapter(KnltbWeather.class).read(in); continue; }
            // The value of an unrecognised key is skipped whole, nested objects and arrays
            // included, so extra fields do not stop parsing.
            in.skipValue();
        }
        in.endObject();
        // Called only after the whole object has been consumed, so the hook sees every field that
        // was set.
        model.postDeserialize();
        return model;
    }

}
