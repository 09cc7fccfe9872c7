/*
 * Changes a title and subtitle pair by cross-fading between two TextPage children stacked in the
 * same frame. In switchText, the new text is written into the hidden page when the animation
 * starts. Over 200 ms the shown page fades out and the hidden page fades in, and when the fade
 * ends the two pages swap roles. setTitle skips the animation and rewrites the shown page
 * directly, and the XML attributes style only the page shown first.
 */
package com.meizu.flyme.find.widget.car

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import model.SwitchTextItem
import kotlin.jvm.JvmOverloads
import com.meizu.flyme.find.R

/**
 * 双标题切换视图，切换动画约 200ms。
 */
class AnimTextSwitchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /**
     * Inflates view_text_container into itself and wraps its content inside the parent frame. The
     * two text views are looked up lazily, after inflation has run.
     */
    class TextPage(context: Context) : LinearLayout(context) {

        val title: TextView by lazy { findViewById(R.id.tv_title) }

        val subTitle: TextView by lazy { findViewById(R.id.tv_sub_title) }

        init {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
            )
            inflate(context, R.layout.view_text_container, this)
            background = null
        }
    }

    private val pageOne = TextPage(context)
    private val pageTwo = TextPage(context)

    /**
     * After each completed fade the shown page is at alpha 1 and the hidden page is at alpha 0,
     * and the fields then swap.
     */
    private var shownPage: TextPage = pageOne
    private var hiddenPage: TextPage = pageTwo

    init {
        // pageTwo is added last, so it draws on top, and it starts fully transparent.
        pageTwo.alpha = 0f
        addView(pageOne)
        addView(pageTwo)

        context.obtainStyledAttributes(attrs, R.styleable.AnimTextSwitchView).use { ta ->
            val title = ta.getString(R.styleable.AnimTextSwitchView_title)
            val titleColor = ta.getColor(R.styleable.AnimTextSwitchView_titleColor, 0)
            val titleSize = ta.getDimensionPixelSize(R.styleable.AnimTextSwitchView_titleSize, 0)

            val subTitle = ta.getString(R.styleable.AnimTextSwitchView_subTitle)
            val subTitleColor = ta.getColor(R.styleable.AnimTextSwitchView_subTitleColor, 0)
            val subTitleSize = ta.getDimensionPixelSize(R.styleable.AnimTextSwitchView_subTitleSize, 0)

            // A color or size of 0 counts as unset, so an explicit 0 in XML leaves the layout's
            // default in place.
            if (title != null) pageOne.title.text = title
            if (titleColor != 0) pageOne.title.setTextColor(titleColor)
            if (titleSize != 0) pageOne.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize.toFloat())

            if (subTitle != null) pageOne.subTitle.text = subTitle
            if (subTitleColor != 0) pageOne.subTitle.setTextColor(subTitleColor)
            if (subTitleSize != 0) pageOne.subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleSize.toFloat())

        }
    }

    /**
     * Each call builds a new animator that runs 0 to 1 with an ease-in-out curve.
     */
    private fun createFadeAnimator(): ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 200
        interpolator = PathInterpolator(.33f, 0f, .67f, 1f)
    }

    /**
     * The two alphas always add up to 1. For example, p = 0.25 gives the shown page 0.75 and the
     * hidden page 0.25.
     */
    private fun updateFade(animator: ValueAnimator) {
        val p = animator.animatedValue as Float
        shownPage.alpha = 1 - p
        hiddenPage.alpha = p
    }

    fun switchText(text: SwitchTextItem) {
        val animator = createFadeAnimator().apply {
            addUpdateListener { updateFade(it) }
            // The text is loaded before the hidden page becomes visible, so the fade-in never
            // shows the old content.
            addListener(object : AnimatorListenerAdapter() { override fun onAnimationStart(a: Animator) {
                hiddenPage.title.text = text.title
                hiddenPage.subTitle.text = text.subTitle
            } })
            addListener(object : AnimatorListenerAdapter() { override fun onAnimationEnd(a: Animator) {
                // 交换显示页与隐藏页
                val temp = shownPage
                // After the swap, the next switch fades in the opposite direction.
                shownPage = hiddenPage
                hiddenPage = temp
            } })
        }
        animator.start()
    }

    /**
     * 无动画直接更新
     */
    fun setTitle(text: SwitchTextItem) {
        // Only the visible page changes. The hidden page keeps its old text until the next
        // switchText overwrites it.
        shownPage.title.text = text.title
        shownPage.subTitle.text = text.subTitle
    }
}
