package com.evneza.photo.video.hider2019.browser.model;

/**
 * Holds a saved site. favorite is a boxed Boolean, so it is null until set, and unboxing it then
 * throws a NullPointerException.
 */
public class SiteItem {

    private String url;
    private Boolean favorite;
    private int position;
    private String title;

    public String getUrl() {

        return url;
    }

    public void setUrl(String url) {

        this.url = url;
    }

    public Boolean getFavorite() {

        return favorite;
    }

    public void setFavorite(Boolean favorite) {

        this.favorite = favorite;
    }

    public String getTitle() {

        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
