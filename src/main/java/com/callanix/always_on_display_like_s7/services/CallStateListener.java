/*
 * Translates telephony call-state changes into the application's paused flag. The overlay is
 * paused while a call rings or is in progress and resumed in any other state.
 */
package com.callanix.always_on_display_like_s7.services;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.callanix.always_on_display_like_s7.AodApplication;

class CallStateListener extends PhoneStateListener
{
    final CallReceiver receiver;
    final Context context;

    CallStateListener(CallReceiver receiver, Context context)
    {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber)
    {
        boolean paused;

        // Ringing and off-hook both count as an active call. Idle, and any other value, fall to
        // default and clear the paused flag.
        switch(state)
        {
            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK:
                paused = true;
                break;
            default:
                paused = false;
                break;
        }

        ((AodApplication)context.getApplicationContext()).setPaused(paused);
    }
}
