package lib.common.ui.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Color picker dialog. Shows a color view above an ok button and a hex color input.
 */
public final class ColorPickerDialog extends Dialog
implements View.OnClickListener, OnColorChangedListener {

	/** The color picker view. */
	ColorPickerView colorView;

	/** The ok button. */
	ColorButton colorButton;

	/** The hex color text view. */
	EditText hexInput;

	/** The listener to call after the user chooses a color. */
	private final OnColorPickedListener listener;

	/** The last text set in the hex field. */
	String hexText = null;

	/** The last cursor position in the hex field. */
	int cursorPos = 0;

	public ColorPickerDialog(Context context, int initialColor, OnColorPickedListener listener) {
		super(context);
		// Runs before setContentView in buildLayout, as requestWindowFeature must precede it.
		initWindow(initialColor);
		this.listener = listener;
	}

	/**
	 * @return the int 8 bit color as hex.
	 */
	private static String toHex( final int value ) {
		final String val = Integer.toHexString(value);
		// Pads 0-255 channel values to two digits, so 10 becomes "0a".
		return val.length() == 1 ? ("0" + val) : val;
	}

	/**
	 * Inits the content and attaches listeners.
	 */
	private void initWindow(int initialColor) {
		getWindow().setFormat(PixelFormat.RGB_888);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		buildLayout(initialColor);
	}

	/**
	 * Shows the color in the hex field without leading zeroes.
	 *
	 * @param color the current color.
	 */
	private void updateHexText( final int color ) {
		final int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
		hexText = toHex(r) + toHex(g) + toHex(b);
		// Upper case matches the caps-only input type.
		hexText = hexText.toUpperCase();
		// Remove the leading zeroes from the hex text and move the cursor back by as many.
		final int or_len = hexText.length();
		int len = or_len;
		// If every character is '0', len stays at the full length and the text becomes empty,
		// which the watcher reads back as opaque black.
		for (int i = 0, s = hexText.length(); i < s; ++i) {
			if (hexText.charAt(i) != '0') {
				len = i;
				break;
			}
		}
		hexText = hexText.substring(len);
		// The cursor moves back by the zeros removed. For example, "00FF80" becomes "FF80" and
		// position 6 becomes 4.
		cursorPos = Math.max(0, cursorPos-len);
		// Set the new text.
		hexInput.setText(hexText);
		hexInput.setSelection(cursorPos);
	}

	/**
	 * Creates and populates the above views.
	 */
	private void buildLayout( int initialColor ){
		// Get the smaller side of the visible display frame.
		final Rect bounds = new Rect();
		final View v = getWindow().getDecorView();
		v.getWindowVisibleDisplayFrame( bounds );
		// minSide is the smaller side of the visible frame. Both the button and the hex
		// field get 40% of it.
		final int minSide = Math.min(bounds.width(), bounds.height());
		// Init inner layout.
		final Context context = getContext();
		final LinearLayout layout = new LinearLayout( context );
		layout.setOrientation(LinearLayout.VERTICAL);
		setContentView(layout);
		colorView = new ColorPickerView( context );
		colorButton = new ColorButton( context );
		hexInput = new EditText( context );
		// Layout within a landscape linear layout.
		final LinearLayout.LayoutParams btn_params = new LinearLayout.LayoutParams(
				(int) (0.4f * minSide), LinearLayout.LayoutParams.WRAP_CONTENT );
		final LinearLayout panel_layout = new LinearLayout( context );
		panel_layout.setOrientation( LinearLayout.HORIZONTAL );
		final LinearLayout button_layout = new LinearLayout( context );
		button_layout.setOrientation( LinearLayout.HORIZONTAL );
		button_layout.setGravity( Gravity.START );
		button_layout.addView( colorButton, btn_params );
		final LinearLayout input_layout = new LinearLayout( context );
		input_layout.setOrientation( LinearLayout.HORIZONTAL );
		input_layout.setGravity( Gravity.END );
		input_layout.addView( hexInput, btn_params );
		// Give panels appropriate sizes and positions.
		final LinearLayout.LayoutParams panel_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		panel_params.gravity = Gravity.START;
		panel_layout.addView( button_layout, panel_params );
		final LinearLayout.LayoutParams panel_params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		panel_params2.gravity = Gravity.END;
		panel_layout.addView( input_layout, panel_params2 );
		// Finally, put it all together.
		layout.addView( colorView );
		layout.addView( panel_layout );
		// Setup color dialog ok button.
		colorButton.setBorderSize(0.5f);
		colorButton.setText( android.R.string.ok );
		colorButton.setOnClickListener(this);
		colorView.setTag("portrait");
		// Connect color view to the new color function in this dialog, and set its initial color.
		colorView.setOnColorChangedListener( this );
		colorView.setColor( initialColor );
		hexInput.setImeOptions( EditorInfo.IME_ACTION_DONE );
		hexInput.setInputType( InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS |
				InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS );
		hexInput.setSingleLine();
		hexInput.setGravity(Gravity.END);
		// The watcher is attached last, after the initial color is set.
		hexInput.addTextChangedListener(new HexTextWatcher(this));
	}

	@Override
	public void onColorChanged( int color, boolean updateText ) {
		// The button always follows the color. The hex text changes only when updateText is set.
		colorButton.setColor(color);
		if ( updateText )
			// When using the color view, update the text.
			updateHexText(color);
	}

	@Override
	public void onClick(View v) {
		// Only color button can call listener when picked.
		if (v == colorButton && listener != null) {
			final int color = colorButton.getColor();
			listener.onColorPicked( color );
		}
		// Every click dismisses the dialog, whether or not a listener is called.
		dismiss();
	}

	/* @see android.app.Dialog#onRestoreInstanceState(android.os.Bundle) */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The key must match onSaveInstanceState. A missing key reads as 0.
		final int color = savedInstanceState.getInt("new_color");
		colorView.setColor( color );
	}

	/* @see android.app.Dialog#onSaveInstanceState() */
	@Override
	public Bundle onSaveInstanceState() {
		final Bundle bundle = super.onSaveInstanceState();
		bundle.putInt("new_color", colorButton.getColor());
		return bundle;
	}
}
