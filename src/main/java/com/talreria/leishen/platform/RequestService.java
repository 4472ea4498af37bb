package com.talreria.leishen.platform;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

//all the request API
public interface RequestService {
    //获取最新开服信息
    @GET("newserver?deviceType=Android")
    Call<NewServerListResponse> getNewServerData(@Query("gameLens") String gameLens, @Query("pageNum") String pageNum, @Query("sDay") String sDay, @Query("eDay") String eDay);
    //获取最热游戏信息
    @GET("hotgame?deviceType=Android")
    Call<GameListResponse> getHotGameData(@Query("gameLens") String gameLens, @Query("pageNum") String pageNum);
    //获取最新游戏信息
    @GET("newgame?deviceType=Android")
    Call<GameListResponse> getNewGameData(@Query("gameLens") String gameLens, @Query("pageNum") String pageNum);
    //获取所有文章
    @GET("articles?deviceType=Android")
    Call<ArticleListResponse> getArticleData(@Query("artLens")String artLens, @Query("artType")String artType,@Query("pageNum")String pageNum, @Query("specifyStr") String specifyStr);
    //获取榜单游戏
    @GET("rank?deviceType=Android")
    Call<GameListResponse> getRankData(@Query("gameLens")String gameLens, @Query("pageNum")String pageNum, @Query("bigCate") String bigCate);
    //获取游戏分类数据
    @GET("gamecategory?deviceType=Android")
    Call<GameListResponse> getCategorydata(@Query("gameLens")String gameLens, @Query("pageNum")String pageNum, @Query("bigCate") String bigCate);
    //获取banner信息
    @GET("banner")
    Call<BannerListResponse> getBannerData();
    //获取用户喜欢的游戏
    @GET("userml?deviceType=Android")
    Call<GameListResponse> getUserMLData(@Query("userId") String userId, @Query("phoneNum") String phoneNum, @Query("gameLens")String gameLens, @Query("pageNum")String pageNum);
    //用户签到
    @POST("currentday?deviceType=Android")
    Call<GeneralResponse> userSign(@Body String formData);
    //获取验证码
    @GET("getverifycode?deviceType=Android")
    Call<GeneralResponse> getVerifyCode(@Query("phoneNum") String phoneNum);
    //注册
    @POST("userregist?deviceType=Android")
    Call<GeneralResponse> userRegister(@Body RegisterEntity registerEntity);
    //登录
    @POST("userlogin?deviceType=Android")
    Call<GeneralResponse> userLogin(@Body RegisterEntity registerEntity);
    //获取文章详情
    @GET("articledetail")
    Call<ArticleDetailResponse> getArticleDetailData(@Query("articleId") String articleId);
    //获得该用户所有积分值
    @GET("totalpoints")
    Call<PointsResponse> getTotalPoints(@Query("userId") String userId, @Query("phoneNum") String phoneNum);
    //根据关键词搜索游戏
    @GET("keywordsearch?deviceType=Android")
    Call<KeywordSearchResponse> getKeywordSearchData(@Query("keyword") String keyword);
    //根据热词搜索游戏
    @GET("search?deviceType=Android")
    Call<GameListResponse> getPeopleSearchData(@Query("gameLens")String gameLens, @Query("pageNum")String pageNum);
    //积分记录
    @POST("pointsrecord")
    Call<GeneralResponse> pointsRecord(@Body PointsEntity pointsEntity);
    //获取下载包
    @Streaming
    @GET
    Call<ResponseBody> getPkg(@Url String url);
    //流量分析追踪接口
    @POST("pagevisit")
    Call<ResponseBody> trackPageVisit(@Body TrackInfoEntity trackInfoEntity);
    //获取经典游戏推荐
    @GET("classic?deviceType=Android")
    Call<GameListResponse> getClassicData(@Query("gameLens")String gameLens, @Query("pageNum")String pageNum);
    //获取新鲜游戏推荐
    @GET("fresh?deviceType=Android")
    Call<GameListResponse> getFreshData(@Query("gameLens")String gameLens, @Query("pageNum")String pageNum);
    //获取游戏详情
    @GET("gamedetail?deviceType=Android")
    Call<GameDetailResponse> getGameDetailData(@Query("gameId") String gameId);
    //获取预约列表
    @GET("appoint?deviceType=Android")
    Call<GameListResponse> getAppointData(@Query("gameLens")String gameLens, @Query("pageNum")String pageNum);
    //获取活动列表
    @GET("event?deviceType=Android")
    Call<EventListResponse> getEventListData(@Query("eventLens")String eventLens, @Query("pageNum")String pageNum);
    //获取必玩游戏推荐
    @GET("mustplay?deviceType=Android")
    Call<GameListResponse> getMustPlayData(@Query("gameLens")String gameLens, @Query("pageNum")String pageNum);
    //获取可兑换积分列表
    @GET("exchange")
    Call<ExchangeListResponse> getExchangeList();
    //获取礼包列表
    @GET("gift?deviceType=Android")
    Call<GiftListResponse> getGiftListData(@Query("giftLens")String giftLens, @Query("pageNum")String pageNum);
    //获取猜你喜欢列表
    @GET("guess?deviceType=Android")
    Call<GameListResponse> getGuessData(@Query("gameLens")String gameLens, @Query("pageNum")String pageNum);
}
