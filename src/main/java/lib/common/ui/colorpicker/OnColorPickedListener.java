package lib.common.ui.colorpicker;

/**
 * Listener for a color picked by the user.
 */
public interface OnColorPickedListener {

	/**
	 * Called when a new color is selected.
	 *
	 * @param new_color the new color chosen by the user.
	 */
	void onColorPicked(int new_color);
}
