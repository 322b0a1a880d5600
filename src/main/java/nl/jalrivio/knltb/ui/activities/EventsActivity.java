/*
 * Shows the events pager, either for all club events or for the member's favourites only. A
 * boolean extra set by start chooses both the title and the argument given to EventsPagerFragment.
 */
package nl.jalrivio.knltb.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.fragments.pager.EventsPagerFragment;
import nl.fenralix.gtm.helper.TagHelper;

public class EventsActivity extends BaseActivity {

    public static void start(Context context, boolean favouritesOnly) {
        Intent intent = new Intent(context, EventsActivity.class);
        // The key must match the one read in onCreateWithLayout; a missing extra reads as false,
        // which shows all club events.
        intent.putExtra("arg_favourites_only", favouritesOnly);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateWithLayout(@Nullable Bundle savedInstanceState, @LayoutRes int layout) {
        super.onCreateWithLayout(savedInstanceState, R.layout.activity_generic_frame);

        boolean favouritesOnly;
        // A null intent is treated like a missing extra, so favouritesOnly becomes false.
        if (getIntent() != null) {
            favouritesOnly = getIntent().getBooleanExtra("arg_favourites_only", false);
        } else {
            favouritesOnly = false;
        }

        // The title is set on every create, including recreation, whereas the fragment below is
        // added only once.
        setTitle(TagHelper.getString(this, favouritesOnly ? R.string.myprofiel_agenda_label : R.string.club_agenda_label));

        // On recreation the restored pager is kept, so it is not replaced by a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(
                            R.id.content_view,
                            EventsPagerFragment.create(favouritesOnly))
                    .commit();
        }
    }
}
