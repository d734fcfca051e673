/*
 * On a double tap, hides the overlay through the application, but only when double tap is enabled
 * and the overlay is visible. It returns true either way.
 */
package com.callanix.always_on_display_like_s7.ui.overlay;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureListener extends GestureDetector.SimpleOnGestureListener {
	final TouchListener touchListener;

	GestureListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (touchListener.controller.doubleTapEnabled && touchListener.controller.isVisible()) {
			touchListener.controller.app.hideOverlay();
		}
		return true;
	}
}
