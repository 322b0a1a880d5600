/*
 * Converts a KnltbAttachment to and from a flat JSON object with snake_case keys, and plugs into
 * the BaseTypeAdapter base class. write first calls the model's preSerialize hook, then emits each
 * field in a fixed order. The three nested parents (news item, event and location) are handed to
 * the adapters that GsonHelper's shared instance provides for their types. read fills a
 * caller-supplied instance key by key, accepts keys in any order, skips keys it does not know, and
 * calls postDeserialize once the object is closed.
 */
package nl.jalrivio.knltb.data.model;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import nl.jalrivio.knltb.data.db.helpers.GsonHelper;
import nl.fenralix.datalayerlib.json.BaseTypeAdapter;

public class KnltbAttachmentJsonAdapter extends BaseTypeAdapter<nl.jalrivio.knltb.data.model.KnltbAttachment> {

    @Override
    public void write(JsonWriter out, KnltbAttachment value) throws IOException {

          	// A null attachment becomes a JSON null literal rather than an empty object, and
          	// preSerialize is not called for it.
          	if (value == null) {
                out.nullValue();

            } else {

              // Runs before any field is read, so whatever the hook changes on the model is what
              // gets written.
              value.preSerialize();

              out.beginObject();

              	
                out.name("parent_event_db_id");
            	
            		out.value(value.parentEventDbId);
            	
              	
                out.name("parent_news_item");
            	
            		// The parent object is written inline as a full nested object, separate from
            		// the parent_news_item_db_id key written further down.
            		GsonHelper.getInstance().getAdapter(KnltbNewsItem.class).write(out, value.parentNewsItem);
            	
              	
                out.name("usage");
            	
            		out.value(value.usage);
            	
              	
                out.name("caption");
            	
            		out.value(value.caption);
            	
              	
                out.name("parent_event");
            	
            		GsonHelper.getInstance().getAdapter(KnltbEvent.class).write(out, value.parentEvent);
            	
              	
                out.name("source_url");
            	
            		out.value(value.sourceUrl);
            	
              	
                out.name("approved");
            	
            		out.value(value.approved);
            	
              	
                out.name("size");
            	
            		out.value(value.size);
            	
              	
                out.name("mime_type");
            	
            		out.value(value.mimeType);
            	
              	
                out.name("preview_url");
            	
            		out.value(value.previewUrl);
            	
              	
                out.name("parent_news_item_db_id");
            	
            		out.value(value.parentNewsItemDbId);
            	
              	
                out.name("parent_location_db_id");
            	
            		out.value(value.parentLocationDbId);
            	
              	
                out.name("id");
            	
            		out.value(value.id);
            	
              	
                out.name("parent_location");
            	
            		GsonHelper.getInstance().getAdapter(KnltbLocation.class).write(out, value.parentLocation);
            	
              	
                out.name("sort_order");
            	
            		out.value(value.sortOrder);
            	
              	
              out.endObject();
            }

          }

    @Override
    protected KnltbAttachment newInstance() {
        // Overrides the base class's factory hook and returns a new, empty attachment on each
        // call.
        return new KnltbAttachment();
    }

