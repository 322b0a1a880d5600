/*
 * Provides a member's court bookings: listing, creating and deleting reservations, and fetching
 * open slots for a date. Each public method returns a ManagerCall whose execute calls the bookings
 * Api. Most of them read the federation, club and member codes when they run, but getReservations
 * reads them when the call is built. Listing mirrors the server's bookings into the local booking
 * table, and a successful delete removes the matching row; both then resync reminders. The Api is
 * built in the private constructor through the overridden getNetworkManager, so every request goes
 * to the bookings API instance.
 */
package nl.jalrivio.knltb.data.managers;

import android.content.ContentValues;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import nl.jalrivio.knltb.data.model.AppSettings;
import nl.jalrivio.knltb.data.model.KnltbBooking;
import nl.jalrivio.knltb.data.model.KnltbBookingColumns;
import nl.jalrivio.knltb.data.model.KnltbBookingSelection;
import nl.jalrivio.knltb.data.network.model.AvailableBookingSlot;
import nl.jalrivio.knltb.data.network.model.ReservationRequest;
import nl.jalrivio.knltb.data.network.typeadapters.AvailableBookingSlotTypeAdapter;
import nl.jalrivio.knltb.util.ReminderHelper;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class BookingManager extends BaseManager {

    private final Api mBookingApi;
    /**
     * Created when the class is loaded, so getInstance returns this instance.
     */
    private static BookingManager sInstance = new BookingManager();

    public static BookingManager getInstance() {
        if(sInstance == null) {
            synchronized (ClubManager.class) {
                if(sInstance == null) {
                    sInstance = new BookingManager();
                }
            }
        }
        return sInstance;
    }

    private BookingManager() {
        // getNetworkManager is overridden in this class, so the Api proxy is built from the
        // bookings API instance rather than the default one.
        mBookingApi = getNetworkManager().getApi(Api.class);
    }

    /**
     * The codes are read now, because ReservationsCall builds its Retrofit request in its
     * constructor; a clone reuses the same codes.
     */
    public ManagerCall<List<KnltbBooking>> getReservations() {
        AppSettings appSettings = AppSettingsManager.getInstance().get();
        return new ReservationsCall(getFederationId(), getClubFedId(appSettings),
                getMemberFedId());
    }

    public ManagerCall<String> createReservation(final String courtId, final String date,
                                                 final String startTime, final String endTime,
                                                 final String... buddies) {
        return new ManagerCall<String>() {
            @Override
            public ManagerResponse<String> execute() throws Exception {

                // Settings and the member code are read when the call runs, not when it is
                // created.
                AppSettings appSettings = AppSettingsManager.getInstance().get();
                String clubId = getClubFedId(appSettings);
                String memberId = getMemberFedId();

                Response<JsonElement> response = mBookingApi.createReservation(appSettings.federationId, clubId,
                        memberId, new ReservationRequest(clubId, memberId, courtId,
                                date, startTime, endTime, buddies)).execute();

                ManagerResponse<String> result;
                // The new reservation's id is read from the "Id" field of the JSON object body; in
                // every other case the response holds a null result.
                if (response.isSuccessful() && response.body() != null) {
                    String id = response.body().getAsJsonObject().get("Id").getAsString();
                    result = new ManagerResponse<>(id);
                } else {
                    result = new ManagerResponse<>(null);
                }
                return result;
            }
        };
    }

    public ManagerCall<List<AvailableBookingSlot>> getAvailableSlots(final String date,
                                                              final String... buddies) {
        return new ManagerCall<List<AvailableBookingSlot>>() {
            @Override
            public ManagerResponse<List<AvailableBookingSlot>> execute() throws Exception {

                AppSettings appSettings = AppSettingsManager.getInstance().get();
                // Retrofit sends the varargs buddies as repeated "buddy" query parameters, one for
                // each buddy code.
                Response<JsonElement> response = mBookingApi.getOpenSlots(appSettings.federationId,
                        getClubFedId(appSettings), getMemberFedId(), date, buddies).execute();

                ManagerResponse<List<AvailableBookingSlot>> result;
                if (response.isSuccessful() && response.body() != null) {
                    List<AvailableBookingSlot> slots = new ArrayList<>();
                    // The body is an object whose "courts" array holds one element for each slot
                    // to parse.
                    JsonArray jsonArray = response.body().getAsJsonObject()
                            .getAsJsonArray("courts");

                    // Built on each run so that each element is decoded by the custom slot
                    // adapter.
                    Gson parser = new GsonBuilder()
                            .registerTypeAdapter(AvailableBookingSlot.class,
                                    new AvailableBookingSlotTypeAdapter())
                            .create();

                    for (JsonElement slot : jsonArray) {
                        slots.add(parser.fromJson(slot, AvailableBookingSlot.class));
                    }
                    result = new ManagerResponse<>(slots);
                } else {
                    result = new ManagerResponse<>(null);
                }
                return result;
            }
        };
    }

    /**
     * Prefers the member code held by AuthManager and falls back to the current user's
     * federationMembershipNumber; it returns null when neither is available.
     */
    @Nullable
    private String getMemberFedId() {
        return AuthManager.getInstance().getMemberFedId() == null ?
                MemberManager.getInstance().getCurrentUser() == null ? null :
                    MemberManager.getInstance().getCurrentUser().federationMembershipNumber :
                        AuthManager.getInstance().getMemberFedId();
    }

    public ManagerCall<Boolean> deleteReservation(final String reservationId) {
        return new ManagerCall<Boolean>() {
            @Override
            public ManagerResponse<Boolean> execute() throws Exception {
                AppSettings appSettings = AppSettingsManager.getInstance().get();
                // Sends the same federation, club and member codes that were used to list the
                // bookings.
                Response<Void> response = mBookingApi.deleteReservation(appSettings.federationId,
                                getClubFedId(appSettings), getMemberFedId(), reservationId).execute();
                // Only 200 counts as success; a 204, for example, goes to the error branch with
                // code 204. A removed booking leaves the local list and its reminder.
                boolean removed = response != null && response.code() == HttpURLConnection.HTTP_OK;
                if (removed) {
                    KnltbBookingSelection sel = new KnltbBookingSelection().id(reservationId);
                    getContentResolver().delete(KnltbBookingColumns.CONTENT_URI, sel.sel(), sel.args());
                    ReminderHelper.syncReminders();
                }
                return createSimpleResponse(response, removed);
            }
        };
    }

    /**
     * Booking paths use the club's federation code from settings rather than getClubId.
     */
    @NonNull
    private String getClubFedId(AppSettings appSettings) {
        return appSettings.federationClubCode;
    }

    /**
     * Retrofit endpoints of the bookings API; each path starts with the federation and club codes.
     */
    interface Api {

        @GET("federations/{federation_id}/clubs/{club_id}/members/{member_id}")
        Call<List<KnltbBooking>> getReservations(
                @Path("federation_id") String federationId,
                @Path("club_id") String clubId,
                @Path("member_id") String memberId);

        @GET("federations/{federation_id}/clubs/{club_id}/availability")
        Call<JsonElement> getOpenSlots(
                @Path("federation_id") String federationId,
                @Path("club_id") String clubId,
                @Query("memberfedcode") String memberId,
                @Query("date") String targetDay,
                @Query("buddy") String... buddies);

        @POST("federations/{federation_id}/clubs/{club_id}/members/{member_id}/create")
        Call<JsonElement> createReservation(
                @Path("federation_id") String federationId,
                @Path("club_id") String clubId,
                @Path("member_id") String fedid,
                @Body ReservationRequest request);

        @DELETE("federations/{federation_id}/clubs/{club_id}/members/{member_id}/bookings/{booking_id}")
        Call<Void> deleteReservation(@Path("federation_id") String federationId,
                                            @Path("club_id") String clubId,
                                            @Path("member_id") String fedId,
                                            @Path("booking_id") String bookingId);
    }

    @Override
    protected NetworkManager getNetworkManager() {
        return NetworkManager.getBookingsApiInstance();
    }

    /**
     * The bookings list is passed through unchanged as the result and mirrored into the local
     * table before the call's response is built.
     */
    class ReservationsCall extends FetchCall<List<KnltbBooking>> {

        ReservationsCall(String federationId, String clubId, String memberId) {
            super(mBookingApi.getReservations(federationId, clubId, memberId));
        }

        @Override
        protected void onFetched(List<KnltbBooking> result) throws Exception {
            super.onFetched(result);

            // Bookings the server no longer lists were cancelled elsewhere and leave the local
            // list; an empty list removes them all.
            String[] ids = new String[result.size()];
            // Example: if the server returns bookings A and B, both rows are bulk-inserted and
            // every stored row other than A or B is then deleted.
            if (result.size() != 0) {
                ContentValues[] vals = new ContentValues[result.size()];
                for(int i=0; i<result.size();i++) {
                    KnltbBooking knltbBooking = result.get(i);
                    // Each booking's own content values become one row of the bulk insert.
                    vals[i] = knltbBooking.getContentValues().values();
                    ids[i] = knltbBooking.id;
                }
                getContentResolver().bulkInsert(KnltbBookingColumns.CONTENT_URI, vals);
            }
            KnltbBookingSelection gone = new KnltbBookingSelection().idNot(ids);
            getContentResolver().delete(KnltbBookingColumns.CONTENT_URI, gone.sel(), gone.args());
            // Runs after the writes, so reminders are synced against the stored bookings.
            ReminderHelper.syncReminders();
        }
    }
}
