/*
 * Builds a SQL WHERE clause in a string builder and keeps its bound values in a list beside it.
 * Each add method appends the text and its values together, so the n-th "?" in sel() matches the
 * n-th entry of args(). Subclasses supply uri() and _id(...) and use the protected helpers
 * getTableName and toObjectArray. release() resets an instance so it can be reused.
 */
package nl.fenralix.datalayerlib.database.base;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Builds the WHERE clause of a query and its arguments. Every value goes in as a "?" parameter;
 * conditions are joined only by an explicit and().
 */
public abstract class AbstractSelection<T extends AbstractSelection<T>> {

    private final StringBuilder mSelection = new StringBuilder();
    private final List<String> mSelectionArgs = new ArrayList<>(5);
    /**
     * Null unless a table name was set; getTableName then falls back to the caller's default
     * prefix.
     */
    private String mTableName;

    public AbstractSelection() {
    }

    /**
     * @param tableName prefix put before every column name instead of the default table prefix
     */
    public AbstractSelection(String tableName) {
        mTableName = tableName;
    }

    public AbstractSelection(T other) {
        // The private fields are reached through AbstractSelection<?> because Java does not allow
        // private member access through the type variable T. sel() and args() hand over copies, so
        // the two instances change independently afterwards.
        AbstractSelection<?> source = other;
        mTableName = source.mTableName;
        initialize(source.sel(), source.args());
    }

    /**
     * Replaces the whole state; a null selection or null args leaves that part empty instead of
     * failing.
     */
    public void initialize(String selection, String[] args) {
        mSelection.setLength(0);
        if (selection != null) {
            mSelection.append(selection);
        }
        mSelectionArgs.clear();
        if (args != null) {
            mSelectionArgs.addAll(Arrays.asList(args));
        }
    }

    public void release() {
        // The empty string clears the builder, and dropping the table name sends a reused instance
        // back to the default prefix.
        initialize("", null);
        mTableName = null;
    }

    @SuppressWarnings("unchecked")
    public T setTableName(String tableName) {
        mTableName = tableName;
        // The unchecked cast holds when each subclass names itself as T.
        return (T) this;
    }

    protected String getTableName(String defaultPrefix) {
        return mTableName != null ? mTableName : defaultPrefix;
    }

    public abstract Uri uri();

    public abstract T _id(long... id);

    public String sel() {
        return mSelection.toString();
    }

    public String[] args() {
        return mSelectionArgs.toArray(new String[mSelectionArgs.size()]);
    }

    @SuppressWarnings("unchecked")
    public T and() {
        mSelection.append(" AND ");
        return (T) this;
    }

    /** column=? for one value, column IN (?,..) for several, IS NULL for null. */
    public void addEquals(String column, Object... values) {
        addCondition(column, values, "=?", " IN (", " IS NULL");
    }

    public void addNotEquals(String column, Object... values) {
        addCondition(column, values, "<>?", " NOT IN (", " IS NOT NULL");
    }

    /** column LIKE ?, several values joined with OR. */
    public void addLike(String column, String... values) {
        // The parentheses keep the ORs together, so a later and() applies to the whole group;
        // addLike("name", "a%", "b%") gives (name LIKE ? OR name LIKE ?).
        mSelection.append('(');
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                mSelection.append(" OR ");
            }
            mSelection.append(column).append(" LIKE ?");
            mSelectionArgs.add(values[i]);
        }
        mSelection.append(')');
    }

    public void addGreaterThan(String column, Object value) {
        mSelection.append(column).append(">?");
        mSelectionArgs.add(valueOf(value));
    }

    private void addCondition(String column, Object[] values, String one, String in, String isNull) {
        mSelection.append(column);
        // A null array or a single null value gives the null test with no argument;
        // addEquals("club", (Object) null) gives club IS NULL.
        if (values == null || (values.length == 1 && values[0] == null)) {
            mSelection.append(isNull);
        } else if (values.length == 1) {
            mSelection.append(one);
            mSelectionArgs.add(valueOf(values[0]));
        } else {
            // With several values, addEquals("_id", 3L, 7L) gives _id IN (?,?) and adds "3" and
            // "7".
            mSelection.append(in);
            for (int i = 0; i < values.length; i++) {
                mSelection.append(i > 0 ? ",?" : "?");
                mSelectionArgs.add(valueOf(values[i]));
            }
            mSelection.append(')');
        }
    }

    /** Booleans as 1/0 and dates as millis, the way they are stored. */
    private static String valueOf(Object value) {
        // For example, true becomes "1" and new Date(1000) becomes "1000"; any other value goes
        // through String.valueOf.
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        } else if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        return String.valueOf(value);
    }

    /**
     * Boxes each primitive for the Object... helpers; a long[] passed straight to Object... would
     * arrive as a single element, the array itself, instead of one element per value.
     */
    protected static Object[] toObjectArray(long... values) {
        Object[] res = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            res[i] = values[i];
        }
        return res;
    }

    protected static Object[] toObjectArray(int... values) {
        Object[] res = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            res[i] = values[i];
        }
        return res;
    }

    protected static Object[] toObjectArray(double... values) {
        Object[] res = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            res[i] = values[i];
        }
        return res;
    }

    protected static Object[] toObjectArray(boolean... values) {
        Object[] res = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            res[i] = values[i];
        }
        return res;
    }
}
