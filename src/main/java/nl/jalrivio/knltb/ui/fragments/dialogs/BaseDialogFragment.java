/*
 * Base for simple message dialogs. Static factories pack title, content, confirm and cancel texts
 * into an arguments Bundle. After the view is created, each bound view shows its text or is
 * hidden. Confirm and cancel both dismiss the dialog unless a subclass does more.
 */
package nl.jalrivio.knltb.ui.fragments.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import nl.jalrivio.knltb.KnltbApp;
import nl.jalrivio.knltb.R;
import nl.fenralix.gtm.helper.TagHelper;

abstract class BaseDialogFragment extends DialogFragment {
    /**
     * These keys link the factories to setText. A key that was never stored reads back as null, so
     * its view is hidden.
     */
    protected static final String ARG_TITLE = "title";
    protected static final String ARG_CONTENT_TEXT = "contentText";
    protected static final String ARG_CONFIRM_TEXT = "confirmText";
    protected static final String ARG_CANCEL_TEXT = "cancelText";

    @Bind(R.id.confirm)
    @Nullable
    TextView confirmButton;
    @Bind(R.id.cancel)
    @Nullable
	TextView cancelButton;
    @Bind(R.id.title)
    @Nullable
	TextView titleView;
    @Bind(R.id.content)
    @Nullable
	TextView contentTextView;

    /**
     * Parameters come in the order title, confirm, cancel, content, which differs from the storage
     * order. Passing 0 skips that key. For example, cancel 0 stores no cancel text, and the cancel
     * button is hidden. Strings are resolved through TagHelper with the app context when the
     * dialog is built, not when it is shown.
     */
    protected static Bundle createArguments(@StringRes int title, @StringRes int confirm, @StringRes int cancel,
                                            @StringRes int content) {
        Bundle args = new Bundle();

        final Context context = KnltbApp.getAppContext();
        if(title != 0) args.putString(ARG_TITLE, TagHelper.getString(context, title));
        if(content != 0) args.putString(ARG_CONTENT_TEXT, TagHelper.getString(context, content));
        if(confirm != 0) args.putString(ARG_CONFIRM_TEXT, TagHelper.getString(context, confirm));
        if(cancel != 0) args.putString(ARG_CANCEL_TEXT, TagHelper.getString(context, cancel));

        return args;
    }

    /**
     * Every key is stored, even null ones. A null or empty text still hides its view in setText.
     */
    protected static Bundle createArguments(String title, String confirm, String cancel, String content) {
        Bundle args = new Bundle();

        args.putString(ARG_TITLE, title);
        args.putString(ARG_CONTENT_TEXT, content);
        args.putString(ARG_CONFIRM_TEXT, confirm);
        args.putString(ARG_CANCEL_TEXT, cancel);

        return args;
    }

    @Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fields must be bound before setText reads them. Otherwise they are still null, and
        // setText skips them silently.
        ButterKnife.bind(this, view);

    	setText(titleView, ARG_TITLE);
    	setText(contentTextView, ARG_CONTENT_TEXT);
    	setText(confirmButton, ARG_CONFIRM_TEXT);
    	setText(cancelButton, ARG_CANCEL_TEXT);
    }

    /**
     * Needs arguments to be set before the view is created; getArguments() is dereferenced
     * directly. An empty string and a missing key are treated alike: the view goes GONE.
     */
    private void setText(@Nullable TextView textView, String argumentsKey) {
        if(textView != null) {
            String text = getArguments().getString(argumentsKey);
            if (!TextUtils.isEmpty(text)) {
                textView.setText(text);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    @Nullable
    @OnClick(R.id.confirm)
    public void confirmClicked() {
        dismiss();
    }

    @Nullable
    @OnClick(R.id.cancel)
    public void cancelClicked() {
        dismiss();
    }
}
