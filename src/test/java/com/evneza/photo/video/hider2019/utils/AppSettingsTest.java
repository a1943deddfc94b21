package com.evneza.photo.video.hider2019.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// the plain Application: these classes need nothing of MyApplication's start-up
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Test
    public void savedPasscodeIsReadBackAndUnsetOneIsNull() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(AppSettings.getPasscode(context));
        assertFalse(AppSettings.isPasscodeEnabled(context));

        AppSettings.savePasscode(context, "4711");
        assertEquals("4711", AppSettings.getPasscode(context));
        assertTrue(AppSettings.isPasscodeEnabled(context));
    }
}
