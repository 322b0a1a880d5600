/*
 * Declares, through annotations, how a club dashboard relates to other records: one KnltbClub on
 * the many-to-one side, and lists of news items, events and members on the one-to-many side. Every
 * relation names parentClubDashboard as its foreignVar. A separately held club member, which has
 * no @Column, sits beside them. Plain getters and setters expose part of these fields.
 */
package nl.jalrivio.knltb.data.model;

import java.util.List;

import nl.fenralix.datalayerlib.base.AbstractSkeleton;
import nl.fenralix.datalayerlib.database.annotations.Column;
import nl.fenralix.datalayerlib.database.annotations.ForeignKey;
import nl.fenralix.datalayerlib.database.annotations.Table;

/**
 * Helper-class that specifies the model this dummy-class will work on!
 *
 */
@Table
class KnltbClubDashboardSkeleton extends AbstractSkeleton {


    /**
     * The single relation here is many-to-one; every other annotated field is a one-to-many list.
     */
    @Column
    @ForeignKey(foreignVar = "parentClubDashboard", type = ForeignKey.Relationship.manyToOne)
    public KnltbClub club;

    @Column
    @ForeignKey(foreignVar = "parentClubDashboard", type = ForeignKey.Relationship.oneToMany)
    public List<KnltbNewsItem> clubNews;

    /**
     * This has the same element type and foreignVar as clubNews, so the two lists are told apart
     * only by their field names.
     */
    @Column
    @ForeignKey(foreignVar = "parentClubDashboard", type = ForeignKey.Relationship.oneToMany)
    public List<KnltbNewsItem> federationNews;

    @Column
    @ForeignKey(foreignVar = "parentClubDashboard", type = ForeignKey.Relationship.oneToMany)
    public List<KnltbEvent> federationEvents;

    @Column
    @ForeignKey(foreignVar = "parentClubDashboard", type = ForeignKey.Relationship.oneToMany)
    public List<KnltbEvent> clubEvents;

    @Column
    @ForeignKey(foreignVar = "parentClubDashboard", type = ForeignKey.Relationship.oneToMany)
    public List<KnltbMember> buddies;

    private KnltbMember mClubMember;

    public KnltbMember getClubMember() {
        return mClubMember;
    }

    public void setClubMember(KnltbMember clubMember) {
        mClubMember = clubMember;
    }

    public List<KnltbMember> getBuddies() {
        return buddies;
    }

    public void setBuddies(List<KnltbMember> buddies) {
        this.buddies = buddies;
    }

    public List<KnltbNewsItem> getClubNews() {
        return clubNews;
    }

    public void setClubNews(List<KnltbNewsItem> clubNews) {
        this.clubNews = clubNews;
    }

    public List<KnltbEvent> getFederationEvents() {
        return federationEvents;
    }

    public List<KnltbNewsItem> getFederationNews() {
        return federationNews;
    }

}
