/*
 * Shows one member's details in a MemberFragment, started with the member's id and an origin code
 * that is passed on to the fragment. The fragment is added only on first creation and only when a
 * member id extra is present. The action bar gets a back arrow and no title.
 */
package nl.jalrivio.knltb.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.fragments.MemberFragment;

public class MemberActivity extends BaseActivity {

    /**
     * These origin codes are passed through to MemberFragment, and a start without an origin falls
     * back to ORIGIN_OTHER.
     */
    public static final int ORIGIN_OTHER = 0;
    public static final int ORIGIN_MY_BUDDIES = 1;
    public static final int ORIGIN_AVAILABLE_BUDDIES = 2;

    private static final String ARG_MEMBER_ID = "arg_member_id";
    private static final String ARG_ORIGIN_TYPE = "arg_origin_type";

    public static void start(Context context, String memberId, int originType) {
        Intent starter = new Intent(context, MemberActivity.class);
        starter.putExtra(ARG_MEMBER_ID, memberId);
        starter.putExtra(ARG_ORIGIN_TYPE, originType);
        context.startActivity(starter);
    }

    @Override
    protected void onCreateWithLayout(@Nullable Bundle savedInstanceState,
                                      @LayoutRes int layout) {
        // activity_member is always used, whatever layout is passed in.
        super.onCreateWithLayout(savedInstanceState, R.layout.activity_member);

        // Skipped after recreation so the restored fragment is kept rather than replaced. Skipped
        // without a member id too, which leaves content_view empty.
        if (savedInstanceState == null &&
                getIntent() != null &&
                getIntent().hasExtra(ARG_MEMBER_ID)) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_view,
                            MemberFragment.create(
                                    getIntent().getStringExtra(ARG_MEMBER_ID),
                                    getIntent().getIntExtra(ARG_ORIGIN_TYPE, ORIGIN_OTHER)))
                    .commit();
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        ActionBar actionBar = getSupportActionBar();
        // Needs both the action bar and the base class's toolbar field; if either is missing, the
        // base setup stays as it is. The arrow drawable replaces the toolbar's default navigation
        // icon.
        if (actionBar != null && toolbar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.icn_arrow_back));
        }
    }
}
