/*
 * Tests the status row's missed-call count against a fake call log installed as a content
 * provider. start must run first: it starts the app, registers the provider and drains any
 * activities already started. logCall inserts a row and idles the main looper so the app can
 * recount, and callsText finds calls_text among the shadow window manager's views. Only rows that
 * are both missed and new count, and losing the permission clears the text and starts the alert.
 */
package com.callanix.always_on_display_like_s7;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.view.View;
import android.view.WindowManager;

import com.callanix.always_on_display_like_s7.ui.AlertActivity;

import lib.common.ui.AutoSizedTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class MissedCallTest {
    /**
     * Set by start; logCall and callsText need it.
     */
    private AodApplication application;

    @Test
    public void missedCallsAreCountedInTheStatusRow() {
        start();
        logCall(CallLog.Calls.MISSED_TYPE, 1);
        logCall(CallLog.Calls.MISSED_TYPE, 1);
        assertEquals("2", callsText());
        // Counting with the permission granted starts no activity.
        assertNull(shadowOf(application).getNextStartedActivity());

        // The user takes the call-log permission away; the next change raises the alert.
        shadowOf(application).denyPermissions(Manifest.permission.READ_CALL_LOG);
        logCall(CallLog.Calls.MISSED_TYPE, 1);
        // Without the permission the count shows as empty, not zero.
        assertEquals("", callsText());
        Intent alert = shadowOf(application).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals(application.getString(R.string.no_call_permission_message), alert.getStringExtra("text"));
    }

    @Test
    public void onlyNewMissedCallsCount() {
        start();
        logCall(CallLog.Calls.MISSED_TYPE, 1);
        // Of the four calls only the first is both missed and new; the seen missed call, the
        // incoming call and the rejected call add nothing.
        logCall(CallLog.Calls.MISSED_TYPE, 0);
        logCall(CallLog.Calls.INCOMING_TYPE, 1);
        logCall(CallLog.Calls.REJECTED_TYPE, 1);
        assertEquals("1", callsText());
        // The phone's dialer marks the missed calls as seen.
        ContentValues seen = new ContentValues();
        seen.put(CallLog.Calls.NEW, 0);
        // Clearing the new flag on every row goes through update, which notifies observers, so the
        // count drops to empty.
        application.getContentResolver().update(CallLog.Calls.CONTENT_URI, seen, null, null);
        Phone.idle();
        assertEquals("", callsText());
    }

    private void start() {
        application = Phone.start(true);
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        // Phone grants the call log only after onCreate, whose count has already raised alerts.
        while (shadowOf(application).getNextStartedActivity() != null) {
            continue;
        }
    }

    private void logCall(int type, int isNew) {
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "5550100");
        call.put(CallLog.Calls.TYPE, type);
        call.put(CallLog.Calls.NEW, isNew);
        call.put(CallLog.Calls.DATE, System.currentTimeMillis());
        application.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        // Idling lets the change notification reach the app before callsText reads the row.
        Phone.idle();
    }

    private String callsText() {
        // The status row is added as a window rather than inside an activity, so it is found
        // through the window manager's views.
        ShadowWindowManagerImpl windows = Shadow.extract(application.getSystemService(WindowManager.class));
        for (View window : windows.getViews()) {
            View text = window.findViewById(R.id.calls_text);
            if (text != null) {
                return ((AutoSizedTextView) text).getText().toString();
            }
        }
        throw new AssertionError("no status row");
    }

    /** The phone's call log: one table, notifying observers on each change. */
    public static class CallLogProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so each provider starts with an empty
            // table.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, type INTEGER, new INTEGER, date INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("calls", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = db.insert("calls", null, values);
            // insert and update notify on the given URI, and without that the app would not
            // recount.
            getContext().getContentResolver().notifyChange(uri, null);
            return Uri.withAppendedPath(uri, Long.toString(id));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            int rows = db.update("calls", values, selection, args);
            getContext().getContentResolver().notifyChange(uri, null);
            return rows;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // delete changes nothing and reports zero rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
