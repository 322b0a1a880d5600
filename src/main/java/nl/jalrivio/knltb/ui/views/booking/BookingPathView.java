/*
 * Draws one step of a vertical booking path: a dot, a track beside it, a label, and a content
 * layout taken from android:layout. Its state is a PathState bit set holding one of IDLE, ACTIVE
 * or COMPLETED, plus an optional LAST_ITEM flag. Every change goes through applyState, which picks
 * a shared TrackConfig for the dot image and a solid or transparent track, and decides whether
 * onDraw paints a dashed line. setAsComplete, setAsActive and setAsDisabled also inspect sibling
 * views in the parent and set animation flags on this view and on the first or last sibling;
 * setAsDisabled may start BookingTranslationAnimation.
 */
package nl.jalrivio.knltb.ui.views.booking;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.util.BookingTranslationAnimation;
import nl.fenralix.gtm.helper.TagHelper;

import static nl.jalrivio.knltb.ui.views.booking.PathState.LAST_ITEM;
import static nl.jalrivio.knltb.ui.views.booking.PathState.STATE_ACTIVE;
import static nl.jalrivio.knltb.ui.views.booking.PathState.STATE_COMPLETED;
import static nl.jalrivio.knltb.ui.views.booking.PathState.STATE_IDLE;

public class BookingPathView extends LinearLayout {

    /**
     * One TrackConfig per status value, keyed with the LAST_ITEM bit included. The static block
     * fills six keys, each single state with and without that bit, and all views share them.
     */
    private static final SparseArray<TrackConfig> STATE_LIST = new SparseArray<>();

    private Paint mDashedPaint;
    /**
     * Dash geometry for onDraw: a dash of mTrackLength pixels starts every mChunkLength pixels, so
     * pt_8 dashes placed every pt_12 leave a pt_4 gap.
     */
    private int mTrackLength, mChunkLength;
    private boolean mDrawLine;
    /**
     * Layout resource read from android:layout in init and inflated into the content stub in
     * onFinishInflate.
     */
    private int mContentLayoutRes;

    private String mTextInitial;
    private String mTextCompleted;

    private int mCurrentStatus = STATE_IDLE;
    private ImageView mDot;
    private View mTrack;
    private TextView mLabel;
    private View mContentView;

    /**
     * Animation flags. Sibling steps also write this view's mStartAnimation and mIsAddPlayer from
     * their own set methods.
     */
    private boolean mDrawAnimation;
    private boolean mIsAddPlayer;
    /**
     * Height of the second-to-last sibling's path layout, measured in setAsDisabled and kept once
     * it is non-zero.
     */
    private int mAnimationEnd;
    private int mAnimationHeight;
    private boolean mStartAnimation;

    static {
        STATE_LIST.put(STATE_IDLE          , new TrackConfig(STATE_IDLE));
        STATE_LIST.put(STATE_IDLE|LAST_ITEM, new TrackConfig(STATE_IDLE|LAST_ITEM));
        STATE_LIST.put(STATE_ACTIVE          , new TrackConfig(STATE_ACTIVE));
        STATE_LIST.put(STATE_ACTIVE|LAST_ITEM, new TrackConfig(STATE_ACTIVE|LAST_ITEM));
        STATE_LIST.put(STATE_COMPLETED, new TrackConfig(STATE_COMPLETED));
        STATE_LIST.put(STATE_COMPLETED|LAST_ITEM, new TrackConfig(STATE_COMPLETED|LAST_ITEM));
    }

    /**
     * Public so that another step can read its measured height in setAsDisabled.
     */
    public LinearLayout mPathLayout;

    public BookingPathView(Context context) {
        super(context);
        init(null);
    }

    public BookingPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BookingPathView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    @TargetApi(21)
    public BookingPathView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /**
     * Reads the content layout and both labels from attributes, recycling each TypedArray in
     * finally even if a read throws. It then sets up the dashed grey paint and inflates the step's
     * own layout into this view.
     */
    private void init(AttributeSet attrs) {
        TypedArray layoutAttrs = null;
        TypedArray pathAttrs = null;
        try {
            // One-entry attribute array, so the layout id is read at index 0; 0 comes back when
            // the attribute is absent.
            int[] attrsArray = new int[] {
                android.R.attr.layout, // 0
            };
            layoutAttrs = getContext().obtainStyledAttributes(attrs, attrsArray);
            pathAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.BookingPathView, 0, 0);
            mContentLayoutRes = layoutAttrs.getResourceId(0, 0);

            mTextInitial = TagHelper.getString(getContext(), pathAttrs.getResourceId(R.styleable.BookingPathView_pathLabel, 0));
            mTextCompleted = TagHelper.getString(getContext(), pathAttrs.getResourceId(R.styleable.BookingPathView_pathLabelCompleted, 0));

            mDrawAnimation = false;
            mStartAnimation = true;
        } finally {
            if (layoutAttrs != null) {
                layoutAttrs.recycle();
            }
            if (pathAttrs != null) {
                pathAttrs.recycle();
            }
        }

