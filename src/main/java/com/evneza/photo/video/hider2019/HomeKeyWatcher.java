/*
 * Reports presses of the home button to a listener by receiving the close-system-dialogs broadcast
 * and checking its reason extra. A watcher is built with a context and given a listener through
 * setListener. It is then registered, and later unregistered, on that same context. setListener
 * replaces the receiver, so it must run before register for unregister to remove the receiver that
 * was registered.
 */
package com.evneza.photo.video.hider2019;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class HomeKeyWatcher  {
    private Context context;
    private IntentFilter filter;
    private OnHomePressListener listener;
    private HomeKeyReceiver receiver;
    SharedPreferences prefs;

    public HomeKeyWatcher(Context context)
    {
        this.context = context;
        receiver = new HomeKeyReceiver();
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setListener(OnHomePressListener listener)
    {
        this.listener = listener;
        receiver = new HomeKeyReceiver();
    }

    public class HomeKeyReceiver extends BroadcastReceiver
    {
        /**
         * Values of the reason extra compared below; only the home value calls the listener.
         */
        final String reasonKey = "reason";
        final String globalActionsKey = "globalactions";
        final String recentAppsKey = "recentapps";
        final String homeKey = "homekey";

        @Override
        public void onReceive(Context context, Intent intent)
        {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
            {
                String reason = intent.getStringExtra(reasonKey);
                // Broadcasts without a reason, or those arriving before a listener is set, are
                // dropped.
                if (reason != null && listener != null)
                {
                    if (reason.equals(homeKey))
                    {
                        listener.onHomePressed();
                    }
                    else if (reason.equals(recentAppsKey))
                    {
                        // recent apps button
                    }
                }
            }
        }
    }

    /**
     * Any exception from registration is swallowed, leaving the watcher inactive without notice.
     */
    public void register()
    {
        try
        {
            if(null != receiver)
                context.registerReceiver(receiver, filter);
        }
        catch(Exception ignored){}
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered; it
     * is caught here, so calling this twice or before register has no effect.
     */
    public void unregister()
    {
        try
        {
            if(null != receiver)
                context.unregisterReceiver(receiver);
        }
        catch(Exception ignored){}
    }

    public interface OnHomePressListener
    {
        public void onHomePressed();
    }
}
