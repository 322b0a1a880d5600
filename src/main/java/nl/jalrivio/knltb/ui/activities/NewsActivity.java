/*
 * Shows a list of news of one type in a NewsFragment and titles the screen by that type. The type
 * comes from the start extra and defaults to 0. The fragment is placed in the window's own content
 * container rather than a container from a layout.
 */
package nl.jalrivio.knltb.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.model.KnltbNewsItem;
import nl.jalrivio.knltb.ui.fragments.NewsFragment;
import nl.fenralix.gtm.helper.TagHelper;

public class NewsActivity extends BaseActivity {

    private static final String EXTRA_NEWS_TYPE = "news_type";

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, NewsActivity.class);
        intent.putExtra(EXTRA_NEWS_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateWithLayout(@Nullable Bundle savedInstanceState, @LayoutRes int layout) {
        // Unlike the other activities here, this one passes the layout argument up unchanged.
        super.onCreateWithLayout(savedInstanceState, layout);
        final int type = getIntent().getIntExtra(EXTRA_NEWS_TYPE, 0);

        // Runs only on first creation; after recreation the restored fragment is kept.
        if (savedInstanceState == null) {
            // android.R.id.content is the window's own content container, so the fragment goes
            // there rather than into a container id from a layout.
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, NewsFragment.newInstance(type))
                    .commit();
        }

        // Any other type keeps the default title.
        switch (type) {
            // The title is chosen on every creation, not only the first, because it sits outside
            // the savedInstanceState check.
            case KnltbNewsItem.TYPE_CLUB:
                setTitle(TagHelper.getString(this, R.string.club_clubnews_label));
                break;

            case KnltbNewsItem.TYPE_DASHBOARD:
                setTitle(TagHelper.getString(this, R.string.more_knltbnews_detail_label));
                break;
            case KnltbNewsItem.TYPE_FEDERATION:
                setTitle(TagHelper.getString(this, R.string.more_knltbnews_btn));
                break;
        }
    }
}
