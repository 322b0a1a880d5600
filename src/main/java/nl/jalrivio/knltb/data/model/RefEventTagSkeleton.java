/*
 * Declares the ref_event_tag table: an event column holding a one-to-one foreign key whose rows
 * are removed with the event (CASCADE), plus tag text and integer page and sortOrder columns.
 */
package nl.jalrivio.knltb.data.model;

import nl.fenralix.datalayerlib.base.AbstractSkeleton;
import nl.fenralix.datalayerlib.database.annotations.Column;
import nl.fenralix.datalayerlib.database.annotations.ForeignKey;
import nl.fenralix.datalayerlib.database.annotations.Table;

@Table
public class RefEventTagSkeleton extends AbstractSkeleton {

    @Column
    @ForeignKey(type = ForeignKey.Relationship.oneToOne, deleteRule = ForeignKey.ActionRule.CASCADE)
    public KnltbEvent event;

    @Column
    public String tag;

    @Column
    public int page;

    @Column
    public int sortOrder;
}
