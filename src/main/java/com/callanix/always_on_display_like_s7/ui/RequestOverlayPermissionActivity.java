/*
 * Gates the overlay behind the draw-over-other-apps permission. checkOverlayPermission either
 * enables the overlay or, on API 23 and later without the permission, opens this screen in a fresh
 * task. From this screen the user can open the system permission page or leave, which sets the
 * disabled-by-user flag.
 */
package com.callanix.always_on_display_like_s7.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.callanix.always_on_display_like_s7.AodApplication;
import com.callanix.always_on_display_like_s7.R;

public class RequestOverlayPermissionActivity extends Activity
{
    public static boolean checkOverlayPermission(AodApplication application, boolean silent)
    {
        // Below API 23 the permission is granted at install, so only the enableOverlay result
        // decides.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if(!Settings.canDrawOverlays(application))
            {
                Intent intent = new Intent(application, RequestOverlayPermissionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // CLEAR_TASK together with NEW_TASK starts this screen as the only activity of its
                // task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                application.startActivity(intent);

                return false;
            }
        }

        // Returns whatever enableOverlay reports; silent is passed through unchanged.
        return application.enableOverlay(silent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 5 is the request code used by onGrantClicked, so only that return is handled.
        if(requestCode == 5)
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                // Checks again after the settings page closes. If the permission is still missing,
                // this relaunches the request screen in a new cleared task; otherwise it enables
                // the overlay. Either way this instance finishes next.
                checkOverlayPermission((AodApplication)getApplicationContext(), false);
            }

            finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        ((AodApplication)getApplication()).setDisabledByUser(true);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request_overlay);
    }

    public void onExitClicked(View unused)
    {
        onBackPressed();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void onGrantClicked(View unused)
    {
        // Opens the overlay-permission page for this package, and its result returns to
        // onActivityResult with request code 5.
        startActivityForResult(
                new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName())), 5);
    }
}
