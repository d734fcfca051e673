package com.callanix.always_on_display_like_s7.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.callanix.always_on_display_like_s7.AodApplication;

/**
 * Started by the application's refresh alarm. Each start schedules the next alarm and stops
 * itself; scheduleRefresh does nothing once the overlay stops, which ends the chain.
 */
public final class PersistAlarmService extends Service
{
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        ((AodApplication)getApplication()).scheduleRefresh();
        stopSelf(startId);

        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
