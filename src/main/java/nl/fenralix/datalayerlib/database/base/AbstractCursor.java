package nl.fenralix.datalayerlib.database.base;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * Typed reads by column name over a query result. A column that is not in the result gives null;
 * a SQL NULL gives what the wrapped cursor gives (null for text, 0 or false otherwise), as the
 * generated readers store most columns in primitive fields and take 0 for "no parent" or "no
 * row".
 */
public abstract class AbstractCursor<T> extends CursorWrapper {

    public AbstractCursor(Cursor cursor) {
        super(cursor);
    }

    /** _id of the current row, 0 if there is none. */
    public long getDbId() {
        Long id = getLongOrNull("_id");
        return id == null ? 0 : id;
    }

    public String getStringOrNull(String colName) {
        int index = getColumnIndex(colName);
        return index < 0 ? null : getString(index);
    }

    public Integer getIntOrNull(String colName) {
        int index = getColumnIndex(colName);
        return index < 0 ? null : getInt(index);
    }

    public Long getLongOrNull(String colName) {
        int index = getColumnIndex(colName);
        return index < 0 ? null : getLong(index);
    }

    public Double getDoubleOrNull(String colName) {
        int index = getColumnIndex(colName);
        return index < 0 ? null : getDouble(index);
    }

    public Boolean getBooleanOrNull(String colName) {
        int index = getColumnIndex(colName);
        return index < 0 ? null : getInt(index) != 0;
    }
}
