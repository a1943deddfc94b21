/*
 * Inflates the downloads screen, asks BrowserDatabase for its list with getDownloads(false), and
 * binds that list to a RecyclerView through DownloadListAdapter. When the list is empty, a "No
 * downloads" text is shown. The view, list, adapter and RecyclerView are public fields, and other
 * code can reach them through the static instance.
 */
package com.evneza.photo.video.hider2019.browser.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evneza.photo.video.hider2019.R;
import com.evneza.photo.video.hider2019.browser.Activity.MainActivity;
import com.evneza.photo.video.hider2019.browser.adapter.DownloadListAdapter;
import com.evneza.photo.video.hider2019.browser.data.BrowserDatabase;
import com.evneza.photo.video.hider2019.browser.data.BrowserPrefs;
import com.evneza.photo.video.hider2019.browser.model.DownloadTask;

import java.util.ArrayList;

/**
 * Lists only finished downloads. instance is overwritten every time the view is inflated, so it
 * always names the most recently created fragment.
 */
public class TaskFragment extends Fragment {

    public View rootView;
    /**
     * Replaced by a new list from the database each time the view is created.
     */
    public ArrayList<DownloadTask> downloads = new ArrayList<>();
    public RecyclerView downloadList;
    public static TaskFragment instance;
    public DownloadListAdapter adapter;

    /**
     * Only calls through to the superclass and adds no behaviour.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_task, container, false);
        instance = this;

        // Only downloads that are finished
        downloads = BrowserDatabase.getInstance(getActivity()).getDownloads(false);
        // The adapter is still created and attached below even when the list is empty.
        if (downloads.isEmpty()) {
            ((TextView) rootView.findViewById(R.id.tvEmpty)).setText("No downloads");
            rootView.findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);
        }

        downloadList = (RecyclerView) rootView.findViewById(R.id.RVDownloadList);
        adapter = new DownloadListAdapter(downloads, false);
        // Tells RecyclerView that changes to its items do not change its own size.
        downloadList.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        downloadList.setLayoutManager(mLayoutManager);
        downloadList.setItemAnimator(new DefaultItemAnimator());
        downloadList.setAdapter(adapter);

        // Night mode is read using MainActivity.current as the context, while getActivity() is
        // used for the database.
        if (BrowserPrefs.isNightMode(MainActivity.current)) {
            rootView.findViewById(R.id.activity_task).setBackgroundColor(Color.parseColor("#000000"));
        }

        return rootView;
    }


}
