/*
 * End-to-end booking tests that drive the real screens on a fresh AppHost and then check the
 * outcome both on screen and through synchronous BookingManager calls. The booking tests open
 * BookingActivity from the main screen or a member's page. They choose buddy, day and court
 * through dialogs in the form's child FragmentManager, then confirm. The profile-tab tests cover
 * cancelling a booking, a locally stored booking the server no longer has, and a buddy's booking
 * that opens no dialog. The private steps share one pattern: act, then pump or poll with
 * host.waitUntil until the views have caught up, and find fragments by type among those added with
 * a view.
 */
package nl.jalrivio.knltb.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import nl.fenralix.gtm.helper.TagHelper;
import nl.jalrivio.knltb.AppHost;
import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.managers.BookingManager;
import nl.jalrivio.knltb.data.model.KnltbBooking;
import nl.jalrivio.knltb.data.model.KnltbBookingColumns;
import nl.jalrivio.knltb.data.network.model.AvailableBookingSlot;
import nl.jalrivio.knltb.ui.activities.BookingActivity;
import nl.jalrivio.knltb.ui.activities.MainActivity;
import nl.jalrivio.knltb.ui.activities.MemberActivity;
import nl.jalrivio.knltb.ui.activities.SettingsActivity;
import nl.jalrivio.knltb.ui.adapters.holders.BookingViewHolder;
import nl.jalrivio.knltb.ui.fragments.booking.BookingMainFragment;
import nl.jalrivio.knltb.ui.fragments.booking.dialogs.BuddyChoiceBookingDialog;
import nl.jalrivio.knltb.ui.fragments.booking.dialogs.BuddySearchBookingDialog;
import nl.jalrivio.knltb.ui.fragments.booking.dialogs.CourtChoiceBookingDialog;
import nl.jalrivio.knltb.ui.fragments.booking.dialogs.DateChoiceBookingDialog;
import nl.jalrivio.knltb.ui.fragments.dialogs.BookingDialogFragment;
import nl.jalrivio.knltb.ui.fragments.dialogs.OverlayDialogFragment;
import nl.jalrivio.knltb.ui.fragments.dialogs.RemoveBookingDialog;
import nl.jalrivio.knltb.ui.fragments.tabs.ProfileFragment;
import nl.jalrivio.knltb.ui.views.booking.PlayerSelectionView;

/** Booking a court, my bookings and cancelling one. */
@RunWith(RobolectricTestRunner.class)
public class BookingJobTest {

    /**
     * Day strings in yyyy-MM-dd form for getAvailableSlots and createReservation; Locale.US keeps
     * the digits and format independent of the default locale.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Formats a booking's startDate as HH:mm so it can be compared with a slot's selectedStartTime
     * string.
     */
    private static final SimpleDateFormat TIME = new SimpleDateFormat("HH:mm", Locale.US);

    private AppHost host;

    @Before
    public void startHost() throws Exception {
        host = new AppHost();
    }

    @After
    public void stopHost() {
        host.close();
    }

