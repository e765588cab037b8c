/*
 * Supplies a ViewPager with fragment pages and tab titles held in two parallel lists, which
 * addFragment fills before the pager reads them.
 */
package com.dalvonix.islamicdate;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * Kept index-aligned with titles; addFragment is the only place either list grows.
     */
    private final ArrayList<Fragment> fragments = new ArrayList();
    private final List<String> titles = new ArrayList();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    // Number of pages
    @Override
    public int getCount() {
        // Counts titles, which addFragment keeps the same length as fragments.
        return this.titles.size();
    }

    // Title of the page at the given position
    @Override
    public CharSequence getPageTitle(int position) {
        return this.titles.get(position);
    }

    /**
     * Pages appear in the order of these calls.
     */
    public void addFragment(Fragment fragment, String title) {
        this.fragments.add(fragment);
        this.titles.add(title);
    }

    // Fragment shown at the given position
    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }
}
