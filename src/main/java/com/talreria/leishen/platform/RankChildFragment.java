/*
 * Shows one rank list for a single game category. The first three games fill fixed header slots
 * with a logo, title, type and download button. The rest go into a vertical RecyclerView that
 * pages in more results as the user scrolls. newInstance stores the category in the arguments and
 * onCreate reads it back. onCreateView resets the data and page counter, then initView wires the
 * views and sends the first request. The header download buttons read the rankGameData field when
 * tapped, so they act on the list the first response left there; later pages go only into the
 * adapter.
 */
package com.talreria.leishen.platform;

import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A simple {@link Fragment} subclass showing one rank list.
 */
public class RankChildFragment extends Fragment {
    /**
     * Base address that every request in this fragment resolves its endpoint paths against.
     */
    private String baseURL = "http://platform.example/rest/android/";
    /**
     * Argument key under which newInstance stores the category and onCreate reads it back.
     */
    private static final String RANK_LIST_TYPE = "H5";

    /**
     * Category sent as the third value of every rank request; null if the fragment was created
     * without arguments.
     */
    private String rankListType;
    /**
     * Starts as the empty list the adapter is built with, then is replaced by the first page's
     * full list, whose items 0 to 2 the header download buttons read when tapped.
     */
    private ArrayList<GameItem> rankGameData;
    private BasicListAdapter rankGameAdapter;
    /**
     * Page size sent on every load-more request.
     */
    private int gameLens;
    /**
     * Page last requested: 1 is the first request, each load-more asks for the next one, and a
     * failed load-more rolls it back so the retry asks for the same page.
     */
    private int pageNum;

    private OnFragmentInteractionListener mListener;
    private RecyclerView rankGameListView;

    /**
     * Bundles the category under RANK_LIST_TYPE so the framework can restore it when it recreates
     * the fragment from its arguments.
     */
    public static RankChildFragment newInstance(String rankType) {
        RankChildFragment fragment = new RankChildFragment();
        Bundle args = new Bundle();
        args.putString(RANK_LIST_TYPE, rankType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs a page visit each time the fragment is created.
        TrackHelper.pageVisit(getActivity(),"RankChildFragment","None","onCreate","None","None");
        if (getArguments() != null) {
            rankListType = getArguments().getString(RANK_LIST_TYPE);
        }
        // Example: 13 here means each load-more asks for 13 games per page.
        gameLens = 13;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_rank_child, container, false);
        // Must run before initView, which builds the adapter on rankGameData and pages from
        // pageNum.
        initData();
        initView(view);
        return view;
    }

    private void initData() {
        rankGameData = new ArrayList<GameItem>();
        pageNum = 1;
    }

