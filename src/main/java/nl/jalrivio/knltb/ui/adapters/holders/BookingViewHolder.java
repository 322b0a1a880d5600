/*
 * Renders one booking in a list: a day-and-month date block, a reservation title with a start–end
 * time range, the court name, surface and surface color, and a row of small member views for the
 * buddies. bind stores the booking and both callbacks in fields that the click listeners read only
 * when clicked. Listeners on reused views therefore act on the booking bound last. Member views
 * are reused by index, inflated when missing and trimmed from the end. Each avatar loads through
 * Picasso into a Target kept on its image view.
 */
package nl.jalrivio.knltb.ui.adapters.holders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.model.KnltbBooking;
import nl.jalrivio.knltb.data.model.KnltbMember;
import nl.jalrivio.knltb.ui.listeners.OnBookingClickListener;
import nl.jalrivio.knltb.ui.listeners.OnMemberClickListener;
import nl.jalrivio.knltb.util.ImageHelper;
import nl.fenralix.gtm.helper.TagHelper;

public class BookingViewHolder extends BaseViewHolder {

    /**
     * Shared by all holders. DAY_FORMAT gives the unpadded day of month (5, not 05), and
     * MONTH_FORMAT gives the short month name in the default locale.
     */
    private static final DateFormat TIME_FORMAT = DateFormat.getTimeInstance(DateFormat.SHORT);
    private static final DateFormat DAY_FORMAT = new SimpleDateFormat("d", Locale.getDefault());
    private static final DateFormat MONTH_FORMAT = new SimpleDateFormat("MMM", Locale.getDefault());

    @Bind(R.id.event) View eventContainer;
    @Bind(R.id.date) TextView dateView;
    @Bind(R.id.month) TextView monthView;
    @Bind(R.id.title) TextView titleView;
    @Bind(R.id.subtitle) TextView subTitleView;
    @Bind(R.id.booking_members) ViewGroup membersContainer;
    @Bind(R.id.booking_location) TextView bookingLocation;
    @Bind(R.id.booking_surface) TextView bookingSurface;
    @Bind(R.id.booking_surface_color) TextView bookingSurfaceColor;

    private final Context mContext;

    private OnBookingClickListener mBookingCallback;
    private OnMemberClickListener mMemberCallback;
    /**
     * Read by the click listeners when clicked, not when created, so a reused view reports the
     * booking bound most recently.
     */
    private KnltbBooking mBooking;

    public BookingViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
    }

    public void bind(final KnltbBooking booking, LayoutInflater inflater,
                     OnBookingClickListener listener, OnMemberClickListener memberCallback) {

        mBooking = booking;
        // Non-removable bookings get a grey row with no click listener. Removable ones get a white
        // row with a pressed-state selector and a listener.
        if(!booking.removable) {
            itemView.setBackgroundResource(R.color.xs_base_grey);
            eventContainer.setBackgroundResource(R.color.xs_base_grey);
            eventContainer.setOnClickListener(null);
        } else {
            itemView.setBackgroundResource(R.color.white);
            eventContainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_bg_white));
            eventContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBookingCallback != null && mBooking != null) {
                        mBookingCallback.onBookingClicked(mBooking);
                    }
                }
            });
        }

        mBookingCallback = listener;
        mMemberCallback = memberCallback;
        // Runs after setOnClickListener, which makes a view clickable. The container therefore
        // ends up clickable only when a booking callback was supplied.
        eventContainer.setClickable(mBookingCallback != null);

        titleView.setText(TagHelper.getString(mContext, R.string.reservation_label));
        // For example "9:00 AM - 10:30 AM" in a US English locale; both ends use the short time
        // style.
        subTitleView.setText(String.format("%s - %s", TIME_FORMAT.format(booking.startDate), TIME_FORMAT.format(booking.endDate)));
        dateView.setText(DAY_FORMAT.format(booking.date));
        monthView.setText(MONTH_FORMAT.format(booking.date));

        bookingLocation.setText(booking.courtName);
        bookingSurface.setText(booking.courtType);

        bookingSurfaceColor.setTextColor(booking.courtColor);

        if(booking.buddies != null && booking.buddies.size() > 0) {
            int buddiesCount = booking.buddies.size();
            // Trims surplus member views from the end. With 4 children and 2 buddies, indexes 3
            // and 2 are removed, leaving one view per buddy to reuse.
            for(int i=membersContainer.getChildCount()-1; i >= buddiesCount; i--) {
                if(buddiesCount-1 < i) {
                    membersContainer.removeViewAt(i);
                }
            }

            List<KnltbMember> participants = booking.buddies;
            for(int i=0; i<participants.size(); i++) {
                final KnltbMember participant = participants.get(i);
                View buddyView = membersContainer.getChildAt(i);
                // A reused view keeps the click listener from its first inflation. That listener
                // looks up mBooking.buddies at its fixed index, so it reports the current
                // booking's member at that position.
                boolean recycled = buddyView != null;

                if(!recycled) {
                    buddyView = inflater.inflate(R.layout.view_member_small, membersContainer, false);
                    final int pos = i;
                    buddyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Bounds-checked because the booking read at click time may have fewer
                            // buddies than the captured index.
                            if(mMemberCallback != null && mBooking != null && mBooking.buddies  != null && mBooking.buddies.size() > pos) {
                                KnltbMember member = mBooking.buddies.get(pos);
                                mMemberCallback.onMemberClicked(member.id, member.avatarUrl, member.federationMembershipNumber);
                            }
                        }
                    });
                }

                String avatarUrl = participant.avatarUrl;
                // An empty or null avatar URL is replaced by "/" so ImageHelper always receives a
                // non-empty value. If nothing loads, the failure callback shows the placeholder.
                if (TextUtils.isEmpty(avatarUrl)) {
                    avatarUrl = "/";
                }
                final ImageView avatarImg = (ImageView) buddyView.findViewById(R.id.buddy_avatar);
                // onPrepareLoad shows the placeholder centred inside while loading; a loaded
                // bitmap then replaces it, center-cropped.
                final Target avatarTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        avatarImg.setImageBitmap(bitmap);
                        avatarImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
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
                        avatarImg.setImageResource(R.drawable.icn_portrait_placeholder);
                        avatarImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }
                };
                // Picasso holds a Target only weakly, so the avatar view keeps it.
                avatarImg.setTag(R.id.buddy_avatar, avatarTarget);
                Picasso.with(null).load(ImageHelper.getImageUriForDpSize(avatarUrl, 100, 150, "fill", "face")).into(avatarTarget);

                ((TextView) buddyView.findViewById(R.id.buddy_name)).setText(participant.displayName);
                // Buddies get a filled star. Others have the indicator cleared with resource 0,
                // which matters on reused views that may still show a star.
                if (participant.isBuddy) {
                    ((ImageView) buddyView.findViewById(R.id.buddy_fav_indicator)).setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icn_star_filled_small));
                } else {
                    ((ImageView) buddyView.findViewById(R.id.buddy_fav_indicator)).setImageResource(0);
                }

                // Added only after being filled in; a reused view is already a child.
                if(!recycled) {
                    membersContainer.addView(buddyView);
                }
            }
        } else {
            // No buddies, or a null list, clears all member views.
            membersContainer.removeAllViews();
        }
    }
}
