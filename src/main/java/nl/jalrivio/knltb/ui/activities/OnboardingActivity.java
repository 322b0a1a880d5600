/*
 * Hosts the onboarding flow as a single OnboardingFragment in the activity_onboarding layout,
 * started from the plain Intent that newIntent builds with no extras.
 */
package nl.jalrivio.knltb.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.fragments.OnboardingFragment;

public class OnboardingActivity extends BaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, OnboardingActivity.class);
    }

    @Override
    protected void onCreateWithLayout(@Nullable Bundle savedInstanceState, @LayoutRes int layout) {
        // activity_onboarding is always used, ignoring the layout argument, and it must provide
        // the fragment_container that the transaction below targets.
        super.onCreateWithLayout(savedInstanceState, R.layout.activity_onboarding);

        // Runs only on first creation, so after recreation the restored OnboardingFragment
        // is kept.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, OnboardingFragment.create())
                    .commit();
        }
    }
}
