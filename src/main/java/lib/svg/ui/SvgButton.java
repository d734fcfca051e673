package lib.svg.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import lib.svg.SvgImage;

/**
 * A view that draws the SVG named by its android:src attribute, centred and scaled to fit the
 * view with its aspect ratio kept. The SVG is drawn through {@link #getPaint()}, so a color filter
 * set on that paint tints it.
 */
public final class SvgButton extends View {

	/** The android namespace of the src attribute. */
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	/** The image to draw. Null when the view has no src. */
	private final SvgImage image;

	/** The paint the rendered image is drawn with. */
	private final Paint paint = new Paint();

	/** The image rendered at its fitted size. Null until the view has a size. */
	private Bitmap bitmap = null;

	/** The left of the fitted image in the view. */
	private float imageLeft = 0.f;

	/** The top of the fitted image in the view. */
	private float imageTop = 0.f;

	/**
	 * Constructs a view without an image.
	 *
	 * @param context
	 */
	public SvgButton( final Context context ) {
		this( context, null );
	}

	/**
	 * Constructs the view with the image from android:src, written as "@raw/NAME".
	 *
	 * @param context
	 * @param attrs for android:src
	 */
	public SvgButton( final Context context, final AttributeSet attrs ) {
		super( context, attrs );
		final int raw_res = attrs == null ? 0 : attrs.getAttributeResourceValue( ANDROID_NS, "src", 0 );
		image = raw_res == 0 ? null : new SvgImage( context, raw_res );
	}

	/**
	 * Gets the image this view draws.
	 *
	 * @return the image, or null if the view has no src.
	 */
	public SvgImage getImage() {
		return image;
	}

	/**
	 * Gets the paint the image is drawn with. Invalidate the view after changing it.
	 *
	 * @return the paint.
	 */
	public Paint getPaint() {
		return paint;
	}

	/*
	 * Draws the rendered image at its fitted place.
	 */
	@Override
	protected void onDraw( final Canvas canvas ) {
		if ( bitmap != null )
			canvas.drawBitmap( bitmap, imageLeft, imageTop, paint );
	}

	/*
	 * Renders the image again at the largest size that fits the new view size.
	 */
	@Override
	protected void onSizeChanged( final int width, final int height,
			final int old_width, final int old_height ) {
		super.onSizeChanged( width, height, old_width, old_height );
		bitmap = null;
		if ( image == null || width == 0 || height == 0 )
			return;
		// A view wider than the image fits its height, otherwise its width. For example, an image
		// of aspect 2 in a 300x100 view is drawn 200x100 at x 50.
		final float aspect = image.getAspectRatio();
		final int image_w, image_h;
		if ( (float) width / height > aspect ) {
			image_h = height;
			image_w = Math.round( height * aspect );
		} else {
			image_w = width;
			image_h = Math.round( width / aspect );
		}
		imageLeft = ( width - image_w ) / 2.f;
		imageTop = ( height - image_h ) / 2.f;
		// A very thin view can round a side down to 0, which a bitmap can't have.
		if ( image_w == 0 || image_h == 0 )
			return;
		bitmap = Bitmap.createBitmap( image_w, image_h, Bitmap.Config.ARGB_8888 );
		image.resize( image_w, image_h, 0 );
		image.draw( new Canvas( bitmap ), 0.f, 0.f );
	}
}
