// Small working replacement for WaveLoadingView, which no registry here serves: a circle filled
// with water up to the progress value, a wave on its surface, and the centre title over it.
package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int progressValue;
    private String centerTitle = "";

    /**
     * Unlike the library view, this stub reads none of its own XML attributes from attrs, so wave
     * colour, shape, border and title set in a layout are ignored.
     */
    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressValue(int progressValue) {
        this.progressValue = Math.max(0, Math.min(100, progressValue));
        invalidate();
    }

    public void setCenterTitle(String centerTitle) {
        this.centerTitle = centerTitle;
        invalidate();
    }

    /**
     * This stub draws a still wave in one fixed green, while the library view animates it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float radius = size / 2;
        float top = size * (100 - progressValue) / 100f;
        float amplitude = size / 40;

        canvas.save();
        path.reset();
        path.addCircle(radius, radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
        path.reset();
        path.moveTo(0, size);
        for (int x = 0; x <= size; x += 4) {
            path.lineTo(x, top + amplitude * (float) Math.sin(2 * Math.PI * x / size));
        }
        path.lineTo(size, size);
        path.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xff4caf50);
        canvas.drawPath(path, paint);
        canvas.restore();

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size / 40);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(radius, radius, radius - size / 80, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 5);
        canvas.drawText(centerTitle, radius, radius + paint.getTextSize() / 3, paint);
    }
}
