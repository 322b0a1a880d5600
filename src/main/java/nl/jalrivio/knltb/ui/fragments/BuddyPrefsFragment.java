/*
 * Shows the user's buddy preferences as five rows: age, singles strength, doubles strength, day
 * and gender. Each row is wrapped by a PrefViewHolder created in onViewCreated. onActivityCreated
 * then gets the host's BuddyPreferenceController, registers this fragment with it and calls bind,
 * which fills the rows from the controller's values. Age and strength appear as minimum and
 * maximum values, day and gender as a single value. Tapping a row's value records a tracking view
 * and asks the controller to open the dialog for that row's type.
 */
package nl.jalrivio.knltb.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.adapters.holders.BaseViewHolder;
import nl.jalrivio.knltb.ui.controller.BuddyPreferenceController;
import nl.jalrivio.knltb.util.Tracking;
import nl.fenralix.gtm.helper.TagHelper;

public class BuddyPrefsFragment extends BaseFragment {

    private PrefViewHolder mAgePrefViewHolder;
    private PrefViewHolder mStrengthPrefSingleViewHolder;
    private PrefViewHolder mStrengthPrefDoubleViewHolder;
    private PrefViewHolder mDayPrefViewHolder;
    private PrefViewHolder mGenderPrefViewHolder;

    private BuddyPreferenceController mBuddyPreferenceController;

    public static BuddyPrefsFragment newInstance() {
        Bundle args = new Bundle();
        BuddyPrefsFragment fragment = new BuddyPrefsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getController throws if an attached host does not provide this controller, so null here
        // means the fragment has no activity.
        mBuddyPreferenceController = getController(BuddyPreferenceController.class);
        if (mBuddyPreferenceController != null) {
            mBuddyPreferenceController.setBuddyPreferenceFragment(this);
        }
        bind();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_buddy_prefs, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAgePrefViewHolder = new PrefViewHolder(view.findViewById(R.id.age_pref));
        mStrengthPrefSingleViewHolder = new PrefViewHolder(view.findViewById(R.id.strength_pref_single));
        mStrengthPrefDoubleViewHolder = new PrefViewHolder(view.findViewById(R.id.strength_pref_double));
        mDayPrefViewHolder = new PrefViewHolder(view.findViewById(R.id.day_pref));
        mGenderPrefViewHolder = new PrefViewHolder(view.findViewById(R.id.gender_pref));

        // With the options menu enabled, BaseFragment's onOptionsItemSelected handles the up arrow
        // as a back press.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A view is tracked on every resume, not only the first.
        Tracking.sendView("maatjes/preference");
    }

    public void bind() {
        BuddyPreferenceController controller = getController(BuddyPreferenceController.class);
        // bind is public and may run before onViewCreated. Since all five holders are created
        // together, checking the age holder covers every row.
        if (controller != null && mAgePrefViewHolder != null) {

            int agePadding = 5;

            String minAge;
            String maxAge;

            int minAgeUser = controller.getMinAge();
            int maxAgeUser = controller.getMaxAge();
            int minAgePossible = BuddyPreferenceController.Type.AGE.getMinValue();
            int maxAgePossible = BuddyPreferenceController.Type.AGE.getMaxValue();

            // A minimum below the allowed range, or above the user's maximum, falls back to the
            // user's age minus 5. For example, an age of 30 shows 25.
            if (minAgeUser < minAgePossible || minAgeUser > maxAgeUser) {
                minAge = String.valueOf(controller.getAge() - agePadding);
            } else {
                minAge = String.valueOf(minAgeUser);
            }

            // This test compares against the raw user minimum, not the fallback. An invalid
            // maximum shows age plus 5, for example 35 for an age of 30.
            if (maxAgeUser > maxAgePossible || maxAgeUser < minAgeUser) {
                maxAge = String.valueOf(controller.getAge() + agePadding);
            } else {
                maxAge = String.valueOf(maxAgeUser);
            }

            mAgePrefViewHolder.bind(BuddyPreferenceController.Type.AGE, minAge, maxAge);

            // Bind strength and strength double
            bindStrengthViewHolder(
                    mStrengthPrefSingleViewHolder,
                    BuddyPreferenceController.Type.STRENGTH_SINGLE,
                    controller);

            bindStrengthViewHolder(
                    mStrengthPrefDoubleViewHolder,
                    BuddyPreferenceController.Type.STRENGTH_DOUBLE,
                    controller);

            mDayPrefViewHolder.bind(BuddyPreferenceController.Type.DAY, controller.getPreferredDay());
            mGenderPrefViewHolder.bind(BuddyPreferenceController.Type.GENDER, controller.getPreferredGender());
        }
    }

