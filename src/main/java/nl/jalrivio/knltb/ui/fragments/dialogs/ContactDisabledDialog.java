/*
 * Shows a message with a send-request button that opens the settings screen and a cancel button.
 * No title is passed.
 */
package nl.jalrivio.knltb.ui.fragments.dialogs;

import android.os.Bundle;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.activities.SettingsActivity;

public class ContactDisabledDialog extends OverlayDialogFragment {

    public static ContactDisabledDialog create() {
        ContactDisabledDialog dialog = new ContactDisabledDialog();

        Bundle args = createArguments(0, R.string.send_request_btn, R.string.send_request_cancel_btn, R.string.send_request_content);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    protected void onConfirmClicked() {
        // The inherited confirm handling runs first, then SettingsActivity is started from the
        // dialog's context.
        super.onConfirmClicked();

        SettingsActivity.start(getContext());
    }
}
