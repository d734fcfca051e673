package com.callanix.always_on_display_like_s7;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.hardware.Sensor;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.android.vending.billing.StoreBillingService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the phone's part for tests that run with @LazyApplication(ON): a proximity sensor and the
 * overlay permission exist before Robolectric creates AodApplication from the manifest, and the
 * user has granted the call log.
 */
public final class Phone {
    static Sensor proximity;

    public static AodApplication start(boolean overlayAllowed) {
        ShadowSettings.setCanDrawOverlays(overlayAllowed);
        proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        ((ShadowSensor) Shadow.extract(proximity)).setMaximumRange(5f);
        // The sensor list is kept for all sensor managers, so this one reaches the app's.
        new ShadowSensorManager().addSensor(proximity);
        AodApplication application = (AodApplication) RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.READ_CALL_LOG);
        idle();
        return application;
    }

    /** The overlay window the app added, or null. */
    public static View overlay(AodApplication application) {
        ShadowWindowManagerImpl windows = Shadow.extract(application.getSystemService(WindowManager.class));
        for (View window : windows.getViews()) {
            if (window.findViewById(R.id.touch_overlay) != null) {
                return window;
            }
        }
        return null;
    }

    /** Makes the store stand-in the phone's store, which the app's billing finds and binds. */
    public static void bindStore(Application application, StoreBillingService store) {
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "StoreBillingService";
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(new Intent(
                "com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), info);
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "StoreBillingService"), store);
    }

    /** Measures and lays the view out over the whole screen, as the window manager would. */
    public static void layOut(View view) {
        int width = view.getResources().getDisplayMetrics().widthPixels;
        int height = view.getResources().getDisplayMetrics().heightPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    public static void screenOff(AodApplication application) {
        application.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
