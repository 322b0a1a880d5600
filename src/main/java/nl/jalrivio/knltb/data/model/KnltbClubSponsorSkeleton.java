/*
 * Declares the sponsor table's columns as annotated fields, plus a table-level uniqueness rule on
 * id. addAttachment fulfils the AssetParser.Model contract by copying an attachment's source URL
 * into imageUrl.
 */
package nl.jalrivio.knltb.data.model;

import java.util.Date;

import nl.jalrivio.knltb.data.network.typeadapters.parsers.AssetParser;
import nl.fenralix.datalayerlib.base.AbstractSkeleton;
import nl.fenralix.datalayerlib.database.annotations.Column;
import nl.fenralix.datalayerlib.database.annotations.Constraint;
import nl.fenralix.datalayerlib.database.annotations.Table;

/**
 * This class represents a Sponsor.
 */
@Table
public class KnltbClubSponsorSkeleton extends AbstractSkeleton implements AssetParser.Model {

    /**
     * ON CONFLICT REPLACE makes SQLite delete the existing row when a row with the same id is
     * inserted, so storing a sponsor again replaces the old row instead of failing.
     */
    @Constraint
    public static final String UNIQUE_CLUB = "UNIQUE (id) ON CONFLICT REPLACE";

    @Column
    public String id;

    @Column
    public Date insertedAt;

    @Column
    public Date updatedAt;

    @Column
    public String tier;

    @Column
    public String person;

    @Column
    public String company;

    @Column
    public String urlLink;

    @Column
    public String description;

    /**
     * A primitive int, so a sponsor without a sort order holds 0.
     */
    @Column
    public int sortOrder;

    @Column
    public String imageUrl;

    @Override
    public void addAttachment(KnltbAttachment attachment) {
        // Each call overwrites imageUrl, so when several attachments are added the last one wins.
        imageUrl = attachment.sourceUrl;
    }
}
