/*
 * Shows one game's detail page, chosen by the gameId extra, and lets the user open an appointment
 * dialog. onCreate reads the extras and logs a page visit before initView runs. initView builds
 * the share toolbar, a horizontal screenshot list bound to an empty GameDetailItem, and an
 * asynchronous detail request. When the reply arrives, it replaces gameDetailData, pushes the new
 * screenshots into the adapter, and fills in the logo, the text views and the score stars.
 */
package com.talreria.leishen.platform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppointDetailActivity extends AppCompatActivity {

    private String baseURL = "http://platform.example/rest/android/";

    private ShareLinkDialog shareLinkDialog;

    private String gameId;
    private String toolbarTitle;

    private GameDetailItem gameDetailData;
    private ArrayList<GameItem> guessFavorData;

    private GameDetailAdapter imgRecycleAdapter;

    private RecyclerView imgRecycleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_detail);
        Intent intent = getIntent();
        // Read before initView because the share dialog, the toolbar and the detail request all
        // use gameId.
        gameId = intent.getStringExtra("gameId");
        toolbarTitle = intent.getStringExtra("gameName");
        TrackHelper.pageVisit(this, "AppointDetailActivity", "None", "onCreate", "gameId", gameId);
        initView();
    }

    private void initView(){
        gameDetailData = new GameDetailItem();
        guessFavorData = new ArrayList<>();

        shareLinkDialog = new ShareLinkDialog(this, "game", gameId);
        Toolbar gameAppointToolbar = (Toolbar) findViewById(R.id.game_appoint_toolbar);
        ToolbarHelper.setGameShare(gameAppointToolbar, this, toolbarTitle, gameId, shareLinkDialog);

        // Captured for the anonymous callback and click listener, where this would refer to the
        // inner object instead of the activity.
        final Context context = this;
        // The adapter starts with the screenshots of the empty item created above and is refilled
        // with setNewData once the request succeeds.
        imgRecycleAdapter = new GameDetailAdapter(R.layout.game_detail_img_horizontal, gameDetailData.getScreenShots(), this);
        imgRecycleView = (RecyclerView) findViewById(R.id.game_appoint_img_recycle);
        imgRecycleView.setLayoutManager(new LinearLayoutManager(getBaseContext(), LinearLayoutManager.HORIZONTAL, false));
        imgRecycleView.setAdapter(imgRecycleAdapter);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseURL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RequestService service = retrofit.create(RequestService.class);
        service.getGameDetailData(gameId)
                .enqueue(new retrofit2.Callback<GameDetailResponse>() {
                    @Override
                    public void onResponse(Call<GameDetailResponse> call, Response<GameDetailResponse> response) {
                        // A missing body is routed to onFailure so it is logged like a transport
                        // error.
                        if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                        // If the detail is absent, the views below are filled from the item
                        // created in initView.
                        if(response.body().getGameDetail() != null){
                            gameDetailData = response.body().getGameDetail();
                            imgRecycleAdapter.setNewData(gameDetailData.getScreenShots());
                        }
                        ImageView detailImg = (ImageView) findViewById(R.id.appoint_game_img);
                        // Picasso loads the logo asynchronously from its URL into the image view.
                        Picasso.get().load(gameDetailData.getLogoUrl()).into(detailImg);
                        TextView gameNameTextView = (TextView) findViewById(R.id.appoint_game_name);
                        gameNameTextView.setText(gameDetailData.getGameName());
                        TextView gameTypeTextView = (TextView) findViewById(R.id.appoint_game_type);
                        gameTypeTextView.setText(gameDetailData.getGameType());
                        TextView gameDescriptionTextView = (TextView) findViewById(R.id.appoint_game_description);
                        gameDescriptionTextView.setText(gameDetailData.getDescription());

                        LinearLayout smallStarLayout = (LinearLayout) findViewById(R.id.small_star_img_layout);
                        float score = Float.parseFloat(gameDetailData.getScore());
                        // One star is added per started point: a score of 3.5 runs with index 3.5,
                        // 2.5, 1.5 and 0.5 and adds four stars, while a score of 0 adds none.
                        for(float index = score; index > 0; index--){
                            ImageView smallScoreImg = new ImageView(context);
                            // Each star is a fixed 30 by 30 pixels.
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(30, 30);
                            smallScoreImg.setLayoutParams(lp);
                            smallScoreImg.setImageResource(R.drawable.star);
                            smallStarLayout.addView(smallScoreImg);
                        }
                    }
                    @Override
                    public void onFailure(Call<GameDetailResponse> call, Throwable t) {
                        // Failures are only logged at verbose level, and the page keeps whatever
                        // it already shows.
                        Log.v("callAppointDetail", t.toString());
                    }
                });

        Button appointBtn = (Button) findViewById(R.id.appoint_game_btn);
        appointBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The one-argument constructor is used here, so the dialog gets no
                // verification-code listener.
                AppointGameDialog myDialog = new AppointGameDialog(context);
                myDialog.show();
            }
        });
    }
}
