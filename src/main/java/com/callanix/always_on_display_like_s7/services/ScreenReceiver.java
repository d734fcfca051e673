/*
 * Answers every broadcast it receives by showing the bright overlay, without checking the action.
 */
package com.callanix.always_on_display_like_s7.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.callanix.always_on_display_like_s7.AodApplication;

public final class ScreenReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        ((AodApplication)context.getApplicationContext()).showOverlayBright();
    }
}
