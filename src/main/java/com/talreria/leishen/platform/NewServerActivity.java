/*
 * Shows a toolbar and four NewServerChildFragment pages in a ViewPager that is kept in step with a
 * TabLayout. Each page is created with its own pair of string arguments, and the adapter receives
 * the pages in list order.
 */
package com.talreria.leishen.platform;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import java.util.ArrayList;

public class NewServerActivity extends AppCompatActivity {

    /**
     * The order of this list is the page order in the pager.
     */
    private ArrayList<NewServerChildFragment> childFragments;
    private NewServerViewPagerAdapter mViewPagerAdapter;
    private ViewPager mViewPager;
    private TabLayout mTablayout;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_server);
        TrackHelper.pageVisit(this,"NewServerActivity","None","onCreate","None","None");
        initView();
    }
    private void initView(){
        //set Toolbar
        ToolbarHelper.setSearchDownload((Toolbar) findViewById(R.id.new_server_toolbar),this,"最新开服");
        //init pager and tabs
        mViewPager = (ViewPager)findViewById(R.id.new_server_view_pager);
        mTablayout = (TabLayout) findViewById(R.id.new_server_tab_layout);
        childFragments = new ArrayList<>();
        childFragments.add(NewServerChildFragment.newInstance("0","1"));
        childFragments.add(NewServerChildFragment.newInstance("1","2"));
        childFragments.add(NewServerChildFragment.newInstance("-3","0"));
        childFragments.add(NewServerChildFragment.newInstance("1","4"));
        // The adapter receives this same list, so its pages and their order follow it.
        mViewPagerAdapter = new NewServerViewPagerAdapter(getFragmentManager(),childFragments);
        mViewPager.setAdapter(mViewPagerAdapter);
        // The two listeners link both directions: swiping updates the selected tab, and tapping a
        // tab moves the pager. No tabs are added here, so they must already be defined in the
        // layout.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTablayout));
        mTablayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
    }
}
