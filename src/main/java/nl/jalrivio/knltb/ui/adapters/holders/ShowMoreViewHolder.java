package nl.jalrivio.knltb.ui.adapters.holders;

import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import nl.jalrivio.knltb.KnltbApp;
import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.listeners.OnShowMoreClickListener;

/**
 * A "show more" row: one label (id title) with the GTM text; a tap calls the listener.
 */
public class ShowMoreViewHolder extends BaseViewHolder {
    private final TextView titleView;

    public ShowMoreViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.title);
    }

    /**
     * Without a listener the row's own click listener is left as it is (the contact row gets one
     * from its adapter).
     */
    public void bind(@StringRes int label, @Nullable final OnShowMoreClickListener listener) {
        titleView.setText(KnltbApp.getGtmString(label));
        if (listener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onShowMoreClicked();
                }
            });
        }
    }
}
