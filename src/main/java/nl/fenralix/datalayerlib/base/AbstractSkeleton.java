package nl.fenralix.datalayerlib.base;

import android.content.ContentProviderResult;
import android.content.ContentResolver;

/**
 * Base of the table skeletons: the local row id and the save and serialise hooks.
 */
public abstract class AbstractSkeleton {

    /** Local row id; 0 means the model is not stored yet. */
    public long _id;

    public interface SaveCallback {
        void saved(ContentProviderResult result);
    }

    /** Called first by every save. */
    public void onBeforeSave(ContentResolver contentResolver) {
    }

    /** Called by the JSON adapter before writing. */
    public void preSerialize() {
    }

    /** Called by the JSON adapter after reading. */
    public void postDeserialize() {
    }

    public long getDbId() {
        return _id;
    }

    public void setDbId(long id) {
        _id = id;
    }
}
