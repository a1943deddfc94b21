package com.evneza.photo.video.hider2019.browser.model;

/**
 * Holds one download row's state. The fields are public and the accessors only read or write them,
 * so a selected value that was never set stays null.
 */
public class DownloadItem {

    public String url;

    public int progress;

    public Boolean selected;

    public String filePath;

    public String fileName;

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
