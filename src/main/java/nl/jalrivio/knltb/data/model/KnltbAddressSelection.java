/*
 * Builds filters for queries on the knltb_address table and runs them through a ContentResolver.
 * Callers get an instance with new, or from a shared pool through acquire. They then chain column
 * filter methods, each of which hands a table-prefixed column name and its values to the
 * superclass. Finally they call query, which passes uri(), sel() and args() to the resolver and
 * wraps the result in a KnltbAddressCursor. Every filter returns this, so one mutable instance
 * collects all conditions, and a pooled instance goes back through release once the caller is done
 * with it.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.Pools;

import nl.fenralix.datalayerlib.database.base.AbstractSelection;

/**
 * Selection for the {@code knltb_address} table.
 */
public class KnltbAddressSelection extends AbstractSelection<KnltbAddressSelection> {
    /**
     * Shared pool of up to 100 recycled selections, used only by acquire and release; SimplePool
     * does no synchronization, so calls to acquire or release from several threads at once are not
     * coordinated.
     */
    private static final Pools.Pool<KnltbAddressSelection> POOL = new Pools.SimplePool<>(100);
    /**
     * Target of every query made by this instance; it starts as the address table's content URI
     * and is reassigned only through setUri.
     */
    private Uri uri = KnltbAddressColumns.CONTENT_URI;

    /**
     * Nested selections for related tables; within this class they are assigned only by the copy
     * constructor, so they stay null on instances built any other way.
     */
    private KnltbLocationSelection parentLocationSelection;
    private KnltbWeatherSelection weatherMorningSelection;
    private KnltbWeatherSelection weatherAfternoonSelection;
    private KnltbWeatherSelection weatherEveningSelection;

    /**
     * Constructs a new {@code KnltbAddressSelection} without table name prefix.
     */
    public KnltbAddressSelection() {
        super();
    }

    /**
     * Constructs a new {@code KnltbAddressSelection} with a table name prefix.
     * @param tableName The table name prefix to use for appending column names.
     */
    public KnltbAddressSelection(String tableName) {
        super(tableName);
    }

    /**
     * Copy constructor. Does not call {@link #initialize(String, String[])}
     * @param other The one to copy values from, can not be {@code null}
     */
    public KnltbAddressSelection(KnltbAddressSelection other) {
        // The superclass copies the base selection state, then each non-null nested selection is
        // rebuilt through its own copy constructor, so the copy never shares a nested selection
        // object with the original, and null ones stay null.
        super(other);
        if (other.parentLocationSelection != null) {
            this.parentLocationSelection = new KnltbLocationSelection(other.parentLocationSelection);
        }
        if (other.weatherMorningSelection != null) {
            this.weatherMorningSelection = new KnltbWeatherSelection(other.weatherMorningSelection);
        }
        if (other.weatherAfternoonSelection != null) {
            this.weatherAfternoonSelection = new KnltbWeatherSelection(other.weatherAfternoonSelection);
        }
        if (other.weatherEveningSelection != null) {
            this.weatherEveningSelection = new KnltbWeatherSelection(other.weatherEveningSelection);
        }
    }

    /**
     * Returns a new or recycled {@code KnltbAddressSelection} object.
     */
    public static KnltbAddressSelection acquire() {
        // SimplePool.acquire returns null when the pool is empty, and then a fresh instance is
        // built; a pooled instance has served an earlier caller, so it is passed to initialize
        // before being handed out, while a fresh one skips that call.
        KnltbAddressSelection selection = POOL.acquire();
        if (selection == null) {
            selection = new KnltbAddressSelection();
        } else {
            selection.initialize("", null);
        }
        return selection;
    }

    /**
     * Returns {@code this} to a pool of releasable selection objects when it is not used anymore.
     */
    @Override
    public void release() {
        // The superclass release runs before the instance goes back to the pool. After this call
        // the caller must stop using the object, since a later acquire may hand it to someone
        // else; releasing the same instance twice makes SimplePool throw IllegalStateException,
        // and releases beyond 100 pooled objects are simply dropped.
        super.release();
        POOL.release(this);
    }

