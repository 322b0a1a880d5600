/*
 * Animates the height of a path view that sits beside a given view. It looks up the second-to-last
 * child of that view's parent and, when that child is a BookingPathView, changes its layout height
 * between two values.
 */
package nl.jalrivio.knltb.ui.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import nl.jalrivio.knltb.ui.views.booking.BookingPathView;

public class BookingTranslationAnimation {

    public static void translate(final View v, final int startHeight, final boolean doAnimation,
                                 final int endHeight) {

        // A zero for either height means nothing is animated, and the child keeps its current
        // height.
        if (startHeight != 0 && endHeight != 0) {
            int start;
            int end;
            // When doAnimation is false the range is swapped, so the child runs from endHeight
            // back to startHeight.
            if (!doAnimation) {
                start = endHeight;
                end = startHeight;
            } else {
                start = startHeight;
                end = endHeight;
            }
            View parentView = (View) v.getParent();
            ViewGroup parent = (ViewGroup) parentView;
            // With fewer than two children the index is out of range, getChildAt yields null, and
            // the instanceof check skips the animation.
            View child = parent.getChildAt(parent.getChildCount() - 2);
            if (child instanceof BookingPathView) {
                final int animEnd = end;
                final int animStart = start;
                Animation animation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        // Linear interpolation: with start 100, end 300 and interpolatedTime 0.5
                        // the height is 200, and requestLayout then applies it.
                        float height = (animEnd - animStart) * interpolatedTime + animStart;
                        ViewGroup.LayoutParams p = child.getLayoutParams();
                        p.height = (int) height;
                        child.requestLayout();
                    }

                    @Override
                    public boolean willChangeBounds() {
                        return true;
                    }
                };
                // The duration in milliseconds equals startHeight in density-independent units, so
                // 300 px at density 2 gives 150 ms. It uses startHeight even when the range is
                // swapped.
                animation.setDuration((int) (startHeight / v.getContext().getResources()
                        .getDisplayMetrics().density));
                child.startAnimation(animation);
            }
        }
    }

}
