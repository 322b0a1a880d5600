/*
 * Builds an overlay dialog with a title, content and a single confirm button saying reservations
 * are unavailable. Cancel is passed as 0, so no cancel text is stored.
 */
package nl.jalrivio.knltb.ui.fragments.dialogs;

import nl.jalrivio.knltb.R;

public class BookingsUnavailableDialog extends OverlayDialogFragment {

    public static BookingsUnavailableDialog create() {
        BookingsUnavailableDialog dialog = new BookingsUnavailableDialog();
        dialog.setArguments(createArguments(R.string.reservation_feature_unavailable_label,
                R.string.reservation_feature_unavailable_btn,
                0,
                R.string.reservation_feature_unavailable_content));
        return dialog;
    }

}
