/*
 * One article summary in a list reply, with read-only access to its id, title, thumbnail URL and
 * publish date; the id is what opens the detail screen.
 */
package com.talreria.leishen.platform;

public class ArticleItem {
    private String articleId;
    private String articleTitle;
    private String minPic;
    private String publicDate;

    public String getArticleId() {
        return this.articleId;
    }

    public String getArticleTitle() {
        return this.articleTitle;
    }

    public String getMinPic() {
        return this.minPic;
    }

    public String getPublicDate() {
        return this.publicDate;
    }
}
