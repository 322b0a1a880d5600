/*
 * Logout confirmation overlay. Confirming reports RESULT_OK with no data to the target fragment,
 * sends a tracking event, and then lets the base class close the dialog.
 */
package nl.jalrivio.knltb.ui.fragments.dialogs;

import android.app.Activity;
import android.os.Bundle;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.util.Tracking;

public class LogoutPromptDialog extends OverlayDialogFragment {

    public static LogoutPromptDialog create() {
        final LogoutPromptDialog fragment = new LogoutPromptDialog();
        // Only the four texts are added here; OverlayDialogFragment's cancelable and
        // dismiss-on-outside flags are not set by this method.
        final Bundle args = createArguments(R.string.logout_question_title, R.string.logout_question_affirmative, R.string.logout_question_negative, R.string.logout_question_body);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onConfirmClicked() {
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);

            // The logout event is sent only when a target fragment has received the result.
            Tracking.sendEvent("authentication", "logged out", "");
        }

        super.onConfirmClicked();
    }
}
