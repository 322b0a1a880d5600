/*
 * Shows the current user's availability: their first name, an "active until" line, and a switch.
 * The switch toggles between the available content plus the buddy preference area and the
 * unavailable text. bind and the switch both go through setAvailable, which pushes the state to
 * the AvailabilityController and updates visibility. Taps on the availability area and the
 * preferences button are forwarded to the same controller.
 */
package nl.jalrivio.knltb.ui.adapters.holders;

import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import nl.jalrivio.knltb.KnltbApp;
import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.controller.AvailabilityController;
import nl.fenralix.gtm.helper.TagHelper;

public class AvailabilityViewHolder extends BaseViewHolder {

    /**
     * Parses the stored activeUntil string, which must be year-month-day in digits.
     */
    private static final DateFormat ACTIVE_UNTIL_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Output format: two-digit day, abbreviated month name in the default locale, then four-digit
     * year.
     */
    private static final DateFormat HUMAN_DATE_FORMAT = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

    @Bind(R.id.availability_switch)
    SwitchCompat availabilitySwitch;
    @Bind(R.id.available_content)
    View availableContent;
    @Bind(R.id.unavailable_content)
    TextView unavailableContent;
    @Bind(R.id.available_until)
    TextView availbleUntilView;
    @Bind(R.id.current_user_name)
    TextView userFirstNameView;
    @Bind(R.id.buddy_preference_container)
    View buddyPrefernceContainer;

    private AvailabilityController mAvailabilityController;

    public AvailabilityViewHolder(View itemView) {
        super(itemView);

        // Below Lollipop the switch thumb is replaced with a selector drawable loaded from the
        // application context.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            availabilitySwitch.setThumbDrawable(ContextCompat.getDrawable(KnltbApp.getAppContext(), R.drawable.selector_switch_thumb));
        }
    }

    public void bind(String firstName, String activeUntil, AvailabilityController availabilityController) {
        userFirstNameView.setText(firstName);
        // A null activeUntil shows the "always" text. Otherwise a prefix string is followed by the
        // formatted date, and bind throws if the date cannot be parsed.
        if (activeUntil != null) {
            availbleUntilView.setText(String.format("%s %s", TagHelper.getString(KnltbApp.getApp(), R.string.buddies_availableplayers_active_checked_dropdown_selected), mapActiveUntilToHumanDateString(activeUntil)));
        } else {
            availbleUntilView.setText(TagHelper.getString(itemView.getContext(), R.string.buddies_availabledays_always));
        }
        mAvailabilityController = availabilityController;
        if (mAvailabilityController != null) {
            // A null buttonView makes setAvailable also set the switch. If that changes the
            // switch, its listener calls setAvailable again with the button, which skips
            // setChecked and ends the chain.
            setAvailable(null, mAvailabilityController.isAvailable());
        }
    }

    @OnCheckedChanged(R.id.availability_switch)
    public void setAvailable(@Nullable CompoundButton buttonView, boolean isAvailable) {
        if (mAvailabilityController != null) {
            mAvailabilityController.setAvailable(isAvailable);
        }
        // Available shows the details and the buddy preference area; unavailable shows only the
        // unavailable text.
        availableContent.setVisibility(isAvailable ? View.VISIBLE : View.GONE);
        buddyPrefernceContainer.setVisibility(isAvailable ? View.VISIBLE : View.GONE);
        unavailableContent.setVisibility(isAvailable ? View.GONE : View.VISIBLE);
        // Only calls that come from bind update the switch; calls from the switch already reflect
        // its state.
        if (buttonView == null) {
            availabilitySwitch.setChecked(isAvailable);
        }
    }

    @OnClick(R.id.available)
    void onAvailableUntilClicked() {
        if (mAvailabilityController != null) {
            mAvailabilityController.chooseNewAvailability();
        }
    }

    @OnClick(R.id.buddy_preferences_button)
    void openBuddyPreferences() {
        if (mAvailabilityController != null) {
            mAvailabilityController.openBuddyPreferences();
        }
    }

    /**
     * Converts a year-month-day string to the human-readable form. A ParseException is rethrown as
     * IllegalArgumentException, so malformed input fails loudly instead of showing a blank date.
     */
    private CharSequence mapActiveUntilToHumanDateString(String activeUntilString) {
        try {
            Date activeUntil = ACTIVE_UNTIL_FORMAT.parse(activeUntilString);
            return HUMAN_DATE_FORMAT.format(activeUntil);
        } catch (ParseException e) {
            throw new IllegalArgumentException("illegal date format", e);
        }
    }
}
