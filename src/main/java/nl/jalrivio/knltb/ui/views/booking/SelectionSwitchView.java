/*
 * Wraps the layout named by android:layout and switches between its two children: state 2 shows
 * the first, elevated child, state 4 shows the second, and any other value hides the whole view.
 * The layout is inflated during construction, and onFinishInflate checks that it produced exactly
 * two children. Taps anywhere on the view go to the SwitchViewCallback, if one is set.
 */
package nl.jalrivio.knltb.ui.views.booking;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.View;
import android.widget.FrameLayout;

import nl.jalrivio.knltb.R;

/**
 * A simple layout which switches between 2 views. It is assumed that the layout supplied contains
 * two views.
 */
public class SelectionSwitchView extends FrameLayout {

    /**
     * applyState takes plain ints and has cases only for 2 and 4, so passing 1 or any other value
     * hides the view.
     */
    private static final int STATE_EMPTY = 0x1;
    private static final int STATE_ACTIVE = 0x2;
    private static final int STATE_COMPLETED = 0x4;

    private SwitchViewCallback mCallback;

    private int mState = STATE_EMPTY;

    public SelectionSwitchView(Context context) {
        super(context);
        init(null);
    }

    public SelectionSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SelectionSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SelectionSwitchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /**
     * With a null attribute set, as the one-argument constructor passes, the lookup returns 0 and
     * the InflateException below is thrown.
     */
    private void init(AttributeSet attrs) {
        // read the android:layout attribute
        int layout = 0;
        TypedArray arr = null;
        try {
            int[] attributes = new int[] { android.R.attr.layout };
            arr = getContext().obtainStyledAttributes(attrs, attributes);
            layout = arr.getResourceId(0, 0);
        } finally {
            if (arr != null) {
                // Recycling in finally returns the TypedArray even when the lookup throws.
                arr.recycle();
            }
        }

        if (layout == 0) {
            throw new InflateException("Please specify the layout to use with android:layout property!");
        }

        final int pad = getResources().getDimensionPixelOffset(R.dimen.pt_10);

        // apply padding
        setPadding(getResources().getDimensionPixelOffset(R.dimen.pt_6), pad, getResources().getDimensionPixelOffset(R.dimen.pt_27), pad);
        // Lets the first child's elevation shadow draw into the padding instead of being clipped.
        setClipToPadding(false);

        // inflate the layout
        inflate(getContext(), layout, this);

        // set callback bits
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onSwitchClicked(SelectionSwitchView.this);
                }
            }
        });
    }

    /**
     * The merge layout must add exactly two direct children; any children declared inside this
     * view's own XML tag are added as well and change the count.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() != 2) {
            throw new InflateException("The inflated layout should contain two views wrapped in a <merge> tag.");
        }
        // set elevation on the selection child
        View select = getChildAt(0);
        ViewCompat.setElevation(select, getResources().getDimensionPixelOffset(R.dimen.pt_2));
    }

    public void setCallback(SwitchViewCallback callback) {
        mCallback = callback;
    }

    /**
     * For values other than 2 and 4 only the container is hidden and the children keep their last
     * visibility; for example, applyState(1) after applyState(4) hides the view with the second
     * child still marked visible.
     */
    public void applyState(int state) {
        this.mState = state;

        int visibility;
        switch (state) {
            case STATE_ACTIVE:
                visibility = VISIBLE;

                getChildAt(0).setVisibility(View.VISIBLE);
                getChildAt(1).setVisibility(View.GONE);
                break;

            case STATE_COMPLETED:
                visibility = VISIBLE;

                getChildAt(0).setVisibility(View.GONE);
                getChildAt(1).setVisibility(View.VISIBLE);
                break;

            default:
                visibility = GONE;
                break;
        }
        setVisibility(visibility);
    }

    public interface SwitchViewCallback {
        void onSwitchClicked(SelectionSwitchView view);
    }

}
