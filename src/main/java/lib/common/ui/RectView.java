package lib.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * A View which contains a colored rectangle.
 */
public final class RectView extends View {

	/** Paint used to draw the rect. */
	private final Paint paint = new Paint();

	/** The clip bounds of the draw area. */
	private final Rect clipBounds = new Rect();

	/** Rectangle view bounds in fractions of view dimensions. */
	private float left = 0.f;

	/** @see left */
	private float top = 0.f;

	/** @see left */
	private float right = 1.f;

	/** @see left */
	private float bottom = 1.f;

	/** Optional draw listener. Can be used to do animation. */
	private Runnable drawListener = null;

	/**
	 * Constructs a new rectangle view.
	 * @param context to use for drawing
	 */
	public RectView(Context context) {
		// Only a Context constructor is provided, so this view is created in code with the
		// full-view defaults 0, 0, 1, 1.
		super(context);
	}

	/**
	 * Draw the rectangle view. Optionally executes the draw listener first.
	 * @param canvas to draw on
	 */
	@Override
	public void onDraw( final Canvas canvas ) {
		// Runs before the clip is read and the rect drawn, so it can change the fractions or color
		// for this same frame.
		if ( drawListener != null )
			drawListener.run();
		canvas.getClipBounds( clipBounds );
		// With a 200x100 clip at the origin, left 0.25 and right 0.75 draw from x 50 to 150. The
		// setters only store values and request no redraw.
		canvas.drawRect(
				left * clipBounds.width() + clipBounds.left,
				top * clipBounds.height() + clipBounds.top,
				right * clipBounds.width() + clipBounds.left,
				bottom * clipBounds.height() + clipBounds.top,
				paint );
	}

	/**
	 * Sets the draw listener for rect changes and animation.
	 * @param listener to call before each draw
	 */
	public void setDrawListener( Runnable listener ) { drawListener = listener; }

	/**
	 * Sets the bottom bounds for the rect as a fraction of the view height.
	 * @param percent to scale view bottom (height) by
	 */
	public void setRectBottom( float percent ) { bottom = percent; }

	/**
	 * Sets the rect color.
	 * @param color the new color for the rect
	 */
	public void setRectColor( int color ) { paint.setColor(color); }

	/**
	 * Sets the left bounds for the rect inset as a fraction of the view width.
	 * @param percent to scale view left (width) by
	 */
	public void setRectLeft( float percent ) { left = percent; }

	/**
	 * Sets the right bounds for the rect as a fraction of the view width.
	 * @param percent to scale view right (width) by
	 */
	public void setRectRight( float percent ) { right = percent; }

	/**
	 * Sets the top bounds for the rect inset as a fraction of the view height.
	 * @param percent to scale view top (height) by
	 */
	public void setRectTop( float percent ) { top = percent; }
}
