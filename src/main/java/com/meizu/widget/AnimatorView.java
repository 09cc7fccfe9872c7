/*
 * Animates a preview image between its thumbnail's on-screen rectangle and a full-size centred
 * layout, in either direction. startAnimation checks its inputs and reads the thumbnail rectangle
 * from the shared PreviewViewModel. computeAnimParams then works out the offset and scale and
 * installs a padded background whose padding animates in step. startTransition runs the move and
 * scale together with a fade of a separate background view. setBackgroundView must be called
 * before startAnimation, because startTransition animates that view unconditionally.
 */
package com.meizu.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import androidx.core.util.Consumer;
import androidx.lifecycle.ViewModelStoreOwner;

import com.meizu.flyme.find.ui.thumbnails.bean.MediaItem;

import drawable.PaddingDrawable;
import interpolator.CubicBezierInterpolator;
import preview.PreviewViewModel;
import util.ImageUtils;

public class AnimatorView extends View {

    private static final String TAG = AnimatorView.class.getSimpleName();
    protected boolean showing = false;
    private boolean animating = false;
    private View backgroundView;

    public AnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns {translationX, translationY, scale} describing the thumbnail pose relative to the
     * centred full-size view. For example, a thumbnail of 200x200 centred at (300,400) on a
     * 1080x1920 screen gives -240 and -560. With a 1600x1000 image, the scale is 200/1000 = 0.2.
     */
    private float[] computeAnimParams(boolean showing, int screenW, int screenH, Drawable imageDrawable, Rect thumb, Size imageSize) {

        int imageW = imageSize.getWidth();
        int imageH = imageSize.getHeight();
        // Images wider than the thumbnail match it by height, others by width. For example,
        // 1600x1000 gives 1.6, which is above 1.0 for a square thumbnail.
        boolean imageWiderThanThumb = (imageW * 1.0 / imageH) > (thumb.width() * 1.0 / thumb.height());

        // Must run before relayout and the transform, so the padding animation starts on the same
        // frame delay as the move.
        Drawable background = wrapBackground(imageDrawable, imageSize, thumb, showing, imageWiderThanThumb);
        setBackground(background);

        Log.i(TAG, "getAnimParam: screenW:" + screenW + " screenH:" + screenH +
                " thumb:" + thumb + " imageSize:" + imageSize);
        // Only the showing direction resizes the view to the image size, and hiding keeps the
        // current layout.
        if (showing) {
            relayout(imageW, imageH);
        }

        float scale;
        // The scale matches the thumbnail along the axis where the image is relatively shorter.
        // The other axis overflows and is trimmed by the background padding.
        if (imageWiderThanThumb) {
            scale = thumb.height() / (float) imageH;
        } else {
            scale = thumb.width() / (float) imageW;
        }

        float centerX = thumb.centerX() - screenW / 2f;
        float centerY = thumb.centerY() - screenH / 2f;

        return new float[]{centerX, centerY, scale};
    }

    /**
     * Returns null when the display rectangle is empty, which makes startAnimation give up.
     */
    private Size computeImageSize(MediaItem image, int screenW, int screenH) {
        Rect targetRect = ImageUtils.getDisplayRect(image, screenW, screenH, image.getOrientation());
        if (targetRect.isEmpty()) {
            return null;
        }

        return new Size(targetRect.width(), targetRect.height());
    }

    private void applyAnimatedValue(ValueAnimator animation) {
        if (getBackground() instanceof PaddingDrawable) {
            ((PaddingDrawable) getBackground()).setProgress((Float) animation.getAnimatedValue());
        }
    }

