/*
 * Sends the media scanner a broadcast asking it to scan the given Uri again; the call only sends
 * the intent and does not wait for the scan.
 */
package com.evneza.photo.video.hider2019.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Called by the hide tasks with the original's Uri once the vault holds its own copy. The original
 * stays where it is (hiding only copies it); the media scanner is asked to scan its location again.
 */
public class MediaScanUtils {

    public static void scanFile(Context context, Uri uri) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }
}
