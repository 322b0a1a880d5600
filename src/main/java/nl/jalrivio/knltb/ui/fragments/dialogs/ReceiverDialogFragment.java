/*
 * Dialog base that ties a ManagerBroadcastReceiverHelper to the fragment lifecycle and turns
 * confirm and cancel clicks into hooks that subclasses can override. The helper is built in
 * onCreate, and onResume and onPause are forwarded to it. Received broadcasts go to
 * onManagerBroadcast. The final click methods call onConfirmClicked and onCancelClicked, which
 * dismiss the dialog by default.
 */
package nl.jalrivio.knltb.ui.fragments.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.OnClick;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.util.ManagerBroadcastReceiverHelper;

public class ReceiverDialogFragment extends BaseDialogFragment  {
    private ManagerBroadcastReceiverHelper mBroadcastReceiverHelper;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is built here, so getBroadcastReceiverHelper returns null until onCreate has
        // run.
        mBroadcastReceiverHelper = new ManagerBroadcastReceiverHelper(getContext()) {
            @Override
            protected void onManagerBroadcastReceived(final Intent intent) {
                ReceiverDialogFragment.this.onManagerBroadcast(intent);
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_generic, container, false);
    }

    /**
     * A floating dialog would wrap its content narrowly: it takes the screen's width, as the
     * overlay dialogs do. The height is kept, so the overlays stay full screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, window.getAttributes().height);
    }

    @Override
    public void onResume() {
        super.onResume();
        mBroadcastReceiverHelper.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mBroadcastReceiverHelper.onPause();
    }

    /**
     * Does nothing by default; subclasses override it to react to the broadcasts the helper
     * receives.
     */
    protected void onManagerBroadcast(final Intent intent) {

    }

    public ManagerBroadcastReceiverHelper getBroadcastReceiverHelper() {
        return mBroadcastReceiverHelper;
    }

    /**
     * This method is final, so subclasses change its behaviour only through onConfirmClicked; an
     * override that does not call super keeps the dialog open.
     */
    @Override
    @Nullable
    @OnClick(R.id.confirm)
    public final void confirmClicked() {
        onConfirmClicked();
    }

    protected void onConfirmClicked() {
        dismiss();
    }

    /**
     * Works the same way as confirmClicked: onCancelClicked dismisses the dialog unless a subclass
     * overrides it.
     */
    @Override
    @Nullable
    @OnClick(R.id.cancel)
    public final void cancelClicked() {
        onCancelClicked();
    }

    protected void onCancelClicked() {
        dismiss();
    }

}
