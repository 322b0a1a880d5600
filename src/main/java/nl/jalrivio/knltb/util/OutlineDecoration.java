/*
 * Draws a rounded grey outline in a grid RecyclerView that wraps a time slot item and the court
 * items that belong to it. getItemOffsets, run while items are laid out, reads position tags on
 * each view to record the time slot, collect the positions of its courts and work out the last
 * item of the block, and it widens the bottom margins of the slot and that last item. onDraw later
 * traces one path around those views from this shared state, and clear stops the drawing and
 * undoes the margins.
 */
package nl.jalrivio.knltb.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

import nl.jalrivio.knltb.R;

public class OutlineDecoration extends RecyclerView.ItemDecoration {

    private int mLeft = 0;
    private int mRight = 0;
    private int mTop = 0;
    private int mBottom = 0;

    private int mLeftCourt = 0;
    private int mRightCourt = 0;
    private int mBottomCourt = 0;
    private int mTopCourt = 0;

    /**
     * Adapter position of the last item in the outlined block; -1 until every court of the slot
     * has been seen.
     */
    private int mLastItem = -1;

    private Context mContext;
    private Path mOutline;
    private Paint mPaint;
    private GridLayoutManager mLayoutManager;

    /**
     * Distinct adapter positions of the courts seen for the current time slot, in the order they
     * were laid out.
     */
    private ArrayList<Integer> mCourtList;

    /**
     * Set once a tagged view is laid out and reset by clear; onDraw does nothing while it is
     * false, which also keeps mLayoutManager from being used before it is assigned.
     */
    private boolean mDraw;

    private int mTimeSlotPosition;
    private int mCourtSlotPosition;
    private int mTimeSlotCourts;

    private int mDefaultMargin;
    private int mOffsetMargin;

    private GridLayoutManager.LayoutParams mTimeSlotLayoutParams;
    private GridLayoutManager.LayoutParams mBottomCourtLayoutParams;

    boolean mStartRight;