    /**
     * Delegates unchanged to the superclass and declares the concrete return type, so calls can
     * keep chaining address filters after it.
     */
    @Override
    public KnltbAddressSelection setTableName(String tableName) {
        return super.setTableName(tableName);
    }

    /**
     * Returns the column prefix for the {@code knltb_address} table.
     */
    protected String getTableName() {
        // Every filter method below prepends this value to its column name; for example
        // organization() passes this prefix followed by organization to addEquals. The superclass
        // decides the final prefix and is given knltb_address. as its argument.
        return super.getTableName("knltb_address.");
    }

    /**
     * Sets an alternate {@link android.content.ContentProvider} URI to query on.
     * @param uri An uri of a {@link android.content.ContentProvider}.
     */
    public KnltbAddressSelection setUri(Uri uri) {
        // Affects only later calls to uri() and query on this instance, not queries already run.
        this.uri = uri;
        return this;
    }

    /**
     * Returns either the default {@link android.content.ContentProvider}'s {@link android.net.Uri}, or
     * the {@link android.content.ContentProvider} set with {@link #setUri(android.net.Uri uri)}.
     */
    @Override
    public Uri uri() {
        return this.uri;
    }

    /**
     * Executes the query, with the actual
     * {@link android.content.ContentProvider}'s {@link android.net.Uri} and this selection.
     * @param projection Optional table columns to use.
     * @param sortOrder Optional order clause
     * @return A new {@link KnltbAddressCursor}, or {@code null} when the query returned no cursor.
     */
    public KnltbAddressCursor query(ContentResolver resolver, String[] projection,
            String sortOrder) {
        // ContentResolver.query returns null when the provider cannot serve the request, and then
        // nothing is wrapped; otherwise the raw cursor is wrapped together with this selection.
        Cursor cursor = resolver.query(uri(), projection, sel(), args(), sortOrder);
        if (cursor == null) {
            return null;
        } else {
            return new KnltbAddressCursor(cursor, this);
        }
    }

    /**
     * Executes the query, with the actual
     * {@link android.content.ContentProvider}'s {@link android.net.Uri} and this selection.
     * @param projection Optional table columns to use.
     * @return A new {@link KnltbAddressCursor}, or {@code null} when the query returned no cursor.
     */
    public KnltbAddressCursor query(ContentResolver resolver, String[] projection) {
        // A null sort order leaves row ordering to the provider.
        return query(resolver, projection, null);
    }

    /**
     * Executes the query, with the actual
     * {@link android.content.ContentProvider}'s {@link android.net.Uri} and this selection. Retrieves the
     * full table-projection.
     * @return A new {@link KnltbAddressCursor}, or {@code null} when the query returned no cursor.
     */
    public KnltbAddressCursor query(ContentResolver resolver) {
        // Uses the table's full projection and leaves ordering to the provider.
        return query(resolver, KnltbAddressColumns.FULL_PROJECTION, null);
    }

    /**
     * Matches rows by their local numeric database _id; the long values are boxed by toObjectArray
     * before addEquals sees them, and one call can pass several ids.
     */
    @Override
    public KnltbAddressSelection _id(long... value) {
        addEquals(getTableName() + "_id", toObjectArray(value));
        return this;
    }

    /**
     * Filters on the foreign-key column that links an address to its parent location, with the
     * same boxing as _id.
     */
    public KnltbAddressSelection parentLocation(long... value) {
        addEquals(getTableName() + "parent_location__id", toObjectArray(value));
        return this;
    }

    /**
     * Negated form of parentLocation, passing the same boxed values to addNotEquals.
     */
    public KnltbAddressSelection parentLocationNot(long... value) {
        addNotEquals(getTableName() + "parent_location__id", toObjectArray(value));
        return this;
    }

