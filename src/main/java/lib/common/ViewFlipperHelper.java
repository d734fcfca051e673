package lib.common;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ViewAnimator;

import java.util.Random;

/**
 * Switches the displayed child of a {@link ViewAnimator}, optionally sliding the children in
 * and out in a random direction.
 */
public final class ViewFlipperHelper {
    private static final Interpolator sInterpolator = new CosineInterpolator();
    private static final Random RANDOM = new Random();
    private final ViewAnimator mViewAnimator;

    public ViewFlipperHelper(ViewAnimator viewAnimatorGroup) {
        mViewAnimator = viewAnimatorGroup;
    }

    /**
     * Idle when each set animation has not started or has already ended. An absent animation
     * counts as idle.
     */
    private boolean isAnimationIdle() {
        boolean result = true;
        Animation animation = mViewAnimator.getInAnimation();
        if (result && animation != null) {
            result = !animation.hasStarted() || animation.hasEnded();
        }
        if (result && (animation = mViewAnimator.getOutAnimation()) != null) {
            // If there's a null input or output, we're fine.
            result = !animation.hasStarted() || animation.hasEnded();
        }
        return result;
    }

    /** Sets up the in and out animations, or clears them, and shows the given child. */
    private void setDisplayedChildAnimated(int newIndex, boolean animate) {
        if (animate) {
            // Read at each call, so the slide distance follows the current size.
            float width = mViewAnimator.getWidth();
            float height = mViewAnimator.getHeight();

            Animation anout;
            Animation anin;
            // Four directions: 0 out right and in from the left, 1 out left and in from the right,
            // 2 out down and in from the top, 3 out up and in from the bottom. Both views move the
            // same way.
            switch (RANDOM.nextInt(4)) {
                case 0:
                    anout = new TranslateAnimation(0, width, 0, 0);
                    anin = new TranslateAnimation(-width, 0, 0, 0);
                    break;
                case 1:
                    anout = new TranslateAnimation(0, -width, 0, 0);
                    anin = new TranslateAnimation(width, 0, 0, 0);
                    break;
                case 2:
                    anout = new TranslateAnimation(0, 0, 0, height);
                    anin = new TranslateAnimation(0, 0, -height, 0);
                    break;
                default:
                    anout = new TranslateAnimation(0, 0, 0, -height);
                    anin = new TranslateAnimation(0, 0, height, 0);
                    break;
            }

            // Same duration and no offset, so the two views move in step.
            anin.setDuration(400);
            anout.setDuration(400);
            anin.setInterpolator(sInterpolator);
            anout.setInterpolator(sInterpolator);

            anin.setStartOffset(0);
            anout.setStartOffset(0);
            mViewAnimator.setInAnimation(anin);
            mViewAnimator.setOutAnimation(anout);
        } else {
            // Cleared so the last random slide does not play for an unanimated switch.
            mViewAnimator.setInAnimation(null);
            mViewAnimator.setOutAnimation(null);
        }
        mViewAnimator.setDisplayedChild(newIndex);
    }

    public View getCurrentView() {
        return mViewAnimator.getCurrentView();
    }

    /**
     * Displays the child that's at the given index.
     * Does nothing while an animation is running or when that child is already shown.
     *
     * @param index The location, in the child list, at which we wish to animate.
     * @param animate Whether to slide the children in and out.
     */
    public void showChild(int index, boolean animate) {
        // Requests made while a slide runs are dropped, not queued.
        boolean isIdle = isAnimationIdle();
        if (isIdle) {
            // getChildAt returns null for an index out of range, which never equals the current
            // view, so that index is still passed on.
            if (getCurrentView() != mViewAnimator.getChildAt(index)) {
                setDisplayedChildAnimated(index, animate);
            }
        }
    }



}
