package lib.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import lib.common.StyleableIds;

/**
 * A view that draws a single line of text at the largest text size that fits within the view.
 * Register it with an {@link AutoSizedTextUniformSizeUtil} to share a uniform text size with
 * other AutoSizedTextViews.
 */
public final class AutoSizedTextView extends View {

	/** The text bounds of any current string. */
	private final Rect bounds = new Rect();

	/** The clip for the next draw. */
	private final Rect drawBounds = new Rect();

	/** The gravity drawing bounds. */
	private final Rect gravityBounds = new Rect();

	/** The paint to draw text with. */
	private final Paint textPaint = new Paint();

	/** The util that applies a uniform size across several views, if any. */
	private AutoSizedTextUniformSizeUtil uniformSizeUtil = null;

	/** The paint used to measure text while auto sizing. */
	private final Paint measurePaint = new Paint();

	/** The gravity to draw text at. Defaults to centered. */
	private int gravity = Gravity.CENTER;

	/** The view text. */
	private CharSequence text = null;

	/** The text used for sizing instead of the view text, if set. */
	private CharSequence textForSize = null;

	/** The background color to draw under text. Defaults to the theme background. */
	private int backgroundColor;

	/**
	 * Constructs a new AutoSizedTextView. Initializes paint.
	 *
	 * @param context
	 */
	public AutoSizedTextView(Context context) {
		this(context, null);
	}

