package com.evneza.photo.video.hider2019.browser.model;

/**
 * Holds one bookmark tile. The fields are public and the accessors only read or write them,
 * so a selected value that was never set stays null.
 */
public class DownloadItem {

    public String title;

    public int color;

    public Boolean selected;

    public String url;

    public String iconPath;

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
