/*
 * Handles sign-in, password reset and sign-out for a club member, keeping the session as an
 * Android account of the app's account type. The login and reset methods only build ManagerCall
 * objects. Running a LoginCall posts the credentials and retries with the other membership number
 * type on failure. It then registers the account and token, fetches the member and saves it
 * locally. Token and member-id getters read back from that account. removeAccount clears the club
 * settings, removes the account, deletes the cached tables and can restart the app at
 * StartActivity.
 */
package nl.jalrivio.knltb.data.managers;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nl.jalrivio.knltb.KnltbApp;
import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.db.helpers.BatchJob;
import nl.jalrivio.knltb.data.model.KnltbAddressColumns;
import nl.jalrivio.knltb.data.model.KnltbBookingColumns;
import nl.jalrivio.knltb.data.model.KnltbBuddySettingsColumns;
import nl.jalrivio.knltb.data.model.KnltbEventColumns;
import nl.jalrivio.knltb.data.model.KnltbLocationColumns;
import nl.jalrivio.knltb.data.model.KnltbMember;
import nl.jalrivio.knltb.data.model.KnltbMemberColumns;
import nl.jalrivio.knltb.data.model.KnltbNewsItemColumns;
import nl.jalrivio.knltb.data.model.KnltbWeatherColumns;
import nl.jalrivio.knltb.data.network.model.LoginResponse;
import nl.jalrivio.knltb.ui.activities.StartActivity;
import nl.fenralix.datalayerlib.database.base.DatabaseModel;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class AuthManager extends BaseManager {

    /**
     * Keys for the login result extras and the account's user data. The member id keys appear in
     * both, while the account name and token keys appear only in the extras.
     */
    public static final String EXTRA_ACCOUNT_NAME = "account_name";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_MEMBER_ID = "member_id";
    public static final String EXTRA_MEMBER_FED_ID = "member_fed_id";

    /**
     * Retrofit endpoints, both scoped by federation and club path segments. resetPassword is sent
     * a body with a membership number but no password.
     */
    interface Api {
        @POST("federations/{federation_id}/clubs/{club_id}/auth_tokens")
        Call<LoginResponse> login(@Path("federation_id") String federationId, @Path("club_id") String clubCode, @Body LoginRequestBody body);

        @POST("federations/{federation_id}/clubs/{club_id}/password_reset")
        Call<Void> resetPassword(@Path("federation_id") String federationId, @Path("club_id") String clubCode, @Body LoginRequestBody body);
    }

    private static AuthManager sInstance;

    public static AuthManager getInstance() {
        if (sInstance == null) {
            synchronized (AuthManager.class) {
                if (sInstance == null) {
                    sInstance = new AuthManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * Built once from the inherited network manager when the singleton is created, and shared by
     * both call classes.
     */
    private final Api mApi = getNetworkManager().getApi(Api.class);

    /**
     * Blocks for up to five seconds on AccountManager. Returns null when logged out, on cancel,
     * timeout or authenticator error (which is logged), or when the result bundle holds no token.
     */
    public String getToken() {
        String authToken = null;
        if (isLoggedIn()) {
            AccountManager accountManager = getAccountManager();
            AccountManagerFuture<Bundle> accFut = accountManager.getAuthToken(getAccount(), "token", null, true, null, null);
            try {
                Bundle authTokenBundle = accFut.getResult(5, TimeUnit.SECONDS);
                authToken = authTokenBundle.getString(AccountManager.KEY_AUTHTOKEN);
            } catch (OperationCanceledException | AuthenticatorException | IOException e) {
                Log.e("SofaApi", "Exception while retrieving authtoken", e);
            }
        }
        return authToken;
    }

    public boolean isLoggedIn() {
        return getAccount() != null;
    }

    /**
     * Invalidating the cached token makes the next request go back to the account's authenticator.
     * The follow-up getAuthToken result is never read. Nothing happens when no token can be
     * obtained, including when logged out.
     */
    public void forgetToken() {
        String currentToken = getToken();
        if (currentToken != null) {
            getAccountManager().invalidateAuthToken(getContext().getString(R.string.account_type), currentToken);
            getAccountManager().getAuthToken(getAccount(), "token", null, true, null, null);
        }
    }

    public void removeAccount(@Nullable Activity activity) {
        removeAccount(activity, true);
    }

    /**
     * With an account present, club settings are cleared before removal starts. In the callback
     * branches the account is removed asynchronously, so resetClearedApp runs only once removal
     * has finished. With no account, AppSettingsManager is left as is and only local data is
     * cleared.
     */
    public void removeAccount(@Nullable Activity activity, final boolean resetApp) {
        // No account to remove
        if (getAccount() == null) {
            resetClearedApp(resetApp);
            return;
        }
        AppSettingsManager.getInstance().clear();

        AccountManager accountManager = getAccountManager();
        // Below API 22 only the callback-taking removeAccount is available; from 22 on the newer
        // methods are used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            //noinspection deprecation
            accountManager.removeAccount(getAccount(), new AccountManagerCallback<Boolean>() {
                @Override
                public void run(AccountManagerFuture<Boolean> future) {
                    resetClearedApp(resetApp);
                }
            }, null);
        } else {
            removeAccountLollipopMr1(activity, resetApp);
        }
    }

    @TargetApi(22)
    private void removeAccountLollipopMr1(@Nullable Activity activity, final boolean resetApp) {
        // Without an activity the account is removed directly and the reset follows at once. With
        // one, the activity is handed to removeAccount and the reset waits for the callback.
        if (activity == null) {
            getAccountManager().removeAccountExplicitly(getAccount());
            resetClearedApp(resetApp);
        } else {
            getAccountManager().removeAccount(getAccount(), activity, new AccountManagerCallback<Bundle>() {
                @Override
                public void run(AccountManagerFuture<Bundle> future) {
                    resetClearedApp(resetApp);
                }
            }, null);
        }
    }

    /**
     * Local tables are wiped on every path; resetApp=false leaves the caller on its current
     * screen.
     */
    private void resetClearedApp(boolean resetApp) {
        clearPersonalData();
        if (resetApp) {
            Context appContext = KnltbApp.getAppContext();
            // NEW_TASK is required because this is the application context, not an activity.
            // CLEAR_TASK drops the logged-out member's screens, so StartActivity is the only one.
            appContext.startActivity(StartActivity.newIntent(appContext)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Only the first account of the app's type counts. isLoggedIn, token lookups and user-data
     * reads all go through it, so any further account of that type is ignored.
     */
    public Account getAccount() {
        Account[] accounts = getAccountManager().getAccountsByType(getContext().getString(R.string.account_type));
        return accounts.length > 0 ? accounts[0] : null;
    }

    private AccountManager getAccountManager() {
        return AccountManager.get(getContext());
    }

    /**
     * Deletes every row from eight content-provider tables in one applyBatch under the app's
     * authority. Remote or operation failures are swallowed, so sign-out carries on whether or not
     * the deletes succeeded.
     */
    private void clearPersonalData() {
        final ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        try {
            ops.add(ContentProviderOperation.newDelete(KnltbMemberColumns.CONTENT_URI).build());
            ops.add(ContentProviderOperation.newDelete(KnltbNewsItemColumns.CONTENT_URI).build());
            ops.add(ContentProviderOperation.newDelete(KnltbEventColumns.CONTENT_URI).build());
            ops.add(ContentProviderOperation.newDelete(KnltbBuddySettingsColumns.CONTENT_URI).build());
            ops.add(ContentProviderOperation.newDelete(KnltbBookingColumns.CONTENT_URI).build());
            ops.add(ContentProviderOperation.newDelete(KnltbWeatherColumns.CONTENT_URI).build());
            ops.add(ContentProviderOperation.newDelete(KnltbAddressColumns.CONTENT_URI).build());
            ops.add(ContentProviderOperation.newDelete(KnltbLocationColumns.CONTENT_URI).build());
            getContentResolver().applyBatch("nl.jalrivio.knltb.malden.db", ops);
        } catch (RemoteException | OperationApplicationException ignore) {
        }
    }

    /**
     * A login attempt, an optional retry, and the follow-up member sync. The fields hold the ids
     * captured when the call was built. A null mAlternative skips the retry.
     */
    private class LoginCall extends ManagerCall<KnltbMember> {

        private String mFederationId;
        private String mClubId;
        private LoginRequestBody mBody;
        private final LoginRequestBody mAlternative;

        LoginCall(String federationId, String clubId, LoginRequestBody body, LoginRequestBody alternative) {
            mFederationId = federationId;
            mClubId = clubId;
            mBody = body;
            mAlternative = alternative;
        }

        @Override
        public ManagerResponse<KnltbMember> execute() throws Exception {
            Response<LoginResponse> result = mApi.login(mFederationId, mClubId, mBody).execute();

            // Example: for loginWithClubMembership("123", "pw"), the first POST sets
            // club_membership_number to "123". On a non-2xx reply, the retry sets
            // federation_membership_number to "123" with the same password.
            if (!result.isSuccessful()) {
                Response<LoginResponse> alternativeResult = null;
                if (mAlternative != null) {
                    // Second attempt with the other username/membership
                    alternativeResult = mApi.login(mFederationId, mClubId, mAlternative).execute();
                }

                // Either the fallback didn't run or the fallback didn't succeed
                if (alternativeResult == null || !alternativeResult.isSuccessful()) {
                    // Failure reports the first attempt's status code and errors, even when the
                    // retry also ran. If Gson yields null, the extras stay null. A parse exception
                    // propagates out of execute().
                    ResponseBody responseBody = result.errorBody();
                    ErrorResponse errorResponse = KnltbApp.getGson().fromJson(responseBody.charStream(), ErrorResponse.class);
                    Bundle extras = null;
                    if (errorResponse != null) {
                        extras = new Bundle();
                        extras.putParcelableArrayList("errors", errorResponse.errors);
                    }

                    return new ManagerResponse<>(result.code(), extras);
                }
                result = alternativeResult;
            }

            LoginResponse body = result.body();
            // The account is named after the club member id, or the federation id when the club id
            // is null. The account is added before the member fetch, so if the fetch fails below,
            // the account stays registered.
            addAccount(body.clubMemberId == null ? body.memberFedId : body.clubMemberId, body.clubMemberId, body.token, body.memberFedId);

            ManagerResponse<KnltbMember> response = MemberManager.getInstance().fetchMember(body.clubMemberId, true).execute();
            // A null member turns the fetch's error code and error body into this call's failure.
            if (response.getResult() == null) {
                return new ManagerResponse<>(response.getErrorCode(), response.getErrorResponseBody());
            }
            KnltbMember member = response.getResult();

            // The member and its optional buddy settings are written in one synchronous batch
            // before success is returned.
            List<DatabaseModel> models = new ArrayList<>();
            models.add(member);
            if (member.buddySettings != null) {
                models.add(member.buddySettings);
            }

            BatchJob.executeSync(getContentResolver(), models);

            // Success carries the member plus extras that mirror what addAccount stored, using the
            // same club-or-federation fallback for the account name.
            return new ManagerResponse<>(member, getResponseExtras(member, body.clubMemberId, body.token, body.memberFedId));
        }

        @NonNull
        private Bundle getResponseExtras(KnltbMember member, String clubMemberId, String token, String memberFedId) {
            Bundle extras = new Bundle();
            extras.putString(EXTRA_MEMBER_ID, clubMemberId);
            extras.putString(EXTRA_MEMBER_FED_ID, memberFedId);
            if (clubMemberId != null) {
                extras.putString(EXTRA_ACCOUNT_NAME, clubMemberId);
            } else {
                extras.putString(EXTRA_ACCOUNT_NAME, memberFedId);
            }
            extras.putString(EXTRA_TOKEN, token);
            return extras;
        }
    }

    /**
     * The Retrofit Call is created in the constructor, and a Retrofit Call can be executed only
     * once, so each instance is single-use.
     */
    private class ResetPasswordCall extends ManagerCall<Boolean> {

        private final Call<Void> mCall;

        ResetPasswordCall(String federationId, String club, LoginRequestBody body) {
            mCall = mApi.resetPassword(federationId, club, body);
        }

        @Override
        public ManagerResponse<Boolean> execute() throws Exception {
            Response<Void> result = mCall.execute();
            // The flag passed to createSimpleResponse is true only for 201 Created; a 200 reply
            // gives false.
            return createSimpleResponse(result, result.code() == HttpURLConnection.HTTP_CREATED);
        }
    }

    // Logs in with the given membership number type first and,
    // if that fails, tries again with the other membership number type
    public BaseManager.ManagerCall loginWithFederationMembership(String code, String password) {
        return login(LoginRequestBody.withFederationMembershipNumber(code, password),
                LoginRequestBody.withClubMembershipNumber(code, password));
    }

    /**
     * Tries the club number first and falls back to the federation number.
     */
    public BaseManager.ManagerCall loginWithClubMembership(String code, String password) {
        return login(LoginRequestBody.withClubMembershipNumber(code, password),
                LoginRequestBody.withFederationMembershipNumber(code, password));
    }

    /**
     * Federation and club ids are read when the call is built, not when it runs, so a later club
     * change does not affect an existing call.
     */
    private LoginCall login(LoginRequestBody body, LoginRequestBody alternative) {
        return new LoginCall(getFederationId(), getClubId(), body, alternative);
    }

    /**
     * Reset sends only the chosen membership number type and never falls back to the other.
     */
    public BaseManager.ManagerCall passwordResetWithFederationMembership(String code) {
        return passwordReset(LoginRequestBody.withFederationMembershipNumber(code));
    }

    public BaseManager.ManagerCall passwordResetWithClubMembership(String code) {
        return passwordReset(LoginRequestBody.withClubMembershipNumber(code));
    }

    private ResetPasswordCall passwordReset(LoginRequestBody body) {
        return new ResetPasswordCall(getFederationId(), getClubId(), body);
    }

    /**
     * Creates the account without a password and stores both member ids as user data. It caches
     * the token under the "token" type that getToken requests. Returns the account name, type and
     * token as a Bundle.
     */
    public Bundle addAccount(String accountName, String memberId, String token, String memberFedId) {
        String accountType = getContext().getString(R.string.account_type);
        Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, accountType);
        intent.putExtra(AccountManager.KEY_AUTHTOKEN, token);

        Account account = new Account(accountName, accountType);
        AccountManager accountManager = getAccountManager();
        Bundle userdata = new Bundle();
        userdata.putString(EXTRA_MEMBER_ID, memberId);
        userdata.putString(EXTRA_MEMBER_FED_ID, memberFedId);

        accountManager.addAccountExplicitly(account, null, userdata);
        accountManager.setAuthToken(account, "token", token);

        return intent.getExtras();
    }

    /**
     * Both getters read the first account of the app's type, so they expect isLoggedIn() to be
     * true.
     */
    public String getMemberId() {
        return getAccountManager().getUserData(getAccount(), EXTRA_MEMBER_ID);
    }

    public String getMemberFedId() {
        return getAccountManager().getUserData(getAccount(), EXTRA_MEMBER_FED_ID);
    }

    // <editor-fold desc="Auxiliary classes">

    private static class ErrorResponse {
        /**
         * Filled by Gson from a failed login's error body and passed to the failure extras under
         * "errors".
         */
        ArrayList<nl.jalrivio.knltb.data.network.model.Error> errors;
    }

    /**
     * Gson request body for login and reset. Each factory sets exactly one membership number
     * field, and password stays null for the reset variants.
     */
    private static class LoginRequestBody {
        String password;

        @SerializedName("club_membership_number")
        String clubMembershipNumber;

        @SerializedName("federation_membership_number")
        String federationMembershipNumber;

        LoginRequestBody() {
        }

        @NonNull
        static LoginRequestBody withClubMembershipNumber(String code, String password) {
            LoginRequestBody body = withClubMembershipNumber(code);
            body.password = password;
            return body;
        }

        @NonNull
        static LoginRequestBody withClubMembershipNumber(String code) {
            LoginRequestBody body = new LoginRequestBody();
            body.clubMembershipNumber = code;
            return body;
        }

        @NonNull
        static LoginRequestBody withFederationMembershipNumber(String code, String password) {
            LoginRequestBody body = withFederationMembershipNumber(code);
            body.password = password;
            return body;
        }

        @NonNull
        private static LoginRequestBody withFederationMembershipNumber(String code) {
            LoginRequestBody body = new LoginRequestBody();
            body.federationMembershipNumber = code;
            return body;
        }
    }
    // </editor-fold>
}
