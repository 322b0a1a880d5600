/*
 * Shows one club member's profile: a header, buddy preferences, contact buttons, a booking button
 * and a star menu item that adds or removes the member as a buddy. onCreate queues a buddy check
 * and a member fetch through MemberManager. The member row then arrives through a loader that runs
 * from onStart to onStop, and each result replaces mMember and repopulates the views. Results of
 * queued buddy changes come back through onManagerBroadcast, which can show a toast and refresh
 * the menu. The screen view is tracked on the first load and on later resumes, under a path chosen
 * by the origin type passed to create.
 */
package nl.jalrivio.knltb.ui.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import java.util.Locale;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.managers.AppSettingsManager;
import nl.jalrivio.knltb.data.managers.MemberManager;
import nl.jalrivio.knltb.data.model.KnltbBuddySettings;
import nl.jalrivio.knltb.data.model.KnltbEmail;
import nl.jalrivio.knltb.data.model.KnltbMember;
import nl.jalrivio.knltb.data.model.KnltbMemberLoader;
import nl.jalrivio.knltb.data.model.KnltbMemberSelection;
import nl.jalrivio.knltb.data.model.KnltbPhone;
import nl.jalrivio.knltb.ui.activities.BookingActivity;
import nl.jalrivio.knltb.ui.activities.MemberActivity;
import nl.jalrivio.knltb.ui.adapters.holders.ProfileHeaderViewHolder;
import nl.jalrivio.knltb.ui.fragments.dialogs.BookingsUnavailableDialog;
import nl.jalrivio.knltb.ui.fragments.dialogs.ContactDisabledDialog;
import nl.jalrivio.knltb.ui.fragments.dialogs.RequestMessageDialogFragment;
import nl.jalrivio.knltb.util.ContactUtils;
import nl.jalrivio.knltb.util.Tracking;
import nl.fenralix.gtm.Gtm;
import nl.fenralix.gtm.helper.TagHelper;

public class MemberFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<KnltbMemberLoader.Result> {

    /**
     * These Bundle keys are shared by create and by the readers getMemberId and trackView.
     */
    private static final String ARG_MEMBER_ID = "arg_member_id";
    private static final String ARG_ORIGIN_TYPE = "arg_origin_type";

    /**
     * onCreateLoader and onLoadFinished both check this id before acting.
     */
    private static final int LOADER_ID_MEMBER = 9;

    /**
     * These strings are passed to enqueue with the add and delete calls. onManagerBroadcast
     * compares the incoming intent's action with the add string.
     */
    private static final String RECEIVER_ADD_BUDDY = "toggle_buddy_add";
    private static final String RECEIVER_DELETE_BUDDY = "toggle_buddy_delete";

    /**
     * Filled lazily by getMemberId so the arguments are read once.
     */
    private String mMemberId;

    /**
     * Usually built in onViewCreated. populateView also builds it if a load result arrives while
     * it is still null.
     */
    private ProfileHeaderViewHolder mProfileHolder;

    /**
     * Null until the loader delivers a row. The menu, onResume and the click and broadcast
     * handlers all read it.
     */
    private KnltbMember mMember;

    @Bind(R.id.player_available) View playerAvailability;
    @Bind(R.id.player_available_description) TextView availableDescription;

    @Bind(R.id.player_preference_gender) TextView filterGender;
    @Bind(R.id.player_preference_age) TextView filterAge;
    @Bind(R.id.player_preference_strength) TextView filterSingleStrength;
    @Bind(R.id.player_preference_double_strength) TextView filterDoubleStrength;

    @Bind(R.id.player_contact_card) View contactCard;
    @Bind(R.id.player_contact_call) View contactCall;
    @Bind(R.id.player_contact_separator) View contactSeparator;
    @Bind(R.id.player_contact_email) View contactEmail;

    @Bind(R.id.book_match) View bookMatch;

