package com.evneza.photo.video.hider2019.utils;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device-admin receiver MainActivity asks the user to enable (res/xml/device_admin.xml holds
 * its policies). While it is active the app cannot be uninstalled until it is turned off in the
 * device's settings; MainActivity checks isAdminActive on it.
 */
public class MyAdmin extends DeviceAdminReceiver {
}
