/*
 * Bottom dialog with two number pickers for a minimum–maximum buddy preference, such as age or
 * strength, of one BuddyPreferenceController.Type. Strength types map a value to a picker position
 * as 9 − value and show the value through a formatter, while age uses the value itself as the
 * position. bind() loads the controller's stored range into the pickers. It returns early when the
 * controller or pickers are not yet available, so it is called from both onViewCreated and
 * onActivityCreated. The change listeners keep the min position at or below the max position. On
 * dismiss the chosen range is saved, unless no-preference was tapped.
 */
package nl.jalrivio.knltb.ui.fragments.dialogs.buddysettings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.controller.BuddyPreferenceController;
import nl.jalrivio.knltb.ui.fragments.dialogs.BaseBottomDialogFragment;
import nl.jalrivio.knltb.ui.widgets.NumberPicker;
import nl.fenralix.gtm.helper.TagHelper;

public class DoublePreferenceDialog extends BaseBottomDialogFragment {

    @Bind(R.id.title)
    TextView titleView;
    @Bind(R.id.min_value_picker)
    NumberPicker minValuePicker;
    @Bind(R.id.max_value_picker)
    NumberPicker maxValuePicker;
    @Bind(R.id.no_pref)
    TextView noPrefView;
    protected BuddyPreferenceController.Type mType;
    protected int mAge;
    protected int mTextColor;
    protected int mSeparatorColor;
    protected float mTextSize;
    /**
     * Filled by initPicker with the type's bounds in value terms, not positions; bind compares the
     * controller's stored values against them.
     */
    private int minValue;
    private int maxValue;
    private boolean mNoPref;

    public static DoublePreferenceDialog newInstance(BuddyPreferenceController.Type type, int age) {
        Bundle args = new Bundle();
        args.putString("type", type.name());
        args.putInt("age", age);

        DoublePreferenceDialog fragment = new DoublePreferenceDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // valueOf throws when the stored name is not a constant of Type.
        mType = BuddyPreferenceController.Type.valueOf(getArguments().getString("type"));
        mAge = getArguments().getInt("age");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Second attempt at bind, after the activity exists, for when the first call in
        // onViewCreated found no controller.
        bind();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_bottom_sheet_double_picker, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView.setText(TagHelper.getString(getContext(), mType.getPopupTitle()));
        initPicker(minValuePicker);
        initPicker(maxValuePicker);
        noPrefView.setText(TagHelper.getString(getContext(), mType.getNoPrefText()));

        // For strength, both pickers display 9 − position, e.g. position 2 shows as 7.
        if (mType == BuddyPreferenceController.Type.STRENGTH_SINGLE || mType == BuddyPreferenceController.Type.STRENGTH_DOUBLE) {
            minValuePicker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return String.valueOf(9 - value);
                }
            });
            maxValuePicker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return String.valueOf(9 - value);
                }
            });
        }

        mSeparatorColor = ContextCompat.getColor(getContext(), R.color.xs_base_grey);
        mTextColor = ContextCompat.getColor(getContext(), R.color.base);
        // 17sp is converted to pixels using the device's display metrics.
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics());

        // Runs after initPicker, so the pickers already have their ranges when values are set.
        bind();

        minValuePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Raising the min above the current max pulls the max up to the same position; the
                // comparison is in positions, not values.
                if (newVal > maxValuePicker.getValue()) {
                    maxValuePicker.setValue(newVal);
                }
            }
        });
        maxValuePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The mirror rule: lowering the max below the min pushes the min down to match.
                if (newVal < minValuePicker.getValue()) {
                    minValuePicker.setValue(newVal);
                }
            }
        });
    }

    /**
     * Both pickers get the same range; minValue and maxValue are rewritten with the same bounds on
     * each call.
     */
    private void initPicker(NumberPicker picker) {
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        minValue = mType.getMinValue();
        maxValue = mType.getMaxValue();

        picker.setMinValue(positionForValue(mType.getMinValue()));
        picker.setMaxValue(positionForValue(mType.getMaxValue()));
    }

    public void bind() {
        BuddyPreferenceController controller = getController(BuddyPreferenceController.class);
        if (controller == null || minValuePicker == null) {
            return;
        }

        int min = controller.getMinValue(mType);
        int max = controller.getMaxValue(mType);
        if (mType == BuddyPreferenceController.Type.AGE) {

            // When the stored bounds are invalid, age falls back to mAge ± 5, e.g. age 30 gives
            // 25–35.
            int range = 5; // Upper and lower bound for age, +/-.
            int minPos;
            int maxPos;
            // Falls back when the stored min is below the type's minimum or above the stored max.
            if (min < minValue || min > max) {
                minPos = positionForValue(mAge - range);
            } else {
                // Since age positions equal values, the stored min is used directly as the
                // position.
                minPos = min;
            }

            if (max > maxValue || max < min) {
                maxPos = positionForValue(mAge + range);
            } else {
                maxPos = max;
            }

            minValuePicker.setValue(minPos);
            maxValuePicker.setValue(maxPos);

        } else if (mType == BuddyPreferenceController.Type.STRENGTH_SINGLE || mType == BuddyPreferenceController.Type.STRENGTH_DOUBLE) {
            int minStrength = min;
            if (max > minValue || max > min) {
                minStrength = minValue;
            }
            if (min < maxValue || min < max) {
                max = maxValue;
            }
            minValuePicker.setValue(positionForValue(minStrength));
            maxValuePicker.setValue(positionForValue(max));
        }
        // Forces both pickers to redraw with their new values.
        minValuePicker.invalidate();
        maxValuePicker.invalidate();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Skipped after no-preference, because onNoPrefClicked already stored the full type range.
        if (!mNoPref) {
            BuddyPreferenceController controller = getController(BuddyPreferenceController.class);
            if (controller != null) {
                // Positions are converted back to values, e.g. strength position 6 is saved as 3.
                controller.setDoubleValue(mType, valueForPosition(minValuePicker.getValue()), valueForPosition(maxValuePicker.getValue()));
            }
        }
    }

    @SuppressWarnings("WeakerAccess") // Called by ButterKnife.
    @OnClick( R.id.no_pref )
    void onNoPrefClicked() {
        BuddyPreferenceController controller = getController(BuddyPreferenceController.class);
        if (controller != null) {
            minValuePicker.setValue(positionForValue(mType.getMinValue()));
            controller.setDoubleValue(mType, mType.getMinValue(), mType.getMaxValue());
        }
        // Set even when no controller was found, so dismissing then saves nothing.
        mNoPref = true;
    }

    /**
     * 9 − x is its own inverse, so this and positionForValue undo each other, e.g. 3 ↔ 6.
     */
    private int valueForPosition(int position) {
        if (mType == BuddyPreferenceController.Type.STRENGTH_SINGLE || mType == BuddyPreferenceController.Type.STRENGTH_DOUBLE) {
            return 9 - position;
        }
        return position;
    }

    private int positionForValue(int value) {
        if (mType == BuddyPreferenceController.Type.STRENGTH_SINGLE || mType == BuddyPreferenceController.Type.STRENGTH_DOUBLE) {
            return 9 - value;
        }
        return value;
    }
}