    /**
     * originType only selects the tracking path: MemberActivity.ORIGIN_AVAILABLE_BUDDIES is
     * "available", MemberActivity.ORIGIN_MY_BUDDIES is "my buddies", and any other value is "club".
     */
    public static MemberFragment create(String memberId, int originType) {
        // The id and origin go into the arguments Bundle so they are restored when the system
        // recreates the fragment.
        Bundle args = new Bundle();
        args.putString(ARG_MEMBER_ID, memberId);
        args.putInt(ARG_ORIGIN_TYPE, originType);

        MemberFragment fragment = new MemberFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call onCreateOptionsMenu would not run and the buddy star would never
        // appear.
        setHasOptionsMenu(true);

        // Both manager calls are only queued here. The screen itself is filled from the loader
        // started in onStart.
        enqueue(MemberManager.getInstance().checkIsBuddy(getMemberId()));

        enqueue(MemberManager.getInstance().fetchMember(getMemberId(), false));
    }

    @Nullable
    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_member, container, false);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mProfileHolder = new ProfileHeaderViewHolder(view, true);
    }

    @Override public void onStart() {
        super.onStart();

        // Pairing initLoader here with destroyLoader in onStop means each return to the screen
        // gets a fresh loader, and its first result runs populateView again.
        getLoaderManager().initLoader(LOADER_ID_MEMBER, null, this);
    }

    @Override public void onResume() {
        super.onResume();

        // mMember survives a stop and start, so onLoadFinished skips tracking when the user
        // returns, and this call records that view. On the very first visit mMember is still null
        // here, and onLoadFinished does the tracking.
        if (mMember != null) {
            trackView(mMember.displayName);
        }
    }

    private void trackView(String clubMember) {
        // With no arguments, or no origin key, the origin falls back to ORIGIN_OTHER and the path
        // becomes "club/member". For example, ORIGIN_MY_BUDDIES yields "maatjes/mybuddies/member"
        // with the member's display name appended.
        int origin = MemberActivity.ORIGIN_OTHER;
        if (getArguments() != null) {
            origin = getArguments().getInt(ARG_ORIGIN_TYPE, MemberActivity.ORIGIN_OTHER);
        }

        String path = Tracking.tagWithItemAppended(
                origin == MemberActivity.ORIGIN_AVAILABLE_BUDDIES ? "maatjes/available/member"
                : origin == MemberActivity.ORIGIN_MY_BUDDIES ? "maatjes/mybuddies/member"
                : "club/member"
                , clubMember);

        Tracking.sendView(path);
    }

    @Override public void onStop() {
        super.onStop();

        getLoaderManager().destroyLoader(LOADER_ID_MEMBER);
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_member, menu);

        // Show the star icon matching the buddy state
        if (mMember != null) {
            MenuItem item = menu.findItem((R.id.menu_buddy_toggle));
            if (item != null) {
                Drawable icon = ContextCompat.getDrawable(getContext(), mMember.isBuddy ? R.drawable.icn_star_filled : R.drawable.icn_star_empty);
                item.setIcon(icon);
            }
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // The buddy toggle is tried first, and every other item falls through to the base class.
        return processToggleBuddyMenuItem(item, true) || super.onOptionsItemSelected(item);
    }

    private boolean processToggleBuddyMenuItem(MenuItem item, boolean callApi) {
        // Returns false for other items, and for the toggle before a member is loaded, so the tap
        // is left unhandled.
        if (item == null || item.getItemId() != R.id.menu_buddy_toggle || mMember == null) {
            return false;
        }

        // Determine what to do
        final Drawable icon;

        final MemberManager apiMan = MemberManager.getInstance();
        // The star flips at once from the current isBuddy value. mMember.isBuddy is not changed
        // here; the star is set again when the menu is rebuilt later. With callApi false only the
        // icon would change, but the one caller passes true.
        if (mMember.isBuddy) {
            if (callApi) enqueue(apiMan.deleteBuddy(mMember.id), RECEIVER_DELETE_BUDDY);
            icon = ContextCompat.getDrawable(getContext(), R.drawable.icn_star_empty);
        } else {
            if (callApi) enqueue(apiMan.addBuddy(mMember.id), RECEIVER_ADD_BUDDY);
            icon = ContextCompat.getDrawable(getContext(), R.drawable.icn_star_filled);
        }

        item.setIcon(icon);
        return true;
    }

    private void populateView() {
        if (getActivity() != null) {
            // Rebuilds the menu so the star matches the freshly loaded isBuddy.
            getActivity().supportInvalidateOptionsMenu();
        }

        if (mProfileHolder == null) {
            // With no view there are no bound fields to fill either, so the whole update is
            // skipped.
            if (getView() == null) return;
            mProfileHolder = new ProfileHeaderViewHolder(getView(), true);
        }

        mProfileHolder.bind(mMember, null, null);

        KnltbBuddySettings settings = mMember.buddySettings;
        // The preferences and contact block need both the available flag and settings. Otherwise
        // both sections are hidden.
        if (mMember.availableAsBuddy && settings != null) {
            playerAvailability.setVisibility(View.VISIBLE);

            // Description
            if (TextUtils.isEmpty(settings.aboutText)) {
                availableDescription.setVisibility(View.GONE);
            } else {
                availableDescription.setVisibility(View.VISIBLE);
                availableDescription.setText(settings.aboutText);
            }

            // Gender
            filterGender.setText(settings.getFormattedGender(getContext()));

            // Age
            String formattedAge = null;

            // The age range is clamped to 4–99, and a stored maxAge of 0 counts as 99. Example:
            // min 0 and max 0 give 4 and 99; min 10 and max 120 give 10 and 99.
            int minAge = Math.max(4, settings.minAge);
            int maxAge = Math.min(99, settings.maxAge == 0 ? 99 : settings.maxAge);

            // The tag-manager label is used only when the container is loaded and the label has
            // both placeholders. For example, "[min]-[max]" becomes "4-99". Otherwise the fixed
            // Dutch format applies, giving "4 t/m 99 jr.".
            if (Gtm.getContainer() != null) {
                String formatString = TagHelper.getString(getContext(), R.string.player_preference_age_label);
                if (formatString != null && formatString.contains("[min]") && formatString.contains("[max]")) {
                    formattedAge = formatString.replace("[min]", String.valueOf(minAge)).replace("[max]", String.valueOf(maxAge));
                }
            }

            if (formattedAge == null) {
                formattedAge = String.format(Locale.getDefault(), "%d t/m %d jr.", minAge, maxAge);
            }

            filterAge.setText(formattedAge);

            // Single ranking
            String formattedRanking;
            // A differing min and max show as a range: 5 and 8 give "5/8". Equal non-zero values
            // show once, so 7 and 7 give "7". Both 0 shows the default strength label.
            if (settings.minSingleRanking != settings.maxSingleRanking) {
                formattedRanking = String.format(Locale.getDefault(), "%d/%d", settings.minSingleRanking, settings.maxSingleRanking);

            } else {
                if (settings.minSingleRanking == 0) {
                    formattedRanking = TagHelper.getString(getContext(), R.string.player_preference_strength_default_label);
                } else {
                    formattedRanking = String.valueOf(settings.minSingleRanking);
                }
            }

            filterSingleStrength.setText(formattedRanking);

            // Double ranking
            if (settings.minDoubleRanking != settings.maxDoubleRanking) {
                formattedRanking = String.format(Locale.getDefault(), "%d/%d", settings.minDoubleRanking, settings.maxDoubleRanking);
            } else {
                if (settings.minDoubleRanking == 0) {
                    formattedRanking = TagHelper.getString(getContext(), R.string.player_preference_strength_default_label);
                } else {
                    formattedRanking = String.valueOf(settings.minDoubleRanking);
                }
            }

            filterDoubleStrength.setText(formattedRanking);

            // Contact
            boolean hasEmail = mMember.getFirstEmail() != null;
            boolean hasPhone = mMember.getFirstPhone() != null;

            // The card is hidden when there is no email and no phone. The separator shows only
            // when both buttons are visible.
            if (!hasEmail && !hasPhone) {
                contactCard.setVisibility(View.GONE);
            } else {
                contactCard.setVisibility(View.VISIBLE);

                contactEmail.setVisibility(hasEmail ? View.VISIBLE : View.GONE);
                contactCall.setVisibility(hasPhone ? View.VISIBLE : View.GONE);

                contactSeparator.setVisibility(hasEmail && hasPhone ? View.VISIBLE : View.GONE);
            }

        } else {
            playerAvailability.setVisibility(View.GONE);
            contactCard.setVisibility(View.GONE);
        }

        // The booking button shows whatever the member's availability. onStartBooking decides
        // whether booking may start.
        bookMatch.setVisibility(View.VISIBLE);
    }

    private String getMemberId() {
        if (mMemberId == null) {
            // A missing id argument falls back to "0". The value is cached, so later argument
            // changes are not seen.
            mMemberId = getArguments().getString(ARG_MEMBER_ID, "0");
        }
        return mMemberId;
    }

    @Override public Loader<KnltbMemberLoader.Result> onCreateLoader(int id, Bundle args) {
        // Any other id returns null.
        KnltbMemberLoader loader = null;

        if (id == LOADER_ID_MEMBER) {
            KnltbMemberSelection sel = new KnltbMemberSelection().id(getMemberId());
            loader = new KnltbMemberLoader(getContext(), null, sel, null, 1, true);
        }

        return loader;
    }

    @Override public void onLoadFinished(Loader<KnltbMemberLoader.Result> loader, KnltbMemberLoader.Result data) {
        // An empty result is ignored, so the screen keeps the last member. When several rows come
        // back, only the first is used.
        if (loader.getId() == LOADER_ID_MEMBER && data.getItems() != null && data.getItems().size() > 0) {
            KnltbMember member = data.getItems().get(0);

            // Tracks only the first non-null member. Later reloads rely on onResume for tracking.
            if (mMember == null && member != null) {
                trackView(member.displayName);
            }

            mMember = member;

            populateView();

            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
        }
    }

    @Override public void onLoaderReset(Loader<KnltbMemberLoader.Result> loader) {
    }

    @OnClick(R.id.player_available_request) void sendMeetingRequest() {
        KnltbMember currentUser = MemberManager.getInstance().getCurrentUser();
        if (currentUser != null) {
            KnltbPhone phone = currentUser.getFirstPhone();
            KnltbEmail email = currentUser.getFirstEmail();

            // The dialog blocks the request only when the current user has no visible way to be
            // reached. For example, a secret email and no phone show the dialog; a secret email
            // and a public phone do not. With no current user, the request dialog opens directly.
            if ((email == null || email.secret) && (phone == null || phone.secret)) {
                ContactDisabledDialog.create().show(getChildFragmentManager(), null);
                return;
            }
        }

        RequestMessageDialogFragment.create(mMember.id, mMember.displayName).show(getChildFragmentManager(), null);
    }

    @OnClick(R.id.player_contact_call) void callMember() {
        // The call button is visible only when populateView found a first phone. The email button
        // below follows the same rule for email.
        ContactUtils.callPhone(getChildFragmentManager(), mMember.getFirstPhone().phoneNumber);
    }

    @OnClick(R.id.player_contact_email) void emailMember() {
        ContactUtils.sendEmail(getContext(), mMember.getFirstEmail().email);
    }

    @Override protected void onManagerBroadcast(Intent intent) {
        super.onManagerBroadcast(intent);

        // When the success extra is missing, it counts as failure.
        boolean success = intent.getBooleanExtra("success", false);

        // The toast is shown only after a successful add, with "[name_player]" in the label
        // replaced by the member's full name.
        if (RECEIVER_ADD_BUDDY.equals(intent.getAction()) && success && mMember.fullName != null) {
            String message = TagHelper.getString(getContext(), R.string.player_added_content);
            message = message.replace("[name_player]", mMember.fullName);
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }

        // Update action bar
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    @OnClick(R.id.book_match)
    void onStartBooking() {
        AppSettingsManager settingsManager = AppSettingsManager.getInstance();
        // When the setting is off, the user gets the unavailable dialog instead of the booking
        // screen. Booking starts with this member's federation number and avatar.
        if (settingsManager.isFabEnabled()) {
            BookingActivity.startWithBuddy(getActivity(), mMember.federationMembershipNumber, mMember.avatarUrl);
        } else {
            BookingsUnavailableDialog dialog = BookingsUnavailableDialog.create();
            dialog.show(getChildFragmentManager(), null);
        }
    }
}
