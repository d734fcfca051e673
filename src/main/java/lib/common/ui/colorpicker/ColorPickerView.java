package lib.common.ui.colorpicker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import lib.common.DimenIds;

/**
 * A color picker view. Shows a saturation/value square beside a vertical hue bar, each with a
 * marker at the current color. Touching either picks a color. The color is always opaque.
 */
public final class ColorPickerView extends View {

	/** The hue bar colors from top to bottom, for hues 360 down to 0 in steps of 60. */
	private static final int[] HUE_COLORS = {
			Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED };

	/** Value of touchedPanel when the last touch down was outside both panels. */
	private static final int PANEL_NONE = 0;

	/** Value of touchedPanel when the last touch down was in the saturation/value square. */
	private static final int PANEL_SAT_VAL = 1;

	/** Value of touchedPanel when the last touch down was in the hue bar. */
	private static final int PANEL_HUE = 2;

	/** The current color as hue in 0-360, then saturation and value in 0-1. */
	private final float[] hsv = { 0.f, 0.f, 0.f };

	/** The fully saturated, full value color of the current hue. Only its hue changes. */
	private final float[] pureHue = { 0.f, 1.f, 1.f };

	/** The saturation/value square bounds. */
	private final RectF satValRect = new RectF();

	/** The hue bar bounds. */
	private final RectF hueRect = new RectF();

	/** The hue marker bounds, set on each draw. */
	private final RectF hueTrackerRect = new RectF();

	/** The paint to fill the saturation/value square with. */
	private final Paint satValPaint = new Paint();

	/** The paint to fill the hue bar with. */
	private final Paint huePaint = new Paint();

	/** The paint to outline the markers with. */
	private final Paint trackerPaint = new Paint();

	/** The hue bar width in pixels. */
	private final float hueWidth;

	/** The radius of the circle marking saturation and value, in pixels. */
	private final float trackerRadius;

	/** The gap between the square and the hue bar, in pixels. */
	private final float spacing;

	/** The view height in pixels. */
	private final float preferredHeight;

	/** How far the hue marker reaches beyond the bar on each side, in pixels. */
	private final float rectOffset;

	/** The width of a marker line: 1 dp in pixels. */
	private final float lineWidth;

	/** The square's value gradient, white at the top to black at the bottom. Null until sized. */
	private Shader valShader = null;

	/** The panel the current touch began in, one of the PANEL_ constants. */
	private int touchedPanel = PANEL_NONE;

	/** The listener to tell of color changes. */
	private OnColorChangedListener listener = null;

	/**
	 * Constructs the view at black.
	 *
	 * @param context
	 */
	public ColorPickerView( final Context context ) {
		super( context );
		final Resources res = getResources();
		hueWidth = res.getDimension( DimenIds.hue_panel_width );
		trackerRadius = res.getDimension( DimenIds.palette_circle_tracker_radius );
		spacing = res.getDimension( DimenIds.panel_spacing );
		preferredHeight = res.getDimension( DimenIds.preferred_height );
		rectOffset = res.getDimension( DimenIds.rectangle_tracker_offset );
		lineWidth = res.getDisplayMetrics().density;
		trackerPaint.setStyle( Paint.Style.STROKE );
		trackerPaint.setAntiAlias( true );
	}

	/**
	 * Gets where a coordinate lies along a panel side.
	 *
	 * @param pos the coordinate
	 * @param start the panel side start
	 * @param length the panel side length
	 * @return the fraction of the side, clamped to 0-1.
	 */
	private static float fraction( final float pos, final float start, final float length ) {
		return Math.min( 1.f, Math.max( 0.f, ( pos - start ) / length ) );
	}

	/**
	 * Builds the square's shader for the current hue: white to the pure hue across, multiplied by
	 * white to black down. Before the view has a size this does nothing, and onSizeChanged builds
	 * it.
	 */
	private void updateSatValShader() {
		if ( valShader != null ) {
			pureHue[0] = hsv[0];
			final Shader sat_shader = new LinearGradient(
					satValRect.left, 0.f, satValRect.right, 0.f,
					Color.WHITE, Color.HSVToColor( pureHue ), Shader.TileMode.CLAMP );
			satValPaint.setShader( new ComposeShader( valShader, sat_shader, PorterDuff.Mode.MULTIPLY ) );
		}
	}

