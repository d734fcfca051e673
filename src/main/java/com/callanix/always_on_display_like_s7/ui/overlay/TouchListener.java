/*
 * Feeds every touch on the touch layer to a GestureDetector built on the application context.
 * Returning true consumes each event, so the detector receives the whole gesture and can recognise
 * double taps.
 */
package com.callanix.always_on_display_like_s7.ui.overlay;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener {
	final OverlayController controller;
	private final GestureDetector detector;

	TouchListener(OverlayController controller) {
        this.controller = controller;
        detector = new GestureDetector(controller.app, new GestureListener(this));
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		detector.onTouchEvent(event);
		return true;
	}
}
