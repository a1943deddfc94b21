package com.evneza.photo.video.hider2019.browser.model;

/**
 * Holds a video found on a page. selected is a boxed Boolean, so it is null until set, and unboxing it then
 * throws a NullPointerException.
 */
public class SiteItem {

    private String url;
    private Boolean selected;
    private int position;
    private String pageUrl;

    public String getUrl() {

        return url;
    }

    public void setUrl(String url) {

        this.url = url;
    }

    public Boolean getSelected() {

        return selected;
    }

    public void setSelected(Boolean selected) {

        this.selected = selected;
    }

    public String getPageUrl() {

        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
