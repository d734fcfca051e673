/*
 * Stores the picked color in the item, which runs its change hook, repaints the button, then asks
 * the application to save its state.
 */
package com.callanix.always_on_display_like_s7.ui.overlay;

import lib.common.ui.colorpicker.OnColorPickedListener;

class ColorPickCallback implements OnColorPickedListener {
	final ColorClickListener click;

	ColorPickCallback(	ColorClickListener click) {
        this.click = click;
    }

	@Override
	public void onColorPicked(int color) {
		click.item.setValue(color);
		click.button.setColor(color);
		click.app.saveState();
	}
}
