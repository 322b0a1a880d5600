/*
 * Runs the login screen end to end on Robolectric: the launcher's first screen, a login that
 * reaches MainActivity, and a refused access code. Each test gets its own AppHost, created in
 * startHost and closed in stopHost. submitLogin enters a member number and access code; waitFor
 * and waitUntil let the login finish in the background before anything is asserted.
 */
package nl.jalrivio.knltb.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nl.jalrivio.knltb.AppHost;
import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.managers.AuthManager;
import nl.jalrivio.knltb.ui.activities.MainActivity;
import nl.jalrivio.knltb.ui.activities.StartActivity;
import nl.jalrivio.knltb.ui.fragments.LoginFragment;
import stub.api.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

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
    public void theLauncherReachesTheLoginScreenOfTheDefaultClub() {
        StartActivity start = (StartActivity) host.launchToFirstScreen();
        // The login screen is the fragment in the content container. Its club_id argument must be
        // the stub server's default club.
        Fragment login = start.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(login instanceof LoginFragment);
        assertEquals(StubApiServer.DEFAULT_CLUB_ID, login.getArguments().getString("club_id"));
    }

    @Test
    public void aSeededMemberLogsInFromTheStartScreenToTheMainScreen() {
        assertTrue(host.launchToFirstScreen() instanceof StartActivity);
        host.submitLogin("12345678", "1234");
        // waitFor returns once MainActivity is on top, which happens only after the login went
        // through.
        MainActivity main = host.waitFor(MainActivity.class);
        assertTrue(AuthManager.getInstance().isLoggedIn());
        // the tabs show their page titles beside their placeholder icons
        assertEquals("Buddies", ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).getText().toString());
    }

    @Test
    public void aWrongAccessCodeMarksTheFields() {
        host.launchToFirstScreen();
        // The member number is right and the access code is wrong.
        host.submitLogin("12345678", "9999");
        // Waiting for the marked fields shows that the refusal has arrived. Without it, staying on
        // StartActivity could just mean the login is still running.
        host.waitUntil("the fields marked wrong", host::loginMarkedWrong);
        assertTrue(host.top() instanceof StartActivity);
        assertFalse(AuthManager.getInstance().isLoggedIn());
    }
}
