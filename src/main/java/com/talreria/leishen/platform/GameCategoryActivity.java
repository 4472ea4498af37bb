/*
 * Lists the games of one category as a vertical, paged list. The title and the big-category value
 * come from the launching intent, and onCreate stores them before building the empty list and the
 * view. The first page is fetched with a Retrofit call and replaces the adapter's data. Each later
 * page is fetched when the adapter asks for more, is appended, and sets the load-more footer to
 * complete, ended or failed. pageNum is shared by these callbacks and the failure handler, and it
 * tracks the last page requested.
 */
package com.talreria.leishen.platform;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GameCategoryActivity extends AppCompatActivity {

    private String baseURL = "http://platform-api.example/rest/android/";
    private  ArrayList<GameItem> gameData;

    private String category, categoryTitle,bigCate;

    private BasicListAdapter gameCategoryAdapter;

    /**
     * gameLens is the page size and pageNum the 1-based page number; both are sent to the service
     * as strings.
     */
    private int gameLens,pageNum;

    private RecyclerView categoryView;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_category);
        TrackHelper.pageVisit(this, "GameCategoryActivity","None","onCreate","None","None");
        Intent intent = getIntent();
        category=intent.getStringExtra("category");
        categoryTitle = intent.getStringExtra("categoryTitle");
        bigCate = intent.getStringExtra("bigCate");

        // With ten items per page starting at page one, the first request asks for page 1 and the
        // first load-more asks for page 2.
        gameLens = 10;
        pageNum = 1;

        // initData must run first, because initView builds the adapter on gameData, which would
        // otherwise still be null.
        initData();
        initView();
    }

    private void initData(){
        gameData = new ArrayList<>();
    }

    private void initView() {
        Toolbar toolbar =  findViewById(R.id.game_category_toolbar);

        ToolbarHelper.setSearchDownload(toolbar,this,categoryTitle);

        gameCategoryAdapter = new BasicListAdapter(R.layout.item_more_game,gameData,"category_horizontal",this);

        categoryView = findViewById(R.id.category_game_view);
        categoryView.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));

        categoryView.setAdapter(gameCategoryAdapter);

            // 设置单项点击事件
        ItemOnclickHelper.setBasicListItemOnclick(gameCategoryAdapter,this,"GameCategoryActivity","CategoryGame");

        // The Gson converter turns the JSON reply into a GameListResponse.
        Retrofit categoryRetrofit = new Retrofit.Builder()
                .baseUrl(baseURL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestService service = categoryRetrofit.create(RequestService.class);

        Call<GameListResponse> call = service.getCategorydata(gameLens+"",pageNum+"",bigCate);

        call.enqueue(new Callback<GameListResponse>() {
            @Override
            public void onResponse(Call<GameListResponse> call, Response<GameListResponse> response) {
                // A missing body, such as on an error status, is passed to onFailure with an
                // HttpException built from the response, so it is only logged.
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }

                // When the list is null, the adapter stays empty; otherwise the list replaces both
                // the field and the adapter's data.
                if(  response.body().getGameList() != null){
                    gameData = response.body().getGameList();
                    gameCategoryAdapter.setNewData(gameData);
                }


            }

            @Override
            public void onFailure(Call<GameListResponse> call, Throwable t) {
                // The first page is not retried, so after a failure the list stays empty.
                Log.v("call",t.toString());
            }

        });


        // 设定加载更多数据的监听
        gameCategoryAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                // The page is advanced before the request is sent, so the first load-more asks for
                // page 2.
                pageNum++;

                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(baseURL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                RequestService service = retrofit.create(RequestService.class);

                Call<GameListResponse> call = service.getCategorydata(gameLens+"",pageNum+"",bigCate);

                call.enqueue(new Callback<GameListResponse>() {
                    @Override
                    public void onResponse(Call<GameListResponse> call, Response<GameListResponse> response) {
                        // A missing body goes through the onFailure below, which rolls pageNum
                        // back and marks the footer failed.
                        if (response.body() == null) { onFailure(call, new HttpException(response)); return; }

                        // Only a null list ends paging; an empty but non-null list is appended as
                        // nothing and marked complete, so another load-more can still be asked
                        // for.
                        if(  response.body().getGameList() == null){
                            gameCategoryAdapter.loadMoreEnd();

                        }else{
                            gameCategoryAdapter.addData(response.body().getGameList());
                            gameCategoryAdapter.loadMoreComplete();

                        }

                    }

                    @Override
                    public void onFailure(Call<GameListResponse> call, Throwable t) {
                        // Switches the footer to its failed state; the page is asked for again.
                        pageNum--;
                        gameCategoryAdapter.loadMoreFail();
                    }

                });
            }
        });
    }

}
