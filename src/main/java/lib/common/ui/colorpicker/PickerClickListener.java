package lib.common.ui.colorpicker;

import android.content.Context;
import android.view.View;

/**
 * Launches the color picker when the user clicks the new color button.
 */
class PickerClickListener implements View.OnClickListener {

	/** The containing color palette of this picker. */
	final ColorPalette palette;

	/** The context to create the dialog with. */
	final Context context;

	/** Constructs the listener with the enclosing palette reference. */
	PickerClickListener( final ColorPalette palette, final Context context ) {
		this.palette = palette;
		this.context = context;
	}

	/**
	 * Every click opens a new dialog, and each one is added to the palette's openDialogs.
	 */
	@Override
	public void onClick(View v) {
		// Open the picker at the palette's color with full alpha.
		final ColorPickerDialog dialog = new ColorPickerDialog(
				context, palette.color | 0xff << 24, new ButtonColorListener(this) );
		dialog.show();
		palette.openDialogs.add(dialog);
	}
}
