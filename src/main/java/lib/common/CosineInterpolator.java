/*
 * Eases animations in and out along a half cosine: input 0 gives 0, input 0.5 gives 0.5 and input
 * 1 gives 1.
 */
package lib.common;

final class CosineInterpolator implements android.view.animation.Interpolator {
    @Override public float getInterpolation(float input) {
        return -0.5f * ((float)Math.cos(Math.PI * input) - 1);
    }
}
