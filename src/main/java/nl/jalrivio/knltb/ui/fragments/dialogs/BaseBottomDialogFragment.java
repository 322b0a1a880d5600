package nl.jalrivio.knltb.ui.fragments.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;

import butterknife.ButterKnife;

import nl.jalrivio.knltb.ui.fragments.BaseFragment;

/**
 * Base for the bottom sheet dialogs: binds the subclass views and reaches the host's controllers.
 */
public abstract class BaseBottomDialogFragment extends BottomSheetDialogFragment {

    /**
     * Subclasses use their bound views right after calling super.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    /**
     * Same contract as BaseFragment.getController: null only while detached; a host that provides
     * no such controller throws.
     */
    @Nullable
    protected <ControllerType> ControllerType getController(Class<ControllerType> controllerClass) {
        return BaseFragment.getController(getActivity(), controllerClass);
    }

    /**
     * The behaviour of the sheet the dialog shows, or null before the dialog has its content.
     */
    @Nullable
    protected BottomSheetBehavior getBottomSheetBehavior() {
        if (getDialog() == null) {
            return null;
        }
        View sheet = getDialog().findViewById(android.support.design.R.id.design_bottom_sheet);
        return sheet != null ? BottomSheetBehavior.from(sheet) : null;
    }
}
