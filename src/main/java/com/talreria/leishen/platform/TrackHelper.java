/*
 * Keeps the user's identity and sign-in date in SharedPreferences and reports events to a tracking
 * endpoint. The "user" file holds userId, phoneNum and other profile values, with "None" marking a
 * missing value, and the "signDate" file holds the last sign date. setUserId creates a random UUID
 * on first run and reports an "activate" event. pageVisit copies the stored profile and the
 * manifest channel into a TrackInfoEntity and posts it asynchronously, only logging the outcome.
 */
package com.talreria.leishen.platform;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import java.util.UUID;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TrackHelper {

    //check if first launch
    public static void setUserId(Context context){
        // The literal "None" serves both as the default and as the first-launch marker.
        SharedPreferences userSharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        String userId = userSharedPreferences.getString("userId", "None");
        if(userId.equals("None")){
            userId = getUUID();
            editor.putString("userId", userId);
            // commit writes synchronously, unlike the apply calls used elsewhere in this class.
            editor.commit();
            // The new id travels twice: as userId, read back from preferences, and as idStr with
            // idType "uuid".
            pageVisit(context, "setUserId", "setUserId", "activate", "uuid", userId);
        }
    }

    public static void setPhoneNum(Context context, String phoneNum){
        SharedPreferences userSharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putString("phoneNum", phoneNum);
        // apply writes to disk in the background, but readers of the same preferences see the
        // value at once.
        editor.apply();
    }

    /**
     * Called after a successful sign-in with a date such as "Y/1/5".
     */
    public static void setCurrentDate(Context context, String currentDate){
        SharedPreferences signDate = context.getSharedPreferences("signDate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = signDate.edit();
        editor.putString("signDate", currentDate);
        editor.apply();
    }

    /**
     * The request is enqueued and runs in the background, so this returns before it completes;
     * responses and failures are only logged.
     */
    public static void pageVisit(Context context, String page, String position, String action, String idType, String idStr) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        TrackInfoEntity trackInfoEntity = new TrackInfoEntity();

        // Initial user info
        trackInfoEntity.userId = userSharedPreferences.getString("userId", "None");
        trackInfoEntity.userName = userSharedPreferences.getString("userName", "None");
        trackInfoEntity.phoneNum = userSharedPreferences.getString("phoneNum", "None");
        trackInfoEntity.email = userSharedPreferences.getString("email", "None");

        // Initial app info
        trackInfoEntity.channel = getChannel(context);

        // Initial event info
        trackInfoEntity.page = page;
        trackInfoEntity.position = position;
        trackInfoEntity.action = action;
        trackInfoEntity.idType = idType;
        trackInfoEntity.idStr = idStr;

        // A new client is built on every call, and this one uses https while the sign request uses
        // http.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://platform-host.example/rest/tracking/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestService service = retrofit.create(RequestService.class);
        Call<ResponseBody> call = service.trackPageVisit(trackInfoEntity);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.v("TrackHelper", "page visit track done");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("TrackHelper", "page visit failed -- " + t.toString());
            }
        });

    }

    public static String getUserId(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        return userSharedPreferences.getString("userId", "None");
    }

    public static String getPhoneNum(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        return userSharedPreferences.getString("phoneNum", "None");
    }

    /**
     * Returns "done", not "None", when no sign date has been stored.
     */
    public static String getCurrentDate(Context context) {
        SharedPreferences signDate = context.getSharedPreferences("signDate", Context.MODE_PRIVATE);
        return signDate.getString("signDate", "done");
    }

    private static String getUUID() {
        return UUID.randomUUID().toString();
    }

    //获取设备ID
    private static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Reads the leishen_channel value from the application's manifest meta-data; "fail channel" is
     * returned only when the package lookup throws.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return appInfo.metaData.getString("leishen_channel");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "fail channel";
    }

    /**
     * A fixed value returned as written, not read from the package.
     */
    public static int getVersionCode() {
        return 3;
    }

    public static String getVersionName() {
        return "1.0.2";
    }
}
