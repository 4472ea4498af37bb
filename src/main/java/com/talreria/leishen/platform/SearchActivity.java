/*
 * Runs the game search screen, which has two lists: a horizontal hot-search list filled from
 * getPeopleSearchData with paging, and a vertical result list filled from getKeywordSearchData
 * when the search button is pressed. onCreate inflates the layout. initData then sends the first
 * hot-search request, which also fills six name labels from the first six entries. initView then
 * wires the back button, the result list and the search box. gameLens and pageNum are shared with
 * the load-more listener: each load-more asks for the next page, and a failed request rolls the
 * page back. A keyword response hides the hot-search section and shows the results.
 */
package com.talreria.leishen.platform;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SearchActivity extends AppCompatActivity implements SearchView.OnQueryTextListener{

    //服务端地址
    private String baseURL = "http://platform.example/rest/android/";

    /**
     * searchGameData is replaced by the server list on the first hot response, so the six labels
     * read from the same list the adapter was given; searchKeywordData is replaced the same way
     * for keyword results.
     */
    private ArrayList<GameItem> searchGameData, searchKeywordData;
    //RecycleView 列表，热门搜索数据是上方的搜索结果。
    private RecyclerView result_list, all_search_list;
    /**
     * allSearchAdapter drives the horizontal hot list and owns load-more; searchAdapter drives the
     * vertical keyword result list.
     */
    private BasicListAdapter searchAdapter, allSearchAdapter;
    //初始化一些页面元素
    private ImageView back_btn;
    private SearchView searchView;
    private Button search_btn;
    /**
     * Kept so the anonymous callbacks can pass this Activity to ItemOnclickHelper, where this
     * would mean the callback object.
     */
    private Activity activity = this;
    //用于全部搜索列表记录当前浏览了多少数据
    private  int gameLens, pageNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TrackHelper.pageVisit(this, "SearchActivity","None", "onCreate", "None", "None");
        setContentView(R.layout.search);
        // initData looks up views, so it must follow setContentView.
        initData();
        initView();
        // The first hot request passes "14" and "1" as literals, so these values are only read by
        // the load-more listener, which therefore asks for page 2 first.
        gameLens = 14;
        pageNum = 1;
    }

    //用于初始化热门搜索数据
    private void initData(){
        //初始化热门搜索列表，发起网络请求更新。
        searchGameData = new ArrayList<GameItem>();
        allSearchAdapter = new BasicListAdapter(R.layout.item_all_search_layout, searchGameData, "search_vertical", this);
        all_search_list = findViewById(R.id.all_search_recycleview);
        all_search_list.setAdapter(allSearchAdapter);
        all_search_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The label "SearchActivuty" is passed exactly as written here and for the result list.
        ItemOnclickHelper.setBasicListItemOnclick(allSearchAdapter, this, "SearchActivuty", "allSearchRecycleView");

        //get热门数据
        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseURL).addConverterFactory(GsonConverterFactory.create()).build();
        // A new Retrofit instance with the same baseURL and Gson converter is built here and again
        // in each listener.
        RequestService requestService = retrofit.create(RequestService.class);

        //创建一个Call请求对象，这个对象发起请求告诉后台是热词
        Call<GameListResponse> call = requestService.getPeopleSearchData("14", "1");
        call.enqueue(new Callback<GameListResponse>() {
            @Override
            public void onResponse(Call<GameListResponse> call, Response<GameListResponse> response) {
                // A null body is routed to onFailure as an HttpException; this onFailure is empty,
                // so the hot list stays empty and the labels are left as they are.
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                GameListResponse gameData = response.body();
                // If the list is null, searchGameData stays the empty list, and the first get(0)
                // below throws into the catch, so no label is set.
                if (gameData.getGameList()!= null) {
                    searchGameData = gameData.getGameList();
                    allSearchAdapter.setNewData(searchGameData);
                }
                //以下用于定义按照热门搜索分配设置
                try {
                    // Labels 1 to 6 take entries 0 to 5 in order, each with a click handler for
                    // its own GameItem. For a list of 4, labels 1 to 4 are filled, then get(4)
                    // throws and labels 5 and 6 are left alone.
                    TextView game1 = findViewById(R.id.search_game_name1);
                    game1.setText(searchGameData.get(0).getGameName());
                    ItemOnclickHelper.setGuessFavorOnclick(game1, activity, "SearchActivity", searchGameData.get(0),"allSearch");

                    TextView game2 = findViewById(R.id.search_game_name2);
                    game2.setText(searchGameData.get(1).getGameName());
                    ItemOnclickHelper.setGuessFavorOnclick(game2, activity, "SearchActivity", searchGameData.get(1),"allSearch");

                    TextView game3 = findViewById(R.id.search_game_name3);
                    game3.setText(searchGameData.get(2).getGameName());
                    ItemOnclickHelper.setGuessFavorOnclick(game3, activity, "SearchActivity", searchGameData.get(2),"allSearch");

                    TextView game4 = findViewById(R.id.search_game_name4);
                    game4.setText(searchGameData.get(3).getGameName());
                    ItemOnclickHelper.setGuessFavorOnclick(game4, activity, "SearchActivity", searchGameData.get(3),"allSearch");

                    TextView game5 = findViewById(R.id.search_game_name5);
                    game5.setText(searchGameData.get(4).getGameName());
                    ItemOnclickHelper.setGuessFavorOnclick(game5, activity, "SearchActivity", searchGameData.get(4),"allSearch");

                    TextView game6 = findViewById(R.id.search_game_name6);
                    game6.setText(searchGameData.get(5).getGameName());
                    ItemOnclickHelper.setGuessFavorOnclick(game6, activity, "SearchActivity", searchGameData.get(5),"allSearch");
                } catch (IndexOutOfBoundsException e) {
                    // Fewer than six hot games: the later names keep their layout defaults.
                }
            }

            @Override
            public void onFailure(Call<GameListResponse> call, Throwable t) {

            }
        });

        //下拉上滑，加载更多数据
        allSearchAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                //从服务端拉取下一页的游戏，并添加进列表
                pageNum += 1;
                Retrofit retrofit = new Retrofit.Builder().baseUrl(baseURL).addConverterFactory(GsonConverterFactory.create()).build();
                RequestService requestService = retrofit.create(RequestService.class);
                // ""+ turns the int counters into the String query values; the first call sends
                // gameLens "14" and pageNum "2".
                Call<GameListResponse> call = requestService.getPeopleSearchData(""+gameLens,""+pageNum);
                call.enqueue(new Callback<GameListResponse>() {
                    @Override
                    public void onResponse(Call<GameListResponse> call, Response<GameListResponse> response) {
                        // A null body goes to onFailure, which undoes the page increment.
                        if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                        GameListResponse gameData = response.body();
                        //当游戏列表为空，这时候直接加载完毕
                        if (gameData.getGameList()== null) {
                            // Only a null list ends paging. An empty but non-null list goes
                            // through addData and loadMoreComplete, so loading can be asked for
                            // again.
                            allSearchAdapter.loadMoreEnd();
                        } else {
                            allSearchAdapter.addData(gameData.getGameList());
                            allSearchAdapter.loadMoreComplete();
                        }
                    }
                    @Override
                    public void onFailure(Call<GameListResponse> call, Throwable t) {
                        // Rolls back the increment so a retry asks for the same page: if page 3
                        // fails, pageNum returns to 2 and the next load-more requests 3 again.
                        pageNum -= 1;
                        allSearchAdapter.loadMoreFail();
                    }
                });
            }
        });
    }

    //用于初始化搜索数据
    private void initView(){

        //绑定返回按钮
        back_btn = findViewById(R.id.search_page_back_btn);
        // v.getContext() is this activity, so finish closes the search screen.
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) v.getContext()).finish();
            }
        });

        //初始化搜索结果列表
        searchKeywordData = new ArrayList<GameItem>();
        // Results use the "text_vertical" style in a vertical list, unlike the horizontal
        // "search_vertical" hot list.
        searchAdapter = new BasicListAdapter(R.layout.search_result_list, searchKeywordData, "text_vertical", this);
        result_list = findViewById(R.id.result_list_view);
        result_list.setAdapter(searchAdapter);
        result_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ItemOnclickHelper.setBasicListItemOnclick(searchAdapter, this, "SearchActivuty", "searchView");


        searchView = findViewById(R.id.searchbar_view);
        search_btn = findViewById(R.id.search_btn);
        // The keyword request is sent from this button; the SearchView's own submit only shows a
        // toast.
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query text is sent as it stands, including when it is empty.
                String keyword = searchView.getQuery().toString();
                Log.v("search","keyword is " + keyword);
                Retrofit retrofit = new Retrofit.Builder().baseUrl(baseURL).addConverterFactory(GsonConverterFactory.create()).build();
                RequestService requestService = retrofit.create(RequestService.class);

                //创建一个Call请求对象，这个对象按关键词发起搜索请求到服务端
                Call<KeywordSearchResponse> call = requestService.getKeywordSearchData(keyword);
                call.enqueue(new Callback<KeywordSearchResponse>() {
                    @Override
                    public void onResponse(Call<KeywordSearchResponse> call, Response<KeywordSearchResponse> response) {
                        // On a null body the empty onFailure runs, and the hot section stays
                        // visible.
                        if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                        KeywordSearchResponse searchData = response.body();
                        //搜索结果展示
                        result_list.setVisibility(View.VISIBLE);

                        //隐藏上表
                        LinearLayout all_search_label = findViewById(R.id.all_search_label);
                        // The hot label and layout are hidden on any non-null response, even one
                        // with no game list.
                        all_search_label.setVisibility(View.GONE);
                        LinearLayout layout = findViewById(R.id.all_search_layout);
                        layout.setVisibility(View.GONE);

                        // If the list is null, the result list is shown but keeps its earlier
                        // results, or stays empty on the first search.
                        if (searchData.getGameList()!= null) {
                            searchKeywordData = searchData.getGameList();
                            searchAdapter.setNewData(searchKeywordData);
                        }
                    }

                    @Override
                    public void onFailure(Call<KeywordSearchResponse> call, Throwable t) {

                    }
                });
            }
        });

        // 使搜索图标在搜索按钮之内
        searchView.setIconifiedByDefault(false);
        //提交按钮
        searchView.setSubmitButtonEnabled(true);
        // With this listener, text changes are ignored and a submit only shows a toast.
        searchView.setOnQueryTextListener(this);
        //设置默认提示语
        searchView.setQueryHint("请输入游戏名");




    }

    // 当搜索框内容改变时回调
    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning true marks the change as handled, and no filtering is done.
        return true;
    }

    //当点击搜索按钮时触发该方法
    @Override
    public boolean onQueryTextSubmit(String query) {
        // No request is made here. Returning true tells the SearchView the submit was handled, so
        // it takes no default action.
        Toast.makeText(this,"您输入的内容: " + query,Toast.LENGTH_SHORT).show();
        return true;

    }

}
