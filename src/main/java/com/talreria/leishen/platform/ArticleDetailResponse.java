/*
 * Wraps the article detail reply and exposes only the nested detail item.
 */
package com.talreria.leishen.platform;

public class ArticleDetailResponse {
    private ArticleDetailItem articleDetail;
    private String result;

    public ArticleDetailItem getArticleDetail(){
        return this.articleDetail;
    }
}
