package nl.jalrivio.knltb.ui.activities;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.fragments.ContactFragment;
import nl.fenralix.gtm.helper.TagHelper;

/**
 * The club's contact details; the content is ContactFragment, under the generic toolbar.
 */
public class ContactsActivity extends SubActivity {

    @Override
    protected void onCreateWithLayout(@Nullable Bundle savedInstanceState, @LayoutRes int layout) {
        super.onCreateWithLayout(savedInstanceState, R.layout.activity_generic_toolbar);

        // Added only on first create; after recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, ContactFragment.create()).commit();
        }

        // The toolbar is set up after this method and takes the activity title.
        setTitle(TagHelper.getString(this, R.string.club_contact_label));
    }
}