    /**
     * Builds the adapter and list, sends the first-page request and registers the load-more
     * listener; the response fills the header slots and list asynchronously after this returns.
     */
    private void initView(final View view){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseURL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        final RequestService requestService = retrofit.create(RequestService.class);
        // The adapter starts with the empty rankGameData and is later given its own copy of the
        // list tail, so reassigning the field does not change what the list shows.
        rankGameAdapter = new BasicListAdapter(R.layout.item_rank_play,rankGameData,"load_vertical",getActivity());
        rankGameListView = (RecyclerView)view.findViewById(R.id.rank_game_list);
        rankGameListView.setLayoutManager(new LinearLayoutManager(view.getContext(),LinearLayoutManager.VERTICAL,false));
        rankGameListView.setAdapter(rankGameAdapter);
        // Item taps in the list are handled by ItemOnclickHelper, tagged with this screen and the
        // category.
        ItemOnclickHelper.setBasicListItemOnclick(rankGameAdapter,getActivity(),"RankChildFragment",rankListType);
        // First page: 13 games from page 1, the same size the load-more requests use.
        Call<GameListResponse> rankDataCall = requestService.getRankData("13","1",rankListType);
        rankDataCall.enqueue(new Callback<GameListResponse>() {
            @Override
            public void onResponse(Call<GameListResponse> call, Response<GameListResponse> response) {
                // A missing body, such as on a non-success HTTP status, is routed to onFailure,
                // which only logs it.
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                if(response.body().getGameList() != null){
                    // If the list is null nothing changes and the header keeps its layout
                    // defaults.
                    rankGameData = response.body().getGameList();
                    try {
                        ImageView imageView_1st = (ImageView)view.findViewById(R.id.rank_child_1st_logo);
                        // Logos are loaded resized to 256 by 256 pixels.
                        Picasso.get().load(rankGameData.get(0).getLogoUrl()).resize(256,256).into(imageView_1st);
                        ItemOnclickHelper.setRankbannerOnclick(imageView_1st,getActivity(),"RankChildFragment","banner",rankGameData.get(0));
                        ((TextView)view.findViewById(R.id.rank_child_1st_title)).setText(rankGameData.get(0).getGameName());
                        ((TextView)view.findViewById(R.id.rank_child_1st_type)).setText(rankGameData.get(0).getGameType());
                        ((Button)view.findViewById(R.id.rank_game_1st_load_btn)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Reads the field at tap time; index 0 is the top-ranked game.
                                PkgManagement.downloadPkg(rankGameData.get(0).getPkgUrl(), rankGameData.get(0).getGameId(), rankGameData.get(0).getGameName(), rankGameData.get(0).getLogoUrl(),getActivity());
                            }
                        });
                        ImageView imageView_2nd = (ImageView)view.findViewById(R.id.rank_child_2nd_logo);
                        Picasso.get().load(rankGameData.get(1).getLogoUrl()).resize(256,256).into(imageView_2nd);
                        ItemOnclickHelper.setRankbannerOnclick(imageView_2nd,getActivity(),"RankChildFragment","banner",rankGameData.get(1));
                        ((TextView)view.findViewById(R.id.rank_child_2nd_title)).setText(rankGameData.get(1).getGameName());
                        ((TextView)view.findViewById(R.id.rank_child_2nd_type)).setText(rankGameData.get(1).getGameType());
                        ((Button)view.findViewById(R.id.rank_game_2nd_load_btn)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PkgManagement.downloadPkg(rankGameData.get(1).getPkgUrl(), rankGameData.get(1).getGameId(), rankGameData.get(1).getGameName(), rankGameData.get(1).getLogoUrl(),getActivity());
                            }
                        });
                        ImageView imageView_3rd = (ImageView)view.findViewById(R.id.rank_child_3rd_logo);
                        Picasso.get().load(rankGameData.get(2).getLogoUrl()).resize(256,256).into(imageView_3rd);
                        ItemOnclickHelper.setRankbannerOnclick(imageView_3rd,getActivity(),"RankChildFragment","banner",rankGameData.get(2));
                        ((TextView)view.findViewById(R.id.rank_child_3rd_title)).setText(rankGameData.get(2).getGameName());
                        ((TextView)view.findViewById(R.id.rank_child_3rd_type)).setText(rankGameData.get(2).getGameType());
                        ((Button)view.findViewById(R.id.rank_game_3rd_load_btn)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PkgManagement.downloadPkg(rankGameData.get(2).getPkgUrl(), rankGameData.get(2).getGameId(), rankGameData.get(2).getGameName(), rankGameData.get(2).getLogoUrl(),getActivity());
                            }
                        });
                        // Places from the fourth on go into the list; for example 13 games put 3
                        // in the header and 10 in the list, and exactly 3 leave the list empty.
                        rankGameAdapter.setNewData(new ArrayList<GameItem>(rankGameData.subList(3, rankGameData.size())));
                    } catch (IndexOutOfBoundsException e) {
                        // Fewer than three games: the later places keep their layout defaults and the list stays empty.
                    }
                }
            }

            @Override
            public void onFailure(Call<GameListResponse> call, Throwable t) {
                // Failures of the first request are only logged; the header and list stay as
                // inflated.
                Log.v("callRankData",t.toString());
            }
        });
        // Called by the adapter when the list is scrolled to its end; each call sends one request
        // for the next page.
        rankGameAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Incremented before the request, so the first load-more asks for page 2.
                pageNum++;
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(baseURL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                RequestService requestService = retrofit.create(RequestService.class);
                Call<GameListResponse> loadMoreDataCall = requestService.getRankData(""+gameLens,""+pageNum,rankListType);
                loadMoreDataCall.enqueue(new Callback<GameListResponse>() {
                    @Override
                    public void onResponse(Call<GameListResponse> call, Response<GameListResponse> response) {
                        // A missing body counts as a failure, so the page number is rolled back
                        // and the adapter shows its failed state.
                        if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                        if(response.body().getGameList() == null){
                            //若返回数据为空说明游戏列表到底了，设置列表结束操作
                            rankGameAdapter.loadMoreEnd();
                        }else{
                            //若返回数据不为空，则加载更多游戏放入列表
                            rankGameAdapter.addData(response.body().getGameList());
                            // Appended pages go only into the adapter's data, not into
                            // rankGameData.
                            rankGameAdapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onFailure(Call<GameListResponse> call, Throwable t) {
                        // Undoes the increment so the next attempt requests the same page again.
                        pageNum--;
                        rankGameAdapter.loadMoreFail();
                    }
                });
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

    /**
     * Callback a host can implement to receive the Uri passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
