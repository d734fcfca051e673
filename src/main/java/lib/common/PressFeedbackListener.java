/*
 * Receives each frame of PressFeedback's press animator, copies the animated value into the
 * owner's mScale and invalidates the view, so the next draw pass renders the box at that scale.
 */
package lib.common;

import android.animation.ValueAnimator;
import android.view.View;

class PressFeedbackListener implements ValueAnimator.AnimatorUpdateListener {
    final PressFeedback owner;
    final View view;
    PressFeedbackListener(PressFeedback owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
        owner.mScale = (float)valueAnimator.getAnimatedValue();

        // Redraw the view with the new scale.
        view.invalidate();
    }
}
