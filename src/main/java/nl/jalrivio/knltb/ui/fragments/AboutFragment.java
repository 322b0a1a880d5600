/*
 * Shows an info screen with a toolbar title and up to two header/body segments, chosen by an
 * integer type passed in the arguments. newInstance stores the type and onCreate reads it back.
 * onViewCreated fetches the strings for that type through TagHelper, then populateView sets the
 * title and fills or hides each segment. onResume reports a screen view to Tracking under a path
 * that depends on the type.
 */
package nl.jalrivio.knltb.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.util.Tracking;
import nl.fenralix.gtm.helper.TagHelper;

public class AboutFragment extends BaseFragment {

	private static final String ARG_ABOUT_TYPE = "about_type";

	@Bind(R.id.about_header_1) TextView mAboutHeader1;
	@Bind(R.id.about_content_1) TextView mAboutContent1;
	@Bind(R.id.about_header_2) TextView mAboutHeader2;
	@Bind(R.id.about_content_2) TextView mAboutContent2;


	/**
	 * The type travels in the fragment arguments rather than a field. onCreate reads it from
	 * there.
	 */
	public static AboutFragment newInstance(int aboutType) {
		Bundle args = new Bundle();

		args.putInt(ARG_ABOUT_TYPE, aboutType);

		AboutFragment fragment = new AboutFragment();
		fragment.setArguments(args);

		return fragment;
	}

	private int mAboutType;
	private String mLabel;
	private String mHeader1;
	private String mBody1;
	private String mHeader2;
	private String mBody2;

	@Override public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing argument falls back to 0, the general "more about" text.
		mAboutType = getArguments().getInt(ARG_ABOUT_TYPE, 0);

		setHasOptionsMenu(true);
	}

	@Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_about, container, false);
	}

	@Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Context context = getContext();

		// A type outside 0 to 2 matches no case and leaves every string null. populateView then
		// sets a null title and setSegment hides both segments.
		switch (mAboutType) {
			case 0:
				mHeader1 = TagHelper.getString(context, R.string.more_about_detail_header1);
				mBody1 = TagHelper.getString(context, R.string.more_about_detail_content1);
				mHeader2 = TagHelper.getString(context, R.string.more_about_detail_header2);
				mBody2 = TagHelper.getString(context, R.string.more_about_detail_content2);
				mLabel = TagHelper.getString(context, R.string.more_about_detail_label);
				break;
			case 1:
				mHeader1 = TagHelper.getString(context, R.string.buddies_info_header1_title);
				mBody1 = TagHelper.getString(context, R.string.buddies_info_body1_body);
				mHeader2 = TagHelper.getString(context, R.string.buddies_info_header2_title);
				mBody2 = TagHelper.getString(context, R.string.buddies_info_body2_body);
				mLabel = TagHelper.getString(context, R.string.buddies_info_label);
				break;
			case 2:
				mHeader1 = TagHelper.getString(context, R.string.reservation_about_header1);
				mBody1 = TagHelper.getString(context, R.string.reservation_about_content1);
				// Empty strings make setSegment hide the second segment, so type 2 shows only one.
				mHeader2 = "";
				mBody2 = "";
				mLabel = TagHelper.getString(context, R.string.reservation_about_label);
				break;
		}

		// This must run after the switch, because populateView reads the string fields set above.
		populateView();
	}

	@Override public void onResume() {
		super.onResume();

		// Types 1 and 2 both report "maatjes/preference/about". Every other value, including 0,
		// reports "meer/about".
		String analyticsUrl = mAboutType == 2 ? "maatjes/preference/about" : mAboutType == 1 ? "maatjes/preference/about" : "meer/about";
		Tracking.sendView(analyticsUrl);
	}

	private void populateView() {
		// The title is set only when an activity is attached and it has a support action bar.
		if (getActivity() != null && ((AppCompatActivity)getActivity()).getSupportActionBar() != null) {
			((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(mLabel);
		}

		setSegment(mHeader1, mBody1, mAboutHeader1, mAboutContent1);
		setSegment(mHeader2, mBody2, mAboutHeader2, mAboutContent2);
	}

	private void setSegment(String header, String body, TextView headerView, TextView bodyView) {
		// If either the header or the body is empty, both views are hidden. For example, header
		// "Info" with body "" hides the pair instead of showing a lone header.
		if (TextUtils.isEmpty(header) || TextUtils.isEmpty(body)) {
			headerView.setVisibility(View.GONE);
			bodyView.setVisibility(View.GONE);
		} else {
			headerView.setText(header);
			bodyView.setText(body);
		}
	}
}
