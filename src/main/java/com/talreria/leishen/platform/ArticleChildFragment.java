/*
 * One page of an article list for a single article type, loading articles from the REST service
 * page by page. newInstance stores the type in the arguments, and onCreate reads it back.
 * onCreateView resets the paging state before initView binds the list, requests page 1 and
 * registers the click and load-more handlers. Tapping an item opens ArticleDetailActivity with its
 * articleId, and reaching the end of the list requests the next page and appends it to the
 * adapter.
 */
package com.talreria.leishen.platform;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

public class ArticleChildFragment extends Fragment {
    /**
     * Key under which newInstance stores the article type in the fragment's arguments.
     */
    private static final String ART_TYPE = "strategy";

    private String baseURL = "http://platform.example/rest/android/";

    private String artType;

    private OnFragmentInteractionListener mListener;
    private ArticleListAdapter articleListAdapter;

    private RecyclerView articleListView;

    private ArrayList<ArticleItem> articlesData;

    /**
     * Sent with every request as the first argument, converted to a string.
     */
    private int gameLens;
    /**
     * Current page, starting at 1; load-more raises it before each request and lowers it again on
     * failure so the same page is retried.
     */
    private int pageNum;

    public ArticleChildFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a fragment for the given article type.
     */
    public static ArticleChildFragment newInstance(String param1) {
        ArticleChildFragment fragment = new ArticleChildFragment();
        Bundle args = new Bundle();
        args.putString(ART_TYPE, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // artType stays null when the fragment has no arguments, and null is then passed in every
        // request.
        if (getArguments() != null) {
            artType = getArguments().getString(ART_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article_child, container, false);
        // initData must run first because initView hands articlesData to the adapter and sends
        // pageNum.
        initData();
        initView(view);
        return view;

    }

    private void initData() {
        articlesData = new ArrayList<>();
        gameLens = 10;
        pageNum = 1;
    }

    private void initView(final View v) {
        articleListAdapter = new ArticleListAdapter(R.layout.item_gift_strategy, articlesData, "");
        articleListView = (RecyclerView) v.findViewById(R.id.article_child_list_view);
        articleListView.setLayoutManager(new LinearLayoutManager(v.getContext(), LinearLayoutManager.VERTICAL, false));
        articleListView.setAdapter(articleListAdapter);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseURL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RequestService service = retrofit.create(RequestService.class);
        service.getArticleData(gameLens + "", artType, pageNum + "", "None")
                .enqueue(new Callback<ArticleListResponse>() {
                    @Override
                    public void onResponse(Call<ArticleListResponse> call, Response<ArticleListResponse> response) {
                        if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                        // The returned list replaces both the local reference and the adapter
                        // data.
                        articlesData = response.body().getArticles();
                        articleListAdapter.setNewData(articlesData);
                    }
                    // A failed first load leaves the list empty and is not reported.
                    @Override
                    public void onFailure(Call<ArticleListResponse> call, Throwable t) {}
                });

        articleListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter item is cast back to ArticleItem, the type the adapter was built
                // with.
                ArticleItem articleItem = (ArticleItem) adapter.getItem(position);
                final String articleId = articleItem.getArticleId();
                Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                intent.putExtra("articleId", articleId);
                getActivity().startActivity(intent);
            }
        });

        articleListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Incremented before the request so it names the page being fetched: after page 1,
                // this asks for page 2.
                pageNum = pageNum + 1;
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(baseURL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                RequestService service = retrofit.create(RequestService.class);
                service.getArticleData(gameLens + "", artType, pageNum + "", "None")
                        .enqueue(new Callback<ArticleListResponse>() {
                            @Override
                            public void onResponse(Call<ArticleListResponse> call, Response<ArticleListResponse> response) {
                                // A missing body goes through onFailure, so pageNum is rolled back
                                // and the adapter shows a load failure.
                                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                                // A null articles list is taken to mean there are no more pages,
                                // so the adapter stops offering load-more.
                                if (response.body().getArticles() == null){
                                    articleListAdapter.loadMoreEnd();
                                }
                                else{
                                    articleListAdapter.addData(response.body().getArticles());
                                    articleListAdapter.loadMoreComplete();
                                }
                            }
                            @Override
                            public void onFailure(Call<ArticleListResponse> call, Throwable t) {
                                // Undoes the increment so the next attempt asks for the same page:
                                // if page 2 fails, pageNum returns to 1 and the retry asks for 2
                                // again.
                                pageNum = pageNum - 1;
                                articleListAdapter.loadMoreFail();
                            }
                        });
            }
        }, articleListView);
    }

    public void onButtonPressed(Uri uri) {
        // Forwards only when a listener is set; onDetach clears it.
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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
