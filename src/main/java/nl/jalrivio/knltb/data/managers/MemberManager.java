/*
 * Manages member data for the current club. A lazily created singleton holds a Retrofit interface
 * for the federation/club member endpoints and the cached current member. Public methods mostly
 * return ManagerCall objects that callers execute or enqueue. Fetched members are written to the
 * local content provider, and buddy flags are updated in place. The cached current member must be
 * loaded (by loadCurrentUser, by fetchMember with isCurrentUser, or by getCurrentUser) before
 * profile updates and confirmation calls run, since those read its id. Contact changes go through
 * SendConfirmationLinksCall and preference changes through the builder UpdateUserCall.
 */
package nl.jalrivio.knltb.data.managers;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;

import nl.jalrivio.knltb.KnltbApp;
import nl.jalrivio.knltb.data.db.helpers.BatchJob;
import nl.jalrivio.knltb.data.model.KnltbEmail;
import nl.jalrivio.knltb.data.model.KnltbMember;
import nl.jalrivio.knltb.data.model.KnltbMemberColumns;
import nl.jalrivio.knltb.data.model.KnltbMemberContentValues;
import nl.jalrivio.knltb.data.model.KnltbMemberCursor;
import nl.jalrivio.knltb.data.model.KnltbMemberSelection;
import nl.jalrivio.knltb.data.model.KnltbPhone;
import nl.jalrivio.knltb.util.RequestFailedException;
import nl.jalrivio.knltb.util.Tracking;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class MemberManager extends BaseManager {
    private static final String TAG = MemberManager.class.getSimpleName();

    /**
     * Created on the first getInstance call; the null check is repeated inside the class lock so
     * two threads that both saw null still create only one instance.
     */
    private static MemberManager sInstance;

    /**
     * Built once in the constructor from the network manager and shared by every call this class
     * creates.
     */
    private final Api mMembersApi;

    /**
     * Cached current member. fetchMember sets it when isCurrentUser is true, and each
     * loadCurrentUser run overwrites it, with null when no row is flagged. getCurrentUser() fills
     * it lazily. Its id is the member path segment for UpdateUserCall and
     * SendConfirmationLinksCall.
     */
    private KnltbMember mCurrentUser;

    public static MemberManager getInstance() {
        if (sInstance == null) {
            synchronized (MemberManager.class) {
                if (sInstance == null) {
                    sInstance = new MemberManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Private so getInstance is the only way to obtain a manager; the Api proxy is created here
     * once.
     */
    private MemberManager() {
        mMembersApi = getNetworkManager().getApi(Api.class);
    }

    /**
     * Retrofit endpoint declarations. Every path starts with the federation and club ids, and
     * getMember is the only method that sends the auth token header.
     */
    public interface Api {

        @GET("federations/{federation_id}/clubs/{club_id}/members/{member_id}")
        Call<KnltbMember> getMember(@Path("federation_id") String federationId,
                                    @Path("club_id") String clubId,
                                    @Path("member_id") String memberIdentifier,
                                    @Header("x-clubbase-auth-token") String authToken);

        @GET("federations/{federation_id}/clubs/{club_id}/members")
        Call<JsonElement> getMembers(@Path("federation_id") String federationId,
                                    @Path("club_id") String clubId,
                                    @Query("federation_membership_numbers") String buddyIdentifiers);

        /**
         * The invitee goes in the query string, not a body. Call<Void> discards the response body,
         * so callers judge the result by the status code alone.
         */
        @POST("federations/{federation_id}/clubs/{club_id}/members/{member_id}/buddies")
        Call<Void> createBuddy(@Path("federation_id") String federationId,
                               @Path("club_id") String clubId,
                               @Path("member_id") String memberId,
                               @Query("invitee_member_id") String buddyId
        );

        @DELETE("federations/{federation_id}/clubs/{club_id}/members/{member_id}/buddies/{buddy_id}")
        Call<Void> deleteBuddy(@Path("federation_id") String federationId,
                               @Path("club_id") String clubId,
                               @Path("member_id") String memberId,
                               @Path("buddy_id") String buddyId
        );

        /**
         * checkIsBuddy treats a success status as "is a buddy" and 404 as "is not"; other codes
         * are ignored there.
         */
        @GET("federations/{federation_id}/clubs/{club_id}/members/{member_id}/buddies/{buddy_id}")
        Call<Void> checkIsBuddy(@Path("federation_id") String federationId,
                                @Path("club_id") String clubId,
                                @Path("member_id") String memberId,
                                @Path("buddy_id") String buddyId
        );

        /**
         * Called with the logged-in member's id as member_id; the JSON body built in
         * sendBuddyRequest names the other member.
         */
        @POST("federations/{federation_id}/clubs/{club_id}/members/{member_id}/buddy_messages")
        Call<Void> sendBuddyRequest(@Path("federation_id") String federationId,
                                @Path("club_id") String clubId,
                                @Path("member_id") String inviteeMemberId,
                                @Body JsonObject body);


        /**
         * Takes a prebuilt RequestBody rather than a JsonObject, so UpdateUserCall controls
         * serialization itself, including explicit nulls.
         */
        @PATCH("federations/{federation_id}/clubs/{club_id}/members/{member_id}")
        Call<Void> updateMember(
                @Path("federation_id") String federationId,
                @Path("club_id") String clubId,
                @Path("member_id") String memberId,
                @Body RequestBody body);

        /**
         * On success the new email's URL comes back in the Location header, and
         * sendEmailConfirmation takes its last path segment as the id.
         */
        @POST("federations/{federation_id}/clubs/{club_id}/members/{member_id}/emails")
        Call<Void> createEmail(@Path("federation_id") String federationId,
                               @Path("club_id") String clubId,
                               @Path("member_id") String client,
                               @Body JsonObject emailJson);



        @PATCH("federations/{federation_id}/clubs/{club_id}/members/{member_id}/emails/{email_id}")
        Call<Void> updateEmail(@Path("federation_id") String federationId,
                               @Path("club_id") String clubId,
                               @Path("member_id") String client,
                               @Path("email_id") String emailId,
                               @Body JsonObject emailJson);


        /**
         * The whole KnltbPhone is serialized as the body, so setPhoneSecret and the confirmation
         * flow send every field of the object, not just the changed one.
         */
        @PATCH("federations/{federation_id}/clubs/{club_id}/members/{member_id}/phones/{phone_id}")
        Call<Void> updatePhone(@Path("federation_id") String federationId,
                               @Path("club_id") String clubId,
                               @Path("member_id") String client,
                               @Path("phone_id") String phoneId,
                               @Body KnltbPhone phone);

        /**
         * As with createEmail, the created phone's id is read from the Location header of the
         * response.
         */
        @POST("federations/{federation_id}/clubs/{club_id}/members/{member_id}/phones")
        Call<Void> createPhone(@Path("federation_id") String federationId,
                               @Path("club_id") String clubId,
                               @Path("member_id") String client,
                               @Body KnltbPhone phone);

        /**
         * Refers to an email id that must already exist on the server, which is why the
         * confirmation flow creates the email first when there is none.
         */
        @POST("federations/{federation_id}/clubs/{club_id}/members/{member_id}/emails/{email_id}/confirmations")
        Call<Void> sendEmailConfirmation(@Path("federation_id") String federationId,
                                  @Path("club_id") String clubId,
                                  @Path("member_id") String client,
                                  @Path("email_id") String emailId);


        @POST("federations/{federation_id}/clubs/{club_id}/members/{member_id}/phones/{phone_id}/confirmations")
        Call<Void> sendPhoneConfirmation(@Path("federation_id") String federationId,
                                  @Path("club_id") String clubId,
                                  @Path("member_id") String client,
                                  @Path("phone_id") String phoneId);


    }

    /**
     * Returns an unexecuted call; nothing reaches the network until the caller executes or
     * enqueues it. The base class receives null, and adaptCall below supplies the getMember
     * request.
     */
    public ManagerCall<KnltbMember> fetchMember(String memberId, final boolean isCurrentUser) {
        ManagerCall<KnltbMember> knltbMemberManagerCall = new FetchAndPersistCall<KnltbMember>(null) {
            @Override
            protected Call<KnltbMember> adaptCall(Call<KnltbMember> apiCall) {
                // The incoming apiCall is ignored. The token is read from AuthManager when this
                // method runs, not when fetchMember is called.
                return mMembersApi.getMember(getFederationId(), getClubId(), memberId, AuthManager.getInstance().getToken());
            }

            @Override
            protected void onFetched(KnltbMember body) throws Exception {
                // The flag is set before the row is persisted, so the stored member carries
                // isCurrentUser. loadCurrentUser and getCurrentUser find the current user locally
                // by that flag.
                if (isCurrentUser) {
                    body.isCurrentUser = true;
                    mCurrentUser = body;
                }

                // The API sends no buddy flag, so the stored one (checkIsBuddy, my buddies) stays.
                persist(body, KnltbMemberColumns.getColumnsExcluding("is_buddy"));
            }
        };

        return knltbMemberManagerCall;
    }

    /**
     * Fetches club members, optionally filtered to the given membership numbers, and batch-stores
     * every member from the response locally; the parsed JSON is also the call's result.
     */
    public ManagerCall<JsonElement> fetchMembers(String... fedIds) {
        // Stays null when no numbers (or a null array) are given, so the filter parameter is left
        // off the request.
        String membershipFedNumbers = null;
        if(fedIds != null && fedIds.length != 0) {
            StringBuilder sb = new StringBuilder();
            for (String fedId : fedIds) {
                // A comma goes only between items: ("A","B","C") becomes "A,B,C", and a single
                // number is sent as it is.
                if (sb.length() > 0) {
                    sb.append(',');
                }

                sb.append(fedId);
            }

            membershipFedNumbers = sb.toString();
        }

        // The Retrofit call is created here, so it uses the federation and club ids that are
        // current when fetchMembers is called, not when the call runs.
        ManagerCall<JsonElement> managerCall = new FetchCall<JsonElement>(mMembersApi.getMembers(getFederationId(), getClubId(), membershipFedNumbers)) {
            @Override
            protected void onFetched(JsonElement body) throws Exception {
                super.onFetched(body);

                // A root that is not an object, such as an array or JSON null, is not parsed, and
                // nothing is stored.
                if (body.isJsonObject()) {
                    JsonArray clubMembersJson = body.getAsJsonObject().getAsJsonArray("club_members");
                    Gson gson = KnltbApp.getGson();

                    ArrayList<KnltbMember> memberList = new ArrayList<>();
                    for (JsonElement e : clubMembersJson) {
                        // Each entry is mapped with the app-wide Gson instance, so field naming
                        // follows that instance's configuration.
                        memberList.add(gson.fromJson(e, KnltbMember.class));
                    }

                    // Runs on the same thread as onFetched and blocks until the batch is written.
                    BatchJob.executeSync(getContentResolver(), memberList);
                }
            }
        };

        return managerCall;
    }

    /**
     * Restores the current member from the database and refreshes it from the API. The returned
     * call yields an empty response whatever happens.
     */
    public ManagerCall loadCurrentUser() {
        Log.d(TAG, "loadCurrentUser() called with: callbackAction = []");
        return new ManagerCall<Void>() {
            @Override
            protected String getTag() {
                return "LoadCurrentUser";
            }

            @Override
            public ManagerResponse<Void> execute() throws Exception {
                // Check if current user is available locally
                mCurrentUser = new KnltbMemberSelection()
                        .isCurrentUser(true).query(getContentResolver()).get(null, 0, true, 0);

                // Prepare network call, but do not execute yet
                ManagerCall<KnltbMember> fetchMemberCall = fetchMember(AuthManager.getInstance().getMemberId(), true);

                // A logged-out user keeps only the local result; the prepared fetch is never run.
                if (AuthManager.getInstance().isLoggedIn()) {

                    if (mCurrentUser == null) {
                        Log.d(getTag(), "execute: currentUser not locally available, fetching from api");
                        // There is no local user data, retrieve it from API, and block until retrieved
                        ManagerResponse<KnltbMember> response = fetchMemberCall.execute();

                        // Only a 404 removes the account. Other errors leave the user logged in,
                        // with mCurrentUser still null.
                        if (response.getErrorCode() == 404) {
                            // User account deleted on server, clean up local data
                            AuthManager.getInstance().removeAccount(null);
                        }
                    } else {
                        // The local row serves callers right away. When the enqueued fetch
                        // returns, fetchMember's onFetched rewrites mCurrentUser and the stored
                        // row.
                        Log.d(getTag(), "execute: current user locally available, refreshing in background");
                        // Retrieve data from API in background, callback will take care of storing result
                        fetchMemberCall.enqueue(null);
                    }
                }

                // The body is null whether a fetch ran, failed or was skipped; callers read the
                // current user through getCurrentUser for the result.
                return new ManagerResponse<>(null);
            }
        };
    }

    /**
     * Adding and removing share ToggleBuddyCall; the boolean picks the POST or the DELETE
     * endpoint.
     */
    public ManagerCall<Void> addBuddy(String buddyId) {
        return new ToggleBuddyCall(buddyId, true);
    }

    public ManagerCall<Void> deleteBuddy(String buddyId) {
        return new ToggleBuddyCall(buddyId, false);
    }

    /**
     * Asks the server whether buddyId is a buddy of the logged-in member, then brings the stored
     * is_buddy flag in line with the answer.
     */
    public ManagerCall<Void> checkIsBuddy(final String buddyId) {
        return new ManagerCall<Void>() {
            @Override
            public ManagerResponse<Void> execute() throws Exception {


                Response<Void> response = mMembersApi.checkIsBuddy(getFederationId(), getClubId(), AuthManager.getInstance().getMemberId(), buddyId).execute();
                // Any other status leaves the stored flag as it was, while an IOException from
                // execute propagates to the caller.
                if (response != null && (response.isSuccessful() || response.code() == 404))  {
                    // 404 means the member is not a buddy
                    boolean isBuddy = response.isSuccessful();
                    // The update below is skipped when the stored flag already agrees with the
                    // server; an unset flag (NULL, left by the list fetches) never agrees.
                    KnltbMemberCursor memberCursor = new KnltbMemberSelection().id(buddyId).query(getContentResolver());
                    // A missing row for buddyId means nothing is updated. Example: a stored "1"
                    // with a 404 gives isBuddy false, "0" differs from "1", so the row is
                    // rewritten; a stored "0" with a 404 is left alone.
                    boolean needsUpdate = memberCursor.moveToFirst() && !(isBuddy ? "1" : "0").equals(memberCursor.getStringOrNull("is_buddy"));
                    memberCursor.close();

                    if (needsUpdate) {
                        new KnltbMemberContentValues()
                                .putIsBuddy(isBuddy)
                                .update(getContentResolver(), new KnltbMemberSelection().id(buddyId));
                    }
                }

                return new ManagerResponse<>(null);
            }
        };
    }

    /**
     * Sends a buddy invitation with a free-text message from the logged-in member to buddyId.
     */
    public ManagerCall<Boolean> sendBuddyRequest(final String buddyId, final String message) {
        ManagerCall<Boolean> call = new ManagerCall<Boolean>() {
            @Override
            public ManagerResponse<Boolean> execute() throws Exception {

                JsonObject buddyRequest = new JsonObject();
                buddyRequest.addProperty("message", message);
                buddyRequest.addProperty("club_member_id", buddyId);

                // The fields are nested one level, giving {"message": {"message": text,
                // "club_member_id": buddyId}}.
                JsonObject requestBody = new JsonObject();
                requestBody.add("message", buddyRequest);

                Response<Void> response = mMembersApi.sendBuddyRequest(getFederationId(), getClubId(), AuthManager.getInstance().getMemberId(), requestBody).execute();

                return createSimpleResponse(response);
            }
        };

        return call;
    }

    public ManagerCall<Boolean> setEmailSecret(final KnltbEmail email, final boolean secret)
    {
        // The tracking event fires when the call is built, before the request and whether or not
        // it ever runs.
        Tracking.sendEvent("settings", "visible email", String.valueOf(secret));
        return new ManagerCall<Boolean>() {
            @Override
            public ManagerResponse<Boolean> execute() throws Exception {
                // The passed email is changed in place before the request, and it keeps the new
                // value even when the server rejects it.
                email.secret = secret;
                JsonObject emailObject = email.toUpdateJson();
                Response<Void> response = mMembersApi.updateEmail(getFederationId(), getClubId(), AuthManager.getInstance().getMemberId(), email.id, emailObject).execute();
                return createSimpleResponse(response);
            }
        };
    }

    public ManagerCall<Boolean> setPhoneSecret(final KnltbPhone phone, final boolean secret)
    {
        // Same pattern as setEmailSecret, but the whole phone object is sent as the body instead
        // of an update JSON.
        Tracking.sendEvent("settings", "visible phone", String.valueOf(secret));
        return new ManagerCall<Boolean>() {
            @Override
            public ManagerResponse<Boolean> execute() throws Exception {
                // Mutated in place before sending, so a failed request still leaves the caller's
                // object with the new value.
                phone.secret = secret;
                Response<Void> response = mMembersApi.updatePhone(getFederationId(), getClubId(), AuthManager.getInstance().getMemberId(), phone.id, phone).execute();
                return createSimpleResponse(response);
            }
        };
    }

    /**
     * Returns the cached member, loading the row flagged isCurrentUser from the database when the
     * cache is empty. The result is still null if no such row exists.
     */
    public KnltbMember getCurrentUser() {
        if (mCurrentUser == null) {
            mCurrentUser = new KnltbMemberSelection().isCurrentUser(true).query(getContentResolver()).get(null, 0, true, 0);
        }

        return mCurrentUser;
    }

    /**
     * Unlike getCurrentUser(), this never queries the database. With logoutWhenNull, a missing
     * cache, or one without buddySettings, removes the account and returns null; without it the
     * cache is returned as is, possibly null.
     */
    public KnltbMember getCurrentUser(boolean logoutWhenNull) {
        KnltbMember member = null;

        if (logoutWhenNull && (mCurrentUser == null || mCurrentUser.buddySettings == null)) {
            AuthManager.getInstance().removeAccount(null);
        } else {
            member = mCurrentUser;
        }

        return member;
    }

    /**
     * False when no member is cached; otherwise true if either the email or the phone still needs
     * verification.
     */
    public boolean isContactInfoVerificationRequired() {
        return mCurrentUser != null &&
                (mCurrentUser.isEmailVerificationRequired() ||
                 mCurrentUser.isPhoneVerificationRequired());
    }

    /**
     * These overloads fill the unused arguments of sendConfirmationLinks with null. Whether the
     * phone step, the email step or both run depends only on which values are non-null.
     */
    public void sendEmailConfirmationLink(@Nullable KnltbEmail currentEmail,
                                          @NonNull String newEmailValue,
                                          String callbackAction) {

        sendConfirmationLinks(currentEmail, newEmailValue, null, null, null, callbackAction);
    }

    public void sendEmailConfirmationLink(@NonNull KnltbEmail currentEmail, String callbackAction) {
        sendConfirmationLinks(currentEmail, null, null, null, null, callbackAction);
    }

    public void sendPhoneConfirmationLink(@NonNull KnltbPhone currentPhone,
                                          String callbackAction) {

        sendConfirmationLinks(null, null, currentPhone, null, null, callbackAction);
    }

    /**
     * With a current phone, the new number and country code replace it only when they differ. With
     * no current phone, a new phone is created from them.
     */
    public void sendPhoneConfirmationLink(@Nullable KnltbPhone currentPhone,
                                          @NonNull String newPhoneValue,
                                          @NonNull String newCountryCodeValue,
                                          @Nullable String callbackAction) {

        sendConfirmationLinks(null, null, currentPhone, newPhoneValue, newCountryCodeValue, callbackAction);
    }

    /**
     * Queues the confirmation flow in the background and hands onCompleteEvent to enqueue; no
     * result comes back to the caller of this method.
     */
    public void sendConfirmationLinks(
            @Nullable KnltbEmail currentEmail,
            @Nullable String newEmailValue,
            @Nullable KnltbPhone currentPhone,
            @Nullable String newPhoneNumberValue,
            @Nullable String newCountryCodeValue,
            @Nullable String onCompleteEvent){

        createSendConfirmationLinksCall(currentEmail, newEmailValue, currentPhone, newPhoneNumberValue, newCountryCodeValue).enqueue(onCompleteEvent);
    }

    @NonNull
    private SendConfirmationLinksCall createSendConfirmationLinksCall(@Nullable KnltbEmail currentEmail, @Nullable String newEmailValue, @Nullable KnltbPhone currentPhone, @Nullable String newPhoneNumberValue, @Nullable String newCountryCodeValue) {
        return new SendConfirmationLinksCall(currentEmail, newEmailValue, currentPhone, newPhoneNumberValue, newCountryCodeValue);
    }

    /**
     * One background job covers both contact channels. It creates or updates the phone and the
     * email on the server when needed, then asks for confirmation messages for them. The fields
     * keep the constructor arguments, and any of them may be null.
     */
    private class SendConfirmationLinksCall extends ManagerCall<Boolean> {

        @Nullable private KnltbEmail mCurrentEmail;

        @Nullable private KnltbPhone mCurrentPhone;

        @Nullable private String mNewPhoneNumberValue;

        @Nullable private String mNewCountryCodeValue;

        @Nullable private String mNewEmailValue;

        SendConfirmationLinksCall(@Nullable KnltbEmail currentEmail,
                                  @Nullable String newEmailValue,
                                  @Nullable KnltbPhone currentPhone,
                                  @Nullable String newPhoneNumberValue,
                                  @Nullable String newCountryCodeValue) {
            mCurrentEmail = currentEmail;
            mCurrentPhone = currentPhone;
            mNewPhoneNumberValue = newPhoneNumberValue;
            mNewCountryCodeValue = newCountryCodeValue;
            mNewEmailValue = newEmailValue;
        }

        @Override
        public ManagerResponse<Boolean> execute() throws Exception {

            // Failures are only tracked; the call always reports success
            if (mCurrentPhone != null || mNewPhoneNumberValue != null) {
                try
                {
                    sendPhoneConfirmation();
                    Tracking.sendEvent("settings", "change phonenumber succes", "");
                }
                catch (Exception ex)
                {
                    Tracking.sendEvent("settings", "change phonenumber failed", "");
                }
            }

            // The email step runs even when the phone step threw, since each step has its own try
            // block.
            if (mCurrentEmail != null || mNewEmailValue != null) {
                try
                {
                    sendEmailConfirmation();
                    Tracking.sendEvent("settings", "change email succes", "");
                }
                catch (Exception ex)
                {
                    Tracking.sendEvent("settings", "change email failed", "");
                }
            }
            return new ManagerResponse<>(true);
        }

        /**
         * Throws RequestFailedException on the first non-success response, so the remaining steps
         * for this phone are skipped.
         */
        private void sendPhoneConfirmation() throws IOException{
            // phone starts as the current phone. With no current phone and a new number, a phone
            // is created. With a current phone and both new values set, it is updated only if the
            // number or country code differs, after a leading +31 on the stored number is turned
            // into 0. So a stored "+31612345678" and a new "0612345678" with the same country code
            // count as unchanged. The confirmation request follows in every case.
            KnltbPhone phone = mCurrentPhone;

            //NEW NUMBER USER HAD NO PHONE
            if (phone == null && mNewPhoneNumberValue != null) {
                // Create the phone object
                phone = new KnltbPhone();
                phone.phoneNumber = mNewPhoneNumberValue;
                phone.countryCode = mNewCountryCodeValue;
                // A newly created phone starts first in sort order and marked secret.
                phone.sortOrder = 1;
                phone.secret = true;

                // Send the new phone number to the API
                Response<Void> response = mMembersApi.createPhone(getFederationId(), getClubId(), mCurrentUser.id, phone).execute();

                if (response.isSuccessful()) {
                    // The id is the last segment of the Location URL, for example ".../phones/42"
                    // gives "42"; the confirmation request below needs it.
                    phone.id = Uri.parse(response.headers().get("Location")).getLastPathSegment();
                    // Links the stored phone to the current member, loading that member from the
                    // database if the cache is empty.
                    phone.parentMember = MemberManager.getInstance().getCurrentUser();

                    // Store new object in database
                    phone.save(getContentResolver());
                } else {
                    throw new RequestFailedException(response);
                }

                //USER HAD A PHONE NUMBER
            } else if (mNewCountryCodeValue != null &&   //USER OVERWRITE NEW COUNTRY CODE
                    mNewPhoneNumberValue != null && //USER FILLED IN A NEW NUMBER
                    (!mNewPhoneNumberValue.equals(String.valueOf(mCurrentPhone.phoneNumber).replaceFirst("^\\+31", "0"))
                            || !mNewCountryCodeValue.equals(mCurrentPhone.countryCode))) {  //A CHANGE WAS MADE TO THE PHONE NUMBER (+31 AS 0)

                // Update the phone object
                phone.phoneNumber = mNewPhoneNumberValue;
                phone.countryCode = mNewCountryCodeValue;

                // Update the new phone number on the API
                Response<Void> response = mMembersApi.updatePhone(getFederationId(), getClubId(), mCurrentUser.id, phone.id, phone).execute();

                if (response.isSuccessful()) {
                    // Replace the phone object in database
                    phone.getContentValues().insert(getContentResolver());
                } else {
                    throw new RequestFailedException(response);
                }
            }

            // In all cases, send the phone number for confirmation
            Response<Void> response = mMembersApi.sendPhoneConfirmation(getFederationId(), getClubId(), mCurrentUser.id, phone.id).execute();

            if (!response.isSuccessful()) {
                throw new RequestFailedException(response);
            }
        }

        /**
         * Handles the same three cases as the phone: create when there is no current email, update
         * when the new address differs, and otherwise only request confirmation for the current
         * one.
         */
        private void sendEmailConfirmation() throws IOException {
            KnltbEmail email = mCurrentEmail;

            if (email == null) {
                // Create the email object
                email = new KnltbEmail();
                email.email = mNewEmailValue;
                // A new address starts first in sort order and marked secret, like a new phone.
                email.sortOrder = 1;
                email.secret = true;

                // Create a new email entry on the API
                Response<Void> response = mMembersApi.createEmail(getFederationId(), getClubId(), mCurrentUser.id, email.toUpdateJson()).execute();

                // The server's id from the Location header is kept only on this object, for the
                // confirmation request; the new email is not written to the database here.
                if (response.isSuccessful()) {
                    // Store the created email id in the object
                    email.id = Uri.parse(response.headers().get("Location")).getLastPathSegment();
                } else {
                    throw new RequestFailedException(response);
                }
            } else if (mNewEmailValue != null && !mNewEmailValue.equals(mCurrentEmail.email)) {
                // Update the email object
                email.email = mNewEmailValue;

                // Update the value on the API
                Response<Void> response = mMembersApi.updateEmail(getFederationId(), getClubId(), mCurrentUser.id, email.id, email.toUpdateJson()).execute();

                if (!response.isSuccessful()) {
                    throw new RequestFailedException(response);
                }
            }

            // In all cases, send the email for confirmation
            Response<Void> response = mMembersApi.sendEmailConfirmation(getFederationId(), getClubId(), mCurrentUser.id, email.id).execute();

            if (!response.isSuccessful()) {
                throw new RequestFailedException(response);
            }
        }
    }


    /**
     * Shortcut for an update that sets only active_until; a null argument is sent as an explicit
     * JSON null.
     */
    public ManagerCall<Boolean> newSetAvailableUntilCall(String until) {
        return newUpdateUserCall().setActiveUntil(until);
    }

    /**
     * Each call gets a fresh, empty change set. Chain the setters, then execute or enqueue the
     * call.
     */
    public UpdateUserCall newUpdateUserCall() {
        return new UpdateUserCall();
    }

    /**
     * Builder for a PATCH of buddy preferences. The setters add keys to mBuddyChanges, and execute
     * wraps them for the server. Only keys set through a setter are sent, and setting the same key
     * twice keeps the last value.
     */
    public class UpdateUserCall extends ManagerCall<Boolean> {

        private JsonObject mBuddyChanges = new JsonObject();

        /**
         * Both branches leave the key present; a null becomes a JSON null entry that execute keeps
         * when serializing.
         */
        public UpdateUserCall setActiveUntil(String activeUntil) {
            if (activeUntil == null) {
                mBuddyChanges.add("active_until", null);
            } else {
                mBuddyChanges.addProperty("active_until", activeUntil);
            }

            return this;
        }

        /**
         * Tracking fires when the preference is set, not when the update succeeds.
         */
        public UpdateUserCall setGenderPreference(String genderPreference) {
            Tracking.sendEvent("profile_preferences", "gender", genderPreference);
            mBuddyChanges.addProperty("gender", genderPreference);

            return this;
        }

        /**
         * Both bounds are written as given, and a null bound becomes a JSON null. The event label
         * joins them, so 18 and 35 give "18/35".
         */
        public UpdateUserCall setAgePreference(Number minAge, Number maxAge) {
            Tracking.sendEvent("profile_preferences", "age", minAge + "/" + maxAge);
            mBuddyChanges.addProperty("min_age", minAge);
            mBuddyChanges.addProperty("max_age", maxAge);

            return this;
        }

        /**
         * Singles and doubles rankings use separate key pairs, with the same null handling as the
         * age bounds.
         */
        public UpdateUserCall setSingleStrengthPreference(Number minStrength, Number maxStrength) {
            Tracking.sendEvent("profile_preferences", "strength", minStrength + "/" + maxStrength);
            mBuddyChanges.addProperty("tennis_ranking_single_min", minStrength);
            mBuddyChanges.addProperty("tennis_ranking_single_max", maxStrength);

            return this;
        }

        public UpdateUserCall setDoubleStrengthPreference(Number minStrength, Number maxStrength) {
            Tracking.sendEvent("profile_preferences", "double strength", minStrength + "/" + maxStrength);
            mBuddyChanges.addProperty("tennis_ranking_double_min", minStrength);
            mBuddyChanges.addProperty("tennis_ranking_double_max", maxStrength);

            return this;
        }

        public UpdateUserCall setDayPreference(String dayPreference) {
            // The "dontcare" choice is sent as a JSON null rather than as the word itself; any
            // other value, including null, is sent as given.
            mBuddyChanges.addProperty("availability", "dontcare".equals(dayPreference) ? null : dayPreference);
            Tracking.sendEvent("profile_preferences", "days", dayPreference);

            return this;
        }

        public UpdateUserCall setVisibilityAsBuddy(boolean visibleAsBuddy) {
            mBuddyChanges.addProperty("available_as_buddy", visibleAsBuddy);

            return this;
        }

        /**
         * A null text is sent as a JSON null because execute serializes nulls.
         */
        public UpdateUserCall setAboutText(String text) {
            mBuddyChanges.addProperty("about_me", text);

            return this;
        }

        @Override
        public ManagerResponse<Boolean> execute() throws Exception {
            // Resulting body, for example after setActiveUntil(null) and
            // setVisibilityAsBuddy(true):
            // {"club_member":{"buddy_preferences":{"active_until":null,"available_as_buddy":true}}}.
            JsonObject memberPreferences = new JsonObject();
            memberPreferences.add("buddy_preferences", mBuddyChanges);

            JsonObject wrapping = new JsonObject();
            wrapping.add("club_member", memberPreferences);

            // Null values are serialized so that active_until can be unset
            Gson gson = new GsonBuilder().serializeNulls().create();

            String jsonBody = gson.toJson(wrapping);

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody);
            // Uses the cached member's id, so mCurrentUser must be loaded before this executes.
            Response<Void> response = mMembersApi.updateMember(getFederationId(), getClubId(), mCurrentUser.id, body).execute();
            // The result is true or false by status code alone; the stored member row is not
            // touched here.
            return new ManagerResponse<>(response.isSuccessful());
        }
    }

    /**
     * Adds or removes a buddy on the server and mirrors the outcome in the stored is_buddy flag.
     */
    private class ToggleBuddyCall extends FetchCall<Void> {
        private String buddyId;
        private boolean mToggleOn;

        ToggleBuddyCall(String buddyId, boolean toggleOn) {
            // The request is built here from the member and club ids current at construction;
            // execute only runs it.
            super(toggleOn
                    ? mMembersApi.createBuddy(getFederationId(), getClubId(), AuthManager.getInstance().getMemberId(), buddyId)
                    : mMembersApi.deleteBuddy(getFederationId(), getClubId(), AuthManager.getInstance().getMemberId(), buddyId));

            mToggleOn = toggleOn;
            this.buddyId = buddyId;
        }

        @Override
        public ManagerResponse<Void> execute() throws Exception {
            ManagerResponse<Void> response = super.execute();

            // Success, or a 422 for an already-matching state, stores the requested value. For
            // example, deleting a non-buddy that returns 422 still stores false.
            if (mApiResponse.isSuccessful()
                    // HTTP 422 means update is unsuccessful, but won't be possible in future due to being already in desired state
                    || response.getErrorCode() == 422) {
                KnltbMemberContentValues buddy = new KnltbMemberContentValues();
                buddy.putIsBuddy(mToggleOn);

                // Updates only an existing row for buddyId; a member who is not stored locally
                // stays absent.
                buddy.update(getContentResolver(), new KnltbMemberSelection().id(buddyId));
            }

            // The base response is returned unchanged, so a 422 still reaches the caller as an
            // error code.
            return response;
        }

    }
}
