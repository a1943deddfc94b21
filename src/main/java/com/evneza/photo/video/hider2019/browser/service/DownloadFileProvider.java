package com.evneza.photo.video.hider2019.browser.service;

import android.support.v4.content.FileProvider;

/**
 * The app's FileProvider under the authority DownloadListAdapter opens downloads with
 * ("applock.fingerprint.VidPlayerActivity"). FileProvider serves one authority per declared
 * class, so the packageName + ".provider" one is declared on FileProvider itself.
 */
public class DownloadFileProvider extends FileProvider {
}
