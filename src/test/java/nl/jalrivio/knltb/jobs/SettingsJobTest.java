/*
 * Drives the settings screen end to end through AppHost. Before each test a member is logged in
 * with number 12345678 and code 1234 and the main screen is up; after each test the host is
 * closed. Each test opens SettingsActivity through openSettings, acts on its views or dialogs, and
 * checks where the effect lands: the member fetched back from the test server, the DeviceCalendar
 * tables, AuthManager, or the member table.
 */
package nl.jalrivio.knltb.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nl.jalrivio.knltb.AppHost;
import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.managers.AuthManager;
import nl.jalrivio.knltb.data.managers.CalendarManager;
import nl.jalrivio.knltb.data.managers.MemberManager;
import nl.jalrivio.knltb.data.model.KnltbMember;
import nl.jalrivio.knltb.data.model.KnltbMemberColumns;
import nl.jalrivio.knltb.ui.activities.MainActivity;
import nl.jalrivio.knltb.ui.activities.SettingsActivity;

/** Account settings, log out and the forced log-out on the profile tab (a refused token: AccountTokenJobTest). */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    /**
     * Write comes before read, and the order matters: the grant arrays passed to
     * onRequestPermissionsResult match these entries index by index, and the calendar sync test
     * checks that the first permission requested is CALENDAR[0].
     */
    private static final String[] CALENDAR = {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};

    private AppHost host;
    private MainActivity main;

    @Before
    public void startHost() throws Exception {
        host = new AppHost();
        main = host.launchLoggedIn("12345678", "1234");
    }

    @After
    public void stopHost() {
        host.close();
    }

    /**
     * Sets the pager to page 1, then pumps so the page change is handled before the
     * member_settings menu item is clicked; returns the SettingsActivity once host.waitFor sees it
     * open.
     */
    private SettingsActivity openSettings() {
        ((ViewPager) main.findViewById(R.id.fragment_pager)).setCurrentItem(1);
        host.pump();
        shadowOf(main).clickMenuItem(R.id.member_settings);
        return host.waitFor(SettingsActivity.class);
    }

    /**
     * A missing id gives NullPointerException and a view that is not a TextView gives
     * ClassCastException, so either fails the test at that assertion.
     */
    private static String text(android.app.Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The member as the stand-in now holds it, read by the app's own fetch. */
    private KnltbMember onServer() throws Exception {
        // Goes through the app's MemberManager for member m-100, so the switch test checks what
        // the server holds rather than what the switches show.
        return MemberManager.getInstance().fetchMember("m-100", false).execute().getResult();
    }

    /**
     * Looks only among the children of the fragment in android.R.id.content and returns the first
     * DialogFragment there, or null when there is none; the tests treat null as a closed dialog.
     */
    private DialogFragment dialog(SettingsActivity settings) {
        for (Fragment f : settings.getSupportFragmentManager().findFragmentById(android.R.id.content).getChildFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    @Test
    public void settingsShowTheMemberAndTheVisibilitySwitchesReachTheStandIn() throws Exception {
        SettingsActivity settings = openSettings();
        assertEquals("Jan van Dijk", text(settings, R.id.current_user_name));
        assertEquals("12345678", text(settings, R.id.current_federation_number));
        assertEquals("jan@example.nl", text(settings, R.id.email));
        assertEquals("+31612345678", text(settings, R.id.phone_input));
        SwitchCompat email = (SwitchCompat) settings.findViewById(R.id.email_visibility);
        SwitchCompat phone = (SwitchCompat) settings.findViewById(R.id.phone_visibility);
        // Checked means shown: both start shown, and one click on each should make the server mark
        // both as secret.
        assertTrue(email.isChecked() && phone.isChecked());
        email.performClick();
        phone.performClick();
        // onServer throws checked exceptions, so each condition rethrows them as AssertionError
        // and a failed fetch fails the test.
        host.waitUntil("both hidden on the stand-in",
                () -> { try { KnltbMember m = onServer(); return m.getFirstEmail().secret && m.getFirstPhone().secret; }
                        catch (Exception e) { throw new AssertionError(e); } });
        // Only the e-mail switch is clicked back, so the phone stays hidden while the e-mail
        // becomes visible again on the server.
        email.performClick();
        host.waitUntil("the e-mail shown again", () -> { try { return !onServer().getFirstEmail().secret; }
                        catch (Exception e) { throw new AssertionError(e); } });
    }

    @Test
    public void aChangedEmailIsSentForConfirmationAndShown() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.change_info_button).performClick();
        host.pump();
        DialogFragment change = dialog(settings);
        ((EditText) change.getView().findViewById(R.id.email)).setText("jan.nieuw@example.nl");
        change.getView().findViewById(R.id.confirm).performClick();
        // Both waits are needed: the screen must show the new address, and the dialog must be gone
        // from the content fragment's child manager.
        host.waitUntil("the new e-mail shown", () -> "jan.nieuw@example.nl".equals(text(settings, R.id.email)));
        host.waitUntil("the dialog closed", () -> dialog(settings) == null);
    }

    /** A device calendar: the calendars and events tables of CalendarContract, in memory. */
    public static class DeviceCalendar extends ContentProvider {
        SQLiteDatabase db;

        @Override public boolean onCreate() {
            // create(null) opens an in-memory database, so each provider starts with only the rows
            // inserted below.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, name TEXT, account_name TEXT, ownerAccount TEXT)");
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, dtstart INTEGER,"
                    + " dtend INTEGER, eventTimezone TEXT, allDay INTEGER, eventLocation TEXT)");
            // Both calendars share the account, but only calendar 3 has it as ownerAccount; the
            // sync test expects a list of exactly one calendar and events in calendar 3.
            db.execSQL("INSERT INTO calendars VALUES (3, 'Persoonlijk', 'jan@example.nl', 'jan@example.nl')");
            db.execSQL("INSERT INTO calendars VALUES (4, 'Feestdagen', 'jan@example.nl', 'holidays@example')");
            return true;
        }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // The first path segment names the table, so a calendars URI reads calendars and an
            // events URI reads events; group-by and having are always null.
            return db.query(uri.getPathSegments().get(0), p, s, a, null, null, o);
        }
        @Override public Uri insert(Uri uri, ContentValues v) {
            // Appends the new row id to the URI; for example, row 7 in events gives events/7. A
            // failed insert appends -1.
            return Uri.withAppendedPath(uri, "" + db.insert(uri.getPathSegments().get(0), null, v));
        }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) {
            // Only ever updates the events table, on the row whose id is the URI's last segment;
            // the selection and its arguments are not used.
            return db.update("events", v, "_id=?", new String[]{uri.getLastPathSegment()});
        }
        @Override public int delete(Uri uri, String s, String[] a) {
            return db.delete("events", s, a);
        }
        @Override public String getType(Uri uri) {
            return null;
        }
    }

    @Test
    public void calendarSyncCopiesTheFavouriteEventsToTheChosenCalendarOnce() {
        // Registering under CalendarContract.AUTHORITY makes the app's calendar queries and
        // inserts reach the in-memory tables.
        DeviceCalendar calendar = Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.app_setting_switch).performClick();
        assertEquals(CALENDAR[0], shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(host.app()).grantPermissions(CALENDAR);
        // The grant is applied to the app first, so later permission checks agree with the result
        // delivered here by hand with request code 6.
        settings.onRequestPermissionsResult(6, CALENDAR, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(((SwitchCompat) settings.findViewById(R.id.app_setting_switch)).isChecked());
        // Choosing the same calendar twice must still leave one copy of the favourite event in
        // calendar 3, as the count of 1 checks.
        for (int round = 0; round < 2; round++) {
            settings.findViewById(R.id.app_setting_selector).performClick();
            host.waitUntil("the owner's calendars", () -> dialog(settings) != null && dialog(settings).getView() != null
                    && ((android.view.ViewGroup) dialog(settings).getView().findViewById(R.id.calendars_list)).getChildCount() == 1);
            ((android.view.ViewGroup) dialog(settings).getView().findViewById(R.id.calendars_list)).getChildAt(0).performClick();
            host.waitUntil("the favourite in the calendar", () -> {
                Cursor c = calendar.db.rawQuery("SELECT title FROM events WHERE calendar_id=3", null);
                try { return c.getCount() == 1 && c.moveToFirst() && "Open toernooi".equals(c.getString(0)); } finally { c.close(); }
            });
        }
        assertEquals("Persoonlijk", text(settings, R.id.app_setting_selector_label));
        settings.findViewById(R.id.app_setting_switch).performClick();
        assertNull(CalendarManager.getSyncCalName());
        assertEquals(View.GONE, settings.findViewById(R.id.app_setting_selector).getVisibility());
    }

    @Test
    public void aDeniedCalendarPermissionTurnsTheSwitchBackOff() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.app_setting_switch).performClick();
        settings.onRequestPermissionsResult(6, CALENDAR, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertFalse(((SwitchCompat) settings.findViewById(R.id.app_setting_switch)).isChecked());
        assertNull(CalendarManager.getSyncCalName());
        // writing granted but reading refused
        settings.findViewById(R.id.app_setting_switch).performClick();
        settings.onRequestPermissionsResult(6, CALENDAR, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertFalse(((SwitchCompat) settings.findViewById(R.id.app_setting_switch)).isChecked());
    }

    @Test
    public void loggingOutAsksFirstThenClearsTheAccountAndDataAndShowsTheLogin() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.logout_button).performClick();
        host.pump();
        // Cancel must leave the member logged in; only confirm on the second dialog logs out.
        dialog(settings).getView().findViewById(R.id.cancel).performClick();
        host.pump();
        assertTrue(AuthManager.getInstance().isLoggedIn());
        settings.findViewById(R.id.logout_button).performClick();
        host.pump();
        dialog(settings).getView().findViewById(R.id.confirm).performClick();
        host.waitUntil("the login screen", () -> host.top().findViewById(R.id.login_button) != null);
        assertTrue(settings.isFinishing() && main.isFinishing()); // Back can't return to them
        assertFalse(AuthManager.getInstance().isLoggedIn());
        Cursor members = host.app().getContentResolver().query(KnltbMemberColumns.CONTENT_URI, null, null, null, null);
        assertEquals(0, members.getCount());
        members.close();
    }

    @Test
    public void theProfileTabWithoutAnAccountLogsOut() {
        // The account is removed from AccountManager outside the app. Settings is then opened and
        // finished at once, and the app must still end on the login screen.
        AccountManager.get(main).removeAccountExplicitly(AuthManager.getInstance().getAccount());
        host.launch(new android.content.Intent(main, SettingsActivity.class)).finish();
        host.waitUntil("the login screen", () -> host.top().findViewById(R.id.login_button) != null);
    }
}
