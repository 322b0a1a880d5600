/*
 * Binds one notification setting row. The label is chosen from an integer type, and the switch is
 * checked unless the interval is DISABLED. When the interval is enabled, a selector area is shown
 * with the interval's label. Switch toggles and taps on the selector go to the OnAppSettingToggled
 * callback with the type stored by the last bind. bind removes both listeners before it changes
 * any view and attaches them again afterward, so its own setChecked call never reaches the
 * callback.
 */
package nl.jalrivio.knltb.ui.adapters.holders;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.listeners.OnAppSettingToggled;
import nl.jalrivio.knltb.ui.util.VisibilityAnimation;
import nl.jalrivio.knltb.util.NotificationInterval;
import nl.fenralix.gtm.helper.TagHelper;

public class AppSettingViewHolder extends BaseViewHolder implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Taken from the item view; used to load the thumb drawable and the track colors.
     */
    private final Context mContext;
    @Bind(R.id.app_setting_switch_label)
    TextView settingLabel;
    @Bind(R.id.app_setting_switch)
    SwitchCompat settingSwitch;
    @Bind(R.id.app_setting_selector)
    View settingSelectorContainer;
    @Bind(R.id.app_setting_selector_label)
    TextView settingSelector;

    /**
     * Set on each bind and read by both listeners, so callbacks always carry the type of the row
     * currently shown.
     */
    private int mType;

    private OnAppSettingToggled mCallback;

    public AppSettingViewHolder(View v, OnAppSettingToggled callback) {
        super(v);
        mContext = v.getContext();
        mCallback = callback;
        settingSwitch.setThumbDrawable(ContextCompat.getDrawable(mContext, R.drawable.switch_thumb_material));
        // Below Lollipop, the track drawable is tinted with a color state list: xs_base_grey when
        // unchecked, flat_base otherwise. The empty state set matches every state, so it must stay
        // last, or the grey would never apply.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable trackDrawable = settingSwitch.getTrackDrawable();
            if (trackDrawable != null) {
                DrawableCompat.setTintList(trackDrawable, new ColorStateList(
                        new int[][]{
                                new int[]{-android.R.attr.state_checked},
                                new int[]{}
                        },
                        new int[]{
                                ContextCompat.getColor(mContext, R.color.xs_base_grey),
                                ContextCompat.getColor(mContext, R.color.flat_base)
                        }
                ));
            }
        }
    }

    public void bind(int type, final NotificationInterval value) {
        // Detaching first stops setChecked below from firing onCheckedChanged, which would
        // otherwise report a change the user never made.
        settingSwitch.setOnCheckedChangeListener(null);
        settingSelectorContainer.setOnClickListener(null);

        mType = type;

        settingLabel.setText(TagHelper.getString(getSettingLabelFromType(type)));

        if (value == NotificationInterval.DISABLED) {
            settingSwitch.setChecked(false);
            // Collapses only a container that is not already GONE, so a row that is already hidden
            // is not animated again.
            if (settingSelectorContainer.getVisibility() != View.GONE) {
                VisibilityAnimation.collapse(settingSelectorContainer);
            }
        } else {
            settingSwitch.setChecked(true);
            VisibilityAnimation.expand(settingSelectorContainer);
            // After expand, the container is forced VISIBLE if it is not, whatever state the
            // animation left it in.
            if (settingSelectorContainer.getVisibility() != View.VISIBLE) {
                settingSelectorContainer.setVisibility(View.VISIBLE);
            }
            settingSelector.setText(TagHelper.getString(value.getLabelRes()));
        }

        settingSwitch.setOnCheckedChangeListener(this);
        settingSelectorContainer.setOnClickListener(this);
    }

    /**
     * Maps 0 to the reservation label, 1 to the club agenda label, and any other value to the my
     * agenda label.
     */
    private int getSettingLabelFromType(int type) {
        final int labelRes;
        switch (type) {
            case 0:
                labelRes = R.string.more_settings_detail_reservation_switch;
                break;
            case 1:
                labelRes = R.string.more_settings_detail_clubagenda_switch;
                break;
            default:
                labelRes = R.string.more_settings_detail_myagenda_switch;
        }
        return labelRes;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mCallback != null) {
            // Turning the switch on always sends IMMEDIATE and turning it off sends DISABLED;
            // other intervals can only come through the selector's changeIntervalType path.
            mCallback.setIntervalType(mType, isChecked ? NotificationInterval.IMMEDIATE : NotificationInterval.DISABLED);
        }
    }

    @Override
    public void onClick(View v) {
        if (mCallback != null) {
            // A tap on the selector area asks the callback to let the user pick a new interval for
            // this row's type.
            mCallback.changeIntervalType(mType);
        }
    }
}
