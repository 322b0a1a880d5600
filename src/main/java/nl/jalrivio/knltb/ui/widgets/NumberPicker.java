/*
 * Shows a bounded integer as three stacked text rows: the bold value in the middle, the value one
 * step down above it and one step up below it. A tap on the upper row steps down and a tap on the
 * lower row steps up. Every setter and each step end in updateViews, which asks neighbour for both
 * sides, so the rows follow the current bounds, wrap mode and formatter. setMinValue and
 * setMaxValue drag the other bound along and re-clamp the value, and only a tap reports to the
 * listener.
 */
package nl.jalrivio.knltb.ui.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical number picker: the selected value in the middle, its neighbours above and below. A
 * tap on a neighbour steps to it and tells the listener.
 */
public class NumberPicker extends LinearLayout {

    public interface Formatter {
        String format(int value);
    }

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    private final TextView mPreviousView;
    private final TextView mValueView;
    private final TextView mNextView;

    private int mMinValue;
    private int mMaxValue;
    private int mValue;
    /**
     * Wrapping is on until setWrapSelectorWheel(false) is called.
     */
    private boolean mWrapSelectorWheel = true;
    private Formatter mFormatter;
    private OnValueChangeListener mOnValueChangeListener;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Rows are added in display order, so the previous row is child 0, the value row child 1
        // and the next row child 2.
        mPreviousView = addRow();
        mValueView = addRow();
        mValueView.setTypeface(Typeface.DEFAULT_BOLD);
        mNextView = addRow();
        mPreviousView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                step(-1);
            }
        });
        mNextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                step(1);
            }
        });
        // Both bounds and the value start at 0, so the first display shows 0 with both neighbour
        // rows blank.
        updateViews();
    }

    private TextView addRow() {
        TextView row = new TextView(getContext());
        row.setGravity(Gravity.CENTER);
        // 8 dp converted to pixels, for example 16 px above and below the text at density 2.
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        row.setPadding(0, padding, 0, padding);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    public void setFormatter(Formatter formatter) {
        mFormatter = formatter;
        updateViews();
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        mOnValueChangeListener = listener;
    }

    /**
     * Whether stepping past one end goes on at the other.
     */
    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        mWrapSelectorWheel = wrapSelectorWheel;
        updateViews();
    }

    public void setMinValue(int minValue) {
        mMinValue = minValue;
        // Keeps min <= max. For example, with max 5, setMinValue(10) raises max to 10 as well, and
        // the value is clamped to 10.
        if (mMaxValue < minValue) {
            mMaxValue = minValue;
        }
        setValue(mValue);
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        if (mMinValue > maxValue) {
            mMinValue = maxValue;
        }
        setValue(mValue);
    }

    /**
     * Sets the value, kept within the bounds; the listener is not told.
     */
    public void setValue(int value) {
        // Clamps into [min, max]. For example, with bounds 1 to 12, setValue(15) stores 12 and
        // setValue(-3) stores 1.
        mValue = Math.max(mMinValue, Math.min(mMaxValue, value));
        updateViews();
    }

    public int getValue() {
        return mValue;
    }

    private void step(int delta) {
        Integer next = neighbour(delta);
        if (next == null) {
            return;
        }
        // The old value is captured before the assignment so the listener receives both values.
        int old = mValue;
        mValue = next;
        updateViews();
        if (mOnValueChangeListener != null) {
            mOnValueChangeListener.onValueChange(this, old, mValue);
        }
    }

    /**
     * The value one step away, or null past an end when the wheel does not wrap.
     */
    private Integer neighbour(int delta) {
        int next = mValue + delta;
        if (next < mMinValue || next > mMaxValue) {
            // With a single allowed value, wrapping would land on the value itself, so no
            // neighbour is offered and the tap does nothing.
            if (!mWrapSelectorWheel || mMinValue == mMaxValue) {
                return null;
            }
            // With bounds 1 to 12, a step up from 12 gives 13 and wraps to 1, and a step down from
            // 1 gives 0 and wraps to 12.
            next = next < mMinValue ? mMaxValue : mMinValue;
        }
        return next;
    }

    private void updateViews() {
        mValueView.setText(format(mValue));
        Integer previous = neighbour(-1);
        Integer next = neighbour(1);
        // An end without wrapping shows an empty row rather than a value outside the bounds.
        mPreviousView.setText(previous == null ? "" : format(previous));
        mNextView.setText(next == null ? "" : format(next));
    }

    private String format(int value) {
        // Without a formatter the value is shown in plain decimal.
        return mFormatter != null ? mFormatter.format(value) : String.valueOf(value);
    }
}
