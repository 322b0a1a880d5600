/*
 * Builds the ContentValues for one buddy settings row, from either every field of a model or only
 * the named columns, and can apply them as an update. Instances are recycled through a shared
 * pool: an aquire method takes a pooled instance or makes a new one, then fills it. release hands
 * it back, after which the caller must not keep using it. Each put method writes one column and
 * returns this, so calls can be chained.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.support.v4.util.Pools;

import java.util.List;

import nl.fenralix.datalayerlib.database.base.AbstractContentValues;

public class KnltbBuddySettingsContentValues extends AbstractContentValues {

    /**
     * Holds at most 10 released instances. Releasing into a full pool drops the instance, and
     * releasing one that is already in the pool throws IllegalStateException.
     */
    private static final Pools.Pool<KnltbBuddySettingsContentValues> POOL = new Pools.SimplePool<>(10);

    /**
     * A pooled instance is returned without any clearing in this method, and no model is applied.
     */
    public static KnltbBuddySettingsContentValues aquire() {
        KnltbBuddySettingsContentValues instance = POOL.acquire();

        if (instance == null) {
            instance = new KnltbBuddySettingsContentValues();
        }

        return instance;
    }

    public KnltbBuddySettingsContentValues() {
        // 12 is only the initial capacity; ContentValues grows if _id and all twelve fields are
        // put.
        super(new ContentValues(12));
    }

    /**
     * A pooled instance is refilled by setValues, which only adds or overwrites keys and never
     * removes one.
     */
    public static KnltbBuddySettingsContentValues aquire(KnltbBuddySettings model) {
        KnltbBuddySettingsContentValues instance = POOL.acquire();

        if (instance == null) {
            instance = new KnltbBuddySettingsContentValues(model);
        } else {
            instance.setValues(model);
        }

        return instance;
    }

    public KnltbBuddySettingsContentValues(KnltbBuddySettings model) {
        super(new ContentValues(12));
        setValues(model);
    }

    public static KnltbBuddySettingsContentValues aquire(KnltbBuddySettings model, List<String> values) {
        KnltbBuddySettingsContentValues instance = POOL.acquire();

        if (instance == null) {
            instance = new KnltbBuddySettingsContentValues(model, values);
        } else {
            // The pooled instance goes through the same column filter as a fresh one built with a
            // non-null list.
            instance.setValues(model, values);
        }

        return instance;
    }

    /**
     * A null list means every field, the same as the model-only constructor.
     */
    public KnltbBuddySettingsContentValues(KnltbBuddySettings model, List<String> values) {
        super(new ContentValues(12));
        if(values == null) {
            setValues(model);
        } else {
            setValues(model, values);
        }
    }

    /**
     * Puts only the columns named in values. Names are checked with List.contains, so unknown
     * names are ignored and duplicates change nothing. Example: [member_id, gender] puts exactly
     * those two keys. _id is put only when it is both listed and nonzero.
     */
    public void setValues(KnltbBuddySettings model, List<String> values) {
        // _id 0 marks an unsaved row, so the key is left out and an insert lets the database
        // assign the id.
        if (model._id != 0 && values.contains(KnltbBuddySettingsColumns._ID)) {
            mContentValues.put(KnltbBuddySettingsColumns._ID, model._id);
        }
        if (values.contains(KnltbBuddySettingsColumns.MEMBER_ID)) {
            putMemberId(model.memberId);
        }
        if (values.contains(KnltbBuddySettingsColumns.ABOUT_TEXT)) {
            putAboutText(model.aboutText);
        }
        if (values.contains(KnltbBuddySettingsColumns.AVAILABLE_AS_BUDDY)) {
            putAvailableAsBuddy(model.availableAsBuddy);
        }
        if (values.contains(KnltbBuddySettingsColumns.AVAILABILITY)) {
            putAvailability(model.availability);
        }
        if (values.contains(KnltbBuddySettingsColumns.GENDER)) {
            putGender(model.gender);
        }
        if (values.contains(KnltbBuddySettingsColumns.MIN_AGE)) {
            putMinAge(model.minAge);
        }
        if (values.contains(KnltbBuddySettingsColumns.MAX_AGE)) {
            putMaxAge(model.maxAge);
        }
        // The min_ranking and max_ranking columns hold the model's single rankings.
        if (values.contains(KnltbBuddySettingsColumns.MIN_RANKING)) {
            putMinSingleRanking(model.minSingleRanking);
        }
        if (values.contains(KnltbBuddySettingsColumns.MAX_RANKING)) {
            putMaxSingleRanking(model.maxSingleRanking);
        }
        if (values.contains(KnltbBuddySettingsColumns.MIN_DOUBLE_RANKING)) {
            putMinDoubleRanking(model.minDoubleRanking);
        }
        if (values.contains(KnltbBuddySettingsColumns.MAX_DOUBLE_RANKING)) {
            putMaxDoubleRanking(model.maxDoubleRanking);
        }
        if (values.contains(KnltbBuddySettingsColumns.ACTIVE_UNTIL)) {
            putActiveUntil(model.activeUntil);
        }
    }

    /**
     * Puts all twelve fields, plus _id when nonzero, so every field key is overwritten on each
     * call.
     */
    public void setValues(KnltbBuddySettings model) {
        if (model._id != 0) {
            mContentValues.put(KnltbBuddySettingsColumns._ID, model._id);
        }
        putMemberId(model.memberId);
        putAboutText(model.aboutText);
        putAvailableAsBuddy(model.availableAsBuddy);
        putAvailability(model.availability);
        putGender(model.gender);
        putMinAge(model.minAge);
        putMaxAge(model.maxAge);
        putMinSingleRanking(model.minSingleRanking);
        putMaxSingleRanking(model.maxSingleRanking);
        putMinDoubleRanking(model.minDoubleRanking);
        putMaxDoubleRanking(model.maxDoubleRanking);
        putActiveUntil(model.activeUntil);
    }

    /**
     * Empties the map so that the next fill starts with no columns.
     */
    public void clear() {
        mContentValues.clear();
    }

    @Override
    public void release() {
        super.release();
        POOL.release(this);
    }

    @Override
    public Uri uri() {
        return KnltbBuddySettingsColumns.CONTENT_URI;
    }

    /**
     * Returns the number of rows the provider reports as updated. A null selection passes null for
     * both where and args, so no row filter is given.
     */
    public int update(ContentResolver contentResolver, KnltbBuddySettingsSelection selection) {
        return contentResolver.update(uri(), values(), selection == null ? null : selection.sel(), selection != null ? selection.args() : null);
    }

    /**
     * Put the member_id value.
     * Can be null.
     */
    public KnltbBuddySettingsContentValues putMemberId(String value) {
        mContentValues.put(KnltbBuddySettingsColumns.MEMBER_ID, value);
        return this;
    }

    /**
     * Stores an explicit NULL; putMemberId(null) puts the same null value.
     */
    public KnltbBuddySettingsContentValues putMemberIdNull() {
        mContentValues.putNull(KnltbBuddySettingsColumns.MEMBER_ID);
        return this;
    }

    /**
     * Put the about_text value.
     * Can be null.
     */
    public KnltbBuddySettingsContentValues putAboutText(String value) {
        mContentValues.put(KnltbBuddySettingsColumns.ABOUT_TEXT, value);
        return this;
    }

    public KnltbBuddySettingsContentValues putAboutTextNull() {
        mContentValues.putNull(KnltbBuddySettingsColumns.ABOUT_TEXT);
        return this;
    }

    /**
     * Put the available_as_buddy value.
     */
    public KnltbBuddySettingsContentValues putAvailableAsBuddy(boolean value) {
        mContentValues.put(KnltbBuddySettingsColumns.AVAILABLE_AS_BUDDY, value);
        return this;
    }

    /**
     * putAvailableAsBuddy takes a primitive and cannot carry null, so this is the only way to put
     * NULL in available_as_buddy.
     */
    public KnltbBuddySettingsContentValues putAvailableAsBuddyNull() {
        mContentValues.putNull(KnltbBuddySettingsColumns.AVAILABLE_AS_BUDDY);
        return this;
    }

    /**
     * Put the availability value.
     * Can be null.
     */
    public KnltbBuddySettingsContentValues putAvailability(String value) {
        mContentValues.put(KnltbBuddySettingsColumns.AVAILABILITY, value);
        return this;
    }

    public KnltbBuddySettingsContentValues putAvailabilityNull() {
        mContentValues.putNull(KnltbBuddySettingsColumns.AVAILABILITY);
        return this;
    }

    /**
     * Put the gender value.
     * Can be null.
     */
    public KnltbBuddySettingsContentValues putGender(String value) {
        mContentValues.put(KnltbBuddySettingsColumns.GENDER, value);
        return this;
    }

    public KnltbBuddySettingsContentValues putGenderNull() {
        mContentValues.putNull(KnltbBuddySettingsColumns.GENDER);
        return this;
    }

    /**
     * Put the min_age value.
     */
    public KnltbBuddySettingsContentValues putMinAge(int value) {
        mContentValues.put(KnltbBuddySettingsColumns.MIN_AGE, value);
        return this;
    }

    /**
     * Like the other int columns, min_age has a primitive setter, so NULL needs this separate
     * method.
     */
    public KnltbBuddySettingsContentValues putMinAgeNull() {
        mContentValues.putNull(KnltbBuddySettingsColumns.MIN_AGE);
        return this;
    }

    /**
     * Put the max_age value.
     */
    public KnltbBuddySettingsContentValues putMaxAge(int value) {
        mContentValues.put(KnltbBuddySettingsColumns.MAX_AGE, value);
        return this;
    }

    public KnltbBuddySettingsContentValues putMaxAgeNull() {
        mContentValues.putNull(KnltbBuddySettingsColumns.MAX_AGE);
        return this;
    }

    /**
     * Put the min_ranking value.
     */
    public KnltbBuddySettingsContentValues putMinSingleRanking(int value) {
        // Writes to MIN_RANKING; the column name has no "single" in it, unlike the method.
        mContentValues.put(KnltbBuddySettingsColumns.MIN_RANKING, value);
        return this;
    }

    public KnltbBuddySettingsContentValues putMinSingleRankingNull() {
        mContentValues.putNull(KnltbBuddySettingsColumns.MIN_RANKING);
        return this;
    }

    /**
     * Put the max_ranking value.
     */
    public KnltbBuddySettingsContentValues putMaxSingleRanking(int value) {
        mContentValues.put(KnltbBuddySettingsColumns.MAX_RANKING, value);
        return this;
    }

    public KnltbBuddySettingsContentValues putMaxSingleRankingNull() {
        mContentValues.putNull(KnltbBuddySettingsColumns.MAX_RANKING);
        return this;
    }

    /**
     * Put the min_double_ranking value.
     */
    public KnltbBuddySettingsContentValues putMinDoubleRanking(int value) {
        // The double-ranking columns follow the same pattern as the single ones, with their own
        // keys.
        mContentValues.put(KnltbBuddySettingsColumns.MIN_DOUBLE_RANKING, value);
        return this;
    }

    public KnltbBuddySettingsContentValues putMinDoubleRankingNull() {
        mContentValues.putNull(KnltbBuddySettingsColumns.MIN_DOUBLE_RANKING);
        return this;
    }

    /**
     * Put the max_double_ranking value.
     */
    public KnltbBuddySettingsContentValues putMaxDoubleRanking(int value) {
        mContentValues.put(KnltbBuddySettingsColumns.MAX_DOUBLE_RANKING, value);
        return this;
    }

    public KnltbBuddySettingsContentValues putMaxDoubleRankingNull() {
        mContentValues.putNull(KnltbBuddySettingsColumns.MAX_DOUBLE_RANKING);
        return this;
    }

    /**
     * Put the active_until value.
     * Can be null.
     */
    public KnltbBuddySettingsContentValues putActiveUntil(String value) {
        mContentValues.put(KnltbBuddySettingsColumns.ACTIVE_UNTIL, value);
        return this;
    }

    /**
     * putActiveUntil stores its string unchanged; this puts NULL in active_until instead.
     */
    public KnltbBuddySettingsContentValues putActiveUntilNull() {
        mContentValues.putNull(KnltbBuddySettingsColumns.ACTIVE_UNTIL);
        return this;
    }
}
