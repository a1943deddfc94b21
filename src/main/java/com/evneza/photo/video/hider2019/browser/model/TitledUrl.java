/*
 * Pairs a page title with its url; history entries are deleted by url.
 */
package com.evneza.photo.video.hider2019.browser.model;

public class TitledUrl {

    public String title;
    public String url;

    public TitledUrl() {
    }


    public TitledUrl(String title, String url) {
        this.title = title;
        this.url = url;
    }

}
