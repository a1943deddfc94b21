/*
 * Drives the lock screens under Robolectric as a user would: PasscodeActivity (from the launcher
 * or with the extras other screens send), PatternLockActivity, SetPatternActivity, the recovery
 * screens and LockscreenSettingsActivity. Input goes through real views, with enter() pressing
 * calculator keys and draw() sending touch events at dot centres. Results are read from shared
 * preferences, toasts, dialogs and the application's queue of started activities via started(),
 * and idle() runs 50 ms of main-looper time after steps. The recovery-email tests start
 * LocalServer on a temporary folder, read its outbox.txt and always stop the server in finally.
 */
package com.evneza.photo.video.hider2019;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evneza.photo.video.hider2019.patternViewState.PatternView;
import com.evneza.photo.video.hider2019.utils.AppSettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import localserver.LocalServer;

/** The lock's jobs, each from the launcher (PasscodeActivity) through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class LockJobsTest {

    /**
     * A fresh data folder per test for LocalServer.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Indexed by digit value, so enter() finds the key for '7' at DIGITS[7].
     */
    private static final int[] DIGITS = {R.id.btn_calc_0, R.id.btn_calc_1, R.id.btn_calc_2, R.id.btn_calc_3, R.id.btn_calc_4,
            R.id.btn_calc_5, R.id.btn_calc_6, R.id.btn_calc_7, R.id.btn_calc_8, R.id.btn_calc_9};

    // ---- 1, 2, 3: the passcode ----

    @Test
    public void firstPasscodeIsSetWhereTheHomeScreenAsksThenTheLauncherAsksForIt() {
        // the home screen's "Reset Password" dialog, CHANGE NOW
        PasscodeActivity create = launch(new Intent(app, PasscodeActivity.class).putExtra("oyeSetFirst", true));
        // Entered once, the passcode is held and the prompt turns to "Confirm passcode"; the same
        // digits again save it and open the home screen.
        enter(create, "1234");
        assertEquals("Confirm passcode", text(create, R.id.txt_passcode_text));
        enter(create, "1234");
        assertEquals("1234", AppSettings.getPasscode(app));
        assertNotNull(started(MainActivity.class));

        // A null intent gives the plain launch, and with a passcode now saved the launcher stays
        // open and asks for it.
        PasscodeActivity launcher = launch(null);
        assertFalse(launcher.isFinishing());
        assertEquals(app.getString(R.string.enter_passcode), text(launcher, R.id.txt_passcode_text));
    }

    @Test
    public void rightPasscodeOpensTheHomeScreenAndAWrongOneIsRefused() {
        passcodeSet("1234");
        PasscodeActivity lock = launch(null);
        // A wrong passcode only shows a toast and starts nothing, and the same screen still takes
        // the right one afterwards.
        enter(lock, "9999");
        assertEquals("Please enter right password", ShadowToast.getTextOfLatestToast());
        assertNull(started(MainActivity.class));
        enter(lock, "1234");
        assertNotNull(started(MainActivity.class));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void passcodeIsChangedFromTheSettingsScreen() {
        passcodeSet("1234");
        LockscreenSettingsActivity settings = Robolectric.setupActivity(LockscreenSettingsActivity.class);
        idle();
        // The preference fragment is found by its tag; changePasscode starts PasscodeActivity with
        // ChangePasscode set.
        fragment(settings, "my_lockscreen_preference_fragment").findPreference("changePasscode").performClick();
        Intent change = started(PasscodeActivity.class);
        assertTrue(change.getBooleanExtra("ChangePasscode", false));

        PasscodeActivity activity = launch(change);
        // Change mode takes the new digits and their confirmation, saves them and closes without
        // opening the home screen.
        enter(activity, "5678");
        enter(activity, "5678");
        assertEquals("5678", AppSettings.getPasscode(app));
        assertTrue(activity.isFinishing());
        assertNull(started(MainActivity.class));
    }

    @Test
    public void facebookPriorityShowsTheFacebookAdOnTheLockScreen() {
        passcodeSet("1234");
        PasscodeActivity lock = launch(null);
        // "fan" selects the Facebook layout and hides Google's.
        lock.loadAdsByType("fan");
        assertEquals(View.VISIBLE, lock.findViewById(R.id.facebookAdsLayout).getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.googleAdsLayout).getVisibility());
    }

    // ---- 4: the pattern ----

    @Test
    public void patternSetOnEachGridUnlocksTheLockScreenAndWrongTriesEndIt() {
        // Each row is {view id, columns, rows}; spinner position i selects that grid size, from
        // 3×3 up to 5×5.
        int[][] grids = {{R.id.patternView1, 3, 3}, {R.id.patternView2, 3, 4}, {R.id.patternView3, 4, 4},
                {R.id.patternView4, 5, 4}, {R.id.patternView5, 5, 5}};
        passcodeSet("1234");
        // patternUse makes the launcher hand over to the pattern screen instead of asking for the
        // passcode.
        prefs.edit().putBoolean("patternUse", true).commit();
        for (int i = 0; i < grids.length; i++) {
            SetPatternActivity set = Robolectric.buildActivity(SetPatternActivity.class).setup().get();
            idle();
            ((Spinner) set.findViewById(R.id.spinner)).setSelection(i);
            idle();
            PatternView view = set.findViewById(grids[i][0]);
            // Dots are {row, column}: three fixed dots and the far corner, e.g. {3, 4} on the
            // 5-column, 4-row grid.
            int[][] dots = {{0, 0}, {0, 1}, {1, 1}, {grids[i][2] - 1, grids[i][1] - 1}};
            // Drawn twice, to set and then confirm the pattern, before saving.
            draw(view, grids[i][1], grids[i][2], dots);
            draw(view, grids[i][1], grids[i][2], dots);
            set.findViewById(R.id.save).performClick();
            assertEquals("Pattern Registered successfully", ShadowToast.getTextOfLatestToast());
            // Saving stores the grid size along with the pattern.
            assertEquals(grids[i][1], prefs.getInt("gridColumns", 0));
            assertEquals(grids[i][2], prefs.getInt("gridRows", 0));

            // with "use pattern" on, the launcher shows the pattern screen, and the pattern unlocks
            launch(null);
            assertNotNull(started(PatternLockActivity.class));
            // Built directly, since Robolectric only records the start the launcher queued.
            PatternLockActivity lock = Robolectric.buildActivity(PatternLockActivity.class).setup().get();
            idle();
            draw(lock.findViewById(R.id.patternView1), grids[i][1], grids[i][2], dots);
            assertNotNull(started(MainActivity.class));
        }

        // a wrong pattern shakes and clears; the fifth wrong try ends the screen
        PatternLockActivity lock = Robolectric.buildActivity(PatternLockActivity.class).setup().get();
        idle();
        PatternView view = lock.findViewById(R.id.patternView1);
        int[][] wrong = {{4, 0}, {4, 1}, {4, 2}, {4, 3}};
        // Tries one to four are each cleared to an empty pattern string while the screen stays;
        // with no tryCount saved, the fifth wrong try closes it.
        for (int tries = 1; tries < 5; tries++) {
            draw(view, 5, 5, wrong);
            assertEquals("", view.getPatternString());
            assertFalse(lock.isFinishing());
        }
        draw(view, 5, 5, wrong);
        assertTrue(lock.isFinishing());
        assertEquals("Maximum Try Over", ShadowToast.getTextOfLatestToast());

        // the switch to the passcode screen
        lock = Robolectric.buildActivity(PatternLockActivity.class).setup().get();
        lock.findViewById(R.id.moveToPasscodeActivity).performClick();
        assertTrue(started(PasscodeActivity.class).getBooleanExtra("fromPatternActivity", false));

        // delete the pattern
        SetPatternActivity set = Robolectric.buildActivity(SetPatternActivity.class).setup().get();
        // Delete asks for confirmation, and POSITIVE leaves the saved pattern as an empty string
        // rather than removing the key.
        shadowOf(set).clickMenuItem(R.id.item_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("", prefs.getString("patternString", null));
    }

    @Test
    public void patternScreenTakesTheTryCountAndVibrationSettings() {
        // Preferences written directly: a saved pattern, tryCount 2 and vibration off.
        prefs.edit().putString("patternString", "(0, 0)(0, 1)(0, 2)(1, 2)").putInt("tryCount", 2).putBoolean("vib_flag_app", false).commit();
        PatternLockActivity lock = Robolectric.buildActivity(PatternLockActivity.class).setup().get();
        idle();
        PatternView view = lock.findViewById(R.id.patternView1);
        // A path other than the saved one, so each draw counts as a wrong try.
        draw(view, 3, 3, new int[][]{{2, 0}, {2, 1}, {2, 2}, {1, 2}});
        assertFalse(lock.isFinishing());
        draw(view, 3, 3, new int[][]{{2, 0}, {2, 1}, {2, 2}, {1, 2}});
        // The second wrong try reaches tryCount and closes the screen, and with vibration off the
        // vibrator never ran.
        assertTrue(lock.isFinishing());
        assertEquals(0, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    // ---- 5: fingerprint ----

    @Test
    public void recognisedFingerOpensTheHomeScreenButNotWhileAPasscodeIsChanged() {
        passcodeSet("1234");
        prefs.edit().putBoolean(AppSettings.KEY_FINGERPRINT, true).commit();
        // The shadow reports hardware and one enrolled fingerprint, so the lock screen can ask for
        // a finger.
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);

        launch(new Intent(app, PasscodeActivity.class).putExtra("ChangePasscode", true));
        try {
            // In change mode the screen makes no request, so the shadow has none to answer and
            // throws.
            fingerprints.authenticationSucceeds();
        } catch (RuntimeException noRequest) {
            // no fingerprint request is made while the passcode is being changed
        }
        idle();
        assertNull(started(MainActivity.class));

        // A plain launch does listen for a finger, and a recognised one opens the home screen.
        launch(null);
        fingerprints.authenticationSucceeds();
        idle();
        assertNotNull(started(MainActivity.class));
    }

    // ---- 6: recovery by email ----

    @Test
    public void recoveryEmailIsSetAndTheRequestReachesTheOutbox() throws Exception {
        File data = tmp.newFolder();
        // The server writes mail it is asked to send into outbox.txt in this folder.
        LocalServer.start(LocalServer.PORT, data);
        try {
            passcodeSet("1234");
            SetEmailActivity email = Robolectric.buildActivity(SetEmailActivity.class,
                    new Intent(app, SetEmailActivity.class).putExtra("fromReset", true)).setup().get();
            assertNotNull(shadowOf(email).getNextStartedActivityForResult());   // the account chooser
            ((EditText) email.findViewById(R.id.editText1)).setText("not an address");
            shadowOf(email).clickMenuItem(R.id.item_save);
            assertEquals("", prefs.getString("regEmail", ""));
            ((EditText) email.findViewById(R.id.editText1)).setText("owner@example.test");
            shadowOf(email).clickMenuItem(R.id.item_save);
            assertEquals("owner@example.test", prefs.getString("regEmail", ""));

            // Forgot password offers email or security question; byEmail opens the send dialog,
            // which shows the saved address.
            PasscodeActivity lock = launch(null);
            lock.findViewById(R.id.txtForgetPassword).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.byEmail).performClick();
            Dialog send = ShadowDialog.getLatestDialog();
            assertEquals("owner@example.test", ((TextView) send.findViewById(R.id.actualEmail)).getText().toString());
            send.findViewById(R.id.sendMailFinally).performClick();

            File outbox = new File(data, "outbox.txt");
            // The mail goes out on another thread, so this polls up to 100 times, 50 ms of real
            // time each, with looper time between.
            for (int i = 0; i < 100 && !outbox.exists(); i++) {
                Thread.sleep(50);
                idle();
            }
            String mail = new String(Files.readAllBytes(outbox.toPath()), StandardCharsets.UTF_8);
            // The mail goes to the saved address and carries the passcode 1234.
            assertTrue(mail, mail.contains("To: owner@example.test") && mail.contains("1234"));
        } finally {
            LocalServer.stop();
        }
    }

    @Test
    public void withNoRecoveryEmailSavedATypedAddressGetsNoMail() throws Exception {
        File data = tmp.newFolder();
        LocalServer.start(LocalServer.PORT, data);
        try {
            passcodeSet("1234");
            PasscodeActivity lock = launch(null);
            lock.findViewById(R.id.txtForgetPassword).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.byEmail).performClick();
            // Typing another address into the dialog neither saves it nor sends anything.
            typeAndSend("someone@example.test");
            assertEquals("", prefs.getString("regEmail", ""));

            PatternLockActivity pattern = Robolectric.buildActivity(PatternLockActivity.class).setup().get();
            // The pattern screen's forgot entry leads to the same email dialog.
            pattern.findViewById(R.id.forgotLayout).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.byEmail).performClick();
            typeAndSend("someone@example.test");

            assertEquals("", prefs.getString("regEmail", ""));
            // No mail went out from either screen.
            assertFalse(new File(data, "outbox.txt").exists());
        } finally {
            LocalServer.stop();
        }
    }

    @Test
    public void mailTaskShowsTheServersErrorText() throws Exception {
        LocalServer.start(LocalServer.PORT, tmp.newFolder());
        try {
            // no address: the endpoint answers 400 "email missing"
            assertEquals("email missing", new PasscodeActivity.PasscodeMailTask(app).requestUrl(app.getString(R.string.forgot_password_url) + "&password=1"));
        } finally {
            LocalServer.stop();
        }
    }

    // ---- 7: recovery by security question ----

    @Test
    public void securityQuestionIsSetAndItsAnswerRecoversThePasscode() {
        passcodeSet("1234");
        // Spinner position 1 and the answer Paris; saving stores the question's text from the
        // security_questions array.
        SecurityQuestionActivity set = Robolectric.setupActivity(SecurityQuestionActivity.class);
        ((Spinner) set.findViewById(R.id.questionSpinner)).setSelection(1);
        ((EditText) set.findViewById(R.id.answerInput)).setText("Paris");
        set.findViewById(R.id.saveQuestion).performClick();
        assertEquals(app.getResources().getStringArray(R.array.security_questions)[1], AppSettings.getSecurityQuestion(app));

        PasscodeActivity lock = launch(null);
        lock.findViewById(R.id.txtForgetPassword).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bySecurityQuestion).performClick();
        // The forget screen is built from the intent the dialog started and shows the saved
        // question.
        ForgetPasscodeActivity forget = Robolectric.buildActivity(ForgetPasscodeActivity.class, started(ForgetPasscodeActivity.class)).setup().get();
        assertEquals(AppSettings.getSecurityQuestion(app), text(forget, R.id.questionText));

        ((EditText) forget.findViewById(R.id.answerInput)).setText("Rome");
        forget.findViewById(R.id.submitAnswer).performClick();
        // A wrong answer keeps the recovered passcode hidden.
        assertEquals(View.GONE, forget.findViewById(R.id.recoveredPasscode).getVisibility());
        ((EditText) forget.findViewById(R.id.answerInput)).setText(" paris ");
        // " paris " matches Paris, so the answer is compared with surrounding spaces and letter
        // case ignored.
        forget.findViewById(R.id.submitAnswer).performClick();
        // your_passcode is formatted with the saved passcode.
        assertEquals(app.getString(R.string.your_passcode, "1234"), text(forget, R.id.recoveredPasscode));
    }

    // ---- 8: the settings screen ----

    @Test
    public void settingsEntriesDoWhatTheyName() {
        LockscreenSettingsActivity settings = Robolectric.setupActivity(LockscreenSettingsActivity.class);
        idle();
        PreferenceFragmentCompat top = fragment(settings, "my_lockscreen_preference_fragment");
        // Each click turns its preference from its default, so one click turns fingerprint use on.
        top.findPreference("fingerprintUse").performClick();
        assertTrue(AppSettings.isFingerprintEnabled(app));
        top.findPreference("recoveryEmail").performClick();
        assertTrue(started(SetEmailActivity.class).getBooleanExtra("fromReset", false));

        // the nested pattern screen
        top.findPreference("patternScreen").performClick();
        // The nested screen is shown as its own fragment, tagged with the preference key.
        idle();
        PreferenceFragmentCompat pattern = fragment(settings, "patternScreen");
        pattern.findPreference("patternUse").performClick();
        assertTrue(prefs.getBoolean("patternUse", false));
        pattern.findPreference("vib_flag_app").performClick();
        assertTrue(prefs.getBoolean("vib_flag_app", false));
        // tryCount reads 5 though no step set it, so the screen has written its default by now.
        assertEquals(5, prefs.getInt("tryCount", 0));
        pattern.findPreference("setPattern").performClick();
        assertNotNull(started(SetPatternActivity.class));
    }

    // ---- 9: the home key ----

    @Test
    public void homeKeyLeavesTheLockScreen() {
        passcodeSet("1234");
        PasscodeActivity lock = launch(null);
        // The system's close-dialogs broadcast with reason homekey is how the Home key is seen,
        // and the lock screen finishes on it.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        assertTrue(lock.isFinishing());
    }

    // ---- helpers ----

    private void passcodeSet(String passcode) {
        // Saves the passcode and marks the first passcode as done, so the launcher asks for it
        // instead of handing straight over.
        AppSettings.savePasscode(app, passcode);
        prefs.edit().putBoolean(MainActivity.keyInitialPassword, true).commit();
    }

    private PasscodeActivity launch(Intent intent) {
        // A null intent builds the activity with Robolectric's component-only intent, the same as
        // a plain launch; 50 ms of looper time follows.
        PasscodeActivity activity = Robolectric.buildActivity(PasscodeActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void enter(Activity activity, String digits) {
        for (char c : digits.toCharArray()) {
            // Only the characters '0' to '9' are valid; anything else indexes outside DIGITS.
            activity.findViewById(DIGITS[c - '0']).performClick();
        }
        activity.findViewById(R.id.btn_calc_done).performClick();
    }

    /** Types an address into the latest dialog's email field and taps SEND. */
    private static void typeAndSend(String address) throws InterruptedException {
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input)).setText(address);
        input.findViewById(R.id.sendMailFinally).performClick();
        // Waits a fixed 20 rounds, about 1 s of real time with looper time between, because these
        // tests expect nothing to arrive and so have no file to poll for.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static PreferenceFragmentCompat fragment(LockscreenSettingsActivity activity, String tag) {
        // Settings screens are fragments under fixed tags, and the nested pattern screen uses its
        // preference key.
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The next activity of that class started since the last look, or null. */
    private Intent started(Class<?> activity) {
        Intent intent;
        // Pops started activities until one of the wanted class is found, discarding the others so
        // a later call cannot see them.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
                return intent;
            }
        }
        return null;
    }

    private static void idle() {
        // 50 ms of main-looper time runs posted work; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Drags a finger through the dots' centres ({row, column}) of the laid-out pattern view. */
    private static void draw(PatternView view, int columns, int rows, int[][] dots) {
        float cellWidth = view.getWidth() / (float) columns, cellHeight = view.getHeight() / (float) rows;
        // The view must be laid out, since a zero size would put every touch at the origin.
        assertTrue(cellWidth > 0 && cellHeight > 0);
        // One event per dot plus one more: DOWN on the first dot, MOVE on the rest, and UP again
        // on the last dot, which min() repeats.
        for (int i = 0; i <= dots.length; i++) {
            int[] dot = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each touch lands on a dot's centre, x = (column + 0.5) × cellWidth; on a 300 px
            // wide, 3-column view, column 2 gives 250. Event time i keeps the events in order.
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, action, (dot[1] + 0.5f) * cellWidth, (dot[0] + 0.5f) * cellHeight, 0));
        }
    }
}
