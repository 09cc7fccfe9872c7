/*
 * Base image view for the photo pager: it passes touch input to a GestureController and turns the
 * gesture state plus the bound item's rotation into drawing matrices and display rectangles.
 * bindItem stores the item, the thumbnail geometry and the image size, and resets rotation from
 * the item's orientation; onRotate adds further turns and writes them back to the item. The
 * controller is built with this view as its listener, and the ViewListener methods implemented
 * here forward matrix, tap and close events to optional listeners and invalidate. Matrices and
 * rectangles come from GestureController.RectFPool; temporaries are recycled within each method,
 * and returned ones are left to the caller.
 */
package com.meizu.flyme.find.ui.thumbnails.photopager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.meizu.flyme.find.ui.thumbnails.bean.MediaItem;

import photoviewer.SingleTapListener;

import listener.ViewListener;

import util.ImageUtils;

abstract public class PhotoBaseView extends AppCompatImageView implements ViewListener, GestureController.RotationListener {

    public interface MatrixChangeListener{
        void onMatrixChange();
    }

    public interface RotationChangeListener{
        void onRotationChange();
    }

    protected GestureController gestureListener;

    /**
     * resetRotation and onRotate set this together with rotation, but setRotation changes only
     * rotation.
     */
    protected float rotationAngle = 0f;
    //一个标志，如果不允许放大缩小，就将这个变为false.
    protected boolean allowScale = true;

    protected MediaItem mediaItem;              // 绘制的对象
    protected int thumbWidth;                   // 缩略图的宽度
    protected int thumbHeight;                  // 缩略图的高度
    /**
     * Stays -1 until bindItem copies the item's size; computeRegionMatrix uses these values, not
     * the drawable's size.
     */
    protected int imageWidth = -1;              // 预览的bitmap宽度，默认不合法
    protected int imageHeight = -1;             // 预览的bitmap高度，默认不合法
    /**
     * Degrees, applied around the view's center by computeRegionMatrix and by some branches of
     * getBaseMatrix.
     */
    protected int rotation;                     // 要旋转到的角度

    // 缩略图的位置
    protected int thumbLeft;
    protected int thumbTop;

    // 是否以原图大小显示
    protected boolean viewWithOriginalSize;

    /**
     * 为true时，本View不处理触摸事件。
     */
    private boolean interceptTouchEvent = false;
    private boolean isPopLiteWindow = false;

    protected Drawable placeholder;         // 占位图

