/*
 * Stand-in for Google Play services (Tag Manager), which no registry serves: only the members
 * the app calls. See README, "stubs/".
 */
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

/** A result that is already there: the callback gets it at once. */
public abstract class PendingResult<R extends Result> {

    protected abstract R get();

    public void setResultCallback(ResultCallback<? super R> callback, long time, TimeUnit unit) {
        callback.onResult(get());
    }
}
