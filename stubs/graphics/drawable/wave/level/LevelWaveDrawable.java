// Small working replacement for a level wave drawable, which no registry here serves: it draws the
// given image filled from the bottom up to its level (0 to 10000), with a moving wave on the top.
package graphics.drawable.wave.level;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

public class LevelWaveDrawable extends Drawable {
    private final Drawable image;
    private final Path path = new Path();
    private int waveAmplitude;
    private int waveLength = 1;
    private int waveSpeed;

    public LevelWaveDrawable(Context context, int imageRes) {
        image = ContextCompat.getDrawable(context, imageRes);
    }

    public void setWaveAmplitude(int waveAmplitude) {
        this.waveAmplitude = waveAmplitude;
        invalidateSelf();
    }

    public void setWaveLength(int waveLength) {
        this.waveLength = Math.max(1, waveLength);
        invalidateSelf();
    }

    /** Pixels the wave moves in each frame of 16 ms. */
    public void setWaveSpeed(int waveSpeed) {
        this.waveSpeed = waveSpeed;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        image.setBounds(bounds);
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float top = b.bottom - b.height() * getLevel() / 10000f;
        float phase = SystemClock.uptimeMillis() / 16 * waveSpeed % waveLength;
        path.reset();
        path.moveTo(b.left, b.bottom);
        for (int x = b.left; x <= b.right; x += 2) {
            path.lineTo(x, top + waveAmplitude * (float) Math.sin(2 * Math.PI * (x + phase) / waveLength));
        }
        path.lineTo(b.right, b.bottom);
        path.close();
        canvas.save();
        canvas.clipPath(path);
        image.draw(canvas);
        canvas.restore();
        if (waveSpeed != 0) {
            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return image.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return image.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        image.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        image.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
