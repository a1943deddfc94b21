/*
 * Describes one browser tab: its thumbnail and icon bitmaps, a name, a position, and selected and
 * checked flags. HistoryFragment uses position as the view id of the tab's web view, overwrites
 * name with that view's url, and sets checked to false. selected and checked are boxed, so they
 * are null until set.
 */
package com.evneza.photo.video.hider2019.browser.model;

import android.graphics.Bitmap;

public class ThumbnailItem {

    private Bitmap thumbnail;
    private String name;
    private int position;
    private Bitmap icon;
    private Boolean selected;
    private Boolean checked;

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {

        return position;
    }

    public void setPosition(int position) {

        this.position = position;
    }

    public Bitmap getIcon() {

        return icon;
    }

    public void setIcon(Bitmap icon) {

        this.icon = icon;
    }
}
