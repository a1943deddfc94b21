/*
 * Shows the browser's home screen: a four-column grid of bookmark tiles read from the bookmark
 * database, plus a search bar that hands off to the main activity. onCreateView builds the adapter
 * and grid, then loadBookmarks fills the list. The first time the bookmarks folder under the app's
 * files directory is missing, loadBookmarks seeds seven default bookmarks with PNG icons. The list
 * always ends with a selected add tile: clicking it opens the add dialog, clicking any other tile
 * opens its URL, and long-clicking another tile offers deletion. The fragment publishes itself
 * through the static instance field, and applyTheme switches the screen between night and day
 * colors.
 */
package com.evneza.photo.video.hider2019.browser.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evneza.photo.video.hider2019.R;
import com.evneza.photo.video.hider2019.browser.Activity.MainActivity;
import com.evneza.photo.video.hider2019.browser.adapter.BookmarkAdapter;
import com.evneza.photo.video.hider2019.browser.data.BrowserDatabase;
import com.evneza.photo.video.hider2019.browser.data.BrowserPrefs;
import com.evneza.photo.video.hider2019.browser.model.DownloadItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

public class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * Backing list for the grid. loadBookmarks replaces it and hands the new list to the adapter
     * through setItems; the dialogs then edit that same list in place and notify the adapter by
     * position.
     */
    public ArrayList<DownloadItem> bookmarks = new ArrayList<>();
    public BookmarkAdapter adapter;
    public BrowserDatabase bookmarkDatabase;
    GridLayoutManager layoutManager;
    RecyclerView recyclerView;
    public View rootView;
    /**
     * Set in onCreateView to the fragment whose view was built most recently. The add dialog's OK
     * handler writes through it rather than through the enclosing fragment.
     */
    public static HomeFragment instance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // keep the screen on
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Must be assigned before the applyTheme call below, which is made through instance.
        instance = this;
        this.bookmarkDatabase = BrowserDatabase.getInstance(getActivity());
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.RVPostList);
        // The adapter starts with the still-empty list; loadBookmarks later supplies the database
        // contents through setItems.
        this.adapter = new BookmarkAdapter(getActivity(), this.bookmarks, new BookmarkAdapter.BookmarkClickListener() {
            @Override
            public void onItemClick(DownloadItem bookmarkItem) {
                // Only the add tile is selected; a real bookmark opens its URL.
                if (!bookmarkItem.getSelected()) {
                    // Opens the tile's URL through the shared MainActivity.current, passing a
                    // boxed true along with it.
                    MainActivity.current.searchOrOpen(bookmarkItem.getUrl(), Boolean.valueOf(true));
                } else {
                    HomeFragment.this.showAddDialog();
                }
            }
        }, new BookmarkAdapter.BookmarkDeleteListener() {
            @Override
            public void onItemLongClick(DownloadItem bookmarkItem) {
                // The add tile ignores long clicks, so it can never be deleted and always stays at
                // the last index.
                if (!bookmarkItem.getSelected()) {
                    HomeFragment.this.showDeleteDialog(bookmarkItem);
                }
            }
        });
        this.recyclerView.setHasFixedSize(true);
        // Four tiles per row.
        this.layoutManager = new GridLayoutManager(getActivity(), 4);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setAdapter(this.adapter);
        // Must run after setAdapter, because loadBookmarks hands the rebuilt list to this.adapter.
        loadBookmarks();
        this.rootView.findViewById(R.id.RLSearchBar).setOnClickListener(this);
        // Takes the night flag from MainActivity. rootView and adapter are both set by this point,
        // and applyTheme uses both.
        instance.applyTheme(MainActivity.current.nightMode);
        return this.rootView;
    }

    /**
     * Rebuilds the list: it reverses the rows the database returns, then appends the add tile, so
     * the tile sits at the last index that showAddDialog inserts in front of.
     */
    public void loadBookmarks() {
        // The missing folder acts as the first-run marker. The folder is created and the defaults
        // are seeded only then, so deleting every bookmark later does not bring the defaults back.
        if (!new File(getActivity().getFilesDir() + "/bookmarks").exists()) {
            new File(getActivity().getFilesDir() + "/bookmarks").mkdir();
            try {
                addDefaultBookmarks();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.bookmarks = this.bookmarkDatabase.getBookmarks();
        if (!this.bookmarks.isEmpty()) {
            Collections.reverse(this.bookmarks);
        }
        // trailing tile that opens the add-bookmark dialog
        DownloadItem addItem = new DownloadItem();
        addItem.setTitle("Add More");
        addItem.setUrl("");
        addItem.setIconPath("");
        addItem.setColor(-14575885);
        addItem.setSelected(Boolean.valueOf(true));
        this.bookmarks.add(addItem);
        // After this the adapter and this.bookmarks refer to the same list object, which the
        // dialogs' positional inserts and removals rely on.
        this.adapter.setItems(this.bookmarks);
    }

    /**
     * Writes each bundled drawable into the bookmarks folder as a PNG at quality 100, then inserts
     * a row with that file path and a fixed tile color. A FileNotFoundException from any output
     * stream aborts the remaining inserts and reaches loadBookmarks.
     */
    private void addDefaultBookmarks() throws FileNotFoundException {
        String bookmarksDir = getActivity().getFilesDir() + "/bookmarks/";
        String path = bookmarksDir + "AOL.png";
        BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.aol).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(new File(path)));
        this.bookmarkDatabase.insertBookmark("AOL", "https://search.aol.com/", path, -12763843);
        path = bookmarksDir + "Ask.com.png";
        BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ask).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(new File(path)));
        this.bookmarkDatabase.insertBookmark("ASK.com", "http://www.ask.com/", path, -3211264);
        path = bookmarksDir + "Yahoo.png";
        BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.yahoo).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(new File(path)));
        this.bookmarkDatabase.insertBookmark("Yahoo", "https://search.yahoo.com/", path, -12910202);
        path = bookmarksDir + "DuckDuckGo.png";
        BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.duckgo).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(new File(path)));
        this.bookmarkDatabase.insertBookmark("DuckDuckGo", "https://duckduckgo.com/", path, -2205645);
        path = bookmarksDir + "Facebook.png";
        BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.facebook).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(new File(path)));
        this.bookmarkDatabase.insertBookmark("Facebook", "https://m.facebook.com/", path, -12887656);
        path = bookmarksDir + "Bing.png";
        BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.bing).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(new File(path)));
        this.bookmarkDatabase.insertBookmark("Bing", "http://www.bing.com/", path, -15956860);
        path = bookmarksDir + "Google.png";
        BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.google).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(new File(path)));
        this.bookmarkDatabase.insertBookmark("Google", "https://www.google.co.in/", path, -12417548);
    }

    /**
     * Asks for confirmation before removing a bookmark. The database row is looked up by the
     * bookmark's URL.
     */
    private void showDeleteDialog(final DownloadItem bookmark) {
        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogThemeb);
        View view = getActivity().getLayoutInflater().inflate(R.layout.exit_dialogb, null);
        dialog.setContentView(view);
        TextView title = (TextView) view.findViewById(R.id.tv_dialogText);
        TextView tvOk = (TextView) view.findViewById(R.id.tvOk);
        tvOk.setText("Delete");
        title.setText("Delete bookmark?");
        // The night check here reads BrowserPrefs, whereas applyTheme takes its flag from
        // MainActivity.current.nightMode.
        if (BrowserPrefs.isNightMode(getActivity())) {
            view.findViewById(R.id.LLMain).setBackgroundResource(R.drawable.night_edit_text_bg);
            ((TextView) view.findViewById(R.id.tvOk)).setTextColor(getResources().getColor(R.color.night_text));
            title.setTextColor(getResources().getColor(R.color.night_text));
            ((TextView) view.findViewById(R.id.tvCancel)).setTextColor(getResources().getColor(R.color.night_text));
        }
        tvOk.setTypeface(BrowserPrefs.loadTypeface(getActivity()));
        ((TextView) view.findViewById(R.id.tvCancel)).setTypeface(BrowserPrefs.loadTypeface(getActivity()));
        title.setTypeface(BrowserPrefs.loadTypeface(getActivity()));
        view.findViewById(R.id.rlCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.rlExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The string deleteBookmark returns is treated as the bookmark's icon path, and
                // that file is removed if it exists.
                File file = new File(HomeFragment.this.bookmarkDatabase.deleteBookmark(bookmark.getUrl()));
                if (file.exists()) {
                    file.delete();
                }
                // indexOf locates the tile in the current list; the same position drives both the
                // removal and the adapter notification, so only that tile animates out.
                int position = HomeFragment.this.bookmarks.indexOf(bookmark);
                HomeFragment.this.bookmarks.remove(position);
                HomeFragment.this.adapter.notifyItemRemoved(position);
            }
        });
        dialog.show();
    }

    /**
     * Collects a title and a URL. On OK the dialog closes before validation, so an empty field
     * only produces a toast and the user must reopen the dialog to try again.
     */
    private void showAddDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogThemeb);
        View view = getActivity().getLayoutInflater().inflate(R.layout.custom_bookmark_dialog, null);
        dialog.setContentView(view);
        TextView title = (TextView) view.findViewById(R.id.tv_dialogText);
        TextView tvOk = (TextView) view.findViewById(R.id.tvOk);
        tvOk.setTypeface(BrowserPrefs.loadTypeface(getActivity()));
        title.setTypeface(BrowserPrefs.loadTypeface(getActivity()));
        ((TextView) view.findViewById(R.id.tvCancel)).setTypeface(BrowserPrefs.loadTypeface(getActivity()));
        final EditText etTitle = (EditText) view.findViewById(R.id.etTitle);
        final EditText etUrl = (EditText) view.findViewById(R.id.etUrl);
        etTitle.setTypeface(BrowserPrefs.loadTypeface(getActivity()));
        etUrl.setTypeface(BrowserPrefs.loadTypeface(getActivity()));
        if (BrowserPrefs.isNightMode(getActivity())) {
            view.findViewById(R.id.dialog_bg).setBackgroundResource(R.drawable.dialog_bg_with_header_deep_grey_night_mode);
            ((TextView) view.findViewById(R.id.tvCancel)).setTextColor(getResources().getColor(R.color.night_text));
            etTitle.setTextColor(getResources().getColor(R.color.night_text));
            etTitle.setHintTextColor(Color.parseColor("#80C6C7C8"));
            etUrl.setTextColor(getResources().getColor(R.color.night_text));
            etUrl.setHintTextColor(Color.parseColor("#80C6C7C8"));
            title.setTextColor(getResources().getColor(R.color.night_text));
            tvOk.setTextColor(getResources().getColor(R.color.night_text));
            // swap the cursor drawable through the private TextView field
            try {
                // Any reflection failure is swallowed, leaving the default cursor. Each field is
                // tried in its own block, so a failure on one does not skip the other.
                Field cursorField = TextView.class.getDeclaredField("mCursorDrawableRes");
                cursorField.setAccessible(true);
                cursorField.set(etTitle, Integer.valueOf(R.drawable.edittextcursor));
            } catch (Exception e) {
            }
            try {
                Field cursorField = TextView.class.getDeclaredField("mCursorDrawableRes");
                cursorField.setAccessible(true);
                cursorField.set(etUrl, Integer.valueOf(R.drawable.edittextcursor));
            } catch (Exception e2) {
            }
        }
        view.findViewById(R.id.rlCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.rlOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Concatenating with "" turns the Editable text into a String.
                String Title = "" + etTitle.getText();
                String Url = "" + etUrl.getText();
                // Only emptiness is checked; the URL is stored exactly as typed.
                if (Title.length() < 1) {
                    Toast.makeText(HomeFragment.this.getActivity(), "please enter Title", Toast.LENGTH_SHORT).show();
                } else if (Url.length() < 1) {
                    Toast.makeText(HomeFragment.this.getActivity(), "please enter URL", Toast.LENGTH_SHORT).show();
                } else {
                    DownloadItem bookmark = new DownloadItem();
                    bookmark.setUrl(Url);
                    bookmark.setTitle(Title);
                    bookmark.setIconPath("");
                    bookmark.setSelected(Boolean.valueOf(false));
                    // color holds whatever insertBookmark returns for this row.
                    bookmark.setColor(HomeFragment.instance.bookmarkDatabase.insertBookmark(Title, Url, "", 0));
                    // Inserts in front of the add tile, which holds the last index. For example,
                    // with 7 bookmarks plus the tile (size 8), the new item goes to index 7 and
                    // the tile moves to 8.
                    HomeFragment.instance.bookmarks.add(HomeFragment.instance.bookmarks.size() - 1, bookmark);
                    // The size has already grown by one, so size - 2 is the index just used: 9 - 2
                    // = 7 in the example above.
                    HomeFragment.instance.adapter.notifyItemInserted(HomeFragment.instance.bookmarks.size() - 2);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Tapping the search bar opens MainActivity's suggestions instead of accepting text here.
        if (v.getId() == R.id.RLSearchBar) {
            MainActivity.current.showSuggestions();
        }
    }

    /**
     * Restyles the root background, search bar and search button for night or day, then calls
     * notifyDataSetChanged so every tile is rebound.
     */
    public void applyTheme(Boolean isNight) {
        // isNight is unboxed, so a null argument throws a NullPointerException.
        if (isNight.booleanValue()) {
            this.rootView.findViewById(R.id.MainLL).setBackgroundColor(getResources().getColor(R.color.night_bg));
            this.rootView.findViewById(R.id.TVSearchBar).setBackgroundResource(R.drawable.night_edit_text_bg);
            // Padding is set again after setBackgroundResource in both branches, because a new
            // background drawable can replace the view's padding.
            this.rootView.findViewById(R.id.TVSearchBar).setPadding(10, 0, 0, 0);
            ((TextView) this.rootView.findViewById(R.id.TVSearchBar)).setTextColor(getResources().getColor(R.color.night_text));
            this.rootView.findViewById(R.id.BTNSearch).setBackgroundResource(R.drawable.night_search);
        } else {
            this.rootView.findViewById(R.id.MainLL).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            this.rootView.findViewById(R.id.TVSearchBar).setBackgroundResource(R.drawable.edit_text_bg);
            this.rootView.findViewById(R.id.TVSearchBar).setPadding(10, 0, 0, 0);
            ((TextView) this.rootView.findViewById(R.id.TVSearchBar)).setTextColor(getResources().getColor(android.R.color.primary_text_dark));
            this.rootView.findViewById(R.id.BTNSearch).setBackgroundResource(R.drawable.search);
        }
        this.adapter.notifyDataSetChanged();
    }
}
