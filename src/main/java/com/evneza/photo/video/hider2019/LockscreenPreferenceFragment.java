/*
 * Preferences are inflated from XML under the given root key. Clicks on three keys are intercepted
 * to start other activities, and every other click goes to the default handling. Each intercepted
 * click passes an extra that tells the target how it was opened.
 */
package com.evneza.photo.video.hider2019;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

/**
 * The lock screen settings of LockscreenSettingsActivity (res/xml/lockscreen_preferences.xml).
 * A nested screen is opened by the activity's onPreferenceStartScreen, which hands its key back
 * here as the root. The switches and the seek bar are plain preferences; the three plain entries
 * open the screens that change the passcode, set the pattern and set the recovery email.
 */
public class LockscreenPreferenceFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // rootKey is null for the top screen and holds a nested screen's key when the activity
        // opens one, so the same fragment shows either.
        setPreferencesFromResource(R.xml.lockscreen_preferences, rootKey);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        String key = preference.getKey();
        Intent intent;
        if ("changePasscode".equals(key)) {
            intent = new Intent(getActivity(), PasscodeActivity.class);
            intent.putExtra("ChangePasscode", true);
        } else if ("setPattern".equals(key)) {
            intent = new Intent(getActivity(), SetPatternActivity.class);
            // "change" only picks SetPatternActivity's title: a stored pattern is being changed.
            intent.putExtra("change", !getPreferenceManager().getSharedPreferences().getString("patternString", "").equals(""));
        } else if ("recoveryEmail".equals(key)) {
            intent = new Intent(getActivity(), SetEmailActivity.class);
            intent.putExtra("fromReset", true);
        } else {
            // Switches, the seek bar and nested screens are left to the library's own handling.
            return super.onPreferenceTreeClick(preference);
        }
        startActivity(intent);
        // True marks the click as handled, so the library does nothing further with it.
        return true;
    }
}
