/*
 * Supplies pager pages from a list of NewServerChildFragment held by the caller. getItem returns
 * the prebuilt instance at that position instead of creating one. The list is kept by reference,
 * so changes the caller makes to it change what the pager sees.
 */
package com.talreria.leishen.platform;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class NewServerViewPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<NewServerChildFragment> childFragments;

    public NewServerViewPagerAdapter(FragmentManager fm, ArrayList<NewServerChildFragment> fragments) {
        super(fm);
        childFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return childFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list is treated as having no pages.
        if(childFragments == null) {
            return 0;
        } else {
            return childFragments.size();
        }
    }
}
