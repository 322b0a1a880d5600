/*
 * Holds a single ContainerHolder in a static field; getContainerHolder returns null until
 * setContainerHolder is called, and the private constructor prevents instances.
 */
package nl.fenralix.gtm;

import com.google.android.gms.tagmanager.ContainerHolder;

public class GtmSingletonContainer {

    private static ContainerHolder containerHolder;

    private GtmSingletonContainer() {
    }

    public static ContainerHolder getContainerHolder() {
        return containerHolder;
    }

    public static void setContainerHolder(ContainerHolder c) {
        containerHolder = c;
    }

}
