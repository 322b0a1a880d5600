/*
 * Converts one bookable slot between JSON and the AvailableBookingSlot model using Gson's
 * streaming reader and writer. Writing emits number, a "slots" array of endtime/starttime objects,
 * color, name and id, in that fixed order. Reading also accepts "type", skips any key it does not
 * know and any array entry that is not an object, and turns the color text into an Android color
 * int. BaseTypeAdapter handles JSON null first, so readNonNull is normally called only on a
 * non-null value.
 */
package nl.jalrivio.knltb.data.network.typeadapters;

import android.graphics.Color;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;

import nl.jalrivio.knltb.data.network.model.AvailableBookingSlot;

public class AvailableBookingSlotTypeAdapter extends BaseTypeAdapter<AvailableBookingSlot>
{

    @Override
    protected void writeNonNull(JsonWriter out, AvailableBookingSlot value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }

        out.beginObject();
        // Keys are always written in this order, and "type" is not among them.
        out.name("number");
        out.value(value.number);
        out.name("slots");
        out.beginArray();

        // Each slot becomes its own object holding endtime and starttime.
        for (AvailableBookingSlot.SlotTime slotTime : value.slotTimes) {
            out.beginObject();
            out.name("endtime");
            out.value(slotTime.endTime);
            out.name("starttime");
            out.value(slotTime.startTime);

            out.endObject();
        }

        out.endArray();
        out.name("color");
        out.value(value.color);
        out.name("name");
        out.value(value.name);
        out.name("id");
        out.value(value.id);
        out.endObject();
    }

    @Override
    public AvailableBookingSlot readNonNull(JsonReader in) throws IOException
    {
        AvailableBookingSlot instance;

        if (in.peek() == JsonToken.NULL) {
            instance = null;
        } else {

            instance = new AvailableBookingSlot();

            // Every branch must consume exactly one value, so that the next nextName call lands on
            // a key again.
            in.beginObject();
            while (in.peek() != JsonToken.END_OBJECT) {
                String name = in.nextName();
                if ("number".equals(name)) {
                    // An explicit null is consumed, and number keeps whatever value the new
                    // instance already had.
                    if (in.peek() != JsonToken.NULL) {
                        instance.number = in.nextInt();
                    } else {
                        in.nextNull();
                    }
                } else if ("slots".equals(name)) {
                    in.beginArray();
                    // A fresh list is made only when a "slots" key is present; without that key,
                    // slotTimes keeps the model's default.
                    instance.slotTimes = new ArrayList<>();
                    while (in.peek() != JsonToken.END_ARRAY) {
                        // Entries that are not objects, such as a null or a plain string, are
                        // skipped rather than failing the whole parse.
                        if (in.peek() == JsonToken.BEGIN_OBJECT) {

                            AvailableBookingSlot.SlotTime slotTime = new AvailableBookingSlot.SlotTime();

                            in.beginObject();

                            while (in.peek() != JsonToken.END_OBJECT) {
                                String slotName = in.nextName();
                                if ("endtime".equals(slotName)) {
                                    if (in.peek() != JsonToken.NULL) {
                                        slotTime.endTime = in.nextString();
                                    } else {
                                        in.nextNull();
                                    }
                                } else if ("starttime".equals(slotName)) {
                                    if (in.peek() != JsonToken.NULL) {
                                        slotTime.startTime = in.nextString();
                                    } else {
                                        in.nextNull();
                                    }
                                } else {
                                    // Unknown keys inside a slot are skipped, so extra server
                                    // fields are harmless.
                                    in.skipValue();
                                }
                            }
                            in.endObject();

                            // The slot is added even when neither time was present, and then both
                            // fields keep their defaults.
                            instance.slotTimes.add(slotTime);

                        } else {
                            in.skipValue();
                        }
                    }
                    in.endArray();
                } else if ("color".equals(name)) {
                    if (in.peek() != JsonToken.NULL) {
                        String colorString = in.nextString();

                        try {
                            // parseColor takes forms such as "#RRGGBB"; for example "#FF0000"
                            // gives 0xFFFF0000, with alpha set to opaque. Any text it rejects
                            // throws IllegalArgumentException and is mapped to BLACK.
                            int intColor = Color.parseColor(colorString);
                            instance.color = intColor;
                        } catch (IllegalArgumentException e) {
                            instance.color = Color.BLACK;
                        }


                    } else {
                        in.nextNull();
                        // An explicit null color also becomes BLACK, while a missing "color" key
                        // leaves the model default in place.
                        instance.color = Color.BLACK;
                    }
                } else if ("name".equals(name)) {
                    if (in.peek() != JsonToken.NULL) {
                        instance.name = in.nextString();
                    } else {
                        in.nextNull();
                    }
                } else if ("type".equals(name)) {
                    if (in.peek() != JsonToken.NULL) {
                        instance.type = in.nextString();
                    } else {
                        in.nextNull();
                    }
                } else if ("id".equals(name)) {
                    if (in.peek() != JsonToken.NULL) {
                        instance.id = in.nextLong();
                    } else {
                        in.nextNull();
                    }
                } else {
                    // Unknown top-level keys are skipped so that new server fields do not break
                    // parsing.
                    in.skipValue();
                }
            }
            in.endObject();
        }
        return instance;
    }

}
