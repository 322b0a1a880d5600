/*
 * Answers account-manager requests for the app's account type by returning either the cached token
 * or an intent for StartActivity. addAccount always returns that intent, and getAuthToken returns
 * it when no token is cached for the account and token type. The caller's response is attached to
 * the intent so it can be answered once the login finishes. The other callbacks return null,
 * report that no feature matches, use the token type as its own label, or throw for property
 * editing.
 */
package nl.jalrivio.knltb.util.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import nl.jalrivio.knltb.ui.activities.StartActivity;

/**
 * The account authenticator of the app. Accounts are only created by logging in (AuthManager
 * stores the token under the "token" type), so every request for a new account or a missing token
 * leads to the login.
 */
public class Authenticator extends AbstractAccountAuthenticator {

    /**
     * Used both to look up the AccountManager and to build the login intent.
     */
    private final Context mContext;

    public Authenticator(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        return loginIntent(response);
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        // peekAuthToken reads only the cache and does not call back into this authenticator, so
        // the lookup cannot loop.
        String token = AccountManager.get(mContext).peekAuthToken(account, authTokenType);
        // A token that was never stored or has been invalidated leads back to the login.
        if (TextUtils.isEmpty(token)) {
            return loginIntent(response);
        }
        // These three keys make up the result AccountManager expects from a successful token
        // request.
        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        result.putString(AccountManager.KEY_AUTHTOKEN, token);
        return result;
    }

    private Bundle loginIntent(AccountAuthenticatorResponse response) {
        Bundle bundle = new Bundle();
        // The response rides along as an extra under KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, so the
        // launched activity can reach the waiting caller.
        bundle.putParcelable(AccountManager.KEY_INTENT, StartActivity.newIntent(mContext)
                .putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response));
        return bundle;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return authTokenType;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        // Every feature query is answered as not present.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
