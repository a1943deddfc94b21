/*
 * Lets the user draw an unlock pattern on one of five pattern grids, confirm it, and save it with
 * the grid size to the default shared preferences. A spinner picks the grid. Its position becomes
 * gridIndex, decides which single pattern view is shown, and resets any drawing in progress. Each
 * finished drawing arrives in onPatternDetected: the first one that is long enough becomes pattern
 * and enables the save button, and every later one overwrites confirmPattern. Save compares the
 * two strings and either resets everything or writes the pattern, grid index, lock type and grid
 * dimensions before leaving the screen. The toolbar menu can also wipe a stored pattern after a
 * confirmation dialog.
 */
package com.evneza.photo.video.hider2019;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evneza.photo.video.hider2019.patternViewState.PatternView;
import com.evneza.photo.video.hider2019.taptarget.TapTargetBuilder;
import com.evneza.photo.video.hider2019.taptarget.TapTargetView;
import com.evneza.photo.video.hider2019.taptarget.TapTargetView.TapTargetViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for both the spinner and all five pattern views, so every event lands
 * in this one object and shares its fields.
 */
public class SetPatternActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, PatternView.OnPatternDetectedListener {


    /**
     * There is one view per spinner choice. After a selection only the view matching gridIndex is
     * visible, but all five stay attached with this activity as their listener.
     */
    PatternView patternViewOne;
    PatternView patternViewTwo;
    PatternView patternViewThree;
    PatternView patternViewFour;
    PatternView patternViewFive;
    Button resetButton;
    Button saveButton;
    SharedPreferences preferences;
    /**
     * A single editor is shared by save, delete and the tap-target callbacks. Each writer commits
     * right after its puts, so no write waits on a later commit.
     */
    SharedPreferences.Editor editor;
    Context context;
    /**
     * Holds the first accepted drawing. resetPatterns sets it to an empty string, and the save
     * button compares it against confirmPattern.
     */
    private String pattern;
    /**
     * Holds the latest drawing made after pattern was accepted. Each new drawing replaces it, so
     * save compares only the last attempt.
     */
    private String confirmPattern;
    Spinner gridSpinner;
    /**
     * Ranges from 0 to 4 and mirrors the spinner position. It picks the visible view, the branch
     * taken in onPatternDetected and the grid size written on save.
     */
    int gridIndex = 0;
    /**
     * False while waiting for the first pattern and true while waiting for the confirmation. Only
     * onPatternDetected sets it and only resetPatterns clears it.
     */
    boolean patternEntered = false;
    /**
     * Read from the "change" extra. It only chooses the toolbar title, in onCreate and in
     * resetPatterns.
     */
    boolean changeMode = false;
    Toolbar toolbar;
    /**
     * Read from the "ByFake" extra with a default of false and logged in onCreate.
     */
    boolean byFake = false;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window changes come before setContentView because requestWindowFeature throws once
        // content has been set. FEATURE_NO_TITLE and FLAG_FULLSCREEN remove the title bar and the
        // status bar.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_set_pattern);

        // Both extras default to false when the caller leaves them out.
        changeMode = getIntent().getBooleanExtra("change", false);
        byFake = getIntent().getBooleanExtra("ByFake", false);
        context = this;
        Log.e("patternFaking", "----------ByFake------------------- " + byFake);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        if (changeMode) {
            toolbar.setTitle("Change Pattern");
        } else {
            toolbar.setTitle("Set Pattern");
        }
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar installed on the line above. Its home arrow
        // reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        // Every read and write in this class uses this default preferences file.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();

        patternViewOne = (PatternView) findViewById(R.id.patternView1);
        // View one starts visible to match the initial gridIndex of 0 before the spinner reports
        // any selection.
        patternViewOne.setVisibility(View.VISIBLE);

        patternViewTwo = (PatternView) findViewById(R.id.patternView2);
        patternViewThree = (PatternView) findViewById(R.id.patternView3);
        patternViewFour = (PatternView) findViewById(R.id.patternView4);
        patternViewFive = (PatternView) findViewById(R.id.patternView5);

        // All five views get haptic feedback turned off and black drawing colours. The rejection
        // branch in onPatternDetected turns the visible view red and later restores black.
        patternViewOne.setTactileFeedbackEnabled(false);
        patternViewTwo.setTactileFeedbackEnabled(false);
        patternViewThree.setTactileFeedbackEnabled(false);
        patternViewFour.setTactileFeedbackEnabled(false);
        patternViewFive.setTactileFeedbackEnabled(false);