    @Test
    public void aMemberBooksACourtWithABuddyFromTheMainScreen() throws Exception {
        MainActivity main = host.launchLoggedIn("12345678", "1234");
        // The reservation button on the main screen starts BookingActivity, and waitFor hands that
        // activity back for the steps below.
        main.findViewById(R.id.fab_reservation).performClick();
        BookingActivity booking = host.waitFor(BookingActivity.class);
        BookingMainFragment form = form(booking);
        View root = form.getView();

        // The first player's portrait opens the buddy choice dialog, whose search button leads to
        // the search dialog; the IME search action on its field runs the query.
        root.findViewById(R.id.player_selection_one).findViewById(R.id.player_portrait_container).performClick();
        dialog(form, BuddyChoiceBookingDialog.class).getView()
                .findViewById(R.id.booking_buddy_search_button).performClick();
        Fragment search = dialog(form, BuddySearchBookingDialog.class);
        EditText field = search.getView().findViewById(R.id.search_input_field);
        field.setText("Piet");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = search.getView().findViewById(R.id.list);
        // The result list must reach two rows before the second one, at position 1, is clicked as
        // the buddy.
        host.waitUntil("Piet found", () -> found.getAdapter().getItemCount() == 2);
        click(found, 1);

        Calendar day = pickDay(form, 1);
        AvailableBookingSlot slot = pickFirstSlot(form);
        root.findViewById(R.id.booking_confirm_btn).performClick();
        // Once the booking screen has finished and MainActivity is on top, the result code
        // BookingActivity set is delivered to MainActivity through its shadow, which must then
        // show the confirmation overlay.
        host.waitUntil("the booking screen closed", () -> host.top() == main);
        shadowOf(main).receiveResult(booking.getIntent(), shadowOf(booking).getResultCode(), null);
        assertEquals(text(main, R.string.reservation_confirm_popup_label), title(shown(main.getSupportFragmentManager(), OverlayDialogFragment.class)));

        // The new booking is found among all reservations by matching the picked day's midnight
        // against b.date and the slot's start time against b.startDate as HH:mm; the chosen
        // buddy's federation id must be stored on it.
        KnltbBooking held = null;
        for (KnltbBooking b : BookingManager.getInstance().getReservations().execute().getResult()) {
            if (b.date == midnight(day) && TIME.format(b.startDate).equals(slot.selectedStartTime)) held = b;
        }
        assertNotNull("the stand-in holds the booking", held);
        assertEquals("87654321", held.buddyFederationId1);
        // The booked time must also have left the day's free slots: no court with the booked court
        // id may still list the booked start time.
        for (AvailableBookingSlot court : BookingManager.getInstance().getAvailableSlots(DAY.format(day.getTime())).execute().getResult()) {
            for (AvailableBookingSlot.SlotTime free : court.slotTimes) {
                assertFalse(court.id == slot.id && free.startTime.equals(slot.selectedStartTime));
            }
        }
    }

    @Test
    public void aBookingFromAMembersPageStartsWithThatMemberAndASlotTakenMeanwhileFails() throws Exception {
        MainActivity main = host.launchLoggedIn("12345678", "1234");
        // Opens member m-101's page directly; book_match is awaited until it is both inflated and
        // shown, since it may exist before it is visible.
        MemberActivity.start(main, "m-101", 0);
        host.waitUntil("Piet's page", () -> host.top() instanceof MemberActivity
                && host.top().findViewById(R.id.book_match) != null && host.top().findViewById(R.id.book_match).isShown());
        host.top().findViewById(R.id.book_match).performClick();
        BookingActivity booking = host.waitFor(BookingActivity.class);
        BookingMainFragment form = form(booking);
        View root = form.getView();
        // A form opened from a member's page has that member prefilled as the first player.
        assertEquals("87654321", ((PlayerSelectionView) root.findViewById(R.id.player_selection_one)).getPlayerId());
        // the court comes after the date, confirming after the court
        assertFalse(root.findViewById(R.id.booking_content_switch_court).isShown());
        Calendar day = pickDay(form, 1);
        // With a day chosen but no court yet, the confirm button must still be hidden; pickDay has
        // already asserted that the court switch now shows.
        assertFalse(root.findViewById(R.id.booking_confirm_btn).isShown());
        AvailableBookingSlot slot = pickFirstSlot(form);

        // the slot is taken before the member confirms
        assertNotNull(BookingManager.getInstance().createReservation(String.valueOf(slot.id), DAY.format(day.getTime()),
                slot.selectedStartTime, slot.selectedEndTime).execute().getResult());
        // The same slot was just reserved through BookingManager, so confirming must show the
        // general error overlay inside the form and leave BookingActivity on top.
        root.findViewById(R.id.booking_confirm_btn).performClick();
        host.waitUntil("the error", () -> shown(form.getChildFragmentManager(), OverlayDialogFragment.class) != null);
        assertEquals(text(booking, R.string.reservation_generalerror_label), title(shown(form.getChildFragmentManager(), OverlayDialogFragment.class)));
        assertEquals(booking, host.top());
    }

