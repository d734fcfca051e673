package lib.common.ui.colorpicker;

/**
 * Listener for the color shown by a {@link ColorPickerView}.
 */
public interface OnColorChangedListener {

	/**
	 * Called when the color view's color changes.
	 *
	 * @param color the new opaque color.
	 * @param updateText set when the listener should also show the color as text. The color view
	 *                  always sets it.
	 */
	void onColorChanged(int color, boolean updateText);
}
