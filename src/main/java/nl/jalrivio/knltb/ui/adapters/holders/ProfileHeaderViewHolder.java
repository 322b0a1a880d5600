/*
 * Renders the profile header for a member: a rounded picture with a blurred copy behind it, the
 * name, an age line, the singles and doubles ratings and an optional change-picture button. bind
 * uses a local file as the image source when one is given, otherwise the member's avatar URL.
 * Picasso resizes, crops and rounds the image, then delivers it to one lazily created Target. That
 * Target either shows the bitmap and its blur or resets both views to a placeholder. The flag
 * chosen at construction selects static or dynamic rankings, and the listener passed to bind
 * handles change-picture clicks and decides whether the button is visible.
 */
package nl.jalrivio.knltb.ui.adapters.holders;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.Locale;

import nl.jalrivio.knltb.KnltbApp;
import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.model.KnltbMember;
import nl.jalrivio.knltb.ui.util.RoundedTransformation;
import nl.jalrivio.knltb.ui.util.ViewEffects;
import nl.jalrivio.knltb.util.ImageHelper;

public class ProfileHeaderViewHolder extends BaseViewHolder {
    @Bind(R.id.profile_picture)
    ImageView profilePicture;
    @Bind(R.id.profile_blur)
    ImageView profileBlur;

    @Nullable
    @Bind(R.id.profile_change_picture)
    ImageView profileChangePicture;

    @Bind(R.id.profile_name)
    TextView profileName;
    @Bind(R.id.profile_age)
    TextView profileAge;

    @Bind(R.id.profile_stats_singles)
    TextView profileStatSingles;
    @Bind(R.id.profile_stats_doubles)
    TextView profileStatDoubles;

    /**
     * Kept in a field because Picasso holds a Target only weakly; without this reference the
     * callback could be collected before the image arrives.
     */
    private Target mProfileImageTarget;
    private OnChangePictureClickListener mOnChangePictureClickListener;
    /**
     * True shows the static rankings and false the dynamic ones. Only the two-argument constructor
     * sets it, so holders built by inflate keep false.
     */
    private boolean mUseStrength;

    private ProfileHeaderViewHolder(View itemView) {
        super(itemView);
    }

    public ProfileHeaderViewHolder(View itemView, boolean useStrength) {
        this(itemView);
        mUseStrength = useStrength;
    }

    /**
     * A null user leaves every view as it was, so a recycled header keeps the previous member's
     * content. The listener is stored before that check, so clicks still reach the new listener in
     * that case.
     */
    public void bind(KnltbMember user, @Nullable File localImageFile, OnChangePictureClickListener onChangePictureClickListener) {
        mOnChangePictureClickListener = onChangePictureClickListener;

        Context context = itemView.getContext();
        if (user != null) {
            Resources res = context.getResources();
            // The same whole-pixel width and height are used to request the avatar URL at that
            // size and to resize the bitmap. A local file of any size therefore ends up at the
            // avatar's size.
            final int imgWidth = res.getDimensionPixelOffset(R.dimen.profile_picture_width);
            final int imgHeight = res.getDimensionPixelOffset(R.dimen.profile_picture_height);

            // Load image from the given file if it's present, otherwise fall back to the user's default avatar
            RequestCreator imageRequest;
            if (localImageFile != null) {
                imageRequest = Picasso.with(context).load(localImageFile);
            } else {
                imageRequest = Picasso.with(context)
                        .load(ImageHelper.getImageUriForPixelSize(user.avatarUrl, imgWidth, imgHeight, "fill", "face"));
            }

            // centerCrop fills the whole imgWidth by imgHeight box, cutting off the longer side,
            // before the corners are rounded. Loading into the shared Target instead of the
            // ImageView lets setProfileBitmap also feed the blur view. Because the same Target is
            // reused for every bind of this holder, Picasso cancels an earlier request still
            // pending for it, so a fast rebind does not show the previous member's picture.
            imageRequest.resize(imgWidth, imgHeight)
                    .centerCrop()
                    .transform(new RoundedTransformation(res.getDimensionPixelOffset(R.dimen.profile_picture_corner_radius)))
                    .into(getProfileImageTarget());

            ViewCompat.setElevation(profilePicture, res.getDimension(R.dimen.profile_picture_elevation));

            if (profileChangePicture != null) {
                // Raised 4 pixels above the picture so the button draws on top of it. The button
                // is visible only when bind received a listener.
                ViewCompat.setElevation(profileChangePicture, res.getDimension(R.dimen.profile_picture_elevation) + 4);
                profileChangePicture.setVisibility(mOnChangePictureClickListener != null ? View.VISIBLE : View.GONE);
            }

            profileName.setText(user.fullName);

            if (user.dateOfBirth != null) {
                // Example: a member aged 34 with a label text of "Years" shows "34 years".
                // Locale.US keeps the digits Western whatever the device locale is.
                profileAge.setText(String.format(Locale.US, "%d %s", KnltbMember.extractAge(user.dateOfBirth), KnltbApp.getGtmString(R.string.player_birthdate_label).toLowerCase()));
                profileAge.setVisibility(View.VISIBLE);
            } else {
                profileAge.setVisibility(View.GONE);
            }

            if (mUseStrength) {
                profileStatSingles.setText(KnltbMember.getFormattedRating(user.staticSinglesRanking));
                profileStatDoubles.setText(KnltbMember.getFormattedRating(user.staticDoublesRanking));
            } else {
                profileStatSingles.setText(KnltbMember.getFormattedRating(user.dynamicSinglesRanking));
                profileStatDoubles.setText(KnltbMember.getFormattedRating(user.dynamicDoublesRanking));
            }
        }
    }

