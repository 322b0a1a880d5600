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
        super.onCreateWithLayout(savedInstanceState, R.layout.activity_onboarding);

        // Runs on every creation, so after recreation a fresh OnboardingFragment replaces the
        // restored one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, OnboardingFragment.create())
                .commit();
    }
}
