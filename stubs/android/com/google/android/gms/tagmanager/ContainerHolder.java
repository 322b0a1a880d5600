/*
 * Stand-in for Google Play services (Tag Manager), which no registry serves: only the members
 * the app calls. See README, "stubs/".
 */
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Result;

public interface ContainerHolder extends Result {

    Container getContainer();

    /** Loads the container again; the bundled container does not change, so there is nothing new. */
    void refresh();

    void setContainerAvailableListener(ContainerAvailableListener listener);

    interface ContainerAvailableListener {
        void onContainerAvailable(ContainerHolder containerHolder, String containerVersion);
    }
}
