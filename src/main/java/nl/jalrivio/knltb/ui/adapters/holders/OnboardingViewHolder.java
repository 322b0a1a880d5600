/*
 * Shows one club in the onboarding list and reports taps on it. bind stores the club and the
 * listener and fills in the name and city. It then either loads a logo sized to the pt_60
 * dimension or hides the logo view when the club has none. A tap first stores the bitmap currently
 * shown into the shared ClubLogoCache under the club id, then passes the club to the listener.
 * Code that reads that cache by id can then get the image already on screen.
 */
package nl.jalrivio.knltb.ui.adapters.holders;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.model.KnltbClub;
import nl.jalrivio.knltb.data.util.ClubLogoCache;
import nl.jalrivio.knltb.ui.listeners.OnClubClickListener;
import nl.jalrivio.knltb.util.ImageHelper;

public class OnboardingViewHolder extends BaseViewHolder {
    @Bind(R.id.onboarding_club_logo)
    ImageView mClubLogo;
    @Bind(R.id.onboarding_club_name)
    TextView mClubName;
    @Bind(R.id.onboarding_club_location)
    TextView mClubLocation;

    private KnltbClub mKnltbClub;
    private OnClubClickListener mOnClubClickListener;

    public OnboardingViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The club must not be null, because its fields are read at once. onClubClicked later uses the
     * stored club and listener.
     */
    public void bind(KnltbClub club, OnClubClickListener onClubClickListener) {
        mKnltbClub = club;
        mOnClubClickListener = onClubClickListener;
        bind(mKnltbClub.name, mKnltbClub.clubLogo, mKnltbClub.clubCity);
    }

    private void bind(String clubName, String clubLogo, String clubCity) {
        mClubName.setText(clubName);
        mClubLocation.setText(clubCity);

        if (clubLogo != null) {
            mClubLogo.setVisibility(View.VISIBLE);
            Picasso.with(null)
                    .load(ImageHelper.getImageUriForDimenSize(clubLogo, R.dimen.pt_60, R.dimen.pt_60, "fit", null))
                    .into(mClubLogo);
        } else {
            // GONE also removes the logo's space from the layout. A recycled row that showed a
            // logo before hides it here.
            mClubLogo.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.club_row)
    public void onClubClicked() {
        // Only a BitmapDrawable yields a bitmap to cache. With any other drawable, or none, the
        // cache is skipped and the click still goes to the listener.
        if (mClubLogo.getDrawable() instanceof BitmapDrawable) {
            ClubLogoCache.getInstance().set(mKnltbClub.id, ((BitmapDrawable) mClubLogo.getDrawable()).getBitmap());
        }

        // A null listener means the tap only updates the cache.
        if (mOnClubClickListener != null) {
            mOnClubClickListener.onClubClicked(mKnltbClub);
        }
    }
}