	/**
	 * Draws both panels and their markers.
	 */
	@Override
	protected void onDraw( final Canvas canvas ) {
		canvas.drawRect( satValRect, satValPaint );
		canvas.drawRect( hueRect, huePaint );
		// Place the markers. Saturation grows to the right, value and hue grow upwards.
		final float sat_x = satValRect.left + hsv[1] * satValRect.width();
		final float val_y = satValRect.top + ( 1.f - hsv[2] ) * satValRect.height();
		final float hue_y = hueRect.top + ( 1.f - hsv[0] / 360.f ) * hueRect.height();
		hueTrackerRect.set( hueRect.left - rectOffset, hue_y - rectOffset,
				hueRect.right + rectOffset, hue_y + rectOffset );
		// Each marker is a white line over a wider black one, so it shows on light and dark colors.
		trackerPaint.setColor( Color.BLACK );
		trackerPaint.setStrokeWidth( 2.f * lineWidth );
		canvas.drawCircle( sat_x, val_y, trackerRadius, trackerPaint );
		canvas.drawRect( hueTrackerRect, trackerPaint );
		trackerPaint.setColor( Color.WHITE );
		trackerPaint.setStrokeWidth( lineWidth );
		canvas.drawCircle( sat_x, val_y, trackerRadius, trackerPaint );
		canvas.drawRect( hueTrackerRect, trackerPaint );
	}

	/**
	 * Takes the width given and the preferred height.
	 */
	@Override
	protected void onMeasure( final int w_spec, final int h_spec ) {
		setMeasuredDimension( View.MeasureSpec.getSize( w_spec ), (int) preferredHeight );
	}

	/**
	 * Places the panels and builds their shaders. The hue bar is at the right and the square
	 * fills the rest.
	 */
	@Override
	protected void onSizeChanged( final int width, final int height,
			final int old_width, final int old_height ) {
		super.onSizeChanged( width, height, old_width, old_height );
		// The margin keeps the markers, lines included, inside the view at the panel edges.
		final float margin = Math.max( trackerRadius, rectOffset ) + lineWidth;
		hueRect.set( width - margin - hueWidth, margin, width - margin, height - margin );
		satValRect.set( margin, margin, hueRect.left - spacing, height - margin );
		huePaint.setShader( new LinearGradient( 0.f, hueRect.top, 0.f, hueRect.bottom,
				HUE_COLORS, null, Shader.TileMode.CLAMP ) );
		valShader = new LinearGradient( 0.f, satValRect.top, 0.f, satValRect.bottom,
				Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP );
		updateSatValShader();
	}

	/**
	 * Picks the color under a touch down or move. A touch stays with the panel it began in, and
	 * positions beyond that panel pick its nearest edge.
	 */
	@Override
	public boolean onTouchEvent( final MotionEvent event ) {
		final int action = event.getActionMasked();
		final float x = event.getX(), y = event.getY();
		if ( action == MotionEvent.ACTION_DOWN ) {
			if ( satValRect.contains( x, y ) )
				touchedPanel = PANEL_SAT_VAL;
			else if ( hueRect.contains( x, y ) )
				touchedPanel = PANEL_HUE;
			else
				touchedPanel = PANEL_NONE;
		} else if ( action != MotionEvent.ACTION_MOVE )
			return super.onTouchEvent( event );
		// Returning false on a down outside both panels skips the rest of that touch.
		if ( touchedPanel == PANEL_NONE )
			return false;
		if ( touchedPanel == PANEL_SAT_VAL ) {
			hsv[1] = fraction( x, satValRect.left, satValRect.width() );
			hsv[2] = 1.f - fraction( y, satValRect.top, satValRect.height() );
		} else {
			// Hue 360 at the top is red, like 0 at the bottom.
			hsv[0] = 360.f * ( 1.f - fraction( y, hueRect.top, hueRect.height() ) );
			updateSatValShader();
		}
		invalidate();
		if ( listener != null )
			listener.onColorChanged( Color.HSVToColor( hsv ), true );
		return true;
	}

	/**
	 * Moves the markers to a color and tells the listener.
	 *
	 * @param color the new color. Its alpha is replaced with opaque.
	 */
	public void setColor( final int color ) {
		final int opaque = 0xff << 24 | color;
		Color.colorToHSV( opaque, hsv );
		updateSatValShader();
		invalidate();
		// The listener gets the color as given rather than back from HSV, which can round it.
		if ( listener != null )
			listener.onColorChanged( opaque, true );
	}

	/**
	 * Sets the listener to tell of color changes.
	 *
	 * @param listener to call with each new color
	 */
	public void setOnColorChangedListener( final OnColorChangedListener listener ) {
		this.listener = listener;
	}
}
