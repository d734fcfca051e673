package lib.common;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Draws a drawable box whose size is animated on presses.
 *
 * <p>
 * Simply invoke {@link PressFeedback#draw} and forward all
 * {@link android.view.View.OnTouchListener#onTouch onTouch} calls to {@link #onTouch}.
 */
public final class PressFeedback {
    private static final TimeInterpolator INTERPOLATOR = new AccelerateDecelerateInterpolator();

    private final Rect mDrawRect = new Rect();
    private final RectF mBoundsF = new RectF();

    /**
     * 1 at rest and 0 when fully pressed. PressFeedbackListener writes it during the animation.
     */
    float mScale = 1.0f;
    private final Drawable mDrawable;
    private ValueAnimator mAnimator = null;
    private Bitmap mCache = null;

    public PressFeedback(Drawable drawable) {
        mDrawable = drawable;
    }

    private static boolean isInside(MotionEvent event, View view) {
        return (event.getX() >= 0 && event.getX() <= view.getWidth() &&
            event.getY() >= 0 && event.getY() <= view.getHeight());
    }

    public void draw(Canvas canvas, Rect ref, float width, float height,
                     float activeSize, float boxX, float boxY, float additionalPadding) {
        // Read before computeBounds shrinks ref, so the offset uses the original corner.
        int refX = ref.left;
        int refY = ref.top;
        computeBounds(ref, width, height, activeSize, boxX, boxY, additionalPadding);
        // The +0.5f rounds to the nearest pixel. With left 80, width 20 and scale 0.5 this is
        // (int)(90.5) = 90.
        int truncateWidth = (int)(mBoundsF.left + mScale * mBoundsF.width() + 0.5f);
        int truncateHeight = (int)(mBoundsF.top + mScale * mBoundsF.height() + 0.5f);

        // At scale 0 there is no shift, and at scale 1 the rect moves by the full active size.
        int dx = (int)(mScale * activeSize + 0.5f);
        mDrawRect.set(0, 0, truncateWidth, truncateHeight);
        mDrawRect.offset(refX + dx, refY + dx);

        // Render the drawable into a cached bitmap, again only when its size changes.
        if (mCache == null || mCache.getWidth() != (int)mBoundsF.right ||
                mCache.getHeight() != (int)mBoundsF.bottom) {
            // Recycled because the old bitmap is never drawn again.
            if (mCache != null) {
                mCache.recycle();
            }
            // Spans from 0,0 to the box's far corner. It is stretched into mDrawRect when drawn,
            // so scale changes alone do not rebuild it.
            mCache = Bitmap.createBitmap((int)mBoundsF.right, (int)mBoundsF.bottom,
                    Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(mCache);
            int w = mCache.getWidth();
            int h = mCache.getHeight();
            mDrawable.setBounds(0, 0, w, h);
            mDrawable.draw(tempCanvas);
        }
        canvas.drawBitmap(mCache, null, mDrawRect, null);
    }

    /**
     * Computes the box bounds in the bottom-right corner of the reference Rect and shrinks the
     * reference Rect to the padded area left of and above the box.
     *
     * @param ref The large reference rectangle to base off of.
     */
    final public void computeBounds(Rect ref, float width, float height,
                                    float activeSize, float boxX, float boxY,
                                    float additionalPadding) {
        // Bounds are relative to ref's origin. With ref 200x100, activeSize 10, width 30 and
        // height 20, the box is left 160, top 70, right 190, bottom 90.
        mBoundsF.right = ref.width() - activeSize;
        mBoundsF.left = mBoundsF.right - width;
        mBoundsF.bottom = ref.height() - activeSize;
        mBoundsF.top = mBoundsF.bottom - height;

        int padding = (int)(additionalPadding + 0.5f);
        int leftSide = ref.left + padding;
        int topSide = ref.top + padding;
        // Changes the caller's ref in place, from the padded corner to the box edge less boxX and
        // boxY.
        ref.set(leftSide, topSide, leftSide + (int)(mBoundsF.left - boxX + 0.5f),
                topSide + ((int)(mBoundsF.top - boxY + 0.5f)));
    }

    /**
     * Forward one's onTouch() method to this to have simple feedback
     * @param event Passed through arg.
     * @param view  The view that received the event.
     * @return {@code true} if we consumed the {@link MotionEvent}, else {@code false}
     */
    public boolean onTouch(MotionEvent event, View view) {
        // An unclickable view consumes nothing and gets no feedback.
        boolean enabled = view.isClickable();
        if (enabled) {
            int what = event.getActionMasked();
            if (what == MotionEvent.ACTION_DOWN ||
                    what == MotionEvent.ACTION_UP ||
                    what == MotionEvent.ACTION_CANCEL) {
                // A click fires only when the finger lifts inside the view; cancel never clicks.
                if (what == MotionEvent.ACTION_UP && isInside(event, view)) {
                    view.performClick();
                }
                // Cancelled so two animators never write mScale at once.
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                float end = what == MotionEvent.ACTION_DOWN ? 0.0f : 1.0f;
                // Always passes through 0, so a quick tap still shows a full press before up or
                // cancel returns to 1.
                mAnimator = ValueAnimator.ofFloat(mScale, 0.0f, end);
                mAnimator.setInterpolator(INTERPOLATOR);
                mAnimator.addUpdateListener(new PressFeedbackListener(this, view));
                mAnimator.start();
            }
        }
        return enabled;
    }
}
