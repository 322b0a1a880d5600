/*
 * Shows a dialog, which the user cannot cancel, saying that an email or phone verification has
 * expired, with one button to resend it and one to change the details. The factories store the
 * type, the id and the filled-in text in the arguments, and onCreate reads them back. Confirm
 * registers a local broadcast filter and then asks MemberManager to resend a link to the current
 * user's first email or phone. A successful broadcast shows a "sent" overlay and dismisses this
 * dialog, while cancel swaps in ConfirmCredentialsDialog.
 */
package nl.jalrivio.knltb.ui.fragments.dialogs;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.managers.MemberManager;
import nl.jalrivio.knltb.data.model.KnltbEmail;
import nl.jalrivio.knltb.data.model.KnltbPhone;
import nl.fenralix.gtm.helper.TagHelper;

public class VerificationExpiredDialog extends OverlayDialogFragment {

    /**
     * The same string serves as the broadcast filter and as the action handed to MemberManager, so
     * the result of a send matches this dialog's listener.
     */
    private static final String ACTION_CONFIRMATION_SENT = "action_confirmation_sent";
    /**
     * Stored under the "type" argument and used by both switches to choose between the phone and
     * email paths.
     */
    private static final int TYPE_PHONE = 0;
    private static final int TYPE_EMAIL = 1;
    private final MemberManager mMemberManager = MemberManager.getInstance();
    private @Type
    int mType;
    private String mId;

    /**
     * The "[emailadres]" placeholder in the content text is replaced with the given address before
     * the dialog is built.
     */
    public static VerificationExpiredDialog forEmail(KnltbEmail mail) {
        String text = TagHelper.getString(R.string.login_expired__content).replace("[emailadres]", mail.email);
        return newInstance(TYPE_EMAIL, mail.id, text);
    }

    /**
     * Same as forEmail, but the "[telefoonnummer]" placeholder is filled with the phone number.
     */
    public static VerificationExpiredDialog forPhone(KnltbPhone phone) {
        String text = TagHelper.getString(R.string.login_expired_phone_content).replace("[telefoonnummer]", phone.phoneNumber);
        return newInstance(TYPE_PHONE, phone.id, text);
    }

    @NonNull
    private static VerificationExpiredDialog newInstance(int type, String id, String text) {
        // Builds the parent's argument bundle from the title, the resend and change-info button
        // labels, and the content text.
        Bundle args = createArguments(
                TagHelper.getString(R.string.login_expired_label),
                TagHelper.getString(R.string.login_expired_sentagain_btn),
                TagHelper.getString(R.string.login_expired_changeinfo_btn),
                text);
        // The extra keys go into the same bundle, so onCreate can read the type and id from the
        // fragment's arguments.
        args.putInt("type", type);
        args.putString("id", id);

        VerificationExpiredDialog fragment = new VerificationExpiredDialog();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back presses and outside touches do not close the dialog, so it only leaves through one
        // of its buttons.
        setCancelable(false);
        mType = getArguments().getInt("type");
        mId = getArguments().getString("id");
    }

    @SuppressWarnings("WeakerAccess") // Called from parent class.
    @Override
    protected void onConfirmClicked() {
        mMemberManager.getCurrentUser();

        // Only the two known types do anything; any other stored value makes confirm a no-op.
        switch (mType) {
            case TYPE_EMAIL:
                // The filter is registered before the send, so the result broadcast cannot arrive
                // before the listener is in place.
                getBroadcastReceiverHelper().addLocalBroadcastListener(new IntentFilter(ACTION_CONFIRMATION_SENT));
                mMemberManager.sendEmailConfirmationLink(getFirstEmail(), ACTION_CONFIRMATION_SENT);
                break;
            case TYPE_PHONE:
                getBroadcastReceiverHelper().addLocalBroadcastListener(new IntentFilter(ACTION_CONFIRMATION_SENT));
                mMemberManager.sendPhoneConfirmationLink(getFirstPhone(), ACTION_CONFIRMATION_SENT);
                break;
        }
    }

    /**
     * Throws a RuntimeException with no message when the current user has no email, which crashes
     * both confirm and showSuccess.
     */
    @NonNull
    private KnltbEmail getFirstEmail() {
        KnltbEmail email = mMemberManager.getCurrentUser().getFirstEmail();
        if (email == null) {
            throw new RuntimeException();
        }
        return email;
    }

    @NonNull
    private KnltbPhone getFirstPhone() {
        KnltbPhone phone = mMemberManager.getCurrentUser().getFirstPhone();
        if (phone == null) {
            throw new RuntimeException();
        }
        return phone;
    }

    @Override
    protected void onManagerBroadcast(Intent intent) {
        super.onManagerBroadcast(intent);
        // Both the matching action and a "success" extra of true are needed; a failed send, or one
        // with no extra, leaves the dialog open.
        if (ACTION_CONFIRMATION_SENT.equals(intent.getAction()) && intent.getBooleanExtra("success", false)) {
            // Runs before dismiss, while this fragment still supplies the fragment manager the new
            // overlay is shown on.
            showSuccess();
            dismiss();
        }
    }

    private void showSuccess() {
        switch (mType) {
            case TYPE_EMAIL:
                String mailText = TagHelper.getString(R.string.login_mailsent_content).replace("[emailadres]", getFirstEmail().email);
                // Passes null for the second button label, with no tag.
                OverlayDialogFragment.create(TagHelper.getString(R.string.login_mailsent_label), TagHelper.getString(R.string.login_mailsent_ok_btn), null, mailText).show(getFragmentManager(), null);
                break;
            case TYPE_PHONE:
                String text = TagHelper.getString(R.string.login_textsent_content).replace("[telefoonnummer]", getFirstPhone().phoneNumber);
                // The phone case reuses the mail-sent title and button strings; only the content
                // text differs.
                OverlayDialogFragment.create(TagHelper.getString(R.string.login_mailsent_label), TagHelper.getString(R.string.login_mailsent_ok_btn), null, text).show(getFragmentManager(), null);
                break;
        }
    }

    @Override
    protected void onCancelClicked() {
        super.onCancelClicked();

        // Cancel replaces this dialog with ConfirmCredentialsDialog rather than just closing it. It
        // takes over this dialog's tag, by which MainActivity sees that one is showing.
        ConfirmCredentialsDialog.newInstance().show(getFragmentManager(), getTag());
        dismiss();
    }

    /**
     * A marker annotation on mType that declares no elements, so the compiler does not restrict
     * which ints the field takes.
     */
    public @interface Type {
    }
}
