/*
 * Turns one event JSON object into a KnltbEvent and hands nested parts to other parsers:
 * DateTimeParser for the start and end times, ClubMemberParser for each organizer, and
 * AttachmentParser for assets. The body object is flattened inline into a mime type and a content
 * field. Tag ids are gathered into a new list that is assigned only when it is non-empty.
 * DashboardParser uses the shared instance for both club and federation event lists.
 */
package nl.jalrivio.knltb.data.network.typeadapters.parsers;

import android.support.annotation.NonNull;
import android.support.v4.util.Pools;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nl.jalrivio.knltb.data.model.KnltbEvent;

public class ClubEventParser extends BaseModelParser<KnltbEvent> {

    private static ClubEventParser sInstance;
    private Pools.Pool<List<String>> mStringListPool;

    private ClubEventParser() {
        mStringListPool = new Pools.SimplePool<>(3);
    }

    public static ClubEventParser getInstance() {
        if (sInstance == null) {
            synchronized (ClubEventParser.class) {
                if (sInstance == null) {
                    sInstance = new ClubEventParser();
                }
            }
        }
        return sInstance;
    }

    @Override
    protected KnltbEvent onCreateModel() {
        return new KnltbEvent();
    }

    @Override
    public void parseNonNull(JsonReader jsonReader, KnltbEvent clubEvent) throws IOException {
        jsonReader.beginObject();
        while (jsonReader.peek() != JsonToken.END_OBJECT) {
            switch (jsonReader.nextName()) {
                case "id":
                    clubEvent.id = nextString(jsonReader);
                    break;
                case "start_at":
                    // DateTimeParser consumes the value whatever its token type and yields null
                    // for a non-string or a non-matching string. A bad timestamp therefore reaches
                    // setStartAt and setEndAt as null instead of throwing.
                    clubEvent.setStartAt(DateTimeParser.getInstance().parse(jsonReader));
                    break;
                case "end_at":
                    clubEvent.setEndAt(DateTimeParser.getInstance().parse(jsonReader));
                    break;
                case "title":
                    clubEvent.title = nextString(jsonReader);
                    break;
                case "organizers":
                    clubEvent.organizers = parseArray(jsonReader, ClubMemberParser.getInstance());
                    break;
                case "body":
                    // Each inner key of body must consume its value, and unknown ones are skipped,
                    // before endObject can close the nested object.
                    jsonReader.beginObject();
                    while (jsonReader.peek() != JsonToken.END_OBJECT) {
                        switch (jsonReader.nextName()) {
                            case "mimetype":
                                clubEvent.bodyMimeType = nextString(jsonReader);
                                break;
                            case "content":
                                clubEvent.bodyContent = nextString(jsonReader);
                                break;
                            default:
                                jsonReader.skipValue();
                                break;
                        }
                    }
                    jsonReader.endObject();
                    break;
                case "tag_ids":
                    if (jsonReader.peek() == JsonToken.BEGIN_ARRAY) {
                        // A fresh list is built for each event, so events never share a tagIds
                        // list.
                        List<String> tagIds = new ArrayList<>();
                        jsonReader.beginArray();
                        while (jsonReader.peek() != JsonToken.END_ARRAY) {
                            // The raw JsonReader.nextString accepts both string and number
                            // elements and returns them as text.
                            tagIds.add(jsonReader.nextString());
                        }
                        jsonReader.endArray();
                        // An empty array leaves tagIds as it was rather than setting an empty
                        // list.
                        if (tagIds.size() > 0) {
                            clubEvent.tagIds = tagIds;
                        }
                    }
                    break;
                case "location":
                    clubEvent.location = nextString(jsonReader);
                    break;
                case "assets":
                    // The attachments come back from AttachmentParser as a value and are stored
                    // through a setter, unlike assets in ClubParser, which are written into the
                    // model.
                    clubEvent.setAttachments(AttachmentParser.getInstance().parse(jsonReader));
                    break;
                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
    }

    private void releaseTempList(List<String> tempList) {
        tempList.clear();
        mStringListPool.release(tempList);
    }

    @NonNull
    private List<String> getTempList() {
        List<String> tempList = mStringListPool.acquire();
        if (tempList == null) {
            tempList = new ArrayList<>(10);
        }
        return tempList;
    }

}
