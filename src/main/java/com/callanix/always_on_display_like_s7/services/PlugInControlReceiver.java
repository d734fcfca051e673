/*
 * Receives charger plug and unplug broadcasts and forwards each to a matching application method.
 * Any other action is ignored.
 */
package com.callanix.always_on_display_like_s7.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.callanix.always_on_display_like_s7.AodApplication;

/**
 * Maps power events to overlay actions: connecting the charger calls dismissOverlayIfNeeded, and
 * disconnecting it calls onPowerDisconnected.
 */
public final class PlugInControlReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // The application context is cast to AodApplication, which assumes that class is the app's
        // application class.
        AodApplication application = (AodApplication)context.getApplicationContext();

        if(action.equals(Intent.ACTION_POWER_CONNECTED))
        {
            application.dismissOverlayIfNeeded();
        }
        else if(action.equals(Intent.ACTION_POWER_DISCONNECTED))
        {
            application.onPowerDisconnected();
        }
    }
}
