/*
 * Shows one player slot of a booking as a portrait that moves through three states: disabled (an
 * empty light frame), active (a placeholder with an add button and a clickable portrait) and
 * filled (the player's photo with a delete button). The states are the single bits 1, 2 and 4, so
 * nextState and previousState step by shifting and stop at either end. Every setState call redraws
 * the children through applyStatus. Clicks on the portrait or the delete button go to the
 * registered listener, which decides what to do with the slot. A player id and image URL given to
 * setPlayer only show once the slot reaches the filled state.
 */
package nl.jalrivio.knltb.ui.views.booking;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.util.RoundedTransformation;
import nl.jalrivio.knltb.util.ImageHelper;

public class PlayerSelectionView extends FrameLayout implements View.OnClickListener {

    /**
     * Receives add and delete requests; while it is null, clicks do nothing.
     */
    private OnBookingPlayerEventListener mCallback;

    public interface OnBookingPlayerEventListener {
        void onAddPlayer(PlayerSelectionView view);
        void onDeletePlayer(PlayerSelectionView view);
    }

    /**
     * The values double at each step, so a left shift advances one state and a right shift goes
     * back one; isComplete tests the filled bit.
     */
    private static final int STATUS_DISABLED = 1;
    private static final int STATUS_ACTIVE = 2;
    private static final int STATUS_FILLED = 4;

    private ImageView mPortrait;
    private View mDeleteButton;
    private View mAddButton;
    private int mState = STATUS_DISABLED;

    private String mPlayerImageUrl;
    private Target mPortraitTarget;
    private String mPlayerId;

    /**
     * Pixel size of R.dimen.pt_1, used as the unit for elevations and for the extra image height.
     */
    private int mOnePt;

    public PlayerSelectionView(Context context) {
        super(context);
        init();
    }

