/*
 * Overlay dialog with a transparent window, a custom animation and a title, confirm and cancel
 * texts. The create overloads pack the texts, given either as resource ids or as strings, into the
 * arguments together with two flags. onCreate applies the cancelable flag and onBackgroundClick
 * reads the dismiss-on-outside flag, so every instance needs its arguments set before it is
 * created.
 */
package nl.jalrivio.knltb.ui.fragments.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.OnClick;

import nl.jalrivio.knltb.R;

public class OverlayDialogFragment extends ReceiverDialogFragment {
    /**
     * Both keys are read with getBoolean, which yields false when a key is absent. A subclass that
     * leaves them out therefore gets a dialog that is neither cancelable nor closed by a
     * background tap.
     */
    public static final String ARG_DISMISS_ON_CLICK_OUTSIDE = "dismissOnClickOutside";
    public static final String ARG_CANCELABLE = "cancelable";


    public static OverlayDialogFragment create(@StringRes final int title, @StringRes final int okLabel, @StringRes final int cancelLabel, @StringRes final int content) {
        // The short overloads set both flags to true.
        return create(title, okLabel, cancelLabel, content, true, true);
    }

    public static OverlayDialogFragment create(@StringRes final int title, @StringRes final int okLabel, @StringRes final int cancelLabel, @StringRes final int content,
                                               final boolean dismissOnClickOutside, final boolean cancelable) {
        final Bundle args = createArguments(title, okLabel, cancelLabel, content);

        final OverlayDialogFragment fragment = new OverlayDialogFragment();
        args.putBoolean(ARG_DISMISS_ON_CLICK_OUTSIDE, dismissOnClickOutside);
        args.putBoolean(ARG_CANCELABLE, cancelable);
        fragment.setArguments(args);
        return fragment;
    }

    public static OverlayDialogFragment create(final String title, final String okLabel, final String cancelLabel, final String content) {
        return create(title, okLabel, cancelLabel, content, true, true);
    }

    public static OverlayDialogFragment create(final String title, final String okLabel, final String cancelLabel, final String content,
                                               final boolean dismissOnClickOutside, final boolean cancelable) {
        final Bundle args = createArguments(title, okLabel, cancelLabel, content);

        final OverlayDialogFragment fragment = new OverlayDialogFragment();
        args.putBoolean(ARG_DISMISS_ON_CLICK_OUTSIDE, dismissOnClickOutside);
        args.putBoolean(ARG_CANCELABLE, cancelable);
        fragment.setArguments(args);
        return fragment;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        final Window window = dialog.getWindow();
        // A transparent window background removes the default dialog frame behind the inflated
        // layout.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getAttributes().windowAnimations = R.style.DialogAnimation;


        // setStatusBarColor exists only from Lollipop on, and getContext returns null once the
        // fragment is detached, so both conditions are checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getContext() != null) {
            window.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.dark_base));
        }
        return dialog;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before onCreateDialog builds the dialog, which is why it is called in
        // onCreate; getArguments must not be null at this point.
        setStyle(STYLE_NORMAL, R.style.AppTheme);
        setCancelable(getArguments().getBoolean(ARG_CANCELABLE));
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_generic_overlay, container, false);
    }

    @OnClick(R.id.background)
    public void onBackgroundClick() {
        // A tap on the background closes the dialog only when the flag stored by create is true.
        if (getArguments().getBoolean(ARG_DISMISS_ON_CLICK_OUTSIDE)) {
            dismiss();
        }
    }
}
