/*
 * Service that builds one Authenticator in onCreate and returns that object's getIBinder() result
 * from onBind, which the system calls only after onCreate.
 */
package nl.jalrivio.knltb.util.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class AuthenticatorService extends Service {

    private Authenticator mAuthenticator;

    @Override
    public void onCreate() {
        mAuthenticator = new Authenticator(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mAuthenticator.getIBinder();
    }
}
