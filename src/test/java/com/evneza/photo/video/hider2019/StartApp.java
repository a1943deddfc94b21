/*
 * Drives the app's start-up on the desktop JVM and shows where it ends up. main stores the
 * screenshot path, runs LocalServer, then runs the nested Launch test through JUnit and turns its
 * outcome into the exit status. Launch builds each activity from the intent the one before it
 * started, idling the main looper in between so those starts are recorded. It then prints the last
 * activity's visible text and draws its window into a PNG.
 */
package com.evneza.photo.video.hider2019;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import localserver.LocalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the local server of stubs/, opens the launcher that the
 * manifest names under Robolectric (the app's host), follows the screens it starts, prints what
 * the last one shows and writes a screenshot of it (argument 1, default target/screen.png).
 */
public class StartApp {

    public static void main(String[] args) throws Exception {
        // a system property, which Robolectric's sandboxed copy of this class also sees
        if (args.length > 0) System.setProperty("screenshot", args[0]);
        // This runs before the test, so whatever LocalServer sets up is in place before the app
        // launches.
        LocalServer.main(new String[0]);
        // JUnitCore runs Launch in-process, so RobolectricTestRunner builds the sandbox. Failures
        // are collected in the Result rather than thrown here.
        Result result = JUnitCore.runClasses(Launch.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        // The explicit exit ends the JVM even if threads started earlier are still running, and
        // reports success as 0 and failure as 1.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics makes View.draw render real pixels, so the bitmap below holds the drawn
     * screen.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(application = MyApplication.class)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            Context app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = null;
            // The walk follows at most five activities, which bounds a chain of screens that keep
            // starting one another.
            for (int hops = 0; intent != null && hops < 5; hops++) {
                System.out.println("== " + intent.getComponent().getClassName());
                activity = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                        .setup().get();
                // Runs the work each activity posted to the main thread that is due now, so a
                // startActivity it makes there is recorded before getNextStartedActivity reads it.
                ShadowLooper.idleMainLooper();
                intent = shadowOf(activity).getNextStartedActivity();
                // An intent without a component has no class to build, so the walk stops at the
                // activity that sent it.
                if (intent != null && intent.getComponent() == null) break;
            }
            View root = activity.getWindow().getDecorView();
            print(root, "");
            // The bitmap takes the decor view's laid-out size from the setup() pass.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The property that main set, or a path relative to the working directory when no
            // argument was given.
            File file = new File(System.getProperty("screenshot", "target/screen.png"));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + file.getAbsolutePath());
        }

        /**
         * Walks the tree depth first and adds two spaces of indent per level. An INVISIBLE or GONE
         * view is skipped together with its whole subtree. Any TextView subclass with non-empty
         * text, such as a Button, is printed.
         */
        private static void print(View view, String indent) {
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
