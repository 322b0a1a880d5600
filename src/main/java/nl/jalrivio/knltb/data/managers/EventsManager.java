/*
 * Loads club events, the member's favorite events and single events from the REST API and stores
 * them through the content provider. Club event lists are sorted by start time. Each event is
 * linked to a "TAGS_ALL" pseudo tag and to each of its known tag ids through RefEventTag rows that
 * carry page and sort position, and all writes go out in one batch. Favorite changes first update
 * the local added_to_my_events flag and resync the calendar and reminders, then send the request.
 * All requests use the federation and club ids from BaseManager, plus the member id from
 * AuthManager where needed.
 */
package nl.jalrivio.knltb.data.managers;

import android.content.ContentProviderOperation;
import android.content.ContentValues;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.jalrivio.knltb.KnltbApp;
import nl.jalrivio.knltb.data.db.helpers.BatchJob;
import nl.jalrivio.knltb.data.model.KnltbEvent;
import nl.jalrivio.knltb.data.model.KnltbEventColumns;
import nl.jalrivio.knltb.data.model.KnltbEventContentValues;
import nl.jalrivio.knltb.data.model.KnltbEventSelection;
import nl.jalrivio.knltb.data.model.KnltbEventType;
import nl.jalrivio.knltb.data.model.RefEventTag;
import nl.jalrivio.knltb.data.model.RefEventTagColumns;
import nl.jalrivio.knltb.data.model.RefEventTagSelection;
import nl.jalrivio.knltb.data.network.model.PagingInfo;
import nl.jalrivio.knltb.util.ReminderHelper;
import nl.fenralix.datalayerlib.database.base.DatabaseModel;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public class EventsManager extends BaseManager {
    private static EventsManager sInstance;
    private final Api mApi = getNetworkManager().getApi(Api.class);

    public static EventsManager getInstance() {
        if (sInstance == null) {
            synchronized (EventsManager.class) {
                if (sInstance == null) {
                    sInstance = new EventsManager();
                }
            }
        }
        return sInstance;
    }

    private EventsManager() {
    }

    /**
     * Shortcut for the first page of all club events, without a tag filter.
     */
    public ManagerCall<List<KnltbEvent>> getClubEvents() {
        return getClubEvents("TAGS_ALL");
    }

    public ManagerCall<List<KnltbEvent>> getClubEvents(String tagCode) {
        return getClubEvents(tagCode, 0);
    }

    /**
     * Builds the Retrofit call immediately, but no request is sent until the returned EventsCall
     * is executed.
     */
    public ManagerCall<List<KnltbEvent>> getClubEvents(String tagCode, int page) {
        return new EventsCall<>(getApiCall(tagCode, page), tagCode);
    }

    private Call<ClubEventsResponse> getApiCall(String tagCode, int page) {
        // The query map only holds the filters that apply. For example, tag "x" with page 2 gives
        // tags=x and page_number=2, while "TAGS_ALL" with page 0 gives an empty map.
        Map<String, String> params = new HashMap<>(2);

        // Only filter on a real tag, not on the "all" pseudo tag or an empty one
        if (tagCode != null && !"TAGS_ALL".equals(tagCode) && !"".equals(tagCode)) {
            params.put("tags", tagCode);
        }

        // Page 0 stands for the first page, so page_number is omitted and the server default
        // applies.
        if (page != 0) {
            params.put("page_number", String.valueOf(page));
        }

        return mApi.getClubEvents(
                getFederationId(),
                getClubId(),
                params
        );
    }

    /**
     * The member's favorites come back as raw JSON and are parsed by MemberEventsCall.
     */
    public ManagerCall<List<KnltbEvent>> getMemberEvents() {
        String memberId = AuthManager.getInstance().getMemberId();
        return new MemberEventsCall<>(
                mApi.getMemberEvents(
                        getFederationId(),
                        getClubId(),
                        memberId
                )
        );
    }

    /**
     * Fetches one event by id; persisting the result is left to FetchAndPersistCall.
     */
    public ManagerCall<KnltbEvent> getClubEvent(String id) {
        return new FetchAndPersistCall<>(
                mApi.getClubEvent(
                        getFederationId(),
                        getClubId(),
                        id
                )
        );
    }

    /**
     * Asks the server whether the event is a favorite and stores the answer locally before
     * returning it.
     */
    public ManagerCall checkFavorite(final String eventId) {
        return new ManagerCall<Boolean>() {
            @Override
            public ManagerResponse<Boolean> execute() throws Exception {
                Call<Void> call = mApi.isClubEventFavorite(
                        getFederationId(),
                        getClubId(),
                        AuthManager.getInstance().getMemberId(),
                        eventId
                );
                Response<Void> response = call.execute();
                // The endpoint has no body, so only the status counts. A 204 gives true, while a
                // 404 or any other non-2xx code gives false and clears the local flag.
                boolean isFavorite = response.code() >= 200 && response.code() < 300;

                KnltbEventContentValues values = new KnltbEventContentValues();
                values.putAddedToMyEvents(isFavorite);
                // The calendar and reminder syncs run after the update, so they see the new flag.
                values.update(getContentResolver(), new KnltbEventSelection().id(eventId));

                CalendarManager.syncCal();
                ReminderHelper.syncReminders();

                return new ManagerResponse<>(isFavorite);
            }
        };
    }

    /**
     * Updates the local database and calendar before the add or remove request is executed. The
     * result returned is built from the server's response.
     */
    public ManagerCall setAddedToMyEvents(final String eventId, final String eventTitle, final boolean addedToMyEvents) {
        return new ManagerCall<Boolean>() {
            @Override
            public ManagerResponse<Boolean> execute() throws Exception {
                Call<Void> call;
                String memberId = AuthManager.getInstance().getMemberId();
                if (addedToMyEvents) {
                    call = mApi.addClubEventFavorite(
                            getFederationId(),
                            getClubId(),
                            memberId,
                            eventId
                    );
                } else {
                    call = mApi.removeClubEventFavorite(
                            getFederationId(),
                            getClubId(),
                            memberId,
                            eventId
                    );
                }

                // Removing an event also clears member_dashboard, so it drops off the member
                // dashboard right away rather than waiting for the next dashboard fetch.
                ContentValues values = new ContentValues();
                values.put("added_to_my_events", addedToMyEvents);
                if (!addedToMyEvents) {
                    values.put("member_dashboard", false);
                }

                getContentResolver().update(
                        KnltbEventColumns.CONTENT_URI,
                        values,
                        "id=?", new String[]{eventId}
                );

                // When adding, a full calendar sync picks up the new event. When removing, the
                // calendar entry is deleted by the event's title instead.
                if (addedToMyEvents) {
                    CalendarManager.syncCal();
                } else {
                    CalendarManager.deleteEvent(eventTitle);
                }

                ReminderHelper.syncReminders();

                // The network request is sent only here, after the local writes and syncs. A
                // failed request therefore still leaves the local state changed.
                return createSimpleResponse(call.execute());
            }
        };
    }

    interface Api {
        @GET("federations/{federation_id}/clubs/{club_id}/events")
        Call<ClubEventsResponse> getClubEvents(
                @Path("federation_id") String federationId,
                @Path("club_id") String clubId,
                @QueryMap Map<String, String> params
        );

        @GET("federations/{federation_id}/clubs/{club_id}/events/{event_id}")
        Call<KnltbEvent> getClubEvent(
                @Path("federation_id") String federationId,
                @Path("club_id") String clubId,
                @Path("event_id") String eventId
        );

        @GET("federations/{federation_id}/clubs/{club_id}/members/{member_id}/events/favorites")
        Call<JsonElement> getMemberEvents(
                @Path("federation_id") String federationId,
                @Path("club_id") String clubId,
                @Path("member_id") String memberId
        );

        @POST("federations/{federation_id}/clubs/{club_id}/members/{member_id}/events/{event_id}/favorites")
        Call<Void> addClubEventFavorite(
                @Path("federation_id") String federationId,
                @Path("club_id") String clubId,
                @Path("member_id") String memberId,
                @Path("event_id") String eventId
        );

        @GET("federations/{federation_id}/clubs/{club_id}/members/{member_id}/events/{event_id}/favorites")
        Call<Void> isClubEventFavorite(
                @Path("federation_id") String federationId,
                @Path("club_id") String clubId,
                @Path("member_id") String memberId,
                @Path("event_id") String eventId
        );

        @DELETE("federations/{federation_id}/clubs/{club_id}/members/{member_id}/events/{event_id}/favorites")
        Call<Void> removeClubEventFavorite(
                @Path("federation_id") String federationId,
                @Path("club_id") String clubId,
                @Path("member_id") String memberId,
                @Path("event_id") String eventId
        );
    }

    /**
     * Body of the club events endpoint. It carries the page info, the events and the tag
     * definitions they refer to by id.
     */
    public static class ClubEventsResponse implements EventsResponse {
        public PagingInfo page;
        public List<KnltbEvent> club_events;
        public List<KnltbEventType> tags;
        public Map<String, KnltbEventType> tagsMap;

        @Override
        public PagingInfo getPagingInfo() {
            return page;
        }

        @Override
        public Map<String, KnltbEventType> getTypes() {
            // The id-to-tag map is built on first use and then reused. A later tag with a
            // duplicate id overwrites the earlier one, and without tags the method returns null.
            if (tagsMap == null && tags != null) {
                tagsMap = new HashMap<>();
                for (KnltbEventType tag : tags) {
                    tagsMap.put(tag.id, tag);
                }
            }
            return tagsMap;
        }

        @Override
        public List<KnltbEvent> getEvents() {
            return club_events;
        }
    }

    public interface EventsResponse {
        List<KnltbEvent> getEvents();

        PagingInfo getPagingInfo();

        Map<String, KnltbEventType> getTypes();
    }

    /**
     * Parses the favorites JSON by hand and attaches tag objects to each event. It marks every
     * event as added to my events and stores the whole list with BatchJob.
     */
    public class MemberEventsCall<E extends JsonElement> extends ManagerCall<List<KnltbEvent>> {
        private final Call<E> mCall;

        public MemberEventsCall(Call<E> call) {
            mCall = call;
        }

        @Override
        public ManagerResponse<List<KnltbEvent>> execute() throws Exception {
            Response<? extends JsonElement> response = mCall.execute();

            // An HTTP failure or an empty body is passed on as an error response carrying the
            // status code and error body.
            if (!response.isSuccessful() || response.body() == null) {
                return new ManagerResponse<>(
                        response.code(),
                        response.errorBody()
                );
            }

            JsonObject responseObject = response.body().getAsJsonObject();
            JsonArray tagsJson = responseObject.getAsJsonArray("tags");
            Gson gson = KnltbApp.getGson();
            // The map is filled from the response's tags array and stays empty when the array is
            // missing, so no tags get attached below.
            Map<String, KnltbEventType> tags = new HashMap<>();
            if (tagsJson != null && tagsJson.size() > 0) {
                KnltbEventType eventType;

                for (JsonElement jsonElement : tagsJson) {
                    eventType = gson.fromJson(jsonElement, KnltbEventType.class);
                    tags.put(eventType.id, eventType);
                }
            }

            JsonArray events = responseObject.getAsJsonArray("favorite_club_events");

            if (events != null && events.size() > 0) {
                List<KnltbEvent> eventsList = new ArrayList<>();

                KnltbEvent event;
                int i;
                for (i = 0; i < events.size(); i++) {
                    event = gson.fromJson(events.get(i), KnltbEvent.class);
                    event.addedToMyEvents = true;

                    // Only tag ids found in the map add a tag object; unknown ids are skipped. The
                    // tags list is created on the first match, so an event with no matching ids
                    // keeps a null list.
                    if (event.tagIds != null && event.tagIds.size() != 0) {
                        for (String tagId : event.tagIds) {
                            if (tags.containsKey(tagId)) {
                                if (event.tags == null) {
                                    event.tags = new ArrayList<>();
                                }

                                event.tags.add(tags.get(tagId));
                            }
                        }
                    }

                    eventsList.add(event);
                }

                // The list is written synchronously before reminders are resynced, so the
                // reminders see the stored favorites.
                BatchJob.executeSync(getContentResolver(), eventsList);
                ReminderHelper.syncReminders();

                return new ManagerResponse<>(eventsList);
            } else {
                return new ManagerResponse<>(
                        response.code(),
                        response.errorBody()
                );
            }
        }
    }

    /**
     * Runs a club events request for one tag and stores its events, tags and tag links in one
     * content provider batch. It returns the events sorted by start time.
     */
    public class EventsCall<R extends EventsResponse> extends ManagerCall<List<KnltbEvent>> {
        private final Call<R> mCall;
        private String mTag;

        public EventsCall(Call<R> call, String tag) {
            mCall = call;
            mTag = tag;
        }

        @Override
        public ManagerResponse<List<KnltbEvent>> execute() throws Exception {
            Response<? extends EventsResponse> response = mCall.execute();
            ManagerResponse<List<KnltbEvent>> managerResponse;

            if (response.isSuccessful()) {
                EventsResponse body = response.body();
                PagingInfo pagingInfo = body.getPagingInfo();

                // Without paging info the page counts as 0. That skips the reset below, which only
                // happens for page 1.
                int page = (pagingInfo != null) ? pagingInfo.pageNumber : 0;

                final List<KnltbEvent> events = body.getEvents();
                // Sorts the response's own list in place by ascending startAt. The returned list
                // is therefore in time order, and list positions become sort orders.
                Collections.sort(events, new Comparator<KnltbEvent>() {
                    @Override
                    public int compare(KnltbEvent lhs, KnltbEvent rhs) {
                        return lhs.startAt < rhs.startAt ? -1 : (lhs.startAt == rhs.startAt ? 0 : 1);
                    }
                });

                HashMap<DatabaseModel, Integer> items = new HashMap<>();
                ArrayList<ContentProviderOperation> operations = new ArrayList<>();

                // The first page replaces everything stored for this tag, so links from an earlier
                // fetch are deleted before the new ones are added. Later pages only add to them.
                if (page == 1) {
                    RefEventTagSelection refEventTagSelection = new RefEventTagSelection()
                            .tag(mTag);

                    operations.add(
                            ContentProviderOperation
                                    .newDelete(RefEventTagColumns.CONTENT_URI)
                                    .withSelection(refEventTagSelection.sel(), refEventTagSelection.args())
                                    .build()
                    );
                }

                // A null, empty or "TAGS_ALL" tag counts as an unfiltered request, matching the
                // filter rule in getApiCall.
                boolean allCall = mTag == null || mTag.length() == 0 || "TAGS_ALL".equals(mTag);

                RefEventTag eventTag;
                Map<String, KnltbEventType> types = body.getTypes();

                // Tag definitions are queued before the events, so they precede the event rows in
                // the batch.
                if (types != null && types.size() > 0) {
                    for (KnltbEventType knltbEventType : types.values()) {
                        knltbEventType.addAllContentOperations(items, operations);
                    }
                }

                for (int i = 0; i < events.size(); i++) {
                    KnltbEvent event = events.get(i);

                    // In an unfiltered request, every event gets a "TAGS_ALL" link holding its
                    // page and sorted position.
                    if (allCall) {
                        eventTag = new RefEventTag();
                        eventTag.event = event;
                        eventTag.tag = "TAGS_ALL";
                        eventTag.page = page;
                        eventTag.sortOrder = i;
                        eventTag.addAllContentOperations(items, operations);
                    }

                    // Each tag id that is present in the response's tag map adds a link and a tag
                    // object. For example, ids ["a","b"] with only "a" defined give one link for
                    // "a", and the event's tags gain that one type.
                    if (types != null && event.tagIds != null && event.tagIds.size() != 0) {
                        for (String tagId : event.tagIds) {
                            if (types.containsKey(tagId)) {
                                eventTag = new RefEventTag();
                                eventTag.event = event;
                                eventTag.tag = tagId;
                                eventTag.page = page;
                                eventTag.sortOrder = i;
                                eventTag.addAllContentOperations(items, operations);

                                if (event.tags == null) {
                                    event.tags = new ArrayList<>();
                                }
                                event.tags.add(types.get(tagId));
                            }
                        }
                    }

                    // The event row is queued after its links. All operations share the one items
                    // map built for this batch.
                    event.addAllContentOperations(items, operations);
                }

                // All deletes and writes go out as a single batch under the app's provider
                // authority.
                getContentResolver().applyBatch("nl.jalrivio.knltb.malden.db", operations);

                managerResponse = new ManagerResponse<>(events);
            } else {
                // On a non-2xx status nothing is written and the code and error body are returned.
                managerResponse = new ManagerResponse<>(
                        response.code(),
                        response.errorBody()
                );
            }

            return managerResponse;
        }
    }
}
