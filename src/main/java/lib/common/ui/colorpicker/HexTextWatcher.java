package lib.common.ui.colorpicker;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Updates the color button and color view when the user edits the hex text.
 */
final class HexTextWatcher implements TextWatcher {

	/** The enclosing color picker dialog. */
	final ColorPickerDialog dialog;

	/** Default constructor. Stores enclosing dialog reference. */
	HexTextWatcher( final ColorPickerDialog dialog ) { this.dialog = dialog; }

	@Override
	public void afterTextChanged(Editable s) {
		final String new_value = s.toString();
		// Text set by updateHexText equals hexText and is skipped, so programmatic updates don't
		// loop back.
		if ( ! new_value.equals(dialog.hexText) ) {
			final int pos = dialog.hexInput.getSelectionEnd();
			try {
				final int color;
				if ( new_value.isEmpty() ) {
					// Empty text means opaque black, matching the all-zero text that updateHexText
					// strips to nothing.
					color = 0xff << 24;
					dialog.cursorPos = 0;
				} else {
					// Change the user's color.
					final int len = new_value.length();
					// Maps the cursor into the six-digit zero-padded form, capped at 6. For
					// example, "FF80" with the cursor at 2 gives 4.
					final int new_pos = Math.min(pos+6-len, 6);
					// Text that isn't valid hex, or is out of int range, throws and is handled by
					// the catch, which restores hexText and the cursor of the last valid text.
					color = 0xff << 24 | Integer.valueOf( new_value, 16 );
					dialog.cursorPos = new_pos;
				}
				dialog.colorButton.setColor(color);
				dialog.colorView.setColor(color);
			} catch ( final Throwable ex ) {
				// Restore the text the user changed.
				dialog.hexInput.setText(dialog.hexText);
				// Move the cursor back to what it was.
				final int len = dialog.hexText.length();
				// Clamped because the restored text can be shorter than the saved position.
				final int set_pos = Math.min(dialog.cursorPos, len);
				dialog.hexInput.setSelection(set_pos);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
