/*
 * UI tests for the Buddies tab, members' pages and buddy preferences, each on a fresh AppHost with
 * a fixed w360dp-h1000dp screen. A test taps through the screens, then checks the outcome on
 * StubApiServer by calling its club endpoints over HTTP with the logged-in member's token. It
 * polls with host.waitUntil until screen and server agree. Views are found by the start of their
 * visible text, and dialogs by type across nested FragmentManagers. Checked exceptions from the
 * HTTP and JSON calls are wrapped by call, so those calls can run inside wait conditions. One test
 * rebuilds the host from an enlarged seed so that a second page of buddies exists.
 */
package nl.jalrivio.knltb.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.SwitchCompat;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import nl.jalrivio.knltb.AppHost;
import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.managers.AuthManager;
import nl.jalrivio.knltb.data.model.KnltbMember;
import nl.jalrivio.knltb.ui.activities.BookingActivity;
import nl.jalrivio.knltb.ui.activities.BuddyPreferenceActivity;
import nl.jalrivio.knltb.ui.fragments.dialogs.buddysettings.DoublePreferenceDialog;
import nl.jalrivio.knltb.ui.fragments.dialogs.buddysettings.SimplePreferenceDialog;
import nl.jalrivio.knltb.ui.widgets.NumberPicker;
import nl.jalrivio.knltb.ui.activities.MainActivity;
import nl.jalrivio.knltb.ui.activities.MemberActivity;
import nl.jalrivio.knltb.ui.fragments.dialogs.ContactDisabledDialog;
import nl.jalrivio.knltb.ui.fragments.dialogs.MakeCallPromptDialog;
import nl.jalrivio.knltb.ui.fragments.dialogs.OverlayDialogFragment;
import nl.jalrivio.knltb.ui.fragments.dialogs.RequestMessageDialogFragment;
import nl.jalrivio.knltb.ui.fragments.dialogs.buddysettings.ChangeAvailabilityDialog;
import stub.api.StubApiServer;

