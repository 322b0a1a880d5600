/*
 * Opens the detail screen for a single event. start packs the event id and a flag marking that the
 * screen was reached from the member's own events into the intent. onCreateWithLayout reads them
 * back and hands both to an EventDetailFragment placed in fragment_container.
 */
package nl.jalrivio.knltb.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.fragments.EventDetailFragment;

public class EventDetailActivity extends SubActivity {

    /**
     * These keys are used both for writing the extras in start and for reading them in
     * onCreateWithLayout, so changing one side changes both.
     */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_FROM_MY_EVENTS = "from_my_events";

    public static void start(Context context, String id, boolean fromMyEvents) {
        Intent intent = new Intent(context, EventDetailActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_FROM_MY_EVENTS, fromMyEvents);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateWithLayout(@Nullable Bundle savedInstanceState, @LayoutRes int layout) {
        // The layout passed in is ignored in favour of activity_event_detail.
        super.onCreateWithLayout(savedInstanceState, R.layout.activity_event_detail);

        // The fragment is added on first create only; after recreation the restored one is kept. A
        // missing id extra passes null, and fromMyEvents defaults to false.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(
                            R.id.fragment_container,
                            EventDetailFragment.newInstance(
                                    getIntent().getStringExtra(EXTRA_ID),
                                    getIntent().getBooleanExtra(EXTRA_FROM_MY_EVENTS, false)))
                    .commit();
        }
    }
}