    /**
     * id is the textual identifier column, separate from the numeric _id. Text columns each get
     * three filters on the same prefixed name: an exact match through addEquals, a negation
     * through addNotEquals and a pattern match through addLike.
     */
    public KnltbAddressSelection id(String... value) {
        addEquals(getTableName() + "id", value);
        return this;
    }

    public KnltbAddressSelection idNot(String... value) {
        addNotEquals(getTableName() + "id", value);
        return this;
    }

    public KnltbAddressSelection idLike(String... value) {
        addLike(getTableName() + "id", value);
        return this;
    }

    public KnltbAddressSelection organization(String... value) {
        addEquals(getTableName() + "organization", value);
        return this;
    }

    public KnltbAddressSelection organizationNot(String... value) {
        addNotEquals(getTableName() + "organization", value);
        return this;
    }

    public KnltbAddressSelection organizationLike(String... value) {
        addLike(getTableName() + "organization", value);
        return this;
    }

    public KnltbAddressSelection attention(String... value) {
        addEquals(getTableName() + "attention", value);
        return this;
    }

    public KnltbAddressSelection attentionNot(String... value) {
        addNotEquals(getTableName() + "attention", value);
        return this;
    }

    public KnltbAddressSelection attentionLike(String... value) {
        addLike(getTableName() + "attention", value);
        return this;
    }

    public KnltbAddressSelection address1(String... value) {
        addEquals(getTableName() + "address1", value);
        return this;
    }

    public KnltbAddressSelection address1Not(String... value) {
        addNotEquals(getTableName() + "address1", value);
        return this;
    }

    public KnltbAddressSelection address1Like(String... value) {
        addLike(getTableName() + "address1", value);
        return this;
    }

    public KnltbAddressSelection address2(String... value) {
        addEquals(getTableName() + "address2", value);
        return this;
    }

    public KnltbAddressSelection address2Not(String... value) {
        addNotEquals(getTableName() + "address2", value);
        return this;
    }

    public KnltbAddressSelection address2Like(String... value) {
        addLike(getTableName() + "address2", value);
        return this;
    }

    public KnltbAddressSelection locality(String... value) {
        addEquals(getTableName() + "locality", value);
        return this;
    }

    public KnltbAddressSelection localityNot(String... value) {
        addNotEquals(getTableName() + "locality", value);
        return this;
    }

    public KnltbAddressSelection localityLike(String... value) {
        addLike(getTableName() + "locality", value);
        return this;
    }

    /**
     * These method names follow the column name house_number as it stands, unlike countryCode
     * below, whose Java name differs from its column.
     */
    public KnltbAddressSelection house_number(String... value) {
        addEquals(getTableName() + "house_number", value);
        return this;
    }

    public KnltbAddressSelection house_numberNot(String... value) {
        addNotEquals(getTableName() + "house_number", value);
        return this;
    }

    public KnltbAddressSelection house_numberLike(String... value) {
        addLike(getTableName() + "house_number", value);
        return this;
    }

    public KnltbAddressSelection state(String... value) {
        addEquals(getTableName() + "state", value);
        return this;
    }

    public KnltbAddressSelection stateNot(String... value) {
        addNotEquals(getTableName() + "state", value);
        return this;
    }

    public KnltbAddressSelection stateLike(String... value) {
        addLike(getTableName() + "state", value);
        return this;
    }

    public KnltbAddressSelection zipcode(String... value) {
        addEquals(getTableName() + "zipcode", value);
        return this;
    }

    public KnltbAddressSelection zipcodeNot(String... value) {
        addNotEquals(getTableName() + "zipcode", value);
        return this;
    }

    public KnltbAddressSelection zipcodeLike(String... value) {
        addLike(getTableName() + "zipcode", value);
        return this;
    }

    public KnltbAddressSelection city(String... value) {
        addEquals(getTableName() + "city", value);
        return this;
    }

    public KnltbAddressSelection cityNot(String... value) {
        addNotEquals(getTableName() + "city", value);
        return this;
    }

