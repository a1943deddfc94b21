/*
 * Backs a grid of local pictures that can be uploaded to the app-data folder of a Drive account,
 * and tracks a multi-select state by position. getView binds each row and sets the upload button's
 * visibility from the global sync flags, the pending paths, the selection state and each item's
 * favorite and locked flags. Tapping upload checks sync again, measures the file in MB, and then
 * either starts an UploadTask or shows a size dialog. UploadTask builds a Drive client on the UI
 * thread and uploads in the background. On success it marks the item locked, refreshes the grid,
 * updates the notification and asks the fragment to reload.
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

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.evneza.photo.video.hider2019.CloudPicturesFragment;
import com.evneza.photo.video.hider2019.GlideApp;
import com.evneza.photo.video.hider2019.MediaItem;
import com.evneza.photo.video.hider2019.R;
import com.evneza.photo.video.hider2019.StorageHelper;
import com.evneza.photo.video.hider2019.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Custom GridView adapter for cloud pictures.
 */
public class CloudPicturesAdapter extends BaseAdapter {
    public Context context;
    ArrayList<MediaItem> items;
    Activity activity;
    /**
     * Keys are grid positions. Only true entries are stored, because deselecting deletes the key,
     * so size() equals the number of selected rows.
     */
    public SparseBooleanArray selectedItems;
    /**
     * Both the client and the credential are reassigned by every UploadTask constructor.
     * uploadFile reads driveService when it runs, so a task uses whichever client was built last.
     */
    public Drive driveService;
    public GoogleAccountCredential credential;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    /**
     * One notification builder is shared by every upload, and each task rewrites its text. Uploads
     * are told apart by the item's getDuration() value, which serves as the notification id.
     */
    private NotificationManager notificationManager;
    private Notification.Builder notificationBuilder;
    View statusView;
    Dialog statusDialog;
    /**
     * These scopes are requested for the credential. DRIVE_APPDATA covers the appDataFolder parent
     * that uploads use.
     */
    private static final String[] DRIVE_SCOPES = {DriveScopes.DRIVE_APPDATA,
            DriveScopes.DRIVE_FILE, DriveScopes.DRIVE};

