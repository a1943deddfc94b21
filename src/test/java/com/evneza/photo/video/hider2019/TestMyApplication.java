/*
 * Keeps library singletons from carrying over between Robolectric tests. onCreate rebuilds Glide
 * for each new Application, and afterTest clears private static fields through reflection.
 */
package com.evneza.photo.video.hider2019;

import android.support.v4.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.evneza.photo.video.hider2019.browser.data.BrowserDatabase;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Robolectric's stand-in for MyApplication in tests. Each test gets a new Application in the same
 * process, so what a real process holds once is dropped after each test: Glide's view tag id
 * (which MyApplication.onCreate sets and Glide allows once per process), the BrowserDatabase
 * made for the last Application and FileProvider's roots (each test has its own files folder). Glide is made anew for each Application before the test runs,
 * so that a background task still running from the last test finds it and does not start one
 * with the last Application's context.
 */
public class TestMyApplication extends MyApplication implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Glide.get also locks Glide.class, so another thread cannot observe Glide between the
        // teardown and the reset.
        synchronized (Glide.class) {
            Glide.tearDown();
            try {
                // The flag is cleared so that a value left set by an earlier initialisation cannot
                // block the Glide.get below.
                reset(Glide.class, "isInitializing", false);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // Glide is built now, with this Application as its context.
        Glide.get(this);
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        try {
            // These are private library fields reached by name. If one is missing, the failure
            // becomes an IllegalStateException that fails the run.
            reset(ViewTarget.class, "tagId", null);
            reset(ViewTarget.class, "isTagUsedAtLeastOnce", false);
            reset(BrowserDatabase.class, "instance", null);
            // FileProvider caches its path roots per authority, built from the files folder of the
            // context that first asked. Clearing the map makes the next test build them again.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Only static fields are handled, since the value is set with a null instance.
     */
    private static void reset(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
