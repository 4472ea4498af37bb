/*
 * Hosts the articles screen: a search-and-download toolbar and a ViewPager with two article list
 * pages, strategy then news, kept in step with a TabLayout.
 */
package com.talreria.leishen.platform;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import java.util.ArrayList;

public class ArticlesActivity extends AppCompatActivity {

    private TabLayout mTablayout;
    private ViewPager mViewPager;
    private ArticleViewPagerAdapter mViewPagerAdapter;

    private ArrayList<ArticleChildFragment> childFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_articles);
        initView();
    }

    private void initView() {
        Toolbar articlesToolbar = (Toolbar) findViewById(R.id.articles_toolbar);
        ToolbarHelper.setSearchDownload(articlesToolbar, this, "资讯攻略");

        mViewPager = (ViewPager) findViewById(R.id.articles_view_pager);
        mTablayout = (TabLayout) findViewById(R.id.articles_tablayout);
        childFragments = new ArrayList<ArticleChildFragment>();
        // Page order here must match the tab order, since page position i and tab index i select
        // each other.
        childFragments.add(ArticleChildFragment.newInstance("strategy"));
        childFragments.add(ArticleChildFragment.newInstance("news"));

        // Uses the framework FragmentManager because the fragments extend android.app.Fragment and
        // the pager adapter is the v13 one.
        mViewPagerAdapter = new ArticleViewPagerAdapter(getFragmentManager(), childFragments);
        mViewPager.setAdapter(mViewPagerAdapter);
        // Listeners run in both directions: swiping selects the matching tab, and tapping a tab
        // moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTablayout));
        mTablayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
    }
}
