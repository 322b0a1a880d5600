/*
 * Sub-screen that shows the access-token help fragment in one of two modes, finding the code or
 * recovering a forgotten one. The mode travels as an int extra that each of the two static
 * starters sets. The fragment goes straight into the window's root content view, and closing plays
 * a slide-right animation.
 */
package nl.jalrivio.knltb.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.fragments.AccessTokenHelpFragment;

public class AccessCodeActivity extends SubActivity {
    private static final String EXTRA_TYPE = "type";

    /**
     * Private values stored under EXTRA_TYPE; only the two starters above write them.
     */
    private static final int TYPE_HELP = 1;
    private static final int TYPE_FORGOT = 2;

    public static void startForHelp(Context context) {
        context.startActivity(new Intent(context, AccessCodeActivity.class)
                .putExtra(EXTRA_TYPE, TYPE_HELP));
    }

    public static void startForForgot(Context context) {
        context.startActivity(new Intent(context, AccessCodeActivity.class)
                .putExtra(EXTRA_TYPE, TYPE_FORGOT));
    }

    @Override
    protected void onCreateWithLayout(@Nullable Bundle savedInstanceState, @LayoutRes int layout) {
        super.onCreateWithLayout(savedInstanceState, layout);

        // A missing extra falls back to the help screen. A value matching neither case adds no
        // fragment. After recreation the restored fragment is kept.
        int type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_HELP);

        if (savedInstanceState == null) {
            switch (type) {
                case TYPE_HELP:
                    addFragment(AccessTokenHelpFragment.newFindCodeInstance());
                    break;

                case TYPE_FORGOT:
                    addFragment(AccessTokenHelpFragment.newCodeForgotInstance());
                    break;
            }
        }
    }

    private void addFragment(Fragment fragment) {
        // Replaces whatever is in android.R.id.content, the window's root content view, instead of
        // a container in a layout file.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    public void finish() {
        super.finish();

        // Called after super.finish() so the closing transition uses the slide-right animations
        // rather than the default one.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }
}
