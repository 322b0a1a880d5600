/*
 * Shows an editable text taken from the host's BuddyPreferenceController and writes it back on
 * pause. onActivityCreated registers the fragment with the controller and fills the field on first
 * create. onPause compares the field with the controller's value. The field is looked up in
 * onViewCreated, which runs before both of these callbacks.
 */
package nl.jalrivio.knltb.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.controller.BuddyPreferenceController;
import nl.fenralix.gtm.helper.TagHelper;

/**
 * Edits the member's "about me" text for other buddies. The text is saved through the host's
 * BuddyPreferenceController when the screen is left.
 */
public class AboutMeFragment extends BaseFragment {

    private EditText mAboutMeView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about_me, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.title)).setText(TagHelper.getString(getContext(),
                R.string.buddies_availableplayers_active_checked_yourpreferences_detail_aboutme_label));
        mAboutMeView = (EditText) view.findViewById(R.id.about_me);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getController returns null while the fragment is detached; in that case the fragment is
        // not registered and the field stays empty.
        BuddyPreferenceController controller = getController(BuddyPreferenceController.class);
        if (controller != null) {
            controller.setAboutMeFragment(this);
            // A restored state keeps the text being edited.
            if (savedInstanceState == null) {
                mAboutMeView.setText(controller.getAboutMe());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BuddyPreferenceController controller = getController(BuddyPreferenceController.class);
        String aboutMe = mAboutMeView.getText().toString();
        // setAboutMe is called only when the text differs from the controller's value, so leaving
        // the screen with the text unchanged saves nothing.
        if (controller != null && !aboutMe.equals(controller.getAboutMe())) {
            controller.setAboutMe(aboutMe);
        }
    }
}
