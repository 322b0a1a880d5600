/*
 * Builds filters on the buddy_settings_sort_order table and runs them through a ContentResolver,
 * returning rows wrapped in a BuddySettingsSortOrderCursor. Each filter method adds a condition on
 * a column named by the table prefix plus the column name, then returns this so calls can chain.
 * query passes the accumulated sel() and args() to the resolver. Instances can be taken from a
 * static pool with acquire and given back with release.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.Pools;

import nl.fenralix.datalayerlib.database.base.AbstractSelection;

/**
 * Selection for the {@code buddy_settings_sort_order} table.
 */
public class BuddySettingsSortOrderSelection extends AbstractSelection<BuddySettingsSortOrderSelection> {
    /**
     * Defaults to the table's content URI; setUri replaces it for every later query.
     */
    private Uri uri = BuddySettingsSortOrderColumns.CONTENT_URI;
    private KnltbBuddySettingsSelection settingsSelection;

    public BuddySettingsSortOrderSelection() {

    }

    public BuddySettingsSortOrderSelection(String tableAlias){
        super(tableAlias);
    }

    /**
     * Copies the base selection and builds a new settings selection from the source's one, rather
     * than sharing the same object.
     */
    public BuddySettingsSortOrderSelection(BuddySettingsSortOrderSelection selection) {
        super(selection);
        if(selection.settingsSelection != null)
            this.settingsSelection = new KnltbBuddySettingsSelection(selection.settingsSelection);
    }

    /*---------------------------------------
     * Object Pool
     ---------------------------------------*/
    private static final Pools.Pool<BuddySettingsSortOrderSelection> POOL = new Pools.SimplePool<>(100);

    /**
     * Reuses a pooled instance when one is free (the pool holds up to 100) and otherwise creates
     * one. Only reused instances go through initialize("", null) before being handed out.
     */
    public static BuddySettingsSortOrderSelection acquire() {
        BuddySettingsSortOrderSelection selection = POOL.acquire();

        if (selection == null) {
            selection = new BuddySettingsSortOrderSelection();
        }else{
            selection.initialize("", null);
        }

        return selection;
    }

    /**
     * Runs the base release first and then puts this instance back into the pool, so it must not
     * be used after this call.
     */
    @Override
    public void release(){
        super.release();
        POOL.release(this);
    }
	
	@Override
    public BuddySettingsSortOrderSelection setTableName(String tableName){
        return super.setTableName(tableName);
    }

    /**
     * The filter methods build their column names by appending to the value returned here, which
     * super derives from the buddy_settings_sort_order. prefix; for example the page filter uses
     * getTableName() + "page".
     */
    protected String getTableName() {
        return super.getTableName("buddy_settings_sort_order.");
    }

    public BuddySettingsSortOrderSelection setUri(Uri uri){
        this.uri = uri;
        return this;
    }

    @Override
    public Uri uri() {
        return uri;
    }

    /**
     * Returns null when the resolver gives no cursor; otherwise the cursor is wrapped together
     * with this selection.
     */
    public BuddySettingsSortOrderCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        Cursor cursor = contentResolver.query(uri(),
                projection,
                sel(),
                args(),
                sortOrder);
        if (cursor == null) {
            return null;
        }
        return new BuddySettingsSortOrderCursor(cursor, this);
    }

    public BuddySettingsSortOrderCursor query(ContentResolver contentResolver, String[] projection) {
        return query(contentResolver, projection, null);
    }

    public BuddySettingsSortOrderCursor query(ContentResolver contentResolver) {
        return query(contentResolver, BuddySettingsSortOrderColumns.FULL_PROJECTION, null);
    }

    @Override
    public BuddySettingsSortOrderSelection _id(long... value) {
        addEquals(getTableName()+"_id", toObjectArray(value));
        return this;
    }

    /**
     * Filters on the settings__id foreign key column, with the long values boxed by toObjectArray
     * before they are added.
     */
    public BuddySettingsSortOrderSelection settings(long... value) {
        addEquals(getTableName() + "settings__id", toObjectArray(value));
        return this;
    }

    public BuddySettingsSortOrderSelection settingsNot(long... value) {
        addNotEquals(getTableName() + "settings__id", toObjectArray(value));
        return this;
    }

    public BuddySettingsSortOrderSelection request(String... value) {
        addEquals(getTableName()+"request", value);
        return this;
    }

    public BuddySettingsSortOrderSelection requestNot(String... value) {
        addNotEquals(getTableName()+"request", value);
        return this;
    }

    public BuddySettingsSortOrderSelection requestLike(String... value) {
        addLike(getTableName()+"request", value);
        return this;
    }

    public BuddySettingsSortOrderSelection page(Integer... value) {
        addEquals(getTableName()+"page", value);
        return this;
    }

    public BuddySettingsSortOrderSelection pageNot(Integer... value) {
        addNotEquals(getTableName()+"page", value);
        return this;
    }

    public BuddySettingsSortOrderSelection sortOrder(Integer... value) {
        addEquals(getTableName()+"sort_order", value);
        return this;
    }

    public BuddySettingsSortOrderSelection sortOrderNot(Integer... value) {
        addNotEquals(getTableName()+"sort_order", value);
        return this;
    }
}
