/*
 * Covers the More tab's screens and the reminders behind the app settings. Switching a reminder
 * type on schedules an AlarmManager alarm for the next matching event or booking. Delivering that
 * alarm's intent to ReminderPublisher posts a notification, and tapping the notification opens the
 * item. Every test starts from loggedIn, directly or through openFromMore: it clears stored events
 * and bookings, logs in, and waits until the club's three events are stored. Alarms are read from
 * Robolectric's ShadowAlarmManager and found per reminder type by PendingIntent request code.
 * Intents handed to other apps are read from host.handedOff in the order they were made.
 */
package nl.jalrivio.knltb.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import java.util.List;

import nl.jalrivio.knltb.AppHost;
import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.activities.AboutActivity;
import nl.jalrivio.knltb.ui.activities.AppSettingsActivity;
import nl.jalrivio.knltb.ui.activities.BookingActivity;
import nl.jalrivio.knltb.ui.activities.ClubSponsorsActivity;
import nl.jalrivio.knltb.ui.activities.ContactsActivity;
import nl.jalrivio.knltb.ui.activities.EventDetailActivity;
import nl.jalrivio.knltb.ui.activities.MainActivity;
import nl.jalrivio.knltb.data.managers.DashboardManager;
import nl.jalrivio.knltb.data.managers.EventsManager;
import nl.jalrivio.knltb.data.model.KnltbBookingColumns;
import nl.jalrivio.knltb.data.model.KnltbEventColumns;
import nl.jalrivio.knltb.ui.fragments.tabs.DashboardFragment;
import nl.jalrivio.knltb.util.NotificationInterval;
import nl.jalrivio.knltb.util.ReminderHelper;
import nl.jalrivio.knltb.util.ReminderPublisher;

