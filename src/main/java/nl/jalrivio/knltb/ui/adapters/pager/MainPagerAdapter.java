/*
 * Supplies the main screen's pager. getItem builds each tab's fragment by position, getCount and
 * setTabIcons follow the icon array, and getPageTitle looks up the title at the same position
 * through TagHelper. The icon array, the title array and the switch must stay in the same order,
 * since the switch maps every position from 3 upwards to MoreFragment.
 */
package nl.jalrivio.knltb.ui.adapters.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.design.widget.TabLayout;

import nl.fenralix.gtm.helper.TagHelper;
import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.fragments.tabs.BuddiesTabFragment;
import nl.jalrivio.knltb.ui.fragments.tabs.DashboardFragment;
import nl.jalrivio.knltb.ui.fragments.tabs.MoreFragment;
import nl.jalrivio.knltb.ui.fragments.tabs.ProfileFragment;

/**
 * The four main tabs: 0 club dashboard, 1 profile, 2 buddies, 3 more. Each tab shows its icon and
 * its page title; MainActivity also puts the page title in the toolbar.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * Index i belongs to tab i, and getCount takes this array's length, so adding a tab means
     * adding an icon, a title and a switch case together.
     */
    private static final int[] TAB_ICONS = {
            R.drawable.icn_tab_club,
            R.drawable.icn_tab_profile,
            R.drawable.icn_tab_buddies,
            R.drawable.icn_tab_more
    };

    /**
     * Uses the same indexes as TAB_ICONS; if this array were shorter, getPageTitle would throw
     * ArrayIndexOutOfBoundsException for the missing positions.
     */
    private static final int[] TAB_TITLES = {
            R.string.tab_club,
            R.string.tab_profile,
            R.string.tab_buddies,
            R.string.tab_more
    };

    private final Context mContext;

    public MainPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the fragment manager holds no fragment for the
        // position yet, so restored tabs keep their old fragment.
        switch (position) {
            case 0:
                return DashboardFragment.create();
            case 1:
                return ProfileFragment.create();
            case 2:
                return BuddiesTabFragment.newInstance();
            default:
                return MoreFragment.create();
        }
    }

    @Override
    public int getCount() {
        return TAB_ICONS.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TagHelper.getString(mContext, TAB_TITLES[position]);
    }

    /**
     * Must run after TabLayout.setupWithViewPager, which creates the tabs.
     */
    public void setTabIcons(TabLayout tabLayout) {
        // Bounded by both counts, so a layout with more or fewer tabs than icons never indexes
        // past either one.
        for (int i = 0; i < tabLayout.getTabCount() && i < TAB_ICONS.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setIcon(ContextCompat.getDrawable(mContext, TAB_ICONS[i]));
            }
        }
    }
}
