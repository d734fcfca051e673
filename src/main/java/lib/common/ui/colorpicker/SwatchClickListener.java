package lib.common.ui.colorpicker;

import android.content.Context;
import android.view.View;

/**
 * Picks the swatch color or opens a sub palette when the user clicks an existing color swatch.
 */
class SwatchClickListener implements View.OnClickListener {

	/** The containing color palette of this picker. */
	final ColorPalette palette;

	/** The context to use for launching a new sub color palette. */
	final Context context;

	/** Set if this listener picks the color without opening a sub palette. */
	final boolean directSelect;

	/** The color group index for the sub palette. Not used if directSelect is enabled. */
	final int groupIndex;

	/** The color associated with the swatch. */
	final int colorValue;

	/** Constructs the listener with the enclosing palette reference. */
	SwatchClickListener(
			final ColorPalette palette,
			final boolean directSelect,
			final int colorValue,
			final int groupIndex,
			final Context context ) {
		this.palette = palette;
		this.directSelect = directSelect;
		this.colorValue = colorValue;
		this.groupIndex = groupIndex;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		// A direct-select swatch or a single-color group returns the swatch color at once.
		// groupIndex is read only when neither applies.
		if (directSelect)
			// Directly-set the color.
			palette.listener.onColorPicked( colorValue );
		else if (palette.colorGroups[groupIndex].length == 1)
			// Single color group. Pick the swatch color.
			palette.listener.onColorPicked( colorValue );
		else {
			// Present another palette, this time for the user to choose the specific hue they want.
			final ColorPalette palette = new ColorPalette(
					context, groupIndex, this.palette.color, this.palette.listener );
			palette.show();
			// this.palette is the outer palette, since the local palette shadows the field. The
			// sub palette reuses its color and listener.
			this.palette.openDialogs.add(palette);
		}
	}
}
