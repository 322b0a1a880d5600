/*
 * Hosts a two-tab screen whose tab 0 shows a BuddiesFragment and tab 1 a MyBuddiesFragment, both
 * placed in the R.id.buddies_fragment container of the child fragment manager. onActivityCreated
 * registers the two tab labels with the host's BottomBarController under key 1, with this fragment
 * as the selection listener, and onDestroy unregisters that key. onViewCreated puts the first
 * child in place. onTabSelected then switches tabs by showing one child and hiding the other,
 * finding both through their tags, so a child keeps its state once created.
 */
package nl.jalrivio.knltb.ui.fragments.tabs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.controller.BottomBarController;
import nl.jalrivio.knltb.ui.fragments.BaseFragment;
import nl.jalrivio.knltb.ui.fragments.BuddiesFragment;
import nl.jalrivio.knltb.ui.fragments.MyBuddiesFragment;
import nl.jalrivio.knltb.util.Tracking;
import nl.fenralix.gtm.helper.TagHelper;

public class BuddiesTabFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {

    /**
     * Set in onActivityCreated and stays null when the host offers no BottomBarController; both
     * uses check for null first.
     */
    private BottomBarController mBottomBarController;

    /**
     * Child fragment tags; onTabSelected finds children only by these, so each must equal the tag
     * the child was added under.
     */
    private static final String TYPE_FRAG_ALL = "TYPE_FRAG_ALL";
    private static final String TYPE_FRAG_MINE = "TYPE_FRAG_MINE";

    /**
     * Factory that attaches an empty arguments Bundle; no values are put into it.
     */
    public static BuddiesTabFragment newInstance() {
        Bundle args = new Bundle();
        BuddiesTabFragment fragment = new BuddiesTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_buddies_tabs, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mBottomBarController = getController(BottomBarController.class);
        if (mBottomBarController != null) {
            // Key 1 must match the key onDestroy unregisters; passing this fragment routes tab
            // selections to onTabSelected.
            mBottomBarController.registerBottomTabs(1, new String[]{
                    TagHelper.getString(getContext(), R.string.buddies_availableplayers_label),
                    TagHelper.getString(getContext(), R.string.buddies_mybuddies_label)}, this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when no controller was found, in which case nothing was registered and there is
        // nothing to undo.
        if (mBottomBarController != null) {
            mBottomBarController.unregisterBottomTabs(1);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the container before any tab is selected, under the tag onTabSelected shows and
        // hides it by.
        getChildFragmentManager().beginTransaction().replace(R.id.buddies_fragment, BuddiesFragment.newInstance(), TYPE_FRAG_ALL).commit();
    }
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Without a view there is no container to add into, so selections before the view exists
        // or after it is destroyed are ignored.
        if(getView() != null) {
            FragmentManager fMan = getChildFragmentManager();
            FragmentTransaction fragmentTransaction =fMan.beginTransaction();
            switch (tab.getPosition()) {
                case 0:
                    // The view is logged only while the fragment is visible to the user, so
                    // selection callbacks on a page the user isn't viewing send no tracking.
                    if (getUserVisibleHint()) {
                        Tracking.sendView("maatjes/available");
                    }
                    // Reuses the child if one already exists under the tag and otherwise creates
                    // it on first selection; each show, add and hide is committed as its own
                    // transaction.
                    if (fMan.findFragmentByTag(TYPE_FRAG_ALL) != null ) {
                        fMan.beginTransaction().show(fMan.findFragmentByTag(TYPE_FRAG_ALL)).commit();
                    } else {
                        fMan.beginTransaction().add(R.id.buddies_fragment, BuddiesFragment.newInstance(), TYPE_FRAG_ALL).commit();
                    }
                    // Hiding instead of removing keeps the other child's view and state for when
                    // its tab is picked again.
                    if (fMan.findFragmentByTag(TYPE_FRAG_MINE) != null) {
                        fMan.beginTransaction().hide(fMan.findFragmentByTag(TYPE_FRAG_MINE)).commit();
                    }
                    break;
                case 1:
                    if (getUserVisibleHint()) {
                        Tracking.sendView("maatjes/mybuddies");
                    }
                    // Mirror of case 0: the my-buddies child is created on first selection and
                    // only shown afterwards.
                    if (fMan.findFragmentByTag(TYPE_FRAG_MINE) != null) {
                        fMan.beginTransaction().show(fMan.findFragmentByTag(TYPE_FRAG_MINE)).commit();
                    } else {
                        fMan.beginTransaction().add(R.id.buddies_fragment, MyBuddiesFragment.newInstance(), TYPE_FRAG_MINE).commit();
                    }
                    if( fMan.findFragmentByTag(TYPE_FRAG_ALL) != null){
                        fMan.beginTransaction().hide(fMan.findFragmentByTag(TYPE_FRAG_ALL)).commit();
                    }
                    break;
            }
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
