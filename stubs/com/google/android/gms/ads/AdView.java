// Stand-in for the ads SDK's AdView: a banner view that loads nothing and shows a plain
// empty area of banner height.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * An empty banner area. There is no ad server, so a request is taken and nothing is loaded.
 */
public class AdView extends View {
    /**
     * The banner height in density-independent pixels.
     */
    private static final int HEIGHT_DP = 50;

    /**
     * The flat colour drawn over the banner area.
     */
    private static final int COLOR = 0xFFE0E0E0;

    /**
     * The class constructor used from code.
     *
     * @param context The context the view runs in
     */
    public AdView(Context context) {
        super(context);
    }

    /**
     * The class constructor used when inflating from a layout.
     *
     * @param context The context the view runs in
     * @param attrs The attributes from the layout
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Take an ad request. Nothing is loaded, so the view stays an empty banner.
     *
     * @param request The ad request
     */
    public void loadAd(AdRequest request) {
    }

    /**
     * Keep the width the parent gives and a fixed banner height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    /**
     * Draw the banner area in one flat colour.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(COLOR);
    }
}
