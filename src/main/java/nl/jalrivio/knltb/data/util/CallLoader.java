/*
 * Runs a BaseManager.ManagerCall on a background thread as a support-library loader and keeps the
 * last delivered value. The constructor marks the content as changed, so the first onStartLoading
 * forces a load. Later starts hand back the kept value and load again only if the content was
 * marked changed once more. Cancelling the loader cancels the call.
 */
package nl.jalrivio.knltb.data.util;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import nl.jalrivio.knltb.data.managers.BaseManager;

public class CallLoader<T> extends AsyncTaskLoader<T> {

    private static final String TAG = "CallLoader";
    BaseManager.ManagerCall<T> mCall;
    private T mResult;
    private boolean mHasResult;

    public CallLoader(Context context, BaseManager.ManagerCall<T> call) {
        super(context);

        mCall = call;

        // The loader is not started yet, so this only sets the content-changed flag that the first
        // onStartLoading consumes to call forceLoad.
        onContentChanged();
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();

        // A result that arrived while the loader was stopped is handed over now.
        if (mHasResult) {
            deliverResult(mResult);
        }
        if (takeContentChanged()) {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(T data) {
        mResult = data;
        // Separate flag because a failed load delivers null, and that null still counts as a
        // result to redeliver.
        mHasResult = true;
        super.deliverResult(data);
    }

    @Override
    public T loadInBackground() {
        T result = null;
        try {
            // Any exception from execute or getResult is logged and the method returns null, so a
            // failing call delivers null instead of throwing.
            BaseManager.ManagerResponse<T> response = mCall.execute();
            result = response.getResult();

        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return result;
    }

    @Override
    protected boolean onCancelLoad() {
        // The call's answer becomes the loader's report of whether cancelling succeeded.
        return mCall.cancel();
    }
}
