/*
 * Draws a vertical battery as a custom view: a filled cap bar at the top, a stroked body outline
 * below it, and a fill rising from the bottom in proportion to a level. The level is the clamped
 * value from setValue, or the animated 0 to 100 value while an animator exists. Every setter calls
 * invalidate, so the next onDraw shows the change. startAnim replaces any running animator with a
 * linear one that repeats without end; stopAnim cancels it and drops it, which returns the drawing
 * to the stored value.
 */
package com.belvevo.fastcharger.batterysaver.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A battery drawn as an outline in the view colour with its cell filled to the value in percent in
 * the cell colour. startAnim fills the cell again and again until stopAnim.
 */
public class LVBattery extends View {

    public enum BatteryOrientation {
        VERTICAL
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private BatteryOrientation orientation = BatteryOrientation.VERTICAL;
    private int viewColor = Color.WHITE;
    private int cellColor = Color.GREEN;
    private boolean showNum;
    private int value;
    private float animValue;
    private ValueAnimator animator;

    public LVBattery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Only the vertical form exists: the cap on top, the cell filling from the bottom. */
    public void setBatteryOrientation(BatteryOrientation orientation) {
        this.orientation = orientation;
        invalidate();
    }

    public void setShowNum(boolean showNum) {
        this.showNum = showNum;
        invalidate();
    }

    public void setViewColor(int color) {
        viewColor = color;
        invalidate();
    }

    public void setCellColor(int color) {
        cellColor = color;
        invalidate();
    }

    public void setValue(int value) {
        // Clamps into 0 to 100, so 130 draws as full and -5 as empty.
        this.value = Math.max(0, Math.min(100, value));
        invalidate();
    }

    /** Fills the cell from empty to full once every time milliseconds until stopAnim. */
    public void startAnim(int time) {
        // Cancels any earlier animator first, so only one animator drives animValue.
        stopAnim();
        animator = ValueAnimator.ofFloat(0f, 100f);
        animator.setDuration(time);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animValue = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopAnim() {
        if (animator != null) {
            animator.cancel();
            // Nulling the field is what makes onDraw go back to using value.
            animator = null;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twentieth of the width, at least 2 px, and the cap a twelfth of the
        // height: 100 by 240 px gives a 5 px stroke and a 20 px cap spanning 30 to 100 by 70
        // percent of the width.
        float stroke = Math.max(2f, getWidth() / 20f);
        float cap = getHeight() / 12f;
        paint.setColor(viewColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(getWidth() * 0.3f, 0, getWidth() * 0.7f, cap, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // Inset by half the stroke so the outline stays inside the view, and started below the
        // cap; with 100 by 240 px the body runs from 22.5 to 237.5, 215 px tall.
        rect.set(stroke / 2, cap + stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        canvas.drawRect(rect, paint);

        // While an animator exists the fill follows animValue and ignores value.
        float level = animator != null ? animValue : value;
        // The fill sits two strokes inside the outline; with the numbers above, inset is 10 and
        // inner is 195, so level 50 fills from 130 down to 227.5.
        float inset = stroke * 2;
        float inner = rect.height() - inset * 2;
        paint.setColor(cellColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rect.left + inset, rect.bottom - inset - inner * level / 100f,
                rect.right - inset, rect.bottom - inset, paint);

        if (showNum) {
            paint.setColor(viewColor);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(getWidth() / 4f);
            // The text always shows value, not the animated level; its baseline sits a third of
            // the text size below the body centre so the digits look centred.
            canvas.drawText(value + "%", getWidth() / 2f, rect.centerY() + paint.getTextSize() / 3, paint);
        }
    }
}
