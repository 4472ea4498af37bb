/*
 * Builds the home screen: it inflates the layout, wires the header buttons and entrance tiles,
 * then fires seven independent Retrofit requests. Their callbacks fill a rotating banner, one
 * article teaser and five game lists. initData must run before initView, because it creates the
 * empty lists that initView hands to each BasicListAdapter. Each list section keeps its data in a
 * field next to its adapter; a reply replaces the field and pushes it into the adapter with
 * setNewData. Replies arrive in no fixed order, so each section fills in whenever its own reply
 * lands, and a failed reply leaves that section as it was.
 */
package com.talreria.leishen.platform;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Besides building the home screen, the fragment offers an OnFragmentInteractionListener callback
 * that onButtonPressed forwards Uris to.
 */
public class HomeFragment extends Fragment {
    private Activity activity = getActivity();
    /**
     * Every RequestService path is resolved against this root. Retrofit's builder rejects a base
     * URL that does not end in a slash, so the trailing slash must stay.
     */
    private String baseURL = "http://games.example/rest/android/";

    /**
     * Receiver for onButtonPressed. onDetach sets it to null, so calls made after detaching reach
     * nothing.
     */
    private OnFragmentInteractionListener mListener;

    private ImageView load_view;
    private ImageView search_view;

    private Banner banner;
    /**
     * The reply list replaces this field. The banner click handler indexes into it by page
     * position, so it must keep the same order as the image URLs given to the banner.
     */
    private ArrayList<BannerItem> bannerData;

    /**
     * Each game section pairs a RecyclerView, a BasicListAdapter and a backing list. The list
     * starts empty, and a later reply's list is handed to the adapter through setNewData.
     */
    private RecyclerView mustPlayListView;
    private BasicListAdapter mustPlayAdapter;
    private ArrayList<GameItem> mustPlayData;

    /**
     * Only the first article in this list is ever read, and it has no adapter; it fills two text
     * views directly.
     */
    private ArrayList<ArticleItem> strategyData;

    private RecyclerView newGameListView;
    private BasicListAdapter newGameAdapter;
    private ArrayList<GameItem> newGameData;

    private RecyclerView hotGameListView;
    private BasicListAdapter hotGameAdapter;
    private ArrayList<GameItem> hotGameData;

    private RecyclerView appointListView;
    private BasicListAdapter appointAdapter;
    private ArrayList<GameItem> appointData;

    private RecyclerView classicListView;
    private BasicListAdapter classicAdapter;
    private ArrayList<GameItem> classicData;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Factory that attaches an empty arguments Bundle before returning the fragment.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs a page visit each time the fragment is created, before any view exists. "None"
        // placeholders fill the slots that item taps elsewhere use for list and item details.
        TrackHelper.pageVisit(getActivity(),"HomeFragment","None","onCreate","None","None");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // Order matters here. initData creates the lists that initView passes to the adapters;
        // swapped, the adapters would be built with null in place of those lists.
        initData(rootView);
        initView(rootView);

