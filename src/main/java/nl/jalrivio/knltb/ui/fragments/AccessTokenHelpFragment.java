/*
 * Login help screen in two variants, "find code" and "code forgotten". Each variant has its own
 * layout and title, supplied by the Type enum. onCreate starts a location loader. When it delivers
 * a location, the hidden contact card is filled and shown, and its call, mail, web and navigate
 * clicks go to ContactUtils or a maps intent. When the layout has an identifier input, the request
 * button enqueues a password reset call tagged ACTION_PASSWORD_RESET. The matching broadcast
 * re-enables the button and either flags the input or shows an email-sent dialog. The fragment
 * also acts as the input's type-choice controller and receives the choice in onActivityResult.
 */
package nl.jalrivio.knltb.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.OnClick;

import java.util.Locale;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.managers.AppSettingsManager;
import nl.jalrivio.knltb.data.managers.AuthManager;
import nl.jalrivio.knltb.data.model.KnltbAddress;
import nl.jalrivio.knltb.data.model.KnltbLocation;
import nl.jalrivio.knltb.data.model.KnltbLocationColumns;
import nl.jalrivio.knltb.data.model.KnltbLocationLoader;
import nl.jalrivio.knltb.data.model.KnltbLocationSelection;
import nl.jalrivio.knltb.ui.adapters.holders.ContactCardViewHolder;
import nl.jalrivio.knltb.ui.controller.OnLoginTypeChoiceController;
import nl.jalrivio.knltb.ui.fragments.dialogs.EmailSentDialog;
import nl.jalrivio.knltb.ui.views.IdentifierInputView;
import nl.jalrivio.knltb.util.ContactUtils;
import nl.fenralix.gtm.helper.TagHelper;

public class AccessTokenHelpFragment extends BaseFragment implements ContactCardViewHolder.OnClickListener, OnLoginTypeChoiceController {

	/**
	 * newInstance stores only the type. Lookups of this key therefore fall back to the club id
	 * held by AppSettingsManager.
	 */
	private static final String ARG_CLUB_ID = "club_id";
	/**
	 * The type-choice flow gets this code from getControllerRequestCode. onActivityResult accepts
	 * results only when they carry it.
	 */
	private static final int REQUEST_CODE_TYPE_SELECT = 101;
	/**
	 * This tag links the reset call enqueued on click to the broadcast handled in
	 * onManagerBroadcast.
	 */
	public static final String ACTION_PASSWORD_RESET = "password_reset_action";

	@Bind(R.id.contact_card) View contactCardView;
	@Nullable @Bind(R.id.identifier_input) IdentifierInputView identifierInputView;
	@Nullable @Bind(R.id.request_access_code) View accessCodeButton;

	private ContactCardViewHolder mContactCardViewHolder;
	private Type mType;

	private final LocationLoaderCallbacks mLocationLoaderCallbacks = new LocationLoaderCallbacks();

	public static AccessTokenHelpFragment newFindCodeInstance() {
		return newInstance(Type.FIND_CODE);
	}

	public static AccessTokenHelpFragment newCodeForgotInstance() {
		return newInstance(Type.CODE_FORGOT);
	}

	private static AccessTokenHelpFragment newInstance(Type type) {
		Bundle args = new Bundle();

		// The enum name is parsed back with Type.valueOf in onCreate. Renaming a constant or the
		// "type" key in only one place breaks that lookup.
		args.putString("type", type.name());

		AccessTokenHelpFragment fragment = new AccessTokenHelpFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mType = Type.valueOf(getArguments().getString("type"));
		// There is a single loader here, so id 0 identifies it.
		getLoaderManager().initLoader(0, null, mLocationLoaderCallbacks);
	}

