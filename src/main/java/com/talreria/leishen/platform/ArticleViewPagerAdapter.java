/*
 * Feeds a ViewPager from a prebuilt list of article fragments, one page per list entry.
 */
package com.talreria.leishen.platform;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class ArticleViewPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<ArticleChildFragment> childFragments;

    public ArticleViewPagerAdapter(FragmentManager fm, ArrayList<ArticleChildFragment> childFragments) {
        super(fm);
        this.childFragments = childFragments;
    }

    @Override
    public Fragment getItem(int position) {
        return childFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages; getItem simply indexes the list, so position must be
        // below this count.
        return childFragments == null ? 0 : childFragments.size();
    }
}
