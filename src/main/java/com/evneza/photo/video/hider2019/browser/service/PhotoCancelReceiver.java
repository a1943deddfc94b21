package com.evneza.photo.video.hider2019.browser.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evneza.photo.video.hider2019.browser.Activity.ImageListActivity;

public class PhotoCancelReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Sets the shared flag and nothing else. Any stopping is left to code reading
        // ImageListActivity.cancelRequested.
        ImageListActivity.cancelRequested = true;
    }

}
