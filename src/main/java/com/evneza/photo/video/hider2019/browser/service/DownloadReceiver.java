/*
 * Applies download progress broadcasts to the in-memory download list and to the rows on screen.
 * Each broadcast carries a DownloadTask snapshot. onReceive finds the entry in
 * DownloadActivity.downloadList with the same download id, copies its size text, progress and
 * state, and rewrites that row's views if the index lies in the visible range of TaskFragment2's
 * list. The list index is used directly as the adapter position there. A completed task is handed
 * to TaskFragment's list and dropped from downloadList. Updates reach onReceive only after
 * register() has run, and unregister() detaches the receiver.
 */
package com.evneza.photo.video.hider2019.browser.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.evneza.photo.video.hider2019.R;
import com.evneza.photo.video.hider2019.browser.Activity.DownloadActivity;
import com.evneza.photo.video.hider2019.browser.adapter.DownloadListAdapter;
import com.evneza.photo.video.hider2019.browser.fragment.TaskFragment;
import com.evneza.photo.video.hider2019.browser.fragment.TaskFragment2;
import com.evneza.photo.video.hider2019.browser.model.DownloadTask;

public class DownloadReceiver extends BroadcastReceiver {
    /**
     * Set by register() so that unregister() can remove the same object; each register() call
     * replaces it with a new instance.
     */
    public static DownloadReceiver receiver;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The extra key matches the one DownloadService's sendInfoBroadcast writes, and that
        // method sends every state under the same action.
        DownloadTask info = (DownloadTask) intent.getSerializableExtra("object of info");
        int downloadId = info.getDownloadId();
        // The download id is the task's key here. The service also uses it as
        // thread name, notification id and Download_Id. If several entries share a key, the last
        // one wins.
        int pos = -1;
        for (int i = 0; i < DownloadActivity.downloadList.size(); i++) {
            DownloadTask fileInfo = DownloadActivity.downloadList.get(i);
            if (info.getDownloadId() == fileInfo.getDownloadId()) {
                pos = i;
            }
        }

        // pos stays -1 when no entry has this id, for example after a completed task was already
        // removed, and the broadcast is then ignored.
        if (DownloadActivity.downloadList.size() <= pos || pos == -1) {
            return;
        }

