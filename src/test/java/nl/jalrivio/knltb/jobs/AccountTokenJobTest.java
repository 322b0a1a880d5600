/*
 * Robolectric tests, each on its own AppHost, for the login account and its token. The first test
 * checks that the app's package answers the authenticator intent with AuthenticatorService. It
 * then checks that Authenticator.getAuthToken returns the stored token, and after that token is
 * invalidated returns a login intent for StartActivity instead. The second test stores a token the
 * server refuses and relaunches. It expects the login screen and a logged-out AuthManager, and
 * then a fresh login that reaches MainActivity.
 */
package nl.jalrivio.knltb.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import nl.jalrivio.knltb.AppHost;
import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.managers.AuthManager;
import nl.jalrivio.knltb.ui.activities.MainActivity;
import nl.jalrivio.knltb.ui.activities.StartActivity;
import nl.jalrivio.knltb.util.account.Authenticator;
import nl.jalrivio.knltb.util.account.AuthenticatorService;

/** The account, its authenticator and the member token on the requests. */
@RunWith(RobolectricTestRunner.class)
public class AccountTokenJobTest {

    /**
     * Created in startHost and closed in stopHost, so each test runs on a host of its own.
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

    @Test
    public void theAuthenticatorServiceHandsOutTheLoginTokenAndAsksForALoginOnceItIsForgotten() {
        // Only services inside this app's own package that answer the authenticator intent are
        // listed, and only the first match is compared.
        List<ResolveInfo> services = host.app().getPackageManager().queryIntentServices(
                new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(host.app().getPackageName()), PackageManager.GET_META_DATA);
        assertEquals(AuthenticatorService.class.getName(), services.get(0).serviceInfo.name);

        host.launchLoggedIn("12345678", "1234");
        Account account = AuthManager.getInstance().getAccount();
        Authenticator authenticator = new Authenticator(host.app());
        // "token" is the token type asked for; after a login the returned bundle carries the token
        // under KEY_AUTHTOKEN, which the test expects to begin with tok-.
        String token = authenticator.getAuthToken(null, account, "token", null).getString(AccountManager.KEY_AUTHTOKEN);
        assertTrue(token.startsWith("tok-"));

        // Once the AccountManager has invalidated the token, the same call must come back with no
        // KEY_AUTHTOKEN and a KEY_INTENT aimed at StartActivity, so a caller is sent to log in.
        AccountManager.get(host.app()).invalidateAuthToken(account.type, token);
        Bundle login = authenticator.getAuthToken(null, account, "token", null);
        assertNull(login.getString(AccountManager.KEY_AUTHTOKEN));
        Intent intent = login.getParcelable(AccountManager.KEY_INTENT);
        assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void aTokenTheServerRefusesLogsOutToTheLoginScreenAndLoggingInAgainWorks() {
        host.launchLoggedIn("12345678", "1234");
        // a token the stand-in does not know, as after it forgot its sessions; then the app starts again
        AccountManager.get(host.app()).setAuthToken(AuthManager.getInstance().getAccount(), "token", "tok-expired");
        // The relaunch makes the app use the refused token, after which the login button must
        // appear and AuthManager must report logged out.
        host.launch();
        host.waitUntil("the login screen", () -> host.top().findViewById(R.id.login_button) != null);
        assertFalse(AuthManager.getInstance().isLoggedIn());
        host.submitLogin("12345678", "1234");
        host.waitFor(MainActivity.class);
        assertTrue(AuthManager.getInstance().isLoggedIn());
    }
}
