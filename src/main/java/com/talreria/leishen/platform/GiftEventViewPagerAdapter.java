/*
 * Pager adapter that serves a fixed list of child fragments by position. The page count is the
 * list size, or 0 when the list is null.
 */
package com.talreria.leishen.platform;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class GiftEventViewPagerAdapter extends FragmentPagerAdapter{

    private ArrayList<GiftEventChildFragment> childFragments;

    public GiftEventViewPagerAdapter(FragmentManager fm, ArrayList<GiftEventChildFragment> childFragments) {
        super(fm);
        this.childFragments = childFragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt instance. FragmentPagerAdapter asks for it only when that page's
        // fragment is not already in the manager.
        return childFragments.get(position);
    }

    @Override
    public int getCount() {
        return childFragments == null ? 0 : childFragments.size();
    }
}
