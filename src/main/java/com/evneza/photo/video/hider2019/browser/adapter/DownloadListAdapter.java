/*
 * Shows download tasks as RecyclerView cards and lets the user start, pause, resume, retry, open
 * or cancel each one. Binding turns the task's integer state (1 to 7) into button and status
 * labels. The action button reads the state again at click time. For states 1, 3 and 6 it sends
 * the task to DownloadService. For state 2 it interrupts the worker thread whose name matches the
 * task, and for state 4 it opens the finished file in a viewer. The cancel button sets state 8,
 * stops the worker, drops the row from a list chosen by showCancel and deletes the stored record.
 * The intents are sent through the static MainActivity.current, so it must refer to a live
 * activity when a button is tapped.
 */
package com.evneza.photo.video.hider2019.browser.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evneza.photo.video.hider2019.R;
import com.evneza.photo.video.hider2019.browser.Activity.DownloadActivity;
import com.evneza.photo.video.hider2019.browser.Activity.MainActivity;
import com.evneza.photo.video.hider2019.browser.data.BrowserDatabase;
import com.evneza.photo.video.hider2019.browser.data.BrowserPrefs;
import com.evneza.photo.video.hider2019.browser.fragment.TaskFragment;
import com.evneza.photo.video.hider2019.browser.fragment.TaskFragment2;
import com.evneza.photo.video.hider2019.browser.model.DownloadTask;
import com.evneza.photo.video.hider2019.browser.service.DownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class DownloadListAdapter extends RecyclerView.Adapter<DownloadListAdapter.DownloadViewHolder> {
    private ArrayList<DownloadTask> items;
    /**
     * When true, the second button reads Cancel and a tap removes the row from
     * DownloadActivity.downloadList and cancels its notification. When false, it reads Clear and a
     * tap removes the row from TaskFragment's downloads list.
     */
    private Boolean showCancel;

    /**
     * Stores the list reference itself, so later changes to that list show up here once the
     * adapter is notified.
     */
    public DownloadListAdapter(ArrayList<DownloadTask> items,Boolean showCancel) {
        this.items = items;
        this.showCancel = showCancel;
    }

    @Override
    public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDownloadViewHolder(parent, viewType);
    }

    /**
     * Inflates the row without attaching it, because RecyclerView attaches row views itself.
     * viewType is ignored since every row uses the same layout.
     */
    public DownloadViewHolder createDownloadViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.rowlayout_downloadlist, parent, false);
        return new DownloadViewHolder(itemView);
    }

    /**
     * Fills one row and installs both listeners. The listeners capture this task and holder, so
     * they act on whatever task was bound to the holder last. Any exception thrown during binding,
     * for example from a position outside items, is caught and ends the binding at that step.
     */
    public void bindDownloadItem(final DownloadViewHolder holder, final int position) {
        try {
            final DownloadTask task = items.get(position);
            if (task != null) {
                // Colours are changed only when night mode is on.
                if (BrowserPrefs.isNightMode(holder.context)){
                    holder.cardLayout.setBackgroundColor(holder.context.getResources().getColor(R.color.night_bg));
                    holder.fileName.setTextColor(holder.context.getResources().getColor(R.color.night_text));
                    holder.sizeText.setTextColor(holder.context.getResources().getColor(R.color.night_text));
                    holder.speedText.setTextColor(holder.context.getResources().getColor(R.color.night_text));
                    holder.statusText.setTextColor(holder.context.getResources().getColor(R.color.night_text));
                }

                // The size and speed fields first show the task's size and speed texts. States 1, 3
                // and 4 then overwrite part of this.
                holder.fileName.setText(task.getLocalPath());

                holder.sizeText.setText(task.getSizeText());
                holder.speedText.setText(task.getSpeedText());
                // getDownloaded() goes straight to the bar as its progress, so it is read against
                // the bar's max, which is 100 unless the layout sets another.
                holder.progressBar.setProgress(task.getDownloaded());

                if (showCancel)
                    holder.cancelButton.setText("Cancel");
                else holder.cancelButton.setText("Clear");


                // Re-enabled on every bind, because a recycled holder may still be disabled from a
                // task that was connecting.
                holder.actionButton.setEnabled(true);
                // The state codes, going by the status label each case shows: 1 not downloaded, 2
                // downloading, 3 paused, 4 complete, 5 waiting in queue, 6 failed, 7 connecting.
                switch (task.getState()) {
                    case 1:
                        holder.actionButton.setText(DownloadTask.LABEL_DOWNLOAD);
                        holder.statusText.setText(DownloadTask.LABEL_NOT_DOWNLOADED);
                        holder.sizeText.setText("");
                        holder.speedText.setText("");

                        break;
                    case 2:
                        holder.actionButton.setText(DownloadTask.LABEL_PAUSE);
                        holder.statusText.setText(DownloadTask.LABEL_DOWNLOADING);

                        break;
                    case 3:
                        holder.actionButton.setText(DownloadTask.LABEL_RESUME);
                        holder.statusText.setText(DownloadTask.LABEL_PAUSED);
                        // A paused task shows a fixed zero speed instead of its last measured one.
                        holder.speedText.setText("0/kbps");

                        break;
                    case 4:
                        holder.actionButton.setText(DownloadTask.LABEL_OPEN);
                        holder.statusText.setText(DownloadTask.LABEL_COMPLETE);
                        holder.speedText.setText("");

                        break;
                    case 5:
                        holder.actionButton.setText(DownloadTask.LABEL_WAITING);
                        holder.statusText.setText(DownloadTask.LABEL_WAITING_QUEUE);

                        break;
                    case 6:
                        holder.actionButton.setText(DownloadTask.LABEL_TRY_AGAIN);
                        holder.statusText.setText(DownloadTask.LABEL_FAILED);

                        break;
                    case 7:
                        holder.actionButton.setText(DownloadTask.LABEL_PAUSE_ACTION);
                        // The button is disabled only while connecting; every other state
                        // enables it again.
                        holder.actionButton.setEnabled(false);
                        holder.statusText.setText(DownloadTask.LABEL_CONNECTING);

                        break;
                    // Any other state, including the 8 set by the cancel button, only shows a
                    // toast and keeps the labels from the holder's previous binding.
                    default:
                        Toast.makeText(holder.context, "Download Status Is Empty", Toast.LENGTH_SHORT).show();
                }
                // The state is read when the tap happens, not when the row was bound, so the tap
                // follows state changes even before the row is redrawn.
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Built on every tap, although only the cases that start a download send
                        // it.
                        Intent downloadIntent = new Intent(MainActivity.current, DownloadService.class);
                        switch (task.getState()) {
                            case 1:
                                holder.actionButton.setText(DownloadTask.LABEL_DOWNLOAD);
                                // Set to 7 before putExtra, so the service receives the task
                                // already marked as connecting. The row's labels change only when
                                // it is bound again.
                                task.setState(7);
                                downloadIntent.putExtra("DownloadInfo", task);
                                MainActivity.current.startService(downloadIntent);
                                break;
                            case 2:
                                // Only the state changes here. The labels update when the row is
                                // bound again.
                                task.setState(3);
                                // Pausing finds the worker by thread name, which must equal the
                                // task's getDownloadId() value as a string. Every live thread in the
                                // process is scanned. If none matches, the task is only relabelled
                                // as paused.
                                for (Thread thread : Thread.getAllStackTraces().keySet()) {
                                    if (thread.getName().equals(String.valueOf(task.getDownloadId()))) {
                                        thread.interrupt();
                                    }
                                }
                                break;
                            case 3:
                                // Resuming restarts the task through the service, in the same way
                                // as a first download.
                                task.setState(7);
                                downloadIntent.putExtra("DownloadInfo", task);
                                MainActivity.current.startService(downloadIntent);
                                break;
                            case 4:
                                holder.actionButton.setText(DownloadTask.LABEL_OPEN);
                                // The file is built with getSaveDir() as the parent directory and
                                // getLocalPath() as the name. The extension picks the image, video
                                // or audio viewer. Any other extension does nothing on click.
                                if (isImageFile(holder.context, task.getLocalPath())) {
                                    //Image Clicked
                                    Uri fileUri = FileProvider.getUriForFile(MainActivity.current
                                            , "applock.fingerprint.VidPlayerActivity"
                                            , new File(task.getSaveDir(), task.getLocalPath()).getAbsoluteFile());
                                    // The checks run image, then video, then audio, so an
                                    // extension listed in more than one array takes the first
                                    // match. ACTION_VIEW with a content URI plus
                                    // FLAG_GRANT_READ_URI_PERMISSION lets the chosen viewer read
                                    // the file through the FileProvider.
                                    Intent viewIntent = new Intent();
                                    viewIntent.setAction(Intent.ACTION_VIEW);
                                    viewIntent.setDataAndType(fileUri, "image/*");
                                    viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    MainActivity.current.startActivity(viewIntent);
                                } else if (isVideoFile(holder.context, task.getLocalPath())) {
                                    //video clicked
                                    Uri fileUri = FileProvider.getUriForFile(MainActivity.current
                                            , "applock.fingerprint.VidPlayerActivity"
                                            , new File(task.getSaveDir(), task.getLocalPath()).getAbsoluteFile());
                                    Intent viewIntent = new Intent();
                                    viewIntent.setAction(Intent.ACTION_VIEW);
                                    viewIntent.setDataAndType(fileUri, "video/*");
                                    viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    MainActivity.current.startActivity(viewIntent);
                                } else if (isAudioFile(holder.context, task.getLocalPath())) {
                                    //audio clicked
                                    Uri fileUri = FileProvider.getUriForFile(MainActivity.current
                                            , "applock.fingerprint.VidPlayerActivity"
                                            , new File(task.getSaveDir(), task.getLocalPath()).getAbsoluteFile());
                                    Intent viewIntent = new Intent();
                                    viewIntent.setAction(Intent.ACTION_VIEW);
                                    viewIntent.setDataAndType(fileUri, "audio/*");
                                    viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    MainActivity.current.startActivity(viewIntent);
                                }
                                break;
                            case 5:
                                // A waiting task stays in the queue, and the tap only resets the
                                // label.
                                holder.actionButton.setText(DownloadTask.LABEL_WAITING);
                                break;
                            case 6:
                                // A failed task is retried through the service like a new
                                // download.
                                task.setState(7);
                                downloadIntent.putExtra("DownloadInfo", task);
                                MainActivity.current.startService(downloadIntent);
                                break;
                            default:
                                // Unknown states, 8 among them, are forced to 6, so the next tap
                                // on this row takes the retry case and starts the service.
                                task.setState(6);
                                holder.actionButton.setText(DownloadTask.LABEL_TRY_AGAIN);
                                holder.statusText.setText(DownloadTask.LABEL_FAILED);
                                holder.speedText.setText("");
                                Toast.makeText(holder.context, "Download Status Is Empty", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 8 has no case in either switch, so a later bind of this task shows only
                        // the toast.
                        task.setState(8);
                        // mark and stop the worker thread of this download
                        for (Thread thread : Thread.getAllStackTraces().keySet()) {
                            if (thread.getName().equals(String.valueOf(task.getDownloadId()))) {
                                // Adding CANCLE changes the thread's name, so later pause or
                                // cancel scans for this task no longer find it.
                                thread.setName(thread.getName() + "CANCLE");
                                thread.interrupt();
                            }
                        }

                        // The row is removed by its current adapter position. That position must
                        // match the task's index in the chosen list, or a different task is
                        // removed.
                        if (showCancel) {
                            DownloadActivity.downloadList.remove(holder.getAdapterPosition());
                            TaskFragment2.instance.adapter.notifyItemRemoved(holder.getAdapterPosition());
                            // The notification is cancelled with getDownloadId() as its id, the
                            // same number the thread names carry.
                            NotificationManagerCompat.from(holder.context).cancel(task.getDownloadId());
                        } else {
                            // Clear removes the row only from the fragment's list and does not
                            // touch notifications.
                            TaskFragment.instance.downloads.remove(holder.getAdapterPosition());
                            TaskFragment.instance.adapter.notifyItemRemoved(holder.getAdapterPosition());
                        }

                        // The stored record uses the same getDownloadId() value as its key that the
                        // thread names use.
                        BrowserDatabase db = BrowserDatabase.getInstance(holder.context);
                        db.deleteDownload(task.getDownloadId());
                    }
                });
            }
        } catch (Exception e){

        }

    }

    @Override
    public void onBindViewHolder(DownloadViewHolder holder, int position) {
        bindDownloadItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the row's views, looked up once for each inflated row so that binding makes no
     * findViewById calls. context comes from the row view and is used for resources, preferences,
     * toasts and notifications.
     */
    public class DownloadViewHolder extends RecyclerView.ViewHolder {
        Context context;
        TextView fileName;
        public TextView sizeText, speedText, statusText;
        public Button actionButton, cancelButton;
        public ProgressBar progressBar;
        public CardView cardLayout;

        public DownloadViewHolder(View itemView) {
            super(itemView);
            fileName = (TextView) itemView.findViewById(R.id.TVFileName);
            speedText = (TextView) itemView.findViewById(R.id.TVSpeed);
            // The Cancel/Clear button is the view with id btnplay.
            cancelButton = (Button) itemView.findViewById(R.id.btnplay);
            sizeText = (TextView) itemView.findViewById(R.id.TVDownloadPerSize);
            statusText = (TextView) itemView.findViewById(R.id.TVStatus);
            actionButton = (Button) itemView.findViewById(R.id.BTNDownload);
            progressBar = (ProgressBar) itemView.findViewById(R.id.PBProgress);
            cardLayout = (CardView) itemView.findViewById(R.id.cardLayout);
            context = itemView.getContext();
        }

    }

    /**
     * Takes the text after the last dot, lower-cased, and looks it up in the image_types array,
     * which is loaded again on every call. For "Photo.JPG" the result is "jpg". A name with no dot
     * is compared whole, because lastIndexOf gives -1 and the substring then starts at 0.
     */
    private static boolean isImageFile(Context context, String path) {
        boolean isImage = false;
        String extension = path.substring(path.lastIndexOf(".") + 1, path.length()).toLowerCase();
        final ArrayList<String> images_types = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.image_types)));
        if (images_types.contains(extension)) {
            isImage = true;
        }
        return isImage;
    }

    /**
     * Same extension rule as isImageFile, checked against audio_types.
     */
    private static boolean isAudioFile(Context context, String path) {
        boolean isAudio = false;
        String extension = path.substring(path.lastIndexOf(".") + 1, path.length()).toLowerCase();
        final ArrayList<String> audio_types = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.audio_types)));
        if (audio_types.contains(extension)) {
            isAudio = true;
        }
        return isAudio;
    }

    /**
     * Same extension rule as isImageFile, checked against video_types.
     */
    private static boolean isVideoFile(Context context, String path) {
        boolean isVideo = false;
        String extension = path.substring(path.lastIndexOf(".") + 1, path.length()).toLowerCase();
        final ArrayList<String> video_types = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.video_types)));
        if (video_types.contains(extension)) {
            isVideo = true;
        }
        return isVideo;
    }
}