        patternViewOne.setPathColor(Color.BLACK);
        patternViewOne.setDotColor(Color.BLACK);
        patternViewOne.setCircleColor(Color.BLACK);
        patternViewTwo.setPathColor(Color.BLACK);
        patternViewTwo.setDotColor(Color.BLACK);
        patternViewTwo.setCircleColor(Color.BLACK);
        patternViewThree.setPathColor(Color.BLACK);
        patternViewThree.setDotColor(Color.BLACK);
        patternViewThree.setCircleColor(Color.BLACK);
        patternViewFour.setPathColor(Color.BLACK);
        patternViewFour.setDotColor(Color.BLACK);
        patternViewFour.setCircleColor(Color.BLACK);
        patternViewFive.setPathColor(Color.BLACK);
        patternViewFive.setDotColor(Color.BLACK);
        patternViewFive.setCircleColor(Color.BLACK);


        // All five views report to the same callback, which decides which view to read from
        // gridIndex rather than from the calling view.
        patternViewOne.setOnPatternDetectedListener(SetPatternActivity.this);
        patternViewTwo.setOnPatternDetectedListener(SetPatternActivity.this);
        patternViewThree.setOnPatternDetectedListener(SetPatternActivity.this);
        patternViewFour.setOnPatternDetectedListener(SetPatternActivity.this);
        patternViewFive.setOnPatternDetectedListener(SetPatternActivity.this);

