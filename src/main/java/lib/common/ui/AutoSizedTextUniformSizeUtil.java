package lib.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;

import lib.common.StyleableIds;

/**
 * Helper class to {@link AutoSizedTextView}, making all registered AutoSizedTextView text a
 * uniform font size to match the smallest of them.
 */
public final class AutoSizedTextUniformSizeUtil extends View {

	/** 
	 * Views to make a uniform size for. 
	 */
	private final Collection<AutoSizedTextView> views = new ArrayList<AutoSizedTextView>( 10 );

	/**
	 * View ids of the views to make a uniform size for, read from the
	 * {@code autoSizedTextViewArray} attribute. Only views that are {@link AutoSizedTextView}s
	 * are used.
	 */
	private int[] viewIds = null;

	/**
	 * Creates a new util.
	 * @param context
	 */
	public AutoSizedTextUniformSizeUtil( Context context ) {
		// Delegates with null attributes, so no view ids are read and views must be registered
		// with addTextView().
		this( context, null );
	}

	/**
	 * Creates a new util.
	 * @param context
	 * @param attrs
	 */
	public AutoSizedTextUniformSizeUtil( Context context, AttributeSet attrs ) {
		super( context, attrs );
		// Kept INVISIBLE rather than GONE: an invisible view is still measured, and onMeasure is
		// where the text views get looked up. It draws nothing itself.
		setVisibility( INVISIBLE );
		// Process styleable attributes.
		if ( attrs != null ) {
			final TypedArray attr_a = context.obtainStyledAttributes( 
					attrs, StyleableIds.AutoSizedTextUniformSizeUtil );
			// Get all view ids of all views that should be auto sized. NOTE: You can also call
			// addTextView() from the parent if you want to set exactly which views these should be.
			final int view_ids = attr_a.getResourceId( 
					StyleableIds.AutoSizedTextUniformSizeUtil_autoSizedTextViewArray, -1 );
			// There may not be any views in the layout. If this is the case no need to do anything.
			if ( view_ids != -1 && !isInEditMode() ) {
				// Get the view ids.
				final TypedArray views_a = getResources().obtainTypedArray( view_ids );
				// Set the view ids array, missing resource ids become -1.
				viewIds = new int[ views_a.length() ];
				for ( int i = 0, s = viewIds.length; i < s; ++i )
					viewIds[ i ] = views_a.getResourceId( i, -1 );
				views_a.recycle();
			}
			attr_a.recycle();
		}
	}

	/**
	 * Calculates and applies the smallest uniform size across all text views.
	 */
	void applyUniformSize() {
		// Find the min text size.
		float min_text_size = Float.MAX_VALUE;
		// Each view runs autoSize(false) so it sizes itself without calling back into
		// applyUniformSize, which would recurse.
		for ( final AutoSizedTextView view : views ) {
			// Auto size the view on its own first.
			view.autoSize(false);
			// Views with no text or no size report Float.MAX_VALUE here, so they never lower the
			// minimum.
			min_text_size = Math.min( min_text_size, view.getTextSize() );}
		// Now that we have the smallest text size and have sized all text lines, set all text lines
		// to this new text size.
		for ( final AutoSizedTextView view : views ) {
			view.setTextSize( min_text_size );
			view.invalidate();
		}
	}

	/**
	 * Adds an {@link AutoSizedTextView} so it can be auto sized in uniform size across all
	 * text part of this util.
	 * @param view to auto-size and uniformly size among all views of this type
	 */
	public void addTextView( AutoSizedTextView view ) {
		// onMeasure runs on every measure pass and registers the same views again, so duplicates
		// are skipped here.
		if ( !views.contains( view ) )
			views.add(view);
	}

	/*
	 * Looks up the views with the configured ids in the root view and registers those that are
	 * {@link AutoSizedTextView}s with this util.
	 */
	@Override
	protected void onMeasure( final int width, final int height ) {
		super.onMeasure(width, height);
		// Lookups start at the root view, so listed views can sit anywhere in the window's
		// hierarchy. Ids of -1 or ids not found give no match, and non-AutoSizedTextView matches
		// are ignored.
		if ( viewIds != null ) {
			final View root_v = getRootView();
			for ( final int view_id : viewIds ) {
				final View v = root_v.findViewById( view_id );
				if ( v instanceof AutoSizedTextView ) {
					final AutoSizedTextView view = (AutoSizedTextView) v;
					// Once linked, the view's own autoSize(true) goes through applyUniformSize
					// instead of setting only its own size.
					view.setUniformSizeUtil( this );
					addTextView( view );
				}
			}
		}
	}
}
