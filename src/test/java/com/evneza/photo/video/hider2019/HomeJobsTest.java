/*
 * Drives MainActivity, the home screen, under Robolectric, always reaching it the way a user does.
 * home() launches PasscodeActivity from the launcher intent, types 1234 if the lock stays open,
 * and builds MainActivity from the intent it started. Started activities are read back in order
 * from the application's queue through next() and started(), so tests drain or inspect that queue
 * between steps. idle() advances the main looper's clock so posted and delayed work runs.
 * billing() stands in for the store's billing service and LocalServer for the HTTP endpoints, and
 * shared preferences carry both the setup and the results checked.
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
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.evneza.photo.video.hider2019.utils.AppSettings;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.BindException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

/** The jobs of the home screen, reached from the launcher (PasscodeActivity). */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * A fresh folder per test, used for the local server's data and for the rewritten ad config.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Holds the controller of the latest home screen built by home(), so a test can pause and
     * resume that same instance.
     */
    private ActivityController<MainActivity> controller;

    /**
     * Runs after every test, including those that never started the server, so neither a running
     * server nor the config property carries over into the next test.
     */
    @After
    public void stopServer() {
        LocalServer.stop();
        System.clearProperty("localserver.config");
    }

    // ---- 1: the grid ----

    @Test
    public void gridOpensItsScreensShowsInterstitialsThereAndPurchasesStayUnpaid() {
        // With nothing owned, the fake billing service reports no purchases, so ads and
        // interstitials stay on.
        billing();
        MainActivity home = home();
        // Drains every activity started while reaching the home screen, so that afterwards next()
        // yields only what the taps start.
        while (next() != null) {
        }
        GridView grid = home.findViewById(R.id.gridViewHome);
        // Interstitials are allowed and the server counter is 3; tap() sets the local counter to
        // the same 3, and a shown interstitial leaves it at 0.
        prefs.edit().putBoolean(StorageHelper.interstitialAllowsKey, true).putInt(StorageHelper.interstitialServerCounterKey, 3).commit();
        // Positions follow the grid labels checked in FirstStartTest: 0 (Hide Photo) and 1 (Hide
        // Video) both open VaultActivity, told apart by the Type extra.
        assertEquals("Image", opens(VaultActivity.class, tap(grid, 0, true)).getStringExtra("Type"));
        assertEquals("Video", opens(VaultActivity.class, tap(grid, 1, true)).getStringExtra("Type"));
        opens(com.evneza.photo.video.hider2019.browser.Activity.MainActivity.class, tap(grid, 2, false));
        opens(CloudDataActivity.class, tap(grid, 4, true));
        // Remove Ads and Purchase Plan start no screen; Purchase Plan shows a list dialog of plans
        // instead.
        assertNull(tap(grid, 3, false));
        assertNull(tap(grid, 5, false));
        ListView plans = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(5, plans.getCount());
        // The price comes from the fake billing service, which quotes 1.99 EUR for every SKU.
        assertEquals("PLAN 3 [ 5 GB ] 1.99 EUR", plans.getItemAtPosition(2));
        plans.performItemClick(null, 2, 2);
        idle(100);
        // The fake service cancels every sale, so the no-ads flag stays off, the plan is recorded
        // as no_purchase and the cloud limit stays at 500.
        assertFalse(PreferenceHelper.getFlag(app));
        assertEquals(app.getString(R.string.no_purchase), prefs.getString(StorageHelper.purchasePlanKey, null));
        assertEquals("500", prefs.getString(StorageHelper.defaultUploadedKey, null));
    }

    // ---- 2: the drawer and the options menu ----

    @Test
    public void drawerAndMenuOpenTheirScreensAndTheHeaderShowsTheRecoveryEmail() {
        // The drawer header reads the recovery email saved under regEmail.
        prefs.edit().putString("regEmail", "owner@example.test").commit();
        MainActivity home = home();
        assertEquals("owner@example.test", text(home, R.id.material_drawer_account_header_email));
        // drawer() clicks by item identifier; 1 to 6 follow the drawer's order: Cloud Data,
        // Settings, Browser, Help, Rate, Recommend.
        opens(CloudDataActivity.class, drawer(home, 1));
        opens(LockscreenSettingsActivity.class, drawer(home, 2));
        opens(com.evneza.photo.video.hider2019.browser.Activity.MainActivity.class, drawer(home, 3));
        // Help and Recommend start a chooser, so the real intent is read from its EXTRA_INTENT.
        Intent help = drawer(home, 4).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", help.getType());
        assertTrue(help.getStringExtra(Intent.EXTRA_TEXT).contains("Device : " + MainActivity.getDeviceName()));
        assertEquals("market://details?id=" + app.getPackageName(), drawer(home, 5).getDataString());
        Intent share = drawer(home, 6).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(app.getPackageName()));

        // no market app: the store's web address
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName()));
        // Only the web intent resolves. With checkActivities on, Robolectric refuses intents that
        // nothing resolves, so the market link fails and Rate falls back to the web address.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(app).checkActivities(true);
        assertEquals(web.getData(), drawer(home, 5).getData());
        // Turned off again so later starts in this test are not refused.
        shadowOf(app).checkActivities(false);

        shadowOf(home).clickMenuItem(R.id.setting);
        opens(LockscreenSettingsActivity.class, next());
        shadowOf(home).clickMenuItem(R.id.share);
        assertEquals(Intent.ACTION_SEND, next().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
    }

    // ---- 3, 4: the freemium hour and the drive quota reward ----

    @Test
    public void freemiumCardsRewardStartsAnHourWithItsCountdownThatEnds() throws Exception {
        MainActivity home = home();
        // The card's click grants the rewarded hour: rewardedTime is set 3 600 000 ms ahead, with
        // 2000 ms allowed for the time spent in between.
        home.findViewById(R.id.preminumFrame).performClick();
        idle(100);
        assertEquals(System.currentTimeMillis() + 3600_000, prefs.getLong("rewardedTime", 0), 2000);
        // The countdown ticks on the looper and starts below one hour, so once a tick has run it
        // reads 00:59:xx.
        waitFor(() -> text(home, R.id.premiumTimer).startsWith("00:59:"));
        // A long click shows the status dialog, which is read through shown().
        home.findViewById(R.id.preminumFrame).performLongClick();
        assertEquals("STATUS - Active", shown(R.id.tvStatus));

        // left until the hour's last second, the home screen comes back and its countdown ends the hour
        controller.pause();
        prefs.edit().putLong("rewardedTime", System.currentTimeMillis() + 1990).commit();
        controller.resume();
        // With 1990 ms left the countdown still shows a last second, and its next tick ends the
        // hour, clearing rewardSetup and restoring the fremium title.
        waitFor(() -> text(home, R.id.premiumTimer).equals("-----"));
        assertFalse(prefs.getBoolean("rewardSetup", true));
        assertEquals(app.getString(R.string.fremium), text(home, R.id.preminumTitle));

        // with less than that second left, the tick that would show it is skipped: the next one ends the hour
        controller.pause();
        prefs.edit().putBoolean("rewardSetup", true).putLong("rewardedTime", System.currentTimeMillis() + 500).commit();
        controller.resume();
        // rewardSetup is set again so that the end of the hour shows up as it being cleared; with
        // 500 ms left the hour ends without that last second being shown.
        waitFor(() -> !prefs.getBoolean("rewardSetup", true));
        assertFalse(prefs.getBoolean("fremium_status", true));
        assertEquals("-----", text(home, R.id.premiumTimer));
    }

    @Test
    public void driveCardsRewardRaisesTheCloudLimitThroughEitherNetwork() {
        MainActivity home = home();
        // The same card is rewarded once through each ad network named by ads_priority_1_reward.
        for (String network : new String[]{"fan", "admob"}) {
            prefs.edit().putString("ads_priority_1_reward", network).commit();
            home.findViewById(R.id.driveFreemium).performClick();
            idle(100);
        }
        // Both rewards count, so the limit ends at 700, shown with one decimal, "MB" and a
        // trailing space on the card and in the status dialog.
        assertEquals("700", prefs.getString(StorageHelper.defaultUploadedKey, null));
        assertEquals("700.0 MB ", text(home, R.id.freemiumDriveStatus));
        assertEquals("700.0 MB ", shown(R.id.tvStatusAllow));
    }

    // ---- 5: the first visits ----

    @Test
    public void firstVisitsAskForDeviceAdminThenTheRecoveryEmailTheSecurityQuestionAndAutostart() {
        // A saved passcode plus keyInitialPassword makes the launcher ask for the passcode, and
        // home() then types 1234.
        AppSettings.savePasscode(app, "1234");
        prefs.edit().putBoolean(MainActivity.keyInitialPassword, true).commit();

        MainActivity home = home();
        // First visit: accepting the admin dialog requests the system's ADD_DEVICE_ADMIN screen
        // for a result.
        button(DialogInterface.BUTTON_POSITIVE);
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("android.app.action.ADD_DEVICE_ADMIN", request.getAction());
        // Returning RESULT_OK records activateAdmin, so the next visit moves past the admin
        // prompt.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(prefs.getBoolean("activateAdmin", false));

        home = home();
        // Second visit: NEUTRAL on the two dialogs shown in turn sets DONT_ASK_ME_PROTECTION and
        // leads to SetEmailActivity.
        button(DialogInterface.BUTTON_NEUTRAL);
        button(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(prefs.getBoolean("DONT_ASK_ME_PROTECTION", false));
        Intent email = started(SetEmailActivity.class);
        // Saving an address here lets the next visit move on to the security question.
        SetEmailActivity set = Robolectric.buildActivity(SetEmailActivity.class, email).setup().get();
        ((EditText) set.findViewById(R.id.editText1)).setText("owner@example.test");
        shadowOf(set).clickMenuItem(R.id.item_save);

        home = home();
        // Third visit: the home screen starts SecurityQuestionActivity and closes itself.
        assertNotNull(started(SecurityQuestionActivity.class));
        assertTrue(home.isFinishing());

        // The autostart prompt is checked under the manufacturer xiaomi and appears within the
        // home screen's first 2 s of looper time.
        ShadowBuild.setManufacturer("xiaomi");
        home = home();
        idle(2000);
        assertEquals(app.getString(R.string.auto_start_title), shown(R.id.alertTitle));
        button(DialogInterface.BUTTON_POSITIVE);
        // Accepting the prompt stores autostart as 1.
        assertEquals(1, prefs.getInt("autostart", 0));
    }

    // ---- 6: Back ----

    @Test
    public void backShowsTheRateDialogWhichIsTheWayOut() {
        MainActivity home = home();
        // Back shows the rate dialog; NEUTRAL closes it and leaves the home screen running.
        home.onBackPressed();
        button(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(home.isFinishing());
        home.onBackPressed();
        // POSITIVE opens the store page and finishes the home screen, the only way out through
        // Back.
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + app.getPackageName(), next().getDataString());
        assertTrue(home.isFinishing());
    }

    // ---- 7: purchases restored on start ----

    @Test
    public void purchasesRestoredFromBillingSetTheNoAdsFlagAndThePlan() {
        // The fake service owns one in-app product and one subscription, and lists each only for
        // its own product type.
        billing("inapp:sku_no_ads", "subs:plan_5gb");
        home();   // billing binds after the home screen's check, and restores what it owns
        home();
        // Owning sku_no_ads sets the no-ads flag, and the owned subscription becomes the purchase
        // plan.
        assertTrue(PreferenceHelper.getFlag(app));
        assertEquals("plan_5gb", prefs.getString(StorageHelper.purchasePlanKey, null));
    }

    @Test
    public void boughtPlanSetsItsCloudLimit() {
        MainActivity home = home();
        // Delivers a purchase result straight to the home screen, with INAPP_PURCHASE_DATA in the
        // form the billing flow returns it.
        Intent result = new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"plan_5gb\",\"purchaseToken\":\"t\"}");
        home.onActivityResult(32459, Activity.RESULT_OK, result);
        // 5120 is plan_5gb's 5 GB counted in MB (5 × 1024), the unit the cloud card shows the
        // limit in.
        assertEquals("5120", prefs.getString(StorageHelper.defaultUploadedKey, null));
    }

    // ---- 8: the ad config ----

    @Test
    public void fetchedAdConfigIsStoredAndPicksTheNetwork() throws Exception {
        // Copies the stub config files and switches every ": \"fan\"" value to admob, so the
        // fetched config makes AdMob the chosen network.
        File config = tmp.newFolder();
        for (File file : new File("stubs/localserver/config").listFiles()) {
            Files.write(new File(config, file.getName()).toPath(), new String(Files.readAllBytes(file.toPath())).replace(": \"fan\"", ": \"admob\"").getBytes());
        }
        // Points LocalServer at the rewritten copy; the @After hook clears the property again.
        System.setProperty("localserver.config", config.getPath());
        // While another test's server still holds the port, retries the bind once a second and
        // rethrows after 31 failed attempts.
        for (int tries = 0; ; tries++) {
            try {
                LocalServer.start(LocalServer.PORT, tmp.newFolder());
                break;
            } catch (BindException busy) {   // another test class's server, for a moment
                if (tries == 30) throw busy;
                Thread.sleep(1000);
            }
        }
        // The first visit fetches the config in the background, so waitFor polls until the keys it
        // writes appear.
        home();
        waitFor(() -> prefs.contains("ads_priority_1_reward") && prefs.contains("ads_priority_1_large_banner") && prefs.contains("facebook_raward_id"));
        // Each placement's AdMob and FAN ids are stored under their own keys.
        assertEquals("test-admob-main_activity_big_native", prefs.getString("KEY_ADMOB_NATIVE_MAIN_ACTIVITY_BIG_NATIVE", null));
        assertEquals("test-fan-main_activity_big_native", prefs.getString("KEY_FB_NATIVE_MAIN_ACTIVITY_BIG_NATIVE", null));
        assertEquals("test-admob-vault_activity_big_native", prefs.getString("KEY_ADMOB_NATIVE_VAULT_ACTIVITY_BIG_NATIVE", null));
        assertEquals("test-fan-vault_activity_big_native", prefs.getString("KEY_FB_NATIVE_VAULT_ACTIVITY_BIG_NATIVE", null));
        // A second visit reads the stored config: AdMob is chosen, so its layout shows, the
        // Facebook container is hidden and one native ad view fills the placeholder.
        MainActivity home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.googleAdsLayout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.facebook_native_ad_container).getVisibility());
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.fl_adplaceholder)).getChildCount());
    }

    // ---- helpers ----

    /** The launcher (unlocked with 1234 when a passcode is set) hands over to the home screen. */
    private MainActivity home() {
        // Uses the package's launch intent, so the activity under test is the one the launcher
        // opens.
        PasscodeActivity lock = Robolectric.buildActivity(PasscodeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // A finishing launcher has already handed over to the home screen; otherwise it waits for
        // a passcode, and 1234, the one these tests save, is typed.
        if (!lock.isFinishing()) {
            for (int key : new int[]{R.id.btn_calc_1, R.id.btn_calc_2, R.id.btn_calc_3, R.id.btn_calc_4, R.id.btn_calc_done}) {
                lock.findViewById(key).performClick();
            }
        }
        // Keeps the controller in the field, then lets 100 ms of looper time run so posted startup
        // work is done before the test looks.
        MainActivity home = (controller = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class))).setup().get();
        idle(100);
        return home;
    }

    /** Taps a grid entry; the interstitial counter, set to the server's, is used up where an interstitial shows. */
    private Intent tap(GridView grid, int position, boolean interstitial) {
        // Resets the local counter to 3 before every tap so each tap is judged alone: 0 afterwards
        // means an interstitial showed, 3 means none did.
        prefs.edit().putInt(StorageHelper.interstitialLocalCounterKey, 3).commit();
        grid.performItemClick(null, position, position);
        // 2.5 s of looper time lets delayed steps after the tap run before the counter is read.
        idle(2500);
        assertEquals(interstitial ? 0 : 3, prefs.getInt(StorageHelper.interstitialLocalCounterKey, -1));
        // Null when the tap started no activity.
        return next();
    }

    /**
     * Clicks the drawer row whose adapter item id equals identifier and returns what it started.
     * The row must be laid out, because findViewHolderForAdapterPosition gives a holder only for
     * bound rows.
     */
    private Intent drawer(MainActivity home, long identifier) {
        RecyclerView slider = home.findViewById(R.id.material_drawer_recycler_view);
        for (int i = 0; i < slider.getAdapter().getItemCount(); i++) {
            if (slider.getAdapter().getItemId(i) == identifier) {
                slider.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        idle(100);
        return next();
    }

    /**
     * Clicks a button of the latest AlertDialog, then lets 100 ms of looper time pass for what the
     * click posts.
     */
    private static void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle(100);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads a text view inside the latest dialog rather than in the activity.
     */
    private static String shown(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static Intent opens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Pops the application's queue of started activities: each intent is returned once, and null
     * when the queue is empty.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The next activity of that class started since the last look, or null. */
    private Intent started(Class<?> activity) {
        Intent intent;
        // Discards intents of other classes and intents with no component, so a later call cannot
        // return them.
        while ((intent = next()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Advances the main looper's fake clock by millis and runs every task due by then; no real
     * time passes.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Waits for work on other threads: up to 200 rounds of 50 ms real sleep, each followed by
     * running the main-looper tasks already due, about 10 s in all. Fails if the condition is
     * still false.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * A Play Store billing service of this test's own: it prices every product at 1.99 EUR, lists as
     * owned what it is given ("inapp:SKU", "subs:SKU"), and every sale is cancelled (unpaid).
     */
    private void billing(String... owned) {
        // attachInterface under the service's descriptor lets queryLocalInterface hand the app
        // this dynamic proxy directly, without any parcelling.
        Binder binder = new Binder();
        binder.attachInterface((IInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IInAppBillingService.class}, (proxy, method, args) -> {
                    Bundle answer = new Bundle();
                    ArrayList<String> list = new ArrayList<>();
                    if (method.getName().equals("getSkuDetails")) {
                        // args[3] is the query bundle, and each SKU it asks for gets a details
                        // entry.
                        for (String sku : ((Bundle) args[3]).getStringArrayList("ITEM_ID_LIST")) {
                            list.add("{\"productId\":\"" + sku + "\",\"price\":\"1.99 EUR\"}");
                        }
                        answer.putStringArrayList("DETAILS_LIST", list);
                    } else if (method.getName().equals("getPurchases")) {
                        for (String sku : owned) {
                            // args[2] is the product type, so "inapp:sku_no_ads" is listed only
                            // for inapp queries and "subs:plan_5gb" only for subs.
                            if (sku.startsWith(args[2] + ":")) {
                                list.add("{\"productId\":\"" + sku.substring(sku.indexOf(':') + 1) + "\",\"purchaseToken\":\"t\"}");
                            }
                        }
                        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", list);
                    } else {
                        // Any other call gets a bundle carrying response code 1.
                        answer.putInt("RESPONSE_CODE", 1);
                    }
                    // Calls that return int get 0, and all others get the bundle.
                    return method.getReturnType() == int.class ? 0 : answer;
                }), IInAppBillingService.class.getName());
        // Binding to com.android.vending's component named Billing hands the app this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "Billing"), binder);
    }
}