/** Available players and own availability, my buddies, a member's page, buddy preferences. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class BuddiesJobsTest {

    /**
     * Created in startHost and closed in stopHost; one test replaces it midway with a host built
     * on a changed seed.
     */
    private AppHost host;

    @Before
    public void startHost() throws Exception {
        host = new AppHost();
    }

    @After
    public void stopHost() {
        host.close();
    }

    /** Logs in and opens the Buddies tab (available players). */
    private MainActivity buddiesTab(String number, String code) {
        MainActivity main = host.launchLoggedIn(number, code);
        ((ViewPager) main.findViewById(R.id.fragment_pager)).setCurrentItem(2);
        return main;
    }

    /** The shown view under root whose text starts with the given text, or null. */
    private static View text(View root, String text) {
        // An invisible view is skipped together with its whole subtree; the search is depth first
        // and returns the first TextView whose text starts with the prefix, so "Vandaag" also
        // matches a longer label.
        if (root == null || root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Waits until the text is shown, then searches once more to return the view.
     */
    private View waitForText(View root, String text) {
        host.waitUntil(text, () -> text(root, text) != null);
        return text(root, text);
    }

    /** Taps the row holding the text. */
    private void tap(View root, String text) {
        // Walks up from the matched text to the nearest ancestor with a click listener, so the tap
        // lands on the whole row rather than on the label.
        View v = waitForText(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** GET on the stand-in as the logged-in member: the body it answers. */
    private static JsonObject api(String path) throws Exception {
        // Sends a GET request and parses the UTF-8 body as JSON, returning its top-level object.
        HttpURLConnection c = open("GET", path);
        return new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The status the stand-in answers a request of the logged-in member with. */
    private static int status(String method, String path) {
        // Only the response code is read; call turns any exception from the connection into an
        // AssertionError.
        return call(() -> open(method, path).getResponseCode());
    }

    private static HttpURLConnection open(String method, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubApiServer.DEFAULT_PORT
                + "/api/federations/KNLTB/clubs/" + StubApiServer.DEFAULT_CLUB_ID + "/" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Basic dGVzdDp0ZXN0");
        c.setRequestProperty("x-clubbase-auth-token", AuthManager.getInstance().getToken());
        return c;
    }

    /** The window of the shown dialog of the given type, once there is one. */
    private View dialog(Class<? extends DialogFragment> type) {
        // Void.class as the excluded type excludes nothing, since no fragment is an instance of
        // Void.
        host.waitUntil(type.getSimpleName(), () -> dialog(type, Void.class) != null);
        return dialog(type, Void.class);
    }

    /** The window of the shown dialog of the given type but not of the other, or null. */
    private View dialog(Class<?> type, Class<?> not) {
        // Starts from the top activity's support FragmentManager and returns the dialog window's
        // decor view, so lookups search the dialog and not the activity behind it.
        DialogFragment d = shown(((FragmentActivity) host.top()).getSupportFragmentManager(), type, not);
        return d == null ? null : d.getDialog().getWindow().getDecorView();
    }

    private static DialogFragment shown(FragmentManager fm, Class<?> type, Class<?> not) {
        // A null fragment list counts as empty, and null entries are skipped.
        for (Fragment f : fm.getFragments() == null ? Collections.<Fragment>emptyList() : fm.getFragments()) {
            if (f == null) continue;
            // A match must be of the type, not of the excluded type, and have a dialog that is
            // currently showing.
            if (type.isInstance(f) && !not.isInstance(f) && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) return (DialogFragment) f;
            // If a fragment does not match, its child fragments are searched as well, but only
            // while it still has a host.
            DialogFragment child = f.getHost() != null ? shown(f.getChildFragmentManager(), type, not) : null;
            if (child != null) return child;
        }
        return null;
    }

    /**
     * The day offset days from today as yyyy-MM-dd, the form compared with active_until on the
     * server.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    /**
     * Member m-100's buddy_preferences block as the server holds it; the tests that read it log in
     * with 12345678.
     */
    private static JsonObject myPrefs() throws Exception {
        return api("members/m-100").getAsJsonObject("club_member").getAsJsonObject("buddy_preferences");
    }

    @Test
    public void availablePlayersAndOwnAvailabilityOnTheBuddiesTab() throws Exception {
        MainActivity main = buddiesTab("12345678", "1234");
        View tab = main.findViewById(R.id.buddies_fragment);
        waitForText(tab, "Piet Jansen");
        waitForText(tab, "Anna de Vries");
        // the day rows show the players the stand-in has for today and tomorrow, and only then
        for (String[] row : new String[][]{{"Vandaag", "0"}, {"Morgen", "1"}}) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, Integer.parseInt(row[1]));
            // For each row, the weekday in lower-case US English, such as monday, is queried on
            // buddies?availability=. The day row must be shown exactly when the server returns at
            // least one player for it.
            String weekday = c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US).toLowerCase();
            int players = api("buddies?availability=" + weekday).getAsJsonArray("buddies").size();
            assertEquals(row[0], players > 0, text(tab, row[0]) != null);
        }

        // switched off and on again: the stand-in follows each time
        SwitchCompat available = tab.findViewById(R.id.availability_switch);
        // Each tap on the switch is followed by polling myPrefs until available_as_buddy matches,
        // and only then is the tab's state checked.
        available.performClick();
        host.waitUntil("unavailable on the stand-in", () -> !call(() -> myPrefs().get("available_as_buddy").getAsBoolean()));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.unavailable_content).getVisibility());
        available.performClick();
        host.waitUntil("available on the stand-in", () -> call(() -> myPrefs().get("available_as_buddy").getAsBoolean()));
        assertTrue(available.isChecked());

        // available for 7 days, then always
        tab.findViewById(R.id.available).performClick();
        // The "7 dagen" choice must set active_until to seven days from today. The tab must then
        // end available_until with that date, computed as now plus 7 times 86400000 ms in the
        // default locale's dd MMM yyyy form.
        tap(dialog(ChangeAvailabilityDialog.class), "7 dagen");
        host.waitUntil("7 days on the stand-in", () -> call(() -> day(7).equals(myPrefs().get("active_until").getAsString())));
        host.waitUntil("the date shown", () -> ((TextView) tab.findViewById(R.id.available_until)).getText().toString().endsWith(
                new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new java.util.Date(System.currentTimeMillis() + 7 * 86400000L))));
        tab.findViewById(R.id.available).performClick();
        // The dialog's bottom view chooses no end date: active_until must disappear from the
        // server and "Altijd" must show on the tab.
        dialog(ChangeAvailabilityDialog.class).findViewById(R.id.bottom_view).performClick();
        host.waitUntil("always on the stand-in", () -> call(() -> myPrefs().get("active_until") == null));
        waitForText(tab, "Altijd");
    }

    /** From the available players, the page of the member with the given name, once it shows their details. */
    private MemberActivity memberPage(String name) {
        // Taps the member's row on the Buddies tab and waits until the page's profile_name starts
        // with the same name, so the details have loaded.
        tap(host.top().findViewById(R.id.buddies_fragment), name);
        MemberActivity page = host.waitFor(MemberActivity.class);
        waitForText(page.findViewById(R.id.profile_name), name);
        return page;
    }

    /**
     * A member counts as m-100's buddy exactly when the server answers 200 to a GET of that pair;
     * any other status counts as not.
     */
    private static boolean isBuddy(String id) {
        return status("GET", "members/m-100/buddies/" + id) == 200;
    }

    @Test
    public void myBuddiesListsThemAndUndoingABuddyTakesThemOff() {
        MainActivity main = buddiesTab("12345678", "1234");
        ((TabLayout) main.findViewById(R.id.bottom_tabs)).getTabAt(1).select();
        // the pager comes to rest on another page and back: my buddies stay chosen
        ((ViewPager) main.findViewById(R.id.fragment_pager)).setCurrentItem(1, false);
        ((ViewPager) main.findViewById(R.id.fragment_pager)).setCurrentItem(2, false);
        // Moving the pager away and back without animation must leave bottom tab 1, my buddies,
        // selected.
        assertEquals(1, ((TabLayout) main.findViewById(R.id.bottom_tabs)).getSelectedTabPosition());
        // The first seeded buddy, member m-101, is opened and unstarred; after back, MainActivity
        // must be on top with that member gone from the list.
        tap(main.findViewById(R.id.buddies_fragment), "Piet Jansen");
        MemberActivity page = host.waitFor(MemberActivity.class);
        waitForText(page.findViewById(R.id.profile_name), "Piet Jansen");
        host.waitUntil("the star of a buddy", () -> page.findViewById(R.id.menu_buddy_toggle) != null);
        page.findViewById(R.id.menu_buddy_toggle).performClick();
        host.waitUntil("no buddy on the stand-in", () -> !isBuddy("m-101"));
        page.onBackPressed();
        host.waitUntil("Piet off my buddies", () -> host.top() == main && text(main.findViewById(R.id.buddies_fragment), "Piet Jansen") == null);
    }

    @Test
    public void myBuddiesFetchTheNextPageWhenScrolledToTheEnd() throws Exception {
        // Loads the default seed and adds 25 members, m-901 to m-925, each put into the first
        // member's _buddies array, so the logged-in member has 26 buddies.
        JsonObject seed = new JsonParser().parse(StubApiServer.openSeed(null)).getAsJsonObject();
        JsonArray members = seed.getAsJsonArray("clubs").get(0).getAsJsonObject().getAsJsonArray("members");
        for (int i = 1; i <= 25; i++) {
            members.add(new JsonParser().parse("{\"id\":\"m-" + (900 + i) + "\",\"names\":[{\"name\":{\"display_name\":\"Maatje " + i + "\"}}]}"));
            members.get(0).getAsJsonObject().getAsJsonArray("_buddies").add("m-" + (900 + i));
        }
        // The host from startHost is closed before one is built on the changed seed; stopHost then
        // closes the new host.
        host.close();
        host = new AppHost(new StringReader(seed.toString()));
        MainActivity main = buddiesTab("12345678", "1234");
        ((TabLayout) main.findViewById(R.id.bottom_tabs)).getTabAt(1).select();
        View tab = main.findViewById(R.id.buddies_fragment);
        View row = waitForText(tab, "Piet Jansen");
        while (!(row instanceof RecyclerView)) row = (View) row.getParent();
        RecyclerView list = (RecyclerView) row;
        // 26 buddies, 20 a page (and the header row): the last 6 come with page 2, once the list nears its end
        host.waitUntil("the first page", () -> list.getAdapter().getItemCount() == 21);
        // Each poll scrolls 200 px further toward the end so page 2 is requested; the wait ends
        // once the last added buddy shows, leaving 26 buddies plus the header, or 27 rows.
        host.waitUntil("Maatje 25", () -> {
            list.scrollBy(0, 200);
            return text(tab, "Maatje 25") != null;
        });
        assertEquals(27, list.getAdapter().getItemCount());
    }

    /** Taps the star once the page shows the member as buddy or not as given. */
    private void star(MemberActivity page, boolean buddy) {
        // Reads the page fragment's private mMember by reflection and waits until its isBuddy
        // matches before tapping, so each tap toggles from a known state.
        host.waitUntil("the page's buddy state", () -> ((KnltbMember) ReflectionHelpers.getField(
                page.getSupportFragmentManager().findFragmentById(R.id.content_view), "mMember")).isBuddy == buddy);
        page.findViewById(R.id.menu_buddy_toggle).performClick();
    }

    @Test
    public void theStarMakesAMemberABuddyAndUndoesIt() {
        buddiesTab("12345678", "1234");
        // a buddy on the stand-in before her page opens: the star shows it, and undoes it
        assertEquals(201, status("POST", "members/m-100/buddies?invitee_member_id=m-102"));
        // The buddy pair was created on the server before the page opened, so the page must
        // already show the member as a buddy.
        MemberActivity page = memberPage("Anna de Vries");
        star(page, true);
        host.waitUntil("no buddy on the stand-in", () -> !isBuddy("m-102"));
        star(page, false);
        host.waitUntil("a buddy on the stand-in", () -> isBuddy("m-102"));
        // Adding through the star shows a toast naming the member; String.valueOf also turns a
        // missing toast into "null", which never matches.
        host.waitUntil("the toast", () -> "Anna de Vries is toegevoegd aan je buddies.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        star(page, true);
        host.waitUntil("no buddy on the stand-in", () -> !isBuddy("m-102"));
        // already a buddy on the stand-in (422): the page follows it, without the toast
        ShadowToast.reset();
        // The pair is recreated on the server while the page still shows no buddy, so the next tap
        // tries to add an existing buddy.
        assertEquals(201, status("POST", "members/m-100/buddies?invitee_member_id=m-102"));
        star(page, false);
        host.waitUntil("the page's buddy state", () -> ((KnltbMember) ReflectionHelpers.getField(
                page.getSupportFragmentManager().findFragmentById(R.id.content_view), "mMember")).isBuddy);
        // ShadowToast.reset cleared the earlier toast, so null here means this tap showed none.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBuddyRequestMailingAndBookingFromAMembersPage() {
        buddiesTab("12345678", "1234");
        MemberActivity page = memberPage("Anna de Vries");
        assertEquals("Vrouw", ((TextView) page.findViewById(R.id.player_preference_gender)).getText().toString());
        page.findViewById(R.id.player_available_request).performClick();
        // The request dialog is kept as a view so the same window can be reused after the error
        // overlay is closed.
        View request = dialog(RequestMessageDialogFragment.class);
        // an empty message is sent as it is; the stand-in refuses it and the dialog stays
        request.findViewById(R.id.confirm).performClick();
        // The error overlay is sought as an OverlayDialogFragment that is not the request dialog,
        // so the still-open request dialog cannot match.
        host.waitUntil("the error", () -> text(dialog(OverlayDialogFragment.class, RequestMessageDialogFragment.class), "Fout") != null);
        dialog(OverlayDialogFragment.class, RequestMessageDialogFragment.class).findViewById(R.id.confirm).performClick();
        ((EditText) request.findViewById(R.id.message)).setText("Zaterdag een potje?");
        // pump lets the new message text settle in the dialog before confirming.
        host.pump();
        request.findViewById(R.id.confirm).performClick();
        host.waitUntil("the confirmation", () -> text(dialog(OverlayDialogFragment.class, RequestMessageDialogFragment.class), "Verzoek verstuurd") != null);

        page.findViewById(R.id.player_contact_email).performClick();
        // host.handedOff collects intents the app passes to other apps; for mail it is a chooser
        // whose EXTRA_INTENT holds the SENDTO intent with the member's address.
        host.waitUntil("the mail app chooser", () -> !host.handedOff.isEmpty());
        Intent mail = host.handedOff.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("anna@example.nl", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        page.findViewById(R.id.book_match).performClick();
        // Booking from the page passes the member's federation id to BookingActivity as
        // ARG_SELECTED_BUDDY_ID.
        assertEquals("11223344", host.waitFor(BookingActivity.class).getIntent().getStringExtra("ARG_SELECTED_BUDDY_ID"));
    }

    @Test
    public void callingAMemberAndARequestWithoutOwnContactDetails() {
        buddiesTab("87654321", "4321");
        MemberActivity page = memberPage("Jan van Dijk");
        page.findViewById(R.id.player_contact_call).performClick();
        // Confirming the call prompt hands off an ACTION_DIAL intent; Uri.decode undoes the
        // escaping of the tel URI before it is compared.
        dialog(MakeCallPromptDialog.class).findViewById(R.id.confirm).performClick();
        host.waitUntil("the dialer", () -> !host.handedOff.isEmpty());
        Intent dial = host.handedOff.get(0);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+31612345678", Uri.decode(dial.getData().toString()));
        // Piet shows neither an e-mail address nor a phone number
        page.findViewById(R.id.player_available_request).performClick();
        // The test ends by waiting for ContactDisabledDialog to show.
        dialog(ContactDisabledDialog.class);
    }

    /** From the Buddies tab, the preferences screen. */
    private BuddyPreferenceActivity preferences(MainActivity main) {
        // "Mijn voorkeuren" opens the preferences screen; the pump afterwards lets its rows take
        // their values.
        waitForText(main.findViewById(R.id.buddies_fragment), "Mijn voorkeuren").performClick();
        BuddyPreferenceActivity prefs = host.waitFor(BuddyPreferenceActivity.class);
        host.pump();
        return prefs;
    }

    /**
     * Joins the visible texts of a row's value, range_min_value and range_max_value views with
     * single spaces: an age row gives "30 50", while a day or gender row gives one value.
     */
    private static String shown(View row) {
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.value, R.id.range_min_value, R.id.range_max_value}) {
            View v = row.findViewById(id);
            if (v instanceof TextView && v.isShown()) s.append(s.length() > 0 ? " " : "").append(((TextView) v).getText());
        }
        return s.toString();
    }

    @Test
    public void buddyPreferencesAreSavedAndShownAgain() throws Exception {
        MainActivity main = buddiesTab("12345678", "1234");
        BuddyPreferenceActivity prefs = preferences(main);
        // Day and gender rows open a SimplePreferenceDialog answered by tapping a label; the age
        // row opens a DoublePreferenceDialog.
        prefs.findViewById(R.id.day_pref).findViewById(R.id.value).performClick();
        tap(dialog(SimplePreferenceDialog.class), "Vrijdag");
        prefs.findViewById(R.id.gender_pref).findViewById(R.id.value).performClick();
        tap(dialog(SimplePreferenceDialog.class), "Vrouw");
        prefs.findViewById(R.id.age_pref).findViewById(R.id.value).performClick();
        // The two NumberPickers are set directly, and the dialog is closed by clicking its
        // touch_outside view.
        View pickers = dialog(DoublePreferenceDialog.class);
        ((NumberPicker) pickers.findViewById(R.id.min_value_picker)).setValue(30);
        ((NumberPicker) pickers.findViewById(R.id.max_value_picker)).setValue(50);
        pickers.findViewById(R.id.touch_outside).performClick();
        host.pump();
        ((EditText) prefs.findViewById(R.id.about_me)).setText("Liefst in de ochtend");
        // Pressing back saves; the server is polled until all five fields match, with the Dutch
        // labels stored as friday and female.
        prefs.onBackPressed();
        host.waitUntil("the stand-in has them", () -> call(() -> {
            JsonObject p = myPrefs();
            return "friday".equals(p.get("availability").getAsString()) && "female".equals(p.get("gender").getAsString())
                    && p.get("min_age").getAsInt() == 30 && p.get("max_age").getAsInt() == 50
                    && "Liefst in de ochtend".equals(p.get("about_me").getAsString());
        }));

        // Reopening the screen must show the saved values again.
        prefs = preferences(main);
        assertEquals("Vrijdag", shown(prefs.findViewById(R.id.day_pref)));
        assertEquals("Vrouw", shown(prefs.findViewById(R.id.gender_pref)));
        assertEquals("30 50", shown(prefs.findViewById(R.id.age_pref)));
        assertEquals("Liefst in de ochtend", ((EditText) prefs.findViewById(R.id.about_me)).getText().toString());
    }

    @Test
    public void noPreferenceClearsDayAndGenderAndTakesTheWholeAgeRange() {
        BuddyPreferenceActivity prefs = preferences(buddiesTab("12345678", "1234"));
        for (int row : new int[]{R.id.day_pref, R.id.gender_pref}) {
            // The bottom view of SimplePreferenceDialog clears the choice, after which the row
            // must read "Geen voorkeur".
            prefs.findViewById(row).findViewById(R.id.value).performClick();
            dialog(SimplePreferenceDialog.class).findViewById(R.id.bottom_view).performClick();
            host.waitUntil("no preference shown", () -> "Geen voorkeur".equals(shown(prefs.findViewById(row))));
        }
        prefs.findViewById(R.id.age_pref).findViewById(R.id.value).performClick();
        // no_pref sets the whole age range, 4 to 99; the server must then have no availability,
        // gender dontcare and that range.
        dialog(DoublePreferenceDialog.class).findViewById(R.id.no_pref).performClick();
        host.waitUntil("4 to 99 shown", () -> "4 99".equals(shown(prefs.findViewById(R.id.age_pref))));
        host.waitUntil("the stand-in has them", () -> call(() -> {
            JsonObject p = myPrefs();
            return p.get("availability") == null && "dontcare".equals(p.get("gender").getAsString())
                    && p.get("min_age").getAsInt() == 4 && p.get("max_age").getAsInt() == 99;
        }));
    }

    /**
     * A supplier that may throw checked exceptions, so HTTP and JSON calls can sit inside
     * waitUntil lambdas.
     */
    interface Check<T> { T get() throws Exception; }

    /**
     * Runs the check and rethrows any exception wrapped in an AssertionError.
     */
    private static <T> T call(Check<T> c) {
        try {
            return c.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
