/*
 * Converts a news item to and from JSON with Gson's streaming reader and writer, using snake_case
 * keys for every field. Nested clubs, dashboards and the attachment list are handed to adapters
 * from the shared GsonHelper instance, so their JSON shape is decided there. write calls
 * preSerialize before emitting anything, and read calls postDeserialize once the whole object has
 * been consumed. read fills an instance supplied by its caller, and newInstance creates a blank
 * one.
 */
package nl.jalrivio.knltb.data.model;

import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;

import nl.jalrivio.knltb.data.db.helpers.GsonHelper;
import nl.fenralix.datalayerlib.json.BaseTypeAdapter;

public class KnltbNewsItemJsonAdapter extends BaseTypeAdapter<KnltbNewsItem> {
	@Override
	public void write(JsonWriter out, KnltbNewsItem value) throws IOException {
		// A null item becomes a JSON null rather than an empty object.
		if (value == null) {
			out.nullValue();
		} else {
			// Runs before any field is read, so whatever preSerialize sets is what gets written.
			value.preSerialize();

			out.beginObject();
			out.name("parent_club_dashboard");
			{
				// The nested adapter also handles a null parentClubDashboard, so no null check is
				// needed here.
				TypeAdapter<KnltbClubDashboard> adapter = GsonHelper.getInstance().getAdapter(KnltbClubDashboard.class);
				adapter.write(out, value.parentClubDashboard);
			}
			out.name("copyright");
			// JsonWriter.value(String) writes a JSON null when the string is null, so the key is
			// always present in the output.
			out.value(value.copyright);
			out.name("attachments");
			{
				TypeAdapter<ArrayList<KnltbAttachment>> adapter = GsonHelper.getInstance().getAdapter(new TypeToken<ArrayList<KnltbAttachment>>() {});
				// The cast needs attachments to hold an ArrayList at runtime; any other List
				// implementation throws ClassCastException here.
				adapter.write(out, (ArrayList<KnltbAttachment>) value.attachments);
			}
			out.name("club_news_page");
			out.value(value.clubNewsPage);
			out.name("club_news_sort_order");
			out.value(value.clubNewsSortOrder);
			out.name("language");
			out.value(value.language);
			out.name("title");
			out.value(value.title);
			out.name("body_mime_type");
			out.value(value.bodyMimeType);
			out.name("source_url");
			out.value(value.sourceUrl);
			out.name("parent_club");
			{
				TypeAdapter<KnltbClub> adapter = GsonHelper.getInstance().getAdapter(KnltbClub.class);
				adapter.write(out, value.parentClub);
			}
			out.name("updated_at");
			out.value(value.updatedAt);
			out.name("lead_content");
			out.value(value.leadContent);
			out.name("id");
			out.value(value.id);
			out.name("published_at");
			out.value(value.publishedAt);
			out.name("inserted_at");
			out.value(value.insertedAt);
			out.name("byline");
			out.value(value.byline);
			out.name("club_news");
			out.value(value.clubNews);
			out.name("federation_news_sort_order");
			out.value(value.federationNewsSortOrder);
			out.name("body_content");
			out.value(value.bodyContent);
			out.name("photo");
			out.value(value.photo);
			out.name("dashboard_news");
			out.value(value.dashboardNews);
			out.name("club_dashboard_sort_order");
			out.value(value.clubDashboardSortOrder);
			out.name("federation_news_page");
			out.value(value.federationNewsPage);
			out.name("num_attachments");
			out.value(value.numAttachments);
			out.name("parent_club_db_id");
			out.value(value.parentClubDbId);
			out.name("lead_mime_type");
			out.value(value.leadMimeType);
			out.name("parent_club_dashboard_db_id");
			out.value(value.parentClubDashboardDbId);
			out.name("federation_news");
			out.value(value.federationNews);
			// Keys are written in this fixed order. read matches keys by name, so reordering these
			// blocks does not break round-tripping.
			out.endObject();
		}
	}

	@Override
	protected KnltbNewsItem newInstance() {
		// The returned item carries only the field defaults of KnltbNewsItem.
		return new KnltbNewsItem();
	}

