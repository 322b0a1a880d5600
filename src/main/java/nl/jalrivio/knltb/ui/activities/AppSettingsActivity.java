package nl.jalrivio.knltb.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.adapters.AppSettingsAdapter;
import nl.fenralix.gtm.helper.TagHelper;

/**
 * The app's notification settings: the AppSettingsAdapter list under the generic toolbar.
 */
public class AppSettingsActivity extends SubActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AppSettingsActivity.class));
    }

    @Override
    protected void onCreateWithLayout(@Nullable Bundle savedInstanceState, @LayoutRes int layout) {
        super.onCreateWithLayout(savedInstanceState, R.layout.activity_generic_toolbar);

        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The club choice row is not in the list, so no club-change listener is needed.
        recyclerView.setAdapter(new AppSettingsAdapter(this, null));
        ((ViewGroup) findViewById(R.id.fragment_container)).addView(recyclerView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The toolbar is set up after this method and takes the activity title.
        setTitle(TagHelper.getString(this, R.string.more_settings_btn));
    }
}
