// Small working replacement for AnimatedCircleLoadingView, which no registry here serves: once
// started, a ring whose arc grows with the percent, and the percent in its middle.
package com.github.jlmd.animatedcircleloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a ring in fixed grey, green and white, ignoring layout colour attributes, unlike the
 * library's view, which takes its main, secondary and text colours from them.
 */
public class AnimatedCircleLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean started;
    private int percent;

    public AnimatedCircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startDeterminate() {
        started = true;
        percent = 0;
        invalidate();
    }

    public void setPercent(int percent) {
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!started) {
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 15;
        oval.set(stroke, stroke, size - stroke, size - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.GRAY);
        canvas.drawOval(oval, paint);
        paint.setColor(0xff4caf50);
        canvas.drawArc(oval, -90, 3.6f * percent, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 5);
        canvas.drawText(percent + "%", size / 2, size / 2 + paint.getTextSize() / 3, paint);
    }
}
