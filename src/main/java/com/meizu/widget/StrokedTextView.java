/*
 * Draws one line of text twice, first with an outline paint and then with a filled paint on top,
 * in a view sized to the text. Attributes from the StrokedTextView styleable set the text, size,
 * colours and outline width. updatePaints copies them into both paints, onMeasure stores the
 * outline paint's text box in textBounds, and onDraw reads textBounds to place the baseline, so
 * drawing depends on a measure pass having run.
 */
package com.meizu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.meizu.flyme.find.R;

public class StrokedTextView extends View {
    private CharSequence text;
    private float textSize;
    private int textColor;
    private int strokeColor;
    private float strokeWidth;
    private final TextPaint strokePaint = new TextPaint();
    private final TextPaint fillPaint = new TextPaint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    public StrokedTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.StrokedTextView);
        // Indices are positions in the StrokedTextView styleable array; null text becomes empty so
        // later toString calls always have a value.
        text = typedArray.getText(2);
        if (text == null) {
            text = "";
        }
        textSize = typedArray.getDimension(0, 10);
        textColor = typedArray.getColor(1, Color.BLACK);
        strokeColor = typedArray.getColor(3, Color.WHITE);
        strokeWidth = typedArray.getDimension(4, 5);
        typedArray.recycle();
        updatePaints();
    }

    private void updatePaints() {
        fillPaint.setColor(textColor);
        fillPaint.setTextSize(textSize);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The fill is also stroked at 1.5 px, which thickens the glyphs slightly under the
        // outline.
        fillPaint.setStrokeWidth(1.5f);
        fillPaint.setAntiAlias(true);

        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setTextSize(textSize);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    private void drawCentered(Canvas canvas, Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Offset from the centre of the font box to the baseline: with top -40 and bottom 10 it is
        // 50/2 - 10 = 15, and with a 60 px textBounds height the baseline lands at 30 + 15 = 45.
        float f = (fontMetrics.bottom - fontMetrics.top) / 2.0f - fontMetrics.bottom;
        // Integer division drops the half pixel for odd heights.
        float height = (float) (textBounds.height() / 2);
        canvas.drawText(text.toString(), 0.0f, height + f, paint);
    }

    public void measureText(String str, Paint paint, Rect rect) {
        paint.getTextBounds(str, 0, str.length(), rect);
        // Ascent is negative, so subtracting it adds the ascent height: for bounds of 100x30,
        // ascent -28 and descent 7, the height is 58 + 7 = 65 and the width is 106.
        int height = (int) (((float) rect.height()) - paint.ascent());
        rect.set(0, 0, rect.width() + 6, (int) (height + paint.descent()));
    }

    protected void onDraw(Canvas canvas) {
        drawCentered(canvas, strokePaint);
        drawCentered(canvas, fillPaint);
    }


    protected void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        measureText(text.toString(), strokePaint, textBounds);
        // The measured size is replaced by the text box, so the measure specs passed in don't
        // limit it.
        setMeasuredDimension(textBounds.width(), textBounds.height());
    }

    public void setText(String newText) {
        text = newText;
        updatePaints();
        // requestLayout makes textBounds be recomputed before the next draw uses it.
        requestLayout();
    }

    public void setTextSize(float newTextSize) {
        textSize = newTextSize;
        updatePaints();
        requestLayout();
    }
}
