/*
 * Reacts to taps in an attachment list. Opening hands the attachment's source URL to whichever app
 * handles a view intent. Downloading queues the URL with the system download manager and then
 * records a tracking event with the caption.
 */
package nl.jalrivio.knltb.ui.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import nl.jalrivio.knltb.data.model.KnltbAttachment;
import nl.jalrivio.knltb.ui.adapters.AttachmentsAdapter;
import nl.jalrivio.knltb.util.Tracking;

public class AttachmentClickHandler implements AttachmentsAdapter.OnItemClickListener {
    private Fragment mFragment;

    public AttachmentClickHandler(Fragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void openAttachment(KnltbAttachment attachment) {
        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(attachment.sourceUrl)));
    }

    @Override
    public void downloadAttachment(KnltbAttachment attachment) {
        // The notification stays visible while the download runs and after it completes. The
        // caption becomes its title, and the MIME type tells other apps how to open the file.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(attachment.sourceUrl))
                .setTitle(attachment.caption)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setMimeType(attachment.mimeType);

        DownloadManager manager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
        Tracking.sendEvent("event", "download attachment", attachment.caption);
    }

    /**
     * Resolved from the fragment on every call rather than stored, so it reflects whatever context
     * the fragment currently has.
     */
    public Context getContext() {
        return mFragment.getContext();
    }
}
