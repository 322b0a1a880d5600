/*
 * Shows one club location as a contact card: its name, first address, optional logo and map
 * header, and contact buttons. bind enables the call, email and website buttons according to what
 * the location holds, and caches the first phone, email, link and address in fields. The click
 * handlers later pass those cached values to the OnClickListener given in bind. Until bind has
 * run, clicks reach no listener. The constructor styles the optional navigate view and the contact
 * buttons once per holder, whereas bind runs for each location shown.
 */
package nl.jalrivio.knltb.ui.adapters.holders;

import android.content.res.ColorStateList;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import java.util.Locale;

import nl.jalrivio.knltb.KnltbApp;
import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.model.KnltbAddress;
import nl.jalrivio.knltb.data.model.KnltbLocation;
import nl.jalrivio.knltb.util.ImageHelper;

public class ContactCardViewHolder extends BaseViewHolder {

	private static final String TAG = "ContactCardViewHolder";

	/**
	 * Receives the values cached by the last bind; the address passed to onNavigateToClicked is
	 * null when the location had none.
	 */
	public interface OnClickListener {
		void onNavigateToClicked(String name, KnltbAddress address);
		void onCallClicked(String phoneNumber);
		void onMailClicked(String email);
		void onWebClicked(String uri);
	}

	@Bind(R.id.club_name) TextView clubNameView;
	@Bind(R.id.address_line_1) TextView addressLine1View;
	@Bind(R.id.address_line_2) TextView addressLine2View;
	@Bind(R.id.contact_layout) View contactLayout;
	@Bind(R.id.call) TextView callButton;
	@Bind(R.id.email) TextView emailButton;
	@Bind(R.id.website) TextView websiteButton;
	@Nullable @Bind(R.id.header_image) ImageView headerView;
	@Nullable @Bind(R.id.logo) ImageView logoView;
	@Nullable @Bind(R.id.navigate_to) View navigateTo;

	/**
	 * Set at the end of bind and null before that, which every click handler checks.
	 */
	private OnClickListener mOnClickListener;
	private KnltbLocation mLocation;
	private KnltbAddress mAddress;
	/**
	 * These three are overwritten only when the location has an entry; otherwise the matching
	 * button is disabled, so its handler is not reached.
	 */
	private String mPhoneNumber;
	private String mEmail;
	private String mUrl;

	public ContactCardViewHolder(View itemView) {
		super(itemView);

		// navigateTo is optional, so styling is skipped for layouts without it.
		if (navigateTo != null) {
			navigateTo.setBackground(ContextCompat.getDrawable(KnltbApp.getAppContext(), R.drawable.bg_navigation_button));
			// Converts 6 dp to pixels for the screen density, e.g. 18 px at density 3.0.
			ViewCompat.setElevation(navigateTo, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, itemView.getResources().getDisplayMetrics()));
		}

