package nl.jalrivio.knltb.ui.controller;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Provides the request code, target fragment and fragment manager for a login type choice.
 */
public interface OnLoginTypeChoiceController {

	int getControllerRequestCode();

	Fragment getControllerTargetFragment();

	FragmentManager getControllerFragmentManager();
}
