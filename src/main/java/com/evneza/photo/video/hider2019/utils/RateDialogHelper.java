/*
 * Builds and shows a three-button rate dialog over the given activity in one call, with no state
 * kept between dialogs. The two buttons that leave call finish on that same activity, so it must
 * be the screen meant to close.
 */
package com.evneza.photo.video.hider2019.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

/**
 * The rate prompt MainActivity shows on Back. Its Back does not close the screen itself, so this
 * dialog is the way out: RATE opens the app's store page (the web address when no market app
 * answers) and leaves, EXIT leaves, LATER stays. cancelable lets Back or a touch outside close
 * the dialog and stay as well.
 */
public class RateDialogHelper {

    public void showRateDialog(final Activity activity, String title, String message, boolean cancelable) {
        // The builder is bound to the activity, so this must be called while that activity is
        // alive and on its main thread.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("RATE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // A store app answers the market scheme when one is installed; with
                            // none, startActivity throws ActivityNotFoundException and the catch
                            // below opens the web address instead.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                    "http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                        }
                        // finish comes after the store page has been started, so the page opens as
                        // this screen closes.
                        activity.finish();
                    }
                })
                .setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNeutralButton("LATER", null)
                .show();
    }
}