/** Reminder settings and notifications, club contact, sponsors, about. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {

    private AppHost host;

    @Before
    public void startHost() throws Exception {
        host = new AppHost();
    }

    @After
    public void stopHost() {
        host.close();
    }

    /**
     * Counts event rows matching the SQL where clause; a null clause counts every row. The cursor
     * is closed by the try block.
     */
    private int events(String where) {
        try (Cursor c = host.app().getContentResolver().query(KnltbEventColumns.CONTENT_URI, null, where, null, null)) {
            return c.getCount();
        }
    }

    /** Logged in, with the club's events stored and the profile's favourite (ev-1) among my events. */
    private MainActivity loggedIn() {
        // The app's database helper outlives a test: what earlier tests stored is dropped.
        host.app().getContentResolver().delete(KnltbEventColumns.CONTENT_URI, null, null);
        // Bookings are cleared too, so booking reminders only see what this login fetches.
        host.app().getContentResolver().delete(KnltbBookingColumns.CONTENT_URI, null, null);
        MainActivity main = host.launchLoggedIn("12345678", "1234");
        // Both conditions are awaited: three stored events alone could be seen before ev-1's
        // my-events flag is written.
        host.waitUntil("the club's events stored", () -> events(null) == 3 && events("id='ev-1' AND added_to_my_events=1") == 1);
        return main;
    }

    /**
     * row is the view id of the More entry to click on main; the result is the screen of class
     * screen that the click opens.
     */
    private <T extends Activity> T openFromMore(int row, Class<T> screen) {
        MainActivity main = loggedIn();
        main.findViewById(row).performClick();
        return host.waitFor(screen);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) host.app().getSystemService(Context.ALARM_SERVICE));
    }

    private View settingRow(Activity settings, int type) {
        // The settings list is the first child of the fragment container.
        RecyclerView list = (RecyclerView) ((ViewGroup) settings.findViewById(R.id.fragment_container)).getChildAt(0);
        // Reminder rows start at adapter position 1, so type 2 is the row at position 3.
        return list.findViewHolderForAdapterPosition(1 + type).itemView;
    }

    @Test
    public void aClubEventReminderIsSetStoredAndPostedAndItsTapOpensTheEvent() {
        AppSettingsActivity settings = openFromMore(R.id.more_app_settings, AppSettingsActivity.class);
        settingRow(settings, 1).findViewById(R.id.app_setting_switch).performClick();
        host.waitUntil("the club event alarm", () -> !alarms().getScheduledAlarms().isEmpty());
        // Only one alarm is scheduled at this point, so the next one is the club-event alarm.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);

        // The broadcast intent the alarm would send is handed straight to
        // ReminderPublisher.onReceive, as the alarm firing would do.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new ReminderPublisher().onReceive(host.app(), fired);
        NotificationManager nm = (NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        // The expected text formats the alarm's own trigger time with the same "d MMM, HH:mm"
        // pattern, so the notification must name exactly that time.
        assertEquals("Clinic voor beginners begint op " + new SimpleDateFormat("d MMM, HH:mm").format(new Date(alarm.triggerAtTime)) + ".",
                posted.get(0).extras.getString(Notification.EXTRA_BIG_TEXT));
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        host.launch(tap);
        EventDetailActivity detail = host.waitFor(EventDetailActivity.class);
        // The tap's target must be the item the alarm carried in item_id.
        assertEquals(fired.getStringExtra("item_id"), detail.getIntent().getStringExtra(EventDetailActivity.EXTRA_ID));
    }

    @Test
    public void theDashboardsLastRowShowsTheClubsContactAndHandsOffItsButtons() throws Exception {
        MainActivity main = loggedIn();
        DashboardFragment dash = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DashboardFragment) dash = (DashboardFragment) f;
        }
        RecyclerView list = dash.getRecyclerView();
        // The dashboard's refresh stores the club's locations again, here after the club's own fetch.
        DashboardManager.getInstance().fetchClubDashboard().execute();
        host.waitUntil("the dashboard rows", () -> list.getAdapter().getItemCount() > 1);
        // Scrolling and then pumping lays out the last row; findViewHolderForAdapterPosition finds
        // no holder for a position that is not laid out.
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        host.pump();
        list.findViewHolderForAdapterPosition(last).itemView.performClick();
        ContactsActivity contacts = host.waitFor(ContactsActivity.class);
        assertEquals("Contact", contacts.getSupportActionBar().getTitle().toString());
        host.waitUntil("the club's card", () -> "TV Voorbeeld".contentEquals(((TextView) contacts.findViewById(R.id.club_name)).getText()));
        contacts.findViewById(R.id.call).performClick();
        host.pump();
        // The call prompt is the first child fragment of the contacts screen's first fragment. The
        // number is handed off only after its confirm is clicked.
        DialogFragment prompt = (DialogFragment) contacts.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0);
        prompt.getDialog().findViewById(R.id.confirm).performClick();
        for (int button : new int[] {R.id.email, R.id.website, R.id.navigate_to}) {
            // Pumping before each click lets the previous hand-off be recorded first, which keeps
            // handedOff in click order.
            host.pump();
            contacts.findViewById(button).performClick();
        }
        host.pump();
        // Indices 0 to 3 follow the clicks: call, e-mail, website, navigation.
        assertEquals("tel:0241234567", host.handedOff.get(0).getDataString());
        // The e-mail hand-off is a chooser whose wrapped intent, in EXTRA_INTENT, carries the
        // address.
        Intent mail = host.handedOff.get(1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("info@tvvoorbeeld.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("https://tvvoorbeeld.example", host.handedOff.get(2).getDataString());
        assertEquals("http://maps.google.com/maps?daddr=51.78,5.85", host.handedOff.get(3).getDataString());
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent request code equals type, or null when
     * there is none.
     */
    private ShadowAlarmManager.ScheduledAlarm alarm(int type) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
            if (shadowOf(a.operation).getRequestCode() == type) {
                return a;
            }
        }
        return null;
    }

    /** The item the alarm of a reminder type is set for, or null when none is set. */
    private String alarmedItem(int type) {
        ShadowAlarmManager.ScheduledAlarm a = alarm(type);
        return a == null ? null : shadowOf(a.operation).getSavedIntent().getStringExtra("item_id");
    }

    /**
     * Reads an event's start_at; it is compared with trigger times in milliseconds.
     */
    private long eventStart(String id) {
        try (Cursor c = host.app().getContentResolver().query(KnltbEventColumns.CONTENT_URI,
                new String[] {"start_at"}, "id=?", new String[] {id}, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Test
    public void anIntervalIsStoredAndMovesTheAlarmAndSwitchingOffCancelsIt() {
        AppSettingsActivity settings = openFromMore(R.id.more_app_settings, AppSettingsActivity.class);
        // Type 2 is the reminder for the member's own events, which here means ev-1.
        settingRow(settings, 2).findViewById(R.id.app_setting_switch).performClick();
        host.waitUntil("my next event's alarm", () -> "ev-1".equals(alarmedItem(2)));
        settingRow(settings, 2).findViewById(R.id.app_setting_selector).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker offers five intervals.
        assertEquals(5, picker.getListView().getCount());
        // Item 2 is the hour-before choice, as the next assertion checks.
        picker.getListView().performItemClick(null, 2, 2);
        assertEquals(NotificationInterval.HOUR, ReminderHelper.getNotificationInterval(2));
        // For example, an ev-1 start of T gives an expected trigger of T minus 3,600,000 ms.
        long anHourBefore = eventStart("ev-1") - DateUtils.HOUR_IN_MILLIS;
        host.waitUntil("the alarm an hour before my event", () -> alarm(2) != null && alarm(2).triggerAtTime == anHourBefore);
        assertEquals("1 uur van tevoren", ((TextView) settingRow(settings, 2).findViewById(R.id.app_setting_selector_label)).getText().toString());

        // A second click switches the reminder off and stores DISABLED. The alarm is cancelled
        // asynchronously, hence the wait.
        settingRow(settings, 2).findViewById(R.id.app_setting_switch).performClick();
        assertEquals(NotificationInterval.DISABLED, ReminderHelper.getNotificationInterval(2));
        host.waitUntil("the alarm cancelled", () -> alarmedItem(2) == null);
    }

    @Test
    public void clubEventRemindersLeaveOutMyEventsAndBookingRemindersTakeTheNextBooking() throws Exception {
        loggedIn();
        // Each setting reschedules on its own thread; a user sets one at a time.
        ReminderHelper.setNotificationInterval(2, NotificationInterval.IMMEDIATE);
        // Each setting is awaited before the next one is set.
        host.waitUntil("my next event's alarm", () -> "ev-1".equals(alarmedItem(2)));
        ReminderHelper.setNotificationInterval(1, NotificationInterval.DAY);
        host.waitUntil("the next club event's alarm", () -> "ev-2".equals(alarmedItem(1)));
        // Adding ev-2 to my events moves both alarms. The own-events reminder moves to ev-2, and
        // the club-event reminder skips it and moves on to ev-3.
        EventsManager.getInstance().setAddedToMyEvents("ev-2", "Clinic voor beginners", true).execute();
        host.waitUntil("both alarms moved", () -> "ev-2".equals(alarmedItem(2)) && "ev-3".equals(alarmedItem(1)));
        ReminderHelper.setNotificationInterval(0, NotificationInterval.HOUR);
        // Type 0 is the booking reminder.
        host.waitUntil("the next booking's alarm", () -> alarmedItem(0) != null);
        assertEquals("b-1", alarmedItem(0));
        // b-1 starts in two days at 19:00: its reminder comes at 18:00 and tells its start
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, 2);
        start.set(Calendar.HOUR_OF_DAY, 19);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        // 19:00 two days from now minus one hour gives 18:00 on that day.
        assertEquals(start.getTimeInMillis() - DateUtils.HOUR_IN_MILLIS, alarm(0).triggerAtTime);
        new ReminderPublisher().onReceive(host.app(), shadowOf(alarm(0).operation).getSavedIntent());
        // The booking's notification is looked up by tag b-1 and id 0.
        Notification booking = shadowOf((NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("b-1", 0);
        assertEquals("Je reservering begint op " + new SimpleDateFormat("d MMM, HH:mm").format(start.getTime()) + ".",
                booking.extras.getString(Notification.EXTRA_BIG_TEXT));
        // tapped, it opens the main screen on the profile tab
        host.launch(shadowOf(booking.contentIntent).getSavedIntent());
        host.waitUntil("the main screen's profile tab", () -> host.top() instanceof MainActivity
                && ((ViewPager) host.top().findViewById(R.id.fragment_pager)).getCurrentItem() == 1);
        // Takes ev-2 out of my events again, so ev-1 is again the only event in my events, as
        // loggedIn's wait expects.
        EventsManager.getInstance().setAddedToMyEvents("ev-2", "Clinic voor beginners", false).execute();
    }

    @Test
    public void theSponsorsAreListedAndATapOpensTheirSite() {
        ClubSponsorsActivity sponsors = openFromMore(R.id.more_club_sponsors, ClubSponsorsActivity.class);
        assertEquals("Sponsors", sponsors.getSupportActionBar().getTitle().toString());
        RecyclerView list = (RecyclerView) sponsors.findViewById(R.id.list);
        // The list fills asynchronously; the pump after the wait lays out the row at position 0
        // before it is clicked.
        host.waitUntil("the sponsors", () -> list.getAdapter().getItemCount() == 2);
        host.pump();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        host.pump();
        // The first sponsor's hand-off carries its site address.
        assertEquals("https://bakkerij.example", host.handedOff.get(0).getDataString());
    }

    @Test
    public void theAboutPagesShowTheirTexts() {
        AboutActivity about = openFromMore(R.id.about, AboutActivity.class);
        assertTrue(((TextView) about.findViewById(R.id.about_header_1)).getText().length() > 0);
        assertEquals(View.VISIBLE, about.findViewById(R.id.about_content_2).getVisibility());
        // Finishing About brings MainActivity back to the top, from where the reservation button
        // leads to the booking screen.
        about.finish();
        host.waitFor(MainActivity.class).findViewById(R.id.fab_reservation).performClick();
        host.waitFor(BookingActivity.class).findViewById(R.id.booking_nav_info).performClick();
        AboutActivity info = host.waitFor(AboutActivity.class);
        assertTrue(((TextView) info.findViewById(R.id.about_content_1)).getText().length() > 0);
        // Opened from the booking screen, AboutActivity shows the first text block and hides the
        // second.
        assertEquals(View.GONE, info.findViewById(R.id.about_content_2).getVisibility());
    }
}