	@Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Only some layouts contain the identifier input and request button, so those fields may
		// stay null.
		return inflater.inflate(mType.getLayoutId(), container, false);
	}

	@Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (identifierInputView != null) {
			identifierInputView.setTypeChoiceController(this);
			// true matches the default of the "is_bond" extra read in onActivityResult.
			identifierInputView.setInputType(true);
		}

		mContactCardViewHolder = new ContactCardViewHolder(contactCardView);
		// The card stays hidden until the loader delivers at least one location.
		contactCardView.setVisibility(View.GONE);

		if (toolbar != null) {
			toolbar.setTitle(TagHelper.getString(getContext(), mType.getTitleResId()));
		}
	}

	@Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The activity title is set here, once the activity exists, in addition to the toolbar
		// title set in onViewCreated.
		getActivity().setTitle(TagHelper.getString(getContext(), mType.getTitleResId()));
	}

	@Override public void onCallClicked(String phoneNumber) {
		ContactUtils.callPhone(getChildFragmentManager(), phoneNumber);
	}

	@Override public void onMailClicked(String email) {
		ContactUtils.sendEmail(getContext(), email);
	}

	@Override public void onWebClicked(String website) {
		ContactUtils.openWebsite(getContext(), website);
	}

	@Override public void onNavigateToClicked(String name, KnltbAddress address) {
		// Locale.US keeps a dot as the decimal separator. For example, 52.09,5.12 stays a valid
		// coordinate pair instead of becoming 52,09,5,12 under a comma locale.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
				String.format(Locale.US, "http://maps.google.com/maps?daddr=%s,%s",
						address.latitude,
						address.longitude)
		));
		startActivity(intent);
	}

	@Nullable @OnClick(R.id.request_access_code) void onRequestAccessCodeClicked() {
		if (identifierInputView != null) {
			if (accessCodeButton != null) {
				// The button stays disabled until the ACTION_PASSWORD_RESET broadcast re-enables
				// it, which blocks repeated requests while one is pending.
				accessCodeButton.setEnabled(false);
			}

			// The same input value is sent either as a federation membership or as a club
			// membership, depending on the option selected in the input.
			if (identifierInputView.isBondOptionSelected()) {
				enqueue(AuthManager.getInstance().passwordResetWithFederationMembership(identifierInputView.getValue()), ACTION_PASSWORD_RESET);
			} else {
				enqueue(AuthManager.getInstance().passwordResetWithClubMembership(identifierInputView.getValue()), ACTION_PASSWORD_RESET);
			}
		}
	}

	@Override protected void onManagerBroadcast(Intent intent) {
		super.onManagerBroadcast(intent);

		if (identifierInputView != null && ACTION_PASSWORD_RESET.equals(intent.getAction())) {
			// A broadcast without a "success" extra counts as a failure. The watcher clears the
			// error on the next edit.
			if (!intent.getBooleanExtra("success", false)) {
				identifierInputView.setError(true);
				identifierInputView.setTextWatcher(new TextWatcher() {
					@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override public void afterTextChanged(Editable s) {
						identifierInputView.setError(false);
					}
				});
			} else {
				EmailSentDialog.newInstance(getContext()).show(getChildFragmentManager(), null);
			}

			if (accessCodeButton != null) {
				accessCodeButton.setEnabled(true);
			}
		}
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result with no data is ignored. A missing "is_bond" extra defaults to true.
		if (requestCode == REQUEST_CODE_TYPE_SELECT && data != null && identifierInputView != null) {
			identifierInputView.setInputType(data.getBooleanExtra("is_bond", true));
		}
	}

	@Override public FragmentManager getControllerFragmentManager() {
		return getChildFragmentManager();
	}

	@Override public Fragment getControllerTargetFragment() {
		return this;
	}

	@Override public int getControllerRequestCode() {
		return REQUEST_CODE_TYPE_SELECT;
	}

	/**
	 * Each constant supplies the layout and title for one help variant. onCreateView and the title
	 * code use it.
	 */
	private enum Type {

		FIND_CODE {
			@LayoutRes @Override int getLayoutId() {
				return R.layout.fragment_access_token_help;
			}

			@StringRes @Override int getTitleResId() {
				return R.string.login_help_label;
			}
		},
		CODE_FORGOT {
			@LayoutRes @Override int getLayoutId() {
				return R.layout.fragment_access_token_forgot;
			}

			@StringRes @Override int getTitleResId() {
				return R.string.login_codeforgot_label;
			}
		};

		@LayoutRes abstract int getLayoutId();
		@StringRes abstract int getTitleResId();

	}

	public class LocationLoaderCallbacks implements LoaderManager.LoaderCallbacks<KnltbLocationLoader.Result> {

		@Override public Loader<KnltbLocationLoader.Result> onCreateLoader(int id, Bundle args) {
			KnltbLocationSelection selection = new KnltbLocationSelection();
			// The club id argument wins if present. Otherwise the club id from AppSettingsManager
			// is used.
			selection.parentClubId(getArguments().getString(ARG_CLUB_ID, AppSettingsManager.getInstance().getClubId()));

			return new KnltbLocationLoader(getContext(), KnltbLocationColumns.CONTENT_URI, null, selection, null, 1);
		}

		@Override public void onLoadFinished(Loader<KnltbLocationLoader.Result> loader, KnltbLocationLoader.Result data) {
			// An empty result leaves the card hidden. With several locations, only the first is
			// shown.
			if (data.getItems().size() > 0) {
				mContactCardViewHolder.bind((KnltbLocation) data.getItems().get(0), AccessTokenHelpFragment.this);
				mContactCardViewHolder.itemView.setVisibility(View.VISIBLE);
			}
		}

		@Override public void onLoaderReset(Loader<KnltbLocationLoader.Result> loader) {

		}
	}
}
