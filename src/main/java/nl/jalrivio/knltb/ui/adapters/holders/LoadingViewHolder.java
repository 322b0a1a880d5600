package nl.jalrivio.knltb.ui.adapters.holders;

import android.view.View;

/**
 * The progress row shown while the next page loads.
 */
public class LoadingViewHolder extends BaseViewHolder {

    public LoadingViewHolder(View itemView) {
        super(itemView);
    }
}
