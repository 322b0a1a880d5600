/*
 * Drives the logged-in app through its contact-details confirmation dialogs on Robolectric and
 * checks each outcome both on screen and in the member record fetched back from the server. Each
 * test gets a fresh AppHost from startHost, which stopHost closes. The member number used to log
 * in picks the member, and that member's stored e-mail and phone decide which dialog appears
 * first. waitForFragment and fragment, shared from StartAndAccessCodeJobsTest, find the dialogs.
 * serverMember fetches the logged-in member again, so the assertions check what a confirm click
 * actually stored rather than what the fields still show.
 */
package nl.jalrivio.knltb.jobs;

import static nl.jalrivio.knltb.jobs.StartAndAccessCodeJobsTest.fragment;
import static nl.jalrivio.knltb.jobs.StartAndAccessCodeJobsTest.waitForFragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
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
import nl.jalrivio.knltb.data.managers.MemberManager;
import nl.jalrivio.knltb.data.model.KnltbMember;
import nl.jalrivio.knltb.ui.activities.MainActivity;
import nl.jalrivio.knltb.ui.activities.SettingsActivity;
import nl.jalrivio.knltb.ui.fragments.dialogs.ConfirmCredentialsDialog;
import nl.jalrivio.knltb.ui.fragments.dialogs.OverlayDialogFragment;
import nl.jalrivio.knltb.ui.fragments.dialogs.VerificationExpiredDialog;

/** Confirming e-mail and phone after login and when their verification expired. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmContactDetailsJobTest {

    private AppHost host;

    @Before
    public void startHost() throws Exception {
        host = new AppHost();
    }

    @After
    public void stopHost() {
        host.close();
    }

    /** The member as the server now has it. */
    private KnltbMember serverMember() throws Exception {
        // The id comes from the member the login stored. fetchMember is called with false, and
        // execute().getResult() hands back the fetched member for the caller to assert on.
        String id = MemberManager.getInstance().getCurrentUser().id;
        return MemberManager.getInstance().fetchMember(id, false).execute().getResult();
    }

    @Test
    public void aMemberWithoutEMailAndPhoneAddsBothAndGetsTheConfirmationsSent() throws Exception {
        // This member has neither an e-mail nor a phone, so the confirm dialog opens with both
        // fields to fill.
        host.launchLoggedIn("55667788", "0000");
        ConfirmCredentialsDialog dialog = waitForFragment(host, ConfirmCredentialsDialog.class);
        ((EditText) dialog.getView().findViewById(R.id.email)).setText("kees@example.nl");
        ((EditText) dialog.getView().findViewById(R.id.phone_input)).setText("0687654321");
        dialog.getView().findViewById(R.id.confirm).performClick();
        // The dialog closing marks the save as done; reading the server before that could see the
        // old record.
        host.waitUntil("the dialog closed", () -> fragment(host, ConfirmCredentialsDialog.class) == null);

        KnltbMember kees = serverMember();
        assertEquals("kees@example.nl", kees.getFirstEmail().email);
        assertEquals("0687654321", kees.getFirstPhone().phoneNumber);
    }

    @Test
    public void theMainScreenComingBackKeepsOneConfirmDialog() throws Exception {
        MainActivity main = host.launchLoggedIn("55667788", "0000");
        waitForFragment(host, ConfirmCredentialsDialog.class);
        // SettingsActivity is opened over main and finished at once, so main is shown again. A
        // dialog shown a second time on return would make the count below 2 instead of 1.
        host.launch(new Intent(main, SettingsActivity.class)).finish();
        host.waitUntil("the main screen again", () -> host.top() == main);
        int dialogs = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only added dialogs count, so a dialog fragment that was removed but is still listed
            // does not raise the count.
            if (f instanceof ConfirmCredentialsDialog && f.isAdded()) dialogs++;
        }
        assertEquals(1, dialogs);
    }

    @Test
    public void anInvalidEMailOrAnEmptyPhoneIsRefusedAndTheDialogStays() throws Exception {
        host.launchLoggedIn("87654321", "4321"); // Piet has an e-mail but no phone
        ConfirmCredentialsDialog dialog = waitForFragment(host, ConfirmCredentialsDialog.class);
        EditText email = dialog.getView().findViewById(R.id.email);
        assertEquals("piet@example.nl", email.getText().toString());
        EditText phone = dialog.getView().findViewById(R.id.phone_input);
        // The first submit pairs a bad e-mail with a valid phone. The second pairs a valid e-mail
        // with an empty phone. Each must be refused on its own.
        email.setText("abc");
        phone.setText("0611111111");
        dialog.getView().findViewById(R.id.confirm).performClick();
        email.setText("piet@example.nl");
        phone.setText("");
        dialog.getView().findViewById(R.id.confirm).performClick();
        // Lets pending work run, so a late dismissal or save would show up before the checks.
        host.pump();
        assertNotNull(fragment(host, ConfirmCredentialsDialog.class));
        // A null phone shows that not even the first submit sent 0611111111, despite its valid
        // number.
        assertNull(serverMember().getFirstPhone());
    }

    @Test
    public void anExpiredEMailSendsTheLinkAgainAndSaysWhereItWent() {
        host.launchLoggedIn("11223344", "5678"); // Anna's e-mail link expired
        VerificationExpiredDialog expired = waitForFragment(host, VerificationExpiredDialog.class);
        // On the expired dialog, confirm asks for the link to be sent again.
        expired.getView().findViewById(R.id.confirm).performClick();
        // Both conditions are needed: the expired dialog must be gone and the overlay must have
        // taken its place.
        host.waitUntil("the sent message", () -> fragment(host, VerificationExpiredDialog.class) == null
                && fragment(host, OverlayDialogFragment.class) != null);
        String text = ((TextView) fragment(host, OverlayDialogFragment.class).getView().findViewById(R.id.content)).getText().toString();
        // The overlay's text is passed as the failure message, so a failing run prints what was
        // shown.
        assertTrue(text, text.contains("anna@example.nl"));
    }

    @Test
    public void changeInfoOnAnExpiredEMailOpensTheConfirmDialogAndOnlyTheChangedEMailIsSent() throws Exception {
        host.launchLoggedIn("11223344", "5678");
        // Cancel on the expired dialog leads to the confirm dialog, filled with the current
        // details.
        waitForFragment(host, VerificationExpiredDialog.class).getView().findViewById(R.id.cancel).performClick();
        ConfirmCredentialsDialog dialog = waitForFragment(host, ConfirmCredentialsDialog.class);
        EditText phone = dialog.getView().findViewById(R.id.phone_input);
        assertEquals("0698765432", phone.getText().toString()); // +31 shown as 0
        ((EditText) dialog.getView().findViewById(R.id.email)).setText("anna.devries@example.nl");
        dialog.getView().findViewById(R.id.confirm).performClick();
        host.waitUntil("the dialog closed", () -> fragment(host, ConfirmCredentialsDialog.class) == null);
        KnltbMember anna = serverMember();
        assertEquals("anna.devries@example.nl", anna.getFirstEmail().email);
        // Only the e-mail was edited, so the phone keeps its stored +31 form and its verified
        // flag. The 0-form shown in the field did not replace it.
        assertEquals("+31698765432", anna.getFirstPhone().phoneNumber); // the phone shown as 0... stays as it was
        assertTrue(anna.getFirstPhone().verified);
    }
}
