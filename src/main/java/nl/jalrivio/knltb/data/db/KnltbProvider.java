/*
 * Extends the generated database provider with three query-only URIs, each built by appending a
 * path segment to a model content URI, and with a transactional bulk insert for bookings. The
 * static blocks build the URIs first and then register them in a local matcher. getQueryParams
 * resolves a matched URI to a join, projection, selection and sort order, and sends every other
 * URI to the parent. The two static builders add the query parameters that getQueryParams reads
 * back.
 */
package nl.jalrivio.knltb.data.db;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;

import java.util.Arrays;

import nl.jalrivio.knltb.data.model.KnltbEventColumns;
import nl.jalrivio.knltb.data.model.KnltbMemberColumns;

public class KnltbProvider extends KnltbDbProvider {

    /**
     * Codes returned by LOCAL_URI_MATCHER only, kept apart from the parent's URI_MATCHER codes
     * used in bulkInsert.
     */
    public static final int MATCH_CORE_EVENTS_BY_TAG = 1;
    public static final int MATCH_CORE_MEMBERS_IN_BOOKINGS = 2;
    public static final int MATCH_CORE_BUDDIES_BY_AVAILABILITY = 3;

    /**
     * UriMatcher.addURI takes a path without its leading slash, e.g. "/a/by_tag" becomes
     * "a/by_tag"; the path must be non-empty or substring throws.
     */
    private static String fixPath(String path) {
        return path.substring(1);
    }

    /**
     * These URIs map to no table: they are recognised only by LOCAL_URI_MATCHER inside
     * getQueryParams.
     */
    private static final Uri EVENTS_BY_TAG_URI;
    static {
        EVENTS_BY_TAG_URI = KnltbEventColumns.CONTENT_URI.buildUpon().appendPath("by_tag").build();
    }

    /**
     * Public, unlike the other two, because no builder method wraps it and callers query it as is.
     */
    public static final Uri MEMBERS_IN_BOOKINGS_URI;
    static {
        MEMBERS_IN_BOOKINGS_URI = KnltbMemberColumns.CONTENT_URI.buildUpon().appendPath("booking_members").build();
    }

    private static final Uri BUDDIES_BY_REQUEST;
    static {
        BUDDIES_BY_REQUEST = KnltbMemberColumns.CONTENT_URI.buildUpon().appendPath("by_availability").build();
    }

