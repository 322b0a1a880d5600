package nl.jalrivio.knltb.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.fragments.ClubSponsorsFragment;
import nl.fenralix.gtm.helper.TagHelper;

public class ClubSponsorsActivity extends SubActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, ClubSponsorsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateWithLayout(@Nullable Bundle savedInstanceState, @LayoutRes int layout) {
        // The layout argument is ignored; this screen always uses activity_generic_toolbar.
        super.onCreateWithLayout(savedInstanceState, R.layout.activity_generic_toolbar);

        // Runs on first create only, so after recreation the restored fragment is kept.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, ClubSponsorsFragment.create()).commit();
        }

        // The toolbar is set up after this method and takes the activity title.
        setTitle(TagHelper.getString(this, R.string.more_clubsponsors_detail_label));
    }
}
