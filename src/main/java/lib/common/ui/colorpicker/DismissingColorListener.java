package lib.common.ui.colorpicker;

/**
 * This listener falls-through to another listener after dismissing its caller.
 */
class DismissingColorListener implements OnColorPickedListener {

	/** The color palette to dismiss when a color is picked. */
	final ColorPalette palette;

	/** The user-hooked up listener. */
	final OnColorPickedListener delegate;

	/** Constructs the listener with the enclosing dialog and callback references. */
	DismissingColorListener( final ColorPalette palette, final OnColorPickedListener delegate ) {
		this.palette = palette;
		this.delegate = delegate;
	}

	@Override
	public void onColorPicked( int color ) {
		// The palette is dismissed first, so it closes even if the delegate throws.
		palette.dismiss();
		delegate.onColorPicked( color );
	}
}