    @Test
    public void theLastOfAnOddNumberOfFreeTimesShowsItsCourtsBelowIt() throws Exception {
        // Jan plays at 19:00 in two days, so that day has 13 free times, 08:00 to 21:00 but 19:00.
        host.launchLoggedIn("12345678", "1234").findViewById(R.id.fab_reservation).performClick();
        BookingMainFragment form = form(host.waitFor(BookingActivity.class));
        pickDay(form, 2);
        form.getView().findViewById(R.id.booking_content_switch_court).performClick();
        // The court choice dialog lists one row per free time for the day two days ahead.
        RecyclerView slots = dialog(form, CourtChoiceBookingDialog.class).getView().findViewById(R.id.list);
        host.waitUntil("free slots", () -> slots.getAdapter().getItemCount() > 0);
        assertEquals(13, slots.getAdapter().getItemCount());
        // In pickFirstSlot, clicking time 0 puts its first court at position 2. Here the
        // thirteenth time, at position 12, has its court clicked at position 13, directly below
        // it.
        click(slots, 12);
        click(slots, 13);
        host.pump();
        // The form's private mSelectedSlot, read by reflection, must hold the last free time of
        // the day.
        assertEquals("21:00", ((AvailableBookingSlot) field(form, "mSelectedSlot")).selectedStartTime);
    }

    @Test
    public void aBookingAnsweredWhileTheScreenIsAwayClosesItOnReturn() throws Exception {
        MainActivity main = host.launchLoggedIn("12345678", "1234");
        // The server's reservation count is taken first, so the wait below can tell when the new
        // booking has arrived.
        int before = reservations();
        main.findViewById(R.id.fab_reservation).performClick();
        BookingMainFragment form = form(host.waitFor(BookingActivity.class));
        pickDay(form, 1);
        pickFirstSlot(form);
        form.getView().findViewById(R.id.booking_confirm_btn).performClick();
        // SettingsActivity covers the booking screen while the confirm request is answered.
        // Finishing it brings the booking screen back, which must then close itself so that
        // MainActivity is on top.
        android.app.Activity away = host.launch(new android.content.Intent(main, SettingsActivity.class));
        host.waitUntil("the booking held", () -> reservations() == before + 1);
        away.finish();
        host.waitUntil("the booking screen closed", () -> host.top() == main);
    }

    @Test
    public void aMemberCancelsABookingFromTheProfileTab() throws Exception {
        MainActivity main = host.launchLoggedIn("12345678", "1234");
        ProfileFragment profile = profileTab(main);
        BookingViewHolder row = bookingRow(profile);
        // The first booking row on the profile tab names the buddy; tapping its event view opens
        // BookingDialogFragment in the tab's child manager.
        assertEquals("Piet Jansen", ((TextView) row.itemView.findViewById(R.id.buddy_name)).getText().toString());
        row.itemView.findViewById(R.id.event).performClick();

        Fragment shown = shown(profile.getChildFragmentManager(), BookingDialogFragment.class);
        // The dialog text must contain the booking's day, two days from today, formatted as MMMM d
        // in the default locale.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 2);
        String content = ((TextView) shown.getView().findViewById(R.id.content)).getText().toString();
        assertTrue(content, content.contains(new SimpleDateFormat("MMMM d", Locale.getDefault()).format(day.getTime())));
        // Cancelling takes two confirmations: the booking dialog's confirm opens
        // RemoveBookingDialog, whose own confirm removes the booking.
        shown.getView().findViewById(R.id.confirm).performClick();
        host.waitUntil("the question", () -> shown(profile.getChildFragmentManager(), RemoveBookingDialog.class) != null);
        shown(profile.getChildFragmentManager(), RemoveBookingDialog.class).getView().findViewById(R.id.confirm).performClick();

        // After removal, the row must leave the list, b-1 must be gone from the server's
        // reservations, and the local provider must hold no row with that id.
        host.waitUntil("the booking gone from the list", () -> bookingRowOrNull(profile) == null);
        for (KnltbBooking b : BookingManager.getInstance().getReservations().execute().getResult()) {
            assertFalse("b-1".equals(b.id));
        }
        try (Cursor local = main.getContentResolver().query(KnltbBookingColumns.CONTENT_URI, null, "id=?", new String[]{"b-1"}, null)) {
            assertEquals(0, local.getCount());
        }
    }

