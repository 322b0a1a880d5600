/*
 * Reserves a one-pixel gap under each row except the last adapter item and paints a grey line into
 * it. getItemOffsets and onDraw use the same position test, so each line lands in space reserved
 * for it.
 */
package nl.jalrivio.knltb.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import nl.jalrivio.knltb.R;

/**
 * Draws a one-pixel line between the rows of a vertical list; none below the last row.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();

    public SimpleDividerItemDecoration(Context context) {
        // The colour is resolved once here, so later resource or theme changes do not reach an
        // existing decoration.
        mPaint.setColor(ContextCompat.getColor(context, R.color.xs_base_grey));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position and the last item get no gap. For example, with 5 items,
        // positions 0 to 3 get a bottom offset of 1 and position 4 gets none.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.bottom = 1;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The line spans the content width inside the list's horizontal padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            // RecyclerView places the decoration inset below the child's bottom margin, so the
            // line starts there.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + 1, mPaint);
        }
    }
}