	/**
	 * Constructs a new AutoSizedTextView. Initializes paint.
	 *
	 * @param context
	 * @param attributeSet
	 */
	public AutoSizedTextView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		// Process styleable attributes.
		if (attributeSet != null) {
			final TypedArray theme = context.obtainStyledAttributes(
					attributeSet,
					StyleableIds.AutoSizedTextView
			);
			text = theme.getString(StyleableIds.AutoSizedTextView_text);
			final boolean isBold = theme.getBoolean(StyleableIds.AutoSizedTextView_isBold, false);
			final boolean isItalic = theme.getBoolean(StyleableIds.AutoSizedTextView_isItalic, false);
			if (isBold) {
				if (isItalic)
					textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
				else
					textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			} else if (isItalic)
				textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
			gravity = theme.getInt(StyleableIds.AutoSizedTextView_android_gravity, Gravity.CENTER);
			theme.recycle();
		}
		// Now get the theme values.
		final TypedArray theme = context.getTheme().obtainStyledAttributes(
				new int[] {
						android.R.attr.background,
						android.R.attr.textColor }
		);
		// White is used when the theme gives no background color.
		backgroundColor = theme.getColor(0, Color.WHITE);
		textPaint.setColor(theme.getColor(1, Color.BLACK ));
		// Setup text paint now that we have its color.
		textPaint.setSubpixelText(true);
		textPaint.setAntiAlias(true);
		// Recycle all.
		theme.recycle();
	}

	/**
	 * Measures a text size's bounds.
	 *
	 * @param text to measure
	 * @param size the size to measure the text bounds at
	 */
	private void measureText(CharSequence text, float size) {
		// The size is set even for null text, in which case bounds keeps its previous value.
		measurePaint.setTextSize( size );
		if (text != null) {
			final String str = text.toString();
			final int len = text.length();
			measurePaint.getTextBounds(str, 0, len, bounds);
		}
	}

	/**
	 * Sets the uniform size util to be used for setting all AutoSizedTextViews to a uniform size.
	 * @param uniform_size_v
	 */
	void setUniformSizeUtil( AutoSizedTextUniformSizeUtil uniform_size_v ) {
		uniformSizeUtil = uniform_size_v;
	}

	/**
	 * Calculates the largest text size for the current text that fits the view in both width
	 * and height, never going below 10.
	 * @param uniform_size true to let the uniform size util apply the size when one is set
	 */
	void autoSize( boolean uniform_size ) {
		// textForSize, when set, decides the size in place of the displayed text.
		final CharSequence glyphs = textForSize != null ? textForSize : text;
		if (glyphs == null)
			return;
		final String str = glyphs.toString();
		// Before layout the view has no size. onSizeChanged calls this again once it has one.
		if (str.isEmpty() || getWidth() == 0 || getHeight() == 0 )
			return;
		// Copies typeface and flags from textPaint so measuring matches drawing without touching
		// textPaint's size.
		measurePaint.set( textPaint );
		// Estimate the fitting size from the bounds at size 10.
		measureText( str, 10.f );
		// Text bounds scale about linearly with size. For example, a 300x60 view with bounds of
		// 100x12 at size 10 gives min(3, 5) * 10 = 30 as the first size tried.
		float cur_size = Math.min((float) getWidth() / bounds.width(), (float) getHeight() / bounds.height()) * 10.f;
		float next_size;
		// Step down from the estimate until the text fits in both directions.
		while (true) {
			// next_size always trails cur_size by 1, so next_size + 1 below is the last size
			// tried. An estimate of 30 that fits sets 30. An estimate of 10.5 hits the floor and
			// sets 10.
			next_size = cur_size - 1.f;
			// Get the text bounds at the current size.
			measureText( str, cur_size );
			// Get the current ratios.
			final float width_div = (float) getWidth() / bounds.width();
			final float height_div = (float) getHeight() / bounds.height();
			if (next_size < 10.f) {
				// next_size + 1 then sets the floor, 10.
				next_size = 9.f;
				break;
			}
			// Stops only when the text is strictly smaller than the view in both width and height.
			if (!(height_div <= 1.f || width_div <= 1.f))
				break;
			cur_size = next_size;
		}
		// With a util, the size is applied by applyUniformSize to every registered view, including
		// this one, and this pass's result is not set here.
		if ( uniform_size && uniformSizeUtil != null )
			uniformSizeUtil.applyUniformSize();
		else {
			setTextSize(next_size + 1.f);
			invalidate();
		}
	}

	/**
	 * Gets the text view text string.
	 *
	 * @return the text.
	 */
	public CharSequence getText() {
		return text;
	}

	/**
	 * Gets the text bounds at the current text size.
	 *
	 * @return the text bounds.
	 */
	public Rect getTextBounds() {
		// Returns the internal rect, which onDraw also uses to place the text.
		return bounds;
	}

	/**
	 * Gets the view's text size in pixels.
	 *
	 * @return the text size, or {@link Float#MAX_VALUE} if there is no text or no size.
	 */
	public float getTextSize() {
		// Float.MAX_VALUE marks views that take no part in the uniform minimum.
		return text == null || (text.length()==0) || getWidth()==0 || getHeight()==0 ? Float.MAX_VALUE : textPaint.getTextSize();
	}

	/*
	 * Draws the background color and the text placed by the gravity.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Draw the background color if there is one.
		if (backgroundColor != 0)
			canvas.drawColor(backgroundColor, PorterDuff.Mode.SRC);
		if (text != null) {
			// Convert gravity to align text.
			canvas.getClipBounds( drawBounds );
			// The bounds come from textForSize when it is set, so placement follows the sizing
			// string.
			Gravity.apply( gravity, bounds.width(), bounds.height(), drawBounds, gravityBounds );
			// Offset by the origin of the text bounds.
			final float left = gravityBounds.left - bounds.left;
			final float top = gravityBounds.top - bounds.top;
			canvas.drawText(text, 0, text.length(), left, top, textPaint);
		}
	}

	/*
	 * Calculates the largest possible text size when the size changes.
	 *
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected void onSizeChanged( final int width, final int height,
			final int old_width, final int old_height ) {
		super.onSizeChanged( width, height, old_width, old_height );
		autoSize(true);
	}

	@Override
	public void setBackgroundColor(int color) {
		// Only stores the color for onDraw. No background drawable is set and no redraw is
		// requested.
		backgroundColor = color;
	}

	/**
	 * Sets the font of the text. This must be called before setTextSize and setText.
	 *
	 * @param font to use to draw text
	 */
	public void setFont(Typeface font) {
		// The text is not re-sized here. The new typeface counts from the next autoSize.
		textPaint.setTypeface(font);
	}

	/**
	 * Sets a new string for this view and auto sizes it.
	 *
	 * @param text the new view text.
	 */
	public void setText(final CharSequence text) {
		this.text = text;
		// Before layout autoSize returns early, and sizing happens in onSizeChanged.
		autoSize(true);
		// autoSize also returns early for null or empty text, so the redraw is requested here.
		invalidate();
	}

	/**
	 * Sets the view text color.
	 *
	 * @param color the text color to set.
	 */
	public void setTextColor(int color) {
		textPaint.setColor(color);
		invalidate();
	}

	/**
	 * Sets the text to size by instead of the view text.
	 * @param str to set text for
	 */
	public void setTextForSize(CharSequence str) {
		textForSize = str;
		autoSize(true);
	}

	/**
	 * Sets the text size of this view.
	 *
	 * @param size in pixels
	 */
	void setTextSize(float size) {
		textPaint.setTextSize( size );
		// Update text bounds with this new size.
		final CharSequence glyphs = textForSize != null? textForSize : text;
		if ( glyphs != null )
			textPaint.getTextBounds(glyphs.toString(), 0, glyphs.toString().length(), bounds);
	}
}
