package lib.common.ui.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A palette of color swatches. The main palette has one swatch per color group, which opens a
 * palette of that group's shades. Both have a custom button that opens the color picker dialog.
 */
public final class ColorPalette extends Dialog {

	/** The color groups. Each lists shades of one hue from light to dark, the pure hue mid-way. */
	static final int[][] colorGroups = {
			// Grays.
			{ 0xffffffff, 0xffc0c0c0, 0xff808080, 0xff404040, 0xff000000 },
			// Red.
			{ 0xffff9999, 0xffff4d4d, 0xffff0000, 0xffb30000, 0xff660000 },
			// Orange.
			{ 0xffffcc99, 0xffffa64d, 0xffff8000, 0xffb35900, 0xff663300 },
			// Yellow.
			{ 0xffffff99, 0xffffff4d, 0xffffff00, 0xffb3b300, 0xff666600 },
			// Green.
			{ 0xff99ff99, 0xff4dff4d, 0xff00ff00, 0xff00b300, 0xff006600 },
			// Cyan.
			{ 0xff99ffff, 0xff4dffff, 0xff00ffff, 0xff00b3b3, 0xff006666 },
			// Blue.
			{ 0xff9999ff, 0xff4d4dff, 0xff0000ff, 0xff0000b3, 0xff000066 },
			// Purple.
			{ 0xffcc99ff, 0xffa64dff, 0xff8000ff, 0xff5900b3, 0xff330066 },
			// Pink.
			{ 0xffff99cc, 0xffff4da6, 0xffff0080, 0xffb30059, 0xff660033 } };

	/** The number of swatches in each row of the main palette. */
	private static final int MAIN_COLUMNS = 3;

	/** The listener to call with the picked color. It dismisses this palette first. */
	final OnColorPickedListener listener;

	/** The current color, which the color picker dialog starts at. */
	final int color;

	/** The dialogs opened from this palette, dismissed along with it. */
	final Collection<Dialog> openDialogs = new ArrayList<Dialog>();

	/**
	 * Constructs the main palette, with one swatch per color group.
	 *
	 * @param context
	 * @param color the current color
	 * @param listener to call with the picked color
	 */
	public ColorPalette( final Context context, final int color, final OnColorPickedListener listener ) {
		this( context, -1, color, listener );
	}

	/**
	 * Constructs a palette with one swatch per shade of a color group.
	 *
	 * @param context
	 * @param groupIndex the index into colorGroups, or -1 for the main palette
	 * @param color the current color
	 * @param listener to call with the picked color
	 */
	public ColorPalette( final Context context, final int groupIndex, final int color,
			final OnColorPickedListener listener ) {
		super( context );
		this.color = color;
		this.listener = new DismissingColorListener( this, listener );
		// Must precede setContentView.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		final LinearLayout layout = new LinearLayout( context );
		layout.setOrientation( LinearLayout.VERTICAL );
		// The main palette shows each group at its middle shade and opens the group on click. A
		// group palette shows its shades in one row and picks the clicked one.
		final boolean main = groupIndex == -1;
		final int count = main ? colorGroups.length : colorGroups[groupIndex].length;
		final int columns = main ? MAIN_COLUMNS : count;
		LinearLayout row = null;
		for ( int i = 0; i < count; ++i ) {
			if ( i % columns == 0 ) {
				row = new LinearLayout( context );
				row.setOrientation( LinearLayout.HORIZONTAL );
				layout.addView( row, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ) );
			}
			final int swatch_color = main ? colorGroups[i][colorGroups[i].length / 2] : colorGroups[groupIndex][i];
			final ColorButton swatch = new ColorButton( context );
			swatch.setColor( swatch_color );
			swatch.setOnClickListener( new SwatchClickListener(
					this, ! main, swatch_color, main ? i : groupIndex, context ) );
			row.addView( swatch, new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.f ) );
		}
		// The custom button shows the current color and opens the color picker dialog.
		final ColorButton custom = new ColorButton( context );
		custom.setColor( color );
		custom.setText( context.getResources().getIdentifier(
				"custom_color", "string", context.getPackageName() ) );
		custom.setOnClickListener( new PickerClickListener( this, context ) );
		layout.addView( custom, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ) );
		setContentView( layout );
	}

	/**
	 * Dismisses this palette and every dialog opened from it.
	 */
	@Override
	public void dismiss() {
		for ( final Dialog dialog : openDialogs )
			dialog.dismiss();
		super.dismiss();
	}
}
