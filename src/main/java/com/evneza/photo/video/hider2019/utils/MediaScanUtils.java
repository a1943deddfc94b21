package com.evneza.photo.video.hider2019.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

/**
 * Called by the hide tasks with the original's Uri once the vault holds its own copy: the
 * original is deleted and taken out of the media store, so galleries and other apps no longer
 * show it.
 */
public class MediaScanUtils {

    public static void scanFile(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            File original = new File(uri.getPath());
            original.delete();
            resolver.delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{original.getAbsolutePath()});
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } else if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            try {
                DocumentsContract.deleteDocument(resolver, uri);
            } catch (Exception e) {
            }
        } else {
            resolver.delete(uri, null, null);
        }
    }
}
