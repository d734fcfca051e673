package lib.accessibilityservice;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows the next dialog instructing the user to activate the accessibility service.
 *
 */
final class NextStepListener implements DialogInterface.OnClickListener {
    /**
     * The context in which to show the instructions.
     */
    final Context context;

    /**
     * The index of the current step.
     */
    final int index;

    /**
     * The class constructor.
     *
     * @param context The context in which to show the instructions
     * @param index The index of the current step
     */
    NextStepListener(Context context, int index) {
        this.context = context;
        this.index = index;
    }

    /**
     * Handle a user dismissing the previous instruction by showing the next step or settings.
     *
     * @param dialog The original dialog being dismissed
     * @param which The button that was clicked
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Moves one step forward per OK press. With three steps, OK on step 2 passes 3, which
        // equals the step count, so settings open instead of another dialog.
        GlobalAccessibilityService.showInstructionStep(context, index + 1);
    }
}