    @Test
    public void aBookingCancelledElsewhereLeavesTheProfileTabOnReturn() {
        // Kees has no bookings at the club; one he had stored was cancelled on another device.
        MainActivity main = host.launchLoggedIn("55667788", "0000");
        ProfileFragment profile = profileTab(main);
        // A booking that exists only in the local provider is inserted, dated midnight tomorrow
        // (86400000 ms is one day), so the list shows it first.
        ContentValues cancelled = new ContentValues();
        cancelled.put(KnltbBookingColumns.ID, "b-gone");
        cancelled.put(KnltbBookingColumns.DATE, midnight(Calendar.getInstance()) + 86400000L);
        main.getContentResolver().insert(KnltbBookingColumns.CONTENT_URI, cancelled);
        host.waitUntil("the stored booking listed", () -> bookingRowOrNull(profile) != null);

        // Opening and finishing SettingsActivity returns to the profile tab, after which the
        // stored booking must leave the list.
        host.launch(new android.content.Intent(main, SettingsActivity.class)).finish();
        host.waitUntil("the cancelled booking gone", () -> bookingRowOrNull(profile) == null);
    }

    @Test
    public void aBuddysBookingShowsItsOwnerButCannotBeCancelled() {
        // Logged in as the buddy, the row names the booking's owner instead, and tapping it must
        // open no BookingDialogFragment.
        MainActivity main = host.launchLoggedIn("87654321", "4321");
        ProfileFragment profile = profileTab(main);
        BookingViewHolder row = bookingRow(profile);
        assertEquals("Jan van Dijk", ((TextView) row.itemView.findViewById(R.id.buddy_name)).getText().toString());
        row.itemView.findViewById(R.id.event).performClick();
        assertNull(shown(profile.getChildFragmentManager(), BookingDialogFragment.class));
    }

    // ------------------------------------------------------------------ steps

    private static BookingMainFragment form(BookingActivity booking) {
        // The booking form is the fragment placed in content_main of BookingActivity.
        return (BookingMainFragment) booking.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /** Chooses the day that many days from today in the month calendar. */
    private Calendar pickDay(BookingMainFragment form, int days) {
        form.getView().findViewById(R.id.booking_content_switch_date).performClick();
        Fragment date = dialog(form, DateChoiceBookingDialog.class);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        // The calendar pager shows today's month at page 0 and the next month at page 1, so a
        // target day in another month is searched on page 1; on a month's last day, one day ahead
        // gives page 1.
        int page = day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH) ? 1 : 0;
        ViewGroup month = (ViewGroup) ((ViewGroup) date.getView().findViewById(R.id.calendar_pager)).getChildAt(page);
        // Child 1 of the month page is taken as the day grid and laid out by hand, so that its
        // cells exist and carry their texts.
        ViewGroup grid = (ViewGroup) month.getChildAt(1);
        layOut(grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            String text = ((TextView) cell.findViewById(R.id.date_text)).getText().toString();
            // Invisible cells are skipped even when their number matches; every visible cell whose
            // text equals the target day of month is clicked.
            if (cell.getVisibility() == View.VISIBLE && text.equals(String.valueOf(day.get(Calendar.DATE)))) {
                cell.performClick();
            }
        }
        // pump lets the click's effects run before asserting that the court switch has appeared.
        host.pump();
        assertTrue(form.getView().findViewById(R.id.booking_content_switch_court).isShown());
        return day;
    }

