/*
 * Shows downloads in two tabs, TASKS and DOWNLOADS, with a button that confirms and then clears
 * the list of the current tab. The static downloadList is reloaded from BrowserDatabase on create.
 * The nested DownloadTask adds to that list, inserts each entry into the database and starts
 * DownloadService. DownloadReceiver is registered only between onResume and onPause. In night mode
 * the toolbar, the tabs and the status bar are recoloured. Several steps use MainActivity.current
 * as their context, so it must be set before this screen or a DownloadTask runs.
 */
package com.evneza.photo.video.hider2019.browser.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.evneza.photo.video.hider2019.R;
import com.evneza.photo.video.hider2019.browser.data.BrowserDatabase;
import com.evneza.photo.video.hider2019.browser.data.BrowserPrefs;
import com.evneza.photo.video.hider2019.browser.fragment.TaskFragment;
import com.evneza.photo.video.hider2019.browser.fragment.TaskFragment2;
import com.evneza.photo.video.hider2019.browser.service.DownloadReceiver;
import com.evneza.photo.video.hider2019.browser.service.DownloadService;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DownloadActivity extends AppCompatActivity {

    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * It is static, so it is shared between instances and with DownloadTask. Assigning it in
     * onCreate swaps in a new list object, and anyone holding the old one no longer sees later
     * additions.
     */
    public static ArrayList<com.evneza.photo.video.hider2019.browser.model.DownloadTask> downloadList = new ArrayList<>();

    /**
     * Filled by TabsAdapter.addFragment in step with its fragments, so title index n belongs to
     * page n.
     */
    List<String> tabTitles=new ArrayList<>();


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fragment_download);

        findViewById(R.id.FLBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        // It is reloaded on every onCreate. The boolean is passed on to BrowserDatabase unchanged.
        downloadList = BrowserDatabase.getInstance(getApplicationContext()).getDownloads(true);

        findViewById(R.id.BTNClearH).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showClearDialog();
            }
        });

        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);


        // The night-mode check uses MainActivity.current as its context, while the dialog's check
        // uses the application context.
        if (BrowserPrefs.isNightMode(MainActivity.current)) {
            findViewById(R.id.activity_download).setBackgroundColor(Color.parseColor("#000000"));
            findViewById(R.id.toolbar).setBackgroundColor(getResources().getColor(R.color.night_toolbar_bg));
            ((TextView) findViewById(R.id.toolbar_title)).setTextColor(getResources().getColor(R.color.night_tab_text));
            findViewById(R.id.BTNBack).setBackgroundResource(R.drawable.night_back);
            ((TextView) findViewById(R.id.BTNClearH)).setTextColor(getResources().getColor(R.color.night_tab_text));
            tabLayout.setBackgroundColor(getResources().getColor(R.color.night_toolbar_bg));
            tabLayout.setTabTextColors(getResources().getColor(R.color.night_tab_text), getResources().getColor(R.color.night_tab_text));
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.night_tab_text));

            Window window = getWindow();
            // setStatusBarColor needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS. Translucent status is
            // cleared so the colour shows.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setStatusBarColor exists only from API 21. The flags above are changed on every
            // version.
            if (Build.VERSION.SDK_INT >= 21) {
                window.setStatusBarColor(getResources().getColor(R.color.night_status_bar));
            }
        }
    }

    @Override
    public void onPause() {
        // The receiver is registered and unregistered with the same application context, so it is
        // active only while the screen is resumed.
        DownloadReceiver.unregister(getApplicationContext());
        super.onPause();
    }

    @Override
    public void onResume() {
        DownloadReceiver.register(getApplicationContext());
        super.onResume();
    }

    /**
     * The order of these calls fixes the page indices: 0 is TASKS and 1 is DOWNLOADS.
     * showClearDialog depends on both indices.
     */
    public void setupViewPager(ViewPager viewPager) {
        TabsAdapter adapter = new TabsAdapter(getSupportFragmentManager());

        adapter.addFragment(new TaskFragment2(), "TASKS");
        adapter.addFragment(new TaskFragment(), "DOWNLOADS");

        viewPager.setAdapter(adapter);
    }


    /**
     * It is an inner class so that addFragment can append to the activity's tabTitles.
     */
    class TabsAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();

        public TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Indices follow the order of the addFragment calls.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            tabTitles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }

    /**
     * Builds the confirmation dialog for clearing the list of the visible tab. Its Ok handler
     * checks the current page again when it is tapped.
     */
    private void showClearDialog() {
        Dialog dialog=new Dialog(this, R.style.CustomDialogThemeb);
        View view=getLayoutInflater().inflate(R.layout.exit_dialogb,null);
        dialog.setContentView(view);
        TextView tv_dialogText = view.findViewById(R.id.tv_dialogText);
        TextView tvOk = view.findViewById(R.id.tvOk);

        // Only pages 0 and 1 set the text. Any other page keeps the text from the layout.
        if (viewPager.getCurrentItem() == 0) {
            tvOk.setText("Ok");
            tv_dialogText.setText("Clear Tasks?");
        } else if (viewPager.getCurrentItem() == 1) {
            tvOk.setText("Ok");
            tv_dialogText.setText("Clear Downloads?");
        }

        if (BrowserPrefs.isNightMode(getApplicationContext())) {
            view.findViewById(R.id.LLMain).setBackgroundResource(R.drawable.night_edit_text_bg);
            ((TextView) view.findViewById(R.id.tvOk)).setTextColor(getResources().getColor(R.color.night_text));
            tv_dialogText.setTextColor(getResources().getColor(R.color.night_text));
            ((TextView) view.findViewById(R.id.tvCancel)).setTextColor(getResources().getColor(R.color.night_text));
        }

        // The typeface is loaded again for each of the three text views.
        tvOk.setTypeface(BrowserPrefs.loadTypeface(getApplicationContext()));
        ((TextView) view.findViewById(R.id.tvCancel)).setTypeface(BrowserPrefs.loadTypeface(getApplicationContext()));
        tv_dialogText.setTypeface(BrowserPrefs.loadTypeface(getApplicationContext()));

        view.findViewById(R.id.rlCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.rlExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (viewPager.getCurrentItem() == 0) {
                    BrowserDatabase instance = BrowserDatabase.getInstance(getApplicationContext());
                    // The running downloads of this list get "CANCLE" appended to their thread
                    // names and are interrupted, so they delete their partial files.
                    for (Thread thread : Thread.getAllStackTraces().keySet()) {
                        // Every live thread is checked against every task. A thread matches when
                        // its name equals the task's download id written in decimal, so this works
                        // only with download threads named after their id.
                        for (com.evneza.photo.video.hider2019.browser.model.DownloadTask task : downloadList) {
                            if (thread.getName().equals(String.valueOf(task.getDownloadId()))) {
                                thread.setName(thread.getName() + "CANCLE");
                                thread.interrupt();
                            }
                        }
                    }
                    // The cancel happens in the database, then the shared list is emptied and the
                    // TASKS fragment's adapter is refreshed through its static instance, which
                    // must exist.
                    instance.cancelDownloads(instance, downloadList);
                    downloadList.clear();
                    TaskFragment2.instance.adapter.notifyDataSetChanged();
                } else if (viewPager.getCurrentItem() == 1) {
                    BrowserDatabase instance = BrowserDatabase.getInstance(getApplicationContext());
                    // The DOWNLOADS tab clears its fragment's own list. No threads are interrupted
                    // on this branch.
                    instance.cancelDownloads(instance, TaskFragment.instance.downloads);
                    TaskFragment.instance.downloads.clear();
                    TaskFragment.instance.adapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Takes two arguments, the URL and then the folder to save into. The result is null on success or
     * "Failed".
     */
    public static class DownloadTask extends AsyncTask<String, Integer, String> {

        com.evneza.photo.video.hider2019.browser.model.DownloadTask downloadInfo = new com.evneza.photo.video.hider2019.browser.model.DownloadTask();

        @Override
        protected String doInBackground(String... downloadUrl) {
            return startDownload(downloadUrl);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        /**
         * Reads the content length over a connection to the URL, fills downloadInfo, appends it to
         * downloadList, starts DownloadService with it as the DownloadInfo extra and records it in
         * the database. Any exception along the way returns "Failed" instead.
         */
        protected String startDownload(String... downloadUrl) {

            try {
                long totalDownload;
                URL url = new URL(downloadUrl[0]);
                URLConnection connection = url.openConnection();
                // URLConnection returns -1 when the server gives no length. That value is stored
                // as the total size.
                totalDownload = connection.getContentLength();

                // The pattern writes the day, hour and minute without padding, followed by three
                // millisecond digits. Day 5 at 14:07 with 23 ms gives 5147023. The largest
                // possible value, 312359999, still fits in an int.
                int taskId = Integer.parseInt(new SimpleDateFormat("dHmSSS").format(new Date()));
                downloadInfo.setTitle(downloadUrl[0]);
                // The name comes from the last path segment of the URL. With no dot in it, the
                // name becomes the current millisecond time plus ".jpg". Otherwise %20 is turned
                // into spaces, so "a%20b.png" becomes "a b.png".
                if (!new File(downloadUrl[0]).getName().contains(".")) {
                    downloadInfo.setLocalPath(System.currentTimeMillis() + ".jpg");
                } else {
                    downloadInfo.setLocalPath(new File(downloadUrl[0]).getName().replace("%20", " "));
                }
                downloadInfo.setTotalSize(totalDownload);
                downloadInfo.setDownloadId(taskId);
                downloadInfo.setDownloaded(0);
                // The second argument is the folder. If it is missing, the exception goes to the
                // "Failed" path.
                downloadInfo.setSaveDir(downloadUrl[1]);
                downloadInfo.setSizeText(BrowserPrefs.formatSizes(0, (int) totalDownload));
                downloadInfo.setSpeedText("0" + "/" + "kbps");
                downloadInfo.setState(7);

                // The task is added before the service starts, so the clear dialog's thread scan
                // already covers it.
                downloadList.add(downloadInfo);

                Intent intent = new Intent(MainActivity.current, DownloadService.class);
                intent.putExtra("DownloadInfo", downloadInfo);
                MainActivity.current.startService(intent);
                BrowserDatabase.getInstance(MainActivity.current).insertDownload(downloadInfo);
                // A null result means success.
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return "Failed";
            }
        }

        protected void showResult(String result) {
            // Only "Failed" shows a toast. On success nothing is shown.
            if (result != null && result.equals("Failed")) {
                Toast.makeText(MainActivity.current, "Download Failed", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }


}
