/*
 * One shifter tick on the UI thread. It sets the shifter's weight from the space left by the
 * section groups and from the time since the last shift, keeping lastShiftTime on the controller.
 */
package com.callanix.always_on_display_like_s7.ui.overlay;

import android.view.ViewGroup;
import android.widget.LinearLayout;

class ShifterStep implements Runnable {
	final ShifterThread thread;

	ShifterStep(ShifterThread thread) {
        this.thread = thread;
    }

	@Override
	public void run() {
		final long currentTime = System.currentTimeMillis();
		// With no baseline, only the time is recorded; no shift happens until more than 60000 ms
		// later.
		if (thread.controller.lastShiftTime == -1) {
			thread.controller.lastShiftTime = currentTime;
		}
		else if (currentTime - thread.controller.lastShiftTime > 60000L) {
			thread.controller.lastShiftTime = currentTime;
			// weight left over after all section groups; the shifter grows by a tenth of it, then wraps to zero
			float weight = 1f;
			for (final ViewGroup section : thread.controller.sectionContainers)
				weight -= ((LinearLayout.LayoutParams) ((LinearLayout) section.getParent()).getLayoutParams()).weight;
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) thread.controller.shifter.getLayoutParams();
			// Example: with parent weights 0.3, 0.3 and 0.2, the leftover is 0.2, so each shift
			// adds 0.02. Once the weight passes 0.2, it resets to 0.
			lp.weight += weight * 0.1f;
			if (lp.weight > weight) lp.weight = 0f;
			thread.controller.shifter.setLayoutParams(lp);
		}
	}
}
