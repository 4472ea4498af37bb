/*
 * Hosts the rank screen: a ViewPager of four RankChildFragment pages, one per game category, kept
 * in step with a TabLayout. A search button opens SearchActivity. onCreateView inflates the layout
 * and hands it to initView, which builds the child pages and links the pager and tabs so each
 * follows the other.
 */
package com.talreria.leishen.platform;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 榜单Fragment
 *
 * 按游戏类别分页呈现榜单
 */
public class RankFragment extends Fragment {

    private String baseURL = "http://platform.example/rest/android/";
    private ViewPager mViewPager;
    private TabLayout mTablayout;
    private RankViewPagerAdapter mViewPagerAdapter;
    /**
     * The order of this list is the order of the pager and tab positions.
     */
    private ArrayList<RankChildFragment> childFragments;
    ImageView search_view_btn;


    private OnFragmentInteractionListener mListener;

    public static RankFragment newInstance(String param1, String param2) {
        RankFragment fragment = new RankFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs a page visit each time the fragment is created.
        TrackHelper.pageVisit(getActivity(),"RankFragment","None","OnCreate","None","None");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_rank, container, false);
        initView(view);
        return view;
    }

    private void initView(View view){
        mViewPager = (ViewPager)view.findViewById(R.id.rank_view_pager);
        mTablayout = (TabLayout)view.findViewById(R.id.rank_tab_layout);
        childFragments = new ArrayList<RankChildFragment>();
        // Each string becomes that page's category for its rank requests; positions 0 to 3 are H5,
        // BT, 单机 and 网游.
        childFragments.add(RankChildFragment.newInstance("H5"));
        childFragments.add(RankChildFragment.newInstance("BT"));
        childFragments.add(RankChildFragment.newInstance("单机"));
        childFragments.add(RankChildFragment.newInstance("网游"));
        // Uses the child fragment manager, so the pages belong to this fragment rather than to the
        // activity.
        mViewPagerAdapter = new RankViewPagerAdapter(getChildFragmentManager(),childFragments);
        mViewPager.setAdapter(mViewPagerAdapter);
        // The two listeners link pager and tabs both ways: swiping moves the tab indicator, and
        // tapping a tab moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTablayout));
        mTablayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        search_view_btn = (ImageView)view.findViewById(R.id.rank_action_bar_search);
        search_view_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),SearchActivity.class);
                startActivity(intent);
            }
        });

    }


    /**
     * Forwards the Uri to the listener if one is set, otherwise does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener so no call reaches a detached host.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
