/*
 * Abstract base for buddy preference list adapters; it only keeps the inflater and the preference
 * controller as protected fields, which subclasses use to build and bind their rows.
 */
package nl.jalrivio.knltb.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import nl.jalrivio.knltb.ui.controller.BuddyPreferenceController;

public abstract class BuddyPreferenceAdapter<ViewHolder extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<ViewHolder> {

    protected LayoutInflater mInflater;
    protected BuddyPreferenceController mBuddyPreferenceController;

    public BuddyPreferenceAdapter(LayoutInflater layoutInflater, BuddyPreferenceController buddyPreferenceController) {
        this.mInflater = layoutInflater;
        this.mBuddyPreferenceController = buddyPreferenceController;
    }

}
