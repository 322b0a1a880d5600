package nl.jalrivio.knltb.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import nl.jalrivio.knltb.AppHost;
import nl.jalrivio.knltb.data.managers.AuthManager;
import nl.jalrivio.knltb.data.managers.MemberManager;
import nl.jalrivio.knltb.ui.activities.StartActivity;
import nl.jalrivio.knltb.util.account.Authenticator;
import nl.jalrivio.knltb.util.account.AuthenticatorService;

/** J28: the account, its authenticator and the member token on the requests. */
@RunWith(RobolectricTestRunner.class)
public class AccountTokenJobTest {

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
        List<ResolveInfo> services = host.app().getPackageManager().queryIntentServices(
                new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(host.app().getPackageName()), PackageManager.GET_META_DATA);
        assertEquals(AuthenticatorService.class.getName(), services.get(0).serviceInfo.name);

        host.launchLoggedIn("12345678", "1234");
        Account account = AuthManager.getInstance().getAccount();
        Authenticator authenticator = new Authenticator(host.app());
        String token = authenticator.getAuthToken(null, account, "token", null).getString(AccountManager.KEY_AUTHTOKEN);
        assertTrue(token.startsWith("tok-"));

        AccountManager.get(host.app()).invalidateAuthToken(account.type, token);
        Bundle login = authenticator.getAuthToken(null, account, "token", null);
        assertNull(login.getString(AccountManager.KEY_AUTHTOKEN));
        Intent intent = login.getParcelable(AccountManager.KEY_INTENT);
        assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void aRequestWhoseTokenTheServerRefusesForgetsTheTokenAndOpensTheStartScreen() throws Exception {
        AuthManager.getInstance().addAccount("m-1", "m-1", "tok-expired", "12345678");
        Account account = AuthManager.getInstance().getAccount();
        Thread request = new Thread(() -> {
            try {
                MemberManager.getInstance().fetchMember("m-1", false).execute();
            } catch (Exception ignored) {
            }
        });
        request.start();
        while (request.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            request.join(20);
        }

        Intent start = shadowOf(host.app()).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0); // started from the app context
        assertNull(AccountManager.get(host.app()).peekAuthToken(account, "token"));
        assertEquals(account, AuthManager.getInstance().getAccount()); // the account is kept
    }
}
