package lib.svg;

import android.content.Context;
import android.graphics.Canvas;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

/**
 * An SVG document loaded from a raw resource, drawn at the size last set by resize.
 */
public final class SvgImage {

	/** The parsed document. */
	private final SVG svg;

	/** The width over height of the document as loaded, before any resize. */
	private final float aspectRatio;

	/**
	 * Parses the SVG held in a raw resource.
	 *
	 * @param context to read the resource with
	 * @param rawRes the raw resource id of the SVG file
	 * @throws IllegalArgumentException if the resource is not a valid SVG
	 */
	public SvgImage( final Context context, final int rawRes ) {
		try {
			svg = SVG.getFromResource( context, rawRes );
		} catch ( final SVGParseException ex ) {
			// The SVGs are bundled with the app, so a parse failure is a build error.
			throw new IllegalArgumentException( ex );
		}
		// Read before resize replaces the document width and height.
		aspectRatio = svg.getDocumentAspectRatio();
	}

	/**
	 * Sets the size the image is drawn at. The document is scaled to it through its viewBox, fitted
	 * as its preserveAspectRatio says: by default centred with its aspect ratio kept, or stretched
	 * for "none".
	 *
	 * @param width in pixels
	 * @param height in pixels
	 * @param flags unused, 0 at every caller
	 */
	public void resize( final int width, final int height, final int flags ) {
		svg.setDocumentWidth( width );
		svg.setDocumentHeight( height );
	}

	/**
	 * Draws the image with its top left corner at (x, y), at the size set by resize.
	 *
	 * @param canvas to draw on
	 * @param x left in canvas coordinates
	 * @param y top in canvas coordinates
	 */
	public void draw( final Canvas canvas, final float x, final float y ) {
		final int save_count = canvas.save();
		canvas.translate( x, y );
		svg.renderToCanvas( canvas );
		canvas.restoreToCount( save_count );
	}

	/**
	 * Gets the width over height of the document, from its width and height, else from its
	 * viewBox.
	 *
	 * @return the aspect ratio, or -1 if the document gives neither.
	 */
	public float getAspectRatio() {
		return aspectRatio;
	}
}