    /**
     * The caller's list is kept by reference, so changes to it show after notifyDataSetChanged.
     * The preferences later supply the CloudEmail account name for uploads.
     */
    public CloudPicturesAdapter(Activity activity, Context context, ArrayList<MediaItem> mediaItems) {
        this.context = context;
        this.items = mediaItems;
        this.activity = activity;
        selectedItems = new SparseBooleanArray();
        Log.e("cloudCheck", "driveList TOTAL         ================| " + items.size());
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferencesEditor = preferences.edit();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new Notification.Builder(context);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder holder;
        // A recycled row reuses the ViewHolder stored in its tag, and a fresh row gets a new one.
        // In both cases the views are looked up again below on every bind.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            view = vi.inflate(R.layout.gridview_item_cloud_pictures_phone, null);
            if (view != null) {
                view.setTag(holder);
            }
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Any exception while finding views or setting the name is swallowed. The row label is
        // getPath(), not the file's own name.
        try {
            holder.cloudImage = (ImageView) view.findViewById(R.id.cloudImage);
            holder.fileName = (TextView) view.findViewById(R.id.tvFileName);
            holder.uploadButton = (ImageView) view.findViewById(R.id.upload);
            holder.existIcon = (ImageView) view.findViewById(R.id.exist);
            holder.upperLayout = (RelativeLayout) view.findViewById(R.id.upperLayout);
            holder.fileName.setText(items.get(position).getPath());
        }
        catch (Exception ex){
            //nothing
        }

        // While any sync flag is set, the upload button is hidden on every row. Otherwise it is
        // hidden only for paths already in pendingPaths. The branches below keep it hidden then.
        boolean uploadHidden = false;
        try {
            if(StorageHelper.isAnyFlagSet()){
                holder.uploadButton.setVisibility(View.GONE);
                uploadHidden = true;
            }
            else {
                if(StorageHelper.pendingPaths != null && StorageHelper.pendingPaths.size() > 0) {
                    //hide upload for files that are already pending
                    if (StorageHelper.pendingPaths.contains(items.get(position).getPath())) {
                        holder.uploadButton.setVisibility(View.GONE);
                        uploadHidden = true;
                    }
                }
            }
        }
        catch (Exception ex){
            //nothing happens on catch
        }

        // getTitle() holds the local file path; the picture loads in and out of selection mode, so
        // a recycled row never keeps another item's picture.
        GlideApp.with(context).load(items.get(position).getTitle()).into(holder.cloudImage);

        // In selection mode the upload button is hidden on every row. Selected rows show the exist
        // icon over the crossby1 color, and unselected rows show the overlay color.
        if (selectedItems.size() > 0) {
            if (selectedItems.get(position)) {
                holder.uploadButton.setVisibility(View.GONE);
                holder.existIcon.setVisibility(View.VISIBLE);
                holder.upperLayout.setBackgroundColor(context.getResources().getColor(R.color.crossby1));
            } else {
                holder.uploadButton.setVisibility(View.GONE);
                holder.existIcon.setVisibility(View.GONE);
                holder.upperLayout.setBackgroundColor(context.getResources().getColor(R.color.colorOverlay));
            }
            Log.e("cloudCheck", "------------------|------------------");
        } else {
            Log.e("cloudCheck", "------------------||------------------");
            holder.existIcon.setVisibility(View.GONE);
            try {
                // getTitle() holds the local file path here; it is sized and uploaded from.
                // getPath() is the displayed name. isLocked is set after a successful upload, so
                // locked rows keep the button hidden.
                if (items.get(position).isFavorite()) {
                    if (items.get(position).isLocked()) {
                        holder.uploadButton.setVisibility(View.GONE);
                        holder.upperLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    } else {
                        holder.upperLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                        holder.uploadButton.setVisibility(uploadHidden ? View.GONE : View.VISIBLE);
                    }
                } else {
                    holder.upperLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    holder.uploadButton.setVisibility(uploadHidden ? View.GONE : View.VISIBLE);
                }
            } catch (Exception ex) {
            }

            // The listener captures this bind's position and holder. It is set again on each bind
            // outside selection mode.
            holder.uploadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // Sync is checked again at tap time, because a flag may have been set
                        // after the row was bound.
                        if(StorageHelper.isAnyFlagSet()){
                            Toast.makeText(activity, "Sync process is running! Wait...", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Taps on items that are not favorites do nothing.
                        if (items.get(position).isFavorite()) {
                            Log.e("upload", "FILE to Uploading...................  " + items.get(position).getPath());
                            Log.e("upload", "FILE from Path .....................  " + items.get(position).getTitle());

                            File selectedImage = new File(items.get(position).getTitle());
                            // Bytes are converted to MB by dividing by 1024 twice, so 3,145,728
                            // bytes gives 3.0. A missing file has length 0, so it is checked as 0
                            // MB.
                            double fileSizeMb = (double) selectedImage.length();
                            fileSizeMb = fileSizeMb / 1024 / 1024;

                            if(StorageHelper.hasCloudSpaceFor(context,fileSizeMb)) {
                                // The button hides at once, so this row cannot start another
                                // upload until it is bound again.
                                holder.uploadButton.setVisibility(View.GONE);
                                UploadTask task = new UploadTask(items.get(position), holder);
                                task.execute();
                            }
                            else{
                                showSizeDialog(fileSizeMb,StorageHelper.getRemainingCloudSpaceMb(context));
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
            });
        }
        return view;
    }

    /**
     * Shows the file size and the remaining cloud space, each followed by " MB". A double prints
     * through String.valueOf, so 3 MB shows as 3.0. A new Dialog is built on each call, so the
     * isShowing check passes. Both buttons and cancel only dismiss the dialog.
     */
    public void showSizeDialog(double filesize, double remainingSize) {

        statusView = activity.getLayoutInflater().inflate(R.layout.layout_status_size, null);
        statusDialog = new Dialog(context, android.R.style.Theme_Material_Light_Dialog_NoActionBar);

        if (!statusDialog.isShowing()) {

            TextView mTextView1 = (TextView) statusView.findViewById(R.id.text1);
            TextView mTextView2 = (TextView) statusView.findViewById(R.id.text2);

            mTextView1.setText(activity.getString(R.string.restriction_desc2) + " " + String.valueOf(filesize) + " MB");
            mTextView2.setText(activity.getString(R.string.restriction_desc1) + " " + String.valueOf(remainingSize) + " MB");

            RelativeLayout button1 = (RelativeLayout) statusView.findViewById(R.id.button1);
            RelativeLayout button2 = (RelativeLayout) statusView.findViewById(R.id.button2);

            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statusDialog.dismiss();
                }
            });

            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statusDialog.dismiss();
                }
            });

            statusDialog.setContentView(statusView);
            statusDialog.setCancelable(true);
            statusDialog.show();
            statusDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    statusDialog.dismiss();
                }
            });
        }
    }

    /**
     * Replaces the array rather than clearing it, so a reference taken earlier from
     * getSelectedItems keeps the old selection.
     */
    public void clearSelection() {
        selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * get returns false for an absent key, so an unselected position becomes selected, and a
     * selected one is deleted.
     */
    public void toggleSelection(int position) {
        setItemSelected(position, !selectedItems.get(position));
    }

    private void setItemSelected(int position, boolean selected) {
        if (selected) {
            selectedItems.put(position, true);
        } else {
            selectedItems.delete(position);
        }
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public SparseBooleanArray getSelectedItems() {
        return selectedItems;
    }

    /**
     * Caches a row's views and is stored in that row view's tag.
     */
    private static class ViewHolder {
        ImageView cloudImage;
        TextView fileName;
        ImageView uploadButton;
        ImageView existIcon;
        RelativeLayout upperLayout;
    }

    /**
     * Each tap creates one task. Its constructor runs on the UI thread, posts an indeterminate
     * progress notification keyed by the item's getDuration(), and builds the Drive client.
     */
    private class UploadTask extends AsyncTask<String, String, String> {
        MediaItem item;
        ViewHolder holder;


        public UploadTask(MediaItem mediaItem, ViewHolder viewHolder) {
            item = mediaItem;
            holder = viewHolder;
            notificationBuilder.setProgress(0, 0, true)
                    .setTicker(context.getResources().getString(R.string.app_name))
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setContentText("Uploading..." + item.getPath())
                    .setSmallIcon(R.drawable.ic_upload)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setAutoCancel(true);
            notificationManager.notify(item.getDuration(), notificationBuilder.build());
            try {
                // The account name comes from the CloudEmail preference, or "" if it is unset. If
                // building the client throws, the error is swallowed and driveService keeps its
                // previous value, which may be null.
                credential = GoogleAccountCredential.usingOAuth2(
                        activity, Arrays.asList(DRIVE_SCOPES)).setSelectedAccountName(
                        preferences.getString("CloudEmail", "")).setBackOff(new ExponentialBackOff());
                HttpTransport transport = AndroidHttp.newCompatibleTransport();
                com.google.api.client.json.jackson2.JacksonFactory jFactory = com.google.api.client.json.jackson2.JacksonFactory.getDefaultInstance();
                driveService = new Drive.Builder(
                        transport, jFactory, credential)
                        .setRootUrl(activity.getString(R.string.drive_root_url))
                        .setApplicationName(activity.getString(R.string.app_name))
                        .build();


            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            return uploadFile(strings);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            reportProgress(values);
        }

        @Override
        protected void onPostExecute(String s) {
            handleResult(s);
        }

        /**
         * Returns one of three strings for handleResult. It returns "NoInternet" when the device
         * is offline and "success" when create returned a file. It returns "failed" when create
         * threw, when no client exists, or when anything else threw.
         */
        protected String uploadFile(String... params) {
            if (NetworkUtils.isNetworkAvailable(context)) {
                try {
                    File userFile = new File(item.getTitle());
                    Log.e("upload", "UserFile--------| " + userFile);
                    com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File();
                    fileMetadata.setName(userFile.getName());
                    fileMetadata.setMimeType("image/*");
                    String filePath = userFile.getAbsolutePath();
                    java.io.File contentFile = new java.io.File(filePath);
                    FileContent mediaContent = new FileContent("image/*", contentFile);
                    com.google.api.services.drive.model.File file = null;
                    // Setting appDataFolder as the parent stores the file in the app's Drive data
                    // space, not in the user's visible folders.
                    fileMetadata.setParents(Collections.singletonList("appDataFolder"));

                    try {
                        if (driveService != null) {
                            file = driveService.files().create(fileMetadata, mediaContent)
                                    .setFields("id")
                                    .execute();
                            // The upload is counted under picturesUploadedKey only after create
                            // returned without throwing.
                            StorageHelper.countUpload(context, contentFile, StorageHelper.picturesUploadedKey);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Log.e("upload", "Picture Uploaded as file--------| " + userFile.getName());
                    Log.e("upload", "||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||");
                    // file stays null when the create call threw or no Drive client was built.
                    return file != null ? "success" : "failed";

                } catch (Exception ex) {
                    Log.e("upload", "FILE Exceptions-------------- " + ex.getMessage());
                }
                return "failed";
            } else {
                return "NoInternet";
            }
        }

        protected void reportProgress(String... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Runs as onPostExecute on the UI thread, so runOnUiThread below runs its runnable at
         * once.
         */
        protected void handleResult(String result) {
            super.onPostExecute(result);
            if (result.equals("success")) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Setting both locked and favorite makes getView hide this item's upload
                        // button on the next bind.
                        item.setLocked(true);
                        item.setFavorite(true);
                        CloudPicturesAdapter.this.notifyDataSetChanged();
                        // The second setContentText replaces the first, so the path message is
                        // what shows. Progress false removes the bar, and reusing the same id
                        // updates the existing notification.
                        notificationBuilder.setContentText("Upload complete")
                                .setContentText(item.getPath() + " uploaded to drive.")
                                .setProgress(0, 0, false);
                        notificationManager.notify(item.getDuration(), notificationBuilder.build());
                    try {
                        // Reloads the fragment's Drive list only when a fragment instance is set,
                        // and ignores any error.
                        if (CloudPicturesFragment.instance != null) {
                            CloudPicturesFragment.instance.loadDriveFiles();
                        }
                    }
                    catch (Exception ex){
                        //nothing
                    }
                    }
                });
            } else if (result.equals("NoInternet")) {
                // The failure paths remove the progress notification by the same getDuration() id,
                // then explain the cause in a toast.
                notificationManager.cancel(item.getDuration());
                Toast.makeText(context,"Check your internet connection!",Toast.LENGTH_SHORT).show();
            } else if (result.equals("failed")){
                notificationManager.cancel(item.getDuration());
                Toast.makeText(context, "Something wrong with cloud file! ", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