    /**
     * NO_MATCH makes unregistered URIs return -1, which reaches the default branch of
     * getQueryParams.
     */
    private static final UriMatcher LOCAL_URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Static blocks run in textual order, so the three URIs above are already built when they
        // are registered here.
        LOCAL_URI_MATCHER.addURI(MEMBERS_IN_BOOKINGS_URI.getAuthority(), KnltbProvider.fixPath(MEMBERS_IN_BOOKINGS_URI.getPath()), MATCH_CORE_MEMBERS_IN_BOOKINGS);
        LOCAL_URI_MATCHER.addURI(EVENTS_BY_TAG_URI.getAuthority(), KnltbProvider.fixPath(EVENTS_BY_TAG_URI.getPath()), MATCH_CORE_EVENTS_BY_TAG);
        LOCAL_URI_MATCHER.addURI(BUDDIES_BY_REQUEST.getAuthority(), KnltbProvider.fixPath(BUDDIES_BY_REQUEST.getPath()), MATCH_CORE_BUDDIES_BY_AVAILABILITY);
    }

    /**
     * Booking URIs are written in one transaction with replace, which inserts or overwrites a row
     * that clashes on a unique key. If anything throws, the whole batch is handed to the parent's
     * bulkInsert. Every other URI goes straight to the parent.
     */
    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        String tableName = null;
        switch (URI_MATCHER.match(uri)) {
            case URI_TYPE_KNLTB_BOOKING:
                tableName = "knltb_booking";
                break;
        }

        int inserted = 0;
        boolean fallback = false;
        if (tableName != null) {
            SQLiteDatabase sqlDB = mKnltbDbSQLiteOpenHelper.getWritableDatabase();
            try {
                sqlDB.beginTransaction();
                for (ContentValues value : values) {
                    // replace returns -1 on a failed row, and only positive ids are counted, so
                    // the count can be lower than values.length without any exception.
                    long id = sqlDB.replace(tableName, null, value);
                    if(id > 0){
                        inserted++;
                    }
                }
                sqlDB.setTransactionSuccessful();
            } catch (Exception e) {
                fallback = true;
            } finally {
                // Without setTransactionSuccessful this ends in a rollback, so the fallback starts
                // with none of this batch's rows applied.
                sqlDB.endTransaction();
            }
            if (fallback) {
                return super.bulkInsert(uri, values); //fallback to default behaviour
            }

            // The context can be null before the provider is attached; observers are only told
            // about rows written by the transaction above.
            if (getContext() != null && getContext().getContentResolver() != null) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        } else {
            inserted = super.bulkInsert(uri, values);
        }

        return inserted;
    }

    /**
     * The three local URIs build their own join. Only the members case keeps the caller's
     * projection, and only the buddies case keeps the caller's selection.
     */
    @Override
    protected QueryParams getQueryParams(Uri uri, String selection, String[] selectionArgs, String[] projection) {
        QueryParams result;
        switch (LOCAL_URI_MATCHER.match(uri)) {
            case MATCH_CORE_EVENTS_BY_TAG:
                result = new QueryParams();
                result.tablesWithJoins = "ref_event_tag ref JOIN knltb_event ON ref.event__id=knltb_event._id";
                // Adds one column after the full event projection, so "page" is the last index and
                // the caller's projection is ignored.
                result.projection = Arrays.copyOf(KnltbEventColumns.FULL_PROJECTION, KnltbEventColumns.FULL_PROJECTION.length + 1);
                result.projection[result.projection.length - 1] = "ref.page as page";
                result.selection = "ref.tag=?";

                // Only the value "1", as written by getEventByTagUri, limits the result to events
                // with added_to_my_events set. The caller's selection and args are dropped in this
                // case.
                boolean onlyFavorites = "1".equals(uri.getQueryParameter("favsOnly"));
                if (onlyFavorites) {
                    result.selection += " AND knltb_event.added_to_my_events";
                }
                // The tag comes from the URI; a URI without it binds a null argument.
                result.selectionArgs = new String[]{uri.getQueryParameter("tag")};
                result.orderBy = "page ASC, sort_order ASC";
                break;
            case MATCH_CORE_MEMBERS_IN_BOOKINGS:
                //join
                result = new QueryParams();
                // A member matches when their number equals any of a booking's three buddy ids, so
                // one member can join to several bookings.
                result.tablesWithJoins = "knltb_member INNER JOIN " +
                        "knltb_booking b  ON (" +
                        "knltb_member.federation_membership_number = b.buddy_federation_id1 OR " +
                        "knltb_member.federation_membership_number = b.buddy_federation_id2 OR " +
                        "knltb_member.federation_membership_number = b.buddy_federation_id3" +
                        ")";
                //projection
                if (projection == null) {
                    projection = KnltbMemberColumns.FULL_PROJECTION;
                }
                result.projection = new String[projection.length + 1];
                // DISTINCT applies to the whole selected row, which collapses duplicate joined
                // rows when the remaining columns are member columns. It also shifts the caller's
                // columns up by one index.
                result.projection[0] = "distinct(knltb_member.federation_membership_number)";
                System.arraycopy(projection, 0, result.projection, 1, projection.length);

                //selection
                result.selection = selection;
                result.selectionArgs = selectionArgs;
                break;
            // The sort-order table drives the rows and the order. The LEFT JOINs keep sort-order
            // rows even when no settings or member row matches.
            case MATCH_CORE_BUDDIES_BY_AVAILABILITY:
                //join
                result = new QueryParams();
                result.tablesWithJoins = "buddy_settings_sort_order s LEFT JOIN " +
                        "knltb_buddy_settings ON s.settings__id=knltb_buddy_settings._id LEFT JOIN " +
                        "knltb_member ON knltb_buddy_settings._id=knltb_member.buddy_settings__id";

                //projection
                result.projection = Arrays.copyOf(KnltbMemberColumns.FULL_PROJECTION, KnltbMemberColumns.FULL_PROJECTION.length + 1);
                result.projection[result.projection.length - 1] = "s.page as page";

                //selection
                boolean isFiltered = uri.getQueryParameterNames().contains("request");
                if (isFiltered) {
                    if(selection != null && selection.length() > 0) {
                        // Parentheses keep an OR in the caller's selection from binding across the
                        // AND, e.g. "a=? OR b=?" becomes "(a=? OR b=?) AND (s.request=?)".
                        result.selection = "(" + selection + ")" + " AND (s.request=?)";
                    }else{
                        result.selection = "s.request=?";
                    }
                    if(selectionArgs != null && selectionArgs.length > 0) {
                        result.selectionArgs = Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
                        // The request value goes last because its placeholder is the last one in
                        // the selection.
                        result.selectionArgs[result.selectionArgs.length - 1] = uri.getQueryParameter("request");
                    }else{
                        result.selectionArgs = new String[]{uri.getQueryParameter("request")};
                    }
                } else {
                    result.selection = selection;
                    result.selectionArgs = selectionArgs;
                }
                result.orderBy = "s.page ASC, s.sort_order ASC";

                break;
            default:
                result = super.getQueryParams(uri, selection, selectionArgs, projection);
        }

        return result;
    }

    /**
     * favsOnly is encoded as "1" or "0" to match the check in getQueryParams.
     */
    public static Uri getEventByTagUri(String tag, boolean favsOnly){
        Uri.Builder builder = EVENTS_BY_TAG_URI.buildUpon();
        builder.appendQueryParameter("tag", tag);
        builder.appendQueryParameter("favsOnly", favsOnly?"1":"0");
        return builder.build();
    }

    public static Uri getBuddiesFromRequest(String request) {
        Uri result;
        // A null request returns the bare URI, so the query is not filtered by request.
        if(request == null){
            result = BUDDIES_BY_REQUEST;
        }else{
            Uri.Builder builder = BUDDIES_BY_REQUEST.buildUpon();
            builder.appendQueryParameter("request", request);
            result = builder.build();
        }
        return result;
    }
}
