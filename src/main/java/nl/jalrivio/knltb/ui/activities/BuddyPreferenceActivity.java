/*
 * Hosts the buddy-preference screen and serves fragments a single BuddyPreferenceControllerImpl
 * through getController. The controller reads the current member's buddy settings from
 * MemberManager. Each setter does the same four steps in order: it enqueues a server update call,
 * writes the same value into the in-memory settings, saves those settings in the background
 * through the content resolver, and then, where it is a dialog setter, rebinds the preferences
 * fragment and dismisses the dialog. The getters finish the activity when no current member is
 * available and return fallback values instead.
 */
package nl.jalrivio.knltb.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;

import nl.jalrivio.knltb.C;
import nl.jalrivio.knltb.KnltbApp;
import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.managers.MemberManager;
import nl.jalrivio.knltb.data.model.KnltbBuddySettings;
import nl.jalrivio.knltb.data.model.KnltbMember;
import nl.jalrivio.knltb.ui.controller.BuddyPreferenceController;
import nl.jalrivio.knltb.ui.controller.ControllerProvider;
import nl.jalrivio.knltb.ui.fragments.AboutMeFragment;
import nl.jalrivio.knltb.ui.fragments.BuddyPrefsFragment;
import nl.jalrivio.knltb.ui.fragments.dialogs.buddysettings.DoublePreferenceDialog;
import nl.jalrivio.knltb.ui.fragments.dialogs.buddysettings.SimplePreferenceDialog;
import nl.fenralix.gtm.helper.TagHelper;

public class BuddyPreferenceActivity extends SubActivity implements ControllerProvider {


    /**
     * Created on the first getController request for this type and reused afterwards, so every
     * fragment in this activity shares one controller and its state.
     */
    private BuddyPreferenceController mBuddyPreferenceController;

