/*
 * Declares the fields of a location record through annotations that the data layer library reads,
 * with one-to-many lists of addresses, attachments, emails, links and phones, each pointing back
 * through parentLocation. As an AssetParser.Model it also receives parsed attachments and keeps
 * only a logo URL from them.
 */
package nl.jalrivio.knltb.data.model;

import java.util.List;

import nl.jalrivio.knltb.data.network.typeadapters.parsers.AssetParser;
import nl.fenralix.datalayerlib.base.AbstractSkeleton;
import nl.fenralix.datalayerlib.database.annotations.Column;
import nl.fenralix.datalayerlib.database.annotations.ForeignKey;
import nl.fenralix.datalayerlib.database.annotations.Table;

@Table(createLoader = true)
class KnltbLocationSkeleton extends AbstractSkeleton implements AssetParser.Model {
    @Column(flags = 1)
    public String id;

    @Column
    public String name;

    @Column
    public String subName;

    @Column
    public String parentClubId;

    @Column(flags = 16)
    public String logo;

    @Column
    @ForeignKey(type = ForeignKey.Relationship.oneToMany, foreignVar = "parentLocation")
    public List<KnltbAddress> addresses;

    @Column
    @ForeignKey(type = ForeignKey.Relationship.oneToMany, foreignVar = "parentLocation")
    public List<KnltbAttachment> assets;

    @Column
    @ForeignKey(type = ForeignKey.Relationship.oneToMany, foreignVar = "parentLocation")
    public List<KnltbEmail> emails;

    @Column
    @ForeignKey(type = ForeignKey.Relationship.oneToMany, foreignVar = "parentLocation")
    public List<KnltbLink> links;

    @Column
    @ForeignKey(type = ForeignKey.Relationship.oneToMany, foreignVar = "parentLocation")
    public List<KnltbPhone> phones;

    @Override
    public void addAttachment(KnltbAttachment attachment) {
        // "logo".equals tolerates a null usage. Attachments with any other usage are ignored, and
        // when several logo attachments arrive, the last one's sourceUrl wins.
        if("logo".equals(attachment.usage)) {
            logo = attachment.sourceUrl;
        }
    }
}