        DownloadTask task = DownloadActivity.downloadList.get(pos);
        if (action == null) return;
        task.setSizeText(info.getSizeText());
        task.setDownloaded(info.getDownloaded());
        task.setState(info.getState());
        // The state codes match the ones DownloadService sets: 7 connecting, 2 downloading, 3
        // paused, 6 failed, 4 complete. Any other value only updates the three fields copied
        // above.
        switch (info.getState()) {
            case 2: // downloading
                // Rows outside the visible range are not touched here; the fields copied into the
                // task above still hold the new values.
                if (isItemVisible(pos)) {
                    final DownloadListAdapter.DownloadViewHolder holder = getViewHolder(pos);
                    holder.sizeText.setText(info.getSizeText());
                    holder.progressBar.setProgress(info.getDownloaded());
                    holder.statusText.setText(DownloadTask.LABEL_DOWNLOADING);
                    holder.actionButton.setText(DownloadTask.LABEL_PAUSE);
                    // The service sends the speed text, such as "512/kbps".
                    holder.speedText.setText(info.getSpeedText());
                    holder.actionButton.setEnabled(true);
                }
                break;
            case 3: // paused
                if (isItemVisible(pos)) {
                    final DownloadListAdapter.DownloadViewHolder holder = getViewHolder(pos);
                    holder.sizeText.setText(info.getSizeText());
                    holder.progressBar.setProgress(info.getDownloaded());
                    holder.statusText.setText(DownloadTask.LABEL_PAUSED);
                    holder.actionButton.setText(DownloadTask.LABEL_RESUME);
                    // A paused download shows zero speed instead of the last measured value.
                    holder.speedText.setText("0/kbps");
                    holder.actionButton.setEnabled(true);
                }

                break;
            case 6: // failed
                if (isItemVisible(pos)) {
                    final DownloadListAdapter.DownloadViewHolder holder = getViewHolder(pos);
                    holder.sizeText.setText(info.getSizeText());
                    holder.progressBar.setProgress(info.getDownloaded());
                    holder.statusText.setText(DownloadTask.LABEL_FAILED);
                    holder.actionButton.setText(DownloadTask.LABEL_TRY_AGAIN);
                    holder.actionButton.setEnabled(true);
                }
                // Every entry with this id gets state 6, not only the one at pos, which already
                // had it set from the broadcast above.
                for (int i = 0; i < DownloadActivity.downloadList.size(); i++) {
                    if (DownloadActivity.downloadList.get(i).getDownloadId() == task.getDownloadId()) {
                        DownloadActivity.downloadList.get(i).setState(6);
                    }
                }
                break;
            case 4: // complete
                if (isItemVisible(pos)) {
                    final DownloadListAdapter.DownloadViewHolder holder = getViewHolder(pos);
                    // Size and speed texts are cleared and the bar is filled to 100, whatever the
                    // last reported progress was.
                    holder.sizeText.setText("");
                    holder.speedText.setText("");
                    holder.progressBar.setProgress(100);
                    holder.statusText.setText(DownloadTask.LABEL_COMPLETE);
                    holder.actionButton.setText(DownloadTask.LABEL_OPEN);
                    holder.actionButton.setEnabled(true);
                }
                // The finished task is handed to TaskFragment's list, on screen or not. An index
                // mismatch is logged and skipped, and the entry is still removed below.
                try {
                    TaskFragment.instance.downloads.add(DownloadActivity.downloadList.get(pos));
                    TaskFragment.instance.adapter.notifyDataSetChanged();
                    // notifyItemRemoved(pos) is sent before the loop below actually removes the
                    // entries.
                    TaskFragment2.instance.adapter.notifyItemRemoved(pos);
                    TaskFragment.instance.rootView.findViewById(R.id.tvEmpty).setVisibility(View.GONE);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

                // The index is stepped back after each removal so that the entry shifting into
                // slot i is checked too: with ids [5, 5, 7] and id 5, both leading entries are
                // removed and 7 remains.
                for (int i = 0; i < DownloadActivity.downloadList.size(); i++) {
                    if (DownloadActivity.downloadList.get(i).getDownloadId() == downloadId)
                        DownloadActivity.downloadList.remove(i--);
                }
                break;
            case 7: // connecting
                if (isItemVisible(pos)) {
                    final DownloadListAdapter.DownloadViewHolder holder = getViewHolder(pos);
                    holder.sizeText.setText(info.getSizeText());
                    holder.progressBar.setProgress(info.getDownloaded());
                    holder.statusText.setText(DownloadTask.LABEL_CONNECTING);
                    holder.actionButton.setText(DownloadTask.LABEL_PAUSE_ACTION);
                    // Action stays disabled while connecting. The downloading, paused, failed and
                    // complete states enable it again.
                    holder.actionButton.setEnabled(false);
                }
                break;
        }

    }

    /**
     * Callers only ask after isItemVisible(pos) is true, because RecyclerView returns null for a
     * position that has no laid-out holder.
     */
    public static DownloadListAdapter.DownloadViewHolder getViewHolder(final int pos) {
        return (DownloadListAdapter.DownloadViewHolder) TaskFragment2.instance.recyclerView.findViewHolderForAdapterPosition(pos);
    }

    /**
     * The range is inclusive at both ends: with first 3 and last 8 visible, position 8 is visible
     * and 9 is not. An empty list reports -1 for both, so no position of 0 or more counts as
     * visible.
     */
    public static boolean isItemVisible(int position) {
        LinearLayoutManager mLayoutManager =
                (LinearLayoutManager) TaskFragment2.instance.recyclerView.getLayoutManager();
        int firstVisible = mLayoutManager.findFirstVisibleItemPosition();
        int lastVisible = mLayoutManager.findLastVisibleItemPosition();
        return firstVisible <= position && position <= lastVisible;
    }

    /**
     * Uses a local broadcast manager, so only broadcasts sent inside this app through
     * LocalBroadcastManager, as DownloadService's sendInfoBroadcast does, arrive here.
     */
    public static void register(Context context) {
        receiver = new DownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadTask.LABEL_DOWNLOADING);
        android.support.v4.content.LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    /**
     * Does nothing when register() was never called.
     */
    public static void unregister(Context context) {
        if (receiver != null) {
            android.support.v4.content.LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }
}
