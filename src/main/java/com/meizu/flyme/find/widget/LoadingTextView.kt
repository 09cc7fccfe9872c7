/*
 * Draws three dots to the right of the text that slide and fade in a loop while the view is
 * attached and visible. Construction builds one AnimatorSet that runs a shared translation
 * animator alongside staggered per-dot alpha animators. Update listeners write offset and alpha
 * into the Dot objects, and a self-reposting Runnable invalidates the view each frame so onDraw
 * paints them. onMeasure widens the text's width to make room for the dots and records the text
 * width and baseline used when drawing. The running flag, set by the attach, detach and visibility
 * callbacks, decides whether the set restarts when it ends.
 */
package com.meizu.flyme.find.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.PathInterpolator
import androidx.appcompat.widget.AppCompatTextView
import com.meizu.flyme.find.R

class LoadingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * 点与左边的点的平移距离
     */
    private val stepDimen = context.resources.getDimension(R.dimen.loading_dot_step)

    /**
     * 点的半径
     */
    private val dotRadiusDimen = context.resources.getDimension(R.dimen.loading_dot_radius)

    /**
     * 点组与文字之间的间距
     */
    private val dotsMarginDimen = context.resources.getDimension(R.dimen.loading_dots_margin)
    /**
     * Text size the dot dimensions are designed for: radius, margin and step all scale by textSize
     * divided by this, so text twice this size doubles them.
     */
    private val referenceTextSize = context.resources.getDimensionPixelSize(R.dimen.loading_reference_text_size)

    companion object {
        private val easeInInterpolator = PathInterpolator(0.33f, 0f, 0.83f, 0.9f)
        private val easeOutInterpolator = PathInterpolator(0.17f, 0.23f, 0f, 1f)
        private val easeInOutInterpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
    }

    /**
     * Higher indexes sit further left, because getDotX subtracts one translation step per index.
     */
    private val dots = ArrayList<Dot>()
    private val redrawRunnable = RedrawRunnable()

    private var textWidth: Float = 0f

    private var baselineY: Float = 0f

    /**
     * 标记动画是否播放(避免invisible或detach后动画还在播放)
     * onVisibilityChanged OnAttachedToWindow有回调
     */
    private var running: Boolean = true

    init {
        initAnimations()
    }

    private fun initAnimations() {
        repeat(3) {
            dots.add(Dot())
        }


        /**
         * 位置
         */
        val translationAnimator = createTranslationAnimator()

        /**
         * 透明度
         */
        val dotAlphaAnimator = createDotAlphaAnimator()

        //合并 位置和透明度
        animSet = AnimatorSet()
        animSet.playTogether(translationAnimator, dotAlphaAnimator)

        animSet.addListener(object : Animator.AnimatorListener {

            override fun onAnimationStart(animation: Animator) {
                postOnAnimation(redrawRunnable)
            }

            override fun onAnimationEnd(animation: Animator) {
                removeCallbacks(redrawRunnable)

                // Cancelling also ends the set, so callers clear running before cancel to keep
                // this from restarting it.
                if (running) {
                    animSet.start()
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }


        })
    }

    private fun createDotAlphaAnimator(): AnimatorSet {
        val dotUpAnims = ArrayList<AnimatorSet>()

        repeat(3) { dotIndex ->
            val inToOutAnim = AnimatorSet()

            val fadingInAnim = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 200
                interpolator = easeInOutInterpolator
                addUpdateListener(DotAlphaListener(dotIndex))
            }

            val stableAnim = ValueAnimator.ofFloat(1f, 1f).apply {
                duration = 450
                interpolator = easeInOutInterpolator
                addUpdateListener(DotAlphaListener(dotIndex))
            }

            val fadingOutAnim = ValueAnimator.ofFloat(1f, 0f).apply {
                duration = 200
                interpolator = easeInOutInterpolator
                addUpdateListener(DotAlphaListener(dotIndex))
            }

            inToOutAnim.playSequentially(fadingInAnim, stableAnim, fadingOutAnim)
            // Staggers the dots by 250 ms: dot 0 fades over 0–850 ms and dot 2 over 500–1350 ms,
            // which also sets the full cycle length, since the translation ends at 1300 ms.
            inToOutAnim.startDelay = 250L * dotIndex

            dotUpAnims.add(inToOutAnim)
        }

        val dotAlphaAnimator = AnimatorSet()
        dotAlphaAnimator.playTogether(dotUpAnims.toList())

        return dotAlphaAnimator
    }

    private fun createTranslationAnimator(): AnimatorSet {
        // The step is read from textSize at construction, so the animated range stays fixed
        // afterwards: 0 to one step in 400 ms, then on to two steps in 900 ms.
        val ease1 = ValueAnimator.ofFloat(0f, getTranslationStep()).apply {
            duration = 400
            interpolator = easeInInterpolator
            addUpdateListener(DotPositionListener())
        }

        val ease2 = ValueAnimator.ofFloat(getTranslationStep(), getTranslationStep() * 2).apply {
            duration = 900
            interpolator = easeOutInterpolator
            addUpdateListener(DotPositionListener())
        }

        val translationAnimator = AnimatorSet()
        translationAnimator.playSequentially(ease1, ease2)

        return translationAnimator
    }

    private lateinit var animSet: AnimatorSet

    private fun resolveMeasuredSize(desiredSize: Int, measureSpec: Int): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        val size = MeasureSpec.getSize(measureSpec)

        // For example, a desired 300 px against AT_MOST 250 gives 250, while UNSPECIFIED returns
        // the desired 300 unchanged.
        return when (mode) {
            MeasureSpec.AT_MOST ->
                desiredSize.coerceAtMost(size)

            MeasureSpec.EXACTLY ->
                size

            else ->
                desiredSize
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        running = true
        animSet.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        running = false
        animSet.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        dots.forEachIndexed { index, dot ->

            val dotX = getDotX(index, dot.offset)

            // TODO 在计算dotX时就返回或不添加到列表中
            if (dotX < 0) {
                // This return leaves onDraw itself, not just the lambda, and skips the later dots;
                // since x shrinks with index, those would lie further left anyway.
                return
            }

            canvas.drawCircle(
                textWidth + dotX,
                baselineY,
                getDotRadius(), dot.paint
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // super.onMeasure has just set measuredWidth for the text alone, and the dots' width is
        // added to it before resolving against the spec.
        val desiredWidth = (measuredWidth + getLoadingDotsWidth()).toInt()

        val measuredWidth = resolveMeasuredSize(desiredWidth, widthMeasureSpec)
        val measuredHeight = measuredHeight

        val totalWidth = measuredWidth
        setMeasuredDimension(totalWidth, measuredHeight)

        // Shifts the vertical centre by half of ascent plus descent; for example, height 100 with
        // ascent -30 and descent 8 gives 50 - (-11) = 61.
        baselineY =
            (measuredHeight / 2).toFloat() - (paint.descent() / 2f + paint.ascent() / 2f)

        textWidth = paint.measureText(text.toString())
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // As on detach, running is updated before cancel so the end callback sees false.
        running = visibility == VISIBLE
        if (visibility == VISIBLE) {
            animSet.start()
        } else {
            animSet.cancel()
        }
    }

    private inner class RedrawRunnable : Runnable {
        override fun run() {
            if (running) {
                // Reposts itself each frame only while running, and the end listener removes the
                // pending post.
                postOnAnimation(this)
            }

            invalidate()
        }
    }

    private inner class Dot {

        val paint = Paint().apply {
            isAntiAlias = true
            color = currentTextColor
            alpha = 0
        }

        /**
         * x轴方向偏移距离
         */
        var offset: Float = 0f

        var alpha: Float = 0f
            set(value) {
                // Scales the text colour's own alpha, so an opaque 255 at 0.5 gives 127 and the
                // dots follow the text colour's transparency.
                paint.alpha = ((currentTextColor shr 24 and 0xFF) * value).toInt()
                field = value
            }

    }

    private inner class DotPositionListener : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
            dots.forEach {
                // Every dot gets the same offset, and their spacing comes only from getDotX.
                it.offset = valueAnimator.animatedValue as Float
            }
        }
    }

    inner class DotAlphaListener(private val index: Int) :
        ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
            dots.getOrNull(index)?.let {
                it.alpha = valueAnimator.animatedValue as Float
            }
        }
    }

    /**
     * 圆点坐标
     */
    private fun getDotX(index: Int, offset: Float): Float {
        // At offset 0, dot 0 lies at 4r + margin and dot 2 lies two steps left of that, possibly
        // below zero; at the final offset of two steps, dot 2 reaches where dot 0 started.
        return offset - getTranslationStep() * index + getDotRadius() * 4 + getDotsMarginStart()
    }

    private fun getDotRadius(): Float {
        return dotRadiusDimen * textSize / referenceTextSize
    }

    /**
     * 最左边的点距TextView边界的距离
     */
    private fun getDotsMarginStart(): Float {
        return dotsMarginDimen * textSize / referenceTextSize
    }

    private fun getLoadingDotsWidth(): Float {
        // Three diameters plus the two steps between dots, used only to widen the measured size.
        return 2 * getDotRadius() * 3 + 2 * getTranslationStep()
    }

    private fun getTranslationStep(): Float {
        // A step is the scaled gap plus one dot diameter, which makes it the distance between
        // neighbouring dot centres.
        return (stepDimen * textSize / referenceTextSize) + getDotRadius() * 2
    }
}
