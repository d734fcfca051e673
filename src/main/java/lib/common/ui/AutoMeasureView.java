package lib.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * View that measures itself to the size of its content, bounded by the measure spec.
 * There are much fewer parameters to worry about when implementing views with this base class.
 */
public abstract class AutoMeasureView extends View {

	protected AutoMeasureView( final Context context ) {
		super(context);
	}

	protected AutoMeasureView( final Context context, final AttributeSet attrs ) {
		super( context, attrs );
	}

	/**
	 * Computes the current display side of the content in this view.
	 * @param wh is the integer width, height array to set
	 */
	protected abstract void computeContentSize( int[] wh );

	/*
	 * Measure the view and its content to determine the measured width and the measured height.
	 */
	@Override
	protected final void onMeasure( final int w_spec, final int h_spec ) {
		// Get the spec modes.
		final int w_mode = View.MeasureSpec.getMode( w_spec );
		final int h_mode = View.MeasureSpec.getMode( h_spec );
		// Get the spec sizes.
		int w = View.MeasureSpec.getSize( w_spec );
		int h = View.MeasureSpec.getSize( h_spec );
		// Retrieve the size of the content.
		final int[] wh = { 0, 0 };
		// Both entries start at 0, so a subclass that writes nothing measures to the suggested
		// minimum.
		computeContentSize(wh);
		// Use the content size unless the size is exact, limited by the spec size if at most.
		if ( w_mode != View.MeasureSpec.EXACTLY ) {
			final int content_w = Math.max( wh[ 0 ], getSuggestedMinimumWidth() );
			w = w_mode == View.MeasureSpec.AT_MOST ? Math.min( w, content_w ) : content_w;
		}
		if ( h_mode != View.MeasureSpec.EXACTLY ) {
			final int content_h = Math.max( wh[ 1 ], getSuggestedMinimumHeight() );
			h = h_mode == View.MeasureSpec.AT_MOST ? Math.min( h, content_h ) : content_h;
		}
		setMeasuredDimension(w, h);
	}
}
