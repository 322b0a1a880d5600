/*
 * Builds the prompt's arguments with string resource ids for the title and the two buttons. It
 * passes 0 for the content resource and puts the number in as the content text. A second copy of
 * the number goes under its own key for the confirm handler.
 */
package nl.jalrivio.knltb.ui.fragments.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import nl.jalrivio.knltb.R;

/**
 * Asks before calling a phone number; confirming opens the dialer with the number filled in.
 */
public class MakeCallPromptDialog extends OverlayDialogFragment {
    private static final String ARG_PHONE_NUMBER = "arg_phone_number";

    public static MakeCallPromptDialog create(String phoneNumber) {
        final Bundle args = createArguments(R.string.club_contact_call_popup_label,
                R.string.club_contact_call_popup_confirm_btn, R.string.club_contact_call_popup_decline_btn, 0);
        // The number itself is the content text.
        args.putString(ARG_CONTENT_TEXT, phoneNumber);
        args.putString(ARG_PHONE_NUMBER, phoneNumber);
        args.putBoolean(ARG_DISMISS_ON_CLICK_OUTSIDE, true);
        args.putBoolean(ARG_CANCELABLE, true);

        final MakeCallPromptDialog fragment = new MakeCallPromptDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onConfirmClicked() {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", getArguments().getString(ARG_PHONE_NUMBER), null)));
        super.onConfirmClicked();
    }
}
