/*
 * Shows one article as HTML. onCreate reads the articleId extra, and initView sets an empty-titled
 * toolbar and requests the article detail. On success, the returned HTML content is rendered in a
 * WebView.
 */
package com.talreria.leishen.platform;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ArticleDetailActivity extends AppCompatActivity {
    private String baseURL = "http://platform.example/rest/android/";

    private String articleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        articleId = getIntent().getStringExtra("articleId");
        initView();
    }

    private void initView() {
        Toolbar articleDetailToolbar = (Toolbar) findViewById(R.id.article_detail_toolbar);
        ToolbarHelper.setEmptyBar(articleDetailToolbar, this, "");

        // Final so the anonymous callback can load content into it after the request completes.
        final WebView webView = (WebView) findViewById(R.id.article_detail_webview);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseURL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RequestService service = retrofit.create(RequestService.class);
        service.getArticleDetailData(articleId)
                .enqueue(new retrofit2.Callback<ArticleDetailResponse>() {
                    @Override
                    public void onResponse(Call<ArticleDetailResponse> call, Response<ArticleDetailResponse> response) {
                        // Without a body or a detail, nothing is loaded and the WebView stays
                        // blank.
                        if (response.body() == null || response.body().getArticleDetail() == null) return;
                        String htmlSource = response.body().getArticleDetail().getArticleContent();
                        // With a null base URL the content is loaded as about:blank, so relative
                        // links and images in the HTML have no base to resolve against.
                        webView.loadDataWithBaseURL(null, htmlSource, "text/html", "UTF-8", null);
                    }
                    @Override
                    public void onFailure(Call<ArticleDetailResponse> call, Throwable t) {}
                });
    }
}
