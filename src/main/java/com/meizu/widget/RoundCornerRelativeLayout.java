/*
 * Relative layout whose children are drawn clipped to a rounded rectangle, with one radius for
 * both top corners and another for both bottom corners.
 */
package com.meizu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.meizu.flyme.find.R;

public class RoundCornerRelativeLayout extends RelativeLayout{
	private Path roundPath = new Path();
	private RectF bounds = new RectF();

	private float bottomRadius;
	private float topRadius;

	public RoundCornerRelativeLayout(Context context) {
		this(context, null);
	}

	public RoundCornerRelativeLayout(Context context, AttributeSet attrs) { 
		this(context, attrs, 0);
	}

	public RoundCornerRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerRelativeLayout);

		bottomRadius = a.getDimension(1, 0);
		// Without attributes the top radius defaults to 80 pixels and the bottom to 0, which gives
		// square bottom corners.
		topRadius = a.getDimension(0, 80);

		a.recycle();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) { 
		super.onSizeChanged(w, h, oldw, oldh);

		// The path is rebuilt on each size change so the clip always matches the current bounds.
		roundPath.reset();
		bounds.set(0, 0, w, h);
		
		// addRoundRect reads x/y radius pairs clockwise from top-left, so the first four values
		// round the top corners and the last four the bottom ones.
		float[] radii = new float[] {topRadius, topRadius, topRadius, topRadius,
		        bottomRadius, bottomRadius, bottomRadius, bottomRadius};
		
		roundPath.addRoundRect(bounds, radii, Path.Direction.CW);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Clipping inside dispatchDraw affects child drawing only; the save/restore pair keeps the
		// clip from reaching the parent's later drawing.
		canvas.save();
		canvas.clipPath(roundPath);

		super.dispatchDraw(canvas);

		canvas.restore();
	}


}
