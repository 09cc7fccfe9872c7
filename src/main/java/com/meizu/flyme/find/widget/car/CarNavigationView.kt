/*
 * Draws a round direction indicator: a faint ring with a short green arc whose centre angle
 * follows progress, or, in the near state, only a filled translucent disc. setProgress and
 * setNearbyState change that state and request a redraw.
 */
package com.meizu.flyme.find.widget.car

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The direction ring of the parking guide: a track with an arrow mark at the car's direction
 * (progress 0..1 of a full clockwise turn from straight ahead), filled green in the near state.
 */
class CarNavigationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * setProgress keeps this within 0..1; both 0 and 1 put the mark at the top.
     */
    var progress = 0f
        private set
    var isNearby = false
        private set

    /**
     * Stroke widths are given in dp and scaled by this.
     */
    private val density = resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 6 * density
        color = Color.parseColor("#33FFFFFF")
    }
    private val markPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 6 * density
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#FF00C853")
    }
    private val nearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#5500C853")
    }
    /**
     * Reused by every onDraw so that drawing allocates nothing.
     */
    private val oval = RectF()

    fun setProgress(value: Float) {
        progress = value.coerceIn(0f, 1f)
        invalidate()
    }

    fun updateProgress(value: Float) = setProgress(value)

    fun setNearbyState(nearby: Boolean) {
        isNearby = nearby
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Insetting by the full stroke width keeps the half of the stroke that lies outside the
        // path within the view.
        val inset = trackPaint.strokeWidth
        oval.set(inset, inset, width - inset, height - inset)
        if (isNearby) {
            canvas.drawOval(oval, nearPaint)
            // The early return leaves out both the ring and the mark.
            return
        }
        // Example: progress 0.25 starts the arc at -15° and sweeps to 15°, so the mark is centred
        // on the right side.
        canvas.drawOval(oval, trackPaint)
        // -90 is straight up (ahead); the mark spans 30 degrees centred on the direction.
        canvas.drawArc(oval, -90f + progress * 360f - 15f, 30f, false, markPaint)
    }
}
