/*
 * Shows the signed-in member's profile settings and lets the user toggle email and phone
 * visibility, switch calendar syncing on or off, pick a calendar, change contact details and log
 * out. onViewCreated tints the switches, sets the calendar texts and fills the views from
 * MemberManager's current user through bindUserData. Switch changes go to onCheckedChance, which
 * queues member updates or, for the calendar, checks and requests calendar permissions. Dialogs
 * opened here report back through onActivityResult, matched by the request-code constants, and
 * permission answers arrive in onRequestPermissionsResult. mEmail and mPhone carry the member's
 * first email and phone between binding, toggling and editing.
 */
package nl.jalrivio.knltb.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.managers.AuthManager;
import nl.jalrivio.knltb.data.managers.CalendarManager;
import nl.jalrivio.knltb.data.managers.MemberManager;
import nl.jalrivio.knltb.data.model.KnltbEmail;
import nl.jalrivio.knltb.data.model.KnltbMember;
import nl.jalrivio.knltb.data.model.KnltbPhone;
import nl.jalrivio.knltb.ui.fragments.dialogs.CalendarSelectorDialog;
import nl.jalrivio.knltb.ui.fragments.dialogs.ConfirmCredentialsDialog;
import nl.jalrivio.knltb.ui.fragments.dialogs.LogoutPromptDialog;
import nl.jalrivio.knltb.util.Tracking;
import nl.fenralix.gtm.helper.TagHelper;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class SettingsFragment extends BaseFragment {

    /**
     * Action names passed to enqueue with each visibility update; onManagerBroadcast switches on
     * these names.
     */
    public static final String ACTION_EMAIL_VISIBILITY_CHANGED = "email_visibility_changed";
    private static final String ACTION_PHONE_VISIBILITY_CHANGED = "phone_visibility_changed";

    /**
     * CAL_REQUEST_CODE tags the calendar permission request. The other three codes tag dialogs
     * whose results onActivityResult tells apart by comparing the code, so the values must stay
     * distinct.
     */
    private static final int CAL_REQUEST_CODE = 6;
    private static final int CALENDAR_REQUEST_CODE = 632;
    private static final int LOGOUT_PROMPT_REQUEST_CODE = 777;
    private static final int CREDENTIALS_DIALOG_RC = 88;

    @Bind(R.id.current_user_name) TextView userNameView;
    @Bind(R.id.email) TextView emailView;
    @Bind(R.id.email_visibility) SwitchCompat emailVisibilitySwitch;
    @Bind(R.id.email_visibility_label) TextView emailVisibilityLabel;
    @Bind(R.id.phone_input) TextView phoneView;
    @Bind(R.id.phone_visibility) SwitchCompat phoneVisibilitySwitch;
    @Bind(R.id.app_setting_switch_label) TextView calendarLabel;
    @Bind(R.id.app_setting_switch) SwitchCompat calendarSwitch;
    @Bind(R.id.app_setting_selector) View calendarSelectorContainer;
    @Bind(R.id.app_setting_selector_label) TextView calendarSelector;
    @Bind(R.id.phone_visibility_label) TextView phoneVisibilityLabel;
    @Bind(R.id.current_federation_number) TextView federationNumberView;

    /**
     * First email and phone of the current user, replaced on every bindUserData. When the member
     * has no email or no phone, the field is null and that row's views are left unfilled.
     */
    private KnltbEmail mEmail;
    private KnltbPhone mPhone;

    public static SettingsFragment newInstance () {
        Bundle args = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_settings,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // reset switch theme
        setSwitchTint(emailVisibilitySwitch);
        setSwitchTint(phoneVisibilitySwitch);
        setSwitchTint(calendarSwitch);

        // Both calendar texts come from TagHelper lookups by string resource id.
        calendarLabel.setText(TagHelper.getString(R.string.calendar_sync_content));
        calendarSelector.setText(TagHelper.getString(R.string.calendar_sync_choose_calendar));

        bindUserData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, not only when the view is first created.
        Tracking.sendView("jouw profiel/settings");
    }

    /**
     * Swaps in the switch_thumb_material thumb on every API level; the track is tinted only below
     * API 21.
     */
    private void setSwitchTint(SwitchCompat switchCompat) {
        switchCompat.setThumbDrawable(ContextCompat.getDrawable(getContext(), R.drawable.switch_thumb_material));

        if (Build.VERSION.SDK_INT < 21) {
            Drawable bg = switchCompat.getTrackDrawable();
            if (bg != null) {
                // A state list uses the first entry whose states all match. An unchecked switch
                // matches {-state_checked} and gets xs_base_grey. A checked switch fails that
                // entry and falls to the empty set, which matches any state, so it gets flat_base.
                DrawableCompat.setTintList(bg, new ColorStateList(new int[][]{
                        new int[]{-android.R.attr.state_checked}, //unchecked
                        new int[]{} //checked
                }, new int[]{
                        ContextCompat.getColor(getContext(), R.color.xs_base_grey) //unchecked
                        , ContextCompat.getColor(getContext(), R.color.flat_base) //checked
                }));
            }
        }
    }

    private void bindUserData() {
        // Requires a signed-in member, because currentUser is dereferenced without a null check.
        KnltbMember currentUser = MemberManager.getInstance().getCurrentUser();
        userNameView.setText(currentUser.fullName);

        mEmail = currentUser.getFirstEmail();
        if (mEmail != null) {
            emailView.setText(mEmail.email);
            // Checked means visible, so the switch takes the negation of secret. For example,
            // secret=true leaves it unchecked with the invisible label. If this changes the
            // switch's state, it also triggers onCheckedChance.
            emailVisibilitySwitch.setChecked(!mEmail.secret);
            emailVisibilityLabel.setText(TagHelper.getString( mEmail.secret ? R.string.myprofiel_settings_yourinfo_invisible_label :  R.string.myprofiel_settings_yourinfo_visible_label));
        }

        mPhone = currentUser.getFirstPhone();
        if (mPhone != null) {
            // A phone entry without a number shows "-".
            phoneView.setText(mPhone.phoneNumber == null ? "-" : mPhone.phoneNumber);
            phoneVisibilitySwitch.setChecked(!mPhone.secret);
            phoneVisibilityLabel.setText(TagHelper.getString( mPhone.secret ? R.string.myprofiel_settings_yourinfo_invisible_label :  R.string.myprofiel_settings_yourinfo_visible_label  ));
        }

        federationNumberView.setText(currentUser.federationMembershipNumber);

        // Passing false makes the switch depend only on whether CalendarManager holds a synced
        // calendar name.
        updateCalendarSyncContainer(false);


    }


    /**
     * Sets the switch on when permission was just granted or a calendar name is saved. With true
     * and no name, the selector shows the "choose calendar" prompt. With false and a saved name,
     * it shows that name. With false and no name, the switch goes off and the selector is hidden.
     * A state change from setChecked here re-enters onCheckedChance; for example, turning the
     * switch off calls disableCalSync.
     */
    private void updateCalendarSyncContainer(boolean permissionGranted) {
        String currentCalendar = CalendarManager.getSyncCalName();

        boolean checked =  permissionGranted || currentCalendar != null;
        calendarSwitch.setChecked(checked);

        calendarSelectorContainer.setVisibility(checked ? View.VISIBLE : View.GONE);
        if(checked) {
            if (currentCalendar == null) {
                calendarSelector.setText(TagHelper.getString(R.string.calendar_sync_choose_calendar));
            } else {
                calendarSelector.setText(currentCalendar);
            }
        }
    }


    @Override
    protected void onManagerBroadcast(Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case  ACTION_PHONE_VISIBILITY_CHANGED: {

            }

        }
    }

    @OnClick(R.id.change_info_button)
    void onChangeInfoClicked() {
        // Targeting this fragment with CREDENTIALS_DIALOG_RC routes the dialog's result to
        // onActivityResult. The dialog is shown in the child fragment manager under the tag
        // "cred_dialog".
        ConfirmCredentialsDialog dialog = ConfirmCredentialsDialog.newInstance();
        dialog.setTargetFragment(this, CREDENTIALS_DIALOG_RC);
        dialog.show(getChildFragmentManager(), "cred_dialog");
    }

    @OnClick(R.id.logout_button)
    void onLogoutClicked() {
        // The LOGOUT_PROMPT_REQUEST_CODE target lets onActivityResult remove the account only when
        // the prompt returns RESULT_OK.
        LogoutPromptDialog logOutDialog = LogoutPromptDialog.create();
        logOutDialog.setTargetFragment(this, LOGOUT_PROMPT_REQUEST_CODE);
        logOutDialog.show(getChildFragmentManager(), null);
    }

    /**
     * One handler serves all three switches and identifies them by reference. For the visibility
     * switches, checked means visible, so the queued update stores !isChecked as the secret flag.
     * For the calendar switch, off disables sync and hides the selector. On shows the selector and
     * then either refreshes it directly or asks for permission.
     */
    @OnCheckedChanged({R.id.email_visibility, R.id.phone_visibility, R.id.app_setting_switch})
    void onCheckedChance(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == emailVisibilitySwitch) {
            enqueue(MemberManager.getInstance().setEmailSecret(mEmail, !isChecked), ACTION_EMAIL_VISIBILITY_CHANGED);
        } else if (buttonView == phoneVisibilitySwitch) {
            enqueue(MemberManager.getInstance().setPhoneSecret(mPhone, !isChecked), ACTION_PHONE_VISIBILITY_CHANGED);
        } else if (buttonView == calendarSwitch) {

            if(!isChecked) {
                CalendarManager.disableCalSync();
                calendarSelectorContainer.setVisibility(View.GONE);
            } else {
                calendarSelectorContainer.setVisibility(View.VISIBLE);
                // Both calendar permissions must be held. If either one is missing, both are
                // requested again.
                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_CALENDAR) == PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_CALENDAR) == PERMISSION_GRANTED) {
                    updateCalendarSyncContainer(true);
                } else {

                    // Both permissions are requested in one call under CAL_REQUEST_CODE, the code
                    // onRequestPermissionsResult filters on.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_CALENDAR, android.Manifest.permission.READ_CALENDAR}, CAL_REQUEST_CODE);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores answers that arrive after the views are cleared, answers to other requests, and
        // empty results, such as those from an interrupted request.
        if (calendarSwitch == null || requestCode != CAL_REQUEST_CODE || permissions.length <= 0) {
            return;
        }
        boolean granted = false;
        boolean isCalPerm = false;
        // The loop stops at the first calendar permission that was refused. For example, WRITE
        // granted then READ denied ends with granted=false, while both granted ends true.
        // isCalPerm stays false if neither calendar permission is in the list.
        for (int i = 0; i < permissions.length; i++) {
            if(Manifest.permission.WRITE_CALENDAR.equals(permissions[i])
                    || Manifest.permission.READ_CALENDAR.equals(permissions[i])) {
                isCalPerm = true;
                if(grantResults[i] != PERMISSION_GRANTED) {
                    granted = false;
                    break;
                } else {
                    granted = true;
                }

            }
        }
        if (!isCalPerm) {
            return;
        }
        // On refusal with no saved calendar, the switch is turned back off, and onCheckedChance
        // then disables sync and hides the selector.
        updateCalendarSyncContainer(granted);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handled for any resultCode. New values come from the extras "arg_phone", "arg_phone_cc"
        // and "arg_email", are copied into mPhone and mEmail, and bindUserData reruns only if at
        // least one was applied.
        if (requestCode == CREDENTIALS_DIALOG_RC) {
            boolean changed = false;
            if (mPhone != null && data.hasExtra("arg_phone")) {
                mPhone.countryCode = data.getStringExtra("arg_phone_cc");
                mPhone.phoneNumber = data.getStringExtra("arg_phone");
                changed = true;
            }
            if (mEmail != null && data.hasExtra("arg_email")) {
                mEmail.email = data.getStringExtra("arg_email");
                changed = true;
            }
            if (changed) {
                bindUserData();
            }
        } else if (requestCode == LOGOUT_PROMPT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            AuthManager.getInstance().removeAccount(getActivity());
        } else if (requestCode == CALENDAR_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String calName = data.getStringExtra("calName");
            // A missing calId reads as 0, which passes the calId > -1 check, so a result carrying
            // calName with no id still enables sync.
            long calId = data.getLongExtra("calId", 0);

            if(calName != null && calId > -1) {
                CalendarManager.enableCalSync(calId, calName);
                calendarSelector.setText(calName);
            }
        }
    }

    @OnClick(R.id.app_setting_selector)
    void selectCalendar() {
        CalendarSelectorDialog calendarChooser = CalendarSelectorDialog.create();
        calendarChooser.setTargetFragment(this, CALENDAR_REQUEST_CODE);
        calendarChooser.show(getChildFragmentManager(), null);
    }


}
