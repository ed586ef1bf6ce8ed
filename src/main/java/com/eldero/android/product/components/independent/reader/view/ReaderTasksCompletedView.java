/*
 * Draws a progress ring in a square that fits the smaller side of the view, centred in it, with
 * the percentage in the middle. setProgress clamps the value and triggers a redraw.
 */
package com.eldero.android.product.components.independent.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形下载进度：灰色圆环上按进度（0-100）画出蓝色圆弧，中间显示百分比
 */
public class ReaderTasksCompletedView extends View {

    private int progress = 0;
    private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public ReaderTasksCompletedView(Context context) {
        this(context, null);
    }

    public ReaderTasksCompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        // Values outside the range are clamped, so 120 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        // Example: a 200 px square gives a 20 px stroke. The oval is then inset by one stroke on
        // each side, leaving a 160 px circle.
        float stroke = size / 10;
        ringPaint.setStrokeWidth(stroke);
        oval.set((getWidth() - size) / 2 + stroke, (getHeight() - size) / 2 + stroke,
                (getWidth() + size) / 2 - stroke, (getHeight() + size) / 2 - stroke);
        // The semi-transparent dark track is drawn first, so the blue arc is painted over it.
        ringPaint.setColor(Color.argb(0x88, 0x00, 0x00, 0x00));
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        // Starts at -90 degrees, which is the top, and sweeps clockwise; a progress of 25 gives a
        // 90-degree quarter ring.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, ringPaint);
        textPaint.setTextSize(size / 4);
        // Moving the baseline down by size / 12 brings the text roughly to the vertical centre.
        canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f + size / 12, textPaint);
    }
}
