/*
 * Shows a paged list of new-server game entries for the day range passed in its arguments.
 * onCreate reads sDay and eDay from the Bundle. onCreateView resets the list and page counter,
 * then initView binds the adapter and requests page 1 with Retrofit. A load-more listener then
 * appends each further page. initData must run before initView, because the adapter is built
 * around the list that initData creates. The page counter is shared between the two request paths.
 */
package com.talreria.leishen.platform;

import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Use the {@link NewServerChildFragment#newInstance} factory method to
 * create an instance of this fragment.
 */

// Game List Fragment for New Server

public class NewServerChildFragment extends Fragment {

    /**
     * onButtonPressed forwards only when this is non-null, and onDetach clears it.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Bundle keys under which newInstance stores the start and end day strings. onCreate reads
     * them back with the same keys.
     */
    private static final String S_DAY = "0";
    private static final String E_DAY = "1";
    private String sDay;
    private String eDay;

    /**
     * Retrofit requires a base URL ending in '/' when it has path segments, or Builder.baseUrl
     * throws.
     */
    private String baseURL = "http://backend.example/rest/android/";

    // Create View Elements

    private RecyclerView newServerListView;
    private NewServerListAdapter newServerListAdapter;
    /**
     * Backing list handed to the adapter. It is replaced by the list from the first response.
     */
    private ArrayList<NewServerItem> newServerData;

    // Pagination Params

    private int gameLens;
    /**
     * One-based page number of the last page requested. Load-more increments it before the call
     * and decrements it on failure.
     */
    private int pageNum;

    public NewServerChildFragment() {
        // Required empty public constructor
    }

    /**
     * The values go into arguments rather than fields so that the framework restores them when it
     * recreates the fragment.
     */
    public static NewServerChildFragment newInstance(String sDay, String eDay) {

        NewServerChildFragment fragment = new NewServerChildFragment();
        Bundle args = new Bundle();

        args.putString(S_DAY, sDay);
        args.putString(E_DAY, eDay);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Add page visit tracking

        TrackHelper.pageVisit(getActivity(),
                "NewServerChildFragment",
                "None",
                "onCreate",
                "None",
                "None");

        // Add pagination control params

        gameLens = 20;

        // Arguments are null when the fragment is built with the bare constructor. sDay and eDay
        // then stay null and are sent that way in every request.
        if (getArguments() != null) {

            sDay = getArguments().getString(S_DAY);
            eDay = getArguments().getString(E_DAY);

        }

        Log.v("NewServerChild", "sDay - " + sDay + "\n" + "eDay - " + eDay);

    }

    /**
     * Runs on each view creation, so every new view starts again from page 1 with an empty list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_new_server_child, container, false);

        // Initialize data container
        initData();

        // Initialize view elements
        initView(view);

        return view;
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
        mListener = null;
    }

    /**
     * Callback for passing interaction events of this fragment to its host.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }

    // Initialize Data Container

    private void initData() {

        // A fresh empty list, so the adapter shows no rows until the first response arrives.
        newServerData = new ArrayList<>();
        pageNum = 1;

    }

    // Initialize View Elements

    private void initView(View view) {

        // The adapter wraps newServerData by reference, which is why initData has to run first.
        newServerListAdapter = new NewServerListAdapter(R.layout.item_new_server,
                newServerData,
                "");

        newServerListView = (RecyclerView) view.findViewById(R.id.new_server_child_list_view);
        newServerListView.setLayoutManager(new LinearLayoutManager(view.getContext(),
                LinearLayoutManager.VERTICAL,
                false));
        newServerListView.setAdapter(newServerListAdapter);

        // Set Item on Click Listener

        ItemOnclickHelper.setNewserverListOnclick(newServerListAdapter, getActivity(), "NewServerChildFragment", "newserver");

        // Initialize Data for View Elements

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseURL)
                .addConverterFactory(GsonConverterFactory.create()).build();

        RequestService requestService = retrofit.create(RequestService.class);

        // The literals "20" and "1" match gameLens and the initial pageNum, so the first load-more
        // continues with page 2.
        Call<NewServerListResponse> newServerCall = requestService
                .getNewServerData("20", "1", sDay, eDay);

        newServerCall.enqueue(new Callback<NewServerListResponse>() {
            @Override
            public void onResponse(Call<NewServerListResponse> call, Response<NewServerListResponse> response) {
                // Retrofit gives a null body for unsuccessful responses. These are routed to
                // onFailure, which does nothing, so the list stays empty.
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                // A missing newServer key leaves the empty list from initData in place.
                if (response.body().getNewServer() != null) {

                    newServerData = response.body().getNewServer();
                }

                // setNewData swaps the adapter's whole data set for the first page.
                newServerListAdapter.setNewData(newServerData);
            }

            @Override
            public void onFailure(Call<NewServerListResponse> call, Throwable t) {

            }
        });

        // Initialize Pagination

        newServerListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                // Incremented before the request, so after the first page the first load-more asks
                // for page 2.
                pageNum = pageNum + 1;

                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(baseURL)
                        .addConverterFactory(GsonConverterFactory.create()).build();

                RequestService requestService = retrofit.create(RequestService.class);

                // For example, gameLens 20 and pageNum 3 send "20" and "3".
                Call<NewServerListResponse> newServerCall = requestService
                        .getNewServerData("" + gameLens, "" + pageNum, sDay, eDay);

                newServerCall.enqueue(new Callback<NewServerListResponse>() {
                    @Override
                    public void onResponse(Call<NewServerListResponse> call, Response<NewServerListResponse> response) {
                        // A null body goes to onFailure below, which undoes the page increment.
                        if (response.body() == null) { onFailure(call, new HttpException(response)); return; }

                        // A null list is taken as the end of the data. loadMoreEnd stops the
                        // adapter from asking for more.
                        if (response.body().getNewServer() == null) {

                            newServerListAdapter.loadMoreEnd();

                        } else {

                            newServerListAdapter.addData(response.body().getNewServer());

                            // loadMoreComplete lets the adapter fire the listener again when the
                            // user reaches the end.
                            newServerListAdapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onFailure(Call<NewServerListResponse> call, Throwable t) {

                        // Rolls the counter back so the retry asks for the same page. For example,
                        // if page 3 fails, pageNum returns to 2 and the next load-more requests 3
                        // again.
                        pageNum = pageNum - 1;
                        newServerListAdapter.loadMoreFail();

                    }
                });

            }
        });

    }
}