        return rootView;
    }

    /**
     * Gives each banner and game list a fresh empty ArrayList and wires the search and download
     * icons in the action bar to their activities.
     */
    private void initData(View rootView){
        bannerData = new ArrayList<>();
        mustPlayData = new ArrayList<>();
        newGameData = new ArrayList<>();
        hotGameData = new ArrayList<>();
        appointData = new ArrayList<>();
        classicData = new ArrayList<>();

//        *******************************
//        * 首页按钮 *
//        *******************************
        search_view = (ImageView) rootView.findViewById(R.id.home_action_bar_search);
        search_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
        load_view = (ImageView) rootView.findViewById(R.id.home_action_bar_download);
        load_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DownloadManageActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Builds one Retrofit client each time the view is created and uses it for every request
     * below. Retrofit on Android delivers callbacks on the main thread, and this method also runs
     * there. So no callback can run before initView returns and every adapter exists.
     */
    private void initView(View rootView){
        //        *******************************
//        * Retorfit加载网络数据 *
//        *******************************
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseURL)
                .addConverterFactory(GsonConverterFactory.create()).build();

        // GsonConverterFactory maps each JSON reply onto the response class named in the matching
        // Call type.
        RequestService service = retrofit.create(RequestService.class);

        // The casual entrance opens GameCategoryActivity through ItemOnclickHelper. It passes the
        // fixed category key, title and bigCate given here, and the label "casual" for tracking.
        ItemOnclickHelper.setCategoryItemOnclick(rootView.findViewById(R.id.home_entrance_causal_layout),getActivity(),"causal","休闲单机","休闲","HomeFragment","casual");

        //*******************************
        //* 轮换播放图片模块 *
        //*******************************
        this.banner = (Banner)rootView.findViewById(R.id.home_banner);
        banner.setImageLoader(new BannerImageLoader());
        // The banner stays GONE until a non-null banner list arrives, so no empty carousel shows
        // while loading or after a failed request.
        banner.setVisibility(View.GONE);
        // Sizes the banner from the screen width through DeviceHelper before any image is known,
        // so the layout does not jump when the images load.
        DeviceHelper.setHeightWithFullWidth(this.getActivity(),rootView.findViewById(R.id.home_banner),720,300,0);
        Call<BannerListResponse> callBanner = service.getBannerData();
        callBanner.enqueue(new Callback<BannerListResponse>() {
            @Override
            public void onResponse(Call<BannerListResponse> call, Response<BannerListResponse> response) {
                // Retrofit leaves body() null for unsuccessful replies. Sending that case to
                // onFailure with an HttpException gives one failure path. Here that path does
                // nothing, so the banner stays hidden.
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }

                if(response.body().getGameList() != null) {
                    // Image URLs are copied in list order, so banner page i shows bannerData item
                    // i, which the click handler relies on. An empty list gives a banner with no
                    // images, but it is still made visible.
                    bannerData = response.body().getGameList();
                    ArrayList<String> imageArray = new ArrayList<>();
                    for (int i = 0; i < bannerData.size(); i++) {
                        imageArray.add(bannerData.get(i).getBannerUrl());
                    }
                    //设置图片样式
                    banner.setBannerStyle(1);
                    //设置图片网址或地址的集合
                    banner.setImages(imageArray);
                    //设置轮播动画
                    banner.setBannerAnimation(Transformer.DepthPage);
                    //设置自动轮播
                    banner.isAutoPlay(true);
                    //设置轮播时间
                    banner.setDelayTime(3000);
                    //设置指示器位置（当banner模式中有指示器时）
                    banner.setIndicatorGravity(6);
//                    加载完毕后显示图片
                    banner.setVisibility(View.VISIBLE);

                    // Looks up the tapped game in bannerData at click time and records the tap
                    // with TrackHelper. It then opens GameDetailActivity with that game's id and
                    // name.
                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            String gameId = bannerData.get(position).getGameId();
                            String gameName = bannerData.get(position).getGameName();
                            TrackHelper.pageVisit(getActivity(),"HomeFragment","banner","OnItemClick","gameId",gameId);

                            Intent intent = new Intent(getActivity(), GameDetailActivity.class);
                            intent.putExtra("gameId", gameId);
                            intent.putExtra("gameName",gameName);
                            getActivity().startActivity(intent);
                        }
                    });
                    //开始轮播
                    banner.start();
                }
            }
            // Failures are ignored, including the null-body case that is routed here. The banner
            // stays GONE and nothing is logged.
            @Override
            public void onFailure(Call<BannerListResponse> call, Throwable t) {

            }
        });

        //*******************************
        //* 各种跳转入口 *
        //*******************************
        rootView.findViewById(R.id.home_entrance_new_server_layout).setOnClickListener(newServerOnclickListener);
        rootView.findViewById(R.id.home_entrance_gift_event_layout).setOnClickListener(giftEventOnclickListener);

        //攻略文章的跳转按钮
        rootView.findViewById(R.id.home_entrance_articles_layout).setOnClickListener(articlesOnclickListener);

        // Sizes the row of special entrances from the screen width, as is done for the banner.
        DeviceHelper.setHeightWithFullWidth(getActivity(),rootView.findViewById(R.id.home_special_entrance_layout),1440,300,30);

        //自制游戏
        rootView.findViewById(R.id.home_entrance_custom_made).setOnClickListener(customMadeOnclickListener);
        //劲爆大作
        ItemOnclickHelper.setCategoryItemOnclick(rootView.findViewById(R.id.home_entrance_hothothot),getActivity(),"hothothot","劲爆大作","BT","HomeFragment","hothothot");

        //*******************************
        //* 必玩好项目模块 *
        //*******************************
        mustPlayAdapter = new BasicListAdapter(R.layout.item_game_list_vertical,mustPlayData,"normal_vertical",this.getActivity());
        // The must-play section is a vertical list.
        mustPlayListView = (RecyclerView)rootView.findViewById(R.id.home_list_must_play);
        mustPlayListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false));
        mustPlayListView.setAdapter(mustPlayAdapter);
        // ItemOnclickHelper reads the tapped GameItem from the adapter at click time, so taps
        // follow any later setNewData call and need no rewiring.
        ItemOnclickHelper.setBasicListItemOnclick(mustPlayAdapter,getActivity(),"HomeFragment","mustplay");

        Call<GameListResponse> callMustPlay = service.getMustPlayData("3","1");
        callMustPlay.enqueue(new Callback<GameListResponse>() {
            @Override
            public void onResponse(Call<GameListResponse> call, Response<GameListResponse> response) {
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                // Only a non-null list replaces the data. A null list leaves the adapter on what
                // it had, which is the empty list at first.
                if(response.body().getGameList() != null){
                    mustPlayData = response.body().getGameList();
                    mustPlayAdapter.setNewData(mustPlayData);
                }
            }
            @Override
            public void onFailure(Call<GameListResponse> call, Throwable t) {
                Log.v("callMustPlay",t.toString());
            }
        });

        //*******************************
        //* 敬请期待模块 *
        //*******************************
        rootView.findViewById(R.id.home_point_entrance_layout).setOnClickListener(notReadyOnclickListener);
        // The point and invite entrances share notReadyOnclickListener, so both only show a
        // warning dialog and open nothing.
        rootView.findViewById(R.id.home_invite_entrance_layout).setOnClickListener(notReadyOnclickListener);
        DeviceHelper.setHeightWithFullWidth(this.getActivity(), rootView.findViewById(R.id.home_point_invite_entrance_layout), 990, 270, 30);

        //*******************************
        //* 游戏攻略模块 *
        //*******************************
        rootView.findViewById(R.id.home_article_list_more_layout).setOnClickListener(notReadyOnclickListener);
        DeviceHelper.setHeightWithFullWidth(this.getActivity(), rootView.findViewById(R.id.home_article_list_img_view),720,300,20);
        // The title and publish-time views are final so the anonymous callback below can capture
        // them and write to them when the reply arrives.
        final TextView articleTitle = (TextView)rootView.findViewById(R.id.home_article_list_title);
        final TextView publishTime = (TextView)rootView.findViewById(R.id.home_article_list_publish_time);
        Call<ArticleListResponse> callStrategy = service.getArticleData("1","any","1","none");
        callStrategy.enqueue(new Callback<ArticleListResponse>() {
            @Override
            public void onResponse(Call<ArticleListResponse> call, Response<ArticleListResponse> response) {
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                // The field takes the reply's list even when it is null. The text views change
                // only when at least one article came back, and only article 0 is shown; with zero
                // articles they keep their layout text.
                strategyData = response.body().getArticles();
                if (strategyData != null && !strategyData.isEmpty()) {
                    articleTitle.setText(strategyData.get(0).getArticleTitle());
                    publishTime.setText(strategyData.get(0).getPublicDate());
                }
            }

            @Override
            public void onFailure(Call<ArticleListResponse> call, Throwable t) {

            }
        });

        //*******************************
        //* 新包速递模块 *
        //*******************************
        rootView.findViewById(R.id.home_new_game_list_more_layout).setOnClickListener(notReadyOnclickListener);
        // The new-game section uses a horizontal layout and list. Otherwise it is wired like
        // must-play, with its own label for tracking.
        newGameAdapter = new BasicListAdapter(R.layout.item_game_list_horizontal,newGameData,"normal_horizontal",this.getActivity());
        newGameListView = (RecyclerView)rootView.findViewById(R.id.home_list_new_play);
        newGameListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,false));
        newGameListView.setAdapter(newGameAdapter);
        ItemOnclickHelper.setBasicListItemOnclick(newGameAdapter,getActivity(),"HomeFragment","newgame");

        Call<GameListResponse> callNewGame = service.getNewGameData("6","1");
        callNewGame.enqueue(new Callback<GameListResponse>() {
            @Override
            public void onResponse(Call<GameListResponse> call, Response<GameListResponse> response) {
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                // As with must-play, a null list in the reply leaves the adapter untouched.
                if(response.body().getGameList() != null){
                    newGameData = response.body().getGameList();
                    newGameAdapter.setNewData(newGameData);
                }
            }
            @Override
            public void onFailure(Call<GameListResponse> call, Throwable t) {
                Log.v("callNewGame",t.toString());
            }
        });

        //*******************************
        //* 热门推荐模块 *
        //*******************************
        hotGameAdapter = new BasicListAdapter(R.layout.item_game_list_vertical,hotGameData,"normal_vertical",this.getActivity());
        // Hot games use the same vertical row layout and click wiring as must-play.
        hotGameListView = (RecyclerView)rootView.findViewById(R.id.home_list_hot_game);
        hotGameListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false));
        hotGameListView.setAdapter(hotGameAdapter);
        ItemOnclickHelper.setBasicListItemOnclick(hotGameAdapter,getActivity(),"HomeFragment","hotgame");

        Call<GameListResponse> callHotGame = service.getHotGameData("4","1");
        callHotGame.enqueue(new Callback<GameListResponse>() {
            @Override
            public void onResponse(Call<GameListResponse> call, Response<GameListResponse> response) {
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                // Unlike must-play and new-game, setNewData runs even when the reply has no list.
                // hotGameData then still holds its previous list, so the adapter is reset to that;
                // on the first reply this is the empty list from initData.
                if(response.body().getGameList() != null){
                    hotGameData = response.body().getGameList();
                }
                hotGameAdapter.setNewData(hotGameData);
            }
            @Override
            public void onFailure(Call<GameListResponse> call, Throwable t) {
                Log.v("callHotGame",t.toString());
            }
        });

        //*******************************
        //* 预约游戏模块 *
        //*******************************
        rootView.findViewById(R.id.home_appoint_list_more_layout).setOnClickListener(notReadyOnclickListener);
        // Reservation rows use a booking layout and setAppointItemOnclick. That helper opens
        // AppointDetailActivity instead of the game detail page.
        appointAdapter = new BasicListAdapter(R.layout.item_game_list_horizontal_booking,appointData,"appoint_horizontal",this.getActivity());
        appointListView = (RecyclerView)rootView.findViewById(R.id.home_list_booking_play);
        appointListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,false));
        appointListView.setAdapter(appointAdapter);
        ItemOnclickHelper.setAppointItemOnclick(appointAdapter,getActivity(),"HomeFragment","appoint");

        Call<GameListResponse> callAppoint = service.getAppointData("6","1");
        callAppoint.enqueue(new Callback<GameListResponse>() {
            @Override
            public void onResponse(Call<GameListResponse> call, Response<GameListResponse> response) {
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                // Same rule as the hot section: a null list keeps the previous data, but
                // setNewData still runs.
                if(response.body().getGameList() != null){
                    appointData = response.body().getGameList();
                }
                appointAdapter.setNewData(appointData);
            }
            @Override
            public void onFailure(Call<GameListResponse> call, Throwable t) {
                Log.v("callNewGame",t.toString());
            }
        });

        //*******************************
        //* 游戏大全模块 *
        //*******************************
        classicAdapter = new BasicListAdapter(R.layout.item_game_list_vertical,classicData,"normal_vertical",this.getActivity());
        // The classic section is a vertical list wired like must-play.
        classicListView = (RecyclerView)rootView.findViewById(R.id.home_list_classic_game);
        classicListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false));
        classicListView.setAdapter(classicAdapter);
        ItemOnclickHelper.setBasicListItemOnclick(classicAdapter,getActivity(),"HomeFragment","classic");

        Call<GameListResponse> callClassic = service.getClassicData("4","1");
        callClassic.enqueue(new Callback<GameListResponse>() {
            @Override
            public void onResponse(Call<GameListResponse> call, Response<GameListResponse> response) {
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                // A null list is skipped, and failures below are ignored, so this section stays
                // empty on any error.
                if(response.body().getGameList() != null){
                    classicData = response.body().getGameList();
                    classicAdapter.setNewData(classicData);
                }
            }
            @Override
            public void onFailure(Call<GameListResponse> call, Throwable t) {

            }
        });

    }

    /**
     * The click listeners are instance fields, so they already exist when initView attaches them.
     * Each one takes its Context from the clicked view rather than from the fragment.
     */
    View.OnClickListener customMadeOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(view.getContext(), CustomMadeActivity.class);
            view.getContext().startActivity(intent);
        }
    };

    View.OnClickListener newServerOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(view.getContext(), NewServerActivity.class);
            view.getContext().startActivity(intent);
        }
    };

    View.OnClickListener giftEventOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(view.getContext(), GiftEventActivity.class);
            view.getContext().startActivity(intent);
        }
    };

    View.OnClickListener articlesOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(view.getContext(), ArticlesActivity.class);
            view.getContext().startActivity(intent);
        }
    };

    /**
     * Shared by the point and invite entrances and by several "more" links. It only shows a
     * warning dialog and starts no activity.
     */
    View.OnClickListener notReadyOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            new SweetAlertDialog(view.getContext(),SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("新锤锤加速打造中")
                    .setContentText("被小姐姐捏爆了 哀怨...")
                    .setConfirmText("呵呵")
                    .show();
        }
    };

    /**
     * Forwards the Uri only when a listener is set. With no listener the call does nothing.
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
        // Dropping the reference means the fragment holds no link to a detached host, and
        // onButtonPressed does nothing after detaching.
        mListener = null;
    }

    /**
     * Contract for a host that wants the Uris passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
