/*
 * Stand-in for Google Play services (Tag Manager), which no registry serves: only the members
 * the app calls. See README, "stubs/".
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
