/*
 * Declares, through @Table and @Column, the stored fields of a link row, namely id,
 * linkDescription, name, service, sortOrder and url, from which the knltb_link model is described.
 */
package nl.jalrivio.knltb.data.model;

import nl.fenralix.datalayerlib.base.AbstractSkeleton;
import nl.fenralix.datalayerlib.database.annotations.Column;
import nl.fenralix.datalayerlib.database.annotations.Table;

@Table
class KnltbLinkSkeleton extends AbstractSkeleton {
    @Column
    public String id;

    @Column
    public String linkDescription;

    @Column
    public String name;

    @Column
    public String service;

    @Column
    public int sortOrder;

    @Column
    public String url;
}
