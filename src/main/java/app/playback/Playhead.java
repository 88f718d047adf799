/*
 * Carries the canvas, size and anti-aliased paint that Sample measures and draws with, plus the
 * current time Sample compares against to decide whether it is due or over.
 */
package app.playback;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The area that samples are drawn on, with the paint they are drawn with and the current time.
 */
public class Playhead {
    public final int width;
    public final int height;
    public final Canvas canvas;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public long time;

    public Playhead(int width, int height, Canvas canvas) {
        this.width = width;
        this.height = height;
        this.canvas = canvas;
        // Sample.measure takes this size as each sample's height.
        paint.setTextSize(24);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void onSampleHandled(Sample sample) {
        sample.releaseCache();
    }
}
