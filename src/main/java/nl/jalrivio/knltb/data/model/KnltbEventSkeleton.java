/*
 * Holds the stored fields of an event: plain columns, one-to-many lists of organizers and
 * attachments, a many-to-many tag list, and start and end times. The times are stored as
 * epoch-millisecond longs, with Date objects cached beside them. The date setters write both forms
 * at once. The getters rebuild the Date whenever the long no longer matches it, for example after
 * the long was set directly. The body is returned either as given or parsed from HTML, depending
 * on bodyMimeType.
 */
package nl.jalrivio.knltb.data.model;

import android.text.Html;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import nl.fenralix.datalayerlib.base.AbstractSkeleton;
import nl.fenralix.datalayerlib.database.annotations.Column;
import nl.fenralix.datalayerlib.database.annotations.ForeignKey;
import nl.fenralix.datalayerlib.database.annotations.Table;

@Table(createLoader = true)
class KnltbEventSkeleton extends AbstractSkeleton {

    @Column(flags = 1)
    public String id;

    @Column
    public String parentClubId;

    @Column
    public String title;

    @Column
    public int numberOfHelpers;

    @Column
    public String location;

    @Column
    @ForeignKey(foreignVar = "parentEvent", type = ForeignKey.Relationship.oneToMany)
    public List<KnltbMember> organizers;

    @Column
    public int numLocations;

    @Column
    public int numAttachments;

    @Column
    @ForeignKey(foreignVar = "parentEvent", type = ForeignKey.Relationship.oneToMany)
    public List<KnltbAttachment> attachments;

    @Column(flags = 16)
    public Boolean addedToMyEvents;

    @Column(flags = 16)
    public Integer clubDashboardSortOrder;

    @Column(flags = 8)
    public boolean memberDashboard;

    @Column(flags = 16)
    public Boolean clubDashboardEvent;

    @Column
    public String bodyMimeType;

    @Column
    public String bodyContent;

    public List<String> tagIds;

    @Column
    @ForeignKey(foreignVar = "events", type = ForeignKey.Relationship.manyToMany)
    public List<KnltbEventType> tags;

    @Column
    public long startAt;
    private Date mStartAt;

    @Column
    public long endAt;
    private Date mEndAt;

    public void setStartAt(Date startAt) {
        this.mStartAt = startAt;
        // A null date stores 0L, so a later getStartAt() returns a Date at epoch 0 rather than
        // null.
        this.startAt = startAt != null ? startAt.getTime() : 0L;
    }

    public void setEndAt(Date endAt) {
        this.mEndAt = endAt;
        this.endAt = endAt != null ? endAt.getTime() : 0L;
    }

    /**
     * Either returns the clear-text body, or if it was set to text/html formatted text
     * @return the clear-text body or html formatted text depending on mime-type
     */
    public CharSequence getBodyContent() {
        // Any other mime type, including a null one, returns bodyContent unchanged as a plain
        // string.
        return "text/html".equals(bodyMimeType) ? Html.fromHtml(bodyContent) : bodyContent;
    }

    public Date getStartAt() {
        // This rebuilds the cache when the long field was changed directly. For example, if
        // startAt is 1000 while mStartAt holds 500, a new Date(1000) replaces it.
        if (mStartAt == null || mStartAt.getTime() != startAt) {
            mStartAt = new Date(startAt);
        }
        return mStartAt;
    }

    public Date getEndAt() {
        if (mEndAt == null || mEndAt.getTime() != endAt) {
            mEndAt = new Date(endAt);
        }
        return mEndAt;
    }

    /**
     * Replace the attachments with the contents of a map of attachment lists
     * @param attachments map whose lists are flattened into the attachments
     */
    public void setAttachments(Map<String, List<KnltbAttachment>> attachments) {
        // A null map leaves the current attachments and count untouched.
        if (attachments != null) {
            // The capacity is the number of map keys, not the total number of attachments; the
            // list grows as the values are added.
            this.attachments = new ArrayList<>(attachments.size());
            for (List<KnltbAttachment> knltbAttachments : attachments.values()) {
                this.attachments.addAll(knltbAttachments);
            }
            // The count is the flattened total. A map with two lists of 3 and 2 attachments gives
            // numAttachments 5.
            this.numAttachments = this.attachments.size();
        }
    }

}
