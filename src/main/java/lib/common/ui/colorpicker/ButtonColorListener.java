package lib.common.ui.colorpicker;

/**
 * Forwards a color chosen in the color picker dialog to the palette's listener.
 */
class ButtonColorListener implements OnColorPickedListener {

	/** The click listener that opened the color picker dialog. */
	final PickerClickListener parent;

	/** Constructs the listener with the enclosing listeners reference. */
	ButtonColorListener( final PickerClickListener parent ) { this.parent = parent; }

	/**
	 * User chose a color and clicked OK. Forward the message to the caller.
	 *
	 * @param new_color the new color chosen by the user.
	 */
	@Override
	public void onColorPicked( int new_color ) { parent.palette.listener.onColorPicked(new_color); }
}
