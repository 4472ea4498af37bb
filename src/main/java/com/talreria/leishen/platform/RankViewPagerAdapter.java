/*
 * Feeds the rank pager its prebuilt child fragments by position, so page count and order come
 * straight from the list it is given.
 */
package com.talreria.leishen.platform;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class RankViewPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<RankChildFragment> childFragments;

    public RankViewPagerAdapter(FragmentManager fm, ArrayList<RankChildFragment> fragments) {
        super(fm);
        childFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return childFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list reports zero pages.
        return childFragments==null?0:childFragments.size();
    }
}
