package nl.jalrivio.knltb.ui.util;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Hides the floating action button while a list scrolls down and shows it again when it scrolls
 * up, as long as it is enabled. Set on the button in the layout (app:layout_behavior).
 */
public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {

    private boolean mEnabled = true;

    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
        super();
    }

    /**
     * A disabled behaviour leaves the button shown.
     */
    public void setEnabled(FloatingActionButton button, boolean enabled) {
        mEnabled = enabled;
        if (!enabled) {
            button.show();
        }
    }

    /**
     * Matches the button to the list: shown while the list is at its top, hidden otherwise.
     */
    public void updateState(FloatingActionButton button, RecyclerView recyclerView) {
        if (recyclerView == null || !recyclerView.canScrollVertically(-1)) {
            button.show();
        } else {
            hide(button);
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child,
                                       View directTargetChild, View target, int nestedScrollAxes) {
        return mEnabled && (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        if (!mEnabled) {
            return;
        }
        if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
            hide(child);
        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            child.show();
        }
    }

    /**
     * Hidden as INVISIBLE rather than GONE: CoordinatorLayout sends no nested scrolls to a GONE
     * child, so it could never be shown again.
     */
    private static void hide(FloatingActionButton button) {
        button.hide(new FloatingActionButton.OnVisibilityChangedListener() {
            @Override
            public void onHidden(FloatingActionButton fab) {
                fab.setVisibility(View.INVISIBLE);
            }
        });
    }
}
