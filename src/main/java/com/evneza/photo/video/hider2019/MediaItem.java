/*
 * Serializable record for one media file, holding its location, naming and type strings, a
 * duration and several boolean state flags.
 */
package com.evneza.photo.video.hider2019;

import java.io.Serializable;

/**
 * No field is transient, so default Java serialization writes every one; no serialVersionUID is
 * declared, so one is computed from the class shape and changes when fields change.
 */
@SuppressWarnings("ALL")
public class MediaItem implements Serializable {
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
    String path;
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    String name;
    /**
     * thumbPath, selected and hidden have setters but no getters, so only code in this package can
     * read them, through the package-private fields.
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
    String mimeType;
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    boolean selected;
    /**
     * duration has no setter; it stays 0 unless code in this package assigns the field.
     */
    public int getDuration() {
        return duration;
    }

    int duration;

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    boolean favorite;

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    boolean locked;

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    boolean hidden;

    String title;
}