        setOrientation(HORIZONTAL);
        mDashedPaint = new Paint();
        mDashedPaint.setStyle(Paint.Style.STROKE);
        mDashedPaint.setColor(ContextCompat.getColor(getContext(), R.color.s_base_grey));
        mDashedPaint.setStrokeWidth(getContext().getResources().getDimensionPixelSize(R.dimen.pt_2));

        mChunkLength = getContext().getResources().getDimensionPixelSize(R.dimen.pt_12);
        mTrackLength = getContext().getResources().getDimensionPixelSize(R.dimen.pt_8);

        inflate(getContext(), R.layout.view_booking_path, this);
    }

    /**
     * Runs after inflation from XML. It looks up the children of the inflated step layout and
     * replaces the content stub with mContentLayoutRes; applyState relies on the mDot, mTrack,
     * mLabel and mContentView set here.
     */
    @Override
    protected void onFinishInflate() {
        mDot = (ImageView) findViewById(R.id.booking_indicator_dot);
        mTrack = findViewById(R.id.booking_indicator_track);
        mLabel = (TextView) findViewById(R.id.booking_player_label);
        mPathLayout = (LinearLayout) findViewById(R.id.path_layout);

        ViewStub contentStub = (ViewStub) findViewById(R.id.booking_path_content);
        contentStub.setLayoutResource(mContentLayoutRes);
        mContentView = contentStub.inflate();

        super.onFinishInflate();
    }

    /**
     * Marks this step completed. If this is the parent's first child and it is already completed,
     * it records mIsAddPlayer. The last child always gets mStartAnimation set. If that child is
     * this view and it was active, it plans a draw animation whose height is the measured height
     * of the parent's second child.
     */
    public void setAsComplete() {
        mStartAnimation = false;
        ViewGroup parent = getViewGroup();
        View top = parent.getChildAt(0);
        if (top == BookingPathView.this) {
            // LAST_ITEM is masked off so the switch compares only the state bit.
            switch (mCurrentStatus & ~LAST_ITEM) {
                case STATE_COMPLETED:
                    mIsAddPlayer = true;
                    break;
            }
        }
        View playerView = parent.getChildAt(1);
        View bottom = parent.getChildAt(parent.getChildCount() - 1);
        if (bottom instanceof BookingPathView) {
            ((BookingPathView) bottom).mStartAnimation = true;
            if (bottom == BookingPathView.this) {
                switch (mCurrentStatus & ~LAST_ITEM) {
                    case STATE_ACTIVE:
                        mDrawAnimation = true;
                        mAnimationHeight = playerView.getMeasuredHeight();
                        break;
                }
            }
        }

        setCurrentState(STATE_COMPLETED);
    }

    /**
     * When this view is the parent's last child, becoming active clears its start flag and
     * requests the draw animation.
     */
    public void setAsActive() {
        ViewGroup parent = getViewGroup();
        View bottom = parent.getChildAt(parent.getChildCount() - 1);
        if (bottom instanceof BookingPathView && BookingPathView.this == bottom) {
            mStartAnimation = false;
            mDrawAnimation = true;
        }
        setCurrentState(STATE_ACTIVE);
    }

    /**
     * Marks this step idle, possibly animating it first. The second-to-last child is treated as
     * the player step, and its path layout height becomes mAnimationEnd once. Unless
     * mStartAnimation is set, an active or completed step, or an idle one below a player step,
     * requests animation and clears the first child's mIsAddPlayer. The translation runs only when
     * the first child is a step whose mIsAddPlayer is false. Both flags are reset afterwards so
     * the next call starts without them.
     */
    public void setAsDisabled() {
        ViewGroup parent = getViewGroup();
        View top = parent.getChildAt(0);
        View playerView = parent.getChildAt(parent.getChildCount() - 2);
        if (playerView instanceof BookingPathView) {
            if (mAnimationEnd == 0) {
                mAnimationEnd = ((BookingPathView) playerView).mPathLayout.getMeasuredHeight();
            }
        }

        if (!mStartAnimation) {
            switch (mCurrentStatus & ~LAST_ITEM) {
                case STATE_ACTIVE:
                case STATE_COMPLETED:
                    mDrawAnimation = true;
                    ((BookingPathView) top).mIsAddPlayer = false;
                    break;
                default:
                    if (playerView instanceof BookingPathView) {
                        mAnimationHeight = ((BookingPathView) playerView).mPathLayout.getMeasuredHeight();
                        mDrawAnimation = true;
                    }
                    if(top instanceof BookingPathView) {
                        ((BookingPathView) top).mIsAddPlayer = false;
                    }
                    break;
            }
        }

        if (top instanceof BookingPathView && !((BookingPathView) top).mIsAddPlayer) {
            BookingTranslationAnimation.translate(this, mAnimationHeight, mDrawAnimation, mAnimationEnd);
        }

        setCurrentState(STATE_IDLE);
        mStartAnimation = false;
        mDrawAnimation = false;
    }

    /**
     * Replaces the state bits while keeping LAST_ITEM: 0b1010 (ACTIVE|LAST_ITEM) set to COMPLETED
     * becomes 0b1100.
     */
    private void setCurrentState(int state) {
        //Preserve last item flag
        mCurrentStatus = (mCurrentStatus & LAST_ITEM) | state;
        applyState();
    }

    /**
     * Shifts the state bit one place up (IDLE 1 to ACTIVE 2 to COMPLETED 4) while keeping
     * LAST_ITEM, so 0b1010 becomes 0b1100. Does nothing once the step is completed.
     */
    public void next() {
        if ((mCurrentStatus & STATE_COMPLETED) != STATE_COMPLETED) {
            mCurrentStatus = (mCurrentStatus & LAST_ITEM) | ((mCurrentStatus & ~LAST_ITEM) << 1);
            applyState();
        }
    }

    /**
     * Shifts the state bit one place down and stops at IDLE, so 0b0100 becomes 0b0010.
     */
    public void previous() {
        if ((mCurrentStatus & STATE_IDLE) != STATE_IDLE) {
            mCurrentStatus = (mCurrentStatus & LAST_ITEM) | ((mCurrentStatus & ~LAST_ITEM) >> 1);
            applyState();
        }
    }

    public boolean isComplete() {
        return (mCurrentStatus & STATE_COMPLETED) == STATE_COMPLETED;
    }

    /**
     * Call to indicate that this view is the last item to draw (from the top)
     */
    public void setAsLastItem() {
        // Only sets the flag; the dot, track and label keep their look until the next state change
        // calls applyState.
        mCurrentStatus |= LAST_ITEM;
    }


    /**
     * Looks up the TrackConfig for the full status and lets it style the dot and track. When no
     * dashed line is needed, setWillNotDraw(true) lets the framework skip onDraw. Idle shows the
     * initial label in light grey, active shows the initial label in the base colour, and
     * completed shows the completed label in the base colour.
     */
    private void applyState() {
        mDrawLine = STATE_LIST.get(mCurrentStatus).apply(getContext(), mDot, mTrack);
        setWillNotDraw(!mDrawLine);

        int labelTextColor = R.color.xl_base_grey;
        String label;

        switch (mCurrentStatus & ~LAST_ITEM) {
            case STATE_IDLE:
            default:
                label = mTextInitial;
                break;
            case STATE_ACTIVE:
                label = mTextInitial;
                labelTextColor = R.color.base;
                break;
            case STATE_COMPLETED:
                label = mTextCompleted;
                labelTextColor = R.color.base;
                break;
        }

        mLabel.setText(label);
        mLabel.setTextColor(ContextCompat.getColor(getContext(), labelTextColor));

        // A SelectionSwitchView content receives the state without the LAST_ITEM bit.
        if (mContentView instanceof SelectionSwitchView) {
            ((SelectionSwitchView) mContentView).applyState(mCurrentStatus & ~LAST_ITEM);
        }
    }

    /**
     * Treats the parent as a ViewGroup; the set methods index its children.
     */
    private ViewGroup getViewGroup() {
        View view = (View) getParent();
        return ((ViewGroup) view);
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Dashed line along the track
        int[] location = new int[2];
        mTrack.getLocationOnScreen(location);
        for (int i = 0; i < mTrack.getHeight(); i = i + mChunkLength) {
            canvas.drawLine(location[0], (mTrack.getTop() + i), location[0], mTrack.getTop() + i + mTrackLength, mDashedPaint);
        }
    }

    /**
     * Precomputed look for one status value: which dot drawable to show and whether the track is
     * solid.
     */
    private static class TrackConfig {

        private boolean mSolidLine = false;
        private int mDotRes;
        private boolean mLastItem;

        /**
         * Only a completed step that is not last gets a solid track; idle and active steps never
         * do. A status with no state bit leaves mDotRes at 0.
         */
        private TrackConfig(int status) {
            mLastItem = (status & LAST_ITEM) == LAST_ITEM;

            //Check if last item is set and don't apply line config (it interferes with this step)
            switch (status & ~LAST_ITEM) {
                case STATE_IDLE:
                    mDotRes = R.drawable.icn_dot_idle;
                    mSolidLine = false;
                    break;
                case STATE_ACTIVE:
                    mDotRes = R.drawable.icn_dot_active;
                    mSolidLine = false;
                    break;
                case STATE_COMPLETED:
                    mDotRes = R.drawable.icn_dot_done;
                    mSolidLine = !mLastItem;
                    break;
                default:
                    break;
            }
        }

        /**
         * @return true if needs to draw lined, false otherwise
         */
        boolean apply(Context context, ImageView dot, View path) {
            // Sets the dot and the track. It returns true, meaning onDraw should paint dashes,
            // only when the track is not solid and the step is not last. So a non-last idle or
            // active step gets dashes, a non-last completed step gets a solid line, and a last
            // step gets no line.
            boolean drawLine = false;
            dot.setImageDrawable(ContextCompat.getDrawable(context, mDotRes));

            //Apply the solid line in here
            if (mSolidLine) {
                path.setBackgroundResource(R.color.base);
            } else {
                path.setBackgroundColor(Color.TRANSPARENT);

                //Mark that we need to draw the line
                if (!mLastItem) {
                    drawLine = true;
                }
            }
            return drawLine;
        }
    }
}
