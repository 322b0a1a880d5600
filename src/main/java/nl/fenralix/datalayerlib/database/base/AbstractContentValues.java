package nl.fenralix.datalayerlib.database.base;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

/**
 * Holds the values of one row for an insert or update of the table at uri().
 */
public abstract class AbstractContentValues {

    protected ContentValues mContentValues;

    public AbstractContentValues(ContentValues contentValues) {
        mContentValues = contentValues;
    }

    public ContentValues values() {
        return mContentValues;
    }

    public abstract Uri uri();

    /** Empties the values, so a pooled instance starts clean. */
    public void release() {
        mContentValues.clear();
    }

    public Uri insert(ContentResolver contentResolver) {
        return contentResolver.insert(uri(), values());
    }
}
