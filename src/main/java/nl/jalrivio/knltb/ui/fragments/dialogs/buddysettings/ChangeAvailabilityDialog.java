/*
 * Bottom-sheet picker for how long the user stays available as a buddy, with five fixed periods
 * plus a bottom "always" option. The current activeUntil string travels through the arguments into
 * ChangeAvailabilityAdapter, which gets the AvailabilityController as well. The bottom view clears
 * the end date by setting the availability to null. A screen view is tracked each time the dialog
 * resumes.
 */
package nl.jalrivio.knltb.ui.fragments.dialogs.buddysettings;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.adapters.ChangeAvailabilityAdapter;
import nl.jalrivio.knltb.ui.controller.AvailabilityController;
import nl.jalrivio.knltb.ui.fragments.dialogs.BottomSheetPickerDialog;
import nl.jalrivio.knltb.util.Tracking;
import nl.fenralix.gtm.helper.TagHelper;

public class ChangeAvailabilityDialog extends BottomSheetPickerDialog {

    private final static String ARG_ACTIVE_UNTIL = "active_until";

    /**
     * activeUntil may be null, meaning no end date; in that case bindBottomView highlights the
     * "always" option.
     */
    public static ChangeAvailabilityDialog newInstance(String activeUntil) {
        Bundle args = new Bundle();
        args.putString(ARG_ACTIVE_UNTIL, activeUntil);
        ChangeAvailabilityDialog fragment = new ChangeAvailabilityDialog();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the dialog sends the view again.
        Tracking.sendView("maatjes/active");
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    protected String getTitle() {
        // The title is the localized available-days label.
        return TagHelper.getString(getContext(), R.string.buddies_availabledays_label);
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    protected RecyclerView.Adapter onCreateAdapter(Activity activity) {
        // Each item pairs a label with a Calendar field and an amount. For example, (DAY_OF_YEAR,
        // 7) stands for seven days and (MONTH, 3) for three months. When there are no arguments
        // the adapter gets null as the current end date.
        return new ChangeAvailabilityAdapter(
                LayoutInflater.from(getContext()),
                new ChangeAvailabilityAdapter.Item[]{
                        new ChangeAvailabilityAdapter.Item(TagHelper.getString(getContext(), R.string.buddies_availabledays_7days), Calendar.DAY_OF_YEAR, 7),
                        new ChangeAvailabilityAdapter.Item(TagHelper.getString(getContext(), R.string.buddies_availabledays_14days), Calendar.DAY_OF_YEAR, 14),
                        new ChangeAvailabilityAdapter.Item(TagHelper.getString(getContext(), R.string.buddies_availabledays_30days), Calendar.DAY_OF_YEAR, 30),
                        new ChangeAvailabilityAdapter.Item(TagHelper.getString(getContext(), R.string.buddies_availabledays_3months), Calendar.MONTH, 3),
                        new ChangeAvailabilityAdapter.Item(TagHelper.getString(getContext(), R.string.buddies_availabledays_6months), Calendar.MONTH, 6)
                },
                getController(AvailabilityController.class),
                getArguments() != null ? getArguments().getString(ARG_ACTIVE_UNTIL) : null);
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    protected void bindBottomView(View bottomView) {
        // The background is tinted only when arguments exist and hold no end date, which marks
        // "always" as the current choice; with no arguments at all it stays untinted.
        if (getArguments() != null && getArguments().getString(ARG_ACTIVE_UNTIL) == null) {
            bottomView.findViewById(R.id.background).getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.light_base), PorterDuff.Mode.SRC_IN);
        }
        ((TextView) bottomView.findViewById(R.id.text)).setText(TagHelper.getString(getContext(), R.string.buddies_availabledays_always));
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    protected void onBottomViewClicked() {
        // When no AvailabilityController is found, tapping "always" does nothing.
        AvailabilityController controller = getController(AvailabilityController.class);
        if (controller != null) {
            // null stands for no end date, the same meaning activeUntil has in the arguments.
            controller.setNewAvailability(null);
        }
    }
}
