/*
 * Checks connectivity through the system ConnectivityManager and, when no network is usable, can
 * show a modal, non-cancelable alert with a single OK button. The error message is looked up at
 * run time by resource name in the app's own package.
 */
package lib.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkDialogs {
    public static void showErrorDialog(Context context, CharSequence message,
                                       DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
            .setMessage(message).setNeutralButton(android.R.string.ok, listener).setCancelable(false)
            .show();
    }

    /** Returns whether a network is available; if not, shows an error dialog unless told not to. */
    public static boolean checkNetworkAvailable(Context context, boolean error,
                                                DialogInterface.OnClickListener listener) {
        ConnectivityManager connMgr =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // A null active network counts as unavailable, while a network that is still connecting
        // counts as available.
        boolean retval = networkInfo != null && networkInfo.isConnectedOrConnecting();
        // The dialog appears only when the network is down and error is false; with error true the
        // caller just gets false and no dialog.
        if (!retval && !error) {
            String pkg = context.getPackageName();
            String keyName = "common_google_play_services_network_error_title";
            // getIdentifier returns 0 when no string with that name exists in this package.
            int id = context.getResources().getIdentifier(keyName, "string", pkg);
            showErrorDialog(context, context.getString(id), listener);
        }
        return retval;
    }

}
