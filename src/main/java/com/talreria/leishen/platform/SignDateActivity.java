/*
 * A sign-in screen whose calendar is clamped to today, so selecting a date sends a sign request
 * for it. The date is formatted as year/month/day without zero padding and sent through
 * RequestService.userSign. On a "success" result it is stored through TrackHelper.setCurrentDate,
 * and a dialog is shown whose confirm button finishes the activity.
 */
package com.talreria.leishen.platform;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SignDateActivity extends AppCompatActivity{

    private CalendarView sign_calendar;
    private Button submit_sign_in;
    private TextView checked_date;
    private Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        initView();
    }

    /**
     * setContentView must run before the view lookups that follow.
     */
    private void initView() {
        setContentView(R.layout.activity_signdate);

        sign_calendar = (CalendarView) findViewById(R.id.sign_calendar);
        submit_sign_in = (Button) findViewById(R.id.submit_sign_in);
        checked_date  = (TextView) findViewById(R.id.checked_date);
        setDate();
        onClick();
    }

    // Only today can be selected
    private  void setDate() {
        // The same millisecond timestamp is used for both bounds, which leaves today as the only
        // selectable day.
        long today = new Date().getTime();
        sign_calendar.setMinDate(today);
        sign_calendar.setMaxDate(today);
    }

    private void onClick() {
        sign_calendar.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {

            @Override
            public void onSelectedDayChange(@NonNull final CalendarView view, int year, int month, int dayOfMonth) {
                // CalendarView months are zero-based, hence the +1, e.g. year Y, month 0 and day 5
                // give "Y/1/5".
                final String current_date = Integer.toString(year) + "/"
                        + Integer.toString(month + 1) + "/"
                        + Integer.toString(dayOfMonth);
                // A new Retrofit client is built on every selection, and the sign endpoint
                // resolves relative to this base URL.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl("http://platform-host.example/rest/sign/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                RequestService service = retrofit.create(RequestService.class);
                Call<GeneralResponse> call = service.userSign(current_date);
                call.enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                        // Only a non-null body whose result equals "success" counts; any other
                        // response, and onFailure, leave the screen open with no message.
                        if (response.body() != null && response.body().getResult().equals("success")) {
                            // Stores the signed date in the "signDate" preferences, where
                            // TrackHelper.getCurrentDate reads it back.
                            TrackHelper.setCurrentDate(view.getContext(), current_date);
                            new SweetAlertDialog(view.getContext(), SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("签到成功")
                                    .setConfirmText("本王知道了")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        // Casts the calendar's context to Activity and finishes it
                                        // once the user confirms.
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            ((Activity) view.getContext()).finish();
                                        }
                                    })
                                    .show();
                        }
                    }

                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {

                    }
                });
                // Logs right after the request is queued, before any response arrives.
                Log.v("current day", "today is" + current_date);
            }
        });
    }
}
