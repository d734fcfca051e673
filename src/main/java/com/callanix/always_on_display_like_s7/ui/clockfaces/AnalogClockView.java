/*
 * Draws an analog clock from four SVG images: a face and hour, minute and second hands. The
 * constructor loads the images and reads each hand's size and pivot as fractions of the face size.
 * onDraw fits a square of 82% of the shorter clip side, centres it, resizes every image to that
 * square, draws the face, then rotates the canvas about the centre before drawing each hand. The
 * rotations stack, so the hands must be drawn in the order hour, minute, second. Both entries of
 * the reported content size are zero.
 */
package com.callanix.always_on_display_like_s7.ui.clockfaces;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.callanix.always_on_display_like_s7.R;

import java.util.Calendar;

import lib.common.ui.AutoMeasureView;
import lib.svg.SvgImage;

final class AnalogClockView extends AutoMeasureView {

    private final SvgImage faceDrawable;
    private final SvgImage hourDrawable;
    private final SvgImage minuteDrawable;
    private final SvgImage secondDrawable;

    /**
     * Each value is a multiplier of the face size. Width is the hand's length, height is its
     * thickness, and XPos is the distance from the image's left edge to the pivot point.
     */
    private final float hourWidth, hourHeight, hourXPos;
    private final float minuteWidth, minuteHeight, minuteXPos;
    private final float secondWidth, secondHeight, secondXPos;

    private final Rect clipRect = new Rect();

    @SuppressWarnings("SuspiciousNameCombination")
    AnalogClockView(Context context) {
        super(context);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        faceDrawable = new SvgImage(context, R.raw.sk_gs2_green_circle);
        hourDrawable = new SvgImage(context, R.raw.sk_gs2_h_arrow);
        minuteDrawable = new SvgImage(context, R.raw.sk_gs2_m_arrow);
        secondDrawable = new SvgImage(context, R.raw.sk_gs2_s_arrow);


        // With base and pbase both 1, getFraction returns the raw fraction from the resource,
        // whether it is written as % or %p.
        hourWidth = getResources().getFraction(R.fraction.sk_gs2_h_arrow_width, 1, 1);
        hourHeight = getResources().getFraction(R.fraction.sk_gs2_h_arrow_height, 1, 1);
        hourXPos = getResources().getFraction(R.fraction.sk_gs2_h_arrow_x_pos, 1, 1);

        minuteWidth = getResources().getFraction(R.fraction.sk_gs2_m_arrow_width, 1, 1);
        minuteHeight = getResources().getFraction(R.fraction.sk_gs2_m_arrow_height, 1, 1);
        minuteXPos = getResources().getFraction(R.fraction.sk_gs2_m_arrow_x_pos, 1, 1);

        secondWidth = getResources().getFraction(R.fraction.sk_gs2_s_arrow_width, 1, 1);
        secondHeight = getResources().getFraction(R.fraction.sk_gs2_s_arrow_height, 1, 1);
        secondXPos = getResources().getFraction(R.fraction.sk_gs2_s_arrow_x_pos, 1, 1);
    }

    /**
     * Defaults to shown; AnalogClockFace.setShowSeconds changes it and forces a redraw.
     */
    private boolean showSecondHand = true;

    void setShowSecondHand(boolean secondHand) {
        showSecondHand = secondHand;
        invalidate();
    }

    @Override
    protected void computeContentSize(int result[]) {
        result[0] = 0;
        result[1] = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.getClipBounds(clipRect);

        // Example: a 1000x600 clip gives size 492. The translate is then (1000-492)/2 = 254 and
        // (600-492)/2 = 54, with both casts truncating to whole pixels.
        float size = Math.min(clipRect.width(), clipRect.height()) * 0.82f;

        canvas.translate((int) ((clipRect.width() - size) * 0.5f), (int) ((clipRect.height() - size) * 0.5f));

        // The % 12 folds the 24-hour value onto the dial, so 15 becomes 3.
        float clockHours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) % 12;
        float clockMinutes = Calendar.getInstance().get(Calendar.MINUTE);
        float clockSeconds = Calendar.getInstance().get(Calendar.SECOND);

        // canvas rotations accumulate, so each hand's angle is relative to the hands drawn before it
        float clockHourAngle = (clockHours + clockMinutes / 60) / 12 * 360 + -90;
        // At 3:30:00, the hour angle is (3 + 0.5) / 12 * 360 - 90 = 15. The absolute minute angle
        // is 90, so the minute hand's relative angle is 90 - 15 = 75. The -90 is needed because an
        // unrotated hand points to 3 o'clock.
        float clockMinuteAngle = (clockMinutes + clockSeconds / 60) / 60 * 360 + -90 - clockHourAngle;
        // The second hand's relative angle is its absolute angle minus both earlier rotations. At
        // 3:30:00 this gives -90 - 75 - 15 = -180, which leaves it pointing at 12.
        float clockSecondAngle = clockSeconds / 60 * 360 + -90 - clockMinuteAngle - clockHourAngle;

        // The face fills the whole square, and each hand is scaled by its own fractions; the int
        // casts truncate.
        faceDrawable.resize((int) size, (int) size, 0);
        hourDrawable.resize((int) (hourWidth * size), (int) (hourHeight * size), 0);
        minuteDrawable.resize((int) (minuteWidth * size), (int) (minuteHeight * size), 0);
        secondDrawable.resize((int) (secondWidth * size), (int) (secondHeight * size), 0);

        faceDrawable.draw(canvas, 0, 0);

        canvas.rotate(clockHourAngle, size * 0.5f, size * 0.5f);
        // The hand is centred vertically on the middle of the square and shifted left by its pivot
        // offset, so the pivot sits on the point of rotation.
        hourDrawable.draw(canvas, size * (0.5f - hourXPos), size * 0.5f * (1 - hourHeight));

        canvas.rotate(clockMinuteAngle, size * 0.5f, size * 0.5f);
        minuteDrawable.draw(canvas, size * (0.5f - minuteXPos), size * 0.5f * (1 - minuteHeight));

        // When the second hand is hidden, its rotation is skipped as well; it is the last step, so
        // nothing drawn later depends on it.
        if (showSecondHand) {
            canvas.rotate(clockSecondAngle, size * 0.5f, size * 0.5f);
            secondDrawable.draw(canvas, size * (0.5f - secondXPos), size * 0.5f * (1 - secondHeight));
        }
    }
}
