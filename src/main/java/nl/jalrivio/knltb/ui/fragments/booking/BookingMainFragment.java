/*
 * Drives a three-step court booking screen: pick up to three players, then a date, then a court
 * and time slot, then confirm. Path views show each step as active, complete or disabled. Player
 * slots fill in order, and filling one slot enables the next. The choices return through
 * onActivityResult from dialogs shown as child fragments that target this fragment, and the
 * request code tells the buddy, date and court results apart. Changing a player or a date reopens
 * the court step and hides the confirm button. Confirming starts a loader that creates the
 * reservation; a non-empty reply finishes the activity, and any other reply shows an error
 * overlay.
 */
package nl.jalrivio.knltb.ui.fragments.booking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.managers.BookingManager;
import nl.jalrivio.knltb.data.network.model.AvailableBookingSlot;
import nl.jalrivio.knltb.data.network.typeadapters.parsers.DateParser;
import nl.jalrivio.knltb.data.util.CallLoader;
import nl.jalrivio.knltb.ui.activities.BookingActivity;
import nl.jalrivio.knltb.ui.fragments.BaseFragment;
import nl.jalrivio.knltb.ui.fragments.booking.dialogs.BuddyChoiceBookingDialog;
import nl.jalrivio.knltb.ui.fragments.booking.dialogs.CourtChoiceBookingDialog;
import nl.jalrivio.knltb.ui.fragments.booking.dialogs.DateChoiceBookingDialog;
import nl.jalrivio.knltb.ui.fragments.dialogs.OverlayDialogFragment;
import nl.jalrivio.knltb.ui.views.booking.BookingPathView;
import nl.jalrivio.knltb.ui.views.booking.PlayerSelectionView;
import nl.jalrivio.knltb.ui.views.booking.SelectionSwitchView;
import nl.jalrivio.knltb.util.Tracking;

