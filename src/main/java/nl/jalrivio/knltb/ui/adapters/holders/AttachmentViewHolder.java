/*
 * Shows one attachment's caption and size. A tap on the row forwards the attachment to the
 * listener's openAttachment, and a tap on the download button forwards it to downloadAttachment.
 * Both use whatever attachment and listener the last bind set.
 */
package nl.jalrivio.knltb.ui.adapters.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.model.KnltbAttachment;

public class AttachmentViewHolder extends BaseViewHolder {
    @Bind(R.id.name)
    TextView nameView;
    @Bind(R.id.size)
    TextView sizeView;
    private KnltbAttachment mAttachment;
    private OnItemClickListener mOnItemClickListener;

    public AttachmentViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(KnltbAttachment attachment, OnItemClickListener onClickListener) {
        mAttachment = attachment;
        // A null caption shows "No Name" and a null size shows an empty string, so missing fields
        // never render as "null".
        nameView.setText(attachment.caption == null ? "No Name" : attachment.caption);
        sizeView.setText(attachment.size == null ? "" : attachment.size);
        mOnItemClickListener = onClickListener;
    }

    @OnClick(R.id.attachment)
    public void onClick() {
        // With no listener bound, taps are ignored.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.openAttachment(mAttachment);
        }
    }

    @OnClick(R.id.download)
    public void onDownloadClick() {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.downloadAttachment(mAttachment);
        }
    }

    public interface OnItemClickListener {
        void downloadAttachment(KnltbAttachment attachment);

        void openAttachment(KnltbAttachment attachment);
    }
}
