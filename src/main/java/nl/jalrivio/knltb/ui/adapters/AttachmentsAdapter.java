/*
 * Shows a list of attachments, one row each. setAttachments replaces the list and redraws
 * everything, and each bind hands the row its attachment plus the shared click listener.
 */
package nl.jalrivio.knltb.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.model.KnltbAttachment;
import nl.jalrivio.knltb.ui.adapters.holders.AttachmentViewHolder;

public class AttachmentsAdapter extends RecyclerView.Adapter<AttachmentViewHolder> {

    private Context mContext;
    private List<KnltbAttachment> mAttachments;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Adds no methods to the holder's listener, so an implementation can be passed straight to
     * each holder.
     */
    public interface OnItemClickListener extends AttachmentViewHolder.OnItemClickListener {
    }

    public AttachmentsAdapter(Context context, OnItemClickListener onItemClickListener) {
        mContext = context;
        mOnItemClickListener = onItemClickListener;
    }

    public void setAttachments(List<KnltbAttachment> attachments) {
        // Stored as given; a null list is allowed and shows no rows.
        mAttachments = attachments;
        notifyDataSetChanged();
    }

    @Override
    public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_attachment, parent, false);
        return new AttachmentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AttachmentViewHolder holder, int position) {
        // Only reached with a non-null list, since getItemCount reports zero rows while the list
        // is null.
        KnltbAttachment attachment = mAttachments.get(position);
        holder.bind(attachment, mOnItemClickListener);
    }

    @Override
    public int getItemCount() {
        return mAttachments != null ? mAttachments.size() : 0;
    }
}