    @Override
    public KnltbAttachment read(JsonReader in, KnltbAttachment instance) throws IOException {
        // Expects the reader to be positioned at the start of an object; if the next token is null
        // or an array, beginObject throws IllegalStateException.
        in.beginObject();

        // Every matched branch ends with continue so that only unrecognised names reach the
        // skipValue at the bottom of the loop. Without it, skipValue would consume the following
        // name and its value, silently dropping that field.
        nextElement:
        while (in.peek() != JsonToken.END_OBJECT) {

            String fieldName = in.nextName();
            
        		if ("parent_news_item_db_id".equals(fieldName)) {

                // A JSON null is consumed with nextNull and the field keeps whatever value the
                // instance already held, so a null in the input never clears existing data; the
                // same pattern is used for every scalar key below.
                if (in.peek() != JsonToken.NULL) {
                    instance.parentNewsItemDbId = in.nextLong();
                } else {
                    in.nextNull();
                }
            		continue nextElement;

        		}

        		if ("parent_location_db_id".equals(fieldName)) {

                if (in.peek() != JsonToken.NULL) {
                    instance.parentLocationDbId = in.nextLong();
                } else {
                    in.nextNull();
                }
            		continue nextElement;

        		}

        		if ("parent_location".equals(fieldName)) {

            		// Parent objects are read with no null check here, so a JSON null must be
            		// handled by the adapter that GsonHelper returns for the type.
            		instance.parentLocation = GsonHelper.getInstance().getAdapter(KnltbLocation.class).read(in);
            		continue nextElement;

        		}

        		if ("id".equals(fieldName)) {

                if (in.peek() != JsonToken.NULL) {
                    // The id key is read as a string, unlike the *_db_id keys, which are read as
                    // longs.
                    instance.id = in.nextString();
                } else {
                    in.nextNull();
                }
            		continue nextElement;

        		}

        		if ("sort_order".equals(fieldName)) {

                if (in.peek() != JsonToken.NULL) {
                    instance.sortOrder = in.nextInt();
                } else {
                    in.nextNull();
                }
            		continue nextElement;

        		}

        		// If a key occurs twice in one object, each occurrence is assigned in turn, so the
        		// last one wins.
        		if ("parent_event_db_id".equals(fieldName)) {

                if (in.peek() != JsonToken.NULL) {
                    instance.parentEventDbId = in.nextLong();
                } else {
                    in.nextNull();
                }
            		continue nextElement;

        		}

        		if ("parent_news_item".equals(fieldName)) {

            		instance.parentNewsItem = GsonHelper.getInstance().getAdapter(KnltbNewsItem.class).read(in);
            		continue nextElement;

        		}

        		if ("usage".equals(fieldName)) {

                if (in.peek() != JsonToken.NULL) {
                    instance.usage = in.nextString();
                } else {
                    in.nextNull();
                }
            		continue nextElement;

        		}

        		if ("caption".equals(fieldName)) {

                if (in.peek() != JsonToken.NULL) {
                    instance.caption = in.nextString();
                } else {
                    in.nextNull();
                }
            		continue nextElement;

        		}

        		if ("parent_event".equals(fieldName)) {

            		instance.parentEvent = GsonHelper.getInstance().getAdapter(KnltbEvent.class).read(in);
            		continue nextElement;

        		}

        		if ("source_url".equals(fieldName)) {

                if (in.peek() != JsonToken.NULL) {
                    instance.sourceUrl = in.nextString();
                } else {
                    in.nextNull();
                }
            		continue nextElement;

        		}

        		if ("approved".equals(fieldName)) {

                if (in.peek() != JsonToken.NULL) {
                    instance.approved = in.nextBoolean();
                } else {
                    in.nextNull();
                }
            		continue nextElement;

        		}

        		if ("size".equals(fieldName)) {

                if (in.peek() != JsonToken.NULL) {
                    // size is kept as a string; a JSON number here is returned by nextString as
                    // its text form.
                    instance.size = in.nextString();
                } else {
                    in.nextNull();
                }
            		continue nextElement;

        		}

        		if ("mime_type".equals(fieldName)) {

                if (in.peek() != JsonToken.NULL) {
                    instance.mimeType = in.nextString();
                } else {
                    in.nextNull();
                }
            		continue nextElement;

        		}

        		if ("preview_url".equals(fieldName)) {

                if (in.peek() != JsonToken.NULL) {
                    instance.previewUrl = in.nextString();
                } else {
                    in.nextNull();
                }
            		continue nextElement;

        		}

      		// Unknown keys are skipped whole, including nested objects or arrays, so the reader
      		// stays aligned on the next name.
      		in.skipValue();
        }

        in.endObject();

        // Runs only after endObject succeeds. If parsing throws earlier, the instance is left
        // partly filled and this hook never runs.
        instance.postDeserialize();

        return instance;
    }

}
