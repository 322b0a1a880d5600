/*
 * start flattens the attachments into an id array carried as an intent extra. onCreateWithLayout
 * attaches a state pager adapter backed by mAttachments and starts loader 0 with the intent extras
 * as its arguments. The pager shows no pages until onLoadFinished fills the list and notifies the
 * adapter.
 */
package nl.jalrivio.knltb.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.model.KnltbAttachment;
import nl.jalrivio.knltb.data.model.KnltbAttachmentColumns;
import nl.jalrivio.knltb.data.model.KnltbAttachmentLoader;
import nl.jalrivio.knltb.data.model.KnltbAttachmentSelection;
import nl.jalrivio.knltb.ui.fragments.ImagePagerPageFragment;

/**
 * Pages through the photos and videos whose ids the start intent carries, one
 * ImagePagerPageFragment each, read from the provider.
 */
public class ImagePagerActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<KnltbAttachmentLoader.Result> {

    /**
     * The single list read by the adapter; only onLoadFinished changes it, and each change is
     * followed by notifyDataSetChanged.
     */
    private final List<KnltbAttachment> mAttachments = new ArrayList<>();
    private FragmentStatePagerAdapter mAdapter;

    public ImagePagerActivity() {
        super(10);
    }

    public static void start(@NonNull Context context, @NonNull List<KnltbAttachment> attachments) {
        // Only ids are sent, in list order; the pages are shown in the provider's SORT_ORDER, not
        // in this order.
        String[] ids = new String[attachments.size()];
        for (int i = 0; i < attachments.size(); i++)
            ids[i] = attachments.get(i).id;

        context.startActivity(new Intent(context, ImagePagerActivity.class).putExtra("attachment_ids", ids));
    }

    @Override
    protected void onCreateWithLayout(@Nullable Bundle savedInstanceState, @LayoutRes int layout) {
        super.onCreateWithLayout(savedInstanceState, R.layout.activity_image_pager);
        setTitle(null);

        // A state adapter keeps only saved state for off-screen pages and destroys their
        // fragments, so page fragments are rebuilt from mAttachments when revisited.
        mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ImagePagerPageFragment.newInstance(mAttachments.get(position));
            }

            @Override
            public int getCount() {
                return mAttachments.size();
            }
        };
        ((ViewPager) findViewById(R.id.pager)).setAdapter(mAdapter);
        // The extras bundle becomes args in onCreateLoader. After recreation initLoader reconnects
        // to the existing loader instead of creating a new one.
        getSupportLoaderManager().initLoader(0, getIntent().getExtras(), this);
    }

    @Override
    public Loader<KnltbAttachmentLoader.Result> onCreateLoader(int id, Bundle args) {
        // Selects only the requested ids, sorted ascending by SORT_ORDER; an id with no row in the
        // provider simply produces no page.
        return new KnltbAttachmentLoader(this, null, new KnltbAttachmentSelection().id(args.getStringArray("attachment_ids")),
                KnltbAttachmentColumns.SORT_ORDER + " ASC", 0);
    }

    @Override
    public void onLoadFinished(Loader<KnltbAttachmentLoader.Result> loader, KnltbAttachmentLoader.Result data) {
        // Clearing first makes each delivery replace the pages rather than append duplicates.
        mAttachments.clear();
        mAttachments.addAll(data.getItems());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<KnltbAttachmentLoader.Result> loader) {
    }
}