    /**
     * Uses the private constructor, so holders made here always show dynamic rankings. Inflating
     * with the parent but attachToRoot false gives the row the parent's layout params without
     * adding it to the parent.
     */
    public static ProfileHeaderViewHolder inflate(LayoutInflater inflater, ViewGroup parent) {
        return new ProfileHeaderViewHolder(inflater.inflate(R.layout.row_profile_header, parent, false));
    }

    @Nullable
    @OnClick(R.id.profile_change_picture)
    void onChangePictureClicked() {
        // The listener is null when bind received none, and in that case bind has also hidden the
        // button.
        if (mOnChangePictureClickListener != null) {
            mOnChangePictureClickListener.onChangePictureClicked();
        }
    }

    /**
     * This function configures all views for their use with a downloaded bitmap.
     */
    private void setProfileBitmap(Bitmap bitmap) {
        // Show the image and render the blurred background
        profilePicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Together with CENTER_CROP above, this replaces the placeholder state, which uses
        // CENTER_INSIDE and a tint that is cleared below.
        profilePicture.setImageBitmap(bitmap);

        // Clearing the grey background set by the placeholder lets the blurred copy show. Picasso
        // delivers onBitmapLoaded on the main thread, so the blur is computed there for every
        // loaded picture.
        profileBlur.setBackgroundColor(0);
        profileBlur.setImageBitmap(ViewEffects.blurImage(itemView.getContext(), bitmap));

        // Clear color filter from placeholder
        profilePicture.clearColorFilter();
    }

    @NonNull
    private Target getProfileImageTarget() {
        // Lazy creation gives each holder exactly one Target for its whole life.
        if (mProfileImageTarget == null) {
            mProfileImageTarget = new Target() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                    setProfileBitmap(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    // Any load error leaves the views in the same placeholder state as
                    // onPrepareLoad.
                    setPlaceholder();
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    // The placeholder shows until a picture loads, also when there is none to load
                    setPlaceholder();
                }

                // Undoes each thing setProfileBitmap sets (scale type, image, tint, blur
                // background and blur image), so a holder reused after a loaded picture shows no
                // leftovers.
                private void setPlaceholder() {
                    profilePicture.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    profilePicture.setImageResource(R.drawable.icn_portrait_placeholder);
                    // Tints the placeholder icon with the base colour; setProfileBitmap clears
                    // this tint again.
                    profilePicture.setColorFilter(itemView.getResources().getColor(R.color.base));
                    profileBlur.setBackgroundResource(R.color.m_base_grey);
                    profileBlur.setImageDrawable(null);
                }
            };
        }

        return mProfileImageTarget;
    }

    /**
     * Listener for clicks on the change picture button
     */
    public interface OnChangePictureClickListener {
        void onChangePictureClicked();
    }
}
