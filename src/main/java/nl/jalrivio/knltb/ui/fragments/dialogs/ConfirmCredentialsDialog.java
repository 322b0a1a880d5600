/*
 * Asks the signed-in member to confirm or edit their email and phone before going on. The inputs
 * are prefilled from the current member. On confirm, the inputs are validated and the code decides
 * which confirmation links to request from MemberManager. It then listens for a local broadcast
 * that reports completion. On success the new values go to the target fragment and the dialog
 * closes; on failure a toast is shown and the dialog stays open.
 */
package nl.jalrivio.knltb.ui.fragments.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.managers.MemberManager;
import nl.jalrivio.knltb.data.model.KnltbEmail;
import nl.jalrivio.knltb.data.model.KnltbMember;
import nl.jalrivio.knltb.data.model.KnltbPhone;
import nl.jalrivio.knltb.util.Tracking;
import nl.fenralix.gtm.helper.TagHelper;

public class ConfirmCredentialsDialog extends ReceiverDialogFragment {
    /**
     * Extras keys of the result Intent sent to the target fragment on success.
     */
    public static final String ARG_EMAIL = "arg_email";
    public static final String ARG_PHONE = "arg_phone";
    public static final String ARG_PHONE_CC = "arg_phone_cc";

    /**
     * Passed to every MemberManager send call and used as the broadcast filter; the completion
     * broadcast must carry this action to be handled.
     */
    private static final String ACTION_CONFIRMATION_COMPLETE = "action_confirmation_complete";
    /**
     * Sent with every phone request and echoed in the result, since the phone input itself holds a
     * local number.
     */
    private static final String COUNTRY_CODE_VALUE = "nl";

    @Bind(R.id.email)
    EditText emailView;
    @Bind(R.id.phone_input)
    EditText phoneInput;

    MemberManager mMemberManager = MemberManager.getInstance();
    private KnltbMember mCurrentUser;
    @Nullable
    private KnltbEmail mEmail;
    @Nullable
    private KnltbPhone mPhone;

