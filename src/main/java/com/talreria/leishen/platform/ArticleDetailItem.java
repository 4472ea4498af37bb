/*
 * Holds one article's detail as deserialized from JSON; only the HTML content is read through a
 * getter.
 */
package com.talreria.leishen.platform;

public class ArticleDetailItem {
    private String articleContent;
    private String articleTitle;
    private String publicDate;
    private String sourceTargetUrl;
    private String sourceName;

    public String getArticleContent() {
        return this.articleContent;
    }
}
