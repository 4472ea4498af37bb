/*
 * Builds the "mine" tab. It shows a login entry or the user's phone number, daily sign-in, daily
 * sharing, the points total, a horizontal list of exchange items loaded from the server, and an
 * entrance that opens EggActivity after repeated taps. initView wires the listeners and starts the
 * list request once per view creation. onResume refreshes the user, sign-in, share and points
 * views from TrackHelper, SharedPreferences and PointsHelper. Sign-in and share progress are
 * stored together with a date string, so each counts per ToolsHelper.getCurrentDate. The fragment
 * stays registered on EventBus from onCreate to onDestroy and reacts to the ShareEvents its own QQ
 * result handler posts.
 */
package com.talreria.leishen.platform;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public class MineFragment extends Fragment {

    /**
     * Replaced by the server's list after a successful load; the adapter starts on this empty
     * list.
     */
    private ArrayList<ExchangeItem> goodsData;
    private ExchangeListAdapter exchangeListAdapter;
    private ShareLinkDialog shareLinkDialog;
    /**
     * Counts taps on the egg entrance since the last onResume.
     */
    private int eggClickCount;

    public MineFragment() {
    }

    /**
     * Only cleared in onDetach, so onButtonPressed does nothing while it is null.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Both parameters are ignored; the fragment gets an empty arguments bundle.
     */
    public static MineFragment newInstance(String param1,String param2) {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so share events still arrive while the
        // view is gone or the tab is hidden. EventBus requires a @Subscribe method, which
        // onShareEvent provides.
        EventBus.getDefault().register(this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        initView(view);
        return view;
    }
    private void initView(View view){
        // Unlike the login request, this one uses plain http with a domain read from string
        // resources.
        String url = "http://" + getResources().getString(R.string.restful_domain) + "/rest/android/";
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestService service = retrofit.create(RequestService.class);

        //init button event
        view.findViewById(R.id.avatar_img).setOnClickListener(loginOnclickListener);
        view.findViewById(R.id.login_txt_btn).setOnClickListener(loginOnclickListener);
        view.findViewById(R.id.mine_sign_btn).setOnClickListener(signOnclickListener);
        view.findViewById(R.id.mine_share_btn).setOnClickListener(shareOnclickListener);

        //init exchange recyclerView
        goodsData = new ArrayList<ExchangeItem>();
        // The adapter starts on this same list object; later replacements go through setNewData.
        exchangeListAdapter = new ExchangeListAdapter(R.layout.item_exchange_list,goodsData);
        RecyclerView listView = (RecyclerView)view.findViewById(R.id.mine_list_exchange);
        listView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
        listView.setAdapter(exchangeListAdapter);
        ItemOnclickHelper.setExchangeItemOnclick(exchangeListAdapter,getActivity());

        Call<ExchangeListResponse> call = service.getExchangeList();
        call.enqueue(new Callback<ExchangeListResponse>() {
            @Override
            public void onResponse(Call<ExchangeListResponse> call, Response<ExchangeListResponse> response) {
                // A null body, as on a non-2xx reply, is routed to onFailure, which ignores it, so
                // the list just stays empty.
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                // The field is pointed at the server's list and the adapter is switched to it on
                // the next line.
                goodsData = response.body().getGoods();
                exchangeListAdapter.setNewData(goodsData);
            }
            @Override
            public void onFailure(Call<ExchangeListResponse> call, Throwable t) {}
        });
        view.findViewById(R.id.go_to_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),SettingActivity.class);
                startActivity(intent);
            }
        });
        DeviceHelper.setHeightWithFullWidth(getActivity(),view.findViewById(R.id.mine_game_img),310,128,50);
        DeviceHelper.setHeightWithFullWidth(getActivity(),view.findViewById(R.id.mine_appoint_img),310,128,50);
        // Built once per view creation; the share button shows it and onShareEvent dismisses it.
        shareLinkDialog = new ShareLinkDialog(getActivity(),"platform","1");
        //add egg event
        view.findViewById(R.id.mine_egg_entrance).setOnClickListener(eggOnclickListener);
    }
    @Override
    public void onResume(){
        super.onResume();
        // Reset on each return to the tab, so the six taps must happen within one visit.
        eggClickCount = 0;
        // These helpers look up views through the activity, so they need this fragment's layout
        // attached, which holds by onResume.
        setUserInfo();
        setSignInfo();
        setShareInfo();
        setMyPointsInfo();
    }
    @Override
    public void onPause(){
        super.onPause();
    }
    private void setUserInfo(){
        String phoneNum = TrackHelper.getPhoneNum(getActivity());
        // "None" is the fallback being compared against. A logged-out user changes nothing, and
        // nothing here undoes the hide once a number has been shown.
        if (!phoneNum.equals("None")){
            getActivity().findViewById(R.id.mine_login_register_entrance).setVisibility(View.GONE);
            TextView tv = (TextView)getActivity().findViewById(R.id.mine_user_phone);
            tv.setText(phoneNum);
            tv.setVisibility(View.VISIBLE);
        }
    }
    private void setSignInfo(){
        SharedPreferences sp = getActivity().getSharedPreferences("signDate",Context.MODE_PRIVATE);
        String prevDate = sp.getString("signDate","None");
        // The button text changes only when today's date was stored; on any other date the
        // layout's own text stays.
        if (prevDate.equals(ToolsHelper.getCurrentDate())){
            TextView textView = (TextView)getActivity().findViewById(R.id.mine_sign_btn);
            textView.setText("  今日已签到  ");
        }
    }
    private void setShareInfo(){
        SharedPreferences sp = getActivity().getSharedPreferences("share", Context.MODE_PRIVATE);
        String shareValue = sp.getString("shareTag","None");
        // The stored value has the form "<date>:<count>". With the first part equal to today and
        // the second part "3", the label reads "每日分享(3/6)"; a value from an earlier date leaves
        // the label as it is.
        if (!shareValue.equals("None")){
            if (shareValue.split(":")[0].equals(ToolsHelper.getCurrentDate())){
                //相同日期
                int shareCount = Integer.parseInt(shareValue.split(":")[1]);
                TextView textView = (TextView)getActivity().findViewById(R.id.mine_share_count);
                textView.setText("每日分享(" + shareCount + "/6)");
            }
        }
    }
    private void setMyPointsInfo(){
        int totalPoints = PointsHelper.getTotalPoints(getActivity());
        TextView textView = (TextView)getActivity().findViewById(R.id.mine_my_points);
        textView.setText("我的积分：" + totalPoints);
    }
    /**
     * Runs on the main thread because it edits views and dismisses the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareEvent(ShareEvent event){
        // Ignores share events from other screens, so only shares started from this tab update its
        // counter.
        if (!event.getSharePos().equals("MineFragment")){
            return;
        }
        // The helper returns the updated share count, which is shown out of 6 the same way
        // setShareInfo does.
        int shareCount = ShareHelper.updateShareStatusWithPoints(getActivity());
        TextView textView = (TextView)getActivity().findViewById(R.id.mine_share_count);
        textView.setText("每日分享(" + shareCount + "/6)");
        shareLinkDialog.dismiss();
        setMyPointsInfo();
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    private View.OnClickListener loginOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent((Activity)view.getContext(),LoginActivity.class);
            startActivity(intent);
        }
    };

    //点击签到->增加积分 + 签到成功
    private View.OnClickListener signOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Uses the same preference file and key that setSignInfo reads, so the label still
            // shows as signed after returning to the tab.
            SharedPreferences sp = view.getContext().getSharedPreferences("signDate",Context.MODE_PRIVATE);
            String prevDate = sp.getString("signDate","None");
            String currDate = ToolsHelper.getCurrentDate();
            // Allows at most one sign-in per date: a second tap on the same date does nothing.
            if (!prevDate.equals(currDate)){
                SharedPreferences.Editor spEditor = sp.edit();
                spEditor.putString("signDate",currDate);
                // apply writes to disk asynchronously, but the in-memory value updates at once, so
                // an immediate second tap already sees today's date.
                spEditor.apply();
                //增加积分
                int signPoint = 5;
                PointsHelper.updateTotalPoint(view.getContext(),signPoint);
                //发送积分记录
                PointsHelper.sendPointsRecord(view.getContext(),"sign",signPoint,"每日签到");

                // The clicked view is the sign button itself, whose id is the same one setSignInfo
                // reads as a TextView.
                TextView textView = (TextView)view;
                textView.setText("  今日已签到  ");

                setMyPointsInfo();
            }
        }
    };
    private View.OnClickListener shareOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            shareLinkDialog.show();
        }
    };
    private View.OnClickListener eggOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            eggClickCount ++;
            // Tap 6 opens EggActivity. Because the check is >=, every later tap opens it again
            // until onResume resets the counter.
            if (eggClickCount >= 6) {
                Intent intent = new Intent((Activity) view.getContext(), EggActivity.class);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        //for QQ
        Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                //QQ成功
                EventBus.getDefault().post(new ShareEvent("qq","MineFragment"));
            }
            @Override
            public void onError(UiError uiError) {

            }
            @Override
            public void onCancel() {

            }
        });
    }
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
        // Cleared on detach so the fragment holds no reference to the old host.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
