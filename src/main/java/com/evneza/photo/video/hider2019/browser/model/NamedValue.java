package com.evneza.photo.video.hider2019.browser.model;

/**
 * A label with the id of the tab it was found in. checked starts false because the constructor
 * never sets it.
 */
public class NamedValue {

    public String label;
    public int tabId;
    public boolean checked;

    public NamedValue(String label, int tabId) {
        this.label = label;
        this.tabId = tabId;
    }
}
