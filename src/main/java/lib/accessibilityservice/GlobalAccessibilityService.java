package lib.accessibilityservice;

import android.accessibilityservice.AccessibilityService;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A class that uses the Android accessibility service to monitor every event and respond appropriately.
 *
 */
public class GlobalAccessibilityService extends AccessibilityService {
    /**
     * The drawables illustrating each instruction step, in order.
     */
    private static final int[] instructionIcons = {
            DrawableResources.as1,
            DrawableResources.as2,
            DrawableResources.as3,
    };

    /**
     * Text describing each of the instruction drawables.
     */
    private static final int[] instructionTexts = {
            StringResources.accessibility_instruction_1,
            StringResources.accessibility_instruction_2,
            StringResources.accessibility_instruction_3,
    };

    /**
     * A handler used to handle each event.
     */
    private AccessibilityHandler eventHandler = null;

    /**
     * Show a dialog instructing the user to turn on this accessibility service.
     *
     * @param context The current context
     */
    public static void showSetupIfDisabled(Context context) {
        // Starts at step 0. Each OK press advances one step until the settings screen opens.
        if (!isServiceEnabled(context)) {
            showInstructionStep(context, 0);
        }
    }

    /**
     * Whether this accessibility service is currently enabled.
     *
     * @param context The current context
     * @return Whether this accessibility service is currently enabled
     */
    public static boolean isServiceEnabled(Context context) {
        // Entries in the enabled-services setting have the form package/class name, so this string
        // must match that format exactly.
        String service = context.getPackageName() + "/" +
                GlobalAccessibilityService.class.getCanonicalName();
        ContentResolver resolver = context.getApplicationContext().getContentResolver();

        boolean enabled;
        try {
            // A missing setting counts as disabled rather than failing the check.
            enabled = Settings.Secure.getInt(resolver,
                    Settings.Secure.ACCESSIBILITY_ENABLED) != 0;
        } catch (Settings.SettingNotFoundException e) {
            enabled = false;
            e.printStackTrace();
        }

        // The global switch must be on before the list is consulted. A null list also means not
        // enabled.
        if (enabled) {
            String enabledServices = Settings.Secure.getString(resolver,
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

            if (enabledServices != null) {
                // Entries are colon-separated, and matching is exact and case-sensitive.
                TextUtils.SimpleStringSplitter splitter =
                        new TextUtils.SimpleStringSplitter(':');
                splitter.setString(enabledServices);

                while (splitter.hasNext()) {
                    if (splitter.next().equals(service)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Show one of several dialogs instructing the user to turn on this accessibility service.
     * If all steps have been completed, open the accessibility settings instead.
     *
     * @param context The context in which to show each instruction
     * @param index The index of the instruction
     */
    static void showInstructionStep(Context context, int index) {
        // instructionIcons and instructionTexts are read with the same index, so they must keep
        // the same length and order. An index equal to their length means the last step was
        // confirmed. Starting the settings activity from a non-Activity context requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (index == instructionIcons.length) {
            // If the user completed the instructions, open Android's accessibility settings
            context.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
        } else {
            // Inflate the instruction layout
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent because setView on the dialog supplies the container.
            View instructionsView =
                    inflater.inflate(LayoutResources.accessibility_instructions, null);

            ((TextView) instructionsView.findViewById(IdResources.text))
                    .setText(instructionTexts[index]);
            ((ImageView) instructionsView.findViewById(IdResources.image))
                    .setImageDrawable(ContextCompat.getDrawable(context, instructionIcons[index]));

            // Not cancelable, so OK is the only way forward. The context must be able to show a
            // dialog, such as an Activity.
            new AlertDialog.Builder(context)
                    .setView(instructionsView)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new NextStepListener(context, index))
                    .show();
        }
    }

    /**
     * Handle an accessibility event.
     *
     * @param event The event to handle
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // eventHandler is assigned in onServiceConnected, so this relies on events arriving only
        // after connection.
        eventHandler.handleEvent(event);
    }

    /**
     * Handles interruptions to the accessibility service while it is running.
     */
    @Override
    public void onInterrupt() {
        /* Do nothing */
    }

    /**
     * Handles generated key events.
     *
     * @param event A KeyEvent to be processed
     * @return Whether the event was consumed
     */
    @Override
    protected boolean onKeyEvent(KeyEvent event) {
        // Short-circuits: the default handling runs only when the handler does not consume the
        // key.
        return eventHandler.handleKeyEvent(event) || super.onKeyEvent(event);
    }

    /**
     * Handles the service being connected, passing the connection on to the application's handler.
     */
    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        // The Application object must implement AccessibilityHandler, or this cast throws
        // ClassCastException. It is assigned before handleConnected so that events can be handled.
        eventHandler = (AccessibilityHandler) getApplicationContext();
        eventHandler.handleConnected();
    }
}
