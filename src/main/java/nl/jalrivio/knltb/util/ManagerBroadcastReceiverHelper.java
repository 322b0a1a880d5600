/*
 * Routes local broadcasts for a set of intent filters into one receiver that hands every intent to
 * the subclass's onManagerBroadcastReceived. Filters are registered as soon as they are added;
 * onPause unregisters the receiver and onResume registers it again for every stored filter, so the
 * two belong in the host's matching lifecycle methods.
 */
package nl.jalrivio.knltb.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.HashSet;
import java.util.Set;

public abstract class ManagerBroadcastReceiverHelper {

    private final Context mContext;

    private Set<IntentFilter> mIntentFilters = new HashSet<>();

    private BroadcastReceiver mManagerBroadcastReceiver;

    public ManagerBroadcastReceiverHelper(Context context) {
        mContext = context;
    }

    public void addLocalBroadcastListener(IntentFilter intentFilter) {
        // The receiver is created once and shared by all filters, so one unregister call removes
        // every registration.
        if (mManagerBroadcastReceiver == null) {
            mManagerBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    ManagerBroadcastReceiverHelper.this.onManagerBroadcastReceived(intent);
                }
            };
        }

        boolean dontAdd = false;
        if (mIntentFilters == null) {
            mIntentFilters = new HashSet<>(1);
        } else {
            // Duplicates are judged only by each filter's first action: a filter whose first
            // action matches that of a stored filter is neither stored nor registered.
            String thisAction = intentFilter.getAction(0);
            if (thisAction != null) {
                for (IntentFilter addedFilter : mIntentFilters) {
                    if (thisAction.equals(addedFilter.getAction(0))) {
                        dontAdd = true;
                        break;
                    }
                }
            }
        }
        if (!dontAdd) {
            if (mIntentFilters.add(intentFilter)) {
                LocalBroadcastManager.getInstance(mContext).registerReceiver(mManagerBroadcastReceiver, intentFilter);
            }
        }
    }

    public void onResume() {
        if (mIntentFilters != null) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
            // Unregistering first keeps a filter added before this call from being registered
            // twice.
            localBroadcastManager.unregisterReceiver(mManagerBroadcastReceiver);
            for (IntentFilter intentFilter : mIntentFilters) {
                localBroadcastManager.registerReceiver(mManagerBroadcastReceiver, intentFilter);
            }
        }
    }

    public void onPause() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mManagerBroadcastReceiver);
    }

    protected abstract void onManagerBroadcastReceived(Intent intent);
}