    private void startTransition(boolean showing, float centerX, float centerY, float scale, Consumer<Boolean> callback) {
        final ViewPropertyAnimator viewPropertyAnimator = animate();

        // The animator is cancelled after the delay is set, so any running transform stops before
        // the new start values are applied.
        viewPropertyAnimator.setStartDelay(16);
        viewPropertyAnimator.cancel();

        float tValue;
        float offsetX;
        float offsetY;
        // Showing starts at the thumbnail pose and animates to identity. Hiding swaps the two,
        // starting at identity and ending at the thumbnail offset and scale.
        if (showing) {
            offsetX = 0f;
            offsetY = 0f;
            tValue = 1f;
        } else {
            offsetX = centerX;
            offsetY = centerY;
            tValue = scale;
            scale = 1;
            centerX = 0f;
            centerY = 0f;
        }

        setTranslationX(centerX);
        setTranslationY(centerY);
        viewPropertyAnimator.translationX(offsetX);
        viewPropertyAnimator.translationY(offsetY);
        setScaleX(scale);
        setScaleY(scale);
        viewPropertyAnimator.scaleX(tValue);
        viewPropertyAnimator.scaleY(tValue);
        viewPropertyAnimator.setInterpolator(new CubicBezierInterpolator(0.12f, 0.487f, 0.0f, 1f));
        viewPropertyAnimator.setDuration(270);
        viewPropertyAnimator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;

                // The context is assumed to be an Activity. The thumbnail is hidden only while
                // that activity is still alive.
                Activity activity = (Activity) getContext();
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                PreviewViewModel animHelper = PreviewViewModel.get((ViewModelStoreOwner) getContext());
                animHelper.getThumbVisibility().setValue(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;

                callback.accept(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // This is set before start so isAnimating is already true during the 16 ms start delay.
        animating = true;
        // background
        ViewPropertyAnimator backgroundViewAnimator = backgroundView.animate();
        // The background fades in when showing and out when hiding. At 180 ms it finishes before
        // the 270 ms transform.
        backgroundView.setAlpha(showing ? 0f : 1f);
        backgroundViewAnimator.alpha(showing ? 1f : 0);
        backgroundViewAnimator.setInterpolator(new CubicBezierInterpolator(0.33f, 0.f, 0.67f, 1.f));
        backgroundViewAnimator.setDuration(180);
        backgroundViewAnimator.setStartDelay(16);
        backgroundViewAnimator.start();

        viewPropertyAnimator.start();
    }

    /**
     * Reuses an existing PaddingDrawable unchanged. Otherwise it wraps the image with padding on
     * the overflowing axis, as a fraction of that dimension per side. For a 1600x1000 image and a
     * 200x200 thumbnail, the scale is 5 and the padding is (1600-1000)/2/1600 = 0.1875 left and
     * right.
     */
    protected Drawable wrapBackground(Drawable imageDrawable, Size imageSize, Rect thumb, boolean showing, boolean imageWiderThanThumb) {
        PaddingDrawable hPaddingDrawable;
        if (imageDrawable instanceof PaddingDrawable) {
            hPaddingDrawable = (PaddingDrawable) imageDrawable;
        } else {
            if (imageWiderThanThumb) {
                float scale = imageSize.getHeight() / (float) thumb.height();

                float paddingVH = ((imageSize.getWidth() - thumb.width() * scale) / 2f) / imageSize.getWidth();

                hPaddingDrawable = new PaddingDrawable(imageDrawable, paddingVH, 0, paddingVH, 0);
            } else {
                float scale = imageSize.getWidth() / (float) thumb.width();

                float paddingVH = ((imageSize.getHeight() - thumb.height() * scale) / 2f) / imageSize.getHeight();

                hPaddingDrawable = new PaddingDrawable(imageDrawable, 0, paddingVH, 0, paddingVH);
            }
            // A new drawable used for hiding starts at progress 0, matching the first value of the
            // animator below.
            if (!showing) {
                hPaddingDrawable.setProgress(0);
            }
        }

        // Progress runs 1 to 0 when showing and 0 to 1 when hiding. The interpolator, duration and
        // delay match startTransition, so padding and transform stay in step.
        ValueAnimator paddingAnim = ValueAnimator.ofFloat(showing ? 1 : 0, showing ? 0 : 1);
        paddingAnim.setInterpolator(new CubicBezierInterpolator(0.12f, 0.487f, 0.0f, 1f));
        paddingAnim.setDuration(270);
        paddingAnim.setStartDelay(16);
        paddingAnim.addUpdateListener(animation -> applyAnimatedValue(animation));
        paddingAnim.start();

        return hPaddingDrawable;
    }

    /**
     * Returns false without animating when the drawable, item or view model is null, the thumbnail
     * rectangle is empty, or no image size can be computed. It returns true once the transition
     * has started.
     */
    public boolean startAnimation(boolean showing, MediaItem imageItem, int screenW, int screenH, Drawable imageDrawable, Consumer<Boolean> callback) {
        animate().cancel();

        PreviewViewModel animHelper = PreviewViewModel.get((ViewModelStoreOwner) getContext());
        if (imageDrawable == null || imageItem == null || animHelper == null) {
            return false;
        }

        this.showing = showing;

        Rect thumb = animHelper.getThumbRect(animHelper.getCurrentPosition().getValue());
        if (thumb.isEmpty()) {
            return false;
        }

        Size imageSize = computeImageSize(imageItem, screenW, screenH);
        Log.i(TAG, "startAnim." + "thumb:" + thumb + " view:" + imageSize);
        if (imageSize == null) {
            return false;
        }

        float[] animParam = computeAnimParams(showing, screenW, screenH, imageDrawable, thumb, imageSize);

        startTransition(showing, animParam[0], animParam[1], animParam[2], callback);

        return true;

    }

    /**
     * Sizes the view to the image and centres it, which assumes a FrameLayout parent.
     */
    public void relayout(int imageW, int imageH) {
        FrameLayout.LayoutParams cardLp = new FrameLayout.LayoutParams(imageW, imageH);
        cardLp.gravity = Gravity.CENTER;
        setLayoutParams(cardLp);

        Log.i(TAG, "relayout:" + cardLp.width + " " + cardLp.height);
    }

    public boolean isAnimating() {
        return animating;
    }

    public View getBackgroundView() {
        return backgroundView;
    }

    public void setBackgroundView(View backgroundView) {
        this.backgroundView = backgroundView;
    }
}
