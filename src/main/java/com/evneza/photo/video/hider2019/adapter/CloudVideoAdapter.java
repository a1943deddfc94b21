/*
 * Backs a grid of local videos that can each be uploaded to the user's Google Drive app data
 * folder. The constructor builds an OAuth2 account credential and a Drive client. getView draws
 * each row and, outside selection mode, wires its upload icon to a size check against
 * StorageHelper's cloud quota, followed by an UploadTask. The task shows a progress notification
 * keyed by the item's duration and uploads on a background thread. On success it marks the item
 * locked and favorite, so later redraws hide that row's upload icon. Selection state lives in a
 * SparseBooleanArray keyed by position, and while it holds any entry the grid is in selection mode
 * with every upload icon hidden.
 */
package com.evneza.photo.video.hider2019.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.evneza.photo.video.hider2019.GlideApp;
import com.evneza.photo.video.hider2019.MediaItemDetails;
import com.evneza.photo.video.hider2019.PhoneVideosFragment;
import com.evneza.photo.video.hider2019.R;
import com.evneza.photo.video.hider2019.StorageHelper;
import com.evneza.photo.video.hider2019.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class CloudVideoAdapter extends BaseAdapter {
    /**
     * The caller's list itself rather than a copy, so changes made by either side show in the grid
     * after notifyDataSetChanged.
     */
    ArrayList<MediaItemDetails> items;
    public Context context;
    /**
     * Built in the constructor from credential. The upload task sends no Drive request while this is null.
     */
    public Drive drive;

    /**
     * Maps a grid position to true for each selected row. Deselected positions are deleted rather
     * than stored as false, so size() is the selection count.
     */
    public SparseBooleanArray selectedItems;
    Activity activity;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    Dialog dialog;
    View dialogView;
    private NotificationManager notificationManager;
    private Notification.Builder notificationBuilder;
    public com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential credential;
    /**
     * Scopes requested for the credential: the app data folder, the files the app opened or
     * created, and the full Drive.
     */
    private static final String[] SCOPES = {
            DriveScopes.DRIVE_APPDATA,
            DriveScopes.DRIVE_FILE,
            DriveScopes.DRIVE};

    public CloudVideoAdapter(Activity activity, Context context, ArrayList<MediaItemDetails> driveList) {
        this.context = context;
        this.items = driveList;
        this.activity = activity;
        selectedItems = new SparseBooleanArray();
        Log.e("cloudCheck", "driveList TOTAL         ================| " + items.size());

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefsEditor = prefs.edit();

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new Notification.Builder(context);

        // The account is the one saved under "CloudEmail", and the empty string is passed when
        // nothing is saved. Exponential back-off is set as the credential's retry policy.
        credential = com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential.usingOAuth2(
                activity, Arrays.asList(SCOPES))
                .setSelectedAccountName(prefs.getString("CloudEmail", ""))
                .setBackOff(new ExponentialBackOff());
        Log.e("migrateError", "mCredential----------------------22 | "+credential);
        // The client uses Jackson JSON over the Android-compatible HTTP transport, takes its root
        // URL and application name from string resources, and authorizes every request with
        // credential.
        drive = new Drive.Builder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(), com.google.api.client.json.jackson2.JacksonFactory.getDefaultInstance(), credential)
                .setRootUrl(activity.getString(R.string.drive_root_url))
                .setApplicationName(activity.getString(R.string.app_name))
                .build();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Rows are recycled through the holder stored as the view's tag, but every view reference is
     * looked up again on each call. The filename line shows the item's path, while the item's
     * title is used as the file location for both the thumbnail and the upload.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        Log.e("posssss", "position---------------------------------- " + position);
        CloudViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            holder = new CloudViewHolder();

            convertView = inflater
                    .inflate(R.layout.gridview_item_cloud_videos_phone, null);
            if (convertView != null) {
                convertView.setTag(holder);
            }
        } else {
            holder = (CloudViewHolder) convertView.getTag();
        }

        final CloudViewHolder finalHolder = holder;
        holder.thumbnail = (ImageView) convertView.findViewById(R.id.cloudImage);
        holder.signedIcon = (ImageView) convertView.findViewById(R.id.videoSigned);
        holder.fileName = (TextView) convertView.findViewById(R.id.tvFileName);
        holder.fileName.setText(items.get(position).getPath());
        holder.uploadIcon = (ImageView) convertView.findViewById(R.id.upload);
        holder.existIcon = (ImageView) convertView.findViewById(R.id.exist);
        holder.upperLayout = (RelativeLayout) convertView.findViewById(R.id.upperLayout);

        // The upload icon is hidden while any sync flag is set, or when this path is already
        // pending; the branches below keep it hidden then. Exceptions from this check are ignored
        // so the row still renders.
        boolean uploadHidden = false;
        try {
            if (StorageHelper.isAnyFlagSet()) {
                holder.uploadIcon.setVisibility(View.GONE);
                uploadHidden = true;
            } else if (StorageHelper.pendingNames != null && StorageHelper.pendingNames.size() > 0 && StorageHelper.pendingNames.contains(items.get(position).getPath())) {
                holder.uploadIcon.setVisibility(View.GONE);
                uploadHidden = true;
            }
        } catch (Exception e) {

        }

        // The thumbnail loads in and out of selection mode, so a recycled row never keeps another
        // item's picture.
        Glide.get(this.context)
                .clearMemory();
        // Decoded as a bitmap scaled to 100 by 100 pixels. If loading fails, the empty_image
        // drawable is shown instead.
        GlideApp.with(this.context)
                .asBitmap()
                .load(items.get(position).getTitle())
                .override(100, 100)
                .error(R.drawable.empty_image)
                .into(holder.thumbnail);

        // A non-empty selection means selection mode. Selected rows get the exist icon on the
        // crossby1 colour and the others get the plain overlay. No row shows the upload icon or
        // gets a click listener in this branch.
        if (selectedItems.size() > 0) {
            if (selectedItems.get(position)) {
                holder.uploadIcon.setVisibility(View.GONE);
                holder.existIcon.setVisibility(View.VISIBLE);
                holder.upperLayout.setBackgroundColor(context.getResources().getColor(R.color.crossby1));
            } else {
                holder.uploadIcon.setVisibility(View.GONE);
                holder.existIcon.setVisibility(View.GONE);
                holder.upperLayout.setBackgroundColor(context.getResources().getColor(R.color.colorOverlay));
            }
        } else {
            holder.existIcon.setVisibility(View.GONE);

            // Locked items, such as those UploadTask has already uploaded, show no upload icon and
            // a transparent background.
            if (items.get(position).isLocked()) {
                holder.upperLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                holder.uploadIcon.setVisibility(View.GONE);
            } else {
                holder.uploadIcon.setVisibility(uploadHidden ? View.GONE : View.VISIBLE);
                holder.upperLayout.setBackgroundColor(context.getResources().getColor(R.color.colorOverlay));
            }

            holder.uploadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The flag is checked again at click time because a sync may have started
                    // after this row was drawn.
                    if (StorageHelper.isAnyFlagSet()){
                        Toast.makeText(activity,"Sync process is running! Wait...",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Log.e("download", "FILE to downloading...................  " + items.get(position).getPath());
                    Log.e("download", "FILE to downloading ad Id..............  " + items.get(position).getName());
                    try {
                        // Size is turned from bytes into megabytes by two divisions by 1024. For
                        // example, 52,428,800 bytes gives 51,200 KB and then 50.0 MB, the unit
                        // that hasCloudSpaceFor and the size dialog both receive.
                        File file = new File(items.get(position).getTitle());
                        double length = file.length();//bytes
                        length =length/1024;//kbs
                        length=length/1024;//mbs
                        if (StorageHelper.hasCloudSpaceFor(context, length)) {
                            // The icon is hidden before the task starts, so the same row cannot be
                            // tapped again to start a second upload of this file.
                            finalHolder.uploadIcon.setVisibility(View.GONE);
                            UploadTask uploadTask = new UploadTask(items.get(position), finalHolder);
                            uploadTask.execute();
                        } else {
                            // Without room, the dialog reports this file's size next to the
                            // remaining cloud space, both in MB.
                            showSizeDialog(length,StorageHelper.getRemainingCloudSpaceMb(context));
                        }
                    } catch (Exception e) {

                    }

                }
            });
        }

        return convertView;
    }

    /**
     * Builds a new dialog from layout_status_size on every call, putting fileSize in text1 and
     * freeSize in text2 after their description strings. For 50.0 and 12.5 the lines end in "50.0
     * MB" and "12.5 MB". Both buttons, like cancelling with back, only dismiss it.
     */
    public void showSizeDialog(double fileSize, double freeSize) {
        dialogView = activity.getLayoutInflater().inflate(R.layout.layout_status_size, null);
        dialog = new Dialog(context, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        if (!dialog.isShowing()) {
            TextView t1 = (TextView) dialogView.findViewById(R.id.text1);
            TextView t2 = (TextView) dialogView.findViewById(R.id.text2);
            t1.setText(activity.getString(R.string.restriction_desc2) + " " + String.valueOf(fileSize) + " MB");
            t2.setText(activity.getString(R.string.restriction_desc1) + " " + String.valueOf(freeSize) + " MB");

            RelativeLayout okButton = (RelativeLayout) dialogView.findViewById(R.id.button1);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            RelativeLayout moreSpaceButton = (RelativeLayout) dialogView.findViewById(R.id.button2);

            moreSpaceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });


            dialog.setContentView(dialogView);

            dialog.setCancelable(true);
            dialog.show();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    dialog.dismiss();
                }
            });

        }
    }

    /**
     * Replaces the array instead of clearing it, so an array obtained earlier from
     * getSelectedItems keeps its old entries.
     */
    public void clearSelection() {
        this.selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }


    /**
     * Unset positions read as false, so the first toggle selects a row and the second deselects
     * it. Each change redraws the grid.
     */
    public void toggleSelection(int position) {
        selectView(position, !selectedItems.get(position));
    }


    private void selectView(int position, boolean value) {
        if (value)
            selectedItems.put(position, value);
        else
            selectedItems.delete(position);

        notifyDataSetChanged();
    }


    public int getSelectedCount() {
        return selectedItems.size();
    }


    /**
     * Returns the live array, so later toggles change what the caller holds until clearSelection
     * swaps in a new one.
     */
    public SparseBooleanArray getSelectedItems() {
        return selectedItems;
    }


    private static class CloudViewHolder {
        ImageView thumbnail;
        TextView fileName;
        ImageView signedIcon;
        ImageView uploadIcon, existIcon;
        RelativeLayout upperLayout;
    }

    /**
     * doInBackground yields one of "success", "failed" or "NoInternet", and onPostExecute branches
     * on these exact strings.
     */
    private class UploadTask extends AsyncTask<String, String, String> {

        MediaItemDetails item;
        CloudViewHolder holder;

        /**
         * Runs on the thread that creates the task, before execute, and replaces the adapter's
         * shared notification builder with one showing indeterminate progress. The item's duration
         * serves as the notification id, so later updates and cancels for this upload address the
         * same notification.
         */
        public UploadTask(MediaItemDetails file, CloudViewHolder holder) {
            item = file;
            this.holder = holder;
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new Notification.Builder(context);
            notificationBuilder.setProgress(0, 0, true)
                    .setTicker(context.getResources().getString(R.string.app_name))
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setContentText("Uploading..." + item.getPath())
                    .setSmallIcon(R.drawable.ic_upload)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setAutoCancel(true);
            notificationManager.notify(item.getDuration(), notificationBuilder.build());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Network availability is checked once, up front. A connection lost during the upload
            // surfaces as an exception and yields "failed".
            if (NetworkUtils.isNetworkAvailable(context)) {
                try {
                    java.io.File fileContent = new java.io.File(item.getTitle());
                    Log.e("upload", "Video UserFile--------| " + fileContent);
                    // Drive metadata holds the local file name, a generic video MIME type and
                    // appDataFolder as the only parent. This places the upload in the app's hidden
                    // Drive data folder rather than among the user's visible files.
                    com.google.api.services.drive.model.File file = new com.google.api.services.drive.model.File();
                    file.setName(fileContent.getName());

                    file.setMimeType("video/*");

                    String filePath = fileContent.getAbsolutePath();

                    java.io.File contentFile = new java.io.File(filePath);

                    com.google.api.client.http.FileContent mediaContent = new com.google.api.client.http.FileContent("video/*", contentFile);

                    file.setParents(Collections.singletonList("appDataFolder"));
                    try {
                        if (drive != null) {
                            // setFields("id") limits the response to the new file's id. The upload
                            // is counted under videosUploadedKey only after the create call
                            // returns without throwing.
                            drive.files().create(file,
                                    mediaContent).setFields("id").execute();
                            StorageHelper.countUpload(context, contentFile, StorageHelper.videosUploadedKey);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        return "failed";
                    }
                    Log.e("upload", "Video Uploaded as file--------| " + fileContent.getName());
                    Log.e("upload", "||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||");
                    return "success";

                } catch (Exception e) {
                    Log.e("upload", "FILE Exceptions-------------- " + e.getMessage());
                    return "failed";
                }
            } else {
                return "NoInternet";
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // On success the item is marked locked and favorite, which makes getView hide its
            // upload icon. The same notification id is then reissued with its progress bar removed
            // and the text "<path> uploaded to drive.", set by the later setContentText call.
            if (s.equals("success")) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        item.setLocked(true);
                        item.setFavorite(true);
                        notifyDataSetChanged();
                        notificationBuilder.setContentText("Upload complete")
                                .setContentText(item.getPath() + " uploaded to drive.")
                                .setProgress(0, 0, false);
                        notificationManager.notify(item.getDuration(), notificationBuilder.build());
                        try {
                            // The phone videos screen is reloaded only when its static instance is
                            // set, and any error from the reload is ignored.
                            if (PhoneVideosFragment.instance != null) {
                                PhoneVideosFragment.instance.reloadFiles();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            } else if (s.equals("NoInternet")) {
                // Both failure results cancel the progress notification by the same id and tell
                // the user with a toast.
                notificationManager.cancel(item.getDuration());
                Toast.makeText(context, "Check your internet connection!", Toast.LENGTH_SHORT).show();
            } else if (s.equals("failed")) {
                notificationManager.cancel(item.getDuration());
                Toast.makeText(context, "Something wrong with cloud file! ", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
