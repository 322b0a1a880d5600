package nl.jalrivio.knltb.ui.adapters.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import nl.jalrivio.knltb.KnltbApp;
import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.model.KnltbEventType;
import nl.jalrivio.knltb.ui.fragments.EventsListFragment;

/**
 * Adapter that provides {@link EventsListFragment}s in a pager and sets the correct page title.
 */
public class EventsPagerAdapter extends FragmentPagerAdapter {

	/**
	 * The event types, one page each after the "all" page.
	 */
	private List<KnltbEventType> mEventTypes;
	private final boolean mFavsOnly;

	public EventsPagerAdapter(FragmentManager fm, boolean favsOnly) {
		super(fm);
		mFavsOnly = favsOnly;
	}

	/**
	 * Updates the event types list
	 */
	public void setEventTypes(List<KnltbEventType> eventTypes) {
		mEventTypes = eventTypes;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
		if (position == 0) {
			fragment = EventsListFragment.newInstance(mFavsOnly);
		} else {
			// Page 0 is the "all" page, so every other page is shifted by one. For example, page 2
			// shows mEventTypes.get(1).
			KnltbEventType eventType = mEventTypes.get(position -1);
			fragment = EventsListFragment.newInstance(eventType.id, mFavsOnly);
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return (position == 0) ? KnltbApp.getGtmString(R.string.club_clubagenda_tab_all) :
				mEventTypes.get(position - 1).name;
	}

	@Override
	public int getCount() {
		// Before setEventTypes, or after it is given null, only the "all" page exists. Positions
		// above 0 then never occur, so mEventTypes is never read while null.
		return mEventTypes != null ? mEventTypes.size() + 1 : 1;
	}
}
