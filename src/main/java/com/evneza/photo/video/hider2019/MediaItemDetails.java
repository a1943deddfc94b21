/*
 * Serializable record with the same fields and accessors as MediaItem, declared as a separate
 * class, so an instance of one cannot be cast to or deserialized as the other.
 */
package com.evneza.photo.video.hider2019;

import java.io.Serializable;

@SuppressWarnings("ALL")
public class MediaItemDetails implements Serializable{

    /**
     * Package-private and not transient, so Java serialization writes every field, thumbPath
     * included, and same-package code can set them directly.
     */
    String path;
    String name;
    String mimeType;
    boolean favorite;
    boolean selected;
    boolean locked;
    boolean hidden;
    String title;
    int duration;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }
    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    /**
     * thumbPath, selected and hidden can be set through accessors but only read through the
     * fields.
     */
    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }
    String thumbPath;

    public String getMimeType() {
        return mimeType;
    }
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * duration has no setter and keeps its default 0 unless code in this package assigns the
     * field.
     */
    public int getDuration() {
        return duration;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

}
