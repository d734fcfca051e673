/*
 * Checks the keep-alive alarm and boot start. The first test starts the app, then twice checks
 * that exactly one elapsed-realtime alarm waits 5 s ahead, and fires it by running
 * PersistAlarmService with the intent it sent, which schedules the next one. Unchecking is_enabled
 * in the settings screen must then cancel the alarm, and a late service start must schedule
 * nothing. The second test checks that the manifest registers BootReceiver with its permission and
 * that a boot broadcast leaves the app running.
 */
package com.callanix.always_on_display_like_s7;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.widget.CompoundButton;

import com.callanix.always_on_display_like_s7.services.BootReceiver;
import com.callanix.always_on_display_like_s7.services.PersistAlarmService;
import com.callanix.always_on_display_like_s7.ui.SettingsActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSystemClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class AlarmAndBootTest {
    @Test
    public void keepAliveAlarmEvery5sUntilTheOverlayStops() {
        AodApplication application = Phone.start(true);
        ShadowAlarmManager alarms = shadowOf(application.getSystemService(AlarmManager.class));
        // Two rounds show each service start renews the alarm, always leaving a single one
        // pending.
        for (int i = 0; i < 2; i++) {
            ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
            assertEquals(1, alarms.getScheduledAlarms().size());
            assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
            // Measured from the clock now: at time t it is t+5000, and after advancing 5 s and
            // firing, the next round expects t+10000.
            assertEquals(SystemClock.elapsedRealtime() + 5000, alarm.triggerAtTime);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
            fire(application, alarms, alarm);
        }

        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((CompoundButton) settings.findViewById(R.id.is_enabled)).setChecked(false);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // One that was already on its way starts the service once more, which schedules nothing.
        Robolectric.buildService(PersistAlarmService.class).create().startCommand(0, 1);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /** The phone's part: the alarm goes off and the system runs the service it starts. */
    private static void fire(AodApplication application, ShadowAlarmManager alarms, ScheduledAlarm alarm) {
        // Firing only sends the alarm's intent; the test must build and start the service itself.
        alarms.fireAlarm(alarm);
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(PersistAlarmService.class.getName(), started.getComponent().getClassName());
        // Built with the fired intent, and started with flags 0 and start id 1.
        Robolectric.buildService(PersistAlarmService.class, started).create().startCommand(0, 1);
        Phone.idle();
    }

    @Test
    public void bootCompletedReachesTheApp() throws Exception {
        AodApplication application = Phone.start(true);
        PackageManager packages = application.getPackageManager();
        List<ResolveInfo> receivers = packages.queryBroadcastReceivers(
                new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(application.getPackageName()), 0);
        assertEquals(1, receivers.size());
        assertEquals(BootReceiver.class.getName(), receivers.get(0).activityInfo.name);
        String[] permissions = packages.getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions;
        assertTrue(Arrays.asList(permissions).contains(Manifest.permission.RECEIVE_BOOT_COMPLETED));

        application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the queued broadcast so BootReceiver gets it before isRunning is checked.
        Phone.idle();
        assertTrue(application.isRunning());
    }
}
