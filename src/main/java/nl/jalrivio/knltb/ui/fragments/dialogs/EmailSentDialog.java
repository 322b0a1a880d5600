package nl.jalrivio.knltb.ui.fragments.dialogs;

import android.content.Context;
import android.os.Bundle;

import nl.jalrivio.knltb.R;

public class EmailSentDialog extends ReceiverDialogFragment {

    public static EmailSentDialog newInstance(Context context) {
        EmailSentDialog dialog = new EmailSentDialog();

        // Cancel 0 leaves out the cancel text. Only title, confirm and content are passed.
        Bundle args = createArguments(
                R.string.login_mailsent_label,
                R.string.login_mailsent_ok_btn,
                0,
                R.string.login_mailsent_content);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected void onConfirmClicked() {
        super.onConfirmClicked();
    }

}
