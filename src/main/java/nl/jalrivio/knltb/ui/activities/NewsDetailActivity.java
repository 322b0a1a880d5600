/*
 * Shows one news item in a NewsDetailFragment, built from the id and news type given to start. It
 * reuses the event detail layout and clears the screen title. The fragment is added only on first
 * creation, so a recreated activity keeps its restored fragment.
 */
package nl.jalrivio.knltb.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.model.KnltbNewsItem;
import nl.jalrivio.knltb.ui.fragments.NewsDetailFragment;

public class NewsDetailActivity extends SubActivity {


    /**
     * Public keys, so code outside this class can read or set the same extras; start writes both
     * of them.
     */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_NEWS_TYPE = "news_type";

    public static void start(Context context, String id, int newsType) {
        Intent intent = new Intent(context, NewsDetailActivity.class)
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_NEWS_TYPE, newsType);
        context.startActivity(intent);
    }


    @Override protected void onCreateWithLayout(@Nullable Bundle savedInstanceState, @LayoutRes int layout) {
        // The event detail layout supplies the fragment_container used below.
        super.onCreateWithLayout(savedInstanceState, R.layout.activity_event_detail);

        setTitle(null);
        // A missing news type falls back to club news.
        if (savedInstanceState == null) {
            // A missing id extra reaches the fragment as null.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, NewsDetailFragment.newInstance(
                            getIntent().getStringExtra(EXTRA_ID),
                            getIntent().getIntExtra(EXTRA_NEWS_TYPE, KnltbNewsItem.TYPE_CLUB)))
                    .commit();
        }
    }
}
