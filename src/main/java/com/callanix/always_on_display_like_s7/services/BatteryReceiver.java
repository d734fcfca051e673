/*
 * Tracks the battery charge as a whole percentage and passes each new value to the application
 * through setBatteryLevel. register() subscribes to battery broadcasts and processes the current
 * status at once, so a level exists before the next change; unregister() must use the same
 * context.
 */
package com.callanix.always_on_display_like_s7.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.callanix.always_on_display_like_s7.AodApplication;

public final class BatteryReceiver extends BroadcastReceiver
{
    private final Context context;
    private int level = 0;

    public BatteryReceiver(Context context)
    {
        this.context = context;
    }

    public int getLevel()
    {
        return level;
    }

    public void register()
    {
        // Battery-changed is a sticky broadcast, so registerReceiver returns the latest status
        // intent. Feeding it straight to onReceive sets the level now instead of waiting for the
        // next change.
        Intent status = context.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        if(status != null)
        {
            onReceive(context, status);
        }
    }

    public void unregister()
    {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        int rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        // Scales the raw reading to 0–100 using integer division, which truncates. For example,
        // raw 45 on scale 50 gives 4500 / 50 = 90, and raw 7 on scale 9 gives 700 / 9 = 77.
        level = rawLevel * 100 / scale;
        ((AodApplication)context.getApplicationContext()).setBatteryLevel(level);
    }
}
