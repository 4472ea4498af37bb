/*
 * Fragment that logs a page visit through TrackHelper when it is created. When its view is built,
 * it hands each of the four category views to ItemOnclickHelper along with that category's own
 * strings and this page's name.
 */
package com.talreria.leishen.platform;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 分类Fragment
 *
 * 按榜单的游戏类别进入分类游戏列表
 */
public class CategoryFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is logged in onCreate, so it happens once per fragment instance, not each time
        // onCreateView builds the view again.
        TrackHelper.pageVisit(getActivity(),"CategoryFragment","None","onCreate","None","None");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        ItemOnclickHelper.setCategoryItemOnclick(view.findViewById(R.id.category_h5),getActivity(),"h5","H5游戏","H5","CategoryFragment","h5");
        ItemOnclickHelper.setCategoryItemOnclick(view.findViewById(R.id.category_bt),getActivity(),"bt","BT游戏","BT","CategoryFragment","bt");
        ItemOnclickHelper.setCategoryItemOnclick(view.findViewById(R.id.category_single),getActivity(),"single","单机游戏","单机","CategoryFragment","single");
        ItemOnclickHelper.setCategoryItemOnclick(view.findViewById(R.id.category_online),getActivity(),"online","网络游戏","网游","CategoryFragment","online");
        return view;
    }
}
