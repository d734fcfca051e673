package com.callanix.always_on_display_like_s7;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.android.vending.billing.StoreBillingService;
import com.callanix.always_on_display_like_s7.services.NotificationListener;
import com.callanix.always_on_display_like_s7.ui.RequestOverlayPermissionActivity;
import com.callanix.always_on_display_like_s7.ui.SettingsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a phone does, with Robolectric as the host: the app is created from the
 * manifest, the user grants the overlay, call-log and notification permissions from the request
 * screen, the phone's store is there, the launcher opens the settings and the screen turns off.
 * Saves both screens as PNGs under target/.
 * Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {
    @Test
    public void start() throws Exception {
        AodApplication application = (AodApplication) RuntimeEnvironment.getApplication();
        // Without the permission, onCreate has opened the request screen.
        Intent request = shadowOf(application).getNextStartedActivity();
        Activity permission = Robolectric.buildActivity(RequestOverlayPermissionActivity.class, request).setup().get();
        permission.findViewById(R.id.grant).performClick();
        Intent settings = shadowOf(permission).getNextStartedActivityForResult().intent;
        System.out.println("Grant opened " + settings.getAction());
        // The user allows both in the system settings and comes back.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(application).grantPermissions(Manifest.permission.READ_CALL_LOG);
        Settings.Secure.putString(application.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(application, NotificationListener.class).flattenToString());
        // The phone's battery, as its sticky broadcast reports it.
        application.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // The phone's store, which Remove ads and Donate go through.
        Phone.bindStore(application, new StoreBillingService());
        shadowOf(permission).receiveResult(settings, Activity.RESULT_OK, null);

        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        save(activity.getWindow().getDecorView(), "settings.png");

        application.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        save(Phone.overlay(application), "overlay.png");
    }

    private static void save(View view, String name) throws Exception {
        View root = view.getRootView();
        Phone.layOut(root);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
