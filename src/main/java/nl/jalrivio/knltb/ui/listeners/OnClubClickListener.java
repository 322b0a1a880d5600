/*
 * Callback that passes on which club the user tapped.
 */
package nl.jalrivio.knltb.ui.listeners;

import nl.jalrivio.knltb.data.model.KnltbClub;

public interface OnClubClickListener {
    void onClubClicked(KnltbClub club);
}
