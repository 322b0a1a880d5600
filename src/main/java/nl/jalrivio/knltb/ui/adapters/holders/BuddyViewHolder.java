/*
 * Shows a member's avatar and name in a list row and reports taps to an optional listener. Either
 * bind overload passes the id, avatar URL, name and federation number to populateData.
 * populateData stores the three identifiers for the click handlers, starts the Picasso avatar load
 * and sets the name. Taps on the row and on the avatar both call the listener with the same stored
 * values.
 */
package nl.jalrivio.knltb.ui.adapters.holders;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.model.KnltbMember;
import nl.jalrivio.knltb.data.model.KnltbMemberCursor;
import nl.jalrivio.knltb.ui.listeners.OnMemberClickListener;
import nl.jalrivio.knltb.util.ImageHelper;

public class BuddyViewHolder extends BaseViewHolder {

    @Bind(R.id.buddy_avatar) public ImageView avatarView;
    @Bind(R.id.buddy_name) public TextView firstNameView;

    private String mMemberId;
    private String mMemberFedId;
    private String mAvatarUrlVal;
    /**
     * Holds the current Target strongly because Picasso keeps Targets only through weak
     * references; each bind replaces it.
     */
    private Target mAvatarTarget;

    private OnMemberClickListener mOnMemberClickedListener;

    public BuddyViewHolder(View itemView) {
        super(itemView);
        // The listener field is read at click time, so setOnMemberClickedListener may be called
        // before or after binding. Without a listener, taps are ignored.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMemberClickedListener != null) {
                    mOnMemberClickedListener.onMemberClicked(mMemberId, mAvatarUrlVal, mMemberFedId);
                }
            }
        });
    }

    public void bind(KnltbMemberCursor cursor) {
        populateData(cursor.getIdVal(), cursor.getAvatarUrlVal(), cursor.getDisplayNameVal(), cursor.getFederationMembershipNumberVal());
    }

    public void bind(KnltbMember member) {
        populateData(member.id, member.avatarUrl, member.displayName, member.federationMembershipNumber);
    }

    private void populateData(String memberId, String avatarUrlVal, String firstName, String memberFedId) {
        this.mMemberId = memberId;
        this.mMemberFedId = memberFedId;
        this.mAvatarUrlVal = avatarUrlVal;

        // The requested size comes from the profile picture dimension resources. While loading and
        // on failure the placeholder is shown centred inside; a loaded bitmap is center-cropped.
        Picasso.with(null).load(ImageHelper.getImageUriForDimenSize(avatarUrlVal, R.dimen.profile_picture_width,
                R.dimen.profile_picture_height, "fill", "face")).into(mAvatarTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                avatarView.setImageBitmap(bitmap);
                avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                setPlaceholder();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                setPlaceholder();
            }

            private void setPlaceholder() {
                avatarView.setImageResource(R.drawable.icn_portrait_placeholder);
                avatarView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        });
        firstNameView.setText(firstName);
    }

    public void setOnMemberClickedListener(OnMemberClickListener listener) {
        mOnMemberClickedListener = listener;
    }

    /**
     * Avatar taps arrive here through the generated binder, which debounces them, and report the
     * same values as a tap on the row.
     */
    @OnClick(R.id.buddy_avatar)
    public void onClicked(View view) {
        if (mOnMemberClickedListener != null) {
            mOnMemberClickedListener.onMemberClicked(mMemberId, mAvatarUrlVal, mMemberFedId);
        }
    }

}