    /** Chooses the first court of the first free time. */
    private AvailableBookingSlot pickFirstSlot(BookingMainFragment form) throws Exception {
        form.getView().findViewById(R.id.booking_content_switch_court).performClick();
        Fragment court = dialog(form, CourtChoiceBookingDialog.class);
        RecyclerView slots = court.getView().findViewById(R.id.list);
        host.waitUntil("free slots", () -> slots.getAdapter().getItemCount() > 0);
        // Position 0 is the first free time; clicking it shows its courts, and position 2 is then
        // clicked as its first court.
        click(slots, 0);
        click(slots, 2);
        host.pump();
        assertTrue(form.getView().findViewById(R.id.booking_confirm_btn).isShown());
        // The chosen slot is read from the form's private mSelectedSlot by reflection.
        return (AvailableBookingSlot) field(form, "mSelectedSlot");
    }

    /**
     * Counts the server's reservations synchronously, wrapping any exception in an AssertionError
     * so it can be used inside a waitUntil lambda.
     */
    private static int reservations() {
        try {
            return BookingManager.getInstance().getReservations().execute().getResult().size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Page 1 of the main pager is the profile tab; the method waits until a ProfileFragment is
     * added with a view and returns it.
     */
    private ProfileFragment profileTab(MainActivity main) {
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.fragment_pager)).setCurrentItem(1);
        host.waitUntil("the profile tab", () -> find(main.getSupportFragmentManager(), ProfileFragment.class) != null);
        return (ProfileFragment) find(main.getSupportFragmentManager(), ProfileFragment.class);
    }

    private BookingViewHolder bookingRow(ProfileFragment profile) {
        // Waits until a booking row exists and holds a buddy_name view, then looks the row up
        // again for the caller.
        host.waitUntil("a booking with its player", () -> {
            BookingViewHolder row = bookingRowOrNull(profile);
            return row != null && row.itemView.findViewById(R.id.buddy_name) != null;
        });
        return bookingRowOrNull(profile);
    }

    /**
     * Lays the list out, then returns the first holder that is a BookingViewHolder, or null;
     * positions with another holder type, or with no holder, are passed over.
     */
    private static BookingViewHolder bookingRowOrNull(ProfileFragment profile) {
        RecyclerView list = profile.getView().findViewById(R.id.list);
        layOut(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder instanceof BookingViewHolder) return (BookingViewHolder) holder;
        }
        return null;
    }

    /**
     * RecyclerView makes holders only during layout, so each poll lays the list out again until
     * the position has a holder, whose item view is then clicked.
     */
    private void click(RecyclerView list, int position) {
        host.waitUntil("row " + position, () -> {
            layOut(list);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Forces a measure and layout pass at a fixed 1080 by 4000 px, so children and view holders
     * exist for lookups.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /**
     * Polls the form's child FragmentManager until a fragment of the type is added with a view.
     */
    private Fragment dialog(BookingMainFragment form, Class<?> type) {
        host.waitUntil(type.getSimpleName(), () -> find(form.getChildFragmentManager(), type) != null);
        return find(form.getChildFragmentManager(), type);
    }

    /**
     * Pumps once so pending work is handled, then returns the fragment or null without waiting
     * further.
     */
    private Fragment shown(FragmentManager fm, Class<?> type) {
        host.pump();
        return find(fm, type);
    }

    /**
     * Returns the first fragment of the type that is added, not being removed, and has a view;
     * returns null when the manager gives no fragment list or none fits.
     */
    private static Fragment find(FragmentManager fm, Class<?> type) {
        if (fm.getFragments() == null) return null;
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isAdded() && !f.isRemoving() && f.getView() != null) return f;
        }
        return null;
    }

    /**
     * The text of the overlay's title view.
     */
    private static String title(Fragment overlay) {
        return ((TextView) overlay.getView().findViewById(R.id.title)).getText().toString();
    }

    /**
     * Expected texts are looked up by key with TagHelper.getString rather than read from resources
     * directly.
     */
    private static String text(Context context, int key) {
        return TagHelper.getString(context, key);
    }

    /**
     * Works on a clone so the caller's Calendar keeps its time; the result is the start of that
     * day in the default time zone, the form stored in KnltbBooking.date.
     */
    private static long midnight(Calendar day) {
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Reads a private field by reflection; only fields declared on the object's own class are
     * found, not inherited ones.
     */
    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
