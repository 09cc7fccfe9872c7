/*
 * Draws a circular progress ring with an indicator image at the progress point, and a pulsing
 * translucent halo around the indicator when progress is near 0 or 100. The two-argument
 * constructor reads the stroke width, colours, starting progress and style from attributes, then
 * builds the paints, bitmap and animator. Only style 2 draws anything, and style 1 switches both
 * paints to fill. onSizeChanged works out the ring bounds and starts an endless one-second
 * animator; its value sizes the halo and triggers each redraw. Detaching releases the bitmap,
 * paints and animator, and reattaching rebuilds them.
 */
package com.meizu.flyme.find.anchorpoint.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.core.graphics.ColorUtils;

import com.meizu.flyme.find.R;

public class FinderAnchorCircleProgressBar extends View {


    String TAG = FinderAnchorCircleProgressBar.class.getSimpleName();
    float strokeWidth;
    int progressColor;

    private RadialGradient gradient;
    private float radius;
    Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final RectF contentRect = new RectF();
    private float centerX;
    private ValueAnimator animator;
    private int style;
    /**
     * Value of progress that maps to a full turn; progress and max use the same scale.
     */
    private float max = 100;
    /**
     * onDraw rotates the canvas by this much about the centre, so arc angle 0 points to the top.
     */
    private int startAngle = -90; // 开始角度
    /**
     * Attributes are read before initPaints because the paints copy their style, stroke width and
     * colours from those fields.
     */
    public FinderAnchorCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initPaints();
    }

    public FinderAnchorCircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }
    Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float centerY;

    /**
     * Draws the track first, then the halo when shown, then the progress arc, then the indicator
     * image, so each later layer covers the earlier ones.
     */
    private void drawProgress(Canvas canvas) {
        canvas.drawArc(arcBounds,0.0F,360.0F,false,trackPaint);
        // Up to 50 the arc sweeps clockwise by the progress share. Above 50 it sweeps
        // counter-clockwise by the remaining share: progress 75 gives -90, which ends where 270
        // clockwise would.
        float sweepAngle = progress > 50 ? -((max - progress) * 360.0F / max) : progress * 360.0F / max;
        // The indicator centre is the point on the ring at the sweep end, found with cosine and
        // sine about the arc centre.
        float arcX = (float) (arcBounds.centerX() + (arcBounds.width()/2) * Math.cos(Math.toRadians(sweepAngle)));
        float arcY = (float) (arcBounds.centerY() + (arcBounds.height()/2) * Math.sin(Math.toRadians(sweepAngle)));
        int iw = indicatorBitmap.getWidth();
        int ih = indicatorBitmap.getHeight();
        // 进度接近起点或终点时绘制光晕动画
        if((98 < progress || progress < 2)

                &&(null!=animator&&animator.isRunning()) && animatedFraction > 0){
            // The halo radius is half the bitmap's smaller side, e.g. 60 px for a 120 px image. It
            // is scaled each frame by the animator value, so the halo grows from nothing once per
            // cycle.
            float haloRadius = (float)(Math.min(iw,ih)/2);
            int[] haloColors = {ColorUtils.setAlphaComponent(Color.parseColor("#00FF38"),51), ColorUtils.setAlphaComponent(Color.parseColor("#00FF38"),51)};
            float[] haloPositions = {animatedFraction, animatedFraction + 0.05f};
            gradient = new RadialGradient(arcX, arcY, haloRadius*animatedFraction, haloColors, haloPositions,
                    Shader.TileMode.CLAMP);
            highlightPaint.setShader(gradient);

            canvas.drawCircle(arcX,arcY,haloRadius*animatedFraction,highlightPaint);
        }
        canvas.drawArc(arcBounds, 0.0F,sweepAngle, false ,progressPaint);
        // Shifts by half the image size so the bitmap is centred on the sweep end.
        float drawX = arcX - iw / 2;
        float drawY = arcY - ih / 2;
        canvas.drawBitmap(indicatorBitmap,drawX,drawY,progressPaint);
    }




    /**
     * Rounds to the nearest pixel: 1 dp at density 2.75 gives 3.25, which is truncated to 3.
     */
    private static int dpToPx(Context context, float dp) {
        return (int) (dp * (context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    private float progress;
    private int trackColor;

    /**
     * Defaults are a 1 dp stroke, fixed colours, progress 0 and style 0, and style 0 draws
     * nothing. recycle returns the TypedArray, so it must come after the last read.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.FinderAnchorCircleProgressBar);
        strokeWidth = attributes.getDimensionPixelSize(R.styleable.FinderAnchorCircleProgressBar_strokeWidth, dpToPx(getContext(), 1));
        progressColor = attributes.getColor(R.styleable.FinderAnchorCircleProgressBar_progressColor, Color.parseColor("#03FB3A"));
        trackColor = attributes.getColor(R.styleable.FinderAnchorCircleProgressBar_trackColor, Color.parseColor("#00330B"));
        progress = attributes.getFloat(R.styleable.FinderAnchorCircleProgressBar_progress, 0);
        style = attributes.getInt(R.styleable.FinderAnchorCircleProgressBar_style,0);
        attributes.recycle();
    }

    Bitmap indicatorBitmap;


    private float animatedFraction = 0f;
    /**
     * Sets up the paints, the indicator bitmap and the animator, but does not start the animator.
     */
    private void initPaints() {
        progressPaint.setStyle(style==1? Paint.Style.FILL:Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(progressColor);

        trackPaint.setStyle(style==1? Paint.Style.FILL:Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(trackColor);

        Bitmap oriBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.car_indicator_bg);
        final float scale = getResources().getDisplayMetrics().density;
        // Converts DIAMETER to pixels, e.g. 40 dp at density 3 gives 120.
        int size = (int) (DIAMETER * scale + 0.5f);
        indicatorBitmap = Bitmap.createScaledBitmap(oriBitmap, size, size, true);

        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(1000);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Repeats forever; each update stores the value and invalidates, so the view redraws every
        // frame while the animator runs.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

    }
    // 点的直径, 单位是dp
    private static final float DIAMETER = 40;
    void drawContent(Canvas canvas){
        switch (style){
            case 2:
                drawProgress(canvas);
                break;

        }
    }

    /**
     * progressPaint is null only after a detach. In that case this rebuilds the paints, bitmap and
     * animator and starts the animation, because the first start happens in onSizeChanged.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (progressPaint == null) {
            progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            initPaints();
            animator.start();
        }
    }

    /**
     * Cancelling the animator and removing its listener stops further invalidate calls before the
     * references are dropped.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (indicatorBitmap != null && !indicatorBitmap.isRecycled()) {
            indicatorBitmap.recycle();
            indicatorBitmap = null;
        }

        if(trackPaint!=null){
            trackPaint = null;
        }
        if(progressPaint!=null){
            progressPaint = null;
        }
        if(highlightPaint!= null){
            highlightPaint = null;
        }
        if(null!= animator){
            animator.cancel();
            animator.removeAllUpdateListeners();
            animator = null;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
       super.onDraw(canvas);
       canvas.save();
       canvas.rotate(startAngle,centerX,centerY);
       drawContent(canvas);
       canvas.restore();

    }

    /**
     * The ring bounds are the padded area inset by half the stroke, so the stroke stays inside the
     * view. For example, 200x200 with padding 10 and stroke 4 gives bounds from 12 to 188.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.i(TAG, "onSizeChanged: w= "+w+"h = "+h+"oldw ="+oldw+" oldh= "+oldh);
        contentRect.left = getPaddingLeft();
        contentRect.top = getPaddingTop();
        contentRect.right = w - getPaddingRight();
        contentRect.bottom = h - getPaddingBottom();
        centerX = contentRect.centerX();
        centerY = contentRect.centerY();
        radius = Math.min(contentRect.width(),contentRect.height()) /2;
        arcBounds.set(contentRect);
        arcBounds.inset(strokeWidth /2,strokeWidth /2);
        if(null != animator&& !animator.isRunning()){
            animator.start();
        }
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Stores the value without clamping and redraws; 30 of max 100 sweeps 108 degrees.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
}
