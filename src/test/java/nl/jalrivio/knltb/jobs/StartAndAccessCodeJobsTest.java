/*
 * Exercises start-up routing, login by number type, the access-code help screen and the
 * forgotten-code flow. Unlike the settings tests, each test starts without a login and launches
 * the app itself through AppHost. fragment and find search the top activity's fragments depth
 * first, child managers included, so bottom sheets and dialogs nested anywhere are found.
 * waitForFragment polls until such a fragment is added and has a view. Intents the app hands to
 * other apps are read back from host.handedOff in the order they were sent.
 */
package nl.jalrivio.knltb.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nl.jalrivio.knltb.AppHost;
import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.managers.AppSettingsManager;
import nl.jalrivio.knltb.data.managers.MemberManager;
import nl.jalrivio.knltb.data.model.KnltbClubColumns;
import nl.jalrivio.knltb.ui.activities.AccessCodeActivity;
import nl.jalrivio.knltb.ui.activities.MainActivity;
import nl.jalrivio.knltb.ui.activities.StartActivity;
import nl.jalrivio.knltb.ui.fragments.dialogs.EmailSentDialog;
import nl.jalrivio.knltb.ui.fragments.dialogs.LoginOptionBottomDialog;
import nl.jalrivio.knltb.ui.fragments.dialogs.MakeCallPromptDialog;
import nl.jalrivio.knltb.ui.fragments.dialogs.OverlayDialogFragment;
import nl.fenralix.gtm.helper.TagHelper;
import stub.api.StubApiServer;

/** Start-up and routing, the number type choice, access code help, access code forgotten. */
@RunWith(RobolectricTestRunner.class)
public class StartAndAccessCodeJobsTest {

    private AppHost host;

    @Before
    public void startHost() throws Exception {
        host = new AppHost();
    }

    @After
    public void stopHost() {
        host.close();
    }

    /** The first fragment of the class anywhere in the top activity, dialogs in child managers too. */
    static <T extends Fragment> T fragment(AppHost host, Class<T> cls) {
        // The top activity must be a FragmentActivity, or the cast throws.
        return find(((FragmentActivity) host.top()).getSupportFragmentManager(), cls);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        // A null list from getFragments is treated as no fragments.
        if (fm.getFragments() == null) return null;
        for (Fragment f : fm.getFragments()) {
            if (f == null) continue;
            // Fragments not yet added or already being removed are skipped, so a dismissed sheet
            // counts as gone at once, which the club number test waits for.
            if (cls.isInstance(f) && f.isAdded() && !f.isRemoving()) return cls.cast(f);
            // Each fragment's own children are searched before its later siblings.
            T child = find(f.getChildFragmentManager(), cls);
            if (child != null) return child;
        }
        return null;
    }

    static <T extends Fragment> T waitForFragment(AppHost host, Class<T> cls) {
        // The view is awaited too, because callers go straight to getView().findViewById.
        host.waitUntil(cls.getSimpleName(), () -> fragment(host, cls) != null && fragment(host, cls).getView() != null);
        return fragment(host, cls);
    }

    @Test
    public void aLoggedInStartLoadsTheClubAndTheMemberBeforeTheMainScreen() {
        MainActivity first = host.launchLoggedIn("12345678", "1234");
        // With the club table emptied, the second launch must fetch the club again before the main
        // screen shows.
        host.app().getContentResolver().delete(KnltbClubColumns.CONTENT_URI, null, null);

        host.launch();
        // Comparing with first ensures the main screen found is the one from the second launch.
        host.waitUntil("a new main screen", () -> host.top() instanceof MainActivity && host.top() != first);
        try (Cursor clubs = host.app().getContentResolver().query(KnltbClubColumns.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, clubs.getCount());
        }
        assertEquals(StubApiServer.DEFAULT_CLUB_ID, AppSettingsManager.getInstance().getClubId());
        assertEquals("12345678", MemberManager.getInstance().getCurrentUser().federationMembershipNumber);
    }

    @Test
    public void withTheServerDownTheStartStillReachesTheLoginScreen() {
        // The server is stopped before launch, so start-up must reach the login screen without any
        // response.
        host.server.stop();
        assertTrue(host.launchToFirstScreen() instanceof StartActivity);
    }