    public PlayerSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayerSelectionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Inflates the slot layout into this FrameLayout; the children are looked up later, in
        // onFinishInflate.
        inflate(getContext(), R.layout.view_booking_player, this);
        mOnePt = getResources().getDimensionPixelSize(R.dimen.pt_1);
    }

    /**
     * The framework calls this after inflating this view from XML; when the view is built in code
     * the child fields stay null, and applyStatus relies on them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPortrait = (ImageView) findViewById(R.id.player_portrait_container);
        mDeleteButton = findViewById(R.id.player_delete_button);
        mAddButton = findViewById(R.id.player_add_button);

        // Three units lifts the add button above the portrait, which rises to two units when
        // active, so the button draws on top.
        ViewCompat.setTranslationZ(mAddButton, mOnePt * 3);
        // The delete button's listener is set once here, while the portrait's listener is
        // reassigned on every applyStatus.
        mDeleteButton.setOnClickListener(this);
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public void setPlayerToggleCallback(OnBookingPlayerEventListener callback) {
        mCallback = callback;
    }

    private void setState(int state) {
        mState = state;
        applyStatus();
    }

    /**
     * Filled (4) becomes active (2) and active becomes disabled (1); disabled is kept because 1 >>
     * 1 would give 0, which applyStatus has no case for.
     */
    public void previousState() {
        if (mState != STATUS_DISABLED) {
            setState(mState >> 1);
        }
    }

    /**
     * Disabled goes to active and active to filled; filled is kept because 4 << 1 would give 8,
     * which applyStatus does not handle.
     */
    public void nextState() {
        setState(mState == STATUS_FILLED ? mState : mState << 1);
    }

    /**
     * Copies this slot's player and state onto target and redraws it, then moves this slot back
     * one state, so a filled slot hands its player on and becomes active again; its own id and URL
     * stay as they were.
     */
    public void transferStateAndRevert(PlayerSelectionView target) {
        target.mPlayerImageUrl = mPlayerImageUrl;
        target.mPlayerId = mPlayerId;

        target.setState(mState);
        previousState();
    }

    /**
     * True only in the filled state, because no other state value has bit 4 set.
     */
    public boolean isComplete() {
        return (mState & STATUS_FILLED) == STATUS_FILLED;
    }

    /**
     * Only stores the values; nothing is redrawn until a state change reaches the filled case.
     */
    public void setPlayer(String playerId, String playerImgUrl) {
        mPlayerId = playerId;
        mPlayerImageUrl = playerImgUrl;
    }

    public void setAsActive() {
        setState(STATUS_ACTIVE);
    }
    public void setAsDisabled() {
        setState(STATUS_DISABLED);
    }

    /**
     * Sets the portrait's background, image and elevation and the visibility of both buttons to
     * match mState; a value outside the three states changes none of these and only clears the
     * portrait's click listener.
     */
    private void applyStatus() {
        switch (mState) {
            case STATUS_DISABLED:
                mPortrait.setImageDrawable(null);
                mPortrait.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_border_rounded_light));
                mDeleteButton.setVisibility(View.GONE);
                mAddButton.setVisibility(View.GONE);
                ViewCompat.setElevation(mPortrait, 0);
                break;

            case STATUS_ACTIVE:
                mPortrait.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_rounded_white_sharp));
                mPortrait.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icn_portrait_placeholder_small));
                mDeleteButton.setVisibility(View.GONE);
                mAddButton.setVisibility(View.VISIBLE);
                ViewCompat.setElevation(mPortrait, mOnePt * 2);
                break;

            case STATUS_FILLED:
                mDeleteButton.setVisibility(View.VISIBLE);
                mAddButton.setVisibility(View.GONE);
                ViewCompat.setElevation(mPortrait, 0);

                // Without a URL the filled slot drops to the plain placeholder below.
                if (mPlayerImageUrl != null) {
                    int width = getResources().getDimensionPixelOffset(R.dimen.pt_60);
                    // The height is R.dimen.pt_80 plus one unit, and the same width and height go
                    // to both the URL builder and resize, so the requested size matches the crop.
                    int height = getResources().getDimensionPixelOffset(R.dimen.pt_80) + mOnePt;
                    // Picasso holds a Target only weakly, so keeping it in mPortraitTarget keeps
                    // these callbacks alive until the load finishes; the placeholder shows while
                    // loading and after a failure.
                    Picasso.with(getContext())
                            .load(ImageHelper.getImageUriForDpSize(mPlayerImageUrl, width, height, "fill", "face"))
                            .resize(width, height)
                            .centerCrop()
                            .transform(new RoundedTransformation(getResources().getDimensionPixelOffset(R.dimen.profile_picture_corner_radius_sharp)))
                            .into(mPortraitTarget = new Target() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                    mPortrait.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_border_rounded_light));
                                    mPortrait.setImageBitmap(bitmap);
                                }

                                @Override
                                public void onBitmapFailed(Drawable errorDrawable) {
                                    defaultPortraitBackground();
                                }

                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {
                                    defaultPortraitBackground();
                                }
                            });
                    // Leaving here skips the placeholder call below, which would otherwise
                    // overwrite what the load callbacks set.
                    break;
                }

                defaultPortraitBackground();
                break;
        }
        // Only an active slot reacts to portrait taps, which onClick turns into onAddPlayer.
        mPortrait.setOnClickListener(mState == STATUS_ACTIVE ? this : null );
    }

    private void defaultPortraitBackground() {
        mPortrait.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_border_rounded_light_white));
        mPortrait.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icn_portrait_placeholder_small));
    }

    @Override
    public void onClick(View v) {
        // The source is told apart by reference, comparing it with the delete button and with the
        // portrait.
        if (mCallback != null) {
            if (v == mDeleteButton) {
                Log.d("zzz", "onClick delete this!");
                mCallback.onDeletePlayer(this);
            } else if (v == mPortrait) {
                Log.d("zzz", "onClick add an item!");
                mCallback.onAddPlayer(this);
            }
        }
    }

}
