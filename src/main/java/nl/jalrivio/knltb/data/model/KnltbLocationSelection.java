/*
 * Builds filtered queries over location rows for a content provider, and carries optional child
 * selections for the related addresses, attachments, emails, links, phones and parent club.
 * Instances come from a shared pool through acquire and go back through release. Filter methods
 * add conditions on table-prefixed column names and return this, so calls chain. query sends the
 * built selection and arguments to the ContentResolver at the instance's URI and wraps the result
 * with this selection. Each child selection is made by a create method that also stores a
 * projection and sort order, which a caller reads back through the matching getters.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.Pools;

import nl.fenralix.datalayerlib.database.base.AbstractSelection;

public class KnltbLocationSelection extends AbstractSelection<KnltbLocationSelection> {
    /**
     * Holds at most 100 released instances: SimplePool.release drops any instance beyond that
     * count, and throws IllegalStateException if the same instance is released twice while it
     * still sits in the pool.
     */
    private static final Pools.Pool<KnltbLocationSelection> POOL = new Pools.SimplePool<KnltbLocationSelection>(100);
    /**
     * Starts as KnltbLocationColumns.CONTENT_URI and changes only through setUri; uri() and every
     * query overload read it.
     */
    private Uri uri = KnltbLocationColumns.CONTENT_URI;

    public KnltbLocationSelection() {
        super();
    }

    public KnltbLocationSelection(String prefix) {
        super(prefix);
    }

    /**
     * Deep-copies each child selection that is set, through that child type's own copy
     * constructor, so later filters on the copy's children do not reach the original. The sort
     * order strings and projection arrays are not copied: both selections share the same
     * references. Children that are null stay null.
     */
    public KnltbLocationSelection(KnltbLocationSelection connectionSelection) {
        super(connectionSelection);
        if(connectionSelection.addressesSelection != null) {
            addressesSelection = new KnltbAddressSelection(connectionSelection.addressesSelection);
            addressesSortOrder = connectionSelection.addressesSortOrder;
            addressesProjection = connectionSelection.addressesProjection;
        }
        if(connectionSelection.assetsSelection != null) {
            assetsSelection = new KnltbAttachmentSelection(connectionSelection.assetsSelection);
            assetsSortOrder = connectionSelection.assetsSortOrder;
            assetsProjection = connectionSelection.assetsProjection;
        }
        if(connectionSelection.emailsSelection != null) {
            emailsSelection = new KnltbEmailSelection(connectionSelection.emailsSelection);
            emailsSortOrder = connectionSelection.emailsSortOrder;
            emailsProjection = connectionSelection.emailsProjection;
        }
        if(connectionSelection.linksSelection != null) {
            linksSelection = new KnltbLinkSelection(connectionSelection.linksSelection);
            linksSortOrder = connectionSelection.linksSortOrder;
            linksProjection = connectionSelection.linksProjection;
        }
        if(connectionSelection.phonesSelection != null) {
            phonesSelection = new KnltbPhoneSelection(connectionSelection.phonesSelection);
            phonesSortOrder = connectionSelection.phonesSortOrder;
            phonesProjection = connectionSelection.phonesProjection;
        }
        if(connectionSelection.parentClubSelection != null) {
            // The parent club child has no sort order or projection fields, so only the selection
            // itself is copied.
            parentClubSelection = new KnltbClubSelection(connectionSelection.parentClubSelection);
        }
    }

    /**
     * SimplePool.acquire returns null when the pool is empty, and then a fresh instance is built
     * instead.
     */
    public static KnltbLocationSelection acquire() {
        KnltbLocationSelection selection = POOL.acquire();
        if (selection == null) {
            selection = new KnltbLocationSelection();
        } else {
            // Only a reused instance is reinitialized, with an empty prefix and null, through the
            // base class; a new instance is set up by its constructor.
            selection.initialize("", null);
        }
        return selection;
    }

    @Override
    public void release() {
        // Base state is released before the instance goes back into the pool. The caller must not
        // touch the object afterwards, because a later acquire can hand it to another caller.
        super.release();
        POOL.release(this);
    }

    @Override
    public KnltbLocationSelection setTableName(String name) {
        return super.setTableName(name);
    }

    /**
     * Null until createAddressesSelection runs or the copy constructor copies it. The sort order
     * starts as an empty string and the projection starts as null.
     */
    private KnltbAddressSelection addressesSelection;
    private String addressesSortOrder = "";
    private String[] addressesProjection;

    public KnltbAddressSelection createAddressesSelection() {
        return createAddressesSelection(KnltbAddressColumns.FULL_PROJECTION, "");
    }

    public KnltbAddressSelection createAddressesSelection(String sortOrder) {
        return createAddressesSelection(KnltbAddressColumns.FULL_PROJECTION, sortOrder);
    }

    public KnltbAddressSelection createAddressesSelection(String[] projection) {
        return createAddressesSelection(projection, "");
    }

    /**
     * Each call replaces any earlier addresses child with a new empty selection, so filters added
     * to an object returned earlier are lost. The overloads fill in
     * KnltbAddressColumns.FULL_PROJECTION and an empty sort order for whatever is not given.
     */
    public KnltbAddressSelection createAddressesSelection(String[] projection, String sortOrder) {
        addressesSelection = new KnltbAddressSelection();
        addressesSortOrder = sortOrder;
        addressesProjection = projection;
        return addressesSelection;
    }

    public KnltbAddressSelection getAddressesSelection() {
        return addressesSelection;
    }

    public String getAddressesSortOrder() {
        return addressesSortOrder;
    }

    public String[] getAddressesProjection() {
        return addressesProjection;
    }

    /**
     * Same pattern as the addresses child: null until createAssetsSelection, sort order "" and
     * projection null by default.
     */
    private KnltbAttachmentSelection assetsSelection;
    private String assetsSortOrder = "";
    private String[] assetsProjection;

    public KnltbAttachmentSelection createAssetsSelection() {
        return createAssetsSelection(KnltbAttachmentColumns.FULL_PROJECTION, "");
    }

    public KnltbAttachmentSelection createAssetsSelection(String sortOrder) {
        return createAssetsSelection(KnltbAttachmentColumns.FULL_PROJECTION, sortOrder);
    }

    public KnltbAttachmentSelection createAssetsSelection(String[] projection) {
        return createAssetsSelection(projection, "");
    }

    /**
     * Replaces any earlier assets child. The overloads default to
     * KnltbAttachmentColumns.FULL_PROJECTION and an empty sort order.
     */
    public KnltbAttachmentSelection createAssetsSelection(String[] projection, String sortOrder) {
        assetsSelection = new KnltbAttachmentSelection();
        assetsSortOrder = sortOrder;
        assetsProjection = projection;
        return assetsSelection;
    }

    public KnltbAttachmentSelection getAssetsSelection() {
        return assetsSelection;
    }

    public String getAssetsSortOrder() {
        return assetsSortOrder;
    }

    public String[] getAssetsProjection() {
        return assetsProjection;
    }

    /**
     * Same pattern as the addresses child, for emails.
     */
    private KnltbEmailSelection emailsSelection;
    private String emailsSortOrder = "";
    private String[] emailsProjection;

    public KnltbEmailSelection createEmailsSelection() {
        return createEmailsSelection(KnltbEmailColumns.FULL_PROJECTION, "");
    }

    public KnltbEmailSelection createEmailsSelection(String sortOrder) {
        return createEmailsSelection(KnltbEmailColumns.FULL_PROJECTION, sortOrder);
    }

    public KnltbEmailSelection createEmailsSelection(String[] projection) {
        return createEmailsSelection(projection, "");
    }

    /**
     * Replaces any earlier emails child. The overloads default to
     * KnltbEmailColumns.FULL_PROJECTION and an empty sort order.
     */
    public KnltbEmailSelection createEmailsSelection(String[] projection, String sortOrder) {
        emailsSelection = new KnltbEmailSelection();
        emailsSortOrder = sortOrder;
        emailsProjection = projection;
        return emailsSelection;
    }

    public KnltbEmailSelection getEmailsSelection() {
        return emailsSelection;
    }

    public String getEmailsSortOrder() {
        return emailsSortOrder;
    }

    public String[] getEmailsProjection() {
        return emailsProjection;
    }

    /**
     * Same pattern as the addresses child, for links.
     */
    private KnltbLinkSelection linksSelection;
    private String linksSortOrder = "";
    private String[] linksProjection;

    public KnltbLinkSelection createLinksSelection() {
        return createLinksSelection(KnltbLinkColumns.FULL_PROJECTION, "");
    }

    public KnltbLinkSelection createLinksSelection(String sortOrder) {
        return createLinksSelection(KnltbLinkColumns.FULL_PROJECTION, sortOrder);
    }

    public KnltbLinkSelection createLinksSelection(String[] projection) {
        return createLinksSelection(projection, "");
    }

    /**
     * Replaces any earlier links child. The overloads default to KnltbLinkColumns.FULL_PROJECTION
     * and an empty sort order.
     */
    public KnltbLinkSelection createLinksSelection(String[] projection, String sortOrder) {
        linksSelection = new KnltbLinkSelection();
        linksSortOrder = sortOrder;
        linksProjection = projection;
        return linksSelection;
    }

    public KnltbLinkSelection getLinksSelection() {
        return linksSelection;
    }

    public String getLinksSortOrder() {
        return linksSortOrder;
    }

    public String[] getLinksProjection() {
        return linksProjection;
    }

    /**
     * Same pattern as the addresses child, for phones.
     */
    private KnltbPhoneSelection phonesSelection;
    private String phonesSortOrder = "";
    private String[] phonesProjection;

    public KnltbPhoneSelection createPhonesSelection() {
        return createPhonesSelection(KnltbPhoneColumns.FULL_PROJECTION, "");
    }

    public KnltbPhoneSelection createPhonesSelection(String sortOrder) {
        return createPhonesSelection(KnltbPhoneColumns.FULL_PROJECTION, sortOrder);
    }

    public KnltbPhoneSelection createPhonesSelection(String[] projection) {
        return createPhonesSelection(projection, "");
    }

    /**
     * Replaces any earlier phones child. The overloads default to
     * KnltbPhoneColumns.FULL_PROJECTION and an empty sort order.
     */
    public KnltbPhoneSelection createPhonesSelection(String[] projection, String sortOrder) {
        phonesSelection = new KnltbPhoneSelection();
        phonesSortOrder = sortOrder;
        phonesProjection = projection;
        return phonesSelection;
    }

    public KnltbPhoneSelection getPhonesSelection() {
        return phonesSelection;
    }

    public String getPhonesSortOrder() {
        return phonesSortOrder;
    }

    public String[] getPhonesProjection() {
        return phonesProjection;
    }

    /**
     * Set only by the copy constructor among the members shown here.
     */
    private KnltbClubSelection parentClubSelection;


    /**
     * Passes the prefix "knltb_location." to the base class. Every filter method below puts the
     * result in front of its column name; for example, name("x") adds an equality condition on
     * getTableName() + "name".
     */
    protected String getTableName() {
        return super.getTableName("knltb_location.");
    }

    public KnltbLocationSelection setUri(Uri uri) {
        // Returns this so the call can sit in a builder chain before query.
        this.uri = uri;
        return this;
    }

    @Override
    public Uri uri() {
        return uri;
    }

    /* Cursor-related methods */
    public KnltbLocationCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // ContentResolver.query can return null, for example when no provider answers the URI. In
        // that case null is passed through and no wrapper is built. sel() and args() supply the
        // where-clause and its bound values, both built by the filter methods.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        return cursor == null ? null : new KnltbLocationCursor(cursor, this);
    }

    public KnltbLocationCursor query(ContentResolver contentResolver, String[] projection) {
        // A null sort order leaves the ordering up to the provider.
        return query(contentResolver, projection, null);
    }

    public KnltbLocationCursor query(ContentResolver contentResolver) {
        // Asks for every location column and the provider's default ordering.
        return query(contentResolver, KnltbLocationColumns.FULL_PROJECTION, null);
    }

    /**
     * @param value id to query for.
     */
    @Override
    public KnltbLocationSelection _id(long... value) {
        // toObjectArray boxes the long values into the object array that addEquals takes, the same
        // way parentClub and parentClubNot do.
        addEquals(getTableName() + "_id", toObjectArray(value));
        return this;
    }

    /**
     * id
     *
     * @param value - exact contents of column name to query for.
     */
    public KnltbLocationSelection id(String... value) {
        // This is the string column "id", separate from the numeric "_id" row key that _id filters
        // on.
        addEquals(getTableName() + "id", value);
        return this;
    }

    /**
     * @param value - contents of column name to exclude from results.
     */
    public KnltbLocationSelection idNot(String... value) {
        addNotEquals(getTableName() + "id", value);
        return this;
    }

    /**
     * @param value - part of column name to query for.
     */
    public KnltbLocationSelection idLike(String... value) {
        addLike(getTableName() + "id", value);
        return this;
    }

    /**
     * name
     *
     * @param value - exact contents of column name to query for.
     */
    public KnltbLocationSelection name(String... value) {
        addEquals(getTableName() + "name", value);
        return this;
    }

    /**
     * @param value - contents of column name to exclude from results.
     */
    public KnltbLocationSelection nameNot(String... value) {
        addNotEquals(getTableName() + "name", value);
        return this;
    }

    /**
     * @param value - part of column name to query for.
     */
    public KnltbLocationSelection nameLike(String... value) {
        addLike(getTableName() + "name", value);
        return this;
    }

    /**
     * sub_name
     *
     * @param value - exact contents of column name to query for.
     */
    public KnltbLocationSelection subName(String... value) {
        addEquals(getTableName() + "sub_name", value);
        return this;
    }

    /**
     * @param value - contents of column name to exclude from results.
     */
    public KnltbLocationSelection subNameNot(String... value) {
        addNotEquals(getTableName() + "sub_name", value);
        return this;
    }

    /**
     * @param value - part of column name to query for.
     */
    public KnltbLocationSelection subNameLike(String... value) {
        addLike(getTableName() + "sub_name", value);
        return this;
    }

    /**
     * parent_club_id
     *
     * @param value - exact contents of column name to query for.
     */
    public KnltbLocationSelection parentClubId(String... value) {
        // Filters the string column parent_club_id. parentClub below filters a different column,
        // parent_club__id, with long values.
        addEquals(getTableName() + "parent_club_id", value);
        return this;
    }

    /**
     * @param value - contents of column name to exclude from results.
     */
    public KnltbLocationSelection parentClubIdNot(String... value) {
        addNotEquals(getTableName() + "parent_club_id", value);
        return this;
    }

    /**
     * @param value - part of column name to query for.
     */
    public KnltbLocationSelection parentClubIdLike(String... value) {
        addLike(getTableName() + "parent_club_id", value);
        return this;
    }

    /**
     * logo
     *
     * @param value - exact contents of column name to query for.
     */
    public KnltbLocationSelection logo(String... value) {
        // Compares against the stored logo string, which addAttachment in the skeleton fills from
        // an attachment's sourceUrl.
        addEquals(getTableName() + "logo", value);
        return this;
    }

    /**
     * @param value - contents of column name to exclude from results.
     */
    public KnltbLocationSelection logoNot(String... value) {
        addNotEquals(getTableName() + "logo", value);
        return this;
    }

    /**
     * @param value - part of column name to query for.
     */
    public KnltbLocationSelection logoLike(String... value) {
        addLike(getTableName() + "logo", value);
        return this;
    }

    /**
     * Relationship to Club
     *
     * @param value used to match against primary key of Club.
     * @return this
     */
    public KnltbLocationSelection parentClub(long... value) {
        // The column name has a double underscore, unlike parent_club_id. The values are longs,
        // boxed through toObjectArray before they reach addEquals.
        addEquals(getTableName() + "parent_club__id", toObjectArray(value));
        return this;
    }

    /**
     * Relationship to Club
     *
     * @param value used to exclude against primary key of Club.
     * @return this
     */
    public KnltbLocationSelection parentClubNot(long... value) {
        // Mirrors parentClub on the same parent_club__id column, but goes through addNotEquals.
        addNotEquals(getTableName() + "parent_club__id", toObjectArray(value));
        return this;
    }

}