	@Override
	public KnltbNewsItem read(JsonReader in, KnltbNewsItem instance) throws IOException {
		// Expects an object here; a JSON null at this position makes beginObject throw
		// IllegalStateException.
		in.beginObject();
		// Each pass consumes exactly one name and one value, in every branch including the skip
		// branch. Otherwise the reader would fall out of step with the stream.
		while (in.peek() != JsonToken.END_OBJECT) {
			String _name = in.nextName();
			if ("parent_club_dashboard".equals(_name)) {
				TypeAdapter<KnltbClubDashboard> adapter = GsonHelper.getInstance().getAdapter(KnltbClubDashboard.class);
				// The nested adapter reads a JSON null itself, so parentClubDashboard may end up
				// null.
				instance.parentClubDashboard = adapter.read(in);
			} else if ("copyright".equals(_name)) {
				if (in.peek() != JsonToken.NULL) {
					instance.copyright = in.nextString();
				} else {
					in.nextNull();
				}
			} else if ("attachments".equals(_name)) {
				TypeAdapter<ArrayList<KnltbAttachment>> adapter = GsonHelper.getInstance().getAdapter(new TypeToken<ArrayList<KnltbAttachment>>() {});
				instance.attachments = adapter.read(in);
			} else if ("club_news_page".equals(_name)) {
				if (in.peek() != JsonToken.NULL) {
					// nextInt throws NumberFormatException for a value that does not fit an int,
					// such as 1.5.
					instance.clubNewsPage = in.nextInt();
				} else {
					in.nextNull();
				}
			} else if ("club_news_sort_order".equals(_name)) {
				if (in.peek() != JsonToken.NULL) {
					instance.clubNewsSortOrder = in.nextInt();
				} else {
					in.nextNull();
				}
			} else if ("language".equals(_name)) {
				if (in.peek() != JsonToken.NULL) {
					instance.language = in.nextString();
				} else {
					in.nextNull();
				}
			} else if ("title".equals(_name)) {
				if (in.peek() != JsonToken.NULL) {
					instance.title = in.nextString();
				} else {
					in.nextNull();
				}
			} else if ("body_mime_type".equals(_name)) {
				if (in.peek() != JsonToken.NULL) {
					instance.bodyMimeType = in.nextString();
				} else {
					in.nextNull();
				}
			} else if ("source_url".equals(_name)) {
				if (in.peek() != JsonToken.NULL) {
					instance.sourceUrl = in.nextString();
				} else {
					in.nextNull();
				}
			} else if ("parent_club".equals(_name)) {
				TypeAdapter<KnltbClub> adapter = GsonHelper.getInstance().getAdapter(KnltbClub.class);
				instance.parentClub = adapter.read(in);
			} else if ("updated_at".equals(_name)) {
				if (in.peek() != JsonToken.NULL) {
					// Timestamps are read as long, so values beyond the int range, such as
					// 1700000000000, are kept intact.
					instance.updatedAt = in.nextLong();
				} else {
					in.nextNull();
				}
			} else if ("lead_content".equals(_name)) {
				if (in.peek() != JsonToken.NULL) {
					instance.leadContent = in.nextString();
				} else {
					in.nextNull();
				}
			} else if ("id".equals(_name)) {
				if (in.peek() != JsonToken.NULL) {
					// nextString also accepts a JSON number and returns its text, so an id of 42
					// becomes "42".
					instance.id = in.nextString();
				} else {
					in.nextNull();
				}
			} else if ("published_at".equals(_name)) {
				if (in.peek() != JsonToken.NULL) {
					instance.publishedAt = in.nextLong();
				} else {
					in.nextNull();
				}
			} else if ("inserted_at".equals(_name)) {
				if (in.peek() != JsonToken.NULL) {
					instance.insertedAt = in.nextLong();
				} else {
					in.nextNull();
				}
			} else if ("byline".equals(_name)) {
				if (in.peek() != JsonToken.NULL) {
					instance.byline = in.nextString();
				} else {
					in.nextNull();
				}
			} else if ("club_news".equals(_name)) {
				if (in.peek() != JsonToken.NULL) {
					// nextBoolean accepts only the literals true and false; a quoted "true" makes
					// it throw IllegalStateException.
					instance.clubNews = in.nextBoolean();
				} else {
					in.nextNull();
				}
			} else if ("federation_news_sort_order".equals(_name)) {
				if (in.peek() != JsonToken.NULL) {
					instance.federationNewsSortOrder = in.nextInt();
				} else {
					in.nextNull();
				}
			} else if ("body_content".equals(_name)) {
				if (in.peek() != JsonToken.NULL) {
					instance.bodyContent = in.nextString();
				} else {
					in.nextNull();
				}
			} else if ("photo".equals(_name)) {
				if (in.peek() != JsonToken.NULL) {
					instance.photo = in.nextString();
				} else {
					in.nextNull();
				}
			} else if ("dashboard_news".equals(_name)) {
				if (in.peek() != JsonToken.NULL) {
					instance.dashboardNews = in.nextBoolean();
				} else {
					in.nextNull();
				}
			} else if ("club_dashboard_sort_order".equals(_name)) {
				if (in.peek() != JsonToken.NULL) {
					instance.clubDashboardSortOrder = in.nextInt();
				} else {
					in.nextNull();
				}
			} else if ("federation_news_page".equals(_name)) {
				if (in.peek() != JsonToken.NULL) {
					instance.federationNewsPage = in.nextInt();
				} else {
					in.nextNull();
				}
			} else if ("num_attachments".equals(_name)) {
				if (in.peek() != JsonToken.NULL) {
					instance.numAttachments = in.nextInt();
				} else {
					in.nextNull();
				}
			} else if ("parent_club_db_id".equals(_name)) {
				if (in.peek() != JsonToken.NULL) {
					instance.parentClubDbId = in.nextLong();
				} else {
					in.nextNull();
				}
			} else if ("lead_mime_type".equals(_name)) {
				if (in.peek() != JsonToken.NULL) {
					instance.leadMimeType = in.nextString();
				} else {
					in.nextNull();
				}
			} else if ("parent_club_dashboard_db_id".equals(_name)) {
				if (in.peek() != JsonToken.NULL) {
					instance.parentClubDashboardDbId = in.nextLong();
				} else {
					in.nextNull();
				}
			} else if ("federation_news".equals(_name)) {
				if (in.peek() != JsonToken.NULL) {
					instance.federationNews = in.nextBoolean();
				} else {
					in.nextNull();
				}
			} else {
				// Unknown keys are skipped together with their whole value, including nested
				// objects or arrays, so new server fields do not break parsing.
				in.skipValue();
			}
        }
		// Consumes the closing brace, leaving the reader positioned after this object for any
		// enclosing adapter.
		in.endObject();
		// Runs only after every key has been read. If any read above throws, postDeserialize is
		// not called.
		instance.postDeserialize();
		// Returns the same instance that was passed in, now filled.
		return instance;
    }
}
