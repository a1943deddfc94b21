package com.evneza.photo.video.hider2019.browser.model;

/**
 * A label with a count. checked starts false because the constructor never sets it.
 */
public class NamedValue {

    public String label;
    public int count;
    public boolean checked;

    public NamedValue(String label, int count) {
        this.label = label;
        this.count = count;
    }
}
