/*
 * Runs data-manager work on a scheduled executor and reports each outcome as a local broadcast,
 * optionally writing fetched models to a content provider. A ManagerCall wraps one unit of work.
 * enqueue or one of the periodic schedulers hands its runnable to the owning manager's executor,
 * which stores the ManagerResponse and, when a callback action is given, broadcasts an Intent with
 * the call id, a success flag and any error details. ApiCall adds a synchronous Retrofit request:
 * fetch, then parseResponse, then the onFetched hook. FetchCall passes the body through unchanged,
 * and FetchAndPersistCall writes it to the provider authority that init stores.
 */
package nl.jalrivio.knltb.data.managers;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import nl.jalrivio.knltb.KnltbApp;
import nl.fenralix.datalayerlib.database.base.DatabaseModel;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class BaseManager {

    /**
     * Keys of the callback broadcast's extras; only the call id and success keys are public, so
     * receivers outside this class can read just those two.
     */
    public static final String EXTRA_CALL_ID = "call_id";
    public static final String EXTRA_SUCCESS = "success";
    private static final String EXTRA_ERROR_CODE = "error_code";
    private static final String EXTRA_ERROR_MESSAGE = "error_message";
    private static final String EXTRA_EXTRAS = "extras";

    /**
     * Static, so ids are unique across every manager and call in the process and start at 1; a
     * receiver matches a broadcast's call_id against getId.
     */
    private static final AtomicInteger ID_GENERATOR = new AtomicInteger(1);

    /**
     * Every call created through this manager's inner classes runs on this executor.
     */
    private final ScheduledExecutorService mExecutorService;
    /**
     * Set only by init and shared by all managers; persist applies its batch to this authority, so
     * init has to run before any FetchAndPersistCall executes.
     */
    private static String sProviderAuthority;

    public static void init(String providerAuthority) {
        sProviderAuthority = providerAuthority;
    }

    /**
     * With one core thread, calls scheduled on the same manager run one after another rather than
     * in parallel.
     */
    public BaseManager() {
        this(1);
    }

    public BaseManager(int corePoolSize) {
        mExecutorService = Executors.newScheduledThreadPool(corePoolSize);
    }

    public BaseManager(ScheduledExecutorService executorService) {
        mExecutorService = executorService;
    }

    protected Context getContext() {
        return KnltbApp.getAppContext();
    }

    protected ContentResolver getContentResolver() {
        return getContext().getContentResolver();
    }

    protected NetworkManager getNetworkManager() {
        return NetworkManager.getInstance();
    }

    public LocalBroadcastManager getLocalBroadcastManager() {
        return LocalBroadcastManager.getInstance(getContext());
    }

    protected String getFederationId() {
        return AppSettingsManager.getInstance().getFederationId();
    }

    protected String getClubId() {
        return AppSettingsManager.getInstance().getClubId();
    }

    /**
     * Inner class, so each call is tied to its enclosing manager's executor and context helpers;
     * subclasses supply execute, which can be run directly or scheduled below.
     */
    public abstract class ManagerCall<T> implements Cloneable {
        private final int mId;
        private ManagerResponse<T> mResult;
        private ScheduledFuture<?> mSchedule;

        public ManagerCall() {
            // The id is fixed at construction; clone copies the field, so a clone keeps the
            // original's id.
            mId = ID_GENERATOR.getAndIncrement();
        }

        public int getId() {
            return mId;
        }

        public abstract ManagerResponse<T> execute() throws Exception;

        /**
         * Runs once, immediately, on the manager's executor; mSchedule is replaced, so enqueuing
         * the same object twice loses the handle to the first run.
         */
        public void enqueue(String callbackAction) {
            mSchedule = mExecutorService.schedule(getRunnable(callbackAction), 0,
                    TimeUnit.MILLISECONDS);
        }

        /**
         * Null until a run has finished; under a periodic schedule it holds the latest run's
         * response.
         */
        public ManagerResponse<T> getResult() {
            return mResult;
        }

        @NonNull
        private Runnable getRunnable(final String callbackAction) {
            return new Runnable() {
                @Override
                public void run() {
                    try {
                        // An exception from execute becomes an error response with code 1, so a
                        // failing run still has a response to broadcast.
                        mResult = execute();
                    } catch (Exception e) {
                        Log.e(getTag(), "run: ", e);
                        mResult = new ManagerResponse<>(1, "Exception occurred: "
                                + e.getLocalizedMessage());
                    }

                    // With a null action the call runs silently, and the caller polls getResult or
                    // isExecuted instead.
                    if (callbackAction != null) {
                        // Success depends only on error code 0; a response built from a result
                        // alone keeps the default code 0, e.g. new ManagerResponse<>(list) yields
                        // success true.
                        final boolean success = mResult.getErrorCode() == 0;
                        Intent intent = new Intent(callbackAction)
                                .putExtra(EXTRA_CALL_ID, mId)
                                .putExtra(EXTRA_SUCCESS, success);

                        if (mResult.getExtras() != null) {
                            intent.putExtra(EXTRA_EXTRAS, mResult.getExtras());
                        }

                        // The error code extra is only added on failure, while the message is
                        // added whenever one is set, e.g. code 1 plus "Exception occurred: …"
                        // after an exception.
                        if (!success) {
                            intent.putExtra(EXTRA_ERROR_CODE, mResult.getErrorCode());
                        }

                        if (mResult.getErrorMessage() != null) {
                            intent.putExtra(EXTRA_ERROR_MESSAGE, mResult.getErrorMessage());
                        }

                        getLocalBroadcastManager().sendBroadcast(intent);
                    }
                }
            };
        }

        /**
         * The first run starts with no delay and then repeats every period; each run overwrites
         * mResult and broadcasts again with the same call id.
         */
        public void scheduleAtFixedRate(final String callbackAction, long period, TimeUnit unit) {
            mSchedule = mExecutorService.scheduleAtFixedRate(getRunnable(callbackAction), 0, period,
                    unit);
        }

        /**
         * Like scheduleAtFixedRate, but the delay is counted from the end of one run to the start
         * of the next.
         */
        public void scheduleWithFixedDelay(final String callbackAction, long delay, TimeUnit unit) {
            mSchedule = mExecutorService.scheduleWithFixedDelay(getRunnable(callbackAction), 0, delay,
                    unit);
        }

        /**
         * After enqueue this is true once the run has finished; a periodic schedule only becomes
         * done when it is cancelled. It is false if the call was never scheduled.
         */
        public boolean isExecuted() {
            return mSchedule != null && mSchedule.isDone();
        }

        public boolean cancelIfPending() {
            // cancel(false) lets a run already in progress finish; the result is false if the call
            // was never scheduled or is already done.
            return mSchedule != null && !mSchedule.isDone() && mSchedule.cancel(false);
        }

        public boolean isCanceled() {
            return mSchedule != null && mSchedule.isCancelled();
        }

        public boolean cancel() {
            // cancel(true) also interrupts a run that is in progress.
            return mSchedule != null && mSchedule.cancel(true);
        }

        protected String getTag() {
            return getClass().getSimpleName();
        }

        /**
         * Lets the same request be scheduled again: the clone starts with no result and no
         * schedule handle, and its broadcasts carry the original call id.
         */
        @Override
        protected ManagerCall<T> clone() throws CloneNotSupportedException {
            @SuppressWarnings("unchecked")
            ManagerCall<T> clone = (ManagerCall<T>) super.clone();
            clone.mResult = null;
            clone.mSchedule = null;
            return clone;
        }
    }

    /**
     * Result is the value handed to callers; ApiResponse is the body type Retrofit decodes.
     */
    public abstract class ApiCall<Result, ApiResponse> extends ManagerCall<Result> {
        protected Call<ApiResponse> mCall;
        protected Response<ApiResponse> mApiResponse;

        public ApiCall(Call<ApiResponse> call) {
            super();
            mCall = call;
        }

        /**
         * Leaves mCall null, so a subclass using this constructor sets mCall or overrides
         * adaptCall or fetch before execute runs.
         */
        public ApiCall() {
            super();
        }

        protected abstract Result parseResponse(ApiResponse body) throws Exception;

        /**
         * Hook that can wrap or replace the request just before it runs; by default the request is
         * used unchanged.
         */
        protected Call<ApiResponse> adaptCall(Call<ApiResponse> call) {
            return call;
        }

        protected boolean fetch() throws IOException {
            // A blocking request on the executor thread; an IOException propagates to the
            // runnable, which reports it as error code 1.
            mApiResponse = adaptCall(mCall).execute();
            return mApiResponse.isSuccessful();
        }

        @Override
        public ManagerResponse<Result> execute() throws Exception {
            ManagerResponse<Result> result;
            // On a non-2xx reply the response carries the HTTP status (e.g. 404) and the unread
            // error body, and parseResponse and onFetched are skipped.
            if (!fetch()) {
                result = new ManagerResponse<Result>(mApiResponse.code(),
                        mApiResponse.errorBody());
            } else {
                Result response = parseResponse(mApiResponse.body());
                // onFetched runs before the response is built, so if persisting throws, the whole
                // call fails with code 1 even though the fetch succeeded.
                onFetched(response);
                result = new ManagerResponse<>(response);
            }
            return result;
        }

        protected void onFetched(Result result) throws Exception {

        }

        @Override
        protected ApiCall<Result, ApiResponse> clone() throws CloneNotSupportedException {
            ApiCall<Result, ApiResponse> clone = (ApiCall<Result, ApiResponse>) super.clone();
            // A Retrofit Call can execute only once, so the clone needs a fresh copy of the
            // request.
            clone.mCall = mCall.clone();
            clone.mApiResponse = null;
            return clone;
        }
    }

    public class FetchCall<Result> extends ApiCall<Result, Result> {

        public FetchCall(Call<Result> call) {
            super(call);
        }

        @Override
        protected Result parseResponse(Result body) {
            return body;
        }

    }

    /**
     * The fetched model is written to the content provider in onFetched, before execute returns
     * its response.
     */
    public class FetchAndPersistCall<T extends DatabaseModel> extends FetchCall<T> {

        public FetchAndPersistCall(Call<T> call) {
            super(call);
        }

        @Override
        protected void onFetched(T result) throws Exception {
            persist(result);
        }

        protected void persist(T result) throws RemoteException, OperationApplicationException {
            persist(result, null);
        }

        protected void persist(T result, List<String> extraProjection)
                throws RemoteException, OperationApplicationException {
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            // The model adds its own operations to ops; a new, empty map is passed on each
            // persist, and extraProjection is null when the one-argument overload is used.
            result.addAllContentOperations(new HashMap<DatabaseModel, Integer>(), ops,
                    extraProjection);
            // All of the model's operations are applied in one batch.
            getContentResolver().applyBatch(sProviderAuthority, ops);
        }

    }

    /**
     * Holds either a result or an error; error code 0 marks success. It is an inner class, so
     * instances are created through a manager.
     */
    public class ManagerResponse<T> {
        T mResult;
        Bundle extras;
        private int mErrorCode;
        private String mErrorMessage;
        private ResponseBody mErrorResponseBody;

        /**
         * The raw error body is kept unread here; createSimpleResponse reads it into a message
         * string instead.
         */
        public ManagerResponse(int errorCode, ResponseBody errorResponseBody) {
            mErrorCode = errorCode;
            mErrorResponseBody = errorResponseBody;
        }

        public ManagerResponse(int errorCode, Bundle extras) {
            mErrorCode = errorCode;
            this.extras = extras;
        }

        public ManagerResponse(T result) {
            mResult = result;
        }

        public ManagerResponse(T result, Bundle extras) {
            mResult = result;
            this.extras = extras;
        }

        public ManagerResponse(int errorCode, String errorMessage) {
            this.mErrorCode = errorCode;
            this.mErrorMessage = errorMessage;
        }

        public T getResult() {
            return mResult;
        }

        public int getErrorCode() {
            return mErrorCode;
        }

        public String getErrorMessage() {
            return mErrorMessage;
        }

        public ResponseBody getErrorResponseBody() {
            return mErrorResponseBody;
        }

        public Bundle getExtras() {
            return extras;
        }
    }

    @NonNull ManagerResponse<Boolean> createSimpleResponse(Response<?> response)
            throws IOException {
        // Success means a non-null response with a 2xx status.
        return createSimpleResponse(response, response != null && response.isSuccessful());
    }

    @NonNull
    ManagerResponse<Boolean> createSimpleResponse(Response<?> response, boolean success)
            throws IOException {
        // There are three outcomes. Success gives result true with code 0. A failed response gives
        // its status and error body text, or "" when there is no body; e.g. a 409 with body
        // "conflict" gives code 409 and message "conflict". A null response gives code -1 and "".
        // Reading the body with string() can throw IOException.
        return success ? new ManagerResponse<>(true)
                : response != null ? new ManagerResponse<Boolean>(response.code(),
                response.errorBody() == null ? "" : response.errorBody().string())
                : new ManagerResponse<Boolean>(-1, "");
    }
}
