/*
 * Keeps a running points total in the "user" SharedPreferences under "totalPoints", where the
 * default -1 means nothing is stored. Reads turn that into 0, and updates add a signed delta to
 * it. sendPointsRecord posts a PointsEntity built from the same preferences and ignores the reply.
 * The local total and the server record are never tied together here, so a caller that wants both
 * must call both.
 */
package com.talreria.leishen.platform;

import android.content.Context;
import android.content.SharedPreferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PointsHelper {

    public static int getTotalPoints(Context context) {

        // Read current total points

        SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);

        int totalPoints = sharedPreferences.getInt("totalPoints", -1);

        // Any negative stored value also reads as 0. For example, a total driven to -5 by
        // deductions returns 0.
        if (totalPoints < 0) {
            return 0;
        } else {
            return totalPoints;
        }

    }

    public static void updateTotalPoint(Context context, int pointsAlt) {

        // Update SharedPreference

        SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        int totalPoints = sharedPreferences.getInt("totalPoints", -1);

        // A stored 30 with a pointsAlt of -10 becomes 20. When nothing is stored, or the stored
        // value is negative, the total becomes pointsAlt alone. The change is written with apply,
        // which persists asynchronously.
        if (totalPoints >= 0) {
            editor.putInt("totalPoints", totalPoints + pointsAlt);
        } else {
            editor.putInt("totalPoints", pointsAlt);
        }

        // Save change to SharedPreference

        editor.apply();

    }

    public static void sendPointsRecord(Context context, String action, int pointsAlt, String comment) {

        // Read user Info

        SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);

        // Define request entity

        PointsEntity pointsEntity = new PointsEntity();
        // Falls back to "None" when no user has been saved.
        pointsEntity.userId = sharedPreferences.getString("userId", "None");
        pointsEntity.phoneNum = sharedPreferences.getString("phoneNum", "None");
        pointsEntity.action = action;
        pointsEntity.pointsAlt = pointsAlt;
        pointsEntity.commet = comment;

        // Send points record request

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/rest/points/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RequestService pointRequest = retrofit.create(RequestService.class);


        Call<GeneralResponse> pointRequestPost = pointRequest.pointsRecord(pointsEntity);

        // Both callbacks are empty, so the result and any failure are dropped, and the local total
        // is not changed.
        pointRequestPost.enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {

            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {

            }
        });

    }

}