    @Test
    public void theClubNumberChoiceLogsInWithTheClubNumber() {
        host.launchToFirstScreen();
        host.top().findViewById(R.id.identifier_type_container).performClick();
        LoginOptionBottomDialog choice = waitForFragment(host, LoginOptionBottomDialog.class);
        choice.getView().findViewById(R.id.option_club).performClick();
        // Once the sheet is gone, the identifier label must read the club-number string.
        host.waitUntil("the club number chosen", () -> fragment(host, LoginOptionBottomDialog.class) == null);
        assertEquals(TagHelper.getString(host.app(), R.string.login_select_btn_clubnr),
                ((TextView) host.top().findViewById(R.id.identifier_type)).getText().toString());

        host.submitLogin("0815", "1234");
        host.waitFor(MainActivity.class);
    }

    @Test
    public void aNumberOfTheOtherTypeIsTriedAgainAsThatType() {
        host.launchToFirstScreen();
        host.submitLogin("0816", "4321"); // a club number while the federation number is chosen
        host.waitFor(MainActivity.class);
        // The login ends as federation number 87654321, so the number was tried again as the other
        // type.
        assertEquals("87654321", MemberManager.getInstance().getCurrentUser().federationMembershipNumber);
    }

    @Test
    public void withTheServerGoneLoginShowsTheGeneralErrorAndMarksTheFields() {
        host.launchToFirstScreen();
        // The server is stopped only after the start screen is up, so the failure hits the login
        // request rather than start-up.
        host.server.stop();
        host.submitLogin("12345678", "1234");
        host.waitUntil("the fields marked wrong", host::loginMarkedWrong);
        assertNotNull(fragment(host, OverlayDialogFragment.class));
        assertTrue(host.top() instanceof StartActivity);
    }

    @Test
    public void theHelpScreenShowsTheClubCardAndHandsItsButtonsToOtherApps() {
        host.launchToFirstScreen();
        host.top().findViewById(R.id.find_access_token).performClick();
        host.waitFor(AccessCodeActivity.class);
        View card = host.top().findViewById(R.id.contact_card);
        host.waitUntil("the contact card", () -> card.getVisibility() == View.VISIBLE);
        assertEquals("TV Voorbeeld", ((TextView) card.findViewById(R.id.club_name)).getText().toString());

        card.findViewById(R.id.call).performClick();
        // The call button first asks for confirmation; only confirm hands off the dial intent.
        waitForFragment(host, MakeCallPromptDialog.class).getView().findViewById(R.id.confirm).performClick();
        for (int button : new int[]{R.id.email, R.id.website, R.id.navigate_to}) {
            host.pump(); // a click counts once the one before it has been handled
            card.findViewById(button).performClick();
        }
        host.pump();

        // The four hand-offs arrive in click order: dial, e-mail, website, navigation.
        assertEquals(4, host.handedOff.size());
        Intent dial = host.handedOff.get(0);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0241234567", dial.getData().toString());
        // The e-mail hand-off carries the SENDTO intent in its EXTRA_INTENT extra, so the address
        // is read from that inner intent.
        Intent mail = host.handedOff.get(1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("info@tvvoorbeeld.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("https://tvvoorbeeld.example", host.handedOff.get(2).getData().toString());
        // The destination travels as daddr, here 51.78,5.85.
        assertEquals("http://maps.google.com/maps?daddr=51.78,5.85", host.handedOff.get(3).getData().toString());
    }

    @Test
    public void aForgottenCodeIsResetForAKnownNumberAndAnUnknownNumberIsMarked() {
        host.launchToFirstScreen();
        host.top().findViewById(R.id.forgot_access_token).performClick();
        Activity forgot = host.waitFor(AccessCodeActivity.class);
        EditText number = forgot.findViewById(R.id.identifier);
        View error = forgot.findViewById(R.id.identifier_error_icon);
        View request = forgot.findViewById(R.id.request_access_code);

        number.setText("99999999");
        request.performClick();
        // An unknown number must show the error icon and re-enable the request button, and no
        // e-mail dialog may open.
        host.waitUntil("the number marked unknown", () -> error.getVisibility() == View.VISIBLE && request.isEnabled());
        assertFalse(fragment(host, EmailSentDialog.class) != null);
        number.setText("12345678");
        // Editing the number hides the error icon before anything is sent.
        assertEquals(View.GONE, error.getVisibility());

        request.performClick();
        TextView sent = waitForFragment(host, EmailSentDialog.class).getView().findViewById(R.id.content);
        assertFalse(sent.getVisibility() == View.VISIBLE && sent.getText().toString().contains("["));
        assertEquals(View.GONE, error.getVisibility());
        assertTrue(request.isEnabled());
    }
}