    public static void start(Context context) {
        Intent starter = new Intent(context, BuddyPreferenceActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreateWithLayout(@Nullable Bundle savedInstanceState, @LayoutRes int layout) {
        // The passed layout is ignored; this screen always uses activity_buddy_preferences.
        super.onCreateWithLayout(savedInstanceState, R.layout.activity_buddy_preferences);
    }

    @Override
    public <T> T getController(Class<T> type) {
        T controller = null;

        // Only BuddyPreferenceController is served; any other requested type gets null.
        if (type == BuddyPreferenceController.class) {
            if (mBuddyPreferenceController == null) {
                // Creation is checked again under a lock on the activity, so concurrent first
                // calls still produce a single controller.
                synchronized (this) {
                    if (mBuddyPreferenceController == null) {
                        mBuddyPreferenceController = new BuddyPreferenceControllerImpl(this);
                    }
                }
            }

            // The unchecked cast holds because type was just compared equal to
            // BuddyPreferenceController.class.
            controller = (T) mBuddyPreferenceController;
        }

        return controller;
    }


    public static class BuddyPreferenceControllerImpl extends BaseControllerImpl implements BuddyPreferenceController {
        /**
         * The member's age, computed once in the constructor from the date of birth. It is handed
         * to range dialogs and returned by getAge, and stays 0 if no member was found.
         */
        private int mAge;

        /**
         * Weak references let the fragments be collected while the controller lives; they stay
         * null until the set methods are called, and the dialog setters read
         * mBuddyPreferenceFragment without a null check.
         */
        private WeakReference<BuddyPrefsFragment> mBuddyPreferenceFragment;
        private WeakReference<AboutMeFragment> mAboutMeFragment;
        private MemberManager mMemberManager = MemberManager.getInstance();

        public BuddyPreferenceControllerImpl(BaseActivity activity) {
            super(activity);

            KnltbMember member = mMemberManager.getCurrentUser(true);
            // Without a current member there is nothing to edit, so the activity is closed and
            // mAge keeps its default of 0.
            if (member == null) {
                activity.finish();
                return;
            }
            mAge = KnltbMember.extractAge(member.dateOfBirth);
        }

        @Override
        public void showDialog(@NonNull Type type) {
            // Range types get a two-value dialog that also receives the member's age; all other
            // types get a single-choice dialog. Both use type.name() as tag, which the setters
            // later pass to dismissDialog.
            if (type.isDoubleType()) {
                DoublePreferenceDialog dialog = DoublePreferenceDialog.newInstance(type, mAge);
                showDialog(dialog, type.name());
            } else {
                SimplePreferenceDialog dialog = SimplePreferenceDialog.newInstance(type);
                showDialog(dialog, type.name());
            }
        }

        @Override
        public void setSimpleValue(@NonNull Type type, String value) {
            // Only GENDER and DAY change a value; any other type still saves, rebinds and
            // dismisses.
            switch (type) {
                case GENDER:
                    enqueue(mMemberManager.newUpdateUserCall().setGenderPreference(value));
                    mMemberManager.getCurrentUser().buddySettings.gender = value;
                    break;
                case DAY:
                    enqueue(mMemberManager.newUpdateUserCall().setDayPreference(value));
                    mMemberManager.getCurrentUser().buddySettings.availability = value;
                    break;
            }

            // save the buddy settings to database and rebind
            mMemberManager.getCurrentUser().buddySettings.saveInBackground(KnltbApp.getAppContext().getContentResolver(), null);

            BuddyPrefsFragment fragment = mBuddyPreferenceFragment.get();
            if (fragment != null) {
                fragment.bind();
            }

            dismissDialog(type.name());
        }

        @Override
        public void setDoubleValue(@NonNull Type type, @Nullable Number from, @Nullable Number to) {
            // A missing bound is stored as -1, the "no preference" marker. For example, from=null
            // and to=7 stores -1 and 7, and getMinValue then reports 5 through strengthOrDefault.
            if (from == null) {
                from = -1;
            }
            if (to == null) {
                to = -1;
            }

            KnltbBuddySettings buddySettings = mMemberManager.getCurrentUser().buddySettings;
            switch (type) {
                case AGE:
                    enqueue(mMemberManager.newUpdateUserCall().setAgePreference(from, to));
                    // The casts require Integer bounds; any other Number subclass throws
                    // ClassCastException here, after the update call has already been enqueued.
                    buddySettings.minAge = (Integer) from;
                    buddySettings.maxAge = (Integer) to;
                    break;
                case STRENGTH_SINGLE:
                    enqueue(mMemberManager.newUpdateUserCall().setSingleStrengthPreference(from, to));
                    buddySettings.minSingleRanking = (Integer) from;
                    buddySettings.maxSingleRanking = (Integer) to;
                    break;
                case STRENGTH_DOUBLE:
                    enqueue(mMemberManager.newUpdateUserCall().setDoubleStrengthPreference(from, to));
                    buddySettings.minDoubleRanking = (Integer) from;
                    buddySettings.maxDoubleRanking = (Integer) to;
                    break;
            }

            // save the buddy settings to database and rebind
            buddySettings.saveInBackground(KnltbApp.getAppContext().getContentResolver(), null);

            BuddyPrefsFragment fragment = mBuddyPreferenceFragment.get();
            if (fragment != null) {
                fragment.bind();
            }

            dismissDialog(type.name());
        }

        @Override
        public void setAboutMe(String aboutMe) {
            KnltbBuddySettings buddySettings = mMemberManager.getCurrentUser().buddySettings;
            // An unchanged text sends nothing and saves nothing. aboutMe must be non-null because
            // equals is called on it, and unlike the dialog setters this method does not rebind or
            // dismiss.
            if (aboutMe.equals(buddySettings.aboutText)) {
                return;
            }

            enqueue(mMemberManager.newUpdateUserCall().setAboutText(aboutMe));
            buddySettings.aboutText = aboutMe;
            buddySettings.saveInBackground(KnltbApp.getAppContext().getContentResolver(), null);
        }

        @Override
        public int getMaxAge() {
            KnltbBuddySettings settings = getBuddySettings();
            // The stored value is returned as is, so an unset bound reads as -1 here, while
            // getMaxValue(AGE) maps it to 5; without a member the result is 0.
            return settings == null ? 0 : settings.maxAge;
        }

        @Override
        public int getMinAge() {
            KnltbBuddySettings settings = getBuddySettings();
            return settings == null ? 0 : settings.minAge;
        }


        @Override
        public int getMinSingleStrength() {
            KnltbBuddySettings settings = getBuddySettings();
            // An unset (-1) ranking reads as 5, while a missing member gives 0, which
            // strengthOrDefault passes through unchanged.
            return strengthOrDefault(settings == null ? 0 : settings.minSingleRanking);
        }

        @Override
        public int getMaxSingleStrength() {
            KnltbBuddySettings settings = getBuddySettings();
            return strengthOrDefault(settings == null ? 0 : settings.maxSingleRanking);
        }

        @Override
        public int getMinDoubleStrength() {
            KnltbBuddySettings settings = getBuddySettings();
            return strengthOrDefault(settings == null ? 0 : settings.minDoubleRanking);
        }


        @Override
        public int getMaxDoubleStrength() {
            KnltbBuddySettings settings = getBuddySettings();
            return strengthOrDefault(settings == null ? 0 : settings.maxDoubleRanking);
        }

        @Override
        public int getMinValue(Type type) {
            int value;
            KnltbBuddySettings settings = getBuddySettings();
            // AGE also goes through strengthOrDefault, so an unset age bound reads as 5. GENDER,
            // DAY and any other type fall through to the exception.
            switch (type) {
                case AGE:
                    value = settings == null ? 0 : settings.minAge;
                    return strengthOrDefault(value);
                case STRENGTH_SINGLE:
                    value = settings == null ? 0 : settings.minSingleRanking;
                    return strengthOrDefault(value);
                case STRENGTH_DOUBLE:
                    value = settings == null ? 0 : settings.minDoubleRanking;
                    return strengthOrDefault(value);
            }
            throw new IllegalArgumentException("Invalid range type: " + type);
        }

        @Override
        public int getMaxValue(Type type) {
            int value;
            KnltbBuddySettings settings = getBuddySettings();
            switch (type) {
                case AGE:
                    value = settings == null ? 0 : settings.maxAge;
                    return strengthOrDefault(value);
                case STRENGTH_SINGLE:
                    value = settings == null ? 0 : settings.maxSingleRanking;
                    return strengthOrDefault(value);
                case STRENGTH_DOUBLE:
                    value = settings == null ? 0 : settings.maxDoubleRanking;
                    return strengthOrDefault(value);
            }
            throw new IllegalArgumentException("Invalid range type: " + type);
        }

        @Override
        public int getAge() {
            return mAge;
        }

        // -1 means no preference set; fall back to 5
        private int strengthOrDefault(int strength) {
            return strength == -1 ? 5 : strength;
        }

        @Override
        public String getPreferredDay() {
            KnltbBuddySettings settings = getBuddySettings();
            Integer day;
            // A missing availability is looked up under "dontcare"; an id with no entry in DAYS
            // yields an empty string instead of a label.
            String id = (settings != null && settings.availability != null) ? settings.availability : "dontcare";
            day = C.ResourceValues.DAYS.get(id);
            return day == null ? "" : KnltbApp.getGtmString(day);
        }

        @Override
        public String getSingleValue(Type type) {
            String result = null;
            KnltbBuddySettings settings = getBuddySettings();

            // GENDER and DAY return the raw stored ids, which may be null; every other type
            // returns null.
            switch (type) {
                case GENDER:
                    result = (settings == null) ? "" : settings.gender;
                    break;
                case DAY:
                    result = (settings == null) ? "" : settings.availability;
                    break;
            }

            return result;
        }

        @Override
        public String getAboutMe() {
            KnltbBuddySettings buddySettings = getBuddySettings();
            return buddySettings == null ? "" : buddySettings.aboutText;
        }

        private KnltbBuddySettings getBuddySettings() {
            // Re-reads the member on each call rather than caching it; with no member the activity
            // is finished and null is returned, so callers fall back to 0 or "".
            KnltbMember member = mMemberManager.getCurrentUser(true);

            if (member == null) {
                getActivity().finish();
                return null;
            }

            return member.buddySettings;
        }

        @Override
        public String getPreferredGender() {
            KnltbBuddySettings settings = getBuddySettings();

            // Without settings the lookup uses the key "", and the result of the lookup is passed
            // to TagHelper unchecked.
            Integer gender = C.ResourceValues.GENDERS.get((settings == null) ? "" : settings.gender);
            return TagHelper.getString(KnltbApp.getApp(), gender);
        }

        @Override
        public void setBuddyPreferenceFragment(BuddyPrefsFragment buddyPrefsFragment) {
            // Replaces any earlier reference; this is the fragment that setSimpleValue and
            // setDoubleValue rebind.
            mBuddyPreferenceFragment = new WeakReference<>(buddyPrefsFragment);
        }

        @Override
        public void setAboutMeFragment(AboutMeFragment aboutMeFragment) {
            mAboutMeFragment = new WeakReference<>(aboutMeFragment);
        }
    }
}
