package nl.jalrivio.knltb.ui.activities;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import nl.jalrivio.knltb.ui.fragments.ContactFragment;

/**
 * The club's contact details; the content is ContactFragment, whose layout brings the toolbar.
 */
public class ContactsActivity extends SubActivity {

    @Override
    protected void onCreateWithLayout(@Nullable Bundle savedInstanceState, @LayoutRes int layout) {
        super.onCreateWithLayout(savedInstanceState, layout);

        // Added only on first create; after recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, ContactFragment.create()).commit();
        }
    }
}
