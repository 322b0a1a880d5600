/*
 * Screen that shows an AboutFragment for an integer type passed in the launch intent; start builds
 * that intent and opens it. The layout argument is ignored and the generic toolbar layout is
 * always used.
 */
package nl.jalrivio.knltb.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.fragments.AboutFragment;

public class AboutActivity extends SubActivity {

    private static final String EXTRA_ABOUT_TYPE = "about_type";

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, AboutActivity.class)
                .putExtra(EXTRA_ABOUT_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateWithLayout(@Nullable Bundle savedInstanceState, @LayoutRes int layout) {
        // A non-zero layout makes BaseActivity set the content view and bind views, so the
        // fragment container exists before the transaction below.
        super.onCreateWithLayout(savedInstanceState, R.layout.activity_generic_toolbar);

        // Falls back to 0 when the activity was started without the extra.
        int aboutType = getIntent().getIntExtra(EXTRA_ABOUT_TYPE, 0);

        // Adds the fragment on first create only; after recreation the restored one is kept.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, AboutFragment.newInstance(aboutType)).commit();
        }
    }
}
