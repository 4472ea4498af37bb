/*
 * Fragment that shows either the gift list or the event list, chosen by the type string passed to
 * newInstance. When its view is created it sets up an empty list with the matching adapter, then
 * builds a Retrofit client with a Gson converter and requests that list through RequestService. A
 * successful response replaces the adapter's data. A response with no body is passed to onFailure,
 * which does nothing, so the list stays empty. Any other type value, or no arguments at all,
 * leaves the view with no adapter and sends no request.
 */
package com.talreria.leishen.platform;

import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GiftEventChildFragment extends Fragment {

    /**
     * Bundle key for the type argument, not a type value; its text just happens to equal "gift".
     */
    private static final String ENTITY_TYPE = "gift";
    private String entityType;
    private String baseURL = "http://backend.example/rest/android/";

    private OnFragmentInteractionListener mListener;

    private ArrayList<GiftItem> giftData;
    private ArrayList<EventItem> eventData;

    private RecyclerView entityListView;
    private GiftListAdapter giftListAdapter;
    private EventListAdapter eventListAdapter;

    /**
     * Puts the type in the fragment arguments so it is still there when the framework recreates
     * the fragment.
     */
    public static GiftEventChildFragment newInstance(String entity_type) {
        GiftEventChildFragment fragment = new GiftEventChildFragment();
        Bundle args = new Bundle();
        args.putString(ENTITY_TYPE, entity_type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments entityType stays null, and neither branch in initView matches.
        if (getArguments() != null) {
            entityType = getArguments().getString(ENTITY_TYPE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_gift_event_child, container, false);
        // Must run before initView, because the adapters are built with these lists.
        initData();
        initView(view);

        return view;
    }

    private void initData(){
        giftData = new ArrayList<>();
        eventData = new ArrayList<>();
    }

    private void initView(View view){
        entityListView = view.findViewById(R.id.gift_event_child_list_view);
        entityListView.setLayoutManager(
                new LinearLayoutManager(
                        view.getContext(),LinearLayoutManager.VERTICAL,false));
        // The same type test chooses both the adapter here and the request below, so each callback
        // updates an adapter that was created.
        if("gift".equals(entityType)){
            giftListAdapter = new GiftListAdapter(R.layout.item_relative_gift_bags, giftData, "");
            entityListView.setAdapter(giftListAdapter);
        }else if("event".equals(entityType)){
            eventListAdapter = new EventListAdapter(R.layout.item_event_list, eventData, "");
            entityListView.setAdapter(eventListAdapter);
        }

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseURL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestService service = retrofit.create(RequestService.class);

        if("gift".equals(entityType)){
            Call<GiftListResponse> call = service.getGiftListData("5", "1");
            call.enqueue(new Callback<GiftListResponse>() {
                @Override
                public void onResponse(Call<GiftListResponse> call, Response<GiftListResponse> response) {
                    // Retrofit returns a null body for non-2xx responses, and the body can also be
                    // null for empty ones. Both cases are sent to the empty onFailure, so nothing
                    // is shown.
                    if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                    GiftListResponse giftResponse = response.body();
                    giftData = giftResponse.getGifts();
                    // Retrofit delivers this callback on the main thread, so the adapter can be
                    // updated directly. The field is repointed to the parsed list, so it and the
                    // adapter share it.
                    giftListAdapter.setNewData(giftData);

                }

                @Override
                public void onFailure(Call<GiftListResponse> call, Throwable t) {

                }
            });

        }else if ("event".equals(entityType)){
            Call<EventListResponse> call = service.getEventListData("5", "1");
            call.enqueue(new Callback<EventListResponse>() {
                @Override
                public void onResponse(Call<EventListResponse> call, Response<EventListResponse> response) {
                    // A missing body is handled the same way as for gifts: it goes to the empty
                    // onFailure.
                    if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                    EventListResponse eventResponse = response.body();
                    eventData = eventResponse.getEvents();
                    eventListAdapter.setNewData(eventData);
                }

                @Override
                public void onFailure(Call<EventListResponse> call, Throwable t) {

                }
            });

        }
    }

    /**
     * Forwards the uri only when a listener is set; otherwise the call does nothing.
     */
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
        // Drops the host reference so the fragment does not keep a detached host.
        mListener = null;
    }


    /**
     * Callback through which the host can receive a Uri from this fragment.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }
}