public class BookingMainFragment extends BaseFragment implements PlayerSelectionView.OnBookingPlayerEventListener,
		SelectionSwitchView.SwitchViewCallback {

	@Bind(R.id.booking_scroll_container) ScrollView scrollView;

	@Bind({ R.id.booking_path_players, R.id.booking_path_date, R.id.booking_path_court }) List<BookingPathView> pathViews;
	@Bind({ R.id.player_selection_one, R.id.player_selection_two, R.id.player_selection_three}) List<PlayerSelectionView> playerViews;

	@Bind(R.id.booking_content_switch_date) SelectionSwitchView dateSwitchView;
	@Bind(R.id.booking_content_switch_court) SelectionSwitchView courtSwitchView;
	@Bind(R.id.booking_confirm_btn) View confirmBooking;

	@Bind(R.id.booking_date_weekday) TextView selectedDateWeekDay;
	@Bind(R.id.booking_date_day) TextView selectedDateDay;

	@Bind(R.id.booking_court_location_name) TextView timeLocationName;
	@Bind(R.id.booking_court_location_surface) TextView timeLocationSurface;
	@Bind(R.id.booking_court_location_surface_indicator) TextView timeLocationIndicator;
	@Bind(R.id.booking_court_time_from) TextView timeLocationBegin;
	@Bind(R.id.booking_court_time_to) TextView timeLocationUntil;
	@Bind(R.id.loader_overlay) View progressOverlay;

	// saved booking info
	private String externalBuddyId;
	/**
	 * A buddy passed to setBuddy waits in these two fields until onResume puts it into the first
	 * player slot.
	 */
	private String externalBuddyImgUrl;
	/**
	 * Stays null until the date dialog returns a date. It is passed to both the date dialog and
	 * the court dialog.
	 */
	private Date mSelectedDate;
	/**
	 * Stays null until the court dialog returns a slot. The confirm button is made visible only
	 * after this is set, and the booking loader reads it.
	 */
	private AvailableBookingSlot mSelectedSlot;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_booking_main, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// Starting state: the players step is active and the later steps are disabled. The first
		// player slot is active and the other slots are disabled.
		super.onViewCreated(view, savedInstanceState);
		// set base status
		pathViews.get(0).setAsActive();

		// The loop starts at 1 because step 0 is already active. With three steps, only i == 2 is
		// also marked as the last item.
		for (int i = 1; i < pathViews.size(); i++) {
			BookingPathView bookingView = pathViews.get(i);
			if (i == pathViews.size() - 1) {
				bookingView.setAsLastItem();
			}
			bookingView.setAsDisabled();
		}

		for (int i = 0; i < playerViews.size(); i ++) {
			PlayerSelectionView playerView = playerViews.get(i);
			if (i == 0) {
				playerView.setAsActive();
			} else {
				playerView.setAsDisabled();
			}
			// Each slot reports its add and delete taps to this fragment.
			playerView.setPlayerToggleCallback(this);
		}

		dateSwitchView.setCallback(this);
		courtSwitchView.setCallback(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The buddy is applied here because the views exist by now. It is cleared so that a later
		// resume does not overwrite slot 0 again.
		if (externalBuddyId != null) {
			setPlayer(playerViews.get(0), externalBuddyId, externalBuddyImgUrl);
			externalBuddyId = null;
			externalBuddyImgUrl = null;
		}
		Tracking.sendView("afhangen");
	}

	@Override
	public void onDeletePlayer(PlayerSelectionView view) {
		// The deleted slot steps back one state. Then each later slot either hands its player to
		// the first incomplete slot and reverts, or, if it is incomplete, steps back one state.
		// For example, with players in slots 0 and 1 and slot 2 active, deleting slot 0 moves slot
		// 1's player into slot 0, slot 1 reverts, and slot 2 steps back.
		view.previousState();
		int currentIndex = playerViews.indexOf(view);
		// True when the deleted slot is not the first one; a player moved forward below also sets
		// it.
		boolean hasItems = currentIndex > 0;

		// shift player views upward as to always have the lower possible places filled
		for (int i = currentIndex + 1; i < playerViews.size(); i ++) {
			PlayerSelectionView playerView = playerViews.get(i);
			// try to move player information
			if (playerView.isComplete()) {
				for (PlayerSelectionView pv : playerViews) {
					if (!pv.isComplete()) {
						playerView.transferStateAndRevert(pv);
						hasItems = true;
						break;
					}
				}
			} else {
				playerView.previousState();
			}
		}

		// reset court selections which cant be done now that a player has been changed
		if (hasItems) {
			resetCourtSelection();
		} else {
			pathViews.get(0).setAsActive();
			for (int i = 1; i < pathViews.size(); i ++) {
				pathViews.get(i).setAsDisabled();
			}
			confirmBooking.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAddPlayer(PlayerSelectionView view) {
		// The slot index comes back as "view_reference" under BuddyChoiceBookingDialog.REQUEST_CODE.
		BuddyChoiceBookingDialog fragment = BuddyChoiceBookingDialog.create(playerViews.indexOf(view), getBuddyIds());
		// The target fragment and request code route the dialog's result to onActivityResult here.
		fragment.setTargetFragment(BookingMainFragment.this, BuddyChoiceBookingDialog.REQUEST_CODE);
		fragment.show(getChildFragmentManager(), null);
	}

	/**
	 * If the date step is complete, only the court step becomes active again. Otherwise the
	 * players step is marked complete, the date step becomes active and the court step is
	 * disabled. In both cases the confirm button is hidden until a court is picked again.
	 */
	private void resetCourtSelection() {
		if (pathViews.get(1).isComplete()) {
			pathViews.get(2).setAsActive();
		} else {
			pathViews.get(0).setAsComplete();
			pathViews.get(1).setAsActive();
			pathViews.get(2).setAsDisabled();
		}
		confirmBooking.setVisibility(View.GONE);
	}

	@Override
	public void onSwitchClicked(SelectionSwitchView switchView) {
		// Both switch views share this callback, so the view id decides which dialog opens.
		if (switchView.getId() == R.id.booking_content_switch_date) {
			// open the date selector
			DateChoiceBookingDialog fragment = DateChoiceBookingDialog.create(mSelectedDate);
			fragment.setTargetFragment(BookingMainFragment.this, DateChoiceBookingDialog.REQUEST_CODE);
			fragment.show(getChildFragmentManager(), null);
		} else if (switchView.getId() == R.id.booking_content_switch_court) {
			// open the court selector
			CourtChoiceBookingDialog fragment = CourtChoiceBookingDialog.create(mSelectedDate, getBuddyIds());
			fragment.setTargetFragment(BookingMainFragment.this, CourtChoiceBookingDialog.REQUEST_CODE);
			fragment.show(getChildFragmentManager(), null);
		}
	}

	@NonNull
	private String[] getBuddyIds() {
		// Collects the ids of the leading complete slots and stops at the first incomplete one.
		// For example, complete, complete, active gives two ids. The array is empty when slot 0 is
		// not complete.
		List<String> buddyIds = new ArrayList<>();
		for (PlayerSelectionView playerView : playerViews) {
			if (playerView.isComplete()) {
				buddyIds.add(playerView.getPlayerId());
			} else {
				break;
			}
		}
		String[] buddyArray = new String[buddyIds.size()];
		for (int i = 0; i < buddyIds.size(); i ++) {
			buddyArray[i] = buddyIds.get(i);
		}
		return buddyArray;
	}

	@OnClick(R.id.booking_confirm_btn)
	void bookingConfirmed() {
		// confirm booking
		getLoaderManager().initLoader(CreateBookingLoader.LOADER_ID, null, new CreateBookingLoader());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each case is the request code given to the buddy, date or court dialog.
		switch (requestCode) {
			case BuddyChoiceBookingDialog.REQUEST_CODE: {
				// update player choice
				PlayerSelectionView view = playerViews.get(data.getIntExtra("view_reference", 0));
				String playerId = data.getStringExtra("player_id");
				String imgUrl = data.getStringExtra("player_img");

				setPlayer(view, playerId, imgUrl);
				break;
			}
			case DateChoiceBookingDialog.REQUEST_CODE: {
				// update chosen date data
				if (data.hasExtra("chosen_date_timestamp")) {
					Date selectedDate = (Date) data.getSerializableExtra("chosen_date_timestamp");
					Locale locale = Locale.getDefault();
					selectedDateWeekDay.setText(new SimpleDateFormat("EEEE", locale).format(selectedDate));
					selectedDateDay.setText(new SimpleDateFormat("d MMM", locale).format(selectedDate));
					mSelectedDate = selectedDate;

					// A new date completes the date step and reopens the court step. Any earlier
					// slot stays stored, but the confirm button stays hidden until a court is
					// picked again.
					pathViews.get(1).setAsComplete();
					pathViews.get(2).setAsActive();
					confirmBooking.setVisibility(View.GONE);
				}
				break;
			}
			case CourtChoiceBookingDialog.REQUEST_CODE: {
				// get court and timeslot info, or show info about why booking went wrong
				if (resultCode == Activity.RESULT_OK) {
					OverlayDialogFragment.create(R.string.reservation_notpossible_detail_label,
							R.string.reservation_notpossible_detail_button, 0,
							R.string.reservation_notpossible_detail_content)
							.show(getChildFragmentManager(), null);
				} else {
					Log.d("zzz", "onActivityResult received data from court!");
					// The slot is kept for the booking loader. The name line shows number and
					// name, such as 3 and "Centre" giving "3. Centre". The surface is blank when
					// type is null, and the indicator takes the slot's color as its text color.
					mSelectedSlot = data.getParcelableExtra("arg_booking_slot");

					timeLocationBegin.setText(mSelectedSlot.selectedStartTime);
					timeLocationUntil.setText(mSelectedSlot.selectedEndTime);

					timeLocationName.setText(String.format(Locale.getDefault(), "%d. %s", mSelectedSlot.number, mSelectedSlot.name));
					timeLocationSurface.setText(mSelectedSlot.type == null ? "" : mSelectedSlot.type);
					timeLocationIndicator.setTextColor(mSelectedSlot.color);

					pathViews.get(2).setAsComplete();

					confirmBooking.setVisibility(View.VISIBLE);

					// Scrolls to the bottom so the confirm button just shown comes into view.
					scrollView.scrollTo(0, scrollView.getBottom());
				}
			}
		}
	}

	/**
	 * Fills the slot and moves it to its next state, then moves the following slot forward so the
	 * next player can be added. The last slot has no following slot. The court step is then reset
	 * because the player list has changed.
	 */
	private void setPlayer(PlayerSelectionView view, String playerId, String imgUrl) {
		view.setPlayer(playerId, imgUrl);
		view.nextState();

		int nextIndex = playerViews.indexOf(view) + 1;
		if (nextIndex < playerViews.size()) {
			playerViews.get(nextIndex).nextState();
		}

		resetCourtSelection();
	}

	/**
	 * Only stores the buddy; onResume applies it to the first slot.
	 */
	public void setBuddy(String buddyFedId, String imgUrl) {
		externalBuddyId = buddyFedId;
		externalBuddyImgUrl = imgUrl;
	}

	/**
	 * Runs the reservation request and handles its reply for the confirm button.
	 */
	private class CreateBookingLoader implements LoaderManager.LoaderCallbacks<String> {
		public static final int LOADER_ID = 12;

		@Override
		public Loader<String> onCreateLoader(int id, Bundle args) {
			// Shows the progress overlay and builds the request from the slot id as a string, the
			// date formatted by DateParser, the slot's start and end times, and the filled player
			// ids.
			if (id == LOADER_ID) {
				progressOverlay.setVisibility(View.VISIBLE);
				return new CallLoader<>(getContext(), BookingManager.getInstance().createReservation(String.valueOf(mSelectedSlot.id),
						DateParser.dateToString(mSelectedDate), mSelectedSlot.selectedStartTime,
						mSelectedSlot.selectedEndTime, getBuddyIds()));
			} else {
				// Any other id gets no loader.
				return null;
			}
		}

		@Override
		public void onLoadFinished(Loader<String> loader, String data) {
			if (loader.getId() == LOADER_ID) {
				// The loader is destroyed so that a later initLoader starts a new request and does
				// not resend this result.
				getLoaderManager().destroyLoader(LOADER_ID);
				progressOverlay.setVisibility(View.GONE);
				// A null or empty reply counts as a failed booking.
				if (data == null || data.length() == 0) {
					OverlayDialogFragment.create(R.string.reservation_generalerror_label,
							R.string.reservation_generalerror_detail_button, 0,
							R.string.reservation_generalerror_detail_content)
							.show(getChildFragmentManager(), null);
					Tracking.sendEvent("afhangen", "booking failed", "");
				} else {
					Tracking.sendEvent("afhangen", "booking succes", "");
					// A BookingActivity host is told the booking was created; any other host
					// activity is simply finished.
					if (getActivity() instanceof BookingActivity) {
						((BookingActivity) getActivity()).finishBookingCreated();
					} else {
						getActivity().finish();
					}
				}
			}
		}

		/**
		 * No state depends on the loader, so a reset needs no cleanup.
		 */
		@Override
		public void onLoaderReset(Loader<String> loader) {

		}
	}
}