    /**
     * The range shown for a strength row is chosen from the type's allowed limits and the user's
     * stored limits, read through the type.
     */
    private void bindStrengthViewHolder(PrefViewHolder viewHolder, BuddyPreferenceController.Type field, BuddyPreferenceController controller) {

        String minSingleStrength;
        String maxSingleStrength;

        int minStrengthPossible = field.getMinValue();
        int maxStrengthPossible = field.getMaxValue();
        int minStrengthUser = field.getUserMin(controller);
        int maxStrengthUser = field.getUserMax(controller);

        // The user minimum is shown only when the user maximum is at most both the allowed minimum
        // and the user minimum. For example, with allowed 1 to 9 and user 3 to 7, the test fails
        // and 1 is shown.
        if (maxStrengthUser <= minStrengthPossible && maxStrengthUser <= minStrengthUser) {
            minSingleStrength = String.valueOf(minStrengthUser);
        } else {
            minSingleStrength = String.valueOf(minStrengthPossible);
        }

        // Likewise, the user maximum is shown only when the user minimum is at least both the
        // allowed maximum and the user maximum. With allowed 1 to 9 and user 3 to 7, 9 is shown.
        if (minStrengthUser >= maxStrengthPossible && minStrengthUser >= maxStrengthUser) {
            maxSingleStrength = String.valueOf(maxStrengthUser);
        } else {
            maxSingleStrength = String.valueOf(maxStrengthPossible);
        }

        viewHolder.bind(field, minSingleStrength, maxSingleStrength);
    }

    /**
     * An inner class, so its click handler and bind can use the fragment's getController,
     * getResources and getContext.
     */
    public class PrefViewHolder extends BaseViewHolder {

        @Bind(R.id.title) TextView labelView;
        @Bind(R.id.value) View valueView;

        @Nullable
        @Bind(R.id.range_min_value) TextView minValueView;

        @Nullable
        @Bind(R.id.range_max_value) TextView maxValueView;

        private BuddyPreferenceController.Type mType;

        public PrefViewHolder(View itemView) {
            super(itemView);

            float elevation = 3.0F;

            // The 3 dp elevation is converted to pixels for the screen density; at a density of
            // 2.0 it becomes 6 px.
            ViewCompat.setElevation(valueView, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, elevation, getResources().getDisplayMetrics()));

            valueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The value view stays disabled for 300 ms after a tap, so a quick double tap
                    // cannot open the dialog twice.
                    v.setEnabled(false);
                    BuddyPreferenceController controller = getController(BuddyPreferenceController.class);
                    if (controller == null) {
                        throw new RuntimeException("No controller found");
                    } else {
                        String view;
                        // Each type maps to its own tracking path, and AGE plus any unlisted type
                        // fall to the age path.
                        switch (mType) {
                            case STRENGTH_SINGLE:
                                view = "maatjes/preference/strength";
                                break;
                            case STRENGTH_DOUBLE:
                                view = "maatjes/preference/double_strength";
                                break;
                            case DAY:
                                view = "maatjes/preference/availability/";
                                break;
                            case GENDER:
                                view = "maatjes/preference/gender/";
                                break;
                            default:
                                view = "maatjes/preference/age";
                        }
                        Tracking.sendView(view);
                        controller.showDialog(mType);

                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (v != null) {
                                    v.setEnabled(true);
                                }
                            }
                        }, 300);
                    }
                }
            });
        }

        /**
         * Stores the type that the click handler switches on and sets the label from the type's
         * name string.
         */
        private void bind(BuddyPreferenceController.Type type) {
            mType = type;
            labelView.setText(TagHelper.getString(getContext(), type.getName()));
        }

        public void bind(BuddyPreferenceController.Type type, String value) {
            bind(type);
            // The value text is set only when the value view is a TextView; otherwise just the
            // label and type change.
            if (valueView instanceof TextView) {
                ((TextView) valueView).setText(value);
            }
        }

        public void bind(BuddyPreferenceController.Type type, String min, String max) {
            bind(type);
            // The range is set only when both range views exist; a row with neither, or only one,
            // keeps just its label.
            if (minValueView != null && maxValueView != null) {
                minValueView.setText(min);
                maxValueView.setText(max);
            }

        }
    }
}
