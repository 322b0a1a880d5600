package nl.jalrivio.knltb.ui.fragments.booking.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import nl.jalrivio.knltb.R;

/**
 * Base dialog class that provides easy access to styling custom dialogs
 */
abstract class BaseBookingDialogFragment extends DialogFragment {
    /**
     * This is set only when a target fragment actually received a result. Subclasses use it to
     * tell a completed choice from a plain close.
     */
    private boolean mResultSet = false;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // A color of 0 is fully transparent, so the dialog layout draws its own backdrop instead
        // of the default window frame.
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.windowAnimations = R.style.DialogAnimation;

        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getContext() != null) {
            window.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.dark_base));
        }
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before onCreateDialog builds the dialog, so the full app
        // theme replaces the default dialog theme.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme);
    }

    /**
     * Sets all return data that should be passed to the target (parent) fragment of this dialog.
     * Note that this sets the result code to <code>0</code>, if there is a custom result code, it should be set using <code>setReturnData(Intent, int)</code>
     *
     * @param data The return data of the dialog
     */
    protected void setReturnData(Intent data) {
        setReturnData(data, 0);
    }

    /**
     * Sets all return data that should be passed to the target (parent) fragment of this dialog. Users of this method are responsible of differentiating between their own result codes
     * Note that this should only be used with custom result code, otherwise use <code>setReturnData(Intent).</code>
     *
     * @param data The return data of the dialog
     */
    protected void setReturnData(Intent data, int resultCode) {
        // The result is delivered synchronously by calling the target's onActivityResult directly.
        // With no target fragment nothing is delivered and the result flag stays false.
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getRequestCode(), resultCode, data);
            mResultSet = true;
        }
    }

    /**
     * @return boolean reflecting on whether the return data has been set.
     */
    protected boolean isResultSet() {
        return mResultSet;
    }
    /**
     * @return the request code this dialog should be linked to in the <code>onActivityResult(int, int, Intent)</code> or in the <code>setTargetFragment(Fragment, int)</code> methods
     */
    protected abstract int getRequestCode();
}
