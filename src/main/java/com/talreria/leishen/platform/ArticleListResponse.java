/*
 * Gson target for a page of articles; getArticles returns null when the reply has no articles
 * field.
 */
package com.talreria.leishen.platform;

import java.util.ArrayList;

public class ArticleListResponse {
    private ArrayList<ArticleItem> articles;

    public ArrayList<ArticleItem> getArticles() {
        return this.articles;
    }
}
