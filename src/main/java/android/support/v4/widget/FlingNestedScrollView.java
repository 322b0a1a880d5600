package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The scrolling body of the news and event detail screens (id scroll_view). A NestedScrollView;
 * its callers scroll it with smoothScrollTo and computeVerticalScrollRange.
 */
public class FlingNestedScrollView extends NestedScrollView {

    public FlingNestedScrollView(Context context) {
        super(context);
    }

    public FlingNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
