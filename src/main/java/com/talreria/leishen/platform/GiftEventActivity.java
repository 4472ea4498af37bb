/*
 * Two-tab screen that pages between a gift list and an event list. It sets up the toolbar through
 * ToolbarHelper, then builds one GiftEventChildFragment per tab ("gift" first, "event" second). It
 * links the ViewPager and TabLayout in both directions.
 */
package com.talreria.leishen.platform;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import java.util.ArrayList;

public class GiftEventActivity extends AppCompatActivity {

    private ViewPager mViewPager;
    private TabLayout mTablayout;
    private GiftEventViewPagerAdapter mViewPagerAdapter;
    private ArrayList<GiftEventChildFragment> childFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_event);
        initView();
    }

    private void initView(){
        //设置带放大镜的toolbar和ViewPager
        Toolbar toolbar = findViewById(R.id.gitf_event_toolbar);
        ToolbarHelper.setSearchDownload(toolbar, this, "礼包活动");

        mViewPager = findViewById(R.id.gift_event_view_pager);
        mTablayout = findViewById(R.id.gift_event_tab_layout);
        childFragments = new ArrayList<>();
        childFragments.add(GiftEventChildFragment.newInstance("gift"));
        childFragments.add(GiftEventChildFragment.newInstance("event"));
        // Uses the framework fragment manager because the adapter and child fragments use
        // android.app.Fragment, not the support version.
        mViewPagerAdapter = new GiftEventViewPagerAdapter(getFragmentManager(), childFragments);
        mViewPager.setAdapter(mViewPagerAdapter);
        // Swiping the pager selects the tab at the same index, and tapping a tab moves the pager.
        // Pages and tabs are matched only by position, so the tab order in the layout must follow
        // the fragment list order.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTablayout));
        mTablayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
    }

}