        resetButton = (Button) findViewById(R.id.reset);
        saveButton = (Button) findViewById(R.id.save);

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discards both drawings and returns to the first-pattern phase.
                resetPatterns();
            }
        });
        // Save stays dimmed and disabled until onPatternDetected accepts a first pattern.
        saveButton.setAlpha(0.5f);
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicks before a first pattern is accepted do nothing. On a mismatch both strings
                // are cleared and the user starts over from the first drawing.
                if (patternEntered) {
                    if (!confirmPattern.equals(pattern)) {
                        Toast.makeText(getApplicationContext(), "Pattern missmatched! Try Again", Toast.LENGTH_SHORT).show();
                        resetPatterns();
                    } else {
                        Toast.makeText(getApplicationContext(), "Pattern Registered successfully", Toast.LENGTH_SHORT).show();
                        // Save writes locktype 1 and delete writes 0. casePositionX stores the
                        // spinner position.
                        editor.putBoolean("pattern_status", true);
                        editor.putString("patternString", pattern);
                        editor.putInt("casePositionX", gridIndex);
                        editor.putInt("locktype", 1);
                        // Maps the spinner position to a grid size in the same order as the
                        // spinner labels. For example, gridIndex 3 stores gridColumns 5 and
                        // gridRows 4, and gridIndex 1 stores 3 and 4.
                        switch (gridIndex) {
                            case 0:
                                editor.putInt("gridColumns", 3);
                                editor.putInt("gridRows", 3);
                                break;
                            case 1:
                                editor.putInt("gridColumns", 3);
                                editor.putInt("gridRows", 4);
                                break;
                            case 2:
                                editor.putInt("gridColumns", 4);
                                editor.putInt("gridRows", 4);
                                break;
                            case 3:
                                editor.putInt("gridColumns", 5);
                                editor.putInt("gridRows", 4);
                                break;
                            case 4:
                                editor.putInt("gridColumns", 5);
                                editor.putInt("gridRows", 5);
                                break;
                        }
                        // commit writes synchronously, so the values are stored before
                        // onBackPressed closes the activity.
                        editor.commit();
                        // Clears the drawn state before leaving so nothing from this session
                        // remains in the views.
                        resetPatterns();
                        onBackPressed();
                    }
                }
            }
        });
        try {
            gridSpinner = (Spinner) findViewById(R.id.spinner);
            List<String> list = new ArrayList<String>();

            // The labels are in the same order as the gridIndex cases, so spinner position i
            // matches case i in both the selection switch and the save switch.
            list.add("3 columns X 3 raws");
            list.add("3 columns X 4 raws");
            list.add("4 columns X 4 raws");
            list.add("5 columns X 4 raws");
            list.add("5 columns X 5 raws");

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            gridSpinner.setAdapter(dataAdapter);
            // Selections from here on reach onItemSelected below.
            gridSpinner.setOnItemSelectedListener(this);
        } catch (Exception ex) {
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        adapterView.getItemAtPosition(i).toString();
        ((TextView) adapterView.getChildAt(0)).setTextColor(Color.RED);
        resetPatterns();
        switch (i) {
            case 0:
                gridIndex = 0;
                patternViewOne.setVisibility(View.VISIBLE);
                patternViewTwo.setVisibility(View.GONE);
                patternViewThree.setVisibility(View.GONE);
                patternViewFour.setVisibility(View.GONE);
                patternViewFive.setVisibility(View.GONE);
                break;
            case 1:
                gridIndex = 1;
                patternViewOne.setVisibility(View.GONE);
                patternViewTwo.setVisibility(View.VISIBLE);
                patternViewThree.setVisibility(View.GONE);
                patternViewFour.setVisibility(View.GONE);
                patternViewFive.setVisibility(View.GONE);
                break;
            case 2:
                gridIndex = 2;
                patternViewOne.setVisibility(View.GONE);
                patternViewTwo.setVisibility(View.GONE);
                patternViewThree.setVisibility(View.VISIBLE);
                patternViewFour.setVisibility(View.GONE);
                patternViewFive.setVisibility(View.GONE);
                break;
            case 3:
                gridIndex = 3;
                patternViewOne.setVisibility(View.GONE);
                patternViewTwo.setVisibility(View.GONE);
                patternViewThree.setVisibility(View.GONE);
                patternViewFour.setVisibility(View.VISIBLE);
                patternViewFive.setVisibility(View.GONE);
                break;
            case 4:
                gridIndex = 4;
                patternViewOne.setVisibility(View.GONE);
                patternViewTwo.setVisibility(View.GONE);
                patternViewThree.setVisibility(View.GONE);
                patternViewFour.setVisibility(View.GONE);
                patternViewFive.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * Leaves gridIndex and the visible view unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_set_pattern, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.item_delete) {
            // An empty stored patternString, including one whose key was never written, counts as
            // no pattern and only shows a toast.
            if (!(preferences.getString("patternString", "")).equals("")) {
                showDeleteDialog();
            } else {
                Toast.makeText(getApplicationContext(), "No patterns found to delete!", Toast.LENGTH_SHORT).show();
            }
        }

        return true;
    }

    /**
     * Asks before clearing the stored pattern. Any exception while building or showing the dialog
     * is caught and ignored.
     */
    public void showDeleteDialog() {

        try {

            AlertDialog.Builder build = new AlertDialog.Builder(SetPatternActivity.this, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
            build.setTitle(R.string.pattern_delete_title);
            build.setMessage(R.string.pattern_delete_desc);
            build.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Delete clears the lock type, the status flag and the pattern string, but
                    // leaves casePositionX, gridColumns and gridRows as they were. The title
                    // switches to Set Pattern even in change mode, and any drawing in progress
                    // stays in place.
                    editor.putInt("locktype", 0);
                    editor.putBoolean("pattern_status", false);
                    editor.putString("patternString", "");
                    editor.commit();
                    toolbar.setTitle("Set Pattern");
                    Toast.makeText(getApplicationContext(), "Cleared all patterns", Toast.LENGTH_SHORT).show();
                }
            });

            // NO only closes the dialog, and the dismiss listener does nothing.
            build.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            build.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            build.show();
        } catch (Exception ex) {
        }

    }

    @Override
    public void onPatternDetected() {

        Log.e("pattern", "pattern--------detected/ ");
        switch (gridIndex) {
            case 0:
                Log.e("pattern", "111111--------------------------------------------------------------" + patternViewOne.getPatternString().length());
                if (!patternEntered) {
                    // long enough to cover at least 4 dots
                    if (patternViewOne.getPatternString().length() > 23) {
                        // The view is cleared so the same grid can take the confirmation drawing.
                        // showTapTarget then points at the save button if its hint has not yet
                        // been shown.
                        pattern = patternViewOne.getPatternString();
                        patternEntered = true;
                        toolbar.setTitle("Confirm pattern & Save");
                        Toast.makeText(getApplicationContext(), "Confirm your pattern", Toast.LENGTH_SHORT).show();
                        saveButton.setAlpha(1f);
                        saveButton.setEnabled(true);
                        patternViewOne.clearPattern();
                        showTapTarget();

                    } else {
                        // Red marks the rejected attempt and patternEntered stays false, so the
                        // next drawing is again a first attempt. The posted runnable restores
                        // black and clears the view after 1000 ms on the thread that created the
                        // Handler.
                        patternViewOne.setPathColor(Color.RED);
                        patternViewOne.setCircleColor(Color.RED);
                        patternViewOne.setDotColor(Color.RED);
                        Toast.makeText(getApplicationContext(), "Cover atleast 4 dots! Try again", Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                patternViewOne.setPathColor(Color.BLACK);
                                patternViewOne.setCircleColor(Color.BLACK);
                                patternViewOne.setDotColor(Color.BLACK);
                                patternViewOne.clearPattern();
                            }
                        }, 1000);

                    }
                } else {
                    // A confirmation shorter than 24 characters can never equal pattern, which the
                    // first phase forces to be at least that long, so save reports a mismatch.
                    confirmPattern = patternViewOne.getPatternString();
                }
                break;
            case 1:
                // Same flow as case 0, reading view two, with the same 24-character minimum.
                Log.e("pattern", "222222--------------------------------------------------------------" + patternViewTwo.getPatternString().length());
                if (!patternEntered) {
                    if (patternViewTwo.getPatternString().length() > 23) {
                        pattern = patternViewTwo.getPatternString();
                        patternEntered = true;
                        toolbar.setTitle("Confirm pattern & Save");
                        Toast.makeText(getApplicationContext(), "Confirm your pattern", Toast.LENGTH_SHORT).show();
                        saveButton.setAlpha(1f);
                        saveButton.setEnabled(true);
                        patternViewTwo.clearPattern();
                        showTapTarget();
                    } else {
                        patternViewTwo.setPathColor(Color.RED);
                        patternViewTwo.setCircleColor(Color.RED);
                        patternViewTwo.setDotColor(Color.RED);
                        Toast.makeText(getApplicationContext(), "Cover atleast 4 dots! Try again", Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                patternViewTwo.setPathColor(Color.BLACK);
                                patternViewTwo.setCircleColor(Color.BLACK);
                                patternViewTwo.setDotColor(Color.BLACK);
                                patternViewTwo.clearPattern();
                            }
                        }, 1000);

                    }
                } else {
                    confirmPattern = patternViewTwo.getPatternString();
                }
                break;
            case 2:
                // Same flow as case 0, reading view three.
                Log.e("pattern", "333333--------------------------------------------------------------" + patternViewThree.getPatternString().length());

                if (!patternEntered) {
                    if (patternViewThree.getPatternString().length() > 23) {
                        pattern = patternViewThree.getPatternString();
                        patternEntered = true;
                        toolbar.setTitle("Confirm pattern & Save");
                        Toast.makeText(getApplicationContext(), "Confirm your pattern", Toast.LENGTH_SHORT).show();
                        saveButton.setAlpha(1f);
                        saveButton.setEnabled(true);
                        patternViewThree.clearPattern();
                        showTapTarget();
                    } else {
                        patternViewThree.setPathColor(Color.RED);
                        patternViewThree.setCircleColor(Color.RED);
                        patternViewThree.setDotColor(Color.RED);
                        Toast.makeText(getApplicationContext(), "Cover atleast 4 dots! Try again", Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                patternViewThree.setPathColor(Color.BLACK);
                                patternViewThree.setCircleColor(Color.BLACK);
                                patternViewThree.setDotColor(Color.BLACK);
                                patternViewThree.clearPattern();
                            }
                        }, 1000);
                    }
                } else {
                    confirmPattern = patternViewThree.getPatternString();
                }
                break;
            case 3:
                // Same flow as case 0, reading view four.
                Log.e("pattern", "444444--------------------------------------------------------------" + patternViewFour.getPatternString().length());
                if (!patternEntered) {
                    if (patternViewFour.getPatternString().length() > 23) {
                        pattern = patternViewFour.getPatternString();
                        patternEntered = true;
                        toolbar.setTitle("Confirm pattern & Save");
                        Toast.makeText(getApplicationContext(), "Confirm your pattern", Toast.LENGTH_SHORT).show();
                        saveButton.setAlpha(1f);
                        saveButton.setEnabled(true);
                        patternViewFour.clearPattern();
                        showTapTarget();
                    } else {
                        patternViewFour.setPathColor(Color.RED);
                        patternViewFour.setCircleColor(Color.RED);
                        patternViewFour.setDotColor(Color.RED);
                        Toast.makeText(getApplicationContext(), "Cover atleast 4 dots! Try again", Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                patternViewFour.setPathColor(Color.BLACK);
                                patternViewFour.setCircleColor(Color.BLACK);
                                patternViewFour.setDotColor(Color.BLACK);
                                patternViewFour.clearPattern();
                            }
                        }, 1000);
                    }
                } else {
                    confirmPattern = patternViewFour.getPatternString();
                }
                break;
            case 4:
                // Same flow as case 0, reading view five.
                Log.e("pattern", "555555--------------------------------------------------------------" + patternViewFive.getPatternString().length());
                if (!patternEntered) {
                    if (patternViewFive.getPatternString().length() > 23) {
                        pattern = patternViewFive.getPatternString();
                        patternEntered = true;
                        toolbar.setTitle("Confirm pattern & Save");
                        Toast.makeText(getApplicationContext(), "Confirm your pattern", Toast.LENGTH_SHORT).show();
                        saveButton.setAlpha(1f);
                        saveButton.setEnabled(true);
                        patternViewFive.clearPattern();
                        showTapTarget();
                    } else {
                        patternViewFive.setPathColor(Color.RED);
                        patternViewFive.setCircleColor(Color.RED);
                        patternViewFive.setDotColor(Color.RED);
                        Toast.makeText(getApplicationContext(), "Cover atleast 4 dots! Try again", Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                patternViewFive.setPathColor(Color.BLACK);
                                patternViewFive.setCircleColor(Color.BLACK);
                                patternViewFive.setDotColor(Color.BLACK);
                                patternViewFive.clearPattern();
                            }
                        }, 1000);
                    }
                } else {
                    confirmPattern = patternViewFive.getPatternString();
                }
                break;
        }
    }


    /**
     * Clears all five views, not only the visible one, so a hidden grid never keeps an old path
     * when the spinner shows it again. It then empties both strings, returns to the first phase
     * and restores the title for the current mode.
     */
    public void resetPatterns() {
        patternViewOne.clearPattern();
        patternViewTwo.clearPattern();
        patternViewThree.clearPattern();
        patternViewFour.clearPattern();
        patternViewFive.clearPattern();
        pattern = "";
        confirmPattern = "";
        patternEntered = false;
        if (changeMode) {
            toolbar.setTitle("Change Pattern");
        } else {
            toolbar.setTitle("Set Pattern");
        }
    }

    /**
     * Highlights the save button with an overlay until the tapTagetDone1 flag is set; once the
     * flag is set, later calls do nothing. Any exception is caught and ignored.
     */
    public void showTapTarget() {
        try {
            if (!preferences.getBoolean("tapTagetDone1", false)) {
                // The span covers the whole description, from 0 to its length, so all of its text
                // is drawn white.
                SpannableString spanString = new SpannableString("Repeat pattern again & Tap here to save");
                spanString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The colour and dimension arguments are resource ids, and cancelable lets a tap
                // outside the target close the overlay.
                TapTargetView.showFor(SetPatternActivity.this,
                        TapTargetBuilder.forView(findViewById(R.id.save), "Save Pattern", spanString)
                                .drawShadow(false)
                                .cancelable(true)
                                .outerCircleColor(R.color.colorOverlay)
                                .titleTextDimen(R.dimen.title_text_size)
                                .titleTextColor(R.color.white)
                                .targetCircleColor(R.color.solid_two)
                                .descriptionTextColor(R.color.white)
                                .tintTarget(false),
                        new TapTargetViewListener() {
                            @Override
                            public void onTargetClick(TapTargetView view) {
                                super.onTargetClick(view);
                                // Click, cancel and dismiss each set the same flag and commit it,
                                // so whichever way the overlay ends it is not shown again.
                                editor.putBoolean("tapTagetDone1", true);
                                editor.commit();
                            }

                            @Override
                            public void onTargetCancel(TapTargetView view) {
                                super.onTargetCancel(view);
                                editor.putBoolean("tapTagetDone1", true);
                                editor.commit();
                            }

                            @Override
                            public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                                Log.d("TapTargetViewSample", "You dismissed me :(");
                                // Dismissal also stores the flag, which covers ways of closing the
                                // overlay other than a click or a cancel.
                                editor.putBoolean("tapTagetDone1", true);
                                editor.commit();
                            }
                        });
            }
        } catch (Exception ex) {

        }
    }
}
