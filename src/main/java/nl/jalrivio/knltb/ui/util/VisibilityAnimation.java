package nl.jalrivio.knltb.ui.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Slides a view open or closed by animating its height.
 */
public class VisibilityAnimation {
    private static final long DURATION = 200;

    /**
     * Grows a hidden view from no height to its own height; a view already visible stays as it is.
     */
    public static void expand(final View view) {
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        int parentWidth = view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0;
        view.measure(parentWidth > 0 ? View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        animateHeight(view, 0, view.getMeasuredHeight(), View.VISIBLE);
    }

    /**
     * Shrinks the view to no height, then hides it (GONE).
     */
    public static void collapse(final View view) {
        animateHeight(view, view.getHeight(), 0, View.GONE);
    }

    private static void animateHeight(final View view, int from, int to, final int endVisibility) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Back to its own height, so later content changes resize it.
                view.setVisibility(endVisibility);
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.requestLayout();
            }
        });
        animator.start();
    }
}
