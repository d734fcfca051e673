package lib.common.ui.colorpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import lib.common.StyleableIds;
import lib.common.ui.AutoMeasureView;

/**
 * A color button. Fills itself with its color and draws centered text in a contrasting gray.
 */
public final class ColorButton extends AutoMeasureView {

	/** The fill color and the shifted contrast color for this button. */
	private final int[] colors = { 0, 0 };

	/** The text draw bounds. */
	private final Rect textRect = new Rect();

	/** The paint to draw with. */
	private final Paint paint = new Paint();

	/** The button border size in pixels. */
	private int borderWidth = 0;

	/** The color to draw the text with at current fill color. */
	private int textColor = 0;

	/** The text to display. */
	private String text = null;

	/** Flag set when the button is not drawn. */
	private boolean noDraw = false;

	/** Index into colors for the fill. 1 while pressed. */
	private int colorIndex = 0;

	/** Default text size. */
	private final float defaultTextSize;

	public ColorButton( final Context context ) {
		this( context, null );
	}

	/**
	 * Constructs the button.
	 *
	 * @param context
	 * @param attr_set for attrs
	 */
	public ColorButton(Context context, AttributeSet attr_set) {
		super(context, attr_set);
		final int color;
		final float border;
		if ( attr_set != null ) {
			final TypedArray attr_a = context.obtainStyledAttributes(
					attr_set, StyleableIds.ColorButton);
			// Save values.
			color = attr_a.getColor( StyleableIds.ColorButton_backgroundColor, Color.WHITE );
			text = attr_a.getString( StyleableIds.ColorButton_text );
			border = attr_a.getFloat( StyleableIds.ColorButton_borderSize, 1.f );
			// Recycle the typed array.
			attr_a.recycle();
		} else {
			color = Color.BLACK;
			border = 1.f;
		}
		// setColor does not depend on defaultTextSize, so it can run before that final field is
		// assigned.
		setColor(color);
		// Set the text.
		setText(text);
		// Get the default text size.
		final EditText edit_v = new EditText( getContext() );
		defaultTextSize = edit_v.getTextSize();
		paint.setTextSize(defaultTextSize);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		// Must come after defaultTextSize is set, since the border width is derived from it.
		setBorderSize(border);
	}

	/*
	 * Shifts a 0-255 color channel by 32 so it contrasts with the original.
	 *
	 * @param channel in range of 255 to 0.
	 */
	private static int shiftChannel( int channel ) {
		// The result always stays in 0-255: 0 gives 32, 221 gives 253, 222 gives 190, 255 gives
		// 223.
		return channel < 222 ? channel+32 : channel-32;
	}

	/*
	 * Sets the text.
	 *
	 * @param new_text to set
	 */
	private void setText(final CharSequence new_text) {
		// Used by setText(int) to pass resource text to the String overload.
		setText(new_text.toString());
	}

	/**
	 * Gets the content size. We only care about text size.
	 *
	 * @param w_h_out to set the width and height
	 */
	@Override
	protected void computeContentSize(final int[] w_h_out) {
		int boundsW = 0;
		int boundsH = 0;
		if (text != null && ! text.isEmpty()) {
			final int len = text.length();
			paint.getTextBounds(text, 0, len, this.textRect);
			boundsW = textRect.width();
			boundsH = textRect.height();
		}
		// For example, 60x20 text with a 3 px border measures 60 + 48 = 108 by 36 + 12 = 48.
		w_h_out[0] = boundsW  + borderWidth * 16;
		w_h_out[1] = (int) (boundsH * 1.8f) + borderWidth * 4;
	}

	/**
	 * Gets the color of this button.
	 *
	 * @return the color that was set, with full alpha.
	 */
	public int getColor() {
		return colors[0];
	}

	/**
	 * Gets the text of this button.
	 *
	 * @return the text.
	 */
	public String getText() {
		return text;
	}

	/*
	 * Draws the filled rect, its border and the text centered in the view.
	 *
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if ( ! noDraw ) {
			// textRect is reused: first the clip inset by the border, then at the text bounds once
			// the container size is saved.
			canvas.getClipBounds(textRect);
			textRect.top += borderWidth;
			textRect.left += borderWidth;
			textRect.bottom -= borderWidth;
			textRect.right -= borderWidth;
			// Draw fill and border.
			paint.setColor(colors[colorIndex]);
			// Fill and border use opposite entries of colors, so pressing swaps them.
			canvas.drawRect(textRect, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(colors[1-colorIndex]);
			canvas.drawRect(textRect, paint);
			paint.setStyle(Paint.Style.FILL);
			// Draw text.
			paint.setColor(textColor);
			if (text != null && ! text.isEmpty()) {
				// Measure text box.
				float x = textRect.left, y = textRect.top;
				int container_w = textRect.width(), container_h = textRect.height();
				int str_w, str_h;
				final int len = text.length();
				paint.getTextBounds( text, 0, len, this.textRect );
				str_w = textRect.width();
				str_h = textRect.height();
				// Center the text.
				x += (container_w - str_w) / 2.f;
				y += (container_h - str_h) / 2.f;
				// Text is drawn relative to its baseline, so offset by the bounds origin.
				y += -textRect.top;
				x += -textRect.left;
				canvas.drawText(text, x, y, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction()==MotionEvent.ACTION_DOWN) {
			colorIndex = 1;
			invalidate();
		} else if (event.getAction()==MotionEvent.ACTION_CANCEL || event.getAction()==MotionEvent.ACTION_UP) {
			colorIndex = 0;
			invalidate();
		}
		// Only the look changes on touch. super still handles clicks, so the OnClickListener
		// fires.
		return super.onTouchEvent(event);
	}

	/**
	 * Sets the button border size.
	 *
	 * @param border size as a scale of the default text size
	 */
	public void setBorderSize(float border) {
		// The +1 keeps the border at least 1 px. For example, a default size of 40 with border 0.5
		// gives 4 + 1 = 5 px and a stroke of 3.
		borderWidth = (int) (defaultTextSize * 0.2f * border) + 1;
		paint.setStrokeWidth(0.6f * borderWidth);
		invalidate();
	}

	public void setColor( final int new_color ) {
		// Any alpha in new_color is overridden, so getColor always returns an opaque color.
		colors[0] = 0xff << 24 | new_color;
		final int r = Color.red( new_color ), g = Color.green( new_color ), b = Color.blue( new_color );
		final int gray = (int)(0.2126f * r + 0.7152f * g + 0.0722f * b); // Relative lum grey
		// Dark fills get light text and light fills dark text. Black gives 254, and white clamps
		// to 0.
		textColor = Math.min( 254, Math.max( 0, 254 - gray ) );
		textColor = Color.rgb( textColor, textColor, textColor );
		// Shift the color to get a contrasting border color.
		final int ir = shiftChannel(r), ig = shiftChannel(g), ib = shiftChannel(b);
		colors[1] = Color.rgb(ir, ig, ib);
		invalidate();
	}

	/**
	 * No redraw is requested. The flag applies from the next draw.
	 */
	public void setIsDraw( boolean draw ) { noDraw = ! draw; }

	/**
	 * Sets the text to use.
	 *
	 * @param text by resource id
	 */
	public void setText(int text) {
		setText(getContext().getResources().getText(text));
	}

	/*
	 * Sets the text.
	 *
	 * @param text to set
	 */
	public void setText(String new_text) {
		this.text = new_text;
		invalidate();
	}
}