    public OutlineDecoration(Context context) {
        mContext = context;

        mCourtList = new ArrayList<>();
        mDraw = false;

        mStartRight = false;

        mTimeSlotPosition = -1;
        mCourtSlotPosition = -1;
        mTimeSlotCourts = -1;

        mDefaultMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.pt_5);
        mOffsetMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.pt_20) / 2;

        mOutline = new Path();

        mPaint = new Paint();
        mPaint.setColor(ContextCompat.getColor(context, R.color.s_base_grey));
        mPaint.setStrokeWidth(mContext.getResources().getDimensionPixelOffset(R.dimen.pt_1));
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setPathEffect(new CornerPathEffect(mContext.getResources().getDimensionPixelOffset(R.dimen.pt_4)));
        mPaint.setAntiAlias(true);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // The parent must use a GridLayoutManager, or this cast throws.
        mLayoutManager = (GridLayoutManager) parent.getLayoutManager();

        //Margins are reset and set again here because the views get recycled
        if (view.getTag(R.id.booking_tag_time_slot) != null) {
            // A new time slot view removes the extra margin left on the previous block's last
            // item.
            if (mBottomCourtLayoutParams != null) {
                mBottomCourtLayoutParams.bottomMargin = 0;
            }
            if (mTimeSlotPosition != (Integer) view.getTag(R.id.booking_tag_time_slot)) {
                mCourtList.clear();
            }
            mTimeSlotLayoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            if (mTimeSlotLayoutParams.bottomMargin == 0) {
                mTimeSlotLayoutParams.bottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.pt_15);
            }

            mTimeSlotPosition = (Integer) view.getTag(R.id.booking_tag_time_slot);
            mTimeSlotCourts = (Integer) view.getTag(R.id.booking_tag_time_slot_count);
            mDraw = true;
        }

        if (view.getTag(R.id.booking_tag_court_slot) != null) {
            //Add the court holder position if not in list
            mCourtSlotPosition = (Integer) view.getTag(R.id.booking_tag_court_slot);
            // Views are bound again on every layout pass, so this check keeps each court position
            // only once.
            if (!mCourtList.contains(mCourtSlotPosition)) {
                mCourtList.add(mCourtSlotPosition);
            }
            if (mCourtList.size() == mTimeSlotCourts) {
                int selected = mTimeSlotPosition;
                // Even slot positions are shifted by one. A slot at 4 with 3 courts gives 5 + 3 =
                // 8, and so does a slot at 5. A block after the last time row ends at the last item.
                if (mTimeSlotPosition % 2 == 0) {
                    selected += 1;
                }
                // Clamped to the adapter's last index: slot 4 with 3 courts gives 8, and with 7
                // items this becomes 6.
                mLastItem = Math.min(selected + mTimeSlotCourts, parent.getAdapter().getItemCount() - 1);
                GridLayoutManager glm = (GridLayoutManager) parent.getLayoutManager();
                // Only an item that is laid out right now can get the extra margin; if it is off
                // screen nothing changes.
                if (glm.findViewByPosition(mLastItem) != null) {
                    mBottomCourtLayoutParams = (GridLayoutManager.LayoutParams) glm.findViewByPosition(mLastItem).getLayoutParams();
                    if (mBottomCourtLayoutParams != null && mBottomCourtLayoutParams.bottomMargin == 0) {
                        mBottomCourtLayoutParams.bottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.pt_15);
                    }
                }
            }
            mDraw = true;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        if (mDraw && mTimeSlotPosition != -1) {
            //Start the path on the time slot
            View child = mLayoutManager.findViewByPosition(mTimeSlotPosition);
            if (child != null) {
                int parentMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.pt_8);
                // Bounds are only taken from a slot narrower than the parent minus pt_8 on each
                // side; a full-width slot leaves the previous bounds in place.
                if (parent.getWidth() != child.getWidth() + (parentMargin * 2)) {
                    mLeft = child.getLeft();
                    mRight = child.getRight();
                    mTop = child.getTop() + mDefaultMargin;
                    mBottom = child.getBottom() + mOffsetMargin;
                }
            } else {
                // With the slot off screen the path starts at y = -100, above the visible canvas.
                mBottom = -100;
            }

            // A slot whose left edge sits at the parent's horizontal middle is drawn mirrored: the
            // corners swap and the path heads left instead of right.
            mStartRight = mLeft == parent.getWidth() / 2;

            //Calculate all large square drawing variables.

            int cornerLeft;
            if (mStartRight) {
                cornerLeft = mRight - mDefaultMargin;
            } else {
                cornerLeft = mLeft + mDefaultMargin;
            }
            int cornerRight;
            if (mStartRight) {
                cornerRight = mLeft + mDefaultMargin;
            } else {
                cornerRight = mRight - mDefaultMargin;
            }
            // halfLine reaches one item width past the slot's inner corner: with mLeft 0, mRight
            // 500 and a margin of 10 it is 490 + 500 = 990; mirrored with mLeft 540 and mRight
            // 1080 it is 550 - 540 = 10.
            int halfLine;
            if (mStartRight) {
                halfLine = (mLeft + mDefaultMargin) - (mRight - mLeft);
            } else {
                halfLine = (mRight - mDefaultMargin) + (mRight - mLeft);
            }

            mOutline.reset();

            //Draw large rectangle out the top slot.
            mOutline.moveTo(cornerLeft, mBottom);
            mOutline.lineTo(cornerLeft, mTop);
            mOutline.lineTo(cornerRight, mTop);
            mOutline.lineTo(cornerRight, mBottom);
            // The path runs up one side of the slot, across its top, down the other side and out
            // along its bottom toward the court items.
            mOutline.lineTo(halfLine, mBottom);

            //Draw outline for every court that is in the list
            for (Integer court : mCourtList) {
                //Get the child by child position in recyclerview.
                child = mLayoutManager.findViewByPosition(court);
                if (child != null) {
                    mLeftCourt = child.getLeft() + mDefaultMargin;
                    mRightCourt = child.getRight() - mDefaultMargin;
                    mBottomCourt = child.getBottom() + mDefaultMargin;
                    mTopCourt = child.getTop() - mDefaultMargin;

                    int startPosition;
                    // Going down, the path passes the bottom corner on the far side of each court
                    // that is on screen; courts off screen are skipped.
                    if (mStartRight) {
                        startPosition = mLeftCourt;
                    } else {
                        startPosition = mRightCourt;
                    }
                    mOutline.lineTo(startPosition, mBottomCourt);
                }
            }

            //Draw the line along the bottom of the last court
            child = mLayoutManager.findViewByPosition(mLastItem);
            if (child != null) {
                int bottomX;
                if (mStartRight) {
                    bottomX = child.getRight() - mDefaultMargin;
                } else {
                    bottomX = child.getLeft() + mDefaultMargin;
                }
                // Joins the bottom corner of the last item on the slot's own side, closing the
                // bottom edge.
                mOutline.lineTo(bottomX, child.getBottom() + mDefaultMargin);
            }

            //Draw outline for every court that is in the list
            for (Integer court : mCourtList) {
                //Get the child by child position in recyclerview.
                child = mLayoutManager.findViewByPosition(court);
                if (child != null) {
                    mLeftCourt = child.getLeft() + mDefaultMargin;
                    mRightCourt = child.getRight() - mDefaultMargin;
                    mBottomCourt = child.getBottom() + mDefaultMargin;
                    // On the way back up the path passes each court's top corner on the slot's
                    // side, raised by mDefaultMargin plus mOffsetMargin.
                    mTopCourt = (child.getTop() - mDefaultMargin) - mOffsetMargin;

                    int courtX;
                    if (mStartRight) {
                        courtX = mRightCourt;
                    } else {
                        courtX = mLeftCourt;
                    }
                    mOutline.lineTo(courtX, mTopCourt);
                }
            }

            //Draw the path
            c.drawPath(mOutline, mPaint);
        }
    }

    /**
     * Stops the outline and removes the extra bottom margins; the slot position and last item are
     * kept, so drawing only resumes after a tagged view is laid out again.
     */
    public void clear() {
        mDraw = false;
        if (mTimeSlotLayoutParams != null) {
            mTimeSlotLayoutParams.bottomMargin = 0;
        }
        if (mBottomCourtLayoutParams != null) {
            mBottomCourtLayoutParams.bottomMargin = 0;
        }
        mCourtList.clear();
    }
}
