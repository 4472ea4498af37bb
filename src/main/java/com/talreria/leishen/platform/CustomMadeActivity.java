/*
 * Shows the user's own game list. A vertical RecyclerView is backed by BasicListAdapter in the
 * "custom_made_vertical" style and starts with an empty list. Games are then fetched
 * asynchronously through a Retrofit RequestService. When the response arrives, the adapter's data
 * is replaced with the returned list; a missing body is sent to onFailure, which only logs. Item
 * clicks are wired through ItemOnclickHelper with this activity's name.
 */
package com.talreria.leishen.platform;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CustomMadeActivity extends AppCompatActivity {
    private BasicListAdapter customMadeAdapter;
    private ArrayList<GameItem> gameData;
    private RecyclerView customMadeView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_made);
        initView();
    }

    private void initView() {
        // The adapter starts on this empty list so the screen can render before the network call
        // returns.
        gameData = new ArrayList<GameItem>();
        //顶部自定义toolbar设置
        Toolbar custom_made_toolbar = (Toolbar) findViewById(R.id.custom_made_toolbar);
        ToolbarHelper.setSearchDownload(custom_made_toolbar,this,"我的专属游戏");

        // The layout resource and style string must agree, since convert looks up ids that belong
        // to item_custom_made.
        customMadeAdapter = new BasicListAdapter(R.layout.item_custom_made, gameData,
                "custom_made_vertical", this);
        customMadeView = (RecyclerView) findViewById(R.id.custom_made_list_view);
        customMadeView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        customMadeView.setAdapter(customMadeAdapter);

        //列表项点击事件绑定
        ItemOnclickHelper.setBasicListItemOnclick(customMadeAdapter,this,
                "CustomMadeActivity","customMade");
        //列表内容获取
        final String url = "https://games-api.example/rest/android/";

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RequestService service = retrofit.create(RequestService.class);
        // Both string arguments go to getNewGameData as given; their meaning is set by
        // RequestService.
        Call<GameListResponse> call = service.getNewGameData("6", "1");

        //游戏列表返回
        call.enqueue(new Callback<GameListResponse>() {
            // Retrofit on Android delivers callbacks on the main thread, so the adapter can be
            // updated here directly.
            @Override
            public void onResponse(Call<GameListResponse> call,
                                   Response<GameListResponse> response) {
                // A null body, as happens for a non-2xx status, is treated as a failure by
                // wrapping the response in an HttpException.
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                gameData = response.body().getGameList();
                customMadeAdapter.setNewData(gameData);
            }
            @Override
            public void onFailure(Call<GameListResponse> call, Throwable t) {
                //失败时的操作
                Log.v("call", t.toString());
            }
        });

    }
}
