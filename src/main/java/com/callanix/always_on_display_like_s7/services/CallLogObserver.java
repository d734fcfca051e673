/*
 * Counts unread missed calls in the system call log and keeps the application's missed-call count
 * current. After register(), every change under the call-log URI triggers a recount that is pushed
 * to setMissedCallCount; unregister() stops this. When the call-log permission is missing, the
 * count is 0 and an alert screen explains why.
 */
package com.callanix.always_on_display_like_s7.services;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.provider.CallLog;

import com.callanix.always_on_display_like_s7.AodApplication;
import com.callanix.always_on_display_like_s7.R;
import com.callanix.always_on_display_like_s7.ui.AlertActivity;

public final class CallLogObserver extends ContentObserver
{
    private final AodApplication application;
    private String permissionMessage = null;

    public CallLogObserver(AodApplication application)
    {
        // The no-argument Handler binds to the creating thread's looper, so onChange callbacks are
        // delivered on that thread.
        super(new Handler());
        this.application = application;
        permissionMessage = application.getString(R.string.no_call_permission_message);
    }

    public int getMissedCallCount()
    {
        // Runtime permissions exist only from API 23 (M) onward. On older versions the check is
        // skipped and the query is attempted directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && application.checkSelfPermission(
                Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED)
        {
            AlertActivity.show(application, permissionMessage, false);
            return 0;
        }

        int callCount = 0;

        try
        {
            // The selection matches rows whose type is missed and whose "new" flag is 1, so calls
            // already seen are excluded. Only the row count is used, so the projection is null.
            Cursor cursor = application.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI,
                    null,
                    CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW + " = ?",
                    new String[] { Integer.toString(CallLog.Calls.MISSED_TYPE), "1" },
                    CallLog.Calls.DEFAULT_SORT_ORDER + " ");

            if(cursor != null)
            {
                callCount = cursor.getCount();
                cursor.close();
            }
        }
        catch (SecurityException e)
        {
            AlertActivity.show(application, permissionMessage, false);
        }

        return callCount;
    }

    public void register()
    {
        // Passing true also reports changes to URIs below the call-log URI, not just the URI
        // itself.
        application.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, this);
    }

    public void unregister()
    {
        application.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange)
    {
        super.onChange(selfChange);
        // Recounts on every change, so the count shown is the current number of missed calls.
        application.setMissedCallCount(getMissedCallCount());
    }
}
