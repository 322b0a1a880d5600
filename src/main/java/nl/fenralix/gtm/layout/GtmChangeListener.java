/*
 * Callback that receives the Tag Manager container after it is updated.
 */
package nl.fenralix.gtm.layout;

import com.google.android.gms.tagmanager.Container;

public interface GtmChangeListener
{
    void onContainerUpdated(Container container);
}