    public static ConfirmCredentialsDialog newInstance() {
        ConfirmCredentialsDialog dialog = new ConfirmCredentialsDialog();

        // Cancel is passed as 0, so no cancel text is stored for this dialog.
        Bundle args = createArguments(R.string.login_check_label, R.string.login_check_ok_btn, 0,
                R.string.login_check_content);
        dialog.setArguments(args);
        return dialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMemberManager = MemberManager.getInstance();
        // The member is read once, at creation; onViewCreated requires it to be non-null.
        mCurrentUser = mMemberManager.getCurrentUser();

        // Back press and outside taps do not close it. It dismisses itself only on a confirm that
        // needs no verification, or on success.
        setCancelable(false);
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        if(dialog.getWindow() != null) {
            // requestFeature must run before the dialog gets its content, which DialogFragment
            // sets only after this method returns. It removes the window title, so the layout's
            // own title view is used.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_confirm_credentials, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(mCurrentUser == null) {
            throw new RuntimeException("Cannot modify: current user does not exist!");
        }

        // Both fields are shown even with no stored value, so the member can enter one against the
        // hint.
        mEmail = mCurrentUser.getFirstEmail();
        if(mEmail != null) {
            emailView.setText(mEmail.email);
        }
        emailView.setVisibility(View.VISIBLE);
        emailView.setHint(TagHelper.getString(R.string.login_check_mail_placeholder));

        mPhone = mCurrentUser.getFirstPhone();
        if(mPhone != null) {
            // A null stored number becomes an empty input. The "+31" prefix is rewritten to a
            // leading 0, for example "+31201234567" shows as "0201234567".
            String phoneLocal = mPhone.phoneNumber == null ? "" : mPhone.phoneNumber;
            if(phoneLocal.startsWith("+31")) {
                phoneLocal = phoneLocal.replaceFirst("^\\+31", "0");
            }
            phoneInput.setText(phoneLocal);
        }
        phoneInput.setVisibility(View.VISIBLE);
        phoneInput.setHint(TagHelper.getString(R.string.login_check_phone_placeholder));
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracking.sendView("jouw profiel/settings/change_settings");
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Runs after onViewCreated, so a saved email replaces the prefilled one. Only the email is
        // saved and restored here.
        if(savedInstanceState != null) {
            emailView.setText(savedInstanceState.getString("email"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("email", getNewEmailValue());
    }

    @Override
    public void onConfirmClicked() {
        // If validation fails, nothing is sent and the dialog stays open with the invalid fields
        // marked.
        if(validate()) {
            final String newPhone = getPhoneNumberFromInput();
            final String newEmail = getNewEmailValue();
            // A field needs verification when the member is flagged for it, or when a stored value
            // exists and differs from the input (a phone as shown, "+31" as "0"). With no stored
            // value, new input alone does not trigger it.
            boolean phoneVerificationRequired = mCurrentUser.isPhoneVerificationRequired() ||
                    (mPhone != null && !newPhone.equals(String.valueOf(mPhone.phoneNumber).replaceFirst("^\\+31", "0")));
            // The email is compared exactly and case-sensitively with the stored one.
            boolean emailVerificationRequired = mCurrentUser.isEmailVerificationRequired() ||
                    (mEmail != null && !mEmail.email.equals(newEmail));

            // The listener is registered before any request is sent, so a fast completion
            // broadcast is not missed. It is also registered when no verification is needed and
            // the dialog just dismisses.
            getBroadcastReceiverHelper().addLocalBroadcastListener(new IntentFilter(ACTION_CONFIRMATION_COMPLETE));

            // Both changes go in one combined call rather than two separate ones. The stored email
            // or phone object passed here can be null when only the member's flag required
            // verification.
            if(phoneVerificationRequired && emailVerificationRequired) {
                mMemberManager.sendConfirmationLinks(mEmail, newEmail, mPhone, newPhone, COUNTRY_CODE_VALUE, ACTION_CONFIRMATION_COMPLETE);
            } else if(phoneVerificationRequired) {
                mMemberManager.sendPhoneConfirmationLink(mPhone, newPhone, COUNTRY_CODE_VALUE, ACTION_CONFIRMATION_COMPLETE);
            } else if(emailVerificationRequired) {
                mMemberManager.sendEmailConfirmationLink(mEmail, newEmail, ACTION_CONFIRMATION_COMPLETE);
            } else {
                dismiss();
            }
        }
    }

    @NonNull
    private String getPhoneNumberFromInput() {
        // Returns the input as typed, in local form with no "+31" restored; the country code
        // travels separately.
        return phoneInput.getEditableText().toString();
    }

    @Override
    protected void onManagerBroadcast(Intent intent) {
        super.onManagerBroadcast(intent);

        // Broadcasts with any other action get only the parent's handling.
        if(ACTION_CONFIRMATION_COMPLETE.equals(intent.getAction())) {
            // A broadcast without the "success" extra counts as a failure.
            if(intent.getBooleanExtra("success", false)) {
                // Success reports RESULT_FIRST_USER, not RESULT_OK, with the new values to a
                // target, then dismisses.
                if(getTargetFragment() != null) {
                    Intent data = new Intent();
                    data.putExtra(ARG_EMAIL, getNewEmailValue());
                    data.putExtra(ARG_PHONE, getPhoneNumberFromInput());
                    data.putExtra(ARG_PHONE_CC, COUNTRY_CODE_VALUE);
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_FIRST_USER, data);
                }
                dismiss();
            } else {
                // The toast is skipped while the activity is gone or finishing. Either way the
                // dialog stays open, so the member can try again.
                if(getActivity() != null && !getActivity().isFinishing()) {
                    Toast.makeText(getContext(), TagHelper.getString(getContext(), R.string.general_error_content),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private String getNewEmailValue() {
        return emailView.getText().toString();
    }

    private boolean validate() {
        // find() looks for a match anywhere in the text, so input with extra characters around a
        // valid address still passes.
        boolean emailValid = Patterns.EMAIL_ADDRESS.matcher(getNewEmailValue()).find();
        if(!emailValid) {
            emailView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_input_full_error));
        }

        // An empty phone is rejected before the pattern is tried.
        boolean phoneValid = phoneInput.getEditableText() != null && phoneInput.getEditableText().length() > 0;
        if(phoneValid) {
            phoneValid = Patterns.PHONE.matcher(phoneInput.getEditableText().toString()).find();
        }
        if(!phoneValid) {
            phoneInput.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_input_full_error));
        }

        // Both checks always run first, so a single confirm marks every invalid field at once.
        return emailValid && phoneValid;
    }


}
