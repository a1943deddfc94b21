/*
 * Lists active downloads from the static DownloadActivity.downloadList in a vertical RecyclerView
 * and removes entries as broadcasts report them. onCreateView binds the adapter directly to that
 * shared list and shows the empty label if the list has no items at that moment. The receiver is
 * registered in onResume and unregistered in onPause; while registered, it removes every entry
 * whose id matches and notifies the adapter by position.
 */
package com.evneza.photo.video.hider2019.browser.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evneza.photo.video.hider2019.R;
import com.evneza.photo.video.hider2019.browser.Activity.DownloadActivity;
import com.evneza.photo.video.hider2019.browser.Activity.MainActivity;
import com.evneza.photo.video.hider2019.browser.adapter.DownloadListAdapter;
import com.evneza.photo.video.hider2019.browser.data.BrowserPrefs;

public class TaskFragment2 extends Fragment {
    /**
     * Set to the fragment whose view was built most recently.
     */
    public static TaskFragment2 instance;
    public DownloadListAdapter adapter;
    public RecyclerView recyclerView;
    View rootView;

    // removes a finished download from the list when its id is broadcast
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // The list edit and the adapter notification both run on the UI thread, where the
            // adapter reads the list.
            TaskFragment2.this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // -20 is the fallback when the intent has no Download_Id extra, and such
                        // broadcasts are ignored.
                        int id = intent.getIntExtra("Download_Id", -20);
                        if (id != -20) {
                            for (int i = 0; i < DownloadActivity.downloadList.size(); i++) {
                                if (DownloadActivity.downloadList.get(i).getDownloadId() == id) {
                                    DownloadActivity.downloadList.remove(i);
                                    adapter.notifyItemRemoved(i);
                                    // Steps back after a removal so the element shifted into index
                                    // i is checked too. For example, matches at 2 and 3 are both
                                    // removed, and both removals are reported at position 2.
                                    i--;
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_task, container, false);
        instance = this;
        // Checked only once, when the view is built.
        if (DownloadActivity.downloadList.isEmpty()) {
            this.rootView.findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);
        }
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.RVDownloadList);
        this.adapter = new DownloadListAdapter(DownloadActivity.downloadList, true);
        this.recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setAdapter(this.adapter);
        // Night mode is read through MainActivity.current rather than through this fragment's own
        // activity.
        if (BrowserPrefs.isNightMode(MainActivity.current)) {
            this.rootView.findViewById(R.id.activity_task).setBackgroundColor(Color.parseColor("#000000"));
        }
        return this.rootView;
    }

    @Override
    public void onResume() {
        // Receives only "NOTIFY_ACTION" broadcasts, and only between this registration and the
        // unregister in onPause().
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("NOTIFY_ACTION");
        getActivity().registerReceiver(this.downloadReceiver, intentFilter);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Must stay paired with the registration in onResume(), or the receiver outlives this screen.
        getActivity().unregisterReceiver(this.downloadReceiver);
        super.onPause();
    }
}
