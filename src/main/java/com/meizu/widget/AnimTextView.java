/*
 * Draws two dots after the view's text and loops them as a sliding, fading pair while the view is
 * attached and visible. The constructor derives a unit from the text size, and onMeasure widens
 * the view by fourteen units so the dots fit. Two animators run together in one set, writing
 * offsets and paint alphas that onDraw reads.
 */
package com.meizu.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import androidx.core.view.animation.PathInterpolatorCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class AnimTextView extends TextView {
    private String tag = "AnimTextView";
    /**
     * Length in milliseconds of one cycle of both animators; the alpha breakpoints are laid out
     * inside it.
     */
    private int duration = 1243;
    private Paint leftPaint;
    private Paint rightPaint;
    private float leftOffset;
    private float rightOffset;
    /**
     * One thirteenth of the text size, used as dot radius and spacing step: a 52 px text size
     * gives 4 px.
     */
    private float unitSize;
    private Paint measurePaint;
    private AnimatorSet animatorSet;
    private float scaleFactor = 13;

    public AnimTextView(Context context) {
        this(context, null);
    }

    public AnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints();
    }

    private void initPaints(){
        // Text size and colour are read only here, from the constructor, so later changes do not
        // reach the paints or unitSize.
        unitSize = getTextSize()/scaleFactor;

        measurePaint = new Paint();
        measurePaint.setTextSize(getTextSize());

        leftPaint = new Paint();
        leftPaint.setAntiAlias(true);
        leftPaint.setColor(getCurrentTextColor());
        leftPaint.setTextSize(getTextSize());

        rightPaint = new Paint();
        rightPaint.setAntiAlias(true);
        rightPaint.setColor(getCurrentTextColor());
        rightPaint.setTextSize(getTextSize());

        invalidate();
    }

    /**
     * Keeps TextView's height and asks for text width plus fourteen units: 100 px of text with a 4
     * px unit wants 156 px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float width = measurePaint.measureText(getText().toString()) + 14 * unitSize;
        int widthSize = resolveWidth((int) width, widthMeasureSpec);
        setMeasuredDimension(widthSize, getMeasuredHeight());
    }

    /**
     * EXACTLY returns the parent's size, AT_MOST caps the wanted size (156 under 120 gives 120),
     * and UNSPECIFIED keeps it.
     */
    protected int resolveWidth(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch(specMode) {
            case MeasureSpec.EXACTLY:
                /* We were told how big to be */
                result = specSize;
                break;
            case MeasureSpec.AT_MOST:
                /* Use the smaller of the sizes */
                result = Math.min(size, specSize);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float padding = 6;
        float textWidth = measurePaint.measureText(getText().toString());
        // Baseline that vertically centres text of this size; both dots are centred on it.
        float y = canvas.getHeight()/2 - (measurePaint.descent()/2 + measurePaint.ascent()/2);
        // Left dot starts one unit past the text, right dot six; each travels five units, so the
        // left ends where the right starts and the right's edge reaches twelve units, within the
        // fourteen added.
        canvas.drawCircle(unitSize+textWidth+leftOffset, y, unitSize, leftPaint);
        canvas.drawCircle(unitSize*padding+textWidth+rightOffset, y, unitSize, rightPaint);
    }

    private void buildAnimation(){
        ValueAnimator animator = ValueAnimator.ofFloat(0, unitSize*5);
        animator.setInterpolator(PathInterpolatorCompat.create(0.11f, 0, 0.12f, 1.0f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float temp = (float) animation.getAnimatedValue();
                leftOffset = temp;
                rightOffset = temp;
                invalidate();
            }
        });
        animator.setDuration(duration);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);

        final ValueAnimator alphaAnimator = ValueAnimator.ofInt(0, duration);
        alphaAnimator.setDuration(duration);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // This listener does not invalidate; the redraw comes from the position listener's
                // invalidate in the same set.
                int value = (int) alphaAnimator.getAnimatedValue();
                int left = getLeftAlpha(value);
                int right = getRightAlpha(value);
                leftPaint.setAlpha(left);
                rightPaint.setAlpha(right);
            }
        });
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Dots start hidden, and ending the set through stopAnimation hides them again.
                leftPaint.setAlpha(0);
                rightPaint.setAlpha(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                leftPaint.setAlpha(0);
                rightPaint.setAlpha(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        alphaAnimator.setRepeatMode(ValueAnimator.RESTART);
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator, alphaAnimator);
    }

    private void startAnimation(){
        if (animatorSet == null){
            buildAnimation();
        }

        // A running set is not restarted, so repeated attach and visibility calls keep the cycle
        // going.
        if (!animatorSet.isStarted()) {
            animatorSet.start();
        }
    }

    private void stopAnimation(){
        if (animatorSet != null && animatorSet.isStarted()){
            animatorSet.end();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.GONE || visibility == View.INVISIBLE){
            stopAnimation();
        }else {
            startAnimation();
        }
    }

    // Alpha of the right dot over one animation cycle: fade in, hold, fade out, hidden.
    private int getRightAlpha(int value) {
        // Values outside zero to duration keep full opacity. The slope is 255/83, so the ramp
        // reaches 255 at 83.
        int alpha = 255;
        if (value >= 0 && value <= 83){
            alpha = (int) (3.072289156626506 * value);
        } else if (83 < value && value <= 1000){
            alpha = 255;
        }else if (1000 < value && value <= 1083){
            alpha = (int) (-3.072289156626506 * (value-1083));
        }else if (1083 < value && value <= duration){
            alpha = 0;
        }
        return alpha;
    }

    // Alpha of the left dot over one animation cycle: hidden, fade in, hold, fade out.
    private int getLeftAlpha(int value) {
        int alpha = 255;
        // The left dot follows the right dot's pattern 160 later, so its fade out ends exactly at
        // duration.
        if (value >= 0 && value <= 160){
            alpha = 0;
        } else if (160 < value && value <= 243){
            alpha = (int) (3.072289156626506 * (value-160));
        }else if (243 < value && value <= 1160){
            alpha = 255;
        }else if (1160 < value && value <= duration){
            // At 1160 this gives 83 times the slope, 255, and at duration it gives 0.
            alpha = (int) (-3.072289156626506 * (value-duration));
        }
        return alpha;
    }
}
