/*
 * Holds one download's title, file paths, sizes, progress, id, state and display texts through
 * plain getters and setters. Implementing Serializable lets an instance be stored in a Bundle or
 * written with ObjectOutputStream. The static label fields are not part of that serialized form.
 */
package com.evneza.photo.video.hider2019.browser.model;

import java.io.Serializable;

public class DownloadTask implements Serializable {

    /**
     * These labels are public static and not final, so any code can reassign them. Some share the
     * same text: LABEL_PAUSE and LABEL_PAUSE_ACTION are both "Pause", and LABEL_WAITING and
     * LABEL_WAITING_QUEUE are both "Waiting".
     */
    public static String LABEL_DOWNLOAD = "Download";
    public static String LABEL_PAUSE = "Pause";
    public static String LABEL_RESUME = "Resume";
    public static String LABEL_OPEN = "Open";
    public static String LABEL_WAITING = "Waiting";
    public static String LABEL_TRY_AGAIN = "Try Again";
    public static String LABEL_PAUSE_ACTION = "Pause";
    public static String LABEL_NOT_DOWNLOADED = "Not Download";
    public static String LABEL_DOWNLOADING = "Downloading";
    public static String LABEL_PAUSED = "Paused";
    public static String LABEL_COMPLETE = "Complete";
    public static String LABEL_WAITING_QUEUE = "Waiting";
    public static String LABEL_FAILED = "Failed";
    public static String LABEL_CONNECTING = "Connecting";

    private String title;
    private String localPath;
    private String saveDir;
    /**
     * No range checks are made. Size, byte count, download id and state are stored exactly as given.
     */
    private long totalSize;
    /**
     * An int, unlike the long totalSize, so it holds at most 2147483647.
     */
    private int downloaded;
    private int downloadId;
    private int state;
    /**
     * A ready-made display string, stored separately from the numeric size fields.
     */
    private String sizeText;
    private String speedText;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public int getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(int downloaded) {
        this.downloaded = downloaded;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getSpeedText() {
        return speedText;
    }

    public void setSpeedText(String speedText) {
        this.speedText = speedText;
    }

    public String getSizeText() {
        return sizeText;
    }

    public void setSizeText(String sizeText) {
        this.sizeText = sizeText;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }
}
