package nl.jalrivio.knltb;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Robolectric's content resolver tells only the observers of the changed URI and of its ancestors.
 * Android also tells those of the URIs below it: a change to knltb_member reaches a cursor on
 * knltb_member/by_availability, as the provider's join URIs expect.
 */
@Implements(ContentResolver.class)
public class DescendantNotifyingContentResolver extends ShadowContentResolver {

    @Override
    @Implementation
    protected void notifyChange(Uri uri, ContentObserver observer, int flags) {
        super.notifyChange(uri, observer, flags);
        List<Object> entries = ReflectionHelpers.getStaticField(ShadowContentResolver.class, "contentObservers");
        for (Object entry : entries) {
            Uri registered = ReflectionHelpers.getField(entry, "uri");
            ContentObserver o = ReflectionHelpers.getField(entry, "observer");
            if (o != observer && uri.getAuthority().equals(registered.getAuthority())
                    && registered.getPath().startsWith(uri.getPath() + "/")) {
                o.dispatchChange(false, registered);
            }
        }
    }
}
