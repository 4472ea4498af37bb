/*
 * Shows one game's detail screen: onCreate reads the game id and name from the launching intent,
 * registers with EventBus, then runs initData before initView. initData creates an empty
 * GameDetailItem and the share dialog, then starts two Retrofit requests: one for the game's
 * detail and one for suggested games. initView builds the toolbar and the horizontal screenshot
 * list from that empty item. When the detail response arrives, its callback swaps in the real
 * item, passes its screenshots to the adapter, and fills the texts, rating bars and star rows.
 * Share events from the bus close the dialog, and results from the Tencent SDK are forwarded in
 * onActivityResult.
 */
package com.talreria.leishen.platform;

import android.app.Activity;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GameDetailActivity extends AppCompatActivity  {
    /**
     * Base address that the requests built in initData resolve against; Retrofit requires a base
     * URL to end with a slash.
     */
    private String baseURL = "https://games.example/rest/android/";
    /**
     * Both alias this, so the anonymous listeners and callbacks below can pass the activity
     * without qualifying it.
     */
    private Activity activity = this;
    private Context context = this;
    private String gameId;
    private String toolbarTitle;
    /**
     * Starts as the empty item from initData and is replaced by the server's item when the detail
     * response has one; the download button reads this field at click time, so it uses whichever
     * item is current then.
     */
    private GameDetailItem gameDetailData;
    /**
     * Holds the suggested games once their response arrives; only indices 0 to 7 are ever shown.
     */
    private ArrayList<GameItem> guessFavorData;
    private GameDetailAdapter imgRecycleAdapter;
    private RecyclerView imgRecycleView;
    /**
     * Created in initData before initView hands it to the toolbar, and given the loaded detail
     * item later in the detail callback.
     */
    private ShareLinkDialog shareLinkDialog;
    ImageView game_detail_imageview;
    int h;
    float scaleWidth;
    float scaleHeight;
    boolean num = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_detail);

        Intent intent = getIntent();
        gameId = intent.getStringExtra("gameId");
        TrackHelper.pageVisit(this,"GameDetailActivity","None","onCreate","gameId",gameId);
        toolbarTitle = intent.getStringExtra("gameName");
        // Registered here and unregistered in onDestroy, so onShareEvent only receives events
        // while this activity exists.
        EventBus.getDefault().register(this);

        // initData must run first because it creates gameDetailData and shareLinkDialog, which
        // initView reads. The responses it requests use imgRecycleAdapter, which is set in
        // initView. Retrofit on Android delivers callbacks on the main thread, so they run after
        // onCreate returns, when the adapter exists.
        initData();
        initView();
    }
    
    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.game_detail_toolbar);
        ToolbarHelper.setGameShare(toolbar,this,toolbarTitle,gameId,shareLinkDialog);


        // At this point gameDetailData is still the empty item, whose screenshot list is null, so
        // the gallery starts empty until the detail callback calls setNewData.
        this.imgRecycleAdapter = new GameDetailAdapter(R.layout.game_detail_img_horizontal,gameDetailData.getScreenShots(),this);
        imgRecycleView = findViewById(R.id.game_detail_img_recycle);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext(),LinearLayoutManager.HORIZONTAL,false);
        imgRecycleView.setLayoutManager(linearLayoutManager);
        imgRecycleView.setAdapter(imgRecycleAdapter);

    }

    private void initData() {
        gameDetailData = new GameDetailItem();
        guessFavorData = new ArrayList<GameItem>();
        this.shareLinkDialog = new ShareLinkDialog(this,"game",gameId);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseURL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestService service = retrofit.create(RequestService.class);
        Call<GameDetailResponse> callGameDetail = service.getGameDetailData(gameId);
        callGameDetail.enqueue(new Callback<GameDetailResponse>() {
            @Override
                public void onResponse(Call<GameDetailResponse> call, Response<GameDetailResponse> response) {
                    // When Retrofit leaves the body null, for example on a non-2xx status, the
                    // response is wrapped in an HttpException and routed to onFailure, which only
                    // logs it.
                    if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                    // If the body has no detail object, gameDetailData stays the empty item from
                    // initData and the views below are filled from its fields.
                    if(response.body().getGameDetail() != null) {
                        gameDetailData = response.body().getGameDetail();
                        imgRecycleAdapter.setNewData(gameDetailData.getScreenShots());
                    }

                    // The share dialog receives the game's item only once the detail has loaded.
                    shareLinkDialog.setGameDetailItem(gameDetailData);
                    ImageView logoView = (ImageView)  findViewById(R.id.game_detail_logo);
                    Picasso.get().load(gameDetailData.getLogoUrl()).into(logoView);
                    TextView game_detail_game_name = (TextView) findViewById(R.id.game_detail_game_name);
                    game_detail_game_name.setText(gameDetailData.getGameName());
                    TextView game_detail_game_type = (TextView) findViewById(R.id.game_detail_game_type);
                    game_detail_game_type.setText(gameDetailData.getGameType());
                    TextView game_detail_game_pkg_size = (TextView) findViewById(R.id.game_detail_game_pkg_size);
                    game_detail_game_pkg_size.setText(gameDetailData.getPkgSize());
                    TextView game_detail_description_txt = findViewById(R.id.game_detail_description_txt);
                    game_detail_description_txt.setText(gameDetailData.getDescription());

                    Button game_detail_load_btn = findViewById(R.id.game_detail_load_btn);
                    game_detail_load_btn.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            // The handler reads gameDetailData when tapped, so the download uses
                            // the item held at that moment.
                            PkgManagement.downloadPkg(gameDetailData.getPkgUrl(),gameDetailData.getGameId(),gameDetailData.getGameName(),gameDetailData.getLogoUrl(),context);
                        }
                    });

                    TextView game_detail_score_txt = (TextView) findViewById(R.id.game_detail_score_txt);
                    game_detail_score_txt.setText(gameDetailData.getScore());

                    // scoreList is indexed by star count minus one: index 4 drives the five-star
                    // bar and index 0 the one-star bar, so it needs at least five entries.
                    ProgressBar five_star_bar = (ProgressBar) findViewById(R.id.progressBar_five);
                    five_star_bar.setProgress(gameDetailData.getScoreList().get(4));
                    ProgressBar four_star_bar = (ProgressBar) findViewById(R.id.progressBar_four);
                    four_star_bar.setProgress(gameDetailData.getScoreList().get(3));
                    ProgressBar three_star_bar = (ProgressBar) findViewById(R.id.progressBar_three);
                    three_star_bar.setProgress(gameDetailData.getScoreList().get(2));
                    ProgressBar two_star_bar = (ProgressBar) findViewById(R.id.progressBar_two);
                    two_star_bar.setProgress(gameDetailData.getScoreList().get(1));
                    ProgressBar one_star_bar = (ProgressBar) findViewById(R.id.progressBar_one);
                    one_star_bar.setProgress(gameDetailData.getScoreList().get(0));
                    LinearLayout star_img_layout = (LinearLayout) findViewById(R.id.star_img_layout);
                    LinearLayout small_star_img_layout = (LinearLayout) findViewById(R.id.small_star_img_layout);
                    // Score rounded down to whole stars; the rest of the five are shown gray
                    int full_star = (int) Math.floor(Float.parseFloat(gameDetailData.getScore()));
                    // Example: a score of "3.7" floors to 3 full stars and leaves 2 gray ones, for
                    // five in total.
                    int empty_star = (5 - full_star);

                    // Each pass adds one 55-pixel star to the large row and one 30-pixel star to
                    // the small row, so both rows gain the same number of stars.
                    while (full_star > 0) {
                        ImageView im = new ImageView(context);
                        im.setLayoutParams(new LinearLayout.LayoutParams(55, 55));
                        im.setImageResource(R.drawable.star_big);
                        star_img_layout.addView(im);

                        ImageView small_im = new ImageView(context);
                        small_im.setLayoutParams(new LinearLayout.LayoutParams(30, 30));
                        small_im.setImageResource(R.drawable.star);
                        small_star_img_layout.addView(small_im);

                        full_star--;
                    }

                    // Pads both rows with gray stars up to five; a score of 5 or more gives zero
                    // or fewer empty stars, so this loop is skipped.
                    while (empty_star > 0) {
                        ImageView im = new ImageView(context);
                        im.setLayoutParams(new LinearLayout.LayoutParams(55, 55));
                        im.setImageResource(R.drawable.star_big_gray);
                        star_img_layout.addView(im);

                        ImageView small_im = new ImageView(context);
                        small_im.setLayoutParams(new LinearLayout.LayoutParams(30, 30));
                        small_im.setImageResource(R.drawable.star_gray);
                        small_star_img_layout.addView(small_im);

                        empty_star--;
                    }
                }

            @Override
            public void onFailure(Call<GameDetailResponse> call, Throwable t){
                // Logs both network errors and the empty-body case passed in from onResponse.
                Log.v("callGameDetail",t.toString());
            }
        });
        // Fills eight fixed slots from indices 0 to 7. A list with fewer than eight games fills the
        // first slots and leaves the later ones at their layout defaults.
        final Call<GameListResponse> callGuessFavor = service.getGuessData("8","1");
        callGuessFavor.enqueue(new Callback<GameListResponse>() {
            @Override
            public void onResponse(Call<GameListResponse> call, Response<GameListResponse> response) {
                // An empty body goes to onFailure below, which ignores it.
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                if(response.body().getGameList() != null) {
                    guessFavorData = response.body().getGameList();

                    // The logo and title of each slot get a click handler for the same game, so
                    // either view triggers the same action.
                    try {
                        ImageView img1 = (ImageView) findViewById(R.id.search_game_logo1);
                        Picasso.get().load(guessFavorData.get(0).getLogoUrl()).into(img1);
                        ItemOnclickHelper.setGuessFavorOnclick(img1, activity, "GameDetailActivity",guessFavorData.get(0),"guessFavor");
                        TextView title1 = findViewById(R.id.search_game_title1);
                        title1.setText(guessFavorData.get(0).getGameName());
                        ItemOnclickHelper.setGuessFavorOnclick(title1, activity, "GameDetailActivity",guessFavorData.get(0),"guessFavor");
                        ImageView img2 = (ImageView) findViewById(R.id.search_game_logo2);
                        Picasso.get().load(guessFavorData.get(1).getLogoUrl()).into(img2);
                        ItemOnclickHelper.setGuessFavorOnclick(img2, activity, "GameDetailActivity",guessFavorData.get(1),"guessFavor");
                        TextView title2 = findViewById(R.id.search_game_title2);
                        title2.setText(guessFavorData.get(1).getGameName());
                        ItemOnclickHelper.setGuessFavorOnclick(title2, activity, "GameDetailActivity",guessFavorData.get(1),"guessFavor");

                        ImageView img3 = (ImageView) findViewById(R.id.search_game_logo3);
                        Picasso.get().load(guessFavorData.get(2).getLogoUrl()).into(img3);
                        ItemOnclickHelper.setGuessFavorOnclick(img3, activity, "GameDetailActivity",guessFavorData.get(2),"guessFavor");
                        TextView title3 = findViewById(R.id.search_game_title3);
                        title3.setText(guessFavorData.get(2).getGameName());
                        ItemOnclickHelper.setGuessFavorOnclick(title3, activity, "GameDetailActivity",guessFavorData.get(2),"guessFavor");
                        ImageView img4 = (ImageView) findViewById(R.id.search_game_logo4);
                        Picasso.get().load(guessFavorData.get(3).getLogoUrl()).into(img4);
                        ItemOnclickHelper.setGuessFavorOnclick(img4, activity, "GameDetailActivity",guessFavorData.get(3),"guessFavor");
                        TextView title4 = findViewById(R.id.search_game_title4);
                        title4.setText(guessFavorData.get(3).getGameName());
                        ItemOnclickHelper.setGuessFavorOnclick(title4, activity, "GameDetailActivity",guessFavorData.get(3),"guessFavor");
                        ImageView img5 = (ImageView) findViewById(R.id.search_game_logo5);
                        Picasso.get().load(guessFavorData.get(4).getLogoUrl()).into(img5);
                        ItemOnclickHelper.setGuessFavorOnclick(img5, activity, "GameDetailActivity",guessFavorData.get(4),"guessFavor");
                        TextView title5 = findViewById(R.id.search_game_title5);
                        title5.setText(guessFavorData.get(4).getGameName());
                        ItemOnclickHelper.setGuessFavorOnclick(title5, activity, "GameDetailActivity",guessFavorData.get(4),"guessFavor");
                        ImageView img6 = (ImageView) findViewById(R.id.search_game_logo6);
                        Picasso.get().load(guessFavorData.get(5).getLogoUrl()).into(img6);
                        ItemOnclickHelper.setGuessFavorOnclick(img6, activity, "GameDetailActivity",guessFavorData.get(5),"guessFavor");
                        TextView title6 = findViewById(R.id.search_game_title6);
                        title6.setText(guessFavorData.get(5).getGameName());
                        ItemOnclickHelper.setGuessFavorOnclick(title6, activity, "GameDetailActivity",guessFavorData.get(5),"guessFavor");
                        ImageView img7 = (ImageView) findViewById(R.id.search_game_logo7);
                        Picasso.get().load(guessFavorData.get(6).getLogoUrl()).into(img7);
                        ItemOnclickHelper.setGuessFavorOnclick(img7, activity, "GameDetailActivity",guessFavorData.get(6),"guessFavor");
                        TextView title7 = findViewById(R.id.search_game_title7);
                        title7.setText(guessFavorData.get(6).getGameName());
                        ItemOnclickHelper.setGuessFavorOnclick(title7, activity, "GameDetailActivity",guessFavorData.get(6),"guessFavor");
                        ImageView img8 = (ImageView) findViewById(R.id.search_game_logo8);
                        Picasso.get().load(guessFavorData.get(7).getLogoUrl()).into(img8);
                        ItemOnclickHelper.setGuessFavorOnclick(img8, activity, "GameDetailActivity",guessFavorData.get(7),"guessFavor");
                        TextView title8 = findViewById(R.id.search_game_title8);
                        title8.setText(guessFavorData.get(7).getGameName());
                        ItemOnclickHelper.setGuessFavorOnclick(title8, activity, "GameDetailActivity",guessFavorData.get(7),"guessFavor");
                    } catch (IndexOutOfBoundsException e) {
                        // Fewer than eight games: the later slots keep their layout defaults.
                    }
                }
            }

            // Failures and empty bodies are dropped silently, and the eight slots then keep their
            // layout defaults.
            @Override
            public void onFailure(Call<GameListResponse> call, Throwable t) {

            }
        });

    }

    /**
     * Runs on the main thread whatever thread posted the event, which dismissing the dialog needs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareEvent(ShareEvent event) {
        Log.v("onShareEvent","got from game detail");
        // Only events tagged with this screen's name are handled; events from other screens leave
        // this dialog open and skip the status update.
        if(!event.getSharePos().equals("GameDetailActivity")){
            return;
        }
        ShareHelper.updateShareStatusWithPoints(this);
        this.shareLinkDialog.dismiss();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the bus would keep a reference to
        // the destroyed activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Hands the result to the Tencent SDK so a flow it started from this activity can finish;
        // the listener ignores every outcome.
        Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
            @Override
            public void onComplete(Object o) {
            }

            @Override
            public void onError(UiError uiError) {
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
