package nl.jalrivio.knltb.ui.fragments.dialogs;

import android.content.Context;
import android.os.Bundle;

import nl.jalrivio.knltb.R;

public class EmailSentDialog extends ReceiverDialogFragment {

    public static EmailSentDialog newInstance(Context context) {
        EmailSentDialog dialog = new EmailSentDialog();

        // Cancel and content 0 leave out their texts: the reset knows no address to fill into
        // login_mailsent_content. Only title and confirm are passed.
        Bundle args = createArguments(
                R.string.login_mailsent_label,
                R.string.login_mailsent_ok_btn,
                0,
                0);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected void onConfirmClicked() {
        super.onConfirmClicked();
    }

}
