/*
 * Groups attachments by usage into a map of lists. In the array form, each object's single key is
 * the usage and wraps an inner object, which parseAttachment reads into a fresh KnltbAttachment.
 * The overload that takes a single KnltbAttachment instead reads a flat object that carries its
 * own "usage". Non-object array elements are skipped.
 */
package nl.jalrivio.knltb.data.network.typeadapters.parsers;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.jalrivio.knltb.data.model.KnltbAttachment;

public class AttachmentParser extends BaseModelParser<Map<String, List<KnltbAttachment>>> {

    private static AttachmentParser sInstance;

    public static AttachmentParser getInstance() {
        if (sInstance == null) {
            synchronized (AttachmentParser.class) {
                if (sInstance == null) {
                    sInstance = new AttachmentParser();
                }
            }
        }
        return sInstance;
    }

    private AttachmentParser() {
    }

    /**
     * BaseModelParser.parse calls this on every parse, so results from separate calls are never
     * merged.
     */
    @Override
    protected Map<String, List<KnltbAttachment>> onCreateModel() {
        return new HashMap<>(1);
    }

    /**
     * Fills a caller-supplied attachment from a flat object. BaseParser.parse dispatches to the
     * Map overload, so this overload must be called directly. Unlike parseAttachment, it reads
     * "usage" and never sets id.
     */
    public void parseNonNull(JsonReader in, KnltbAttachment attachment) throws IOException {
        in.beginObject();

        while (in.peek() == JsonToken.NAME) {
            String assetAttribute = in.nextName();
            switch (assetAttribute) {
                case "usage": {
                    attachment.usage = nextString(in);
                    break;
                }
                case "url": {
                    attachment.sourceUrl = nextString(in);
                    break;
                }
                case "sortorder": {
                    attachment.sortOrder = nextInt(in);
                    break;
                }
                case "mimetype": {
                    attachment.mimeType = nextString(in);
                    break;
                }
                case "caption": {
                    attachment.caption = nextString(in);
                    break;
                }
                default: {
                    in.skipValue();
                }
            }
        }

        in.endObject();
    }

    /**
     * Appends to whatever map is passed in, so lists already present keep their entries. For
     * example [{"logo":{"url":"a"}},{"logo":{"url":"b"}},{"banner":{}}] yields logo → [a, b] and
     * banner → one attachment with no url.
     */
    @Override
    public void parseNonNull(JsonReader in, Map<String, List<KnltbAttachment>> attachmentCollection) throws IOException {
        in.beginArray();
        while (in.peek() != JsonToken.END_ARRAY) {
            if (in.peek() == JsonToken.BEGIN_OBJECT) {
                in.beginObject();
                String usage = in.nextName();
                KnltbAttachment attachment = parseAttachment(in);
                // parseAttachment never reads "usage", so the key becomes the usage.
                attachment.usage = usage;
                // Creates the list the first time a usage is seen. Later entries with the same
                // usage append to it in array order.
                if (attachmentCollection.get(usage) == null) {
                    attachmentCollection.put(usage, new ArrayList<KnltbAttachment>(1));
                }
                attachmentCollection.get(usage).add(attachment);
                in.endObject();
            } else {
                in.skipValue();
            }
        }
        in.endArray();
    }


    /**
     * Expects the reader at the inner object. Unknown properties are skipped, and a sortorder that
     * is not a number becomes 0.
     */
    private KnltbAttachment parseAttachment(JsonReader in) throws IOException {
        KnltbAttachment attachment = new KnltbAttachment();

        in.beginObject();
        while (in.peek() != JsonToken.END_OBJECT) {
            String name = in.nextName();

            switch (name) {
                case "id": {
                    attachment.id = nextString(in);
                    break;
                }
                case "mimetype": {
                    attachment.mimeType = nextString(in);
                    break;
                }
                case "url": {
                    attachment.sourceUrl = nextString(in);
                    break;
                }
                case "caption": {
                    attachment.caption = nextString(in);
                    break;
                }
                case "sortorder": {
                    attachment.sortOrder = nextInt(in);
                    break;
                }
                default: {
                    in.skipValue();
                    break;
                }
            }
        }
        in.endObject();
        return attachment;
    }
}
