/*
 * Describes the news-item table through annotations read by the data layer and implements
 * NewsTypeParser.Model. setAttachments takes attachments grouped by key and picks a preview image
 * from the first photo or, when there is no photo key, requests a video preview whose callback
 * writes it to the row's photo column. It then flattens all groups into attachments and counts the
 * documents. ensureAttachments splits attachments by usage into document and photo/video lists,
 * which the getters build on first use.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentValues;
import android.support.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nl.jalrivio.knltb.KnltbApp;
import nl.jalrivio.knltb.data.network.typeadapters.parsers.NewsTypeParser;
import nl.fenralix.datalayerlib.base.AbstractSkeleton;
import nl.fenralix.datalayerlib.database.annotations.Column;
import nl.fenralix.datalayerlib.database.annotations.ForeignKey;
import nl.fenralix.datalayerlib.database.annotations.Table;

@Table(createLoader = true)
class KnltbNewsItemSkeleton extends AbstractSkeleton implements NewsTypeParser.Model {

    /**
     * The type constants are distinct bits, so OR-ing them keeps each one recoverable; for example
     * 1 | 4 = 5.
     */
    public static final int TYPE_DASHBOARD = 1;
    public static final int TYPE_CLUB = 2;
    public static final int TYPE_FEDERATION = 4;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}

    @Column(flags = 1)
    public String id;

    @Column
    public long insertedAt;

    @Column
    public long updatedAt;

    @Column
    public long publishedAt;

    @Column
    public String title;

    @Column
    public String byline;

    @Column
    public String leadMimeType;

    @Column
    public String leadContent;

    @Column
    public String bodyMimeType;

    @Column
    public String bodyContent;

    @Column(
            flags = 16
    )
    public String photo;

    @Column
    public String sourceUrl;

    @Column
    public String language;

    @Column
    public String copyright;

    @Column(
            flags = 16
    )
    public Integer clubDashboardSortOrder;

    @Column(
            flags = 16
    )
    public Boolean federationNews;

    @Column(
            flags = 16
    )
    public Integer federationNewsPage;

    @Column(
            flags = 16
    )
    public Integer federationNewsSortOrder;

    @Column(
            flags = 16
    )
    public Boolean dashboardNews;

    @Column(
            flags = 16
    )
    public Boolean clubNews;

    @Column(
            flags = 16
    )
    public Integer clubNewsPage;

    @Column(
            flags = 16
    )
    public Integer clubNewsSortOrder;

    @Column
    public int numAttachments;

    /**
     * The ForeignKey annotation declares a one-to-many link that the attachment side refers back
     * to through parentNewsItem.
     */
    @Column
    @ForeignKey(
            foreignVar = "parentNewsItem",
            type = ForeignKey.Relationship.oneToMany
    )
    public List<KnltbAttachment> attachments;

    /**
     * Both lists are derived from attachments by ensureAttachments and stay null until it runs
     * with non-null attachments.
     */
    private List<KnltbAttachment> documentAttachments;
    private List<KnltbAttachment> photoVideoAttachments;

    public void setAttachments(Map<String, List<KnltbAttachment>> attachmentsMap) {
        // An empty map leaves every field untouched, including earlier attachments and
        // numAttachments; a null map throws NullPointerException here.
        if (attachmentsMap.size() == 0) {
            return;
        }

        attachments = new ArrayList<>(10);

        // A photo key takes precedence, so the video branch is skipped even when the photo list is
        // empty, and only the first photo's sourceUrl is used.
        if (attachmentsMap.containsKey("photo")) {
            List<KnltbAttachment> photos = attachmentsMap.get("photo");

            if (photos.size() > 0) {
                photo = photos.get(0).sourceUrl;
            }
        } else if (attachmentsMap.containsKey("video")) {
            List<KnltbAttachment> videos = attachmentsMap.get("video");
            if (videos.size() > 0) {
                // The callback captures id and sourceUrl as they are at this moment, so id has to
                // be set before setAttachments runs for the later update to find the row.
                KnltbAttachment.getVideoUrl(videos.get(0).sourceUrl, videos.get(0).mimeType,
                        new VideoPreviewCallback(id, sourceUrl));
            }
        }

        // Every group, including keys other than photo and video, is flattened into attachments in
        // the map's key-iteration order.
        for (String key : attachmentsMap.keySet()) {
            for (KnltbAttachment attachment : attachmentsMap.get(key)) {
                attachments.add(attachment);
            }
        }

        ensureAttachments();
        // Only document-usage attachments are counted; for example two photos and one document
        // give 1.
        numAttachments = documentAttachments.size();
    }

    @NonNull
    public List<KnltbAttachment> getDocumentAttachments() {
        // Builds both split lists on first call; while attachments is null they stay null and so
        // does the result.
        if (documentAttachments == null) {
            ensureAttachments();
        }
        return documentAttachments;
    }

    public List<KnltbAttachment> getPhotoVideoAttachments() {
        if (photoVideoAttachments == null) {
            ensureAttachments();
        }
        return photoVideoAttachments;
    }

    // Splits the attachments into documents and photos/videos.
    private void ensureAttachments() {
        // Attachments whose usage is none of document, photo or video land in neither list, and
        // each call rebuilds both lists from scratch.
        if (attachments != null) {
            documentAttachments = new ArrayList<>(attachments.size());
            photoVideoAttachments = new ArrayList<>(attachments.size());
            for (KnltbAttachment attachment : attachments) {
                if ("document".equals(attachment.usage)) {
                    documentAttachments.add(attachment);
                } else if ("video".equals(attachment.usage) || "photo".equals(attachment.usage)) {
                    photoVideoAttachments.add(attachment);
                }
            }
        }
    }

    private static class VideoPreviewCallback implements
                                                     KnltbAttachmentSkeleton.VideoPreviewCallback {

        String newsItemId;
        String sourceUrl;

        public VideoPreviewCallback(String newsItemId, String sourceUrl) {

            this.newsItemId = newsItemId;
            this.sourceUrl = sourceUrl;
        }

        // Stores the video preview as the news item's photo.
        @Override
        public void onVideoPreviewReady(String sourceUrl, String videoUrl) {
            // Matches rows on the string id column rather than _id, so every row with that id gets
            // the video URL as its photo, written through the app-wide ContentResolver.
            ContentValues cv = new ContentValues();
            cv.put("photo", videoUrl);
            KnltbApp.getAppContext().getContentResolver().update(KnltbNewsItemColumns.CONTENT_URI,
                    cv, "id=?", new String[] { newsItemId });
        }
    }
}
