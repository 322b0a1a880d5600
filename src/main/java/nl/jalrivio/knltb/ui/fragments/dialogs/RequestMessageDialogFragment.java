/*
 * Overlay for sending a buddy request with a typed message to another member. The member's id and
 * name travel in the arguments, and onViewCreated puts the name into the content text. Confirming
 * disables the input, starts listening for the member_message broadcast and enqueues the request.
 * onManagerBroadcast then re-enables the input and either shows a confirmation overlay and closes
 * this dialog, or shows an error overlay and leaves this one open.
 */
package nl.jalrivio.knltb.ui.fragments.dialogs;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.Bind;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.managers.MemberManager;
import nl.fenralix.gtm.helper.TagHelper;

public class RequestMessageDialogFragment extends OverlayDialogFragment {
    /**
     * Every occurrence of this placeholder is replaced by the member name; for content "Send
     * [name_player] a request" and the name "Sam", the text becomes "Send Sam a request".
     */
    private static final String PLACEHOLDER_PLAYER_NAME = "[name_player]";
    private static final String ARG_MEMBER_ID = "arg_member_id";
    private static final String ARG_MEMBER_NAME = "arg_member_name";
    private static final String ACTION_MEMBER_MESSAGE = "member_message";

    private String mMemberName;
    private String mMemberId;

    @Bind(R.id.message)
    EditText message;

    public static RequestMessageDialogFragment create(final String memberId, final String memberName) {
        // The content text is filled in later, in onViewCreated, with the member name rather than
        // taken from a resource here.
        final Bundle args = createArguments(R.string.player_available_sendrequest_popup_label, R.string.player_available_sendrequest_popup_send_btn, R.string.player_available_sendrequest_popup_cancel_btn, 0);
        args.putString(ARG_MEMBER_ID, memberId);
        args.putString(ARG_MEMBER_NAME, memberName);

        final RequestMessageDialogFragment fragment = new RequestMessageDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_request_message, container, false);
    }



    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        message.setHint(TagHelper.getString(getContext(),R.string.player_available_sendrequest_popup_placeholder));


        // This step is skipped when the base class has left contentTextView null.
        if (contentTextView != null) {
            String txt = TagHelper.getString(getContext(),R.string.player_available_sendrequest_popup_content);
            txt = txt.replace(PLACEHOLDER_PLAYER_NAME, getMemberName());
            contentTextView.setText(txt);
        }

    }

    @NonNull
    private String getMemberName() {
        // The name is cached after the first read; a missing argument falls back to "[]" so that
        // String.replace never receives null, while getMemberId below falls back to an empty
        // string.
        if (mMemberName == null && getArguments() != null) {
            mMemberName = getArguments().getString(ARG_MEMBER_NAME);
        }
        if (mMemberName == null) {
            mMemberName = "[]";
        }
        return mMemberName;
    }

    @NonNull
    private String getMemberId() {
        if (mMemberId == null && getArguments() != null) {
            mMemberId = getArguments().getString(ARG_MEMBER_ID);
        }
        if (mMemberId == null) {
            mMemberId = "";
        }
        return mMemberId;
    }

    @Override
    protected void onManagerBroadcast(final Intent intent) {
        super.onManagerBroadcast(intent);

        // Other actions are ignored, and so is a result that arrives while the activity is missing
        // or finishing.
        if (ACTION_MEMBER_MESSAGE.equals(intent.getAction()) && getActivity() != null && !getActivity().isFinishing()) {
            if (message != null) {
                // The input is enabled again on both outcomes, so a failed send can be retried.
                message.setEnabled(true);
            }

            if (intent.getBooleanExtra("success", false)) {
                String txt = TagHelper.getString(getContext(),R.string.player_available_sendrequest_popup_confirm_content);
                txt = txt.replace(PLACEHOLDER_PLAYER_NAME, getMemberName());
                // The confirmation uses the short String create overload, so both of its flags are
                // true and it has no cancel label.
                OverlayDialogFragment.create(TagHelper.getString(getContext(),R.string.player_available_sendrequest_popup_confirm_label),
                        TagHelper.getString(getContext(),R.string.player_available_sendrequest_popup_confirm_btn),
                        null, txt).show(getFragmentManager(), null);
                // This dialog closes only on success; on failure it stays open with the typed
                // message.
                dismiss();
            } else {
                OverlayDialogFragment.create(TagHelper.getString(getContext(),R.string.general_error_label),
                        TagHelper.getString(getContext(),R.string.general_error_btn), null,
                        TagHelper.getString(getContext(),R.string.general_error_content))
                        .show(getFragmentManager(), null);
            }
        }
    }

    @Override
    protected void onConfirmClicked() {
        // super is not called, so the dialog stays open until the result broadcast arrives;
        // nothing happens if message is not bound.
        if (message != null) {
            message.setEnabled(false);
            getBroadcastReceiverHelper().addLocalBroadcastListener(new IntentFilter(ACTION_MEMBER_MESSAGE));
            // The listener filter and the enqueue argument use the same action string that
            // onManagerBroadcast checks.
            MemberManager.getInstance().sendBuddyRequest(getMemberId(), String.valueOf(message.getText())).enqueue(ACTION_MEMBER_MESSAGE);
        }
    }
}