    public KnltbAddressSelection cityLike(String... value) {
        addLike(getTableName() + "city", value);
        return this;
    }

    /**
     * The Java name countryCode maps to the column country_code, so the column string here must
     * keep the underscore.
     */
    public KnltbAddressSelection countryCode(String... value) {
        addEquals(getTableName() + "country_code", value);
        return this;
    }

    public KnltbAddressSelection countryCodeNot(String... value) {
        addNotEquals(getTableName() + "country_code", value);
        return this;
    }

    public KnltbAddressSelection countryCodeLike(String... value) {
        addLike(getTableName() + "country_code", value);
        return this;
    }

    public KnltbAddressSelection composition(String... value) {
        addEquals(getTableName() + "composition", value);
        return this;
    }

    public KnltbAddressSelection compositionNot(String... value) {
        addNotEquals(getTableName() + "composition", value);
        return this;
    }

    public KnltbAddressSelection compositionLike(String... value) {
        addLike(getTableName() + "composition", value);
        return this;
    }

    /**
     * Coordinates are filtered as strings, so these methods compare text and offer no numeric
     * range filter.
     */
    public KnltbAddressSelection latitude(String... value) {
        addEquals(getTableName() + "latitude", value);
        return this;
    }

    public KnltbAddressSelection latitudeNot(String... value) {
        addNotEquals(getTableName() + "latitude", value);
        return this;
    }

    public KnltbAddressSelection latitudeLike(String... value) {
        addLike(getTableName() + "latitude", value);
        return this;
    }

    public KnltbAddressSelection longitude(String... value) {
        addEquals(getTableName() + "longitude", value);
        return this;
    }

    public KnltbAddressSelection longitudeNot(String... value) {
        addNotEquals(getTableName() + "longitude", value);
        return this;
    }

    public KnltbAddressSelection longitudeLike(String... value) {
        addLike(getTableName() + "longitude", value);
        return this;
    }

    /**
     * The boolean column has only equals and not-equals forms; each value is boxed by
     * toObjectArray before use.
     */
    public KnltbAddressSelection secret(boolean... value) {
        addEquals(getTableName() + "secret", toObjectArray(value));
        return this;
    }

    public KnltbAddressSelection secretNot(boolean... value) {
        addNotEquals(getTableName() + "secret", toObjectArray(value));
        return this;
    }

    public KnltbAddressSelection hint(String... value) {
        addEquals(getTableName() + "hint", value);
        return this;
    }

    public KnltbAddressSelection hintNot(String... value) {
        addNotEquals(getTableName() + "hint", value);
        return this;
    }

    public KnltbAddressSelection hintLike(String... value) {
        addLike(getTableName() + "hint", value);
        return this;
    }

    /**
     * Each of the three weather foreign keys, for morning, afternoon and evening, has an equals
     * and a not-equals filter on its _id column, with long values boxed as for _id, and no Like
     * form.
     */
    public KnltbAddressSelection weatherMorning(long... value) {
        addEquals(getTableName() + "weather_morning__id", toObjectArray(value));
        return this;
    }

    public KnltbAddressSelection weatherMorningNot(long... value) {
        addNotEquals(getTableName() + "weather_morning__id", toObjectArray(value));
        return this;
    }

    public KnltbAddressSelection weatherAfternoon(long... value) {
        addEquals(getTableName() + "weather_afternoon__id", toObjectArray(value));
        return this;
    }

    public KnltbAddressSelection weatherAfternoonNot(long... value) {
        addNotEquals(getTableName() + "weather_afternoon__id", toObjectArray(value));
        return this;
    }

    public KnltbAddressSelection weatherEvening(long... value) {
        addEquals(getTableName() + "weather_evening__id", toObjectArray(value));
        return this;
    }

    public KnltbAddressSelection weatherEveningNot(long... value) {
        addNotEquals(getTableName() + "weather_evening__id", toObjectArray(value));
        return this;
    }
}