		// One color state list is applied to all three buttons, which bind enables or disables.
		ColorStateList colorStates = ContextCompat.getColorStateList(itemView.getContext(), R.color.selector_contact_btn_text);
		if (callButton != null) callButton.setTextColor(colorStates);
		if (emailButton != null) emailButton.setTextColor(colorStates);
		if (websiteButton != null) websiteButton.setTextColor(colorStates);
	}

	public void bind(KnltbLocation location, OnClickListener onClickListener) {
		mLocation = location;

		clubNameView.setText(location.name);

		if (logoView != null) {
			final Uri logoUri = ImageHelper.getImageUriForDpSize(location.logo, 32, 32, "fit", null);
			Picasso.with(null).load(logoUri).into(logoView);
		}

		if (location.addresses != null && location.addresses.size() > 0) {
			// Only the first address is shown and cached; later entries are ignored.
			mAddress = location.addresses.get(0);

			// A non-empty composition stands in for both lines: it goes on line one and line two
			// is hidden.
			if (mAddress.composition != null && mAddress.composition.length() > 0) {
				addressLine1View.setText(mAddress.composition);
				addressLine1View.setVisibility(View.VISIBLE);
				addressLine2View.setVisibility(View.GONE);
			} else {
				String addressLine1 = null;
				if (mAddress.address1 != null) {
					addressLine1 = mAddress.address1;
				} else {
					// A missing address1 gets a fixed placeholder so line one stays visible, while
					// an empty address1 string still hides it below.
					addressLine1 = "Geen adres bekend";
				}
				addressLine1View.setText(addressLine1);
				addressLine1View.setVisibility(TextUtils.isEmpty(addressLine1) ? View.GONE : View.VISIBLE);

				addressLine2View.setText(mAddress.address2);
				addressLine2View.setVisibility(TextUtils.isEmpty(mAddress.address2) ? View.GONE : View.VISIBLE);
			}

			// The map header needs both optional views, so layouts lacking either skip the map
			// request.
			if (logoView != null && headerView != null) {
				final int width = itemView.getResources().getDisplayMetrics().widthPixels;
				// The header is a quarter of the screen width, e.g. 1080 px wide gives a size of
				// 1080x270.
				final int height = width / 4;
				// Builds a Google Static Maps URL centred on the address coordinates at zoom 16;
				// Locale.US keeps the size digits ASCII on any device locale.
				Uri uri = Uri.parse("https://maps.googleapis.com/maps/api/staticmap")
					.buildUpon()
					.appendQueryParameter("center", mAddress.latitude + "," + mAddress.longitude)
					.appendQueryParameter("zoom", "16")
					.appendQueryParameter("size", String.format(Locale.US, "%dx%d", width, height))
					.build();
				Log.d(TAG, String.format("Loading maps url into header: %s ", uri.toString()));
				Picasso.with(null).load(uri).into(headerView);
			}
		} else {
			// Clearing mAddress also disables navigation below, and cancelling the header request
			// stops a map still loading from an earlier bind from appearing here.
			mAddress = null;
			addressLine1View.setText(null);
			addressLine1View.setVisibility(View.GONE);
			addressLine2View.setText(null);
			addressLine2View.setVisibility(View.GONE);
			if (headerView != null) {
				Picasso.with(null).cancelRequest(headerView);
				headerView.setImageDrawable(null);
			}
		}
		if (navigateTo != null) {
			// Navigation needs an address, so the view is disabled without one.
			navigateTo.setEnabled(mAddress != null);
		}

		// The contact row is shown if any one of phone, email or link exists and hidden only when
		// all three are missing.
		boolean showContactInfo = false;
		if (location.phones != null && location.phones.size() > 0) {
			mPhoneNumber = location.phones.get(0).phoneNumber;
			callButton.setEnabled(true);
			showContactInfo = true;
		} else {
			callButton.setEnabled(false);
		}

		if (location.emails != null && location.emails.size() > 0) {
			mEmail = location.emails.get(0).email;
			emailButton.setEnabled(true);
			showContactInfo = true;
		} else {
			emailButton.setEnabled(false);
		}

		if (location.links != null && location.links.size() > 0) {
			mUrl = location.links.get(0).url;
			websiteButton.setEnabled(true);
			showContactInfo = true;
		} else {
			websiteButton.setEnabled(false);
		}

		contactLayout.setVisibility(showContactInfo ? View.VISIBLE : View.GONE);
		// Assigned last, so the listener is in place only once the card's state is filled.
		mOnClickListener = onClickListener;
	}

	@Nullable
	@OnClick(R.id.navigate_to) void onNavigateToClicked() {
		if (mOnClickListener != null) {
			// mAddress can be null here only when the location had no address, in which case bind
			// has disabled this view.
			mOnClickListener.onNavigateToClicked(mLocation.name, mAddress);
		}
	}

	@OnClick(R.id.call) void onCallClicked() {
		if (mOnClickListener != null) {
			mOnClickListener.onCallClicked(mPhoneNumber);
		}
	}

	@OnClick(R.id.email) void onEmailClicked() {
		if (mOnClickListener != null) {
			mOnClickListener.onMailClicked(mEmail);
		}
	}

	@OnClick(R.id.website) void onWebClicked() {
		if (mOnClickListener != null) {
			mOnClickListener.onWebClicked(mUrl);
		}
	}
}