    public PhotoBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureListener();
    }

    public PhotoBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestureListener();
    }

    /**
     * Called from both constructors, so gestureListener exists before any touch, setter or matrix
     * query uses it.
     */
    private void initGestureListener(){
        gestureListener = new GestureController(getContext(), this);
        gestureListener.setRotationListener(this);
    }

    public void setInterceptTouchEvent(boolean intercept) {
        interceptTouchEvent = intercept;
    }

    public void setIsPopLiteWindow(boolean isPopLiteWindow){
        this.isPopLiteWindow = isPopLiteWindow;
    }

    /*将touch事件交与GestureController处理*/
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false declines the whole gesture, so the event goes back up to the parent
        // views.
        if(isInterceptTouchEvent()){
            return false;
        }

        return gestureListener.onTouchEvent(event);
    }

    public void setMatrixChangeListener(MatrixChangeListener matrixChangeListener) {
        this.matrixChangeListener = matrixChangeListener;
    }

    public void setRotationChangeListener(RotationChangeListener rotationChangeListener) {
        this.rotationChangeListener = rotationChangeListener;
    }

    private MatrixChangeListener matrixChangeListener = null;
    protected RotationChangeListener rotationChangeListener;

    public void setLongPressListener(GestureController.LongPressListener longPressListener) {
        gestureListener.setLongPressListener(longPressListener);
    }

    /**
     * 判断是否已经准备完
     * @return true/false
     */
    @Override
    public boolean isReady() {
        // Ready only once a drawable with positive intrinsic size is set and the view has a
        // nonzero laid-out size; until then the matrix methods return a reset matrix.
        return this.getDrawable() != null
                && this.getDrawable().getIntrinsicWidth() > 0
                && this.getDrawable().getIntrinsicHeight() > 0
                && this.getWidth() > 0
                && this.getHeight() > 0;
    }

    @Override
    public boolean isViewWithOriginalSize() {
        return viewWithOriginalSize;
    }

    public void setViewWithOriginalSize(boolean withOriginalSize) {
        this.viewWithOriginalSize = withOriginalSize;
    }

    @Override
    public void applyScaleType(final int scaleType) {
        ImageUtils.applyScaleType(this, scaleType);
    }

    public void setAllowRotate(boolean allow){
        if(gestureListener != null) {
            gestureListener.setAllowRotate(allow);
        }
    }

    /**
     * Passes the value straight to the controller and leaves the allowScale field unchanged;
     * bindItem re-sends that field's value.
     */
    public void setAllowScale(boolean allow){
        if(gestureListener != null) {
            gestureListener.setAllowScale(allow);
        }
    }

    public void resetRotation() {
        // Requires mediaItem to be set, which is why bindItem assigns the item before calling
        // this.
        rotationAngle=rotation=mediaItem.getOrientation();
    }

    @Override
    public void onRotate(final int angle) {
        // Adds the turn and wraps it with modulo 360, so a 90 degree turn at rotation 270 gives 0.
        // The result is saved to the item, so a later resetRotation keeps it.
        rotationAngle = rotation = (angle + rotation) % 360;  //360 to 0
        mediaItem.setOrientation(rotation);
        if (rotationChangeListener != null){
            rotationChangeListener.onRotationChange();
        }
        invalidate();
    }

    /**
     * 设置是否绘制遮罩层，状态改变时重新绘制
     * @param drawMask boolean 是否绘制
     */
    private boolean drawMask;
    /**
     * Redraws only when the flag actually changes.
     */
    public void setDrawMask(boolean drawMask) {
        if(drawMask != this.drawMask) {
            this.drawMask = drawMask;
            invalidate();
        }
    }

    public boolean isDrawMask() {
        return drawMask;
    }

    public void setSingleTapListener(SingleTapListener singleTapListener) {
        this.singleTapListener = singleTapListener;
    }

    public void setOverScrollType(int overScrollType) {
        if(gestureListener != null) gestureListener.setOverScrollType(overScrollType);
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public GestureController getGestureListener() {
        return gestureListener;
    }

    public boolean canScrollLeft(){
        return gestureListener.canScrollLeft();
    }

    public boolean canScrollRight(){
        return gestureListener.canScrollRight();
    }

    public boolean isInterceptTouchEvent(){
        return interceptTouchEvent;
    }

    @Override
    public int getViewWidth() {
        return getWidth();
    }

    @Override
    public int getViewHeight() {
        return getHeight();
    }

    @Override
    public void onTranslate(float x, float y) {

    }

    @Override
    public void onMatrixChanged() {
        // Listeners hear of the change before the redraw is requested.
        if (this.matrixChangeListener != null) {
            matrixChangeListener.onMatrixChange();
        }
        this.invalidate();
    }

    @Override
    public void onGestureEnd() {

    }

    @Override
    public void onGestureStart() {

    }

    @Override
    public void onAnimationFinished() {

    }

    /**
     * 获取当前手势对应的绘制矩阵
     * @return 绘制矩阵
     */
    public Matrix getDrawCanvasMatrix() {
        // The controller fills the pooled matrix, which is returned without recycling, so it stays
        // with the caller.
        Matrix b = GestureController.RectFPool.obtainMatrix();
        gestureListener.getDrawMatrix(b);
        return b;
    }

    /**
     *
     * @return 图片当前的显示区域，加上父View的top偏移。
     */
    @Override
    public RectF getImageDisplayRectF() {
        RectF result = GestureController.RectFPool.obtainRectF();

        Matrix b = GestureController.RectFPool.obtainMatrix();
        gestureListener.getDrawMatrix(b);
        RectF src = getImageRectF();
        b.mapRect(result, src);
        // Shifts the rectangle down by the parent's top; a rectangle at y 100 inside a parent
        // whose top is 80 comes out at y 180.
        result.offset(0f, ((ViewGroup)getParent()).getTop());

        GestureController.RectFPool.recycleMatrix(b);
        GestureController.RectFPool.recycleRectF(src);
        return result;
    }

    /**
     * Uses the same mapping as getImageDisplayRectF, but with the controller's final draw matrix
     * and without the parent offset.
     */
    public RectF getImageFinalDisplayRectF() {
        RectF result = GestureController.RectFPool.obtainRectF();

        Matrix b = GestureController.RectFPool.obtainMatrix();
        gestureListener.getFinalDrawMatrix(b);
        RectF src = getImageRectF();
        b.mapRect(result, src);

        GestureController.RectFPool.recycleMatrix(b);
        GestureController.RectFPool.recycleRectF(src);
        return result;
    }

    @Override
    public RectF getImageRectF() {
        RectF result = GestureController.RectFPool.obtainRectF();
        final Drawable drawable = getDrawable();

        if(drawable != null) {
            result.set(0f, 0f, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }else{
            Log.w("PhotoBaseView", "getImageRectF: bitmap and drawable are not valid.");
            // With no drawable, the view bounds stand in, so callers still receive a filled
            // rectangle.
            result.set(0f, 0f, this.getWidth(), this.getHeight());
        }

        return result;
    }

    /**
     * 获取预览图区域对应的矩阵，包含当前手势的变换。
     * @return Matrix 区域矩阵
     */
    public Matrix getRegionBitmapMatrix() {
        // Builds the base region matrix first and then appends the gesture matrix, so pan and zoom
        // apply on top of the fitted, rotated image.
        Matrix a = computeRegionMatrix(GestureController.RectFPool.obtainMatrix());
        a.postConcat(gestureListener.getGestureMatrix());
        return a;
    }

    /**
     * 按预览图尺寸计算居中并旋转后的基础矩阵
     * @param reuse 要重用Matrix对象。
     * @return matrix
     */
    public Matrix computeRegionMatrix(Matrix reuse) {
        final Matrix result;
        if (reuse == null) {
            result = new Matrix();
        } else {
            result = reuse;
            result.reset();
        }

        if (!this.isReady()) {
            return result;
        }
        RectF src = GestureController.RectFPool.createRectF(0, 0, imageWidth, imageHeight);
        RectF dst=GestureController.RectFPool.createRectF(0,0,getWidth(),getHeight());
        // Worked case: in a 1000x2000 view, a 4000x3000 image is scaled by 0.25 to 1000x750 and
        // centered.
        result.setRectToRect(src,dst, Matrix.ScaleToFit.CENTER);              //放到居中的位置
        Matrix rotationMatrix = GestureController.RectFPool.obtainMatrix();
        // At rotation 90 that box becomes 750x1000 about (500,1000); mapping src yields those
        // bounds, and the second fit scales them by 1.333 to fill the 1000 px width.
        result.postRotate(rotation,getWidth()/2,getHeight()/2);               //旋转后，求结果并放入src
        result.mapRect(src);
        rotationMatrix.setRectToRect(src,dst, Matrix.ScaleToFit.CENTER);
        result.postConcat(rotationMatrix);
        GestureController.RectFPool.recycleMatrix(rotationMatrix);
        GestureController.RectFPool.recycleRectF(dst);
        GestureController.RectFPool.recycleRectF(src);
        return result;
    }

    // 单击等事件的监听
    private SingleTapListener singleTapListener;

    /**
     * The item must be assigned before resetRotation, which reads its orientation; the image size
     * is then copied for computeRegionMatrix.
     */
    public void bindItem(final MediaItem item, final int thumbnailLeft, final int thumbnailTop, final int thumbnailWidth, final int thumbnailHeight, final boolean toResetPre) {
        // 数据初始化
        this.thumbWidth = thumbnailWidth;
        this.thumbHeight = thumbnailHeight;
        this.mediaItem = item;              // 绑定数据
        resetRotation();                    // 复位旋转度
        this.thumbLeft = thumbnailLeft;     // 保存缩略图的位置
        this.thumbTop = thumbnailTop;


        // 预览图的预处理
        this.imageWidth = item.getWidth();
        this.imageHeight = item.getHeight();
        // Re-sends the current allowScale field to the controller for each newly bound item.
        setAllowScale(allowScale);
    }

    @Override
    public void onRestore() {
        // Forwarded only when a single-tap listener is set, as are onClose and
        // onSingleTapConfirmed below.
        if (singleTapListener != null) {
            singleTapListener.onRestore();
        }
    }

    @Override
    public void onClose() {
        if (singleTapListener != null) {
            singleTapListener.onClose();
        }
    }

    @Override
    public void onSingleTapConfirmed(MotionEvent e) {
        if (singleTapListener != null) {
            singleTapListener.onSingleTap();
        }
    }

    @Override
    public Matrix getBaseMatrix(Matrix matrix) {
        final Matrix m;
        if (matrix == null) {
            m = new Matrix();
        } else {
            m=matrix;
            m.reset();
        }

        if (!this.isReady()) {
            return m;
        }

        // Assumes the drawable is a BitmapDrawable, because the bitmap's own size is used when
        // ImageUtils.isRotated reports true.
        Bitmap bitmap=((BitmapDrawable)getDrawable()).getBitmap();
        if(this.viewWithOriginalSize){
            int left=0,top=0;
            if(ImageUtils.isRotated(bitmap)){
                // Centers the image at 1:1 scale; a 600x400 drawable in a 1080x1920 view gets left
                // 240 and top 760.
                left=(getWidth()-bitmap.getWidth())/2;
                top=(getHeight()-bitmap.getHeight())/2;
            }else{
                left=(getWidth()-getDrawable().getIntrinsicWidth())/2;
                top=(getHeight()-getDrawable().getIntrinsicHeight())/2;
            }
            m.postTranslate(left,top);
            // In original-size mode the rotation is always applied around the view center after
            // centering.
            m.postRotate(rotation,getWidth()/2,getHeight()/2);
        }else{
            // In fit mode the image is center-fitted to the view, from the bitmap's size when
            // ImageUtils.isRotated is true and otherwise from the drawable's intrinsic size.
            boolean rotate90=ImageUtils.isRotated(bitmap);
            RectF src=null, dst=null;
            if(rotate90){
                src=GestureController.RectFPool.createRectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            }else{
                src= GestureController.RectFPool.createRectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
            }
            dst=GestureController.RectFPool.createRectF(0,0,getWidth(),getHeight());
            m.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);

            // The rotation and the second fit of the rotated bounds happen only in this branch, so
            // in fit mode a non-rotated bitmap gets no rotation here.
            if(rotate90){
                Matrix n = GestureController.RectFPool.obtainMatrix();
                m.postRotate(rotation,getWidth()/2,getHeight()/2);
                m.mapRect(src);
                n.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
                m.postConcat(n);
                GestureController.RectFPool.recycleMatrix(n);
            }
            GestureController.RectFPool.recycleRectF(dst);
            GestureController.RectFPool.recycleRectF(src);
        }

        return m;
    }

    /**
     * Only stores the angle used by the matrix methods; it does not change rotationAngle or the
     * item, and does not redraw.
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
