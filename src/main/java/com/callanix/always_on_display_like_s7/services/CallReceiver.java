package com.callanix.always_on_display_like_s7.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Receives PHONE_STATE and hands a CallStateListener to the telephony manager, which reports the
 * call state to it and so pauses or resumes the overlay.
 */
public final class CallReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(new CallStateListener(this, context), PhoneStateListener.LISTEN_CALL_STATE);
    }
}
